package app.accessibility;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.json.CommonUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A utility class for implementing accessibility features in the app
 */
public abstract class AccessibilityHelper {
    /**
     * False until updateEnabled runs; most helpers below do nothing while it is false.
     */
    private static boolean enabled;

    public enum Importance {AUTO, YES, NO, NO_HIDE_DESCENDANTS}

    // Public accessors for some of the most common accessibilities features in the SDK

    /**
     * Sets an explicit view traversal order for Accessibility (like "swipe right").
     * Must be called after all views are created.
     */
    public static void setTraversalOrderByIds (final View containerView, final int... ids) {
        // Fewer than two ids give no order to set. Ids not found yield null views, which the list
        // step drops.
        if (containerView == null || ! enabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 || ids.length < 2)
            return;

        final List<View> views = new ArrayList<>();
        for (final int id : ids) {
            views.add(containerView.findViewById(id));
        }
        setTraversalOrderForList(views);
    }

    /** Sets an explicit view traversal order for Accessibility (like "swipe right")  */
    public static void setTraversalOrderForList (final List<View> views) {
        if (views == null || ! enabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
            return;

        // Only visible non-null views are linked, so hidden views are skipped and their neighbours
        // point at each other.
        final List<View> tmp = new ArrayList<>();
        for (final View view : views) {
            if (view != null && view.getVisibility() == View.VISIBLE) {
                tmp.add(view);
            }
        }

        for (int i = 0; i < tmp.size(); ++ i) {
            final View prevItem = i == 0 ? null : tmp.get(i - 1);
            final View currentItem = tmp.get(i);
            final View nextItem = i + 1 < tmp.size() ? tmp.get(i + 1) : null;

            // List views get plain traversal ids and keep any delegate they already carry. NO_ID
            // clears the link at either end.
            if (currentItem instanceof RecyclerView || currentItem instanceof ListView) {
                currentItem.setAccessibilityTraversalAfter(prevItem == null ? View.NO_ID : prevItem.getId());
                currentItem.setAccessibilityTraversalBefore(nextItem == null ? View.NO_ID : nextItem.getId());

            } else {
                // Replaces any existing delegate. Neighbours are fixed when this runs, so a later
                // change in visibility needs another call.
                ViewCompat.setAccessibilityDelegate(currentItem, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo (final View view, final AccessibilityNodeInfoCompat nodeInfo) {
                        super.onInitializeAccessibilityNodeInfo(view, nodeInfo);

                        if (prevItem != null) {
                            nodeInfo.setTraversalAfter(prevItem);
                        }
                        if (nextItem != null) {
                            nodeInfo.setTraversalBefore(nextItem);
                        }
                    }
                });
            }
        }
    }

    /** Sets an explicit view traversal order for Accessibility (like "swipe right") */
    public static void setTraversalOrderForViews (final View... views) {
        if (views == null || ! enabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
            return;

        setTraversalOrderForList(new ArrayList<>(Arrays.asList(views)));
    }

    /** Requests accessibility focus of the given view */
    public static void requestAccessibilityFocus (final View view) {
        requestAccessibilityFocusWithFlag(view, false);
    }

    // While retries are requested, tries again every 100 ms until the view holds accessibility focus
    private static void requestAccessibilityFocusDelayed (final View view, final int delayNum) {
        if (view == null || ! enabled || view.isAccessibilityFocused()) // make sure the requested focus is not already on the view
            return;

        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

        if (delayNum > 0) {
            view.postDelayed(new Runnable() {
                @Override public void run () {
                    requestAccessibilityFocusDelayed(view, delayNum - 1);
                }
            }, 100L);
        }
    }

    public static void requestAccessibilityFocusWithFlag (final View view, final boolean isDelayed) {
        final int delayNum = isDelayed ? 20 : 0; // a positive value enables the retries

        requestAccessibilityFocusDelayed(view, delayNum);
    }

    /** Maps an {@link Importance} to the matching {@code View.IMPORTANT_FOR_ACCESSIBILITY_*} value */
    private static int toImportantForAccessibility (final Importance importance) {
        // AUTO and null both map to IMPORTANT_FOR_ACCESSIBILITY_AUTO.
        return importance == Importance.YES ? View.IMPORTANT_FOR_ACCESSIBILITY_YES :
               importance == Importance.NO ? View.IMPORTANT_FOR_ACCESSIBILITY_NO :
               importance == Importance.NO_HIDE_DESCENDANTS ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS :
               View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;
    }

    // Other helpers

    // Returns the user's font scale rounded to six decimals, or 1.0 if it cannot be read
    public static double getFontScale (final Context context) {
        try {
            // new BigDecimal takes the float's exact binary value, e.g. 1.15f is
            // 1.14999997615814208984375, which rounds to 1.15. Any failure, including a null
            // context, yields 1.0.
            return new BigDecimal(context.getResources().getConfiguration().fontScale).
                setScale(6, RoundingMode.HALF_UP).doubleValue();
        } catch (final Throwable t) {
            return 1.0;
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void updateEnabled (final Context context) {
        final AccessibilityManager manager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Without a manager the previous value is kept.
        if (manager == null)
            return;
        // Requires touch exploration as well, so the helpers act only while a screen reader is
        // exploring by touch.
        enabled = manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    // Sets the content description for this view from a string resource
    public static void setContentDescriptionRes (final View view, final int resId) {
        if (view == null)
            return;
        view.setContentDescription(view.getContext().getString(resId));
    }

    // Sets the content description to be read by screen readers, or an empty one when the text is empty
    public static void setContentDescriptionText (final View view, final String text) {
        if (view == null)
            return;
        // Text that CommonUtils.isEmpty accepts is set as an empty description rather than passed
        // through.
        if (CommonUtils.isEmpty(text)) {
            view.setContentDescription("");
        } else {
            view.setContentDescription(text);
        }
    }

    public static void setImportance (final View view, final Importance importance) {
        // A null view is ignored.
        if (view == null || ! enabled)
            return;

        view.setImportantForAccessibility(toImportantForAccessibility(importance));
    }

    public static void setImportanceForViews (final Importance importance, final View... views) {
        if (! enabled)
            return;

        for (final View view : views) {
            setImportance(view, importance);
        }
    }

    // Announces a message to screen reader users
    public static void announce (final Context context, final String message) {
        if (CommonUtils.isBlank(message) || ! enabled)
            return;

        final Object service = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Checks the live manager state too, since the cached flag can be stale.
        if (! (service instanceof AccessibilityManager) || ! ((AccessibilityManager)service).isEnabled())
            return;

        final AccessibilityManager accessibilityManager = (AccessibilityManager)service;

        // The event carries only the type and message text; nothing is set on a source view.
        final AccessibilityEvent event = AccessibilityEvent.obtain();

        event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(message);
        accessibilityManager.sendAccessibilityEvent(event);
    }
}
