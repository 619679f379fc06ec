package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * A common abstraction to share display of a resource's location.
 * To use, return these methods values as is, and use AbstractResourceWithLocation#getLocationString to display the values in a meaningful manner.
 */
public abstract class AbstractResourceWithLocation extends AbstractResource {
  AbstractResourceWithLocation(final JSONObject json) {
    super(json);
  }

  AbstractResourceWithLocation() {
  }

  @Nullable public abstract String getLocation();

  @Nullable public abstract String getRoom();

  @Nullable public abstract String getAddress();

  /**
   * @param resourceWithLocation the resource to describe, may be null
   * @return a presentation string of the resource location, or an empty string if the resource is null
   */
  public static String getLocationString(@Nullable final AbstractResourceWithLocation resourceWithLocation) {
    if (resourceWithLocation == null) {
      return "";
    }

    final StringBuilder row1 = new StringBuilder();

    // true while nothing has been appended yet
    boolean isFirstPart = true;

    if (!CommonUtils.isEmpty(resourceWithLocation.getLocation())) {
      row1.append(resourceWithLocation.getLocation());
      isFirstPart = false;
    }
    if (!CommonUtils.isEmpty(resourceWithLocation.getRoom())) {
      // The separator goes only between parts, never first.
      if (!isFirstPart) {
        row1.append(" - ");
      }
      row1.append(resourceWithLocation.getRoom());
      isFirstPart = false;
    }

    if (!CommonUtils.isEmpty(resourceWithLocation.getAddress())) {
      if (!isFirstPart) {
        row1.append("\n");
      }
      row1.append(resourceWithLocation.getAddress());
    }

    return row1.toString();
  }
}
