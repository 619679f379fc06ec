/*
 * FrameLayout tile with a background color, an optional background image from a resource or a URL,
 * a title and an optional hint. Every constructor goes through init, which inflates the tile
 * layout into this view and caches its children. init also reads the starting color, image and
 * title from XML attributes when they are given. The public setters change those cached children
 * afterwards.
 */
package com.jalladex.view.page.calvevex;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.drawable.TouchFeedbackDrawable;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.R;

import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;

import app.theme.ThemeColors;

public class TileOptionView extends FrameLayout
{
  private WebImageView backgroundImageView;
  private View backgroundView;
  private TextView hintTextView;
  private View hintView;
  private TextView titleTextView;

  public TileOptionView(Context context)
  {
    super(context);
    init(context, null);
  }

  public TileOptionView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context, attrs);
  }

  public TileOptionView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs)
  {
    // ViewGroups skip drawing themselves by default; this turns that off so the tile's own draw
    // pass runs.
    setWillNotDraw(false);
    // -1 marks "not given" for both values. As an ARGB color int, -1 is 0xFFFFFFFF, opaque white,
    // so a tile without the color attribute gets a white background.
    int backgroundColor = -1;
    int backgroundImageResId = -1;
    CharSequence title = null;
    if (attrs != null)
    {
      TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TileOptionView, 0, 0);
      try
      {
        backgroundColor = typedArray.getColor(R.styleable.TileOptionView_tile_option_view_background_color, -1);
        backgroundImageResId = typedArray.getResourceId(R.styleable.TileOptionView_tile_option_view_background_image_res_id, -1);
        title = typedArray.getText(R.styleable.TileOptionView_tile_option_view_title);
      }
      finally
      {
        // Recycling in finally returns the TypedArray even when a read throws; it must not be read
        // after this.
        typedArray.recycle();
      }
    }

    // Attaching to this view makes the inflated children part of the tile, so the findViewById
    // calls below can reach them.
    UiUtils.getLayoutInflater2(getContext()).inflate(R.layout.tile_option_view, this, true);

    this.backgroundImageView = ((WebImageView)findViewById(R.id.tile_option_view_background_image_view));
    this.backgroundView = findViewById(R.id.tile_option_view_background_layout);
    this.titleTextView = ((TextView)findViewById(R.id.tile_option_view_title));
    this.hintView = findViewById(R.id.tile_option_view_hint_layout);
    this.hintTextView = ((TextView)findViewById(R.id.tile_option_view_hint));
    // The hint's background follows the current theme color, not the tile's background color.
    this.hintTextView.setBackgroundColor(ThemeColors.getThemeColor(context));
    View wrapperView = findViewById(R.id.tile_option_view_wrapper);
    TouchFeedbackDrawable.createPresetFlat(wrapperView);

    // XML values go through the same setters as later calls. A title left out is passed as null,
    // and a -1 image id leaves the image view as the layout set it.
    setTileViewBackgroundColor(backgroundColor);
    setTileViewBackgroundImageResId(backgroundImageResId);
    setTileViewTitleText(title != null ? title.toString() : null);
  }

  private void setTileViewBackgroundImageResId(int resId)
  {
    // -1 means no resource was given, so the image view is left untouched.
    if (resId != -1)
      this.backgroundImageView.setImageResource(resId);
  }

  public TextView getTitleTextView()
  {
    return this.titleTextView;
  }

  public void setTileViewBackgroundColor(int color)
  {
    this.backgroundView.setBackgroundColor(color);
  }

  /**
   * The URL goes to the WebImageView; whether an image set from a resource id is replaced depends
   * on that view.
   */
  public void setTileViewBackgroundImageBitmapURL(String url)
  {
    this.backgroundImageView.setBitmapUrl(url);
  }



  public void setTileViewHintText(@Nullable String text)
  {
    // When CommonUtils.isEmpty reports the text empty, the whole hint layout is hidden and its old
    // text is kept. Otherwise it is shown again with the new text.
    if (CommonUtils.isEmpty(text)) {
      // GONE, so an empty hint takes no space.
      this.hintView.setVisibility(View.GONE);
    } else {
      this.hintView.setVisibility(View.VISIBLE);
      this.hintTextView.setText(text);
    }
  }

  public void setTileViewTitleText(@Nullable String text)
  {
    // Same rule as the hint, applied to the title view itself. init calls this with null when no
    // title attribute was given.
    if (CommonUtils.isEmpty(text)) {
      this.titleTextView.setVisibility(View.GONE);
    } else {
      this.titleTextView.setVisibility(View.VISIBLE);
      this.titleTextView.setText(text);
    }
  }
}
