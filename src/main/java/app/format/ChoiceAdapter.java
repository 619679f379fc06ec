/*
 * Builds the button rows of the multi-choice dialog: each list entry becomes a full-width REButton
 * inside a LinearLayout, coloured by the item's style, whose click goes to ItemClickListener.
 * buildMultiChoiceDialog hands in the builder, the one-element performedAction flag and the
 * dialog. They are passed on to every row's listener, so a tapped item can mark the dialog as
 * handled and close it.
 */
package app.format;
import app.resources2.ColorIds;
import app.resources2.DimenIds;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.jalladex.androidutils.view.uicomponents.REButton;

import java.util.List;

import app.drawable.TouchFeedbackDrawable;
import app.listing.StyledArrayAdapter;
import app.theme.ThemeColors;

class ChoiceAdapter extends StyledArrayAdapter {
    final UiUtils.MultiChoiceBuilder builder;
    /**
     * Single-element array shared with the dialog's cancel listener; ItemClickListener sets it so
     * that listener skips its cancel tracking.
     */
    final boolean[] performedAction;
    final AlertDialog dialog;

    ChoiceAdapter(Context context, int textViewResourceId, List objects,
                  UiUtils.MultiChoiceBuilder builder, boolean[] performedAction, AlertDialog dialog) {
        super(context, textViewResourceId, objects);
        this.builder = builder;
        this.performedAction = performedAction;
        this.dialog = dialog;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        UiUtils.MultiChoiceItem item = (UiUtils.MultiChoiceItem)getItem(position);

        ViewGroup container;
        REButton button;
        // Styling runs only when a new row is built; a recycled row keeps the colours and
        // background it got when it was created, and only its text and listener are refreshed
        // below.
        if (convertView == null) {
            container = new LinearLayout(builder.activity);

            button = new REButton(builder.activity);

            button.setMinimumHeight(builder.activity.getResources().getDimensionPixelSize(DimenIds.listItemMinHeight));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            button.setTypeface(FontUtils.getMediumTypeface(builder.activity));

            int accentColor = ThemeColors.getAccentColor(builder.activity);

            // The item's style picks the text colour and the kind of touch-feedback drawable built
            // for the button, with the accent, white or red colours set as its fill and stroke.
            if (item.itemStyle == UiUtils.ItemStyle.LIGHT_ROUNDED) {
                button.setTextColor(accentColor);

                TouchFeedbackDrawable d = TouchFeedbackDrawable.createOutlined(button, true, Color.WHITE, UiUtils.getColor(builder.activity, ColorIds.touchFeedback));
                d.setStrokeColor(accentColor);

            } else if (item.itemStyle == UiUtils.ItemStyle.DARK_ROUNDED) {
                button.setTextColor(Color.WHITE);

                TouchFeedbackDrawable d = TouchFeedbackDrawable.createUnbounded(button, true, accentColor, UiUtils.getColor(builder.activity, ColorIds.touchFeedback));
                d.setStrokeColor(Color.TRANSPARENT);
            } else if (item.itemStyle == UiUtils.ItemStyle.LIGHT_RED_ROUNDED) {
                int redAccent = UiUtils.getColor(builder.activity, ColorIds.red);
                button.setTextColor(redAccent);

                TouchFeedbackDrawable d = TouchFeedbackDrawable.createUnbounded(button, true, Color.WHITE, redAccent);
                d.setStrokeColor(redAccent);

            } else {
                int nonAccentColor = UiUtils.getColor(builder.activity, ColorIds.nonAccentText);

                button.setTextColor(nonAccentColor);

                TouchFeedbackDrawable d = TouchFeedbackDrawable.createFlatOutlined(button, true, Color.WHITE, UiUtils.getColor(builder.activity, ColorIds.touchFeedback));
                d.setStrokeColor(Color.TRANSPARENT);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 16dp side margins and 8dp top and bottom margins; at density 2.0 that is 32px and
            // 16px, cast down to int.
            int margin = (int)UiUtils.dpToPx(builder.activity, 16);
            int verticalMargin = (int)UiUtils.dpToPx(builder.activity, 8);
            params.leftMargin = margin;
            params.rightMargin = margin;
            params.topMargin = verticalMargin;
            params.bottomMargin = verticalMargin;

            container.addView(button, params);
        } else {
            // Relies on the recycled row being one built above, with the button as child 0.
            container = (LinearLayout)convertView;
            button = (REButton)container.getChildAt(0);
        }

        button.setText(item.text);
        // A fresh listener on every bind, since a recycled button may now show a different item.
        button.setOnClickListener(new ItemClickListener(this, item));

        return container;
    }
}
