/*
 * Delivers a non-null result to a subclass; the static helper skips the call when the callback
 * itself is null.
 */
package app.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/*
Generic result callback.
 */

public abstract class ResultCallback<D> {
    public static <D> void result(@Nullable ResultCallback<D> callback, @NonNull D data) {
        if (callback == null) {
            return;
        }
        callback.result(data);
    }

    public abstract void result(@NonNull D data);
}
