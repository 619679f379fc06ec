/*
 * Shows one account email with badges for verified, not verified and official status. A delete
 * button appears only when params carry a click listener. initView binds the views once, and
 * applyParams then sets their text and visibility from params on each call.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBUserAccountEmail extends AbstractUIB<UIBUserAccountEmail.Params> {
  
  private TextView emailTextView;
  private View     verifiedTextView;
  private View     notVerifiedTextView;
  private View     officialEmailTextView;
  private View     deleteButton;
  
  public UIBUserAccountEmail(@NonNull Context context) {
    super(context);
  }
  
  @Override
  protected int getLayoutResId() {
    return LayoutIds.uib_user_account_email;
  }
  
  @Override
  protected void initView(View view) {
    emailTextView         = view.findViewById(ResourceIds.uib_user_account_email_text);
    verifiedTextView      = view.findViewById(ResourceIds.uib_user_account_email_verified);
    notVerifiedTextView   = view.findViewById(ResourceIds.uib_user_account_email_not_verified);
    officialEmailTextView = view.findViewById(ResourceIds.uib_user_account_email_official);
    deleteButton          = view.findViewById(ResourceIds.uib_user_account_email_delete_button);
  }
  
  @Override
  protected void applyParams(@NonNull Params params) {
    super.applyParams(params);
    
    // The block's own click listener is cleared, so the inherited listener acts only on the delete
    // button below and never on the whole row.
    setOnClickListener(null);
    
    emailTextView.setText(params.email);
    
    // Exactly one of the verified and not verified views is visible at a time.
    if (params.verifiedEmail) {
      verifiedTextView   .setVisibility(View.VISIBLE);
      notVerifiedTextView.setVisibility(View.GONE);
    }
    else {
      verifiedTextView   .setVisibility(View.GONE);
      notVerifiedTextView.setVisibility(View.VISIBLE);
    }
    officialEmailTextView.setVisibility(params.schoolOfficialEmail ? View.VISIBLE : View.GONE);
    
    // Without a listener, the button is hidden and its listener is set to null.
    deleteButton.setVisibility(params.onClickListener != null ? View.VISIBLE : View.GONE);
    deleteButton.setOnClickListener(params.onClickListener);
  }
  
  public static final class Params extends AbstractUIBParams<UIBUserAccountEmail> {
    
    /**
     * Shown as given; a null email is passed straight to setText.
     */
    String  email;
    boolean verifiedEmail;
    boolean schoolOfficialEmail;
    
    public Params(@NonNull Context context) {
      super(context);
    }
    
    public Params setEmail(String email) {
      this.email = email;
      return this;
    }
    
    public Params setSchoolOfficialEmail(boolean schoolOfficialEmail) {
      this.schoolOfficialEmail = schoolOfficialEmail;
      return this;
    }
    
    public Params setVerifiedEmail(boolean verifiedEmail) {
      this.verifiedEmail = verifiedEmail;
      return this;
    }
    

  }
  
}
