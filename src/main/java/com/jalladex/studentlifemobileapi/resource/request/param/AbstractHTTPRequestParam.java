package com.jalladex.studentlifemobileapi.resource.request.param;

import androidx.annotation.Nullable;

/**
 * One request parameter holding a value of type T. A param whose value is null is left out of the
 * request: paramToString returns null for it.
 */
public abstract class AbstractHTTPRequestParam<T> {

    @Nullable
    private T value;

    public void setValue(@Nullable T value) {
        this.value = value;
    }

    @Nullable
    public T getValue() {
        return value;
    }

    /**
     * Called only with a non-null value.
     */
    protected abstract String valueToString(T value);

    @Nullable
    public String paramToString() {
        final T currentValue = value;
        if (currentValue == null) {
            return null;
        }
        return valueToString(currentValue);
    }
}
