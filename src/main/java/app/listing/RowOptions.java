/*
 * Holds the settings that ListRowFactory.bindRow applies to a detail row. Each setter returns the
 * same instance, so calls can be chained. By default the layout is VERY_BIG_ROW and the side-hint
 * background is shown.
 */
package app.listing;

import app.format.ImageUtils;

public final class RowOptions {

	String title;
	public ImageUtils.ImageResource image;
	ImageUtils.ImageResource fallbackImage;
	String description;
	String footer;
	CharSequence extra;
	public ListRowFactory.RowSize size = ListRowFactory.RowSize.VERY_BIG_ROW;
	/**
	 * A size in dp. It is applied to the image as both width and height. When null, bindRow leaves
	 * the layout's size unchanged.
	 */
	Integer imageSize = null;
	boolean showBackground = true;

	public RowOptions setImage(ImageUtils.ImageResource image) {
		this.image = image;
		return this;
	}

	public RowOptions setShowBackground(boolean showBackground) {
		this.showBackground = showBackground;
		return this;
	}

	public RowOptions setImageSize(Integer imageSizeDp) {
		this.imageSize = imageSizeDp;
		return this;
	}

	public RowOptions setSize(ListRowFactory.RowSize size) {
		this.size = size;
		return this;
	}

	public RowOptions setExtra(CharSequence extra) {
		this.extra = extra;
		return this;
	}

	public RowOptions setFooter(String footer) {
		this.footer = footer;
		return this;
	}

	public RowOptions setDescription(String description) {
		this.description = description;
		return this;
	}

}
