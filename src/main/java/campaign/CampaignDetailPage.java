/*
 * Shows one campaign's title, description, links and a swipeable strip of video and image pages.
 * The campaign is either handed in ready-made or fetched from the server by id. initComponents
 * looks up the views and calls refreshUI, which shows the wait view, gets the campaign and posts
 * bindCampaign to the UI thread. bindCampaign rebuilds the pager from scratch each time, with
 * video pages first and then image pages; tapping a page opens the video or a full-screen image.
 */
package campaign;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.generic.ImageFullScreenPage;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.json.CommonUtils;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import tuple.Pair;

public class CampaignDetailPage extends SubPage {
	
	/**
	 * Null when the page was built from an id alone; refreshUI uses that null to decide whether a
	 * server fetch is needed.
	 */
	private final SchoolCampaign campaign;
	/**
	 * Used for the server fetch and as the extra id of the page-viewed log event, so it is known
	 * even before any campaign is loaded.
	 */
	private final long campaignId;
	
	private TextView       titleView;
	private TextView       descriptionView;
	private TextView       linksView;
	private TextView       linksLabelView;
	private REViewPagerWrapper pager;
	
	public CampaignDetailPage(MainViewController mainView, long campaignId) {
		super(mainView);
		this.campaignId = campaignId;
		this.campaign = null;
	}

	public CampaignDetailPage(MainViewController mainView, SchoolCampaign campaign) {
		super(mainView);
		// The id is copied from the given campaign, so passing a null campaign throws a
		// NullPointerException here.
		this.campaignId = campaign.id;
		this.campaign = campaign;
	}
	
	/**
	 * The server callback may arrive off the UI thread; runOnUiThread runs the bind at once when
	 * already on the UI thread and posts it otherwise.
	 */
	private void showCampaignOnUi(SchoolCampaign campaign) {
		// we are making UI changes, so we need to ensure we are running on UI thread.
		controller.getActivity().runOnUiThread(new Runnable() { public void run() { bindCampaign(campaign); } });
	}
	
	private void bindCampaign(SchoolCampaign campaign) {
		// The page title is only filled when none is set yet, while the title view inside the page
		// is always overwritten.
		if (CommonUtils.isEmpty(getTitleString())) {
			setTitleComponentText(campaign.name);
		}
		titleView.setText(campaign.name);
		descriptionView.setText(campaign.description);

		// Links appear only when the count is non-zero and the list is non-empty; each pair's
		// first element is followed by a blank line, so links "a" and "b" give "a\n\nb\n\n".
		if(campaign.link_count != 0 && !campaign.link_data.isEmpty()) {
			linksLabelView.setVisibility(View.VISIBLE);
			linksView.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			for (Pair<String, String> pair : campaign.link_data) {
				sb.append(pair.getFirst()).append("\n\n");
			}
			linksView.setText(sb.toString());
		} else {
			linksLabelView.setVisibility(View.GONE);
			linksView.setVisibility(View.GONE);
		}

		// Pages are cleared first so that a repeated refreshUI does not stack duplicate pages.
		pager.removeAllPages();

		// The decision uses the counts, but the pages themselves come from vid_data and img_data.
		if (campaign.img_count + campaign.vid_count == 0) {
			pager.setVisibility(View.GONE);
		}
		else {
			for (final String videoId: campaign.vid_data) {
				// The play-button bitmap is decoded again for each video.
				Bitmap playButton = BitmapFactory.decodeResource(controller.getActivity().getResources(), DrawableIds.playButton);
				final WebImageView imageView = new WebImageView(pager.getContext()) {
					@Override
					public void draw(Canvas canvas) {
						super.draw(canvas);
						// The overlay is centred: a 400-wide view with a 100-wide bitmap puts its
						// left edge at (400-100)/2 = 150.
						canvas.drawBitmap(playButton, (getWidth()-playButton.getWidth())/2.f, (getHeight()-playButton.getHeight())/2.f, null);
					}
				};
				// Clears the will-not-draw flag so the view's drawing, including the overlay
				// above, is performed.
				imageView.setWillNotDraw(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				pager.addPage(imageView);
				// The thumbnail URL is derived from the video id, and the id itself is what a
				// click opens.
				imageView.setBitmapUrl(CommonUtils.getYoutubeThumbnailUrl(videoId));
				imageView.setOnClickListener(new ClickListener(AnalyticsAction.CAMPAIGN_DETAILS_VIDEO_CLICK) {
					@Override
					public void onClickImpl(View view, ActionCallback callback) {
						controller.openUrlDirect(videoId);
						callback.execute();
					}
				});
			}

			// The pair's first element serves both as the page's image URL and as the URL shown
			// full screen on click.
			for (final Pair<String, String> pair: campaign.img_data) {
				final WebImageView mi = new WebImageView(pager.getContext());
				mi.setScaleType(ImageView.ScaleType.CENTER_CROP);
				pager.addPage(mi);
				mi.setBitmapUrl(pair.getFirst());
				mi.setOnClickListener(new ClickListener(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
					@Override
					public void onClickImpl(final View clickedView, ActionCallback callback) {
						"".equals(pair.getSecond());
						// Showing the image full screen
						CampaignDetailPage.this.parent.setRootPage(new ImageFullScreenPage(mainView, pair.getFirst()));
						callback.execute();
					}
				});
			}
		}
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.CAMPAIGN_DETAILS;
	}
	
	@Override
	public int getLayoutID() {
		return LayoutIds.campaignDetail;
	}
	
	@Override
	protected Long getLogEventPageViewedExtraId() {
		return campaignId;
	}
	
	@Override
	public void initComponents(View root) {
		// The views must be assigned before refreshUI runs, because bindCampaign writes to them.
		pager =                (REViewPagerWrapper) root.findViewById(ResourceIds.pager);
		titleView =               (TextView)      root.findViewById(ResourceIds.title);
		descriptionView =         (TextView)      root.findViewById(ResourceIds.description);
		linksLabelView =          (TextView)      root.findViewById(ResourceIds.linksLabel);
		linksView =               (TextView)      root.findViewById(ResourceIds.links);
		
		refreshUI();
	}

	@Override
	public void refreshUI() {
		// The wait view is shown on both paths and hidden again by each of them.
		setWaitViewVisible(true);

		// When this page is opened with campaign_id only, SchoolCampaign is not provided and must be fetched
		if (campaign == null) {
			controller.getServerRequests().getSchoolCampaign(campaignId, new GetRequestCallBack() {
				protected void onCampaignLoaded(SchoolCampaign campaign) {
					// On a null result the wait view is hidden and the method returns early.
					if (campaign == null) {
						setWaitViewVisible(false);
						return;
					}
	
					// Hiding happens right after the bind is posted, so the bind may still run
					// after the wait view is gone.
					showCampaignOnUi(campaign);
					setWaitViewVisible(false);
				}

				@Override protected void requestResult(Object obj) {
					onCampaignLoaded((SchoolCampaign) obj);
				}
			});
		}
		else {
			// A campaign passed to the constructor is shown without any request, and without
			// refreshing its data.
			showCampaignOnUi(campaign);
			setWaitViewVisible(false);
		}
	}
}
