/*
 * A left-icon row that lists tags under the tags icon, with a faint title and a description
 * allowed any number of lines. setContentText stores the text and also sets it as the description.
 * applyParams hides the whole row when CommonUtils.isEmpty reports that text empty.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.CommonUtils;
import app.resources2.DrawableIds;

public class UIBTags extends AbstractUIBLeftNeutralColorIconRowItem<UIBTags.Params> {

UIBTags(@NonNull Context context) { super(context); }

@Override
protected void applyParams(@NonNull final UIBTags.Params params) {
   super.applyParams(params);
   setVisible(!CommonUtils.isEmpty(params.contentText));
}

public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTags> {

   public Params(@NonNull Context context) {
      super(context);
      applyFaintTitleStyle();
      baseRowItemParams.setDescriptionMaxLines(Integer.MAX_VALUE);
   }

   @Nullable private String contentText;

   @Override
   protected int getIconImageResId() { return DrawableIds.ic_tags; }

   public Params setContentText(@Nullable final String contentText) {
      this.contentText = contentText;
      setDescription(contentText);
      return this;
   }
}
}
