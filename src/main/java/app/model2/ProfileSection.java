/*
 * Builds and refreshes a profile screen: a cover photo, an avatar, username, tagline, badge, and a
 * menu of rows whose presence depends on school configuration, session data and linked academic
 * integrations. ProfileViewHolder looks up and styles the views once. bindProfile then fills them
 * for a given User and calls buildMenuRows, which clears and repopulates both row containers on
 * every bind. setView must run before refreshOnUiThread, because refreshProfile reads the views
 * field that setView assigns. Tapping the cover or avatar goes through showPhoto, which opens a
 * plain viewer, asks the user to pick a photo, or opens a full-screen page with a change action.
 * The static helpers take the controller as a parameter, so bindProfileOnUiThread can bind any
 * User with a readOnly flag without an instance.
 */
package app.model2;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.accessibility.AccessibilityHelper;
import app.accessibility.AccessibilityHelper.Importance;
import app.analytics.AnalyticsAction;
import app.campus.links.CampusLinkListPage;
import app.content.MainActivityController;
import app.campusevents.UpcomingEventsPage;
import app.format.ImageUtils;
import app.format.ImageUtils.ImageResource;
import app.format.UiUtils;
import app.forms.MyFormResponsesPage;
import app.health.HealthWellnessHomePage;
import app.integration.IntegrationConfigPage;
import app.json.CommonUtils;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.R;
import app.resources2.ResourceIds;
import app.schedule2.SchedulePage;
import app.settings.EditProfilePage;
import app.settings.SchoolSelectionPage;
import app.theme.ThemeColors;
import ui.courses.CurrentCoursesPage;
import digitalid.DigitalIdPage;
import integration.AcademicIntegration;
import ui.listener.AbstractPageListener;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.EntityWithAvatarImage;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserInterface;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.attendance.AttendanceLogPage;
import com.jalladex.view.page.generic.ImageFullScreenPage;
import com.jalladex.view.page.generic.ImageFullScreenPage.ImagePageConfig;
import com.jalladex.view.page.generic.ImageFullScreenPage.ImageSource;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.List;

public class ProfileSection {

	/**
	 * Taken from the MainViewController at construction; every refresh reads the signed-in user
	 * and the activity through it.
	 */
	private final MainActivityController controller;
	/**
	 * Null until setView runs; refreshProfile passes it to bindProfile, which dereferences it, so
	 * refreshOnUiThread must not be called before setView.
	 */
	private ProfileViewHolder views;

	ProfileSection(MainViewController mainController) {
		this.controller = mainController.getController();
	}

	/**
	 * Opens the current user's cover or profile picture full screen, with an
	 * action to change it.
	 */
	private static void openPhotoPage(final MainActivityController controller, boolean isCoverImage) {
		MainViewController mainViewController = controller.getPageNavigator();
		// The config reads the user's photo url each time it is asked, not the url captured when
		// the tap happened.
		ImagePageConfig config = buildPhotoPage(controller, isCoverImage);
		mainViewController.openPage2(new ImageFullScreenPage(mainViewController, config));
	}

	/**
	 * Does nothing and returns false for editable profiles, so showPhoto falls through to its edit
	 * paths. For read-only profiles it opens a plain full-screen viewer on the given url and
	 * returns true; the title is the landscape label for covers and the portrait label for
	 * avatars.
	 */
	private static boolean showPhotoViewer(MainActivityController controller, String imageUrl,
			boolean readOnly, boolean isCoverImage) {
		if (!readOnly) {
			return false;
		}

		MainViewController mainViewController = controller.getPageNavigator();
		int imageNameKey = isCoverImage ? R.string.starting_image_landscape_label : R.string.starting_image_portrait_label;
		String imageName = controller.getActivity().getString(imageNameKey);
		ImageFullScreenPage page = new ImageFullScreenPage(mainViewController,
				new ImageFullScreenPage.ImagePageConfig(imageUrl, imageName).withTitle(imageName));
		mainViewController.openPage2(page);
		return true;
	}

	/**
	 * Opens the profile editor on the main navigator; bindProfile wires it to the edit button only
	 * when the profile is not read-only.
	 */
	private static void openEditProfile(MainActivityController controller) {
		MainViewController target = controller.getPageNavigator();
		target.openPage2(new EditProfilePage(target));
	}

	/**
	 * Decides what a tap on the cover or avatar does, and a null url ends it. Example: an editable
	 * avatar tap by a user without a custom profile picture skips the viewer (not read-only);
	 * promptPhotoUpload then opens the picture picker and returns true, so no full-screen page
	 * opens.
	 */
	private static void showPhoto(final MainActivityController controller, String imageUrl,
			boolean readOnly, boolean isCoverImage) {

		if (imageUrl == null) {
			return;
		}
		// Read-only profiles only view the photo; without a custom photo the user is asked to pick one
		if (showPhotoViewer(controller, imageUrl, readOnly, isCoverImage)) {
			return;
		}
		if (promptPhotoUpload(controller, isCoverImage)) {
			return;
		}

		// Show the image
		openPhotoPage(controller, isCoverImage);
	}

	/**
	 * Inflates the divider against the container without attaching it, then adds it, so it gets
	 * the container's layout params. Every menu and integration row is preceded by one of these.
	 */
	private static void addDivider(MainActivityController controller,
			LinearLayout container) {
		View v = controller.getActivity().getLayoutInflater()
				.inflate(LayoutIds.row_divider, container, false);
		container.addView(v);
	}
	
	/**
	 * Adds a row for one integration extra-data entry. The click opens its campus link list by id
	 * and reports that same id with the analytics action.
	 */
	private static void addExtraDataRow(final MainActivityController controller, ProfileViewHolder views,
			final IntegrationExtraData extraData) {
		addDivider(controller, views.integrationRows);
		ClickListener ccrClickListener = new ClickListener(AnalyticsAction.INTEGRATION_EXTRA_DATA_PROFILE_CLICK) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				CampusLinkListPage.openIntegrationData(controller.getPageNavigator(), null, extraData.id);
				callback.executeWithExtra(extraData.id);
			}
		};

		UIBImageRowItem.Params params = createRowParams(controller);
		params.setTitle(extraData.short_name);
		params.setImage(MainActivityController.imageFromExtraData(extraData, DrawableIds.ic_integration_default));
		params.setOnClickListener(ccrClickListener);
		addImageRow(controller, views.integrationRows, params);
	}

	/**
	 * Adds the row for an academic integration; a click opens its configuration page and reports
	 * the integration data id. For the title, a non-primary row shows the bare short name. A
	 * primary row wraps the short name in the pending-account string when the integration has no
	 * AcademicAccount yet, and in the account string otherwise.
	 */
	private static void addIntegrationRow(final MainActivityController controller, ProfileViewHolder views,
			final AcademicIntegration integration, final IntegrationData integrationData, boolean isPrimary) {
		addDivider(controller, views.integrationRows);
		final ClickListener ccrClickListener = new ClickListener(AnalyticsAction.INTEGRATION_DETAILS) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				MainViewController viewController = controller.getPageNavigator();
				viewController.openPage2(new IntegrationConfigPage(viewController, integration, integrationData));
				callback.executeWithExtra(integrationData.id);
			}
		};
		
		UIBImageRowItem.Params params = createRowParams(controller);
	
		AcademicAccount account = integration.getAccount();
		params.setTitle(isPrimary ? 
				(account == null ?
						controller.getActivity().getString(R.string.profile_activity_integrations_account_pending, integrationData.integration_short_name) :
						controller.getActivity().getString(R.string.profile_activity_integrations_account, integrationData.integration_short_name))
						 : integrationData.integration_short_name);
		params.setImage(MainActivityController.imageFromIntegrationDataSized(integrationData, DrawableIds.ic_integration_default));
		params.setOnClickListener(ccrClickListener);
		addImageRow(controller, views.integrationRows, params);
	}

	/**
	 * Creates the UI block from the params using the activity and appends its inflated view;
	 * addIconRow below does the same for left-icon rows.
	 */
	private static void addImageRow(MainActivityController controller, LinearLayout container, AbstractUIBParams<UIBImageRowItem> params) {
		UIBImageRowItem blocks = UIBlocksContainer.createUIBlock(controller.getActivity(), params);

		View row = blocks.getInflatedView();
		container.addView(row);
	}

	private static void addIconRow(MainActivityController controller, LinearLayout container, AbstractUIBParams<UIBLeftIconRowItem> params) {
		UIBLeftIconRowItem blocks = UIBlocksContainer.createUIBlock(controller.getActivity(), params);

		View row = blocks.getInflatedView();
		container.addView(row);
	}

	/**
	 * Returns true only when it has started the picker because the signed-in user lacks a custom
	 * photo of the requested kind. It returns false when no user is signed in or a custom photo is
	 * already set, so showPhoto then opens the full-screen page.
	 */
	private static boolean promptPhotoUpload(MainActivityController controller, boolean isCoverImage) {
		User user = controller.getAuthService().getCurrentUser();
		if (user == null) {
			return false;
		}

		if (isCoverImage) {
			if (!user.hasCustomCoverPhoto()) {
				EditProfilePage.changeCoverPicture(controller);
				return true;
			}
		} else {
			if (!user.hasCustomProfilePicture()) {
				EditProfilePage.changeProfilePicture(controller);
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the full-screen config for the signed-in user's own cover or avatar, titled with the
	 * landscape or portrait label.
	 */
	private static ImagePageConfig buildPhotoPage(final MainActivityController controller,
			final boolean isCoverImage) {
		String pageTitle = controller.getActivity().getString(
				isCoverImage ? R.string.starting_image_landscape_label
						: R.string.starting_image_portrait_label);

		ImageSource imageSource = new ImageFullScreenPage.ImageSource() {
			@Override
			protected String getFullQualityUrl() {
				// Resolved on each call from the current user, so once the photo changes the page
				// loads the new url; avatars use the full-size url (thumb false).
				String url;
				if (isCoverImage) {
					url = ProfileViewHolder.coverPhotoUrl(controller.getAuthService().getCurrentUser());
				} else {
					url = ProfileViewHolder.resolveAvatarUrl(controller.getAuthService().getCurrentUser(), false);
				}
				return url;
			}

			@Override
			protected String getUrl() {
				return pageTitle;
			}

			@Override
			protected void attachPage(BasePage page) {
				// Refreshes the page's UI when it stops, and ties the wait indicator to visibility
				// changes.
				page.addSessionManagerListener(new AbstractPageListener() {
					@Override
					public void onStop() {
						page.refreshUI();
					}

					@Override
					public void onVisibilityChanged(boolean visible) {
						page.setWaitViewVisible(visible);
					}
				});
			}

			@Override
			public void detach() {
				if (isCoverImage) {
					EditProfilePage.changeCoverPicture(controller);
				} else {
					EditProfilePage.changeProfilePicture(controller);
				}
			}
		};
		return new ImageFullScreenPage.ImagePageConfig(imageSource).withTitle(pageTitle);
	}

	/**
	 * Shared row style: a 24 dip image, fit-center scaling, 14 dip margins on both sides and no
	 * outline. Each call returns new Params, so rows never share a title or listener.
	 */
	private static UIBImageRowItem.Params createRowParams(MainActivityController controller) {
		return new UIBImageRowItem.Params(controller.getActivity())
				.setTargetImageDimensionDip(24)
				.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
				.setImageMarginLeftDip(14)
				.setImageMarginRightDip(14)
				.setHasImageOutline(false);
	}

	/**
	 * Looks up the profile views once per root and applies fixed styling, and the outer class
	 * reads its fields directly. Its static url helpers are also used outside this class;
	 * StudentSearchList uses thumbUrl.
	 */
	public static final class ProfileViewHolder {

		final View rootView;
		final View coverFrame;
		final WebImageView coverImage;
		final View coverTapArea;
		final View editButton;
		final View avatarFrame;
		final WebRoundImageView avatarImage;
		final TextView usernameText;
		final TextView lookingForText;
		final View badge;
		final View menuSection;
		/**
		 * Both row containers are cleared and refilled by buildMenuRows on every bind.
		 */
		private final LinearLayout menuRows;
		private final LinearLayout integrationRows;

		public ProfileViewHolder(View root) {
			rootView = root;

			coverFrame = root.findViewById(ResourceIds.profile_cover_frame);
			// Screen readers skip the frame itself; coverTapArea is listed in the traversal order
			// below instead.
			AccessibilityHelper.setImportance(coverFrame, Importance.NO);
			coverTapArea = root.findViewById(ResourceIds.profile_cover_tap_area);
			coverImage = (WebImageView) root.findViewById(ResourceIds.profile_cover_image);
			editButton = root.findViewById(ResourceIds.profile_edit_button);

			avatarFrame = root.findViewById(ResourceIds.profile_avatar_frame);
			avatarImage = (WebRoundImageView) root.findViewById(ResourceIds.profile_avatar_image);
			// Draws a white 2 dip outline around the round avatar.
			avatarImage.getImageView().setOutlineColor(Color.WHITE);
			avatarImage.getImageView().setOutlineWidthDip(2);

			badge = root.findViewById(ResourceIds.profile_badge);
			AccessibilityHelper.setImportance(badge, Importance.NO);
			usernameText = (TextView) root.findViewById(ResourceIds.profile_username_text);
			lookingForText = (TextView) root.findViewById(ResourceIds.profile_looking_for_text);

			menuSection = root.findViewById(ResourceIds.profile_menu_section);
			UiUtils.makeClickable(menuSection);
			menuRows = (LinearLayout) root.findViewById(ResourceIds.profile_menu_rows);
			integrationRows = (LinearLayout) root.findViewById(ResourceIds.profile_integration_rows);

			// Sets the screen-reader order: cover tap area, edit button, avatar, username, then
			// tagline.
			AccessibilityHelper.setTraversalOrderByIds(root,
					ResourceIds.profile_cover_tap_area,
					ResourceIds.profile_edit_button,
					ResourceIds.profile_avatar_frame,
					ResourceIds.profile_username_text,
					ResourceIds.profile_looking_for_text);
		}

		/**
		 * Returns the user's cover photo url, or the default cover image when
		 * the user has none.
		 * 
		 * @return Cover photo url or default.
		 */
		public static String coverPhotoUrl(User user) {
			// A null user or an empty url both fall back to the url of the default cover drawable.
			if (user == null || CommonUtils.isEmpty(user.cover_photo_url)) {
				return ImageUtils.getDrawableUrl(DrawableIds.default_cover_photo);
			} else {
				return user.cover_photo_url;
			}
		}

		private static String defaultCoverUrl() {
			return ImageUtils.getDrawableUrl(DrawableIds.default_avatar);
		}

		/**
		 * Returns the user's full size avatar url, or the default avatar when
		 * the user has none.
		 * 
		 * @return Avatar url or default.
		 */
		public static String avatarUrl(UserInterface user) {
			return resolveAvatarUrl(user, false);
		}

		/**
		 * Shared by avatarUrl and thumbUrl. A null entity or an empty url falls back to
		 * defaultCoverUrl(), and thumb selects getAvatarThumbUrl over getAvatarUrl. Example: a
		 * user with an empty thumb url but a filled full url still gets the fallback from
		 * thumbUrl, because only the requested url is checked.
		 */
		private static String resolveAvatarUrl(EntityWithAvatarImage user, boolean thumb) {
			if (user == null) {
				return defaultCoverUrl();
			}

			String url = thumb ? user.getAvatarThumbUrl() : user.getAvatarUrl();
			if (CommonUtils.isEmpty(url)) {
				return defaultCoverUrl();
			} else {
				return url;
			}
		}

		/**
		 * Returns the user's avatar thumbnail url, or the default avatar when
		 * the user has none. Use avatarUrl when the image will be shown at a
		 * large size.
		 * 
		 * @return Avatar thumb url or default.
		 */
		public static String thumbUrl(EntityWithAvatarImage user) {
			return resolveAvatarUrl(user, true);
		}

	}

	/**
	 * Builds the holder for the new root and immediately schedules a bind, so later refreshes have
	 * views to fill.
	 */
	public void setView(View profileView) {
		views = new ProfileViewHolder(profileView);
		refreshOnUiThread();
	}

	/**
	 * Posts to the UI thread because the refresh touches views, so it can be called from off the
	 * UI thread.
	 */
	void refreshOnUiThread() {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshProfile();
			}
		});
	}

	/**
	 * Does nothing when nobody is signed in; otherwise binds the current user as editable
	 * (readOnly false).
	 */
	private void refreshProfile() {
		User user = controller.getAuthService().getCurrentUser();
		if (user == null) {
			return;
		}
		bindProfileOnUiThread(controller, views, user, false);
	}

	/**
	 * Posts bindProfile to the UI thread. readOnly hides the edit button and the whole menu, and
	 * makes photo taps open a plain viewer.
	 */
	public static void bindProfileOnUiThread(final MainActivityController controller, 
			final ProfileViewHolder views, final User user,
			final boolean readOnly) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bindProfile(controller, views, user, readOnly);
			}
		});
	}

	/**
	 * Rebuilds the menu from scratch in a fixed order: campus switch, health and wellness, digital
	 * id, friends, schedule (always shown), courses, finances, groups, upcoming events, student
	 * log and form responses. Integration rows follow in their own container.
	 */
	private static void buildMenuRows(final MainActivityController controller, ProfileViewHolder views,
			boolean readOnly) {
		boolean hideMenu = readOnly;

		// Cleared before the read-only check, so a read-only bind also drops rows left from an
		// earlier editable bind.
		views.menuRows.removeAllViews();
		views.integrationRows.removeAllViews();

		if (hideMenu) {
			views.menuSection.setVisibility(View.GONE);
			return;
		}

		User currentUser = controller.getAuthService().getCurrentUser();
		List<SimpleSchool> schoolList = controller.getSchoolList();
		// This row needs a signed-in user, more than one school, and an account that may select
		// another persona (the app review account may not).
		if ((currentUser != null) && (schoolList.size() > 1)
				&& !controller.getResponseFilter().isPersonaSelectionDisabled()) {
			// Stays null if the user's school_id matches no listed school, which leaves the row
			// without a description.
			String mySchoolName = null;
			for (SimpleSchool school : schoolList) {
				if (currentUser.school_id == school.id) {
					mySchoolName = school.name;
					break;
				}
			}

			addDivider(controller, views.menuRows);
	        addIconRow(controller, views.menuRows, new UIBLeftIconRowItem.Params(controller.getActivity())
	        	.setIconImageResId(DrawableIds.ic_campus)
	        	.setIconColor(ThemeColors.getAccentColor(controller.getActivity()))
	        	.setTitle(R.string.profile_activity_campuses_change_my_campus)
	        	.setDescription(mySchoolName)
	        	.setOnClickListener(new ClickListener(AnalyticsAction.CHANGE_MY_CAMPUS) {
					@Override
					public void onClickImpl(View v, ActionCallback callback) {
						MainViewController viewController = controller.getPageNavigator();
						viewController.openPage2(new SchoolSelectionPage(viewController));
						callback.execute();
					}
				}));
	        }

		// Health/Wellness Page
		if (controller.getAppState().getSchoolConfig().hasHealthAndWellness()) {
			addDivider(controller, views.menuRows);
			addImageRow(controller,
					views.menuRows,
					createRowParams(controller)
						.setTargetImageDimensionDip(24)
						.setImageScaleType(ScaleType.FIT_CENTER)
						.setImageMarginLeftDip(14)
						.setImageMarginRightDip(14)
						.setHasImageOutline(false)
						.setImage(new ImageResource(DrawableIds.ic_health_wellness))
						.setTitle(R.string.health_wellness_page_title)
						.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_HEALTH_WELLNESS) {
							@Override
							public void onClickImpl(View v, ActionCallback callback) {
								MainViewController viewController = controller.getPageNavigator();
								viewController.openPage2(new HealthWellnessHomePage(viewController));
								callback.execute();
							}
						}));
		}
		
		if (controller.getAppState().getSchoolConfig().isDigitalIdEnabled()) {
			addDivider(controller, views.menuRows);
			addImageRow(controller,
					views.menuRows,
					createRowParams(controller)
						.setTargetImageDimensionDip(24)
						.setImageScaleType(ScaleType.FIT_CENTER)
						.setImageMarginLeftDip(14)
						.setImageMarginRightDip(14)
						.setHasImageOutline(false)
						.setImage(new ImageResource(DrawableIds.ic_digital_id))
						.setTitle(R.string.digital_id_page_title)
						.setOnClickListener(new ClickListener(AnalyticsAction.OPEN_DIGITAL_ID) {
							@Override
							public void onClickImpl(View v, ActionCallback callback) {
								MainViewController viewController = controller.getPageNavigator();
								viewController.openPage2(new DigitalIdPage(viewController));
								callback.execute();
							}
						}));
		}
		

	        // My friends page
		if (controller.getAppState().getSchoolConfig().isChatEnabled()) {
			addDivider(controller, views.menuRows);
			addImageRow(controller, 
					views.menuRows, 
					createRowParams(controller)
						.setTargetImageDimensionDip(24)
						.setImageScaleType(ScaleType.FIT_CENTER)
						.setImageMarginLeftDip(14)
						.setImageMarginRightDip(14)
						.setHasImageOutline(false)
						.setImage(new ImageResource(DrawableIds.ic_my_friends))
						.setTitle(R.string.profile_activity_my_friends)
						.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_MY_FRIENDS) {
							@Override
							public void onClickImpl(View v, ActionCallback callback) {
								MainViewController viewController = controller.getPageNavigator();
								viewController.openPage2(new FriendsPage(viewController));
								callback.execute();
							}
				}));
		}

		// My schedule page
		{
			addDivider(controller, views.menuRows);
			addImageRow(controller, views.menuRows,
					createRowParams(controller)
					.setImage(new ImageResource(DrawableIds.ic_my_schedule))
					.setTitle(R.string.profile_activity_my_schedule)
					.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_ALL_SCHEDULE) {
						@Override
						public void onClickImpl(View v, ActionCallback callback) {
							MainViewController viewController = controller.getPageNavigator();
							viewController.openPage2(new SchedulePage(viewController));
							callback.execute();
						}
					}));
		}

		if (controller.getSessionController().hasCourseAccount()) {
			addDivider(controller, views.menuRows);
			addImageRow(controller, views.menuRows,
					createRowParams(controller)
					.setImage(new ImageResource(DrawableIds.ic_my_courses))
					.setTitle(R.string.profile_activity_my_courses)
					.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_MY_COURSES) {
						@Override
						public void onClickImpl(View v, ActionCallback callback) {
							MainViewController viewController = controller.getPageNavigator();
							viewController.openPage2(new CurrentCoursesPage(viewController));
							callback.execute();
						}
					}));
		}

		if (controller.getSessionController().hasFinancialData()) {
			addDivider(controller, views.menuRows);
			addImageRow(controller, views.menuRows,
					createRowParams(controller)
					.setImage(new ImageResource(DrawableIds.ic_my_finances))
					.setTitle(R.string.profile_activity_my_fiances)
					.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_MY_FINANCES) {
						@Override
						public void onClickImpl(View v, ActionCallback callback) {
							MainViewController viewController = controller.getPageNavigator();
							viewController.openPage2(new FinancesPage(viewController));
							callback.execute();
						}
					}));
		}

		// My Groups Page
		if (controller.getAppState().getSchoolConfig().isGroupWallEnabled()) {
			addDivider(controller, views.menuRows);
			addImageRow(controller, views.menuRows,
					createRowParams(controller)
					.setImage(new ImageResource(DrawableIds.ic_my_groups))
					.setTitle(R.string.profile_activity_my_groups)
					.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_MY_GROUPS) {
						@Override
						public void onClickImpl(View v, ActionCallback callback) {
							MainViewController viewController = controller.getPageNavigator();
							viewController.openPage2(new GroupsPage(viewController));
							callback.execute();
						}
					}));
		}
		
		// My Upcoming events Page
		if (controller.getAppState().getSchoolConfig().isEventsEnabled()) {
			addDivider(controller, views.menuRows);
			addImageRow(controller, views.menuRows,
					createRowParams(controller)
					.setImage(new ImageResource(DrawableIds.ic_my_upcoming_events))
					.setTitle(R.string.profile_activity_my_upcoming_events)
					.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_MY_UPCOMING_EVENTS) {
						@Override
						public void onClickImpl(View v, ActionCallback callback) {
							MainViewController viewController = controller.getPageNavigator();
							viewController.openPage2(new UpcomingEventsPage(viewController));
							callback.execute();
						}
					}));
		}

		// My Student Log Page
		if (controller.getAppState().getSchoolConfig().isAttendanceEnabled()) {
			addDivider(controller, views.menuRows);
			addImageRow(controller, views.menuRows,
					createRowParams(controller)
						.setImage(new ImageResource(DrawableIds.ic_my_activities))
						.setTitle(R.string.profile_activity_my_student_log)
						.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_MY_ACTIVITIES) {
							@Override
							public void onClickImpl(View v, ActionCallback callback) {
								MainViewController viewController = controller.getPageNavigator();
								viewController.openPage2(new AttendanceLogPage(viewController));
								callback.execute();
							}
						}));
		}

		// My Form Responses Page
		if (controller.getAppState().getSchoolConfig().hasMyFormResponses()) {
			addDivider(controller, views.menuRows);
			addImageRow(controller, views.menuRows,
					createRowParams(controller)
						.setImage(new ImageResource(DrawableIds.ic_my_form_responses))
						.setTitle(R.string.profile_activity_my_form_responses)
						.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_MY_FORM_RESPONSES) {
							@Override
							public void onClickImpl(View v, ActionCallback callback) {
								MainViewController viewController = controller.getPageNavigator();
								viewController.openPage2(new MyFormResponsesPage(viewController));
								callback.execute();
							}
						}));
		}
		
		// With no app-auth account, every non-null account whose sync data has user, event or
		// course data gets a non-primary row, and no extra data is shown. With an app-auth
		// account, only that account can get a primary row, followed by its extra-data rows.
		AcademicIntegration primaryIntegration = controller.getSessionController().getAppAuthAccount();
		if (primaryIntegration == null) {
			for (AcademicIntegration integration : controller.getSessionController().getAccounts()) {
				if (integration == null) {
					continue;
				}
				IntegrationData data = integration.getSyncData();
				
				if (data == null || !(data.has_user_data || data.has_user_event_data || data.has_course_data)) {
					continue;
				}
				addIntegrationRow(controller, views, integration, data, false);
			}
		} else {
			IntegrationData integrationData = primaryIntegration.getSyncData();
			
			if (integrationData != null && (integrationData.has_user_data  || integrationData.has_user_event_data || integrationData.has_course_data)) {
				addIntegrationRow(controller, views, primaryIntegration, integrationData, true);
			}
			// Null sync data gives an empty list, so the loop below adds nothing.
			List<IntegrationExtraData> extraData = integrationData == null ? new ArrayList<IntegrationExtraData>() : integrationData.extra_data;
			for (IntegrationExtraData data : extraData) {
				if (!data.show_on_profile) {
					continue;
				}
				// A school_id of 0 shows the entry for every school; otherwise it must equal the
				// signed-in user's school. Example: school_id 7 shows only when
				// currentUser.school_id is 7, and never when nobody is signed in.
				if ((data.school_id == 0 || (currentUser != null && data.school_id == currentUser.school_id))) {
					addExtraDataRow(controller, views, data);
				}
			}
		}

		// Made visible only after all rows are in place; read-only binds returned earlier with the
		// section hidden.
		views.menuSection.setVisibility(View.VISIBLE);
	}

	private static void bindProfile(final MainActivityController controller, ProfileViewHolder views, User user,
			boolean readOnly) {
		// Cover height is a fraction of the smaller screen dimension
		ViewGroup.LayoutParams coverLayoutParams = views.coverFrame.getLayoutParams();
		int screenWidth = UiUtils.getScreenWidth(controller.getActivity());
		int screenHeight = UiUtils.getScreenHeight(controller.getActivity());
		// Example: a 1080 x 1920 screen gives min 1080 / 2.5 = 432 px of cover height, and the
		// cast truncates any fraction.
		coverLayoutParams.height = (int) (Math.min(screenWidth, screenHeight) / 2.5);
		views.coverFrame.setLayoutParams(coverLayoutParams);

		// Position the avatar so it straddles the bottom of the cover photo
		ViewGroup.LayoutParams avatarLayoutParams = (ViewGroup.MarginLayoutParams) views.avatarFrame.getLayoutParams();
		ViewGroup.MarginLayoutParams avatarMarginLayoutParams = (ViewGroup.MarginLayoutParams) avatarLayoutParams;
		// Worked example: with a 432 px cover and a 120 px avatar frame, topMargin is 432 - 60 =
		// 372, which centres the avatar on the cover's bottom edge.
		avatarMarginLayoutParams.topMargin = coverLayoutParams.height - avatarLayoutParams.height / 2;
		views.avatarFrame.setLayoutParams(avatarLayoutParams);

		// Cover photo.
		final String coverImageUrl = ProfileViewHolder.coverPhotoUrl(user);
		views.coverImage.setBitmapUrl(coverImageUrl);
		views.coverTapArea.setOnClickListener(new ClickListener(AnalyticsAction.USER_PROFILE_VIEW_BACKGROUND_PICTURE) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				// Read-only taps view the url captured at bind time; editable taps reread the
				// current user inside the page.
				showPhoto(controller, coverImageUrl, readOnly, true);
				callback.execute();
			}
		});

		// Edit button
		views.editButton.setVisibility(readOnly ? View.GONE : View.VISIBLE);
		// Clears the listener on read-only binds, so a reused holder keeps no edit action from an
		// earlier bind.
		views.editButton.setOnClickListener(readOnly ? null : new ClickListener(AnalyticsAction.EDIT_PROFILE_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				openEditProfile(controller);
				callback.execute();
			}
		});

		// Username
		views.usernameText.setText(user.username);

		// Profile avatar image.
		views.avatarImage.setBitmapUrl(ProfileViewHolder.thumbUrl(user));
		// The avatar shows the thumbnail, but a tap passes the full-size url.
		views.avatarFrame.setOnClickListener(new ClickListener(AnalyticsAction.USER_PROFILE_VIEW_PROFILE_PICTURE) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				showPhoto(controller, ProfileViewHolder.avatarUrl(user), readOnly, false);
				callback.execute();
			}
		});

		views.badge.setVisibility(user.hasCCUserBadge() ? View.VISIBLE : View.GONE);

		// Tagline
		views.lookingForText.setLinksClickable(true);
		views.lookingForText.setText(user.looking_for);
		// Hidden when the tagline is null or empty, so no blank line takes up space.
		views.lookingForText.setVisibility(CommonUtils.isEmpty(user.looking_for) ? View.GONE : View.VISIBLE);

		buildMenuRows(controller, views, readOnly);
	}
}
