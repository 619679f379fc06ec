/*
 * Builds the header view of a campus POI detail list and fills it from the POI's tour data. The
 * constructor inflates the layout, looks up the media pager and text views, then binds the initial
 * POI. bindPoi can run again later with a reloaded POI and rewrites every part. The pager gets one
 * page per video and then one per image; tapping a video opens its URL and tapping an image opens
 * a full-screen page. The description and the joined info texts are shown only when they have
 * content.
 */
package app.campus.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.json.CommonUtils;
import app.format.UiUtils;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.theme.ThemeColors;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.DorriNixData;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.generic.ImageFullScreenPage;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;

import tuple.Pair;

class CampusPoiHeader {
	private final MainViewController page;
	private final MainActivityController host;
	
	private final View rootView;
	private final REViewPagerWrapper mediaPager;
	private final TextView nameText;
	private final TextView descriptionText;
	private final View infoSection;
	private final TextView infoText;
	
	public CampusPoiHeader(MainViewController page, ListView listView, CampusPOI poi) {
		this.page = page;
		host = page.getController();
		
		// The layout is inflated with the list as parent but not attached, so the list's layout
		// params apply and addHeaderView does the attaching.
		rootView = UiUtils.getLayoutInflater2(page.getController().getActivity()).inflate(LayoutIds.campus_poi_header, listView, false);
		
		mediaPager = (REViewPagerWrapper) rootView.findViewById(ResourceIds.poi_media_pager);
		mediaPager.setTabsColors(ThemeColors.getMainColor(host.getActivity()), Color.GRAY);
		
		nameText = (TextView) rootView.findViewById(ResourceIds.poi_name);
		descriptionText = (TextView) rootView.findViewById(ResourceIds.poi_description);
		infoSection = rootView.findViewById(ResourceIds.poi_info_section);
		infoText = (TextView) rootView.findViewById(ResourceIds.poi_info_text);
		
		// Every view must be looked up before this call. Because bindPoi is final, calling it from
		// the constructor cannot reach an override.
		bindPoi(poi);
	}
	
	public View getView() {
		return rootView;
	}

	public final void bindPoi(CampusPOI poi) {
		nameText.setText(poi.name);
		
		DorriNixData tourData = poi.tour_data;
		
		if (tourData == null) {
			// no tour data, hide everything
			mediaPager.setVisibility(View.GONE);
			descriptionText.setVisibility(View.GONE);
			infoSection.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);
			// Returning here leaves the pager's earlier pages and the earlier texts in place, only
			// hidden.
			return;
		}
		
		// The pager's visibility depends on the two counts, but the loops below iterate vid_data
		// and img_data themselves.
		if (tourData.vid_count + tourData.img_count == 0) {
			mediaPager.setVisibility(View.GONE);
		}
		else {
			mediaPager.setVisibility(View.VISIBLE);
			// A rebind (the page's reload of the POI) replaces the pages of the earlier bind.
			mediaPager.removeAllPages();
			
			// Videos come first in the pager and images after them, each group in list order.
			for (final String videoUrl : tourData.vid_data) {
				// The play overlay is decoded again for each video and captured by that
				// thumbnail's draw override.
				final Bitmap playerOverlayIcon = BitmapFactory.decodeResource(host.getActivity().getResources(), DrawableIds.video_play_overlay);
				WebImageView videoThumbnail = new WebImageView(mediaPager.getContext()) {
					@Override
					public void draw(Canvas canvas) {
						super.draw(canvas);
						
						// This centers the icon over the thumbnail. For example, a 400x300 view
						// with a 100x100 icon draws it at (150, 100).
						canvas.drawBitmap(playerOverlayIcon, (getWidth() - playerOverlayIcon.getWidth()) / 2f, (getHeight() - playerOverlayIcon.getHeight()) / 2f, null);
					}
				};
				// Clearing the will-not-draw flag makes the parent call this view's draw(Canvas),
				// which is where the overlay is painted.
				videoThumbnail.setWillNotDraw(false);
				videoThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mediaPager.addPage(videoThumbnail);
				
				// The thumbnail image comes from a URL derived from the video URL, while a tap
				// opens the video URL itself.
				videoThumbnail.setBitmapUrl(CommonUtils.getYoutubeThumbnailUrl(videoUrl));
				videoThumbnail.setOnClickListener(new ClickListener(AnalyticsAction.CAMPUS_TOUR_BUILDING_DETAILS_VIDEO) {
					@Override
					public void onClickImpl(View v, ActionCallback afterClickCallback) {
						host.openUrlDirect(videoUrl);
						afterClickCallback.execute();
					}
				});
			}
			
			for (final Pair<String, String> imagePair : tourData.img_data) {
				WebImageView imageView = new WebImageView(mediaPager.getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mediaPager.addPage(imageView);
				
				// The pair's first value is the image URL, used both for the thumbnail and for the
				// full-screen page.
				imageView.setBitmapUrl(imagePair.getFirst());
				imageView.setOnClickListener(new ClickListener(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
					
					@Override
					public void onClickImpl(View v, ActionCallback afterClickCallback) {
						String imageTitle = imagePair.getSecond();
						if ("".equals(imageTitle))
							imageTitle = null;
						page.openPage2(new ImageFullScreenPage(page, imagePair.getFirst()));
						afterClickCallback.execute();
					}
				});
			}
		}
		
		if (CommonUtils.isBlank(tourData.description)) 
			descriptionText.setVisibility(View.GONE);
		else {
			descriptionText.setVisibility(View.VISIBLE);
			descriptionText.setText(tourData.description);
		}
		
		String allInfos;
		
		// The texts are joined with blank lines, so ["Open 8-18", "Wi-Fi"] becomes "Open
		// 8-18\n\nWi-Fi". When the list is empty, allInfos stays null, infoText keeps any text
		// from an earlier bind, and the check below is relied on to hide it.
		if (tourData.txt_data.isEmpty())
			allInfos = null;
		else {
			StringBuilder sb = new StringBuilder();
			
			sb.append(tourData.txt_data.get(0));
			for (int i = 1; i < tourData.txt_data.size(); ++i) {
				String info = tourData.txt_data.get(i);
				
				sb.append("\n\n");
				sb.append(info);
			}
			
			allInfos = sb.toString();

			infoText.setText(allInfos);
		}
		
		if (CommonUtils.isBlank(allInfos)) {
			infoSection.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);
		}
		else {
			infoSection.setVisibility(View.VISIBLE);
			infoText.setVisibility(View.VISIBLE);
		}
	}
}
