package app.format;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * How a screen makes room for the soft keyboard.
 */
public abstract class SoftInputModes {

    public enum SoftInputMode {
        /** The window is resized, pushing its content above the keyboard. */
        PUSH_VIEW,
        /** The keyboard overlaps the content; the window pans to keep the focused field in sight. */
        OVERLAP_VIEW
    }

    /**
     * Gives the mode when the view's window is shown.
     */
    public interface ModeProvider {
        SoftInputMode getMode();
    }

    /**
     * Sets the soft input mode of the window that shows the view (a dialog's, say) each time the
     * view is attached to it.
     */
    public static void apply(View view, final ModeProvider provider) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                View root = v.getRootView();
                ViewGroup.LayoutParams lp = root.getLayoutParams();
                if (!(lp instanceof WindowManager.LayoutParams)) return;

                WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) lp;
                int adjust = provider.getMode() == SoftInputMode.PUSH_VIEW ?
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
                windowParams.softInputMode = (windowParams.softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) | adjust;

                WindowManager windowManager = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.updateViewLayout(root, windowParams);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
