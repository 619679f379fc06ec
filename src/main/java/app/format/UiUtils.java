/*
 * Static helpers shared across the UI: ancestor and descendant view searches, unit conversion,
 * preferences, cookies, bitmap decoding and badge drawing, text spans, animations and two dialog
 * builders. AlertBuilder and MultiChoiceBuilder only collect settings. showAlertDialog and
 * showMultiChoiceDialog hop to the activity's UI thread and build the dialog from those fields,
 * with ChoiceAdapter and ItemClickListener rendering the multi-choice rows. In both dialogs a
 * one-element performedAction array is shared between the click handlers and the cancel listener,
 * so a cancel is logged only when no choice was made. The colour palette in colorCache is loaded
 * on first use and then reused.
 */
package app.format;
import app.resources2.ResourceIds;
import app.resources2.LayoutIds;
import app.resources2.ColorIds;
import app.resources2.DimenIds;
import app.resources2.ArrayIds;
import app.resources2.StyleIds;
import app.resources2.R;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TintableCompoundButton;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.androidutils.view.uicomponents.ViewSizeWatcher;
import com.jalladex.androidutils.view.uicomponents.ratingbar.RETintableRatingBar;

import app.accessibility.AccessibilityHelper;
import action.Action;
import app.action.ActionContext;
import app.drawable.TouchFeedbackDrawable;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.listing.StyledArrayAdapter;
import app.theme.ThemeColors;
import app.tracking.TrackingDispatcher;
import tuple.SimplePair;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class UiUtils {
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * @return null if not found
     */
    public static View findParent(View start, Class<?> clazz) {
        // Exact-class search: only an ancestor whose runtime class equals clazz counts, so a
        // subclass of clazz is passed over and the walk continues upward.
        return findParentStrict(start, clazz, true);
    }

    /**
     * Divides by densityDpi/160, the pixels per dp; at 480 dpi the factor is 3, so 96px gives
     * 32dp.
     */
    public static float pxToDp(Context context, float px) {
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        return px / (densityDpi / 160f);
    }

    public static void setPrefString(Context context, String prefs, String key, String val) {
        SharedPreferences settings = getPrefs(context, prefs);
        SharedPreferences.Editor editor = settings.edit();

        // A null value is stored as an empty string, so a later getPrefString returns "" rather
        // than its default for this key.
        editor.putString(key, val == null ? "" : val);

        // commit writes synchronously on the calling thread before returning; the other setters
        // below do the same.
        editor.commit();
    }

    /**
     * @return null if not found
     */
    public static View findParentStrict(View start, Class<?> clazz, boolean exactClass) {
        // collectParents yields the chain from the direct parent up to the first match, or null;
        // scanning it again returns that last entry, since every earlier one already failed the
        // same test.
        List<View> viewsInParents = collectParents(start, clazz, exactClass);
        return findInListStrict(viewsInParents, clazz, exactClass);
    }

    public static float pxToSp(Context context, float px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // scaledDensity includes the user's font-size setting, so the same px gives fewer sp when
        // fonts are enlarged; 48px at scaledDensity 3 is 16sp.
        return px / metrics.scaledDensity;
    }

    /**
     * @return null if not found
     */
    public static View findFirstParent(View start, boolean exactClass, Class<?>... classes) {
        if (classes == null) return null;

        // Classes are tried in argument order, not by nearness: for a view in a ListView inside a
        // ScrollView, with ScrollView listed first, the outer ScrollView is returned.
        for (Class<?> clazz : classes) {
            View view = findParentStrict(start, clazz, exactClass);
            if (view != null) return view;
        }

        return null;
    }

    public static String readRawResource(Context context, int resourceId) {
        StringBuilder buf = new StringBuilder();
        InputStream inputStream = null;

        try {
            Resources res = context.getResources();
            inputStream = res.openRawResource(resourceId);

            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

            // readLine strips line terminators; a newline is put back only between lines, so a
            // resource holding "a\nb\n" reads back as "a\nb" with no trailing newline.
            String line = br.readLine();
            while (line != null) {
                buf.append(line);

                line = br.readLine();
                if (line != null) buf.append("\n");
            }
        } catch (Throwable e) {
            // On any error the stack trace is printed and whatever was read so far is returned, an
            // empty string if the resource could not be opened.
            e.printStackTrace();
        } finally {
            if (inputStream != null) try { inputStream.close(); } catch (Throwable ignored) {}
        }

        return buf.toString();
    }

    public static List<View> findParents(View start, Class<?> clazz) {
        // Returns the ancestors walked, ending with the first exact match, or null when no
        // ancestor matches.
        return collectParents(start, clazz, true);
    }

    public static Bitmap decodeOriented(File file, BitmapFactory.Options options) {
        Bitmap decoded = null;

        boolean outOfMemory;

        // Each pass decodes and rotates; an OutOfMemoryError doubles the sample size and retries,
        // so the loop ends only on a pass that finishes without running out of memory. Other
        // errors propagate to the caller.
        do {
            try {
                decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                // The EXIF rotation is applied with a matrix and the filtered, rotated copy
                // replaces the decoded bitmap.
                int angle = getExifRotation(file.getAbsolutePath());
                if (angle != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(angle);
                    decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                }

                outOfMemory = false;
            } catch (OutOfMemoryError e) {
                // Retry sizes: no options, or inSampleSize 0 or 1, start at 2; then 2 becomes 4
                // and 4 becomes 8, each step decoding a quarter as many pixels. The caller's
                // options object is changed in place.
                if (options == null) {
                    options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                } else {
                    int size = options.inSampleSize;
                    if (size <= 1) {
                        options.inSampleSize = 2;
                    } else {
                        options.inSampleSize = size * 2;
                    }
                }

                outOfMemory = true;
            }
        } while (outOfMemory);

        return decoded;
    }

    /**
     * @param exactClass if true, class must match exactly; otherwise, classes that implement clazz will match too
     */
    private static List<View> collectParents(View start, Class<?> clazz, boolean exactClass) {
        // Starts a fresh list for each search; the recursion appends to it.
        return collectParentsRec(start, clazz, new ArrayList<View>(), exactClass);
    }

    public static void restartInput2(Context context, View view) {
        if (view == null) return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Makes the input method reload its state for this view, for example after its input type
        // or text changed.
        imm.restartInput(view);
    }

    private static List<View> collectParentsRec(View start, Class<?> clazz, List<View> curr, boolean exactClass) {
        // A null start or class ends the search with no result.
        if (start == null || clazz == null) return null;

        ViewParent parent = start.getParent();
        // Reaching a parent that is not a View (the top of the hierarchy) or no parent at all
        // means nothing matched; the partial list is dropped and null returned.
        if (!(parent instanceof View)) return null;

        View parentView = (View) parent;
        curr.add(parentView);

        // The test uses the parent's runtime class; the matching parent is already in the list, so
        // the result ends with it.
        boolean match = matchesClass(clazz, parent.getClass(), exactClass);
        if (match) return curr;

        return collectParentsRec(parentView, clazz, curr, exactClass);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static int getClipHeight(Canvas canvas) {
        Rect clipBounds = canvas.getClipBounds();
        // Height of the current clip in canvas coordinates, taken as an absolute difference.
        return Math.abs(clipBounds.bottom - clipBounds.top);
    }

    public static void setTextSafe(EditText editText, String text) {
        if (editText == null) return;

        // Null clears the field; otherwise the cursor is placed after the last character so typing
        // continues at the end.
        if (text == null) {
            editText.setText("");
        } else {
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }

    public static int getClipWidth(Canvas canvas) {
        Rect clipBounds = canvas.getClipBounds();
        return Math.abs(clipBounds.right - clipBounds.left);
    }

    public static void tintFab(FloatingActionButton fab, int bgColor, int fgColor) {
        // Both tints are single colours used for every state. Any failure is printed and the
        // button keeps its previous tint.
        try {
            fab.setSupportBackgroundTintList(ColorStateList.valueOf(bgColor));
            fab.setSupportImageTintList(ColorStateList.valueOf(fgColor));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static int getColor(Context context, int colorResourceId) {
        return getColor(context.getResources(), colorResourceId);
    }

    public static void tintSwitch(SwitchCompat switchButton, int uncheckedTrack, int uncheckedThumb, int checkedTrack, int checkedThumb) {
        // Each state spec pairs with the colour at the same index: first unchecked (the negated
        // attribute), then checked. ColorStateList uses the first spec that matches, so the two
        // specs stay mutually exclusive.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        int[] trackColors = new int[]{ uncheckedTrack, checkedTrack };
        int[] thumbColors = new int[]{ uncheckedThumb, checkedThumb };

        Drawable track = DrawableCompat.wrap(switchButton.getTrackDrawable());
        DrawableCompat.setTintList(track, new ColorStateList(states, trackColors));

        Drawable thumb = DrawableCompat.wrap(switchButton.getThumbDrawable());
        DrawableCompat.setTintList(thumb, new ColorStateList(states, thumbColors));
    }

    public static int getColor(Resources res, int colorResourceId) {
        // Resolves the colour without a theme, so colour resources that refer to theme attributes
        // are not resolved against one.
        return res.getColor(colorResourceId);
    }

    public static void setShadowColor(TextView textView, int shadowColor) {
        // Radius 5 with zero x and y offset spreads the shadow evenly around the glyphs, like a
        // glow.
        textView.setShadowLayer(5, 0, 0, shadowColor);
    }

    public static int getColor(View view, int colorResourceId) {
        return getColor(view.getResources(), colorResourceId);
    }

    public static void setAlphaSafe(View view, float alpha) {
        if (view == null) return;
        view.setAlpha(alpha);
    }

    public static Context wrapDialogContext(Activity activity) {
        // On devices matched by isSamsungOldAndroid (API 21 to 22 only) dialogs get a Holo light
        // dialog theme wrapper; elsewhere the activity itself is the dialog context.
        if (isSamsungOldAndroid()) {
            return new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog);
        } else {
            return activity;
        }
    }

    public static void animateHeight(final View view, final float toHeight) {
        // A running animation is cleared first so its frames stop writing the height.
        view.clearAnimation();

        // Starts from the measured height, so the view should have been measured before this call.
        final float startingHeight = view.getMeasuredHeight();
        final float heightOffset = toHeight - startingHeight;
        // An alpha animation from 0 to 0 serves only as a frame timer: applyTransformation is
        // overridden without calling super, so alpha is untouched and only the height changes.
        Animation anim = new AlphaAnimation(0, 0) {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) return;

                // Height moves with interpolated time: from 100 to 300, at 0.5 it is 200. The last
                // frame leaves params.height at toHeight, and since the layout params were changed
                // directly they stay after the animation even with fill-after off.
                params.height = (int) (startingHeight + heightOffset * interpolatedTime);
                view.setLayoutParams(params);
            }
        };
        anim.setDuration(300);
        anim.setFillAfter(false);
        view.startAnimation(anim);
    }

    public static Drawable getDrawable2(Context context, int drawableResourceId) {
        Resources res = context.getResources();
        // Loaded without a theme.
        return res.getDrawable(drawableResourceId);
    }

    public static void setRightPaddingDp(View view, int dps) {
        if (view == null) return;

        Context context = view.getContext();
        if (context == null) return;

        // Rounded down: 3dp at density 2.625 is 7.875px and becomes 7px.
        int px = (int)dpToPx(context, dps);

        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), px, view.getPaddingBottom());
    }

    /**
     * @return null if not found
     */
    public static View findInList(List<? extends View> views, Class<?> clazz) {
        // Exact-class variant: subclasses of clazz do not match.
        return findInListStrict(views, clazz, true);
    }

    public static void setRightPadding(View view, int padding) {
        if (view == null) return;

        // Padding in pixels; the other three sides keep their values.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    /**
     * @param exactClass if true, class must match exactly; otherwise, classes that implement clazz will match too
     * @return null if not found
     */
    public static View findInListStrict(List<? extends View> views, Class<?> clazz, boolean exactClass) {
        if (views == null || clazz == null) return null;

        // Returns the first match in list order; null entries are skipped.
        for (View view : views) {
            if (view == null) continue;

            boolean matches = matchesClass(clazz, view.getClass(), exactClass);
            if (matches) return view;
        }

        return null;
    }

    public static void setVisibilityFaded(View view, int visibility) {
        // Returns without animating when the visibility already matches, so repeated calls don't
        // restart the fade.
        if (view.getVisibility() == visibility) return;

        // Visibility changes at once; the animation then plays on top of the new state.
        view.setVisibility(visibility);
        int duration = 300;

        Animation fade;
        // INVISIBLE and GONE fade out from 1 to 0; VISIBLE fades in from 0 to 1.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            fade = new AlphaAnimation(1f, 0f);
        } else {
            fade = new AlphaAnimation(0f, 1f);
        }
        fade.setDuration(duration);

        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // Any running animation is cleared before the new one starts, so a quick show after a hide
        // replaces the hide.
        view.clearAnimation();
        view.startAnimation(fade);
    }

    public static Spanned colorAndBoldRange(String text, int color, int rangeFrom, int rangeTo) {
        // Spans cover rangeFrom inclusive to rangeTo exclusive; "Hello world" with 6 and 11
        // colours and bolds "world".
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);

        try {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);

            spannable.setSpan(foregroundColorSpan, rangeFrom, rangeTo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(boldSpan, rangeFrom, rangeTo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return spannable;
    }

    public static void setVisibilityAnimated(View view, int visibility, final Runnable afterAnimation) {
        // Same early return as setVisibilityFaded; in that case afterAnimation is not run at all.
        if (view.getVisibility() == visibility) return;

        view.setVisibility(visibility);
        int duration = 300;

        Animation fade;
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            fade = new AlphaAnimation(1f, 0f);
        } else {
            fade = new AlphaAnimation(0f, 1f);
        }
        fade.setDuration(duration);

        Animation slide = null;
        final ViewParent parentP = view.getParent();
        // space between the view's bottom edge and the parent's bottom edge
        Integer distanceToBottom = parentP instanceof View
                ? ((View) parentP).getMeasuredHeight() - view.getTop() - view.getMeasuredHeight() : null;
        // Example: a parent 1000px tall with the view at top 700 and height 200 gives 100px, so
        // hiding slides the view 100px down and showing slides it up from 100px below. A parent
        // that is not a View gives null, and only the fade runs.
        if (distanceToBottom != null) {
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                slide = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f,
                        TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, distanceToBottom.intValue());
            } else {
                slide = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f,
                        TranslateAnimation.ABSOLUTE, distanceToBottom.intValue(), TranslateAnimation.ABSOLUTE, 0f);
            }
            slide.setDuration(duration);
        }

        // true makes both child animations share the overshoot interpolator, so the slide goes a
        // little past its end before settling.
        AnimationSet animations = new AnimationSet(true);
        animations.setInterpolator(new OvershootInterpolator());
        animations.addAnimation(fade);
        if (slide != null) animations.addAnimation(slide);

        animations.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                // afterAnimation runs only once the whole set has ended, after the view's
                // animation is cleared.
                if (afterAnimation != null) afterAnimation.run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        view.clearAnimation();
        view.startAnimation(animations);
    }

    public static Spanned highlightRanges(String input, int color, List<SimplePair<Integer, Integer>> ranges) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(input);

        // Each pair is start inclusive, end exclusive; a bad range is printed and skipped while
        // the others still get their spans.
        for (SimplePair<Integer, Integer> range : ranges) {
            int start = range.getFirst();
            int end = range.getSecond();

            try {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);

                spannable.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(boldSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return spannable;
    }

    public static void setCookies(Context context, String url, Map<String, String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();

        setCookiesFor(cookieManager, url, cookies);

        // flush writes the cookie store to persistent storage.
        cookieManager.flush();
    }

    public static Spanned highlightMatches(String toHighlight, final int color, boolean firstOnly, String... highlight) {
        List<SimplePair<Integer, Integer>> ranges = new ArrayList<>();

        // Offsets are found in the accent-stripped copy and applied to the original text, so they
        // line up only where removeAccents keeps every character at its position.
        String normalized = CommonUtils.removeAccents(toHighlight);
        for (String str : highlight) {
            str = CommonUtils.removeAccents(str);

            // Empty search strings are skipped.
            if (!CommonUtils.isEmpty(str)) {
                int start = normalized.indexOf(str);

                // The search restarts at the end of each hit, so hits never overlap: "an" in
                // "banana" gives (1,3) and (3,5), and "aa" in "aaa" gives only (0,2). With
                // firstOnly each search string adds at most its first hit.
                while (start != -1) {
                    int end = start + str.length();
                    ranges.add(new SimplePair<Integer, Integer>(start, end));
                    start = normalized.indexOf(str, end);

                    if (firstOnly) break;
                }
            }
        }

        return highlightRanges(toHighlight, color, ranges);
    }

    private static void setCookiesFor(CookieManager cookieManager, String url, Map<String, String> cookies) {
        for (String cookie : cookies.keySet()) {
            String value = cookies.get(cookie);

            // Each entry is set as "name=value;"; a null value is concatenated as the text "null".
            cookieManager.setCookie(url, cookie+"="+value+";");
        }
    }

    public static Spanned highlightAll(String toHighlight, final int color, String... highlight) {
        // Marks every occurrence of each string, not just the first.
        return highlightMatches(toHighlight, color, false, highlight);
    }

    private static void configureButton(final Context ctx, final AlertDialog dialog, View view, final boolean[] performedAction,
                                        int buttonResourceId, String text, ButtonStyle buttonStyle, final AlertBuilder builder,
                                        final Action action, final Runnable runnable) {

        // The layout must contain an REButton under buttonResourceId.
        REButton button = (REButton)view.findViewById(buttonResourceId);

        // Empty text hides the button and leaves it without a click listener, so that choice
        // cannot be made.
        if (CommonUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            // Upper-cased by default, since allCapsButtons starts true.
            String txt = builder.allCapsButtons ? CommonUtils.toUpperLocale(text) : text;
            button.setText(txt);

            // DEFAULT keeps the layout's own look and margins; FULL and OUTLINED restyle the
            // button, round its background with dialogButtonMargin and use the same value for all
            // four margins.
            if (buttonStyle != ButtonStyle.DEFAULT) {
                int accentColor = ThemeColors.getAccentColor(ctx);
                int dim = ctx.getResources().getDimensionPixelSize(DimenIds.dialogButtonMargin);

                if (buttonStyle == ButtonStyle.FULL) {
                    RERippleTouchFeedbackView.Attrs attrs = new RERippleTouchFeedbackView.Attrs(ctx, null, 11);
                    attrs.rippleColor = accentColor;
                    button.setREStyle(attrs);
                    // Depends on setREStyle having installed a TouchFeedbackDrawable as
                    // background; the cast throws ClassCastException otherwise.
                    TouchFeedbackDrawable d = (TouchFeedbackDrawable)button.getBackground();
                    d.setCornerRadius(dim);
                    button.setTextColor(Color.WHITE);

                } else if (buttonStyle == ButtonStyle.OUTLINED) {
                    RERippleTouchFeedbackView.Attrs attrs = new RERippleTouchFeedbackView.Attrs(ctx, null, 12);
                    attrs.highlightColor = accentColor;
                    button.setREStyle(attrs);
                    TouchFeedbackDrawable d = (TouchFeedbackDrawable)button.getBackground();
                    d.setCornerRadius(dim);
                    button.setTextColor(accentColor);
                }

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)button.getLayoutParams();
                params.topMargin = dim;
                params.bottomMargin = dim;
                params.leftMargin = dim;
                params.rightMargin = dim;
            }

            // Width follows fullWidthButtons for every shown button, whatever its style.
            ViewGroup.LayoutParams lp = button.getLayoutParams();
            lp.width = builder.fullWidthButtons ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            button.setLayoutParams(lp);

            // Click order: mark the dialog handled, dismiss, run the action callback, then the
            // button's runnable. The flag comes first so the cancel listener, which checks it,
            // won't log a cancel for a choice that was made.
            button.setOnClickListener(new ClickListener(action) {
                @Override
                public void onClickImpl(View v, ActionCallback actionCallback) {
                    performedAction[0] = true;
                    dialog.dismiss();
                    actionCallback.execute();

                    if (runnable != null) runnable.run();
                }
            });
        }
    }

    private static int getExifRotation(String path) {
        try {
            File file = new File(path);
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // Only the three pure rotation tags map to an angle; mirrored orientations, a missing
            // tag and read errors all give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 0;
    }

    private static void reorderButtons(ViewGroup buttonLayout, AlertBuilder builder) {
        // The positive button moves to the first slot and keeps its own layout params, so weight
        // and margins carry over.
        if (builder.positiveButtonFirst) {
            View positiveButton = buttonLayout.findViewById(ResourceIds.positiveButton);
            ViewGroup.LayoutParams oldLayout = positiveButton.getLayoutParams();
            buttonLayout.removeView(positiveButton);
            buttonLayout.addView(positiveButton, 0, oldLayout);
        }

        // The cancel button moves after every other child; getChildCount is read after the
        // removal, so the index is the last position.
        if (builder.cancelButtonLast) {
            View cancelButton = buttonLayout.findViewById(ResourceIds.cancelButton);
            ViewGroup.LayoutParams oldLayout = cancelButton.getLayoutParams();
            buttonLayout.removeView(cancelButton);
            buttonLayout.addView(cancelButton, buttonLayout.getChildCount(), oldLayout);
        }
    }

    public static LayoutInflater getLayoutInflater2(Context context) {
        // An activity's own inflater carries its theme and inflation factories; other contexts
        // fall back to the system service.
        if (context instanceof Activity) {
            return ((Activity)context).getLayoutInflater();
        } else {
            return (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    private static void setupScrollButton(final Context context, AlertBuilder builder, View view) {
        // The alert layout must contain the scroll view, the hint layout and, inside it, the
        // scrollHintButton.
        final ScrollView scrollView = (ScrollView)view.findViewById(ResourceIds.scrollView);
        final View hintLayout = view.findViewById(ResourceIds.scrollHintLayout);

        Integer buttonText = builder.extraButtonText;
        // Without extraButtonText the scroll hint never shows.
        if (buttonText == null) {
            hintLayout.setVisibility(View.GONE);
        } else {
            // The hint consumes its own taps so they don't reach the views behind it.
            makeClickable(hintLayout);

            final Runnable updateVisibility = new Runnable() {
                @Override
                public void run() {
                    // canScrollVertically(1) is true while there is content below; the hint shows
                    // only then and fades away once the bottom is reached.
                    boolean canScrollFurther = scrollView.canScrollVertically(1);
                    setVisibilityFaded(hintLayout, canScrollFurther ? View.VISIBLE : View.GONE);
                }
            };

            // The check reruns on every scroll and on every size change of the scroll view, since
            // either can change whether more content lies below.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    updateVisibility.run();
                }
            });

            new ViewSizeWatcher(scrollView) {
                @Override
                protected void viewSizeChanged(int newWidth, int newHeight) {
                    updateVisibility.run();
                }
            };

            // Run once now for the initial state.
            updateVisibility.run();

            REButton scrollButton = (REButton)hintLayout.findViewById(ResourceIds.scrollHintButton);
            scrollButton.setText(buttonText.intValue());
            // Each tap scrolls a fixed 128dp and reports the region id action.
            scrollButton.setOnClickListener(new ScrollClickListener(TrackingDispatcher.getRegionId(), scrollView, context));
        }
    }

    public static String getMetaDataString(Context context, String metaKey) {
        try {
            // Reads meta-data from the application's manifest entry; null when there is no
            // metadata bundle, the key is missing or the lookup throws.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            if (bundle == null) return null;

            return bundle.getString(metaKey);
        } catch (Throwable ignored) {}

        return null;
    }

    public static void showDatePicker(final Activity activity, int yearSelected, int monthSelected, int daySelected,
                                      final DatePickerDialog.OnDateSetListener dateListener) {
        // Month is zero-based, like Calendar.MONTH. The picker uses the context from
        // wrapDialogContext and is shown only if the activity isn't finishing.
        DatePickerDialog datePicker = new DatePickerDialog(wrapDialogContext(activity), dateListener, yearSelected, monthSelected, daySelected);
        showDialogSafely(activity, datePicker);
    }

    public static Integer getFirstVisiblePosition(RecyclerView recyclerView) {
        if (recyclerView == null) return null;

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) return null;

        // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, report
        // positions; other managers give null.
        if (!(manager instanceof LinearLayoutManager)) return null;

        // May be RecyclerView.NO_POSITION (-1) when nothing is laid out.
        return ((LinearLayoutManager)manager).findFirstVisibleItemPosition();
    }

    public static void showDatePicker(Activity activity, GregorianCalendar init,
                                      final DatePickerDialog.OnDateSetListener dateListener) {

        // A null calendar means today.
        if (init == null) init = new GregorianCalendar();

        int yearSelected = init.get(Calendar.YEAR);
        int monthSelected = init.get(Calendar.MONTH);
        int daySelected = init.get(Calendar.DAY_OF_MONTH);

        showDatePicker(activity, yearSelected, monthSelected, daySelected , dateListener);
    }

    public static Integer getFirstVisibleOffset(RecyclerView recyclerView) {
        Integer firstVisiblePos = getFirstVisiblePosition(recyclerView);
        if (firstVisiblePos == null) return null;

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) return null;

        // Gives the first visible row's top in pixels relative to the RecyclerView, negative when
        // it is partly scrolled off; null when its view isn't laid out.
        View firstView = manager.findViewByPosition(firstVisiblePos);
        if (firstView == null) return null;

        return firstView.getTop();
    }

    public static void showDialogSafely(Activity activity, android.app.AlertDialog dialog) {
        // Showing a dialog on an activity whose window is going away can throw, so the dialog is
        // dropped instead.
        if (activity.isFinishing()) return;
        dialog.show();
    }

    public static Integer getLastVisiblePosition(RecyclerView recyclerView) {
        if (recyclerView == null) return null;

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) return null;

        if (!(manager instanceof LinearLayoutManager)) return null;

        return ((LinearLayoutManager)manager).findLastVisibleItemPosition();
    }

    public static void toastOnUiThread(final Activity activity, final int textToFetch) {
        // Posted to the UI thread so any thread can call it; the toast uses the application
        // context and the long duration.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(activity.getApplicationContext(), textToFetch);
            }
        });
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    public static void showToast(Context context, int textToFetch) {
        // Long duration; showToastById does the same with the short one.
        CharSequence text = context.getText(textToFetch);
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Plain holder of dialog settings read directly by buildAlertDialog. Null or empty text hides
     * its button, title or message; positiveText starts as the platform OK string, so the positive
     * button shows unless cleared.
     */
    public static final class AlertBuilder {
        private final Activity activity;

        String title;
        CharSequence message;
        Runnable positiveRunnable;
        Action positiveAction;
        String positiveText;
        String cancelText;
        String neutralText;
        String inputText;
        String inputHint;
        /**
         * With inputCallback set and this left null, the field takes sentence-capitalised text.
         */
        Integer inputType = null;
        ButtonStyle positiveStyle = ButtonStyle.DEFAULT;
        ButtonStyle neutralStyle = ButtonStyle.DEFAULT;
        ButtonStyle cancelStyle = ButtonStyle.DEFAULT;
        boolean useAlternateTitle = false;
        boolean linkifyMessage = false;
        Runnable cancelRunnable;
        Runnable neutralRunnable;
        Action neutralAction;
        Action cancelAction;
        /**
         * String resource id for the scroll hint button; null hides the hint.
         */
        Integer extraButtonText;

        boolean canceledOnTouchOutside = true;
        /**
         * When false, neither the back key nor a touch outside closes the dialog.
         */
        boolean cancelable = true;
        /**
         * Runs however the dialog closes, after any button's runnable.
         */
        Runnable dismissRunnable;
        /**
         * Shows a row of five stars above the message (the app rating prompt).
         */
        boolean showStars = false;
        /**
         * Switches the button row to a vertical column.
         */
        boolean verticalButtons = false;
        boolean allCapsButtons = true;
        boolean fullWidthButtons = false;
        boolean centeredText = false;
        /**
         * Applied after the buttons are configured; see reorderButtons.
         */
        boolean positiveButtonFirst = false;
        boolean cancelButtonLast = false;

        /**
         * Receives the input field's text when the positive button is clicked, after
         * positiveRunnable.
         */
        NullableResultCallback inputCallback;

        public AlertBuilder(Activity activity) {
            this.activity = activity;
            // Default positive text, so a bare builder shows a single OK button.
            this.positiveText = activity.getString(android.R.string.ok);
        }

        public AlertBuilder setTitle(int titleId) {
            this.title = activity.getString(titleId);
            return this;
        }

        public AlertBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AlertBuilder setVerticalButtons(boolean verticalButtons) {
            this.verticalButtons = verticalButtons;
            return this;
        }

        public AlertBuilder setPositiveRunnable(Runnable positiveRunnable) {
            this.positiveRunnable = positiveRunnable;
            return this;
        }

        public AlertBuilder setPositiveAction(Action positiveAction) {
            this.positiveAction = positiveAction;
            return this;
        }

        public AlertBuilder setPositiveStyle(ButtonStyle positiveStyle) {
            this.positiveStyle = positiveStyle;
            return this;
        }

        public AlertBuilder setPositiveButtonFirst(boolean positiveButtonFirst) {
            this.positiveButtonFirst = positiveButtonFirst;
            return this;
        }

        public AlertBuilder setPositiveText(int positiveTextId) {
            this.positiveText = activity.getString(positiveTextId);
            return this;
        }

        public AlertBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public AlertBuilder setAllCaps(boolean allCaps) {
            this.allCapsButtons = allCaps;
            return this;
        }

        public AlertBuilder setUseAlternateTitle(boolean useAlternateTitle) {
            this.useAlternateTitle = useAlternateTitle;
            return this;
        }

        public AlertBuilder setCancelRunnable(Runnable cancelRunnable) {
            this.cancelRunnable = cancelRunnable;
            return this;
        }

        public AlertBuilder setCancelAction(Action cancelAction) {
            this.cancelAction = cancelAction;
            return this;
        }

        public AlertBuilder setCancelStyle(ButtonStyle cancelStyle) {
            this.cancelStyle = cancelStyle;
            return this;
        }

        public AlertBuilder setCancelButtonLast(boolean cancelButtonLast) {
            this.cancelButtonLast = cancelButtonLast;
            return this;
        }

        public AlertBuilder setCancelText(int cancelTextId) {
            this.cancelText = activity.getString(cancelTextId);
            return this;
        }

        public AlertBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public AlertBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public AlertBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertBuilder setDismissRunnable(Runnable dismissRunnable) {
            this.dismissRunnable = dismissRunnable;
            return this;
        }

        public AlertBuilder setShowStars(boolean showStars) {
            this.showStars = showStars;
            return this;
        }

        public AlertBuilder setCenteredText(boolean centeredText) {
            this.centeredText = centeredText;
            return this;
        }

        public AlertBuilder setFullWidthButtons(boolean fullWidthButtons) {
            this.fullWidthButtons = fullWidthButtons;
            return this;
        }

        public AlertBuilder setInputText(String inputText) {
            this.inputText = inputText;
            return this;
        }

        public AlertBuilder setInputHint(int inputHint) {
            this.inputHint = activity.getString(inputHint);
            return this;
        }

        public AlertBuilder setInputHint(String inputHint) {
            this.inputHint = inputHint;
            return this;
        }

        public AlertBuilder setMessage(int messageId) {
            this.message = activity.getString(messageId);
            return this;
        }

        public AlertBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public AlertBuilder setLinkifyMessage(boolean linkifyMessage) {
            this.linkifyMessage = linkifyMessage;
            return this;
        }

        public AlertBuilder setNeutralRunnable(Runnable neutralRunnable) {
            this.neutralRunnable = neutralRunnable;
            return this;
        }

        public AlertBuilder setNeutralAction(Action neutralAction) {
            this.neutralAction = neutralAction;
            return this;
        }

        public AlertBuilder setNeutralStyle(ButtonStyle neutralStyle) {
            this.neutralStyle = neutralStyle;
            return this;
        }

        public AlertBuilder setNeutralText(int neutralTextId) {
            this.neutralText = activity.getString(neutralTextId);
            return this;
        }

        public AlertBuilder setNeutralText(String neutralText) {
            this.neutralText = neutralText;
            return this;
        }

        public AlertBuilder setInputCallback(NullableResultCallback inputCallback) {
            this.inputCallback = inputCallback;
            // An input callback also switches the title to the alternate title view.
            this.useAlternateTitle = true;
            return this;
        }

        public AlertBuilder setExtraButtonText(Integer buttonTextId) {
            this.extraButtonText = buttonTextId;
            return this;
        }

        public AlertBuilder setInputType(Integer inputType) {
            this.inputType = inputType;
            return this;
        }
    }

    /**
     * DEFAULT leaves the layout's button look; FULL and OUTLINED are applied in configureButton.
     */
    public enum ButtonStyle {
        DEFAULT, FULL, OUTLINED
    }

    /**
     * Collects rows for showMultiChoiceDialog; the items list is sorted in place by order when the
     * dialog is shown.
     */
    public static final class MultiChoiceBuilder {
        final Activity activity;
        private final List<MultiChoiceItem> items = new ArrayList<>();
        String title;
        String message;
        int backgroundColor = 0xFFFFFFFF;
        /**
         * Converted to pixels and used as all four margins of the popup layout.
         */
        int cornerRadiusDp = 16;

        final MultiChoiceStyle style;

        public MultiChoiceBuilder(Activity activity, MultiChoiceStyle style) {
            this.activity = activity;
            this.style = style;
        }

        /**
         * Returns the new item, not the builder, so item setters can be chained; items keep
         * insertion order until sorted.
         */
        public MultiChoiceItem addItem(Action action) {
            MultiChoiceItem item = new MultiChoiceItem(activity, action);
            items.add(item);
            return item;
        }

        public MultiChoiceBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public MultiChoiceBuilder setCornerRadius(int cornerRadiusDp) {
            this.cornerRadiusDp = cornerRadiusDp;
            return this;
        }

        public MultiChoiceBuilder setMessage(int messageId) {
            this.message = activity.getString(messageId);
            return this;
        }

        public MultiChoiceBuilder setTitle(int titleId) {
            this.title = activity.getString(titleId);
            return this;
        }

        public MultiChoiceBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * One row of the multi-choice dialog. Its action and extraValue are logged on every tap; a
     * clickRunnable, when set, also closes the dialog.
     */
    public static final class MultiChoiceItem {
        private final Activity activity;
        final Action action;
        String text;
        Long extraValue;
        Runnable clickRunnable;
        /**
         * Dark rounded rows are the default.
         */
        public ItemStyle itemStyle = ItemStyle.DARK_ROUNDED;
        int order = 0;

        public MultiChoiceItem(Activity activity, Action action) {
            this.activity = activity;
            this.action = action;
        }

        public MultiChoiceItem setExtraValue(Long extraValue) {
            this.extraValue = extraValue;
            return this;
        }

        public MultiChoiceItem setText(int textId) {
            this.text = activity.getString(textId);
            return this;
        }

        public MultiChoiceItem setText(String text) {
            this.text = text;
            return this;
        }

        public MultiChoiceItem setOrder(int order) {
            this.order = order;
            return this;
        }

        public MultiChoiceItem setClickRunnable(Runnable clickRunnable) {
            this.clickRunnable = clickRunnable;
            return this;
        }

        public MultiChoiceItem setItemStyle(ItemStyle itemStyle) {
            this.itemStyle = itemStyle;
            return this;
        }
    }

    public enum ItemStyle {
        LIGHT_NO_BORDERS, LIGHT_ROUNDED, DARK_ROUNDED, LIGHT_RED_ROUNDED
    }

    /**
     * Sorts by order ascending with nulls first; ties keep insertion order because
     * Collections.sort is stable.
     */
    public static final Comparator itemOrder = new Comparator() {
        private int compareItems(UiUtils.MultiChoiceItem o1, UiUtils.MultiChoiceItem o2) {
            if (o1 == o2) return 0;
            if (o1 == null) return -1;
            if (o2 == null) return 1;

            // Order 1 against order 3 gives -2, so order 1 comes first.
            return o1.order - o2.order;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((UiUtils.MultiChoiceItem)o1, (UiUtils.MultiChoiceItem)o2);
        }
    };

    public static void showMultiChoiceDialog(MultiChoiceBuilder builder) {
        // Sorted on the calling thread; the dialog itself is built on the UI thread.
        Collections.sort(builder.items, itemOrder);
        final MultiChoiceBuilder passedBuilder = builder;

        builder.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buildMultiChoiceDialog(passedBuilder);
            }
        });
    }

    public static boolean getPrefBoolean(Context context, String prefs, String key, boolean defVal) {
        SharedPreferences settings = getPrefs(context, prefs);
        return settings.getBoolean(key, defVal);
    }

    private static void buildMultiChoiceDialog(final MultiChoiceBuilder builder) {
        final AlertDialog dialog;
        final int layoutId;

        // The style picks a dialog theme and layout; anything other than the two overflow styles
        // gets the centered layout with the default theme.
        if (builder.style == MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM) {
            dialog = new AlertDialog.Builder(builder.activity, StyleIds.overflowBottomDialog).create();
            layoutId = LayoutIds.multiChoiceBottom;
        } else if (builder.style == MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_TOP_RIGHT) {
            dialog = new AlertDialog.Builder(builder.activity, StyleIds.overflowTopRightDialog).create();
            layoutId = LayoutIds.multiChoiceTopRight;
        } else {
            dialog = new AlertDialog.Builder(builder.activity).create();
            layoutId = LayoutIds.multiChoiceCentered;
        }

        // Centered dialogs close on an outside touch through the dialog itself; overflow ones
        // instead dismiss on the first touch that reaches the window's decor view.
        if (builder.style == MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED) {
            dialog.setCanceledOnTouchOutside(true);
        } else {
            Window window = dialog.getWindow();
            if (window != null) {
                final View decor = window.getDecorView();

                // On API 23 and up the status bar gets the statusBar colour with the light status
                // bar flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getColor(builder.activity, ColorIds.statusBar));
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }

                // One-shot: the listener removes itself before dismissing and returns false so the
                // touch carries on. Touches on the popup itself don't reach it, because
                // makeClickable below makes the popup consume them.
                decor.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        decor.setOnTouchListener(null);
                        dialog.dismiss();
                        return false;
                    }
                });
            }
        }

        final View dialogView = builder.activity.getLayoutInflater().inflate(layoutId, null);

        SoftInputModes.apply(dialogView, new SoftInputModes.ModeProvider() {
            @Override
            public SoftInputModes.SoftInputMode getMode() {
                return SoftInputModes.SoftInputMode.PUSH_VIEW;
            }
        });

        View popupLayout = dialogView.findViewById(ResourceIds.popupLayout);
        makeClickable(popupLayout);
        popupLayout.setBackgroundColor(builder.backgroundColor);
        // 16dp at density 3 gives 48px on every side.
        int corner = (int) dpToPx(builder.activity, builder.cornerRadiusDp);
        ViewGroup.LayoutParams lp = popupLayout.getLayoutParams();
        // Margins are applied only when the layout gives MarginLayoutParams.
        if (lp instanceof  ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)lp).bottomMargin = corner;
            ((ViewGroup.MarginLayoutParams)lp).topMargin = corner;
            ((ViewGroup.MarginLayoutParams)lp).leftMargin = corner;
            ((ViewGroup.MarginLayoutParams)lp).rightMargin = corner;
        }

        TextView titleView = (TextView)dialogView.findViewById(ResourceIds.multiChoiceTitle);
        if (CommonUtils.isEmpty(builder.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(builder.title);
        }

        TextView messageView = (TextView)dialogView.findViewById(ResourceIds.multiChoiceMessage);
        if (CommonUtils.isEmpty(builder.message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(builder.message);
        }

        // Shared by the adapter's item listeners and the cancel listener below.
        final boolean[] performedAction = new boolean[] { false };

        ListView listView = (ListView)dialogView.findViewById(ResourceIds.multiChoiceList);
        // No divider; rows are spaced by their own margins.
        listView.setDividerHeight(0);

        listView.setAdapter(new ChoiceAdapter(builder.activity, android.R.layout.simple_list_item_1, builder.items, builder,
                performedAction, dialog));

        // Logs a cancel with the source id action as target, but only when no item action ran.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (performedAction[0]) return;

                ActionContext context = TrackingDispatcher.getContextInfo(builder.activity);
                TrackingDispatcher.logContextWithTarget(builder.activity, context, TrackingDispatcher.getSourceId());
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    public static int getPrefInt(Context context, String prefs, String key, int defVal) {
        SharedPreferences settings = getPrefs(context, prefs);
        return settings.getInt(key, defVal);
    }

    public static void showInputDialog(Activity activity, String hint, final ResultCallback callback) {
        final AlertBuilder builder = new AlertBuilder(activity);

        // Numbers only; the callback receives a Long.
        builder.setInputType(InputType.TYPE_CLASS_NUMBER);

        builder.setCancelText(android.R.string.cancel);

        builder.setPositiveText(android.R.string.ok);

        if (!CommonUtils.isEmpty(hint)) builder.setInputHint(hint);

        builder.setInputCallback(new NullableResultCallback() {
            public void handleText(String text) {
                try {
                    // Empty or non-numeric text, or a value outside long range, throws
                    // NumberFormatException; it is printed and callback is not called. "42" gives
                    // 42L.
                    callback.result(Long.parseLong(text));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void result(Object result) {
                handleText((String) result);
            }
        });

        showAlertDialog(builder);
    }

    public static Long getPrefLong(Context context, String prefs, String key, Long defVal) {
        SharedPreferences settings = getPrefs(context, prefs);
        // defVal is unboxed for getLong, so it must not be null.
        return settings.getLong(key, defVal);
    }

    public static void showAlertDialog(final AlertBuilder builder) {
        builder.activity.runOnUiThread(new Runnable() {
            public void run() {
                // Checked on the UI thread when the build runs, since the activity may start
                // finishing between the post and the run.
                if (builder.activity.isFinishing()) return;
                buildAlertDialog(builder.activity, builder);
            }
        });
    }

    public static boolean isDescendantOf(View child, View parent) {
        // Strict: a view is not its own descendant, and null on either side gives false.
        if (child == null || parent == null) return false;

        ViewParent curr = child.getParent();
        while (curr != null) {
            if (curr == parent) return true;

            curr = curr.getParent();
        }

        return false;
    }

    public static String getPrefString(Context context, String prefs, String key, String defVal) {
        SharedPreferences settings = getPrefs(context, prefs);
        return settings.getString(key, defVal);
    }

    private static void buildAlertDialog(final Activity activity, final AlertBuilder builder) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        dialog.setCancelable(builder.cancelable);

        final View dialogView = activity.getLayoutInflater().inflate(LayoutIds.alertDialog, null);

        RETintableRatingBar stars = (RETintableRatingBar)dialogView.findViewById(R.id.alertStars);
        // When visible, the stars always show a full rating.
        stars.setRatingPercent(100);
        stars.setVisibility(builder.showStars ? View.VISIBLE : View.GONE);

        // useAlternateTitle picks which title view is filled; the other is left as the layout
        // defines it.
        TextView title = (TextView)dialogView.findViewById(builder.useAlternateTitle ? ResourceIds.alternateTitle : ResourceIds.title);
        if (CommonUtils.isEmpty(builder.title)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(builder.title);
            title.setGravity(builder.centeredText ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        RETextView message = (RETextView)dialogView.findViewById(ResourceIds.message);
        // The message is hidden when null or when its text is empty.
        if (builder.message == null || CommonUtils.isEmpty(builder.message.toString())) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);

            // Linkify marks web and e-mail addresses as links and LinkMovementMethod makes taps on
            // them work; without linkify, auto links are turned off explicitly.
            if (builder.linkifyMessage) {
                message.setMovementMethod(LinkMovementMethod.getInstance());
                message.setHandleLinkClickAnalytics(false);

                message.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                message.setLinksClickable(true);
            } else {
                message.setAutoLinkMask(0);
                message.setLinksClickable(false);
            }

            message.setText(builder.message);
            message.setGravity(builder.centeredText ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        final EditText inputField = (EditText)dialogView.findViewById(ResourceIds.inputField);
        // The input field shows when either an input type or an input callback is set.
        if (builder.inputType == null && builder.inputCallback == null) {
            inputField.setVisibility(View.GONE);
        } else {
            if (builder.inputType == null) {
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            } else {
                inputField.setInputType(builder.inputType);
            }

            inputField.setText(builder.inputText);
            inputField.setHint(builder.inputHint);
        }

        // Tracking defaults when no action was set: campaign id for positive, medium id for
        // neutral, source id for cancel.
        Action positiveAction = builder.positiveAction != null ? builder.positiveAction : TrackingDispatcher.getCampaignId();
        Action neutralAction = builder.neutralAction != null ? builder.neutralAction : TrackingDispatcher.getMediumId();
        Action cancelAction = builder.cancelAction != null ? builder.cancelAction : TrackingDispatcher.getSourceId();

        final boolean[] performedAction = new boolean[] { false };

        // Cancel, neutral, then positive are configured in the layout's order; reorderButtons
        // moves them afterwards.
        configureButton(activity, dialog, dialogView, performedAction, ResourceIds.cancelButton, builder.cancelText, builder.cancelStyle,
                builder, cancelAction, builder.cancelRunnable);

        configureButton(activity, dialog, dialogView, performedAction, ResourceIds.neutralButton, builder.neutralText, builder.neutralStyle,
                builder, neutralAction, builder.neutralRunnable);

        // The wrapped runnable first runs positiveRunnable, then passes the field's text, read at
        // click time, to inputCallback.
        configureButton(activity, dialog, dialogView, performedAction, ResourceIds.positiveButton, builder.positiveText, builder.positiveStyle,
            builder, positiveAction, new Runnable() {
                @Override
                public void run() {
                    if (builder.positiveRunnable != null) builder.positiveRunnable.run();

                    if (builder.inputCallback != null) builder.inputCallback.result(inputField.getText().toString());
                }
            }
        );

        LinearLayout buttonLayout = (LinearLayout) dialogView.findViewById(ResourceIds.buttonLayout);
        // Reordering comes after configuration, so the buttons already have their text, styles and
        // listeners when moved.
        reorderButtons(buttonLayout, builder);

        ViewGroup.LayoutParams lp = buttonLayout.getLayoutParams();
        // Row width follows fullWidthButtons; the row and each child are forced to wrap their
        // content in height.
        lp.width = builder.fullWidthButtons ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        buttonLayout.setLayoutParams(lp);

        for (int i = 0;i < buttonLayout.getChildCount();i++) {
            View view = buttonLayout.getChildAt(i);

            lp = view.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(lp);
        }

        // Only switches to vertical; false keeps the layout's orientation.
        if (builder.verticalButtons) {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
        }

        setupScrollButton(activity, builder, dialogView);

        final Action cancelTarget = cancelAction;

        // Back key or outside touch, when allowed, land here. The runnable and the cancel log run
        // only if no button was clicked, so cancelRunnable runs once whether the user cancels by
        // button or by back.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (performedAction[0]) return;

                if (builder.cancelRunnable != null) builder.cancelRunnable.run();

                ActionContext contextInfo = TrackingDispatcher.getContextInfo(activity);
                TrackingDispatcher.logContextWithTarget(activity, contextInfo, cancelTarget);
            }
        });

        // Once shown, the input field takes focus, the keyboard opens and the cursor goes to the
        // end of any preset text.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                focusAndFill(activity, inputField);
            }
        });

        // Runs however the dialog closes: the keyboard is hidden first, then dismissRunnable runs.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard(activity, inputField);

                if (builder.dismissRunnable != null) builder.dismissRunnable.run();
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    public static void clearCookies(Context context) {
        // Removes every cookie with no completion callback, then flush writes the store.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    private static SharedPreferences getPrefs(Context context, String prefs) {
        SharedPreferences settings;
        // MODE_PRIVATE keeps the file readable only by this app.
        settings = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        return settings;
    }

    public static void toastOnUiThreadById(final Activity activity, final int textToFetch) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Short-duration counterpart of toastOnUiThread.
                showToastById(activity.getApplicationContext(), textToFetch);
            }
        });
    }

    /**
     * Walks the whole subtree depth-first, un-pressing each view and resetting any
     * TouchFeedbackDrawable ripple.
     */
    public static void releaseDrawables(View view) {
        if (view == null) return;

        if (view.isPressed()) view.setPressed(false);

        Drawable bg = view.getBackground();
        if (bg instanceof TouchFeedbackDrawable) {
            ((TouchFeedbackDrawable) bg).resetRipple();
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;

            for (int i = 0;i < group.getChildCount();i++) {
                View child = group.getChildAt(i);
                releaseDrawables(child);
            }
        }
    }

    /**
     * Palette read from the first context passed in and kept; later calls return the same array.
     */
    private static int[] colorCache = null;
    private static int[] getColorArray(Context context) {
        if (colorCache != null) return colorCache;

        Resources res = context.getResources();

        TypedArray colors = res.obtainTypedArray(ArrayIds.colorPalette);
        colorCache = new int[colors.length()];

        for (int i = 0;i < colors.length();i++) {
            // An entry that isn't a colour resolves to 0, fully transparent.
            colorCache[i] = colors.getColor(i, 0);
        }

        // A TypedArray must be recycled once read.
        colors.recycle();

        return colorCache;
    }

    public static void toastOnUiThreadText(final Activity activity, final CharSequence text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the activity context and the short duration.
                Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static void clipRoundRect(Context context, Canvas canvas, float radius) {
       clipRoundRect(context, canvas, radius, 0);
    }

    /**
     * Counts above 9 show as "9+"; 0 to 9 and negatives are printed as they are.
     */
    public static String formatBadgeCount(int count) {
        String txt;
        if (count > 9) {
            txt = "9+";
        } else {
            txt = Integer.toString(count);
        }
        return txt;
    }

    public static void showToastById(Context context, int textToFetch) {
        CharSequence text = context.getText(textToFetch);
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void clipRoundRect(Context context, Canvas canvas, float radius, float strokeWidth) {
        float width = UiUtils.getClipWidth(canvas);
        float height = UiUtils.getClipHeight(canvas);
        // Nothing is clipped when the clip is empty.
        if (width <= 0 || height <= 0) return;

        float minDim = Math.min(width, height);
        // The radius is clamped to between 0 and half the smaller side: a 100x60 clip with radius
        // 40 uses 30.
        if (radius < 0) radius = 0f;
        else radius = Math.min(radius, minDim /2);

        float minStroke = 0f;
        // On API 24 exactly, the stroke is at least 1dp.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            minStroke = UiUtils.dpToPx(context, 1);
        }
        // The stroke is clamped between minStroke and the smaller side minus the radius. For the
        // 100x60 clip with radius 30, a stroke of 5 stays 5, a stroke of 50 becomes 30, and a
        // negative stroke becomes minStroke.
        float maxStroke = Math.max(minStroke, minDim - radius);

        if (strokeWidth < 0 || strokeWidth < minStroke) strokeWidth = Math.min(minStroke, maxStroke);
        else strokeWidth = Math.min(maxStroke, strokeWidth);

        Path path = new Path();

        // The path runs clockwise from the top left, inset by the stroke on every side, with a
        // quarter arc in a square of twice the radius at each corner.
        path.moveTo(radius + strokeWidth, strokeWidth);//top left

        path.lineTo(width - radius - strokeWidth, strokeWidth);//top right
        path.arcTo(new RectF(width - radius*2 - strokeWidth, strokeWidth, width - strokeWidth, radius*2 + strokeWidth), 270, 90);//top right arc

        path.lineTo(width - strokeWidth, height - radius - strokeWidth);//bottom right
        path.arcTo(new RectF(width - radius*2 - strokeWidth, height - radius*2 - strokeWidth, width - strokeWidth, height - strokeWidth), 0, 90);//bottom right arc

        path.lineTo(radius + strokeWidth, height - strokeWidth); //bottom left
        path.arcTo(new RectF(strokeWidth, height - radius*2 - strokeWidth, radius*2 + strokeWidth, height - strokeWidth), 90, 90);//bottom left arc

        path.lineTo(strokeWidth, radius + strokeWidth); //top left
        path.arcTo(new RectF(strokeWidth, strokeWidth, radius*2 + strokeWidth, radius*2 + strokeWidth), 180, 90);//top left arc

        path.close();

        // The clip is intersected with the rounded rectangle, so later drawing outside it is
        // dropped.
        canvas.clipPath(path);
    }

    private static View findDescendantOfClasses(View root, List<Class<?>> classes) {
        // Depth-first pre-order: a node is tested before its children, and subclasses match. The
        // first hit in tree order wins, whichever class it matches.
        Class<?> clazz = root.getClass();

        for (Class<?> check : classes) {
            if (check.isAssignableFrom(clazz)) return root;
        }

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)root;

            for (int i = 0;i < group.getChildCount();i++) {
                View child = group.getChildAt(i);
                View descendant = findDescendantOfClasses(child, classes);
                if (descendant != null) return descendant;
            }
        }

        return null;
    }

    public static void showKeyboard(Context context, View view) {
        if (view == null) return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Focus comes first, since the input method is shown for the focused view.
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }

    public static int setColorAlpha(int color, float alpha) {
        // Alpha is clamped to 0 to 1 and scaled to 0 to 255, rounding down: 0.5 gives 127.
        if (alpha < 0) alpha = 0f;
        else if (alpha > 1) alpha = 1f;

        return Color.argb((int)(255 * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * @return null if not found
     */
    public static View findDescendantOf(View view, Class<?>... classes) {
        List<Class<?>> lst = new ArrayList<>();
        Collections.addAll(lst, classes);

        return findDescendantOfClasses(view, lst);
    }

    public static void focusAndFill(Context context, EditText view) {
        showKeyboard(context, view);

        // Re-setting the same text lets setTextSafe move the cursor to the end.
        String txt = view.getText().toString();
        setTextSafe(view, txt);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain-text clip with an empty label.
        ClipData clip = ClipData.newPlainText("", text);
        clipboard.setPrimaryClip(clip);
    }

    public static Point getLocationOnScreen(View view){
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    public static void scrollToBottom(View view) {
        // An ancestor that is or extends ScrollView, then ListView, then RecyclerView, tried in
        // that order.
        View parent = UiUtils.findFirstParent(view, false, ScrollView.class, ListView.class, RecyclerView.class);
        if (!(parent instanceof ViewGroup)) return;

        ViewGroup scrollViewGroup = (ViewGroup)parent;
        View lastButton = scrollViewGroup.getChildAt(scrollViewGroup.getChildCount() - 1);
        // The amount is the last child's bottom plus the container's bottom padding, used as a
        // relative scroll, which moves at least far enough to reach the end.
        final int bottom = lastButton.getBottom() + scrollViewGroup.getPaddingBottom();

        if (parent instanceof ScrollView) {
            final ScrollView scrollView = (ScrollView)parent;
            // Posted with zero delay so the scroll runs after the work already queued for the
            // view.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollBy(0, bottom);
                }
            }, 0);

        } else if (parent instanceof ListView) {
            final ListView listView = (ListView)parent;
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollBy(0, bottom);
                }
            }, 0);

        } else if (parent instanceof RecyclerView) {
            final RecyclerView recyclerView = (RecyclerView)parent;
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollBy(0, bottom);
                }
            }, 0);
        }
    }

    public enum MultiChoiceStyle {
        MULTI_CHOICE_DIALOG_STYLE_CENTERED, MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_TOP_RIGHT, MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM
    }

    public static Bitmap createBadgeBitmap(Context context, int count, int fillColor) {
        // Square ARGB_8888 bitmap of badgeSize, with a ring of badgeStroke width in the
        // badgeStroke colour.
        int dim = context.getResources().getDimensionPixelSize(DimenIds.badgeSize);
        int stroke = context.getResources().getDimensionPixelSize(DimenIds.badgeStroke);
        int strokeColor = getColor(context, ColorIds.badgeStroke);

        Bitmap bmp = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        drawBadgeCircle(context, canvas, dim, stroke, fillColor, strokeColor, count);

        return bmp;
    }

    public static String getCookieValue(String url, String cookie) {
        // A blank name returns null without reading the cookie store.
        if (CommonUtils.isBlank(cookie)) return null;

        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);

        if (CommonUtils.isBlank(cookies)) return null;

        // Cookies arrive as "a=1; b=2". Each pair is split on "=" and skipped unless it gives
        // exactly two parts, so "a=" and values holding "=" are never returned. Looking up "b"
        // here returns "2".
        String[] c = cookies.split(";");
        for (String kvPairs : c) {
            if (CommonUtils.isBlank(kvPairs)) continue;

            String[] keyValue = kvPairs.split("=");
            if (keyValue.length != 2) continue;

            String key = keyValue[0];
            String value = keyValue[1];

            if (key == null || value == null) continue;

            key = key.trim();
            value = value.trim();

            keyValue[0] = key;
            keyValue[1] = value;

            if (CommonUtils.isBlank(keyValue[0])) continue;

            if (keyValue[0].equals(cookie)) return keyValue[1];
        }

        return null;
    }

    public static void cancelTouches(ViewGroup root) {
        // A synthetic ACTION_CANCEL at (0,0) is sent through the whole tree, so any press or
        // gesture in progress ends as if cancelled.
        MotionEvent event1 = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0, 0, 0
        );

        root.dispatchTouchEvent(event1);
        // The event is recycled after dispatch and must not be kept.
        event1.recycle();
    }

    private static void drawBadge(Context context, Canvas canvas, int count, int fillColor) {
        // Fixed 32dp badge with a 3dp white ring, drawn from the canvas origin whatever the
        // drawable's bounds.
        drawBadgeCircle(context, canvas, (int) dpToPx(context, 32), (int) dpToPx(context, 3), fillColor, Color.WHITE, count);
    }

    public static Drawable createBadgeDrawable(final Context context, final int count, final int fillColor) {
        // Alpha and colour filter are ignored; opacity is reported as translucent since the area
        // around the circle stays empty.
        return new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                drawBadge(context, canvas, count, fillColor);
            }

            @Override
            public void setAlpha(int alpha) {}

            @Override
            public void setColorFilter(ColorFilter colorFilter) {}

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
    }

    public static boolean isMainThread() {
        // Compares threads, so it can be called from any thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static int pickColor(Context context, String str) {
        int[] colors = getColorArray(context);

        // Null or empty text gets the first palette colour.
        if (CommonUtils.isEmpty(str)) return colors[0];

        int val = 0;
        for (int i = 0;i < str.length();i++) {
            val += str.charAt(i);
        }

        // The sum of character codes modulo the palette size, so the same text always gets the
        // same colour: "ab" is 97+98=195, and with 8 colours that is index 3.
        return colors[val % colors.length];
    }

    // outer circle in strokeColor, inner circle in fillColor, count centered in strokeColor
    private static void drawBadgeCircle(Context context, Canvas canvas, int size, int stroke, int fillColor, int strokeColor, int count) {
        String text = "" + count;

        Paint paint = new TextPaint();
        paint.setTypeface(FontUtils.getBoldTypeface(context));

        // Text size equals the radius. For size 64: radius 32, text size 32 and a baseline at
        // 64*5/7=45 by integer division, centred horizontally by measured width.
        int radius = size / 2;
        float center = radius;
        paint.setTextSize(center);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(strokeColor);
        canvas.drawCircle(center, center, center, paint);

        paint.setColor(fillColor);
        // The fill circle is drawn over the full stroke-coloured one, leaving a ring stroke pixels
        // wide.
        canvas.drawCircle(center, center, radius - stroke, paint);

        int textWidth = (int) paint.measureText(text);
        paint.setColor(strokeColor);
        canvas.drawText(text, (size - textWidth) / 2, size * 5 / 7, paint);
    }

    public static void hideKeyboard(Context context, View view) {
        if (view == null) return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Needs the view's window token, so the view must be attached.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    public static void tintCheckBox(AppCompatCheckBox checkBox, int uncheckedColor, int checkedColor) {
        tintCompoundButton(checkBox, uncheckedColor, checkedColor);
        // Padding is reset after tinting: 4dp left, 16dp right, none vertically.
        setCheckPadding(checkBox);
    }

    public static Drawable getTintedDrawable(Context context, int drawableId, Integer colorId) {
        Resources res = context.getResources();
        Drawable drawable = res.getDrawable(drawableId);

        // colorId is passed to setTint as a colour value, not resolved as a resource. SRC_ATOP
        // keeps the drawable's alpha and paints the colour over its visible pixels.
        if (colorId != null) {
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
            DrawableCompat.setTint(drawable, colorId);
        }

        return drawable;
    }

    public static String toHexString(int color) {
        try {
            // Alpha is masked off: 0x80336699 gives "336699".
            return String.format("%06X", (0xFFFFFF & color));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "FFFFFF";
    }

    public static void tintRadioButton(AppCompatRadioButton radioButton, int uncheckedColor, int checkedColor) {
        tintCompoundButton(radioButton, uncheckedColor, checkedColor);
        setCheckPadding(radioButton);
    }

    public static void makeClickable(View view) {
        // An empty click listener makes the view clickable, so it consumes touches that would
        // otherwise reach views behind it; it is also given Importance.NO for accessibility.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        AccessibilityHelper.setImportance(view, AccessibilityHelper.Importance.NO);
    }

    private static boolean isSdkInRange(int min, int max) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Both bounds are inclusive.
        return sdkInt >= min && sdkInt <= max;
    }

    private static void setCheckPadding(CompoundButton button) {
        button.setPadding(Math.round(dpToPx(button.getContext(), 4)), 0, Math.round(dpToPx(button.getContext(), 16)), 0);
    }

    public static StyledArrayAdapter createSpinnerAdapter(final Context context, Object[] lst) {
        return new StyledArrayAdapter(context, android.R.layout.simple_spinner_item, lst) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                // Dropdown rows get the list-item minimum height and centred text; the closed
                // spinner view is left as the base adapter builds it.
                view.setMinimumHeight(context.getResources().getDimensionPixelSize(DimenIds.listItemMinHeight));

                if (view instanceof TextView) {
                    ((TextView)view).setGravity(Gravity.CENTER);
                }

                return view;
            }
        };
    }

    private static boolean isSamsungOldAndroid() {
        // The manufacturer match ignores case; the SDK range is API 21 to 22 inclusive.
        return Build.MANUFACTURER.equalsIgnoreCase("samsung") && isSdkInRange(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    private static void tintCompoundButton(TintableCompoundButton button, int uncheckedColor, int checkedColor) {
        // Same state order as tintSwitch: unchecked first, then checked.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        int[] colors = new int[]{ uncheckedColor, checkedColor };

        try {
            // Failures are printed and the old tint stays.
            button.setSupportButtonTintList(new ColorStateList(states, colors));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static float dpToPx(Context context, float dps) {
        Resources r = context.getResources();
        // 16dp at density 2.75 gives 44px; the float result is rounded or truncated by callers as
        // they need.
        return dpToPxRes(r, dps);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return false;

        boolean gpsEnabled = false;
        boolean networkEnabled = false;

        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Throwable ignored) {}

        try {
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Throwable ignored) {}

        // True if GPS or network location is on; a provider check that throws counts as off.
        return gpsEnabled || networkEnabled;
    }

    public static SpannableString makeLinkSpan(Context context, String text, int start, int end, ClickableSpan clickableSpan) {
        SpannableString ss = new SpannableString(text);
        // Spans are set only when 0 <= start < end < length; a range ending exactly at the text
        // end, such as 4 to 8 on "Tap here", leaves the text plain.
        if (start >= 0 && start < ss.length() && end > start && end < ss.length()) {
            ForegroundColorSpan color = new ForegroundColorSpan(ThemeColors.getAccentColor(context));
            UnderlineSpan underline = new UnderlineSpan();
            // Accent colour, underline and the click span share one range.
            ss.setSpan(color, start, end, Spanned.SPAN_COMPOSING);
            ss.setSpan(underline, start, end, Spanned.SPAN_COMPOSING);
            ss.setSpan(clickableSpan, start, end, Spanned.SPAN_COMPOSING);
        }
        return ss;
    }

    public static float dpToPxRes(Resources r, float dps) {
        // px = dp times the display density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics());
    }

    public static boolean textOverflowsBox(TextPaint textPaint, float startX, float startY, float endX, float endY, String text) {
        if (CommonUtils.isEmpty(text)) return false;

        float actualHeight = endY - startY;

        // Laid out at the box width, centred, with no extra line spacing.
        StaticLayout layout = new StaticLayout(text, textPaint, (int)Math.abs(endX - startX), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        int lineCount = layout.getLineCount();
        int linesInView = lineCount - 1;
        for (int i = 0; i < lineCount; i++) {
            int lineBottom = layout.getLineBottom(i);
            if (lineBottom > actualHeight) {
                linesInView = i - 1;
                break;
            }
        }

        // Not even the first line fits.
        if (linesInView < 0) {
            return true;
        }

        int strLen;
        try {
            strLen = layout.getLineEnd(linesInView);
        } catch (Throwable ignored) {
            strLen = text.length();
        }

        strLen = Math.max(0, strLen);
        // Overflows when the last fitting line ends before the text does; in the example, text
        // needing three lines overflows.
        return text.length() - strLen != 0;
    }

    public static void setBadgeTextOnUiThread(Activity activity, final TextView badgeView, final int cnt) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Posted so any thread can update the badge.
                setBadgeText(badgeView, cnt);
            }
        });
    }

    public static void clearFullscreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // Uses the active network info; false when there is no active network.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void setBadgeText(TextView badgeView, int cnt) {
        if (badgeView == null) return;

        try {
            // Zero hides the badge but keeps its space; any other count is shown through
            // formatBadgeCount.
            if (cnt == 0) {
                badgeView.setVisibility(View.INVISIBLE);
            } else {
                badgeView.setVisibility(View.VISIBLE);

                String text = formatBadgeCount(cnt);
                badgeView.setText(text);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network[] networks = connManager.getAllNetworks();
        // Scans every network and returns true at the first connected Wi-Fi one.
        for (Network network : networks) {
            NetworkInfo networkInfo = connManager.getNetworkInfo(network);
            if (networkInfo == null) continue;

            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI &&
                networkInfo.isConnected()
            ) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param exactClass if true, class must match exactly; otherwise, classes that implement clazz will match too
     */
    private static boolean matchesClass(Class<?> clazz, Class<?> check, boolean exactClass) {
        // Exact mode compares class objects; otherwise clazz may be a superclass or interface of
        // check.
        if (exactClass) {
            return clazz.equals(check);
        } else {
            return clazz.isAssignableFrom(check);
        }
    }

    public static void drawEllipsizedText(Canvas canvas, TextPaint textPaint, float startX2, float startY2, float endX2, float endY2,
                                          String text) {
        if (CommonUtils.isEmpty(text)) return;

        // The box is moved to the origin for layout, and the canvas is translated back to the box
        // when drawing.
        float startX = 0f;
        float startY = 0f;
        float endX = endX2 - startX2;
        float endY = endY2 - startY2;
        float actualHeight = endY - startY;

        StaticLayout layout = new StaticLayout(text, textPaint, (int)Math.abs(endX - startX), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        int lineCount = layout.getLineCount();
        int linesInView = lineCount - 1;
        for (int i = 0; i < lineCount; i++) {
            int lineBottom = layout.getLineBottom(i);
            if (lineBottom > actualHeight) {
                linesInView = i - 1;
                break;
            }
        }

        if (linesInView < 0) { //there was nothing to ellipsize
            return;
        }

        int strLen;
        try {
            strLen = layout.getLineEnd(linesInView);
        } catch (Throwable ignored) {
            strLen = text.length();
        }

        String visibleText = text.substring(0, Math.max(0, strLen));
        // Fewer than 3 visible characters draws nothing.
        if (visibleText.length() < 3) return;

        String ellipsized;
        // When cut, the last three visible characters become "...": 20 visible of 50 draws the
        // first 17 plus "...". Text that fits is drawn unchanged.
        if (visibleText.length() < text.length()) {
            ellipsized = visibleText.substring(0, Math.max(0, visibleText.length() - 3)) + "...";
        } else {
            ellipsized = visibleText;
        }
        layout = new StaticLayout(ellipsized, textPaint, (int)Math.abs(endX - startX), Layout.Alignment.ALIGN_CENTER, 1, 0, false);

        // save and restore keep the translation from reaching later drawing.
        canvas.save();
        canvas.translate(startX2, startY2);
        layout.draw(canvas);
        canvas.restore();
    }

    public static void removeFragment(FragmentActivity activity, Fragment fragment) {
        // Skipped for a finishing activity or a null fragment.
        if (activity.isFinishing()) return;

        if (fragment == null) return;

        try {
            FragmentManager fsm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fsm.beginTransaction();
            transaction.remove(fragment);
            // commitAllowingStateLoss lets the removal go ahead after state was saved;
            // executePendingTransactions applies it before returning. Errors are printed.
            transaction.commitAllowingStateLoss();
            fsm.executePendingTransactions();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);

        // Measured with no constraints, so the view takes its natural size, then laid out at the
        // origin.
        int measureSpecW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measureSpecH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(measureSpecW, measureSpecH);

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache(true);
        // A copy of the cache is taken before caching is turned off.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return bitmap;
    }

    public static void setFullscreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void openAppSettings(Activity activity, String packageName) {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + packageName));

        try {
            activity.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void runOnUiThreadAndWait(final Activity activity) {
        // On the main thread there is nothing to wait for, and waiting there would block the
        // thread that must run the posted task.
        if (UiUtils.isMainThread()) return; //do not create new objects, just exit

        final Object lock = new Object();

        // The lock is held while posting, so the posted block can't notify before this thread
        // gives up the monitor, which happens when waitOn waits on the lock. Returns once the UI
        // thread has run the tasks queued before the post.
        synchronized (lock) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            });

            CommonUtils.waitOn(lock);
        }
    }

    public static Context setLocale(Context context, String locale) {
        if (context == null || locale == null) return context;

        // Expects "language-COUNTRY", such as "pt-BR"; anything else returns the context
        // unchanged.
        String[] split = locale.split("-");
        if (split.length != 2) return context;

        String lang = split[0];
        String country = split[1];

        if (CommonUtils.isEmpty(lang) || CommonUtils.isEmpty(country)) return context;

        Locale loc = new Locale(lang, country);

        Locale[] locales = Locale.getAvailableLocales();
        boolean match = false;
        // The language and country pair must be one of the JVM's available locales, or nothing
        // changes.
        for (Locale l : locales) {
            if (CommonUtils.areEqual(l, loc)) {
                match = true;
                break;
            }
        }

        if (!match) return context;

        // Only the language is applied: "pt-BR" sets plain "pt". The process-wide default locale
        // changes too.
        loc = new Locale(lang);
        Locale.setDefault(loc);

        Resources resources = context.getResources();
        Configuration conf = resources.getConfiguration();

        // API 24 and up return a new configuration context that the caller must use; older
        // versions change the resources in place and return the same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conf.setLocale(loc);
            conf.setLayoutDirection(loc);
            return context.createConfigurationContext(conf);

        } else {
            conf.locale = loc;
            conf.setLayoutDirection(loc);
            resources.updateConfiguration(conf, resources.getDisplayMetrics());
            return context;
        }
    }

    public static void openLocationSettings(Context context) {
        try {
            // Started from a plain Context; failures are printed.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setPrefBoolean(Context context, String prefs, String key, boolean val) {
        SharedPreferences settings = getPrefs(context, prefs);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(key, val);

        editor.commit();
    }

    public static Spanned fromHtml(String str) {
        // Single-argument form with the default flags.
        return Html.fromHtml(str);
    }

    public static Integer parseColor(String color) {
        // Null when empty or not parseable.
        return parseColorOr(color, null);
    }

    public static void setPrefInt(Context context, String prefs, String key, int val) {
        SharedPreferences settings = getPrefs(context, prefs);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt(key, val);

        editor.commit();
    }

    public static int generateViewId() {
        // Delegates to the platform generator, whose ids don't clash with build-time resource ids.
        return View.generateViewId();
    }

    public static Integer parseColorOr(String color, Integer defaultColor) {
        if (!CommonUtils.isEmpty(color)) {
            try {
                // A missing '#' is added, so "ff0000" and "#ff0000" both parse; named colours like
                // "red" become "#red" and fall back to the default.
                if (!color.startsWith("#")) color = "#" + color;
                return Color.parseColor(color);
            } catch (Throwable e) {
                return defaultColor;
            }

        } else {
            return defaultColor;
        }
    }

    public static void setPrefLong(Context context, String prefs, String key, long val) {
        SharedPreferences settings = getPrefs(context, prefs);
        SharedPreferences.Editor editor = settings.edit();

        editor.putLong(key, val);

        editor.commit();
    }
}
