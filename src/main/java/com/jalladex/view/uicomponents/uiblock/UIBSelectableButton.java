/*
 * Draws a selectable option from four views: a background button that paints fill and border, a
 * checkbox and a radio button with at most one of them shown carrying the label, and an overlay
 * button that takes the clicks and holds the accessibility description. initView has to run before
 * applyParams. It binds all four views and makes the first three unfocusable, unclickable and
 * hidden from accessibility, which leaves the overlay as the only interactive view. applyParams
 * recolors the drawables from the style and the selection, picks the visible compound button,
 * fills its label and wires the overlay to forward clicks to it.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.RECheckBox;
import com.jalladex.androidutils.view.uicomponents.RERadioButton;

import app.accessibility.AccessibilityHelper;
import app.format.UiUtils;
import app.drawable.TouchFeedbackDrawable;
import app.resources2.ColorIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import app.theme.ThemeColors;
import ui.theme.ViewPadding;

public class UIBSelectableButton extends AbstractUIB<UIBSelectableButton.Params> {
/**
 * CHECKBOX and CHECKBOX_NO_BACKGROUND show the checkbox, and RADIOBUTTON shows the radio button.
 * CHECKBOX_NO_BACKGROUND also drops the fill when selected and drops the border in every state.
 */
public enum UIBSelectableButtonStyle {
   CHECKBOX,
   CHECKBOX_NO_BACKGROUND,
   RADIOBUTTON
}

private REButton backgroundButton;
private RECheckBox checkbox;
private RERadioButton radioButton;
private REButton overlayButton;

public UIBSelectableButton(@NonNull Context context) { super(context); }

@Override
protected int getLayoutResId() { return LayoutIds.uib_selectable_button; }

@Override
protected void initView(View view) {
   backgroundButton = view.findViewById(ResourceIds.uib_selectable_button_background_button);
   backgroundButton.setClickable(false);
   backgroundButton.setFocusable(false);
   AccessibilityHelper.setImportance(backgroundButton, AccessibilityHelper.Importance.NO);
   // 12 dp is converted to pixels and rounded, then applied to top and bottom only, so the
   // horizontal padding from the layout is kept.
   final int verticalPaddings = Math.round(UiUtils.dpToPx(context, 12));
   backgroundButton.setPadding(backgroundButton.getPaddingLeft(), verticalPaddings, backgroundButton.getPaddingRight(), verticalPaddings);

   checkbox = view.findViewById(ResourceIds.uib_selectable_button_checkbox);
   checkbox.setFocusable(false);
   checkbox.setClickable(false);
   AccessibilityHelper.setImportance(checkbox, AccessibilityHelper.Importance.NO);

   radioButton = view.findViewById(ResourceIds.uib_selectable_button_radio_button);
   radioButton.setFocusable(false);
   radioButton.setClickable(false);
   AccessibilityHelper.setImportance(radioButton, AccessibilityHelper.Importance.NO);

   overlayButton = view.findViewById(ResourceIds.uib_selectable_button_overlay_button);
}

@Override
protected void applyParams(@NonNull final Params _params) {
   super.applyParams(_params);
   // Cleared on every apply; the label is shown on the visible compound button instead.
   backgroundButton.setText("");
   final boolean noBackground = _params.selectableButtonStyle == UIBSelectableButtonStyle.CHECKBOX_NO_BACKGROUND;
   final int accentColor = ThemeColors.getBrandingColor(context);
   // Example: a selected RADIOBUTTON gets a branding fill, no stroke, a white ripple, a white
   // radio tint and a white label. When unselected it gets a white fill, a neutral stroke, a dark
   // gray ripple, a neutral tint and the neutral text color.
   final int backgroundColor = _params.selected ? ThemeColors.getBrandingColor(context) : Color.WHITE;
   final int borderAndTextColor = _params.selected ? Color.WHITE : UiUtils.getColor(context, ColorIds.border_neutral);

   Drawable backgroundDrawable = backgroundButton.getBackground();
   if (backgroundDrawable instanceof TouchFeedbackDrawable) {
      TouchFeedbackDrawable buttonDrawable = (TouchFeedbackDrawable) backgroundDrawable;
      buttonDrawable.setFillColor(_params.selected && noBackground ? Color.TRANSPARENT : backgroundColor);
      buttonDrawable.setStrokeColor(_params.selected || noBackground ? Color.TRANSPARENT : UiUtils.getColor(context, ColorIds.border_neutral));
   }

   Drawable overlayDrawable = overlayButton.getBackground();
   if (overlayDrawable instanceof TouchFeedbackDrawable) {
      TouchFeedbackDrawable feedbackDrawable = (TouchFeedbackDrawable) overlayDrawable;
      // The ripple is white only on the filled selected state, where the fill is the branding
      // color, and dark gray otherwise.
      feedbackDrawable.setRippleColor(_params.selected && !noBackground ? Color.WHITE : Color.DKGRAY);
   }

   CompoundButton viewToClick = null;
   // Only RADIOBUTTON enters this branch, and both checkbox styles take the else branch.
   if (_params.selectableButtonStyle != UIBSelectableButtonStyle.CHECKBOX && !noBackground) {
      if (_params.selectableButtonStyle == UIBSelectableButtonStyle.RADIOBUTTON) {
         checkbox.setVisibility(View.GONE);

         radioButton.setChecked(_params.selected);
         UiUtils.tintRadioButton(radioButton, borderAndTextColor, borderAndTextColor);
         radioButton.setVisibility(View.VISIBLE);
         viewToClick = radioButton;
      } else {
         checkbox.setVisibility(View.GONE);
         radioButton.setVisibility(View.GONE);
      }
   } else {
      checkbox.setChecked(_params.selected);
      // A selected CHECKBOX_NO_BACKGROUND has no branding fill behind it, so its checkbox is
      // tinted with the accent color. Every other case uses the same border and text color as the
      // radio button.
      UiUtils.tintCheckBox(checkbox,
                           _params.selected && noBackground ? accentColor : borderAndTextColor,
                           _params.selected && noBackground ? accentColor : borderAndTextColor);
      checkbox.setVisibility(View.VISIBLE);
      radioButton.setVisibility(View.GONE);
      viewToClick = checkbox;
   }

   if (viewToClick != null) {
      // text takes precedence over textResId. The Params setters clear each other, and with
      // neither set the label is emptied so a reused block doesn't keep an old label.
      if (_params.text == null) {
         if (_params.textResId == null) {
            viewToClick.setText("");
         } else {
            viewToClick.setText(_params.textResId.intValue());
         }
      } else {
         viewToClick.setText(_params.text);
      }
      viewToClick.setGravity(_params.textGravity);
      viewToClick.setTextColor(_params.selected && !noBackground ? borderAndTextColor : UiUtils.getColor(context, ColorIds.text_neutral));
   }

   // The content description is the visible label, a comma, then the selected or not-selected
   // string. For example, the label "Daily" gives "Daily, " followed by the state string.
   final String cdText = (viewToClick != null ? viewToClick.getText().toString() : "") + ", "
                         + context.getString(_params.selected ? ResourceIds2.state_selected : ResourceIds2.state_not_selected);

   AccessibilityHelper.setContentDescriptionText(overlayButton, cdText);
   overlayButton.setAccessibilityClassName(TextView.class.getName());

   // The overlay forwards clicks to the visible compound button and announces the selection state
   final CompoundButton viewToClick2 = viewToClick;
   overlayButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
         // performClick on a CompoundButton toggles its checked state even though the button
         // itself isn't clickable. The caller's listener then runs, and the announced state is
         // read from the _params captured when this listener was built.
         if (viewToClick2 != null) viewToClick2.performClick();
         if (_params.onClickListener != null) _params.onClickListener.onClick(view);
         final String stateText = context.getString(_params.selected ? ResourceIds2.state_selected : ResourceIds2.state_not_selected);
         AccessibilityHelper.announce(context, stateText);
      }
   });
   ViewPadding.applyPadding(_params.paddingValues, getInflatedView());
}

public static class Params extends AbstractUIBParams<UIBSelectableButton> {

   @NonNull UIBSelectableButtonStyle selectableButtonStyle = UIBSelectableButtonStyle.RADIOBUTTON;
   boolean                           selected;
   @Nullable String                  text;
   @Nullable @StringRes Integer      textResId;
   int                               textGravity           = Gravity.CENTER;
   @Nullable private ViewPadding     paddingValues;

   public Params(@NonNull Context context) { super(context); }

   public Params setPaddingValues(@Nullable ViewPadding paddingValues) {
      this.paddingValues = paddingValues;
      return this;
   }

   public Params setSelectableButtonStyle(@NonNull UIBSelectableButtonStyle selectableButtonStyle) {
      this.selectableButtonStyle = selectableButtonStyle;
      return this;
   }

   public Params setSelected(boolean selected) {
      this.selected = selected;
      return this;
   }

   /**
    * Setting a string clears textResId and setText(Integer) clears text, so the last call wins.
    */
   public Params setText(@Nullable String text) {
      this.text = text;
      this.textResId = null;
      return this;
   }

   public Params setTextGravity(int textGravity) {
      this.textGravity = textGravity;
      return this;
   }

   public Params setText(@Nullable @StringRes Integer textResId) {
      this.text = null;
      this.textResId = textResId;
      return this;
   }
}
}
