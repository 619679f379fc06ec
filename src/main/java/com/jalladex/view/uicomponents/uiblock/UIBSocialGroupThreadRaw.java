package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

/**
 * Thread shown as plain text that is either clipped to a preview or shown in full with detected
 * links.
 */
public class UIBSocialGroupThreadRaw extends AbstractUIBSocialGroupThread<UIBSocialGroupThreadRaw.Params> {

private TextView bodyTextView;

UIBSocialGroupThreadRaw(@NonNull Context context) { super(context); }

@Override
protected int getLayoutResId() { return LayoutIds.uib_social_group_thread_raw; }

@Override
protected void initView(View view) {
   super.initView(view);
   bodyTextView = (TextView) view.findViewById(ResourceIds.uib_social_group_thread_raw_body);
}

@Override
protected void setBodyTextFromSGT(@NonNull SocialGroupThread sgt) {
   bodyTextView.setText(sgt.message.plain_text);
}

@Override
protected void applyParams(@NonNull final Params params) {
   // Mask 0 turns link detection off. Linkify.ALL detects web, email, phone and map addresses.
   // TextView applies the mask only to text set after this call, so it is set before
   // super.applyParams sets the body text.
   bodyTextView.setAutoLinkMask(params.isTextEllipsized ? 0 : Linkify.ALL);
   super.applyParams(params);
   // A preview shows at most 2 lines; the full view has no line limit.
   bodyTextView.setMaxLines(params.isTextEllipsized ? 2 : Integer.MAX_VALUE);
}

public static final class Params extends AbstractUIBSocialGroupThread.Params<UIBSocialGroupThreadRaw> {
   public Params(@NonNull Context context, @NonNull SocialGroupThread sgt) {
      super(context, sgt);
   }
}
}
