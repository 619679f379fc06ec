package app.campusmap;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.listing.StyledArrayAdapter;
import app.resources2.R;
import app.theme.ThemeColors;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;

import java.util.List;

/**
 * Helpers shared by the campus map pages: the colour of a tour stop and the adapter of POI search
 * results.
 */
public final class CampusMapUtils {

    /**
     * How far the last stop of a tour is shaded towards black; the first stop keeps the theme
     * colour.
     */
    private static final float LAST_STOP_SHADE = 0.6f;

    private CampusMapUtils() {
    }

    /**
     * Colour of stop index (0-based) among total stops: the theme colour, darkening evenly along
     * the tour. A tour of one stop gets the theme colour.
     */
    public static int getTourColor(Context context, int index, int total) {
        int start = ThemeColors.getMainColor(context);
        float fraction = total > 1 ? (float) index / (total - 1) : 0f;
        return ColorUtils.blendARGB(start, Color.BLACK, LAST_STOP_SHADE * fraction);
    }

    /**
     * Rows for results: each shows the POI name and short name. With tourBadges, a row also shows
     * the numbered badge its marker has (its position in allPois) and a button that hands the POI
     * to detailsCallback.
     */
    public static StyledArrayAdapter createPoiAdapter(final MainActivityController controller, final List results, final List allPois,
                                                      final boolean tourBadges, final NullableResultCallback detailsCallback) {
        return new StyledArrayAdapter(controller.getActivity(), R.layout.campus_poi_result_row, results) {
            @Override
            public View createView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.campus_poi_result_row, parent, false);
                final ICampusPOI poi = (ICampusPOI) getItem(position);

                ((TextView) row.findViewById(R.id.poi_result_title)).setText(poi.getName());
                TextView subtitle = row.findViewById(R.id.poi_result_subtitle);
                subtitle.setText(poi.getShortName());
                subtitle.setVisibility(CommonUtils.isEmpty(poi.getShortName()) ? View.GONE : View.VISIBLE);

                ImageView badge = row.findViewById(R.id.poi_result_badge);
                View detailsButton = row.findViewById(R.id.poi_result_details_button);
                int stop = allPois.indexOf(poi);
                if (tourBadges && stop >= 0) {
                    badge.setImageBitmap(UiUtils.createBadgeBitmap(getContext(), stop + 1, getTourColor(getContext(), stop, allPois.size())));
                    badge.setVisibility(View.VISIBLE);
                } else {
                    badge.setVisibility(View.GONE);
                }
                if (tourBadges && detailsCallback != null) {
                    detailsButton.setVisibility(View.VISIBLE);
                    detailsButton.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                        @Override
                        public void onClickImpl(View v, ActionCallback callback) {
                            detailsCallback.result(poi);
                            callback.executeWithExtra(poi.getId());
                        }
                    });
                } else {
                    detailsButton.setVisibility(View.GONE);
                    detailsButton.setOnClickListener(null);
                }
                return row;
            }
        };
    }
}
