/*
 * Adapts a ListProvider into onResult, passing null when the provider itself is null so the
 * receiver clears its list.
 */
package paging;

import app.json.ListProvider;

import java.util.List;

public abstract class ListCallback<T> {

	public abstract void onResult(List<T> list);

	public final void clearList() {
		onResult(null);
	}

	public final void setResult(ListProvider provider) {
		if (provider == null) {
			clearList();
		} else {
			onResult(provider.getList());
		}
	}
}
