/*
 * Shows a wall comment with a plain-text body in a TextView. Besides supplying its own layout, it
 * has initView call super first to bind the shared comment views. It then binds the body view,
 * which setBodyTextFromSGC later fills with the plain_text field of the comment's raw text.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.WallComment;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBSocialGroupCommentRaw extends AbstractUIBSocialGroupComment<UIBSocialGroupCommentRaw.Params> {

private TextView bodyTextView;

UIBSocialGroupCommentRaw(@NonNull Context context) { super(context); }

@Override
protected int getLayoutResId() { return LayoutIds.uib_social_group_comment_raw; }

@Override
protected void initView(View view) {
   super.initView(view);
   bodyTextView = (TextView) view.findViewById(ResourceIds.uib_social_group_comment_raw_body);
}

@Override
protected void setBodyTextFromSGC(@NonNull WallComment sgc) {
   bodyTextView.setText(sgc.getCommentRawText().plain_text);
}

public static final class Params extends AbstractUIBSocialGroupComment.Params<UIBSocialGroupCommentRaw> {
   public Params(@NonNull Context context, @NonNull WallComment sgc) {
      super(context, sgc);
   }
}
}
