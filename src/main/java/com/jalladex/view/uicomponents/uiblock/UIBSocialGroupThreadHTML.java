/*
 * Shows a social group thread whose body is HTML by passing the thread's message_html to a
 * local-HTML web view block. It overrides the shared thread block's layout, its view lookup and
 * its body hook. initView calls super first so the base views are bound before the body view is
 * looked up, and each body call builds new web view params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBSocialGroupThreadHTML extends AbstractUIBSocialGroupThread<UIBSocialGroupThreadHTML.Params> {

private UIBVWebViewWithLocalHTML mBodyWebView;

UIBSocialGroupThreadHTML(@NonNull Context context) { super(context); }


@Override
protected int getLayoutResId() { return LayoutIds.uib_social_group_thread_html; }

@Override
protected void initView(View view) {
   super.initView(view);
   mBodyWebView = (UIBVWebViewWithLocalHTML) view.findViewById(ResourceIds.uib_social_group_thread_html_body);
}

@Override
protected void setBodyTextFromSGT(@NonNull SocialGroupThread sgt) {
   mBodyWebView.setParams(new UIBWebViewWithLocalHTML.Params(context).setRawHTMLText(sgt.message_html));
}

public static final class Params extends AbstractUIBSocialGroupThread.Params<UIBSocialGroupThreadHTML> {
   public Params(@NonNull Context context, @NonNull SocialGroupThread sgt) {
      super(context, sgt);
   }
}
}
