/*
 * Footer bar for writing a comment, with add-image and post buttons. After inflation it fills
 * itself with its layout and finds the two buttons. setUp then builds a PostComposer on the given
 * page view, which enables the buttons as validation changes and builds the post request through
 * the caller's CommentRequestFactory. setUp must come after inflation, since it uses those
 * buttons.
 */
package com.jalladex.view.page.community.wall.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.resources2.R;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.PicturesUploadsView;
import wall.edit.PostComposer;

import java.util.List;

public class WriteNewCommentFooterView extends LinearLayout
{
  private View addImageButton;
  private View postButton;
  private PostComposer picturesUploader;

  public WriteNewCommentFooterView(Context context)
  {
    super(context);
  }

  public WriteNewCommentFooterView(Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);
  }

  public WriteNewCommentFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    // Inflates the footer's children into this view once its own XML has loaded; the buttons exist
    // only after this.
    UiUtils.getLayoutInflater2(getContext()).inflate(R.layout.write_new_comment_footer, this);
    this.addImageButton = findViewById(R.id.write_new_comment_footer_add_image);
    this.postButton = findViewById(R.id.write_new_comment_footer_post);
  }

  public void setUp(final MainActivityController controller, final BasePage page, View view, final CommentRequestFactory requestFactory)
  {
    // The two ids name the composer body and the upload area. The image-slot style starts hidden
    // and is locked whenever rich text is on.
    PostComposer.ComposerConfig composerConfig = new PostComposer.ComposerConfig(R.id.write_new_comment_footer_pictures_uploader_body, R.id.write_new_comment_footer_pictures_uploads_layout, new PicturesUploadsView.ImageSlotStyle()
      .setVisible(false).setLocked(requestFactory.isRichTextEnabled()));
    this.picturesUploader = new PostComposer(controller, page, view, composerConfig) {
      @Override
      protected void onValidationChanged(boolean addImageEnabled, boolean postEnabled) {
        // Each validation flag enables or disables one of the two buttons.
        WriteNewCommentFooterView.this.addImageButton.setEnabled(addImageEnabled);
        WriteNewCommentFooterView.this.postButton.setEnabled(postEnabled);
      }

      @Override
      protected Integer getMaxLength()
      {
        return requestFactory.getMaxLength();
      }

      @Override
      protected void onSubmitSuccess() {
        // After a successful submit, the keyboard is hidden.
        WriteNewCommentFooterView.this.picturesUploader.hideKeyboard();
      }

      @Override
      protected AbstractRequestCallBack createRequest() {
        // All three values are read from the composer; the factory chooses which to send,
        // depending on rich text.
        String text = getText();
        List imageUrls = getImageUrls();
        List images = getImages();
        return requestFactory.createPostRequest(text, imageUrls, images);
      }
    };

    this.addImageButton.setOnClickListener(new ClickListener(AnalyticsAction.ADD_COMMENT_IMAGE) {
      @Override
      public void onClickImpl(View clickedView, ActionCallback actionCallback) {
        WriteNewCommentFooterView.this.picturesUploader.openImagePicker();
        // The picker is opened, then the action callback is run at once.
        actionCallback.execute();
      }
    });
    this.postButton.setOnClickListener(new ClickListener(AnalyticsAction.POST_COMMENT) {
      @Override
      public void onClickImpl(View clickedView, ActionCallback actionCallback) {
        // Here the action callback is passed to submit instead of being run directly.
        WriteNewCommentFooterView.this.picturesUploader.submit(actionCallback);
      }
    });
  }

  /**
   * Implemented by CommentsPage: it posts the comment, caps its length at 750 and reports the
   * rich-text setting.
   */
  public static abstract class CommentRequestFactory
  {
    protected abstract AbstractRequestCallBack createPostRequest(String message, List imageUrls, List images);

    protected abstract Integer getMaxLength();

    protected abstract boolean isRichTextEnabled();
  }
}
