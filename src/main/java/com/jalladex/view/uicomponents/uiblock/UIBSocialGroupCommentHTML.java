/*
 * Shows a wall comment whose body is HTML by handing the comment's HTML text to a local-HTML web
 * view block. It plugs into the shared comment block through three overrides: its own layout, a
 * view lookup that calls super.initView first so the base views are bound, and the body hook that
 * builds fresh web view params from the comment on each call.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.WallComment;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBSocialGroupCommentHTML extends AbstractUIBSocialGroupComment<UIBSocialGroupCommentHTML.Params> {

private UIBVWebViewWithLocalHTML mBodyWebView;

UIBSocialGroupCommentHTML(@NonNull Context context) { super(context); }

@Override
protected int getLayoutResId() { return LayoutIds.uib_social_group_comment_html; }

@Override
protected void initView(View view) {
   super.initView(view);
   mBodyWebView = (UIBVWebViewWithLocalHTML) view.findViewById(ResourceIds.uib_social_group_comment_html_body);
}

@Override
protected void setBodyTextFromSGC(@NonNull WallComment sgc) {
   mBodyWebView.setParams(new UIBWebViewWithLocalHTML.Params(context).setRawHTMLText(sgc.getCommentHtmlText()));
}

public static final class Params extends AbstractUIBSocialGroupComment.Params<UIBSocialGroupCommentHTML> {
   public Params(@NonNull Context context, @NonNull WallComment sgc) {
      super(context, sgc);
   }
}
}
