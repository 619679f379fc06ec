/*
 * Immutable data for a non-favorite text row: a title, an optional subtitle, and an optional
 * action link. The link is shown only with both its text and listener. The shorter constructors
 * pass null for the omitted fields.
 */
package app.favorites2;

import com.jalladex.androidutils.view.listeners.ClickListener;

class TextItem {
	
	public final String title;
	public final String subtitle;
	public final String actionText;
	public final ClickListener actionListener;
	
	public TextItem(String title) {
		 this(title, null, null, null);
	}
	
	public TextItem(String title, String subtitle) {
		this(title, subtitle, null, null);
	}
	
	public TextItem(String title, String subtitle, String actionText, ClickListener actionListener) {
		super();
		this.title = title;
		this.subtitle = subtitle;
		this.actionText = actionText;
		this.actionListener = actionListener;
	}
	
}
