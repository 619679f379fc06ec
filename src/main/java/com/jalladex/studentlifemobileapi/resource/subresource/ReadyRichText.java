/*
 * Holds a rich text value read from JSON: a plain-text string and an optional structured RRTV2
 * body. It also supplies RichTextStyler, a mutable set of per-row-type alignment and padding
 * overrides used to restyle that body. A styler is configured by chaining setters that change and
 * return the same instance. Its getters resolve each value from the row type's own entry, then a
 * null-keyed catch-all entry, then the caller's default. Vertical padding depends on where a row
 * sits: first rows use a first-row table and last rows a last-row table, while the gap between two
 * adjacent rows is split evenly between the upper row's bottom and the lower row's top.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowAlign;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowType;

import app.json.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import static com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowType.RRT_ROW_TYPE_CARD;
import static com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowType.RRT_ROW_TYPE_CARDS_CAROUSEL;
import static com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGE;
import static com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGES_CAROUSEL;
import static com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowType.RRT_ROW_TYPE_TEXT;
import static com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowType.RRT_ROW_TYPE_YOUTUBE_VIDEO;

/**
 * Rich text sub resource, holding a plain text form and a structured form.
 *
 */
public class ReadyRichText extends AbstractResource.AbstractSubResource {

    /**
     * When built from JSON, a missing "plain_text" falls back to an empty string through
     * getStringOrDefault.
     */
    @NonNull
    public final String plain_text;
    /**
     * Structured body; may be null, and copyWithStyle hands it to RRTV2.copyWithStyle as it is.
     */
    @Nullable
    public final RRTV2 v2;
    
    /**
     * Reads the structured body from the "v2" key first. Only when that yields null is the "v1"
     * key parsed into the same RRTV2 type, and the field stays null when both lookups yield null.
     */
    public ReadyRichText(final JSONObject json) {
        plain_text = CommonUtils.getStringOrDefault(json, "plain_text", "");
        
        final RRTV2 v2 = ResourceFactory.createResourceFromJSON(RRTV2.class, json, "v2");
        if (v2 == null) {
            this.v2 = ResourceFactory.createResourceFromJSON(RRTV2.class, json, "v1");
        } else {
            this.v2 = v2;
        }
    }

    /**
     * Stores both values as given; copyWithStyle uses this to build its restyled result.
     */
    public ReadyRichText(@NonNull final String plain_text,
                          @Nullable final RRTV2 v2) {
        this.plain_text = plain_text;
        this.v2 = v2;
    }

    /**
     * Returns a new instance and leaves other unchanged: the plain text is carried over as is, and
     * only the structured body goes through RRTV2.copyWithStyle with the given styler.
     */
    @NonNull
    public static ReadyRichText copyWithStyle(@NonNull final ReadyRichText other,
                                              @NonNull final RichTextStyler richTextStyler) {
        return new ReadyRichText(other.plain_text, RRTV2.copyWithStyle(other.v2, richTextStyler));
    }

    /**
     * Every setter writes into one of this instance's HashMaps and returns this, so a chain of
     * setters configures one object, and a later call for the same key overwrites an earlier one.
     * The static stylers below are single shared instances.
     */
    public static class RichTextStyler {

        private static final RichTextStyler WALL_TOP_LEVEL_POST_RRT_STYLER;
        private static final RichTextStyler WALL_SUB_LEVEL_POST_RRT_STYLER;
        public static final RichTextStyler FORM_RICH_TEXT_STYLER;

        static {
            // buildCommunityBaseRichTextStyler is called once per wall styler because setters
            // mutate and return the same object; one shared base would let the sub-level chain
            // overwrite the top-level values. For a top-level text row this gives top 8, left 16,
            // bottom 0 and right 16. A first text row gets top 0 from the base catch-all, and a
            // last text row gets bottom 16.
            final RichTextStyler communityBaseRichTextStyler = buildCommunityBaseRichTextStyler();
            WALL_TOP_LEVEL_POST_RRT_STYLER = communityBaseRichTextStyler
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_TEXT, null, 16, null, 16)
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_CARD, null, 16, null, 16)
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_CARDS_CAROUSEL, null, 16, null, 16)
                    .setFirstRowTopPadding(RRT_ROW_TYPE_CARD, 16)
                    .setFirstRowTopPadding(RRT_ROW_TYPE_CARDS_CAROUSEL, 16)
                    .setLastRowBottomPadding(RRT_ROW_TYPE_TEXT, 16)
                    .setLastRowBottomPadding(RRT_ROW_TYPE_CARD, 32)
                    .setLastRowBottomPadding(RRT_ROW_TYPE_CARDS_CAROUSEL, 8);


            // Sub-level posts zero the side padding of text and card rows and give card and media
            // rows a 16 first-row top. They also set an 8 last-row bottom for every type through
            // the null catch-all key.
            final RichTextStyler communityBaseRichTextStyler2 = buildCommunityBaseRichTextStyler();
            WALL_SUB_LEVEL_POST_RRT_STYLER = communityBaseRichTextStyler2
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_TEXT, null, 0, null, 0)
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_CARD, null, 0, null, 0)
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_CARDS_CAROUSEL, null, 0, null, 0)
                    .setFirstRowTopPadding(RRT_ROW_TYPE_CARD, 16)
                    .setFirstRowTopPadding(RRT_ROW_TYPE_CARDS_CAROUSEL, 16)
                    .setFirstRowTopPadding(RRT_ROW_TYPE_IMAGE, 16)
                    .setFirstRowTopPadding(RRT_ROW_TYPE_IMAGES_CAROUSEL, 16)
                    .setFirstRowTopPadding(RRT_ROW_TYPE_YOUTUBE_VIDEO, 16)
                    .setLastRowBottomPadding(null, 8);

            // Starts from a fresh styler, not the community base. The null-keyed calls set
            // catch-alls: first-row top 32, last-row bottom 16, and left and right 32. The
            // per-type calls after them override these for media rows, so an image row gets left
            // 0, right 0 and first-row top 0, while a text row keeps 32 on both sides.
            FORM_RICH_TEXT_STYLER = new RichTextStyler()
                    .setRowTypeAlign(RRT_ROW_TYPE_TEXT, RRTRowAlign.ALIGN_LEFT)
                    .setRowTypeAlign(RRT_ROW_TYPE_IMAGE, RRTRowAlign.ALIGN_CENTER)
                    .setRowTypeAlign(RRT_ROW_TYPE_IMAGES_CAROUSEL, RRTRowAlign.ALIGN_CENTER)
                    .setRowTypeAlign(RRT_ROW_TYPE_YOUTUBE_VIDEO, RRTRowAlign.ALIGN_CENTER)

                    .setFirstRowTopPadding(null, 32)
                    .setLastRowBottomPadding(null, 16)
                    .setRowTypeGeneralPadding(null, null, 32, null, 32)

                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_IMAGE, null, 0, null, 0)
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_IMAGES_CAROUSEL, null, 0, null, 0)
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_YOUTUBE_VIDEO, null, 0, null, 0)
                    .setInterRowVerticalPadding(RRT_ROW_TYPE_IMAGE, RRT_ROW_TYPE_TEXT, 32)
                    .setInterRowVerticalPadding(RRT_ROW_TYPE_IMAGES_CAROUSEL, RRT_ROW_TYPE_TEXT, 32)
                    .setInterRowVerticalPadding(RRT_ROW_TYPE_YOUTUBE_VIDEO, RRT_ROW_TYPE_TEXT, 32)
                    .setFirstRowTopPadding(RRT_ROW_TYPE_IMAGE, 0)
                    .setFirstRowTopPadding(RRT_ROW_TYPE_IMAGES_CAROUSEL, 0)
                    .setFirstRowTopPadding(RRT_ROW_TYPE_YOUTUBE_VIDEO, 0);
        }

        /**
         * Returns a new styler on each call. Text rows get top 8 and bottom 0, cards 8 and 8, and
         * media rows 8 top and bottom with zero sides; first-row top and last-row bottom default
         * to 0 for every type. Inter-row values are total gaps keyed by upper type, then lower
         * type, e.g. text above image is 32 and card above card is 8.
         */
        private static RichTextStyler buildCommunityBaseRichTextStyler() {
            final RichTextStyler communityBaseStyler = new RichTextStyler();
            return communityBaseStyler
                    .setRowTypeAlign(RRT_ROW_TYPE_TEXT, RRTRowAlign.ALIGN_LEFT)

                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_TEXT, 8, null, 0, null)
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_CARD, 8, null, 8, null)
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_CARDS_CAROUSEL, 8, null, 8, null)
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_IMAGE, 8, 0, 8, 0)
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_IMAGES_CAROUSEL, 8, 0, 8, 0)
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_YOUTUBE_VIDEO, 8, 0, 8, 0)

                    .setFirstRowTopPadding(null, 0)
                    .setLastRowBottomPadding(null, 0)

                    .setInterRowVerticalPadding(RRT_ROW_TYPE_TEXT, RRT_ROW_TYPE_IMAGE, 32)
                    .setInterRowVerticalPadding(RRT_ROW_TYPE_TEXT, RRT_ROW_TYPE_IMAGES_CAROUSEL, 32)
                    .setInterRowVerticalPadding(RRT_ROW_TYPE_TEXT, RRT_ROW_TYPE_CARD, 32)
                    .setInterRowVerticalPadding(RRT_ROW_TYPE_TEXT, RRT_ROW_TYPE_CARDS_CAROUSEL, 32)
                    .setInterRowVerticalPadding(RRT_ROW_TYPE_TEXT, RRT_ROW_TYPE_YOUTUBE_VIDEO, 32)

                    .setInterRowVerticalPadding(RRT_ROW_TYPE_CARD, RRT_ROW_TYPE_IMAGE, 32)
                    .setInterRowVerticalPadding(RRT_ROW_TYPE_CARD, RRT_ROW_TYPE_IMAGES_CAROUSEL, 32)
                    .setInterRowVerticalPadding(RRT_ROW_TYPE_CARD, RRT_ROW_TYPE_CARD, 8)

                    .setInterRowVerticalPadding(RRT_ROW_TYPE_CARDS_CAROUSEL, RRT_ROW_TYPE_IMAGE, 16)
                    .setInterRowVerticalPadding(RRT_ROW_TYPE_CARDS_CAROUSEL, RRT_ROW_TYPE_IMAGES_CAROUSEL, 16);
        }

        /**
         * Chooses by post.isTopLevelPost(). The result is one of the shared static instances, so
         * calling its setters changes the styling of every post that uses it.
         */
        public static RichTextStyler getRRTSForWallPost(@NonNull final WallPost post) {
            if (post.isTopLevelPost()) {
                return RichTextStyler.WALL_TOP_LEVEL_POST_RRT_STYLER;
            } else {
                return RichTextStyler.WALL_SUB_LEVEL_POST_RRT_STYLER;
            }
        }

        /**
         * Per-row-type alignment; a null value stored by setRowTypeAlign behaves like an absent
         * entry.
         */
        @NonNull
        private final Map<RRTRowType, RRTRowAlign> aligns = new HashMap<>();
        /**
         * Top, left, bottom and right padding per row type; the first-row, last-row and inter-row
         * rules fall back to these values.
         */
        @NonNull
        private final PaddingsStore generalPaddings = new PaddingsStore();
        /**
         * First-row top padding by row type; its null key holds the value for types that have no
         * entry of their own.
         */
        @NonNull
        private final PaddingStore firstRowTopPaddings = new PaddingStore();
        /**
         * Last-row bottom padding, resolved the same way as firstRowTopPaddings.
         */
        @NonNull
        private final PaddingStore lastRowBottomPaddings = new PaddingStore();
        /**
         * Gap between adjacent rows, keyed by the upper row's type and then, inside each
         * PaddingStore, by the lower row's type. The stored value is the total gap, which the top
         * and bottom getters each halve.
         */
        @NonNull
        private final Map<RRTRowType, PaddingStore> interRowVerticalPaddings = new HashMap<>();

        /**
         * Unlike the paddings, there is no null catch-all here: a type with no entry, or with a
         * null entry, gets rrtDefaultRowAlign.
         */
        @NonNull
        public RRTRowAlign getStyledAlign(@NonNull final RRTRowType rowType, @NonNull final RRTRowAlign rrtDefaultRowAlign) {
            RRTRowAlign styledRowAlign = aligns.get(rowType);
            if (styledRowAlign == null) {
                styledRowAlign = rrtDefaultRowAlign;
            }
            return styledRowAlign;
        }

        /**
         * Side paddings do not depend on row position; they come from generalPaddings alone (the
         * type's entry, else the catch-all, else the default).
         */
        public int getStyledLeftPadding(@NonNull final RRTRowType rowType, final int rrtDefaultLeftPadding) {
            return generalPaddings.getStyledLeftPadding(rowType, rrtDefaultLeftPadding);
        }

        /**
         * interRowTypeOrNullForExtend is the type of the row above, or null for the first row. The
         * general top padding is resolved first and serves as the fallback for both position
         * tables.
         */
        public int getStyledTopPadding(@NonNull final RRTRowType rowType, final int rrtDefaultTopPadding, @Nullable final RRTRowType interRowTypeOrNullForExtend) {
            final int generalTopPadding = generalPaddings.getStyledTopPadding(rowType, rrtDefaultTopPadding);

            // First row: firstRowTopPaddings overrides the general value, e.g. in the community
            // base its catch-all 0 replaces a text row's general 8.
            if (interRowTypeOrNullForExtend == null) {
                return firstRowTopPaddings.getStyledPadding(rowType, generalTopPadding);
            } else {
                // Looked up by the row above, because inter-row entries are keyed by upper type
                // first.
                final PaddingStore paddingStore = interRowVerticalPaddings.get(interRowTypeOrNullForExtend);
                if (paddingStore == null) {
                    return generalTopPadding;
                } else {
                    // The default is doubled, so a lookup that finds no entry for this type or the
                    // null key halves back to exactly the general top padding. A pair entry is
                    // halved instead, e.g. text above image at 32 gives this image row 16. Integer
                    // division drops the remainder, so an odd total such as 15 gives 7 here and 7
                    // on the other side.
                    return (paddingStore.getStyledPadding(rowType, generalTopPadding * 2)) / 2;
                }
            }
        }

        /**
         * Like getStyledLeftPadding, this does not depend on row position.
         */
        public int getStyledRightPadding(@NonNull final RRTRowType rowType, final int rrtDefaultRightPadding) {
            return generalPaddings.getStyledRightPadding(rowType, rrtDefaultRightPadding);
        }

        /**
         * interRowTypeOrNullForExtend is the type of the row below, or null for the last row; the
         * general bottom padding is the fallback for both position tables.
         */
        public int getStyledBottomPadding(@NonNull final RRTRowType rowType, final int rrtDefaultBottomPadding, @Nullable final RRTRowType interRowTypeOrNullForExtend) {
            final int generalBottomPadding = generalPaddings.getStyledBottomPadding(rowType, rrtDefaultBottomPadding);

            if (interRowTypeOrNullForExtend == null) {
                return lastRowBottomPaddings.getStyledPadding(rowType, generalBottomPadding);
            } else {
                // Keyed by this row, since it is the upper row of the pair, and the lower row's
                // type selects the entry. This is the mirror of getStyledTopPadding, so each half
                // of a pair value lands on one side of the gap: community-base text above image
                // gives text bottom 32 / 2 = 16 and image top 16.
                final PaddingStore paddingStore = interRowVerticalPaddings.get(rowType);
                if (paddingStore == null) {
                    return generalBottomPadding;
                } else {
                    return (paddingStore.getStyledPadding(interRowTypeOrNullForExtend, generalBottomPadding * 2)) / 2;
                }
            }
        }

        /**
         * Passing null stores a null entry, which getStyledAlign treats as no override.
         */
        public RichTextStyler setRowTypeAlign(@NonNull final RRTRowType rowType, @Nullable final RRTRowAlign alignOrNullForDefault) {
            aligns.put(rowType, alignOrNullForDefault);
            return this;
        }

        /**
         * A null row type sets the catch-all for types without their own entry. A null side leaves
         * that side's current value untouched, e.g. (TEXT, null, 16, null, 16) changes only left
         * and right.
         */
        public RichTextStyler setRowTypeGeneralPadding(@Nullable final RRTRowType rowTypeOrNullForDefault,
                                                        @Nullable final Integer topOrNullForNoChange,
                                                        @Nullable final Integer leftOrNullForNoChange,
                                                        @Nullable final Integer bottomOrNullForNoChange,
                                                        @Nullable final Integer rightOrNullForNoChange) {
            generalPaddings.setRowTypePaddings(rowTypeOrNullForDefault, topOrNullForNoChange, leftOrNullForNoChange, bottomOrNullForNoChange, rightOrNullForNoChange);
            return this;
        }

        /**
         * A null row type sets the catch-all. A null value stored for a type makes that type fall
         * through to the catch-all, then to the general top padding.
         */
        public RichTextStyler setFirstRowTopPadding(@Nullable final RRTRowType rowTypeOrNullForGeneralPadding, final Integer paddingValueOrNullForGeneralPadding) {
            firstRowTopPaddings.setRowTypePadding(rowTypeOrNullForGeneralPadding, paddingValueOrNullForGeneralPadding);
            return this;
        }

        /**
         * Same rules as setFirstRowTopPadding, applied to the bottom of the last row.
         */
        public RichTextStyler setLastRowBottomPadding(@Nullable final RRTRowType rowTypeOrNullForGeneralPadding, final Integer paddingValueOrNullForGeneralPadding) {
            lastRowBottomPaddings.setRowTypePadding(rowTypeOrNullForGeneralPadding, paddingValueOrNullForGeneralPadding);
            return this;
        }

        /**
         * The first type is the upper row and the second is the lower row; the inner PaddingStore
         * for the upper type is created on first use. The value is the full gap, e.g. 32 becomes
         * 16 below the upper row and 16 above the lower row.
         */
        public RichTextStyler setInterRowVerticalPadding(@NonNull final RRTRowType intraRowTypeOrNullForDefault,
                                                          @NonNull final RRTRowType extraRowTypeOrNullForDefault,
                                                          @Nullable final Integer paddingValueOrNullForGeneralPadding) {
            PaddingStore paddingStore = interRowVerticalPaddings.get(intraRowTypeOrNullForDefault);
            if (paddingStore == null) {
                paddingStore = new PaddingStore();
                interRowVerticalPaddings.put(intraRowTypeOrNullForDefault, paddingStore);
            }
            paddingStore.setRowTypePadding(extraRowTypeOrNullForDefault, paddingValueOrNullForGeneralPadding);
            return this;
        }
    }

    /**
     * Keeps one independent PaddingStore per side, so a call can change some sides of a type and
     * leave the others as they were.
     */
    private static class PaddingsStore {
        private final PaddingStore topPaddings = new PaddingStore();
        private final PaddingStore leftPaddings = new PaddingStore();
        private final PaddingStore bottomPaddings = new PaddingStore();
        private final PaddingStore rightPaddings = new PaddingStore();

        public int getStyledTopPadding(@NonNull final RRTRowType rowType, final int rrtDefaultTopPadding) {
            return topPaddings.getStyledPadding(rowType, rrtDefaultTopPadding);
        }

        public int getStyledLeftPadding(@NonNull final RRTRowType rowType, final int rrtDefaultLeftPadding) {
            return leftPaddings.getStyledPadding(rowType, rrtDefaultLeftPadding);
        }

        public int getStyledBottomPadding(@NonNull final RRTRowType rowType, final int rrtDefaultBottomPadding) {
            return bottomPaddings.getStyledPadding(rowType, rrtDefaultBottomPadding);
        }

        public int getStyledRightPadding(@NonNull final RRTRowType rowType, final int rrtDefaultRightPadding) {
            return rightPaddings.getStyledPadding(rowType, rrtDefaultRightPadding);
        }

        public void setRowTypePaddings(@Nullable final RRTRowType rowTypeOrNullForDefault,
                                       @Nullable final Integer topOrNullForNoChange,
                                       @Nullable final Integer leftOrNullForNoChange,
                                       @Nullable final Integer bottomOrNullForNoChange,
                                       @Nullable final Integer rightOrNullForNoChange) {
            if (topOrNullForNoChange != null) {
                topPaddings.setRowTypePadding(rowTypeOrNullForDefault, topOrNullForNoChange);
            }
            if (leftOrNullForNoChange != null) {
                leftPaddings.setRowTypePadding(rowTypeOrNullForDefault, leftOrNullForNoChange);
            }
            if (bottomOrNullForNoChange != null) {
                bottomPaddings.setRowTypePadding(rowTypeOrNullForDefault, bottomOrNullForNoChange);
            }
            if (rightOrNullForNoChange != null) {
                rightPaddings.setRowTypePadding(rowTypeOrNullForDefault, rightOrNullForNoChange);
            }
        }
    }

    /**
     * Maps a row type to a padding, using the null key as a catch-all for types without an entry;
     * HashMap permits that null key.
     */
    private static class PaddingStore {

        private final Map<RRTRowType, Integer> paddingValues = new HashMap<>();

        /**
         * Resolution order is the entry for rowType, then the null-key entry, then
         * rrtDefaultPadding. A null value stored for rowType counts as absent and falls through.
         */
        public int getStyledPadding(@NonNull final RRTRowType rowType, final int rrtDefaultPadding) {
            final Integer specificPadding = paddingValues.get(rowType);
            if (specificPadding == null) {
                final Integer generalPadding = paddingValues.get(null);
                if (generalPadding == null) {
                    return rrtDefaultPadding;
                } else {
                    return generalPadding;
                }
            } else {
                return specificPadding;
            }
        }

        /**
         * Always overwrites; storing null for a key makes later lookups for that key fall through
         * as if it were unset.
         */
        public void setRowTypePadding(@Nullable final RRTRowType rowTypeOrNullForDefault, @Nullable final Integer paddingValueOrNullForGeneralPadding) {
            paddingValues.put(rowTypeOrNullForDefault, paddingValueOrNullForGeneralPadding);
        }
    }
}
