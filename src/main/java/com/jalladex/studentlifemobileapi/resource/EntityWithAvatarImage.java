package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

/**
 * Anything shown with an avatar image.
 */
public interface EntityWithAvatarImage {

    @Nullable
    String getAvatarUrl();

    @Nullable
    String getAvatarThumbUrl();
}
