/*
 * Delivers a result that may be null; the static helper does nothing when the callback itself is
 * null.
 */
package app.json;

import androidx.annotation.Nullable;

/*
Callback that can get a null result.
 */

public abstract class NullableResultCallback<D> {
    public static <D> void result(@Nullable NullableResultCallback<D> callback, @Nullable D data) {
        if (callback == null) {
            return;
        }
        callback.result(data);
    }

    public abstract void result(@Nullable D data);
}
