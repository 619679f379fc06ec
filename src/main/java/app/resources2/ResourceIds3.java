/*
 * Holds static resource-attribute id arrays alongside plain int constants, read by code elsewhere
 * when resolving styled attributes. The rich text view entries come from the generated R class
 * rather than literal ids.
 */
package app.resources2;

/**
 * Attribute id arrays and the indices of attributes within them.
 */
public abstract class ResourceIds3 {
    /**
     * These are public, non-final statics, so any caller can reassign them. The ones with no
     * initializer read as 0 until something sets them.
     */
    public static int defaultMode;
    public static int altMode;
    public static int sentinelA = 1;
    public static int defaultStyle = 2;
    public static int fallbackStyle;
    public static int altStyle = 1;
    public static int sentinelB;
    public static int primaryFlag = 1;
    public static int secondaryFlag = 2;
    public static int enabledFlag;

    /**
     * The arrays are also non-final and mutable, so replacing one or editing an element changes
     * what every later reader of that field sees.
     */
    public static int[] brandColorAttrs = {
            2130969487,
            2130969488,
            2130969489
    };
    public static int[] toolbarStyleAttrs = {
            2130968705,
            2130968706,
            2130968707,
            2130968708,
            2130968709,
            2130968710,
            2130968711,
            2130968712,
            2130968713,
            2130968714,
    };
    public static int[] listItemAttrs = {
            2130968612,
            2130969096
    };
    public static int[] dividerAttr = {
            2130969095
    };

    /**
     * Another group of non-final ints, following the same rule: fields without an initializer
     * start at 0.
     */
    public static int pendingCount;
    public static int requestCode = 1;
    public static int tickCount = 2;
    public static int lastIndex;
    public static int resultCode = 1;

    public static int[] chipAttrs = {
            2130969407,
            2130969408,
            2130969409
    };
    public static int[] tabAttrs = {
            2130969464,
            2130969465,
            2130969466
    };
    public static int[] badgeAttr = {
            2130969756
    };
    public static int[] cardAttrs = {
            2130969471,
            2130969472,
            2130969473,
            2130969474,
            2130969475,
    };
    public static int[] buttonAttrs = {
            2130969377,
            2130969378
    };
    
    public static int[] dialogAttrs = {
            2130968727,
            2130968728,
            2130968729
    };

    public static int[] sheetAttrs = {
            2130969251,
            2130969252,
            2130969253,
            2130969254
    };

    public static int[] iconAttrs = {
            2130969083,
            2130969693,
    };
    public static int[] bannerAttr = {
            2130969744,
    };
    public static int[] headerAttrs = {
            2130968777,
            2130968778,
            2130969389,
            2130969390,
            2130969391
    };
    
    public static int[] footerAttrs = {
            2130968641,
            2130968651,
    };

    /** RERichTextView's attributes (declared in res/values/values_uiblocks.xml). */
    public static int[] richTextView = R.styleable.RERichTextView;
    /**
     * Taken from R.styleable, so this index stays matched to the richTextView array above when
     * resources are regenerated.
     */
    public static int richTextViewUseRecycler = R.styleable.RERichTextView_richTextUseRecycler;

}
