package app.format;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;

import app.json.CommonUtils;
import app.resources2.R;
import app.theme.ThemeColors;

/**
 * Image helpers: bundled drawables and web images (loaded with Glide) shown in image views, and
 * the URLs that name a bundled drawable.
 */
public abstract class ImageUtils {

    /**
     * One image to show, from one of four sources: a drawable, a URL, a drawable resource id or a
     * bitmap. Fields left unset stay null, and resId stays -1.
     */
    public static final class ImageResource {
        public final int resId;
        public final String url;
        public final Bitmap bitmap;
        public final Drawable drawable;

        private ImageResource(int resId, String url, Bitmap bitmap, Drawable drawable) {
            this.resId = resId;
            this.url = url;
            this.bitmap = bitmap;
            this.drawable = drawable;
        }

        public ImageResource(int resId) {
            this(resId, null, null, null);
        }

        public ImageResource(String url) {
            this(-1, url, null, null);
        }

        public ImageResource(Bitmap bitmap) {
            this(-1, null, bitmap, null);
        }

        public ImageResource(Drawable drawable) {
            this(-1, null, null, drawable);
        }
    }

    /**
     * A URL naming a bundled drawable: android.resource://&lt;package&gt;/&lt;id&gt;. loadImage shows
     * it from the resources.
     */
    public static String getDrawableUrl(int resId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + R.class.getPackage().getName() + "/" + resId;
    }

    /**
     * @return the drawable id that a URL from getDrawableUrl names, or null for any other URL
     */
    static Integer drawableIdOf(String url) {
        String prefix = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + R.class.getPackage().getName() + "/";
        if (url == null || !url.startsWith(prefix)) return null;
        try {
            return Integer.parseInt(url.substring(prefix.length()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * True when the URL names its scheme (http://..., android.resource://...), false for a path
     * relative to some server.
     */
    public static boolean isAbsoluteUrl(String url) {
        if (CommonUtils.isEmpty(url)) return false;
        return Uri.parse(url).isAbsolute();
    }

    /**
     * Shows a drawable resource in the view, replacing any web image still loading into it.
     */
    public static void setImage(Context context, ImageView imageView, int resId) {
        Glide.with(context).clear(imageView);
        imageView.setImageResource(resId);
    }

    /**
     * Shows a drawable resource tinted with the theme's accent color.
     */
    public static void setTintedImage(Context context, ImageView imageView, int resId) {
        Glide.with(context).clear(imageView);
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(drawable, ThemeColors.getAccentColor(context));
        }
        imageView.setImageDrawable(drawable);
    }

    /**
     * Loads a web image into the view. Normal quality is scaled down to the view's size; full
     * quality keeps the image's own size. A URL from getDrawableUrl shows that drawable.
     */
    public static void loadImage(Context context, ImageView imageView, String url, boolean fullQuality) {
        Integer resId = drawableIdOf(url);
        if (resId != null) {
            setImage(context, imageView, resId);
            return;
        }

        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (fullQuality) {
            request = request.override(Target.SIZE_ORIGINAL);
        }
        request.into(imageView);
    }

    /**
     * Shows an image resource in the view, taking its source in the order drawable, URL, resource
     * id, bitmap. A null image, or one without a source, clears the view.
     */
    public static void applyImage(Context context, ImageView imageView, @Nullable ImageResource image) {
        if (image == null) {
            Glide.with(context).clear(imageView);
            imageView.setImageDrawable(null);
        } else if (image.drawable != null) {
            Glide.with(context).clear(imageView);
            imageView.setImageDrawable(image.drawable);
        } else if (!CommonUtils.isEmpty(image.url)) {
            loadImage(context, imageView, image.url, false);
        } else if (image.resId != -1) {
            setImage(context, imageView, image.resId);
        } else {
            Glide.with(context).clear(imageView);
            imageView.setImageBitmap(image.bitmap);
        }
    }

    /**
     * Loads an image and scales it to fit width x height, waiting for it. Call it off the main
     * thread.
     *
     * @return null when the image can't be loaded
     */
    public static Bitmap loadScaledBitmap(Context context, String url, int width, int height) {
        try {
            Integer resId = drawableIdOf(url);
            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
            request = resId != null ? request.load(resId) : request.load(url);
            return request.fitCenter().submit(width, height).get();
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }
}
