package app.format;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's typefaces, by role. Text uses the system sans-serif family in its regular, medium and bold
 * weights.
 */
public abstract class FontUtils {

    /**
     * A text style with its Typeface style constant.
     */
    public enum FontStyle {
        NORMAL(Typeface.NORMAL), BOLD(Typeface.BOLD);

        public final int typefaceStyle;

        FontStyle(int typefaceStyle) {
            this.typefaceStyle = typefaceStyle;
        }
    }

    private static final Typeface REGULAR = Typeface.create("sans-serif", Typeface.NORMAL);
    private static final Typeface MEDIUM = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    private static final Typeface BOLD = Typeface.create("sans-serif", Typeface.BOLD);

    public static Typeface getRegularTypeface(Context context) {
        return REGULAR;
    }

    public static Typeface getMediumTypeface(Context context) {
        return MEDIUM;
    }

    public static Typeface getBoldTypeface(Context context) {
        return BOLD;
    }

    /**
     * Gives every text view in the tree the regular typeface, keeping each one's bold or italic
     * style.
     */
    public static void applyFonts(Context context, View root) {
        if (root instanceof TextView) {
            TextView textView = (TextView) root;
            Typeface current = textView.getTypeface();
            textView.setTypeface(getRegularTypeface(context), current == null ? Typeface.NORMAL : current.getStyle());
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFonts(context, group.getChildAt(i));
            }
        }
    }
}
