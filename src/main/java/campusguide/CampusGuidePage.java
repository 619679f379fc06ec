/*
 * Builds the campus guide home screen: a list whose header is a swipeable pager and whose body is
 * a two-column grid of tiles grouped into titled sections. The pager's first page holds the school
 * logo, followed by one page per featured tile. refreshUIRun rebuilds the pager and grid from the
 * school and app configuration in app state, and runs again on user change, resume or error.
 * Header height, cell height and list width come from measured sizes, so they are recomputed after
 * the view is added and whenever the page or list changes size. A CampusAnnouncementBanner handles
 * the badge and the QR and security button states.
 */
package campusguide;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewSizeWatcher;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexCategory;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexTile;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage2;
import com.jalladex.view.page.attendance.QRScanPage;
import com.jalladex.view.page.calvevex.TileOptionView;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.campus.links.CampusLinkListPage;
import app.content.MainActivityController;
import app.drawable.TouchFeedbackDrawable;
import app.events2.SocialEventAdapter;
import app.format.ImageUtils;
import app.format.SoftInputModes;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.listing.GridRowAdapter;
import app.resources2.ColorIds;
import app.resources2.DimenIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.settings.SettingsPage;
import app.theme.ThemeColors;
import lifecycle.NoOpLifecycle;
import tuple.SimplePair;
import ui.listener.AbstractPageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CampusGuidePage extends BasePage2 {
	
	private REViewPagerWrapper tabPager;
	private WebImageView schoolLogoView;
	
	private REAListView tileListView;
	private View featuredPageView;
	
	/**
	 * Pixel size read once in the constructor; it serves as the rows' side padding, the footer
	 * height and a term in the cell-height math.
	 */
	private final int tilePadding;
	
	public CampusGuidePage(final MainViewController mainView) {
		super(mainView);
		this.tilePadding = controller.getActivity().getResources().getDimensionPixelSize(DimenIds.tilePaddingDimen);
	}

	@Override
	public int getLayoutID() {
		return LayoutIds.campusGuideLayout;
	}
	
	@Override
	public Integer getAccTravFirstBodyViewId() {
		return ResourceIds.listViewId;
	}
	
	@Override
	protected void getAccTravOrderViewIds(final List<Integer> traversalOrderForAccessibilityIds) {
		// The order of the added ids sets the accessibility traversal order of the title-bar
		// buttons.
		traversalOrderForAccessibilityIds.add(ResourceIds.qrButton);
		traversalOrderForAccessibilityIds.add(ResourceIds.searchButton);
		traversalOrderForAccessibilityIds.add(ResourceIds.securityButton);
		traversalOrderForAccessibilityIds.add(ResourceIds.settingsButton);
	}
	
	@Override
	protected void actionQRButton(final ActionCallback callback) {
		// The scanner opens only when checkAndPromptLogin returns false; the callback runs either
		// way.
		if (!controller.checkAndPromptLogin()) {
			mainView.openPage2(new QRScanPage(mainView));
		}
		callback.execute();
	}
	
	@Override
	protected void actionSearchButton(final ActionCallback callback) {
		openPage(new GlobalSearchPage(mainView));
		callback.execute();
	}
	
	@Override
	protected void actionSecurityButton(final ActionCallback callback) {
		controller.showCurrentTopPage();
		callback.execute();
	}
	
	@Override
	protected void actionSettingsButton(final ActionCallback callback) {
		openPage(new SettingsPage(mainView));
		callback.execute();
	}
	
	@Override
	public SoftInputModes.SoftInputMode getSoftkeyboardMode() {
		return SoftInputModes.SoftInputMode.OVERLAP_VIEW;
	}

	/**
	 * Created in initComponents; refreshUIRun and updateCellHeight use it, so they must not run
	 * before initComponents.
	 */
	private GridRowAdapter tileAdapter;

	
	@Override
	public void initComponents(final View view) {
		UiUtils.setShadowColor((TextView) view.findViewById(ResourceIds.settingsButton), Color.WHITE);
		
		// The header is inflated with no parent and then added as the list header, so it scrolls
		// away with the tiles.
		final View header = UiUtils.getLayoutInflater2(controller.getActivity()).inflate(LayoutIds.tabsLayout, null);
		tabPager = (REViewPagerWrapper) header.findViewById(ResourceIds.tabPagerViewId);
		tabPager.setTabsColors(Color.WHITE, Color.WHITE);
		tabPager.setAccessibilityForFullPageViews(true);
		
		// Page 0 is the featured page with the school logo; refreshUIRun puts it back first on
		// every rebuild.
		featuredPageView = tabPager.getPageView(0);
		schoolLogoView = (WebImageView) featuredPageView.findViewById(ResourceIds.schoolLogoViewId);
		
		// The banner is not kept in a field; it stays active through the listeners it registers on
		// this page.
		new CampusAnnouncementBanner(mainView, this);
		
		tileListView = (REAListView) view.findViewById(ResourceIds.listViewId);
		tileListView.addHeaderView(header);
		// This footer always measures 1 px wide and tilePadding tall, which leaves bottom spacing
		// after the last row.
		tileListView.addFooterView(new View(controller.getActivity()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				setMeasuredDimension(1, tilePadding);
			}
		});
		
		// The cell height is passed here; the column count is fixed at two just below.
		tileAdapter = new GridRowAdapter(controller.getActivity(), calculateCellHeight()) {
			
			@Override
			protected View createCell() {
				return new TileOptionView(getContext());
			}
			
			@Override
			public View createView(int position, View convertView, ViewGroup parent) {
				View row = super.createView(position, convertView, parent);
				// Each grid row gets tilePadding on the left and right, matching part of the
				// padding subtracted in calculateCellHeight.
				row.setPadding(tilePadding, 0, tilePadding, 0);
				return row;
			}
			
			@Override
			public View createTextRow(View convertView, final ViewGroup parent, final String text) {
				final View view = UIBlocksContainer.getAsViewHolder(controller.getActivity(),
						new UIBListSectionTitle.Params(controller.getActivity())
							.setTitleText(text)
							.setTitleAllCaps(true)
							.setTitleTextColor(UiUtils.getColor(controller.getActivity(), ColorIds.sectionTitleColor)),
						convertView).getInflatedView();
				
				final View sectionSpacerView = view.findViewById(ResourceIds.sectionSpacerId);
				
				// The section layout may have no spacer; with no view or params, the height
				// changes below are skipped.
				ViewGroup.LayoutParams params = sectionSpacerView == null ? null : sectionSpacerView.getLayoutParams();
				
				// Untitled sections keep only a small invisible spacer
				if (CommonUtils.isEmpty(text)) {
					if (params != null)
						params.height = (int) UiUtils.dpToPx(controller.getActivity(), 5);
					
					// INVISIBLE rather than GONE, so the 5 dp spacer still takes up room between
					// sections.
					view.setVisibility(View.INVISIBLE);
				} else {
					if (params != null)
						params.height = ViewGroup.LayoutParams.MATCH_PARENT;
					
					view.setVisibility(View.VISIBLE);
				}
				if (sectionSpacerView != null && params != null)
					sectionSpacerView.setLayoutParams(params);
				
				UiUtils.makeClickable(view);
				
				return view;
			}
			
			@Override
			protected void bindCell(final View cell, final Object item) {
				// Each item is a CalveVexTile, taken from the category lists that refreshUIRun
				// passes to setRows.
				bindTile(cell, (CalveVexTile) item);
			}
			
			@Override
			protected boolean isSelectable(int position) {
				// No grid row is selectable as a whole; taps are handled by each tile's own click
				// listener.
				return false;
			}
			
			protected void bindTile(final View cell, final CalveVexTile tile) {
				// A null item leaves the cell without colour, image, title or click listener.
				if (tile == null)
					return;
				
				TileOptionView tileView = (TileOptionView) cell;
				
				tileView.setTileViewBackgroundColor(getTileColor(tile));
				tileView.setTileViewBackgroundImageBitmapURL(getTileImageUrl(controller, tile));
				tileView.setTileViewTitleText(tile.name);
				
				tileView.setOnClickListener(new ClickListener(AnalyticsAction.CAMPUS_GUIDE_TILE) {
					@Override public void onClickImpl(View v, ActionCallback onCloseCallback) {
						openTile(mainView, tile, onCloseCallback);
					}
				});
			}
		};
		// Two columns, which matches the division by 2 in calculateCellHeight.
		tileAdapter.setColumnCount(2);
		
		tileListView.setAdapter(tileAdapter);
		
		addModelListener(new SocialEventAdapter(){
			@Override
			public void onUserChanged() {
				refreshUI();
			}
			
			@Override
			public void onResume() {
				refreshUI();
			}
			
			@Override
			public void onError() {
				refreshUI();
			}
		});
		
		addSettingsListener(new NoOpLifecycle() {
			@Override
			public void onResume() {
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Full screen only when the setting is on and no user is signed in, the
						// same rule used for the first state below.
						setFullScreen(controller.getSettingsService().isFullScreenEnabled() && controller.getAuthService().getCurrentUser() == null);
					}
				});
			}
		});
		
		addSessionManagerListener(new AbstractPageListener() {
			@Override
			public void onStop() {
				// The settings button shows only while signed out.
				setSettingsButtonVisible(controller.getAuthService().getCurrentUser() == null);
			}
		});

		setFullScreen(controller.getSettingsService().isFullScreenEnabled() && controller.getAuthService().getCurrentUser() == null);
		setSettingsButtonVisible(controller.getAuthService().getCurrentUser() == null);
		
		// Two watchers, one on the page root and one on the list; a size change in either
		// schedules a layout pass.
		new ViewSizeWatcher(this.view) {
			@Override
			protected void viewSizeChanged(final int widthPX, final int heightPX) {
				scheduleLayoutUpdate();
			}
		};
		
		new ViewSizeWatcher(tileListView) {
			@Override
			protected void viewSizeChanged(final int widthPX, final int heightPX) {
				scheduleLayoutUpdate();
			}
		};
		
		// The first refresh runs last, after the adapter and all listeners are in place.
		refreshUI();
	}

	private void updateHeaderHeight() {
		// Posted so the list has a measured width. The header height is list width / 1.8, so a 900
		// px list gives a 500 px header.
		getView().post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams params = tabPager.getLayoutParams();
				
				if (params == null)
					return;
				
				final int desiredHeight = (int) (tileListView.getMeasuredWidth() / 1.8f);
				params.height = desiredHeight;
				
				tabPager.setLayoutParams(params);
			}
		});
	}
	
	private void updateListWidth() {
		ViewGroup.LayoutParams params = tileListView.getLayoutParams();
		
		if (params == null)
			return;
		
		// The cap is 75% of the larger screen side, so a 1920×1080 screen allows at most 1440 px.
		final int maxWidth = (int) (Math.max(UiUtils.getScreenWidth(controller.getActivity()), UiUtils.getScreenHeight(controller.getActivity())) * 0.75f);
		// The width follows the list height at a 1.8 ratio and is clamped to the page width and to
		// the cap. For example, height 1000 gives 1800, a 1080 px page cuts it to 1080, and the
		// 1440 cap leaves 1080.
		int desiredWidth = (int) (tileListView.getMeasuredHeight() * 1.8f);
		
		desiredWidth = Math.min(desiredWidth, view.getMeasuredWidth());
		
		params.width = Math.min(maxWidth, desiredWidth);
		
		// A changed width triggers the list's size watcher, which schedules another layout pass
		// once the new size is reported.
		tileListView.setLayoutParams(params);
	}
	
	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		
		School school = controller.getAppState().getSchoolState().getSchool();
		final AppConfiguration appConfig = controller.getAppState().getSchoolState().getConfiguration();
		
		// Until both the school and its configuration are loaded, the wait view shows and the grid
		// is emptied.
		if (school == null || appConfig == null) {
			setWaitViewVisible(true);
			
			tileAdapter.setRows(new ArrayList<Object>());
			return;
		}
		
		tabPager.setTabsColors(ThemeColors.getPrimaryColor(controller.getActivity()), 0);
		
		setTitleComponentBackgroundColor(ThemeColors.getTitleBarColor(controller.getActivity()));
		setTitleComponentText(school.short_name);
		if (AccessibilityHelper.isEnabled()) {
			TextView v = getTitleView();
			if (v != null)
				AccessibilityHelper.setContentDescriptionText(v, controller.getActivity().getString(ResourceIds2.acc_here_is_the_identified_school_with_name_));
		}
		
		schoolLogoView.setBitmapUrl(school.logo_url);
		
		List<SimplePair<String, List<CalveVexTile>>> tiles = new ArrayList<SimplePair<String, List<CalveVexTile>>>();
		
		// The selected page index is saved before the pages are cleared and restored after they
		// are rebuilt.
		final int currentPageByIndex = tabPager.getCurrentPageByIndex();
		tabPager.removeAllPages();
		tabPager.addPage(featuredPageView);
		
		List<CalveVexTile> featuredTiles = new ArrayList<CalveVexTile>();

		if (appConfig.personalized_guide != null) {
			setWaitViewVisible(false);
			
			for (CalveVexCategory category : appConfig.personalized_guide) {
				List<CalveVexTile> categoryTiles = new ArrayList<CalveVexTile>();
				
				// A category with id 0 gets an empty title, which createTextRow draws as a small
				// invisible spacer.
				tiles.add(new SimplePair<String, List<CalveVexTile>>(category.id == 0 ? "" : category.name, categoryTiles));
				
				for (CalveVexTile tile : category.tiles) {
					// A rank of -1 keeps a tile out of the grid, and a featured_rank of -1 keeps
					// it out of the header. A tile can appear in both, and tiles with a
					// security-service link are never featured.
					if (tile.rank != -1)
						categoryTiles.add(tile);
					if (tile.featured_rank != -1) {
						if (AppConfiguration.getSecurityServiceLink(tile) == null)
							featuredTiles.add(tile);
					}
				}
			}
		}
		
		// With no personalized guide, the wait view stays on, the grid gets an empty list and the
		// pager holds only the logo page.
		if (appConfig.personalized_guide == null)
			setWaitViewVisible(true);
		
		if (featuredTiles.isEmpty()) {
			// With no featured tiles, the tabs are hidden and the pager shows only the logo page.
			tabPager.setTabsVisible(false);
		} else {
			tabPager.setTabsVisible(true);
			
			Collections.sort(featuredTiles, CalveVexTile.BY_FEATURED_RANK_COMPARATOR);
			for (CalveVexTile tile : featuredTiles) 
				tabPager.addPage(createFeaturedTileView(tile));
		}
		
		tabPager.setCurrentPageByIndex(currentPageByIndex);
		
		tileAdapter.setRows(tiles);
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// Once the view is attached, a layout pass is scheduled so sizes come from real
		// measurements.
		scheduleLayoutUpdate();
	}
	
	private void scheduleLayoutUpdate() {
		// Posted to run after pending layout. The header and cell updates post once more, while
		// the list width is set directly within this run.
		view.post(new Runnable() {
			@Override
			public void run() {
				updateHeaderHeight();
				updateCellHeight();
				updateListWidth();
			}
		});
	}

	private void updateCellHeight() {
		getView().post(new Runnable() {
			@Override
			public void run() {
				// The cell height is recomputed from the list's current measured width.
				tileAdapter.setCellHeight(calculateCellHeight());
			}
		});
	}

	private int calculateCellHeight() {
		// From the measured list width, six tilePadding widths are removed, the rest is split into
		// two columns, and the height follows at a 1.8 ratio. Extra room is then added for column
		// spacing and two paddings. Example: a 1000 px width with padding 10 gives 940, then 470,
		// then about 261; with spacing 8 the result is 289.
		final float listWidth = tileListView.getMeasuredWidth() - (tilePadding * 6);
		final float desiredCellWidth = listWidth / 2f;
		final float desiredCellHeight = desiredCellWidth / 1.8f;
		
		int cellHeight = (int) (desiredCellHeight + controller.getActivity().getResources().getDimension(DimenIds.columnSpacingDimen) + tilePadding * 2);
		// Keeps the height at least 1 px when the list is not yet measured and the sum comes out
		// zero or negative.
		cellHeight = Math.max(cellHeight, 1);
		
		return cellHeight;
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.CAMPUS_GUIDE;
	}
	
	private View createFeaturedTileView(final CalveVexTile tile) {
		View tileView = UiUtils.getLayoutInflater2(controller.getActivity()).inflate(LayoutIds.featuredTileLayout, null);

		WebImageView img = (WebImageView) tileView.findViewById(ResourceIds.featuredTileImage);
		TextView nameTV = (TextView) tileView.findViewById(ResourceIds.featuredTileName);
		TextView descriptionTV = (TextView) tileView.findViewById(ResourceIds.featuredTileDescription);
		
		AccessibilityHelper.setImportance(nameTV, AccessibilityHelper.Importance.NO);
		AccessibilityHelper.setImportance(descriptionTV, AccessibilityHelper.Importance.NO);
		
		View buttonOverlay = tileView.findViewById(ResourceIds.featuredTileOverlay);
		
		TouchFeedbackDrawable.createFlatDefault(buttonOverlay);
		
		// Semi-transparent version of the tile color for the text backgrounds
		int color = getTileColor(tile);
		// Alpha 180 of 255 keeps the tile colour but lets the image show through behind the text.
		color = Color.argb(180, Color.red(color), Color.green(color), Color.blue(color));

		if (CommonUtils.isEmpty(tile.name)) {
			nameTV.setVisibility(View.GONE);
		} else {
			nameTV.setVisibility(View.VISIBLE);
			nameTV.setText(tile.name);
			nameTV.setBackgroundColor(color);
		}
		
		if (CommonUtils.isEmpty(tile.description)) {
			descriptionTV.setVisibility(View.GONE);
		} else {
			descriptionTV.setVisibility(View.VISIBLE);
			descriptionTV.setText(tile.description);
			descriptionTV.setBackgroundColor(color);
		}
		
		// The name and description views are hidden from accessibility, so the overlay reads both
		// once, joined by a newline.
		AccessibilityHelper.setContentDescriptionText(buttonOverlay, tile.name + "\n" +  tile.description);
		
		img.setBitmapUrl(getTileImageUrl(controller, tile));
		
		tileView.setOnClickListener(new ClickListener(AnalyticsAction.CAMPUS_GUIDE_FEATURED_TILE) {
			@Override public void onClickImpl(View v, ActionCallback onCloseCallback) {
				openTile(mainView, tile, onCloseCallback);
			}
		});

		return tileView;
	}

	private int getTileColor(final CalveVexTile tile) {
		// An empty colour, or one parseColorOr cannot parse, falls back to the theme's primary
		// colour.
		if (CommonUtils.isEmpty(tile.color))
			return ThemeColors.getPrimaryColor(controller.getActivity());
		
		return UiUtils.parseColorOr(tile.color, ThemeColors.getPrimaryColor(controller.getActivity()));
	}
	
	/**
	 * Returns null when there is no image, an absolute URL as it is, and otherwise the URL
	 * resolved by the menu controller.
	 */
	private static String getTileImageUrl(final MainActivityController controller, final CalveVexTile tile) {
		if (CommonUtils.isEmpty(tile.img_url))
			return null;
		
		if (ImageUtils.isAbsoluteUrl(tile.img_url))
			return tile.img_url;
		
		return controller.getMenuController().resolveImageUrl(tile.img_url);
	}
	
	public static void openTile(final MainViewController mainViewController, final CalveVexTile tile, final ActionCallback onCloseCallback) {
		// A link is opened only when the tile yields a single campus link; the close callback
		// receives the tile id in every case.
		CampusLink link = tile.getSingleCampusLinkFromExtraInfo();
		if (link != null) {
			CampusLinkListPage.openLink(mainViewController, link);
		}
		
		onCloseCallback.executeWithExtra(tile.id);
	}
	
}
