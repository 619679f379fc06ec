/*
 * Converts between an editable community message, plain text plus images, and rich text rows.
 * toRichText builds a text row and an image or carousel row, and appends the rows of other kinds
 * kept from a previous rich text. It adds a video row when a text link holds a YouTube id and
 * there are no images, applies a styler if one is given, and sorts the rows by type rank.
 * fromRichText goes the other way: it joins spans into lines, gathers images, flags cards and puts
 * an unlinked video URL back into the text. stripRRTObjectFromDefaultableFields separately prunes
 * default and layout fields from rich text JSON.
 */
package com.jalladex.studentlifemobileapi.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowAbstractContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardsCarouselContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImageContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImagesCarouselContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContentSpan;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowYoutubeVideoContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTV2;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;

import app.json.LinkifyUtils;
import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Editable text and images of a community message, converted from and to {@link ReadyRichText}.
 */
public class CommunityMessageData {

    @NonNull public final String messageText;
    @NonNull public final List<WallImage> messageImages;
    /**
     * Set to true only by fromRichText, when a card or cards carousel row is found; toRichText
     * does not read it.
     */
    public final boolean hasCards;

    /**
     * Defaults hasCards to false, as for a message that is built from edited text and images.
     */
    public CommunityMessageData(@NonNull final String messageText, @NonNull final List<WallImage> messageImages) {
        this(messageText, messageImages, false);
    }

    public CommunityMessageData(@NonNull final String messageText, @NonNull final List<WallImage> messageImages, final boolean hasCards) {
        this.messageText = messageText;
        this.messageImages = messageImages;
        this.hasCards = hasCards;
    }

    /**
     * Builds rows without a styler, carrying over the non-editable rows of previousRRT.
     */
    @NonNull
    public ReadyRichText toRichText(@Nullable final ReadyRichText previousRRT) {
        return this.toRichText(null, previousRRT);
    }

    /**
     * Builds styled rows with no previous rich text, so no extra rows are carried over.
     */
    @NonNull
    public ReadyRichText toRichText(@NonNull final ReadyRichText.RichTextStyler richTextStyler) {
        return this.toRichText(richTextStyler, null);
    }

    /**
     * Both public overloads end here, each passing null for the argument it lacks.
     */
    @NonNull
    private ReadyRichText toRichText(@Nullable final ReadyRichText.RichTextStyler richTextStyler, @Nullable final ReadyRichText previousRRT) {

        final List<RRTRow> rrtRows = buildRRTRows(messageText, messageImages);

        // Rows of other kinds, such as cards, come from the previous rich text so that editing the
        // text and images keeps them; a null previousRRT adds nothing.
        rrtRows.addAll(computeExtraNonEditableRRTRows(previousRRT));
        // Runs after the carried-over rows are added, so it scans the whole list, and it yields a
        // row only when no image row is present.
        final RRTRow extraYoutubeRow = computeExtraYoutubeRow(rrtRows);
        if (extraYoutubeRow != null) {
            rrtRows.add(extraYoutubeRow);
        }

        RRTV2 rrtV2 = new RRTV2(null, rrtRows);
        // When a styler is given, rrtV2 is replaced by the styled copy; the path through
        // toRichText(previousRRT) keeps the unstyled one.
        rrtV2 = (richTextStyler != null ? RRTV2.copyWithStyle(rrtV2, richTextStyler) : rrtV2);

        // Collections.sort is stable, so rows of equal rank keep the order they were added in, and
        // rows of unranked types (rank 0) go before text.
        Collections.sort(rrtRows, GENERATED_RICH_TEXT_RRT_ROWS_COMPARATOR);

        return new ReadyRichText(messageText, rrtV2);
    }

    private static List<RRTRow> buildRRTRows(@NonNull final String messageText, @NonNull final List<WallImage> messageImages) {

        final List<RRTRow> rrtRows = new ArrayList<>();
        // Empty text adds no text row, so a message with only images gives just the image row.
        if (!CommonUtils.isEmpty(messageText)) {
            rrtRows.add(new RRTRow(RRTRow.RRTRowType.RRT_ROW_TYPE_TEXT, RRTRow.RRTRowAlign.ALIGN_CENTER, 0, 0, 0, 0,
                    new RRTRowTextContent(messageText, false, true)));
        }

        final List<RRTRowImageContent> rrtImages = new ArrayList<>();
        for (final WallImage wImage : messageImages) {
            // Every image gets the fixed aspect ratio "1:1" and keeps its alt text, which
            // fromRichText reads back.
            rrtImages.add(new RRTRowImageContent(wImage.url, wImage.thumb_url, "1:1", wImage.alt_text));
        }

        // One image becomes a single image row, and two or more share one carousel row; for
        // example, three images give one carousel of three. No images add no row.
        if (!rrtImages.isEmpty()) {

            if (rrtImages.size() == 1) {
                rrtRows.add(new RRTRow(RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGE, RRTRow.RRTRowAlign.ALIGN_CENTER, 0, 0, 0, 0,
                        rrtImages.get(0)));
            } else {
                rrtRows.add(new RRTRow(RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGES_CAROUSEL, RRTRow.RRTRowAlign.ALIGN_CENTER, 0, 0, 0, 0,
                        new RRTRowImagesCarouselContent(rrtImages, "1:1")));
            }

        }

        return rrtRows;
    }

    @NonNull
    private static List<RRTRow> computeExtraNonEditableRRTRows(@Nullable final ReadyRichText previousRRT) {

        List<RRTRow> extraNonEditableRRTRows = new ArrayList<>();

        if (previousRRT != null) {
            final RRTV2 v2 = previousRRT.v2;
            if (v2 != null) {
                // Text, image, carousel and YouTube rows are skipped because toRichText rebuilds
                // them from messageText and messageImages. Any other row, including one whose
                // content is null, is kept in its first order.
                for (final RRTRow rrtRow : v2.children) {
                    final RRTRowAbstractContent content = rrtRow.content;
                    if (content instanceof RRTRowTextContent) {
                        continue;
                    } else if (content instanceof RRTRowImageContent) {
                        continue;
                    } else if (content instanceof RRTRowImagesCarouselContent) {
                        continue;
                    } else if (content instanceof RRTRowYoutubeVideoContent) {
                        continue;
                    }
                    extraNonEditableRRTRows.add(rrtRow);
                }
            }
        }

        return extraNonEditableRRTRows;
    }

    @Nullable
    private static RRTRow computeExtraYoutubeRow(@NonNull final List<RRTRow> rrtRows) {

        final List<String> textElementLinks = new ArrayList<>();
        for (final RRTRow rrtRow : rrtRows) {
            final RRTRowAbstractContent content = rrtRow.content;
            // Any image or image carousel row ends the scan with null, so a message with images
            // never gets a generated video row.
            if (content instanceof RRTRowImageContent) {
                return null;
            } else if (content instanceof RRTRowImagesCarouselContent) {
                return null;
            } else if (content instanceof RRTRowTextContent) {
                final RRTRowTextContent rttc = (RRTRowTextContent) content;
                // Collects the web link URL of every span of every text row, in row order.
                for (final RRTRowTextContentSpan rrtc : rttc.children) {
                    textElementLinks.add(CampusLink.getWebLinkUrl(rrtc.link_data));
                }
            }
        }

        // The first link from which LinkifyUtils extracts a non-empty id wins. For example, with a
        // plain site link followed by a video link, the second one gives the row.
        for (final String textElementLink : textElementLinks) {
            final String youtubeId = LinkifyUtils.extractYoutubeId(textElementLink);
            if (!CommonUtils.isEmpty(youtubeId)) {
                return new RRTRow(RRTRow.RRTRowType.RRT_ROW_TYPE_YOUTUBE_VIDEO,
                        new RRTRowYoutubeVideoContent(youtubeId));
            }
        }

        return null;
    }

    @NonNull
    public static CommunityMessageData fromRichText(@NonNull final ReadyRichText rrt) {

        final RRTV2 v2 = rrt.v2;
        // A ReadyRichText with no v2 gives empty text and an empty image list.
        if (v2 == null) {
            return new CommunityMessageData("", new ArrayList<WallImage>());
        }

        final List<String> textLines = new ArrayList<>();
        final List<String> textElementLinks = new ArrayList<>();
        final List<WallImage> messageImages = new ArrayList<>();
        boolean hasCards = false;
        RRTRowYoutubeVideoContent youtubeContent = null;
        for (RRTRow rrtRow : v2.children) {
            RRTRowAbstractContent content = rrtRow.content;
            if (content instanceof RRTRowTextContent) {
                RRTRowTextContent rttc = (RRTRowTextContent) content;
                final List<String> textSpans = new ArrayList<>();
                for (RRTRowTextContentSpan rrtc : rttc.children) {
                    textSpans.add(rrtc.text);
                    // Stores the video id pulled from each span's link, not the URL, so the later
                    // check can compare it with the video row's id.
                    textElementLinks.add(LinkifyUtils.extractYoutubeId(CampusLink.getWebLinkUrl(rrtc.link_data)));
                }
                textLines.add(CommonUtils.joinStrings("", textSpans)); //not putting a separator since each span handle the insertion of white space
            } else if (content instanceof RRTRowYoutubeVideoContent) { //using only the first occurrence of a youtube element
                final RRTRowYoutubeVideoContent sContent = (RRTRowYoutubeVideoContent) content;
                // Later video rows are ignored.
                if (youtubeContent == null) {
                    youtubeContent = sContent;
                }
            } else if (content instanceof RRTRowImageContent) {
                final RRTRowImageContent sContent = (RRTRowImageContent) content;
                // Image rows and carousel rows both flatten into messageImages in row order,
                // keeping alt text.
                messageImages.add(new WallImage(sContent.image_url, sContent.image_thumb_url, sContent.alt_text));
            } else if (content instanceof RRTRowImagesCarouselContent) {
                final RRTRowImagesCarouselContent sContent = (RRTRowImagesCarouselContent) content;
                for (final RRTRowImageContent rrtImage : sContent.images) {
                    messageImages.add(new WallImage(rrtImage.image_url, rrtImage.image_thumb_url, rrtImage.alt_text));
                }
            } else if ((content instanceof RRTRowCardContent) || (content instanceof RRTRowCardsCarouselContent)) {
                // Card rows are not converted; hasCards only records that one was present.
                hasCards = true;
            }
        }
        // Text rows become lines joined by newlines; for example, rows "Hi" and "There" give
        // "Hi\nThere".
        String messageText = CommonUtils.joinStrings("\n", textLines);

        // When a span already links the video, as in text made by toRichText, the URL is not added
        // a second time. Otherwise the watch URL becomes one more line; for example, "Hi\nThere"
        // becomes three lines.
        if ((youtubeContent != null) && !textElementLinks.contains(youtubeContent.video_id)) {//adding back URL to the youtube video in the text
            textLines.clear(); //resetting the text Lines list object
            textLines.add(messageText); //adding back the original message text
            textLines.add("https://www.youtube.com/watch?v=" + youtubeContent.video_id);
        }
        // When no URL was appended, the list is unchanged and this join gives the same text as
        // before.
        messageText = CommonUtils.joinStrings("\n", textLines);

        return new CommunityMessageData(messageText, messageImages, hasCards);
    }

    /**
     * Returns the difference of ranks; for example, text (1) against image (4) gives -3, which
     * puts text first. A null row sorts before any row that is not null.
     */
    private static final Comparator<RRTRow> GENERATED_RICH_TEXT_RRT_ROWS_COMPARATOR = new Comparator<RRTRow>() { //orders rows by type rank, text rows first
        @Override
        public int compare(@Nullable final RRTRow o1, @Nullable final RRTRow o2) {
            if (o1 == null && o2 == null) {
                return 0;
            }
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }

            return rrtRowTypeToOrderRank(o1.type) - rrtRowTypeToOrderRank(o2.type);
        }
    };

    /**
     * Null or unlisted types rank 0, below text; the ranks matter only through their differences.
     */
    private static int rrtRowTypeToOrderRank(@Nullable final RRTRow.RRTRowType rrtRowType) {
        //@formatter:off
        if (rrtRowType == RRTRow.RRTRowType.RRT_ROW_TYPE_TEXT) {
            return 1;
        } else if (rrtRowType == RRTRow.RRTRowType.RRT_ROW_TYPE_CARD) {
            return 2;
        } else if (rrtRowType == RRTRow.RRTRowType.RRT_ROW_TYPE_CARDS_CAROUSEL) {
            return 3;
        } else if (rrtRowType == RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGE) {
            return 4;
        } else if (rrtRowType == RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGES_CAROUSEL) {
            return 5;
        } else if (rrtRowType == RRTRow.RRTRowType.RRT_ROW_TYPE_YOUTUBE_VIDEO) {
            return 6;
        }
        //@formatter:on
        return 0;
    }

    /**
     * Maps layout fields to null; in org.json, put with a null value removes the key, so each
     * listed field is dropped at every depth.
     */
    private static final Map<String, Object> RRT_JSON_FIELDS_OVERRIDES = new HashMap<>();
    static {
        RRT_JSON_FIELDS_OVERRIDES.put("align", null);
        RRT_JSON_FIELDS_OVERRIDES.put("padding_top", null);
        RRT_JSON_FIELDS_OVERRIDES.put("padding_left", null);
        RRT_JSON_FIELDS_OVERRIDES.put("padding_right", null);
        RRT_JSON_FIELDS_OVERRIDES.put("padding_bottom", null);
        RRT_JSON_FIELDS_OVERRIDES.put("text_size", null);
        RRT_JSON_FIELDS_OVERRIDES.put("aspect_ratio", null);
    }

    /**
     * Recursively removes a zero "id" and overrides the defaultable fields of a RRT (Ready Rich Text) JSON object
     *
     * @param jsonObject of a RRTV2 component field
     */
    public static void stripRRTObjectFromDefaultableFields(@Nullable final JSONObject jsonObject) {
        // A null object is ignored.
        if (jsonObject == null) {
            return;
        }
        final Long defaultId = 0L;
        // Only a stored Long equal to 0 matches defaultId, since Long.equals also compares the
        // type.
        if (jsonObject.has("id") && defaultId.equals(jsonObject.get("id"))) { //id is 0 by default
            jsonObject.remove("id");
        }
        for (final Object keyObj : UnmodifiableSets.copyToUnmodifiableSet(jsonObject.keySet())) { //copying the key set since the object is modified while iterating
            final String key = keyObj.toString();
            // Overridden keys are not descended into, even when they hold objects.
            if (RRT_JSON_FIELDS_OVERRIDES.containsKey(key)) {
                jsonObject.put(key, RRT_JSON_FIELDS_OVERRIDES.get(key));
            } else {
                final Object fieldObj = jsonObject.get(key);
                if (fieldObj instanceof JSONObject) {
                    stripRRTObjectFromDefaultableFields((JSONObject) fieldObj);
                } else if (fieldObj instanceof JSONArray) {
                    final JSONArray jsonArray = (JSONArray) fieldObj;
                    // Only the object elements of an array are recursed into; nested arrays and
                    // primitive values are left as they are.
                    for (int n = 0; n < jsonArray.length(); n++) {
                        final Object arrayElement = jsonArray.get(n);
                        if (arrayElement instanceof JSONObject) {
                            stripRRTObjectFromDefaultableFields((JSONObject) arrayElement);
                        }
                    }
                }
            }
        }
    }
}
