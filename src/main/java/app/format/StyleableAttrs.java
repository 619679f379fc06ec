/*
 * Gathers the styleable arrays of the custom views and the attribute indexes that belong to each
 * one, grouped by view. Each int[] is followed by the ints that index into it. An index is only a
 * position within its own array, so it must be used with a TypedArray built from that same array;
 * pairing it with another group's array reads the wrong attribute. No field computes anything: all
 * of them are plain assignments that run once, when the class is initialized.
 */
package app.format;

import app.resources2.R;

/**
 * The styleable attribute arrays that the custom views read, and the index of each attribute in
 * its array, each field taking R's value (declared in res/values/attrs_widgets.xml).
 */
public abstract class StyleableAttrs {
    /**
     * RoundImageView group: the outline color and width indexes are read against roundImageAttrs.
     */
    public static int[] roundImageAttrs = R.styleable.RoundImageView;
    public static int outlineColor = R.styleable.RoundImageView_outlineColor;
    public static int outlineWidth = R.styleable.RoundImageView_outlineWidth;

    /**
     * ViewWithFlatScaledBackground group: fill colors for the normal, pressed and disabled states,
     * plus a circle outline and radius. Every one of these indexes flatScaledBackground.
     */
    public static int[] flatScaledBackground = R.styleable.ViewWithFlatScaledBackground;
    public static int flatPaintColor = R.styleable.ViewWithFlatScaledBackground_flatPaintColor;
    public static int flatPressedColor = R.styleable.ViewWithFlatScaledBackground_flatPressedColor;
    public static int flatDisabledColor = R.styleable.ViewWithFlatScaledBackground_flatDisabledColor;
    public static int flatCircleOutline = R.styleable.ViewWithFlatScaledBackground_flatCircleOutline;
    public static int flatCircleRadius = R.styleable.ViewWithFlatScaledBackground_flatCircleRadius;

    /**
     * The scaled background's width and height indexes, valid only against scaledBackground.
     */
    public static int[] scaledBackground = R.styleable.ViewWithScaledBackground;
    public static int scaledBackgroundWidth = R.styleable.ViewWithScaledBackground_scaledBackgroundWidth;
    public static int scaledBackgroundHeight = R.styleable.ViewWithScaledBackground_scaledBackgroundHeight;

    /**
     * The full and empty star drawables for the tintable rating bar, indexing RETintableRatingBar.
     */
    public static int[] RETintableRatingBar = R.styleable.RETintableRatingBar;
    public static int RETintableRatingBar_fullStarDrawable = R.styleable.RETintableRatingBar_fullStarDrawable;
    public static int RETintableRatingBar_emptyStarDrawable = R.styleable.RETintableRatingBar_emptyStarDrawable;

    /**
     * The indeterminate progress bar's drawing color, radius and stroke width, read against
     * progressBarAttrs.
     */
    public static int[] progressBarAttrs = R.styleable.REIndeterminateProgressBar;
    public static int drawingColor = R.styleable.REIndeterminateProgressBar_drawingColor;
    public static int specificRadius = R.styleable.REIndeterminateProgressBar_specificRadius;
    public static int strokeWidth = R.styleable.REIndeterminateProgressBar_strokeWidth;

    /**
     * textSizeCandidates is the only index into scalableTextAttrs.
     */
    public static int[] scalableTextAttrs = R.styleable.REScalableTextView;
    public static int textSizeCandidates = R.styleable.REScalableTextView_textSizeCandidates;

    /**
     * The ripple view's effect type and its ripple and highlight colors, indexing rippleAttrs.
     */
    public static int[] rippleAttrs = R.styleable.RERippleTouchFeedbackView;
    public static int effectType = R.styleable.RERippleTouchFeedbackView_effectType;
    public static int rippleColor = R.styleable.RERippleTouchFeedbackView_rippleColor;
    public static int highlightColor = R.styleable.RERippleTouchFeedbackView_highlightColor;

    /**
     * VDrawer has a single attribute, its docked height.
     */
    public static int[] vdrawer = R.styleable.VDrawer;
    public static int vdrawerDockedHeight = R.styleable.VDrawer_vdrawerDockedHeight;

    /**
     * The button's scaled drawable: one index for each side, its width and height with margins,
     * and its four margins. All of them index the array of the same name.
     */
    public static int[] AbstractButtonWithScaledDrawable = R.styleable.AbstractButtonWithScaledDrawable;
    public static int AbstractButtonWithScaledDrawable_drawableTop = R.styleable.AbstractButtonWithScaledDrawable_drawableTop;
    public static int AbstractButtonWithScaledDrawable_drawableLeft = R.styleable.AbstractButtonWithScaledDrawable_drawableLeft;
    public static int AbstractButtonWithScaledDrawable_drawableBottom = R.styleable.AbstractButtonWithScaledDrawable_drawableBottom;
    public static int AbstractButtonWithScaledDrawable_drawableRight = R.styleable.AbstractButtonWithScaledDrawable_drawableRight;
    public static int AbstractButtonWithScaledDrawable_drawableWidthWithMargins = R.styleable.AbstractButtonWithScaledDrawable_drawableWidthWithMargins;
    public static int AbstractButtonWithScaledDrawable_drawableHeightWithMargins = R.styleable.AbstractButtonWithScaledDrawable_drawableHeightWithMargins;
    public static int AbstractButtonWithScaledDrawable_drawableMarginTop = R.styleable.AbstractButtonWithScaledDrawable_drawableMarginTop;
    public static int AbstractButtonWithScaledDrawable_drawableMarginLeft = R.styleable.AbstractButtonWithScaledDrawable_drawableMarginLeft;
    public static int AbstractButtonWithScaledDrawable_drawableMarginBottom = R.styleable.AbstractButtonWithScaledDrawable_drawableMarginBottom;
    public static int AbstractButtonWithScaledDrawable_drawableMarginRight = R.styleable.AbstractButtonWithScaledDrawable_drawableMarginRight;

    /**
     * The section header's title text, caps flag and top and bottom separator visibility, read
     * against sectionHeaderAttrs.
     */
    public static int[] sectionHeaderAttrs = R.styleable.REListSectionHeader;
    public static int titleText = R.styleable.REListSectionHeader_titleText;
    public static int textAllCaps = R.styleable.REListSectionHeader_textAllCaps;
    public static int topSeparatorVisible = R.styleable.REListSectionHeader_topSeparatorVisible;
    public static int bottomSeparatorVisible = R.styleable.REListSectionHeader_bottomSeparatorVisible;

    /**
     * The one display ratio attribute of the fitted frame layout.
     */
    public static int[] DisplayRatioFittedFrameLayout = R.styleable.DisplayRatioFittedFrameLayout;
    public static int DisplayRatioFittedFrameLayout_displayRatio = R.styleable.DisplayRatioFittedFrameLayout_displayRatio;

    /**
     * The view pager wrapper group uses upper-case names: its mode, the selected and unselected
     * tab colors and the left and right tab margins, all indexing WRAPPER_ATTRS.
     */
    public static int[] WRAPPER_ATTRS = R.styleable.REViewPagerWrapper;
    public static int MODE = R.styleable.REViewPagerWrapper_wrapperMode;
    public static int SELECTED_COLOR = R.styleable.REViewPagerWrapper_tabSelectedColor;
    public static int UNSELECTED_COLOR = R.styleable.REViewPagerWrapper_tabUnselectedColor;
    public static int LEFT_MARGIN = R.styleable.REViewPagerWrapper_tabLeftMargin;
    public static int RIGHT_MARGIN = R.styleable.REViewPagerWrapper_tabRightMargin;

    /**
     * These three indexes are positions in PicturesUploadsView and must be read from a TypedArray
     * built with chipAttrs.
     */
    public static int[] chipAttrs = R.styleable.PicturesUploadsView;
    public static int chipAlignment = R.styleable.PicturesUploadsView_itemSize;
    public static int chipAvatarPaddingBottom = R.styleable.PicturesUploadsView_slotSidePadding;
    public static int chipAvatarPaddingLeft = R.styleable.PicturesUploadsView_slotTopPadding;
}
