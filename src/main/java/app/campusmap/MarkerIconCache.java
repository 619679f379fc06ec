/*
 * Draws and caches Google Maps marker icons for campus POI categories. preloadIcons resolves each
 * category's image to a URL through the permission controller and loads it into bitmapsByUrl.
 * getLargeMarker and getSmallMarker then build round colored markers through getCachedMarker,
 * which stores each descriptor in markersByKey. createLabeledMarker instead fills one lazily
 * inflated layout anew on every call and renders it into a bitmap that is not cached. Call
 * preloadIcons first: a large marker built before its image is loaded is cached without the icon
 * and reused that way afterwards.
 */
package app.campusmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import app.content.MainActivityController;
import app.drawable.CircleDrawable;
import app.format.ImageUtils;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.theme.ThemeColors;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.view.page.BasePage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MarkerIconCache {
    private final MainActivityController host;
    private final BasePage page;
    /**
     * Sizes are converted from dp once at construction; smallSize and largeSize are used as circle
     * radii, so a small marker is 12dp across.
     */
    private final float borderWidth;
    private final float smallSize;
    private final float largeSize;
    /**
     * Image bitmaps keyed by resolved icon URL, filled only by preloadIcons.
     */
    private final Map<String, Bitmap> bitmapsByUrl = new HashMap<>();
    /**
     * Finished marker descriptors keyed by radius, color string and image URL.
     */
    private final Map<String, BitmapDescriptor> markersByKey = new HashMap<>();

    /**
     * Inflated on the first createLabeledMarker call and reused, so each call overwrites the
     * previous label and colors.
     */
    private View markerLayout;

    MarkerIconCache(MainActivityController host, BasePage page) {
        this.host = host;
        this.page = page;
        this.borderWidth = UiUtils.dpToPx(host.getActivity(), 1f);
        this.smallSize = UiUtils.dpToPx(host.getActivity(), 6f);
        this.largeSize = UiUtils.dpToPx(host.getActivity(), 16f);
    }

    /**
     * Draws a white disc of the full radius, then a colored disc smaller by borderWidth so that a
     * white ring remains. The optional icon is scaled into the middle half. For outerRadius 32 the
     * bitmap is 64x64 and the icon fills the square from 16 to 48, 32px wide.
     */
    private static Bitmap createMarkerBitmap(int outerRadius, float borderWidth, int markerColorInt, Bitmap legacyIconImage) {
        Bitmap b = Bitmap.createBitmap(outerRadius * 2, outerRadius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // draw white marker border
        paint.setColor(Color.WHITE);
        canvas.drawCircle(outerRadius, outerRadius, outerRadius, paint);

        // fill the marker with the right color
        paint.setColor(markerColorInt);
        canvas.drawCircle(outerRadius, outerRadius, outerRadius - borderWidth, paint);

        // add the legacy icon image in the center (RectF is left, top, right, bottom)
        if (legacyIconImage != null) {
            float scaleFactor = 0.5f;
            float padding = outerRadius - (outerRadius * scaleFactor);
            RectF r = new RectF(padding, padding, outerRadius + (outerRadius * scaleFactor), outerRadius + (outerRadius * scaleFactor));
            paint.setAntiAlias(true);
            paint.setStrokeWidth(0);
            paint.setColor(Color.WHITE);
            canvas.drawBitmap(legacyIconImage, null, r, paint);
        }
        return b;
    }

    private Bitmap getCachedBitmap(String imageUrl) {
        // Empty URLs return null without touching the map.
        if (CommonUtils.isEmpty(imageUrl)) {
            return null;
        } else {
            return bitmapsByUrl.get(imageUrl);
        }
    }

    private BitmapDescriptor getCachedMarker(String markerColorStr, int outerRadius, String imageUrl) {
        // Plain concatenation, e.g. radius 12, "#ff0000" and "" give "12#ff0000".
        String key = outerRadius + markerColorStr + imageUrl;
        BitmapDescriptor markerIcon = markersByKey.get(key);

        if (markerIcon == null) {
            // The color string is parsed with the theme default color as fallback.
            int markerColorInt = UiUtils.parseColorOr(markerColorStr, ThemeColors.getDefaultColor(host.getActivity()));
            Bitmap legacyIconImage = getCachedBitmap(imageUrl);
            Bitmap markerBitmap = createMarkerBitmap(outerRadius, borderWidth, markerColorInt, legacyIconImage);
            markerIcon = BitmapDescriptorFactory.fromBitmap(markerBitmap);

            markersByKey.put(key, markerIcon);
        }

        return markerIcon;
    }

    private String getIconUrl(CampusPOICategory poiCategory) {
        return host.getPermissionController().resolveUrl(poiCategory.img_url);
    }

    BitmapDescriptor createLabeledMarker(CampusPOICategory poiCategory, String label) {
        int markerColorInt = UiUtils.parseColorOr(poiCategory.color, ThemeColors.getDefaultColor(host.getActivity()));
        Bitmap legacyIconImage = getCategoryBitmap(poiCategory);

        if (markerLayout == null) {
            markerLayout = host.getActivity().getLayoutInflater().inflate(LayoutIds.campusPoiMarker, null);
        }
        View background = markerLayout.findViewById(ResourceIds.markerBackground);
        ImageView imageView = markerLayout.findViewById(ResourceIds.markerIcon);
        ImageView tintedImageOne = markerLayout.findViewById(ResourceIds.tintedImageOne);
        ImageView tintedImageTwo = markerLayout.findViewById(ResourceIds.tintedImageTwo);
        ImageView tintedImageThree = markerLayout.findViewById(ResourceIds.tintedImageThree);

        TextView title = markerLayout.findViewById(ResourceIds.titleText);
        TextView subTitle = markerLayout.findViewById(ResourceIds.subtitleText);

        // Caps both text lines at 40% of the page view's measured width, e.g. 1000px gives 400px.
        // The page must already be measured, since an unmeasured view reports 0.
        int maxWidth = Math.round(page.getView().getMeasuredWidth() * 0.4f);
        title.setMaxWidth(maxWidth);
        subTitle.setMaxWidth(maxWidth);

        imageView.setImageBitmap(legacyIconImage);
        Drawable drawable = new CircleDrawable(markerColorInt);
        UiUtils.setBackground(background, drawable);

        // Tint the decoration images with the marker color
        DrawableCompat.setTint(tintedImageOne.getDrawable(), markerColorInt);
        DrawableCompat.setTint(tintedImageTwo.getDrawable(), markerColorInt);
        DrawableCompat.setTint(tintedImageThree.getDrawable(), markerColorInt);

        title.setText(label);
        subTitle.setText(label);
        
        // Render the marker layout into a bitmap
        Bitmap scaledBitmap = UiUtils.captureView(markerLayout);
        
        // Not stored in markersByKey, so each call renders a new bitmap.
        return BitmapDescriptorFactory.fromBitmap(scaledBitmap);
    }

    Bitmap getCategoryBitmap(CampusPOICategory poiCategory) {
        return getCachedBitmap(getIconUrl(poiCategory));
    }

    BitmapDescriptor getLargeMarker(CampusPOICategory poiCategory) {
        return getCachedMarker(poiCategory.color, (int) largeSize, getIconUrl(poiCategory));
    }

    BitmapDescriptor getSmallMarker(CampusPOICategory poiCategory) {
        // Small markers pass an empty image URL instead of the category icon.
        return getCachedMarker(poiCategory.color, (int) smallSize, "");
    }

    void preloadIcons(List<CampusPOICategory> poiCategories) {
        for (CampusPOICategory category : poiCategories) {
            String url = getIconUrl(category);
            // URLs that are already loaded are skipped, so repeated calls only load new
            // categories.
            if (bitmapsByUrl.get(url) == null) {
                // The image is loaded as a square at the large radius rounded up. For example,
                // 16dp at density 2 gives 32px, matching the icon box of a large marker.
                int size = (int) Math.ceil(largeSize);
                Bitmap bitmap = ImageUtils.loadScaledBitmap(host.getActivity(), url, size, size);
                // A failed load leaves no entry, so a later preloadIcons call tries that URL
                // again.
                if (bitmap == null) {
                    bitmapsByUrl.remove(url);
                } else {
                    bitmapsByUrl.put(url, bitmap);
                }
            }
        }
    }
}
