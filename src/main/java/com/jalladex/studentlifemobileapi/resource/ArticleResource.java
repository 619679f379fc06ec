/*
 * Holds an article parsed from JSON with required id, title, excerpt and cover image URL, plus
 * rich-text content that is never null.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;

import org.json.JSONObject;

public class ArticleResource extends AbstractResource {

  public final long id;
  public final String title;
  public final String content_excerpt;
  public final String cover_image_url;
  @NonNull public final ReadyRichText content;

  public ArticleResource(final JSONObject json) {
    this.id = json.getLong("id");
    this.title = json.getString("title");
    this.content_excerpt = json.getString("content_excerpt");
    this.cover_image_url = json.getString("cover_image_url");

    final ReadyRichText aRRTContent = ResourceFactory.createResourceFromJSON(ReadyRichText.class, json, "content");
    // Missing content is replaced by rich text built from an empty JSON object, so readers need no
    // null check.
    if (aRRTContent == null) {
      content = new ReadyRichText(new JSONObject());
    }
    else {
      content = aRRTContent;
    }
  }

}
