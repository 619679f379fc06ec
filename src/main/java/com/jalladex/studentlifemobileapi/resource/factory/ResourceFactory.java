/*
 * Turns JSON from the server into resource objects and reports the URL path for each resource
 * type. The constructor fills a map from resource class to an anonymous AbstractResourceBuilder,
 * and each builder supplies a path, a parse hook, or both. One shared instance is built at class
 * load and holds that map, and every public static method looks up the builder by exact class and
 * delegates to it. The single-object methods return null for an unknown class or a failed parse.
 * The list methods return an empty list for an unknown class, and the keyed one also does so for
 * an absent key. getResourcePath returns null for an unknown class.
 */
package com.jalladex.studentlifemobileapi.resource.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.CampusServiceCategory;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.DorriNix;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.CourseQuiz;
import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.DigitalId;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ExternalSession;
import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockId;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponseId;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.HealthPass;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.JobListingTag;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.PostData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseMaterial;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseSync;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.StoreCategory;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UnifiedEvent;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserFinance;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.UserReport;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexCategory;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexTile;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOILinks;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISchedule;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOIScheduleItem;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostAutoResponseData;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostReaction;
import com.jalladex.studentlifemobileapi.resource.subresource.ClientUpdatePromptData;
import com.jalladex.studentlifemobileapi.resource.subresource.ColorGradientData;
import com.jalladex.studentlifemobileapi.resource.subresource.DigitalIdField;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.studentlifemobileapi.resource.subresource.FormBlockContent;
import com.jalladex.studentlifemobileapi.resource.subresource.HealthAndWellnessConfig;
import com.jalladex.studentlifemobileapi.resource.subresource.HelpCenterInfo;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformationActionListEntry;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformationDataListEntry;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardsCarouselContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImageContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImagesCarouselContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContentSpan;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowYoutubeVideoContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTV2;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleA;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleI;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseExtraInfo;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;
import com.jalladex.studentlifemobileapi.resource.subresource.ScopingFields;
import com.jalladex.studentlifemobileapi.resource.subresource.ServiceStatus;
import com.jalladex.studentlifemobileapi.resource.subresource.SpecialCalveVexTile;
import com.jalladex.studentlifemobileapi.resource.subresource.SubCurriculum;
import com.jalladex.studentlifemobileapi.resource.subresource.UserPersonalAddress;
import com.jalladex.studentlifemobileapi.resource.subresource.UserSecondaryEmail;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The public constructor allows extra instances, but every static method reads only
 * RESOURCE_FACTORY's map. A factory constructed separately therefore changes no lookup made
 * through the static API.
 */
public class ResourceFactory{

	/**
	 * Public, mutable and nullable, and it starts out null, so any code that reads it has to
	 * handle the null case.
	 */
	public static @Nullable DataMutator DATA_MUTATOR = null;

	/**
	 * Created during class initialization, so the constructor has registered every builder before
	 * any static method can run a lookup.
	 */
	private static final ResourceFactory RESOURCE_FACTORY = new ResourceFactory();

	/**
	 * Lookups use Class.equals, so only the exact registered class matches. A subclass of a
	 * registered type gets no builder, and so null or an empty list, unless it is registered
	 * itself. The map is private and written only through addBuilderToMap from the constructor, so
	 * after construction it is only read.
	 */
	private final Map<Class<? extends AbstractResource>, AbstractResourceBuilder<? extends AbstractResource>> resourceBuilderMap;

	/**
	 * Builds one builder per type up front, and each is then reused for every parse of that type.
	 * Nothing here checks for duplicate keys, and HashMap.put keeps the last builder given for a
	 * class. Adding a line for a class that is already registered therefore replaces the earlier
	 * builder without any warning.
	 */
	public ResourceFactory() {
		resourceBuilderMap = new HashMap<>();
		addBuilderToMap(Session.class, createSessionBuilder());
		addBuilderToMap(User.class, createUserBuilder());
		addBuilderToMap(SchoolCourse.class, createSchoolCourseBuilder());
		addBuilderToMap(Store.class, createStoreBuilder());
		addBuilderToMap(UploadedImage.class, createUploadedImageBuilder());
		addBuilderToMap(UserCalendar.class, createUserCalendarBuilder());
		addBuilderToMap(UserEvent.class, createUserEventBuilder());
		addBuilderToMap(School.class, createSchoolBuilder());
		addBuilderToMap(UserInbox.class, createUserInboxBuilder());
		addBuilderToMap(AppConfiguration.class, createAppConfigurationBuilder());
		addBuilderToMap(ServiceStatus.class, createServiceStatusBuilder());
		addBuilderToMap(FCMRegistrationID.class, createFCMRegistrationIDBuilder());
		addBuilderToMap(FriendRequest.class, createFriendRequestBuilder());
		addBuilderToMap(CampusPOI.class, createCampusPOIBuilder());
		addBuilderToMap(DorriNix.class, createDorriNixBuilder());
		addBuilderToMap(StoreAnnouncement.class, createStoreAnnouncementBuilder());
		addBuilderToMap(UserChatMessage.class, createUserChatMessageBuilder());
		addBuilderToMap(SocialGroup.class, createSocialGroupBuilder());
		addBuilderToMap(SocialGroupThread.class, createSocialGroupThreadBuilder());
		addBuilderToMap(SocialGroupComment.class, createSocialGroupCommentBuilder());
		addBuilderToMap(SocialGroupSubComment.class, createSocialGroupSubCommentBuilder());
		addBuilderToMap(Event.class, createEventBuilder());
		addBuilderToMap(StoreCategory.class, createStoreCategoryBuilder());
		addBuilderToMap(Deal.class, createDealBuilder());
		addBuilderToMap(SchoolCourseTime.class, createSchoolCourseTimeBuilder());
		addBuilderToMap(PlainTextResource.class, createPlainTextResourceBuilder());
		addBuilderToMap(RecurringTimeInformation.class, createRecurringTimeInformationBuilder());
		addBuilderToMap(SchoolCampaign.class, createSchoolCampaignBuilder());
		addBuilderToMap(JobListing.class, createJobListingBuilder());
		addBuilderToMap(CampusLink.class, createCampusLinkBuilder());
		addBuilderToMap(JobListingTag.class, createJobListingTagBuilder());
		addBuilderToMap(CampusService.class, createCampusServiceBuilder());
		addBuilderToMap(CampusServiceCategory.class, createCampusServiceCategoryBuilder());
		addBuilderToMap(SpecialCalveVexTile.class, createSpecialCalveVexTileBuilder());
		addBuilderToMap(SchoolCourseExamTime.class, createSchoolCourseExamTimeBuilder());
		// SimpleUser needs its own entry even though its path equals User's "/user/". Lookups are
		// by exact class, and this builder calls the SimpleUser constructor instead of User's.
		addBuilderToMap(SimpleUser.class, createSimpleUserBuilder());
		addBuilderToMap(DeviceIdentifier.class, createDeviceIdentifierBuilder());
		addBuilderToMap(AppEvent.class, createAppEventBuilder());
		addBuilderToMap(CalveVexCategory.class, createCalveVexCategoryBuilder());
		addBuilderToMap(CalveVexTile.class, createCalveVexTileBuilder());
		addBuilderToMap(AcademicAccount.class, createAcademicAccountBuilder());
		// SchoolCourseSync shares the "/school_course/" path with SchoolCourse registered above
		// but parses into its own type. The two entries differ only in the object a response
		// becomes.
		addBuilderToMap(SchoolCourseSync.class, createSchoolCourseSyncBuilder());
		addBuilderToMap(SchoolCourseMaterial.class, createSchoolCourseMaterialBuilder());
		addBuilderToMap(Search.class, createSearchBuilder());
		addBuilderToMap(UserPersonalAddress.class, createUserPersonalAddressBuilder());
		addBuilderToMap(UserSecondaryEmail.class, createUserSecondaryEmailBuider());
		addBuilderToMap(Advisor.class, createAdvisorBuilder());
		addBuilderToMap(SchoolCourseExtraInfo.class, createSchoolCourseExtraInfoBuilder());
		addBuilderToMap(UserCurriculum.class, createUserCurriculumBuilder());
		addBuilderToMap(SubCurriculum.class, createSubCurriculumBuilder());
		addBuilderToMap(CampusServiceProvider.class, createCampusServiceProviderBuilder());
		addBuilderToMap(CampusServiceProviderScan.class, createCampusServiceProviderScanBuilder());
		addBuilderToMap(UserVerifiedCheckin.class, createUserVerifiedCheckinBuilder());
		addBuilderToMap(IntegrationData.class, createIntegrationDataBuilder());
		addBuilderToMap(IntegrationExtraData.class, createIntegrationExtraDataBuilder());
		addBuilderToMap(IntegrationConfigData.class, createIntegrationConfigDataBuilder());
		addBuilderToMap(ScopingFields.class, createScopingFieldsBuilder());
		addBuilderToMap(DynamicFields.class, createDynamicFieldsBuilder());
		addBuilderToMap(SchoolPersona.class, createSchoolPersonaBuilder());
		addBuilderToMap(UserNotification.class, createUserNotificationBuilder());
		addBuilderToMap(UnifiedEvent.class, createUnifiedEventBuilder());
		addBuilderToMap(UserFinance.class, createUserFinanceBuilder());
		addBuilderToMap(UnifiedAttendanceLog.class, createUnifiedAttendanceLogBuilder());
		addBuilderToMap(UserFavorite.class, createUserFavoriteBuilder());
		addBuilderToMap(Grade.class, createGradeBuilder());
		addBuilderToMap(Client.class, createClientBuilder());
		addBuilderToMap(SchoolGroup.class, createSchoolGroupBuilder());
		addBuilderToMap(CampusPOICategory.class, createCampusPOICategoryBuilder());
		addBuilderToMap(CampusPOISchedule.class, createCampusPOIScheduleBuilder());
		addBuilderToMap(CampusPOIScheduleItem.class, createCampusPOIScheduleItemBuilder());
		addBuilderToMap(CampusPOILinks.class, createCampusPOILinksBuilder());
		addBuilderToMap(CourseRosterItem.class, createCourseRosterItemBuilder());
		addBuilderToMap(SimpleSchool.class, createSimpleSchoolBuilder());
		addBuilderToMap(RequestCycleA.class, createRequestCycleABuilder());
		addBuilderToMap(RequestCycleI.class, createRequestCycleIBuilder());
		addBuilderToMap(SchoolCourseAnnouncement.class, createSchoolCourseAnnouncementBuilder());
		addBuilderToMap(ExternalSession.class, createExternalSessionBuilder());
		addBuilderToMap(FollettBookstore.class, createFollettBookstoreBuilder());
		addBuilderToMap(CourseQuiz.class, createCourseQuizBuilder());
		addBuilderToMap(UserNotificationCategory.class, createUserNotificationCategoryBuilder());
		addBuilderToMap(UserNotificationSetting.class, createUserNotificationSettingsBuilder());
		addBuilderToMap(MetadataInformation.class, createMetadataInformationBuilder());
		addBuilderToMap(MetadataInformationDataListEntry.class, createMetadataInformationDataListEntryBuilder());
		addBuilderToMap(MetadataInformationActionListEntry.class, createMetadataInformationActionListEntryBuilder());
		addBuilderToMap(Form.class, createFormBuilder());
		addBuilderToMap(FormBlock.class, createFormBlockBuilder());
		addBuilderToMap(FormBlockId.class, createFormBlockIdBuilder());
		addBuilderToMap(FormBlockResponse.class, createFormBlockResponseBuilder());
		addBuilderToMap(FormResponse.class, createFormResponseBuilder());
		addBuilderToMap(FormResponseId.class, createFormResponseIdBuilder());
		addBuilderToMap(FormBlockContent.class, createFormBlockContentBuilder());
		addBuilderToMap(HealthAndWellnessConfig.class, createHealthAndWellnessConfigBuilder());
		addBuilderToMap(HealthPass.class, createHealthPassBuilder());
		addBuilderToMap(ClientUpdatePromptData.class, createClientUpdatePromptDataBuilder());
		addBuilderToMap(CCAdminData.class, createCCAdminDataBuilder());
		addBuilderToMap(Channel.class, createChannelBuilder());
		addBuilderToMap(ChannelMembershipRequest.class, createChannelMembershipRequestBuilder());
		addBuilderToMap(ChannelMember.class, createChannelMemberBuilder());
		addBuilderToMap(ChannelPostReaction.class, createChannelPostReactionBuilder());
		addBuilderToMap(ChannelPost.class, createChannelPostBuilder());
		addBuilderToMap(ChannelComment.class, createChannelCommentBuilder());
		addBuilderToMap(ChannelPostInteraction.class, createChannelPostInteractionBuilder());
		addBuilderToMap(WallImage.class, createWallImageBuilder());
		addBuilderToMap(ColorGradientData.class, createColorGradientDataBuilder());
		addBuilderToMap(ReadyRichText.class, createReadyRichTextBuilder());
		// RRTV2 is keyed to the builder returned by createRRTV1Builder, which does construct RRTV2
		// instances, so the key and the builder type agree as addBuilderToMap requires.
		addBuilderToMap(RRTV2.class, createRRTV1Builder());
		addBuilderToMap(RRTRow.class, createRRTRowBuilder());
		addBuilderToMap(RRTRowTextContent.class, createRRTRowTextContentBuilder());
		addBuilderToMap(RRTRowTextContentSpan.class, createRRTRowTextContentSpanBuilder());
		addBuilderToMap(RRTRowImageContent.class, createRRTRowImageContentBuilder());
		addBuilderToMap(RRTRowImagesCarouselContent.class, createRRTRowImagesCarouselContentBuilder());
		addBuilderToMap(RRTRowCardContent.class, createRRTRowCardContentBuilder());
		addBuilderToMap(RRTRowCardsCarouselContent.class, createRRTRowCardsCarouselContentBuilder());
		addBuilderToMap(RRTRowYoutubeVideoContent.class, createRRTRowYoutubeVideoContentBuilder());
		addBuilderToMap(UserOnboarding.class, createUserOnboardingBuilder());
		addBuilderToMap(ArticleResource.class, createArticleResourceBuilder());
		addBuilderToMap(UserReport.class, createUserReportBuilder());
		addBuilderToMap(ChannelPostAutoResponseData.class, createChannelPostAutoResponseDataBuilder());
		addBuilderToMap(PostData.class, createPostDataBuilder());
		addBuilderToMap(DigitalId.class, createDigitalIdBuilder());
		addBuilderToMap(DigitalIdField.class, createDigitalIdFieldBuilder());
		addBuilderToMap(HelpCenterInfo.class, createHelpCenterInfoBuilder());
	}

	/**
	 * Both parameters share T, so a class cannot be registered with a builder for another type.
	 * That pairing is what makes the unchecked casts in the static lookup methods hold for every
	 * stored entry. A repeated class replaces the earlier builder.
	 */
	private <T extends AbstractResource> void addBuilderToMap(
			final Class<T> resourceClass,
			final AbstractResourceBuilder<T> builder) {
		resourceBuilderMap.put(resourceClass, builder); 
	}

	/**
	 * Sets the template the other create...Builder methods follow: an anonymous
	 * AbstractResourceBuilder subclass whose overrides give the path string for the type and a
	 * hook that turns one parsed JSON object into an instance. Each such method is called once,
	 * from the constructor, so the builder it returns is shared by every later parse of Session.
	 */
	private AbstractResourceBuilder<Session> createSessionBuilder() {
		final AbstractResourceBuilder<Session> builder = 
				new AbstractResourceBuilder<Session>() {

			// getResourcePath(Session.class) returns exactly this string, with the leading and
			// trailing slash included, so callers joining it with other URL parts get those
			// slashes from here.
			@Override
			protected String getResourcePath() {
				return "/session/";
			}

			// Receives a single JSON object and passes it whole to the Session constructor, so the
			// field-level parsing rules live in Session, not in this factory.
			@Override
			protected Session createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new Session(jObject);
			}

		};
		return builder;
	}

	/**
	 * Paired with "/user/", the same string the SimpleUser builder returns. getResourcePath gives
	 * the same answer for User.class and SimpleUser.class, while parsing yields different types.
	 */
	private AbstractResourceBuilder<User> createUserBuilder() {
		final AbstractResourceBuilder<User> builder = 
				new AbstractResourceBuilder<User>() {

			@Override
			protected String getResourcePath() {
				return "/user/";
			}

			@Override
			protected User createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new User(jObject);
			}

		};
		return builder;
	}

	/**
	 * Returns "/school_course/", the same path as the SchoolCourseSync builder. The class passed
	 * to createResourceFromJSON decides whether a response becomes SchoolCourse or
	 * SchoolCourseSync.
	 */
	private AbstractResourceBuilder<SchoolCourse> createSchoolCourseBuilder() {
		final AbstractResourceBuilder<SchoolCourse> builder = 
				new AbstractResourceBuilder<SchoolCourse>() {

			@Override
			protected String getResourcePath() {
				return "/school_course/";
			}

			@Override
			protected SchoolCourse createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new SchoolCourse(jObject);
			}

		};
		return builder;
	}

	/**
	 * Store gets "/store/". StoreAnnouncement and StoreCategory have builders with their own paths
	 * further down, so each store-related type is looked up and parsed on its own.
	 */
	private AbstractResourceBuilder<Store> createStoreBuilder() {
		final AbstractResourceBuilder<Store> builder = 
				new AbstractResourceBuilder<Store>() {

			@Override
			protected String getResourcePath() {
				return "/store/";
			}

			@Override
			protected Store createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new Store(jObject);
			}

		};
		return builder;
	}

	/**
	 * The path "/image/" does not follow the class name. Code that builds URLs has to call
	 * getResourcePath(UploadedImage.class) rather than derive a path from the type.
	 */
	private AbstractResourceBuilder<UploadedImage> createUploadedImageBuilder() {
		final AbstractResourceBuilder<UploadedImage> builder = 
				new AbstractResourceBuilder<UploadedImage>() {

			@Override
			protected String getResourcePath() {
				return "/image/";
			}

			@Override
			protected UploadedImage createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new UploadedImage(jObject);
			}

		};
		return builder;
	}

	/**
	 * For UserCalendar the path "/user_calendar/" is the class name in snake case, and parsing
	 * goes straight to the UserCalendar constructor.
	 */
	private AbstractResourceBuilder<UserCalendar> createUserCalendarBuilder() {
		final AbstractResourceBuilder<UserCalendar> builder = 
				new AbstractResourceBuilder<UserCalendar>() {

			@Override
			protected String getResourcePath() {
				return "/user_calendar/";
			}

			@Override
			protected UserCalendar createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new UserCalendar(jObject);
			}

		};
		return builder;
	}

	/**
	 * Same shape for UserEvent with "/user_event/". Event and UnifiedEvent have separate builders,
	 * so each of the three classes must be named explicitly when parsing.
	 */
	private AbstractResourceBuilder<UserEvent> createUserEventBuilder() {
		final AbstractResourceBuilder<UserEvent> builder = 
				new AbstractResourceBuilder<UserEvent>() {

			@Override
			protected String getResourcePath() {
				return "/user_event/";
			}

			@Override
			protected UserEvent createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new UserEvent(jObject);
			}

		};
		return builder;
	}

	/**
	 * School is paired with "/school/". SimpleSchool, registered later, has a parse hook but no
	 * path override, so getResourcePath answers differently for the two.
	 */
	private AbstractResourceBuilder<School> createSchoolBuilder() {
		final AbstractResourceBuilder<School> builder = 
				new AbstractResourceBuilder<School>() {

			@Override
			protected String getResourcePath() {
				return "/school/";
			}

			@Override
			protected School createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new School(jObject);
			}

		};
		return builder;
	}

	/**
	 * UserInbox maps to the shorter "/inbox/", another case where the path cannot be inferred from
	 * the class name.
	 */
	private AbstractResourceBuilder<UserInbox> createUserInboxBuilder() {
		final AbstractResourceBuilder<UserInbox> builder = 
				new AbstractResourceBuilder<UserInbox>() {

			@Override
			protected String getResourcePath() {
				return "/inbox/";
			}

			@Override
			protected UserInbox createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new UserInbox(jObject);
			}

		};
		return builder;
	}

	/**
	 * AppConfiguration maps to "/app_config/", a shortened form of the class name, and parsing is
	 * left entirely to the AppConfiguration constructor.
	 */
	private AbstractResourceBuilder<AppConfiguration> createAppConfigurationBuilder() {
		final AbstractResourceBuilder<AppConfiguration> builder = 
				new AbstractResourceBuilder<AppConfiguration>() {

			@Override
			protected String getResourcePath() {
				return "/app_config/";
			}

			@Override
			protected AppConfiguration createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new AppConfiguration(jObject);
			}

		};
		return builder;
	}

	/**
	 * Supplies only the parse hook, so getResourcePath(ServiceStatus.class) returns the result of
	 * AbstractResourceBuilder's own getResourcePath. An anonymous class must implement every
	 * abstract method, so that base version is concrete.
	 */
	private AbstractResourceBuilder<ServiceStatus> createServiceStatusBuilder() {
		final AbstractResourceBuilder<ServiceStatus> builder = 
				new AbstractResourceBuilder<ServiceStatus>() {

			// This override has no protected modifier, unlike most in this class. An override may
			// not narrow access, so mixing both forms means the base hook has package access. That
			// only works because AbstractResourceBuilder, used here without an import, belongs to
			// this package.
			@Override
			ServiceStatus createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new ServiceStatus(jObject);
			}

		};
		return builder;
	}

	/**
	 * FCMRegistrationID is paired with "/gcm_reg_id/", whose prefix differs from the class name,
	 * so this entry is the only link between the two.
	 */
	private AbstractResourceBuilder<FCMRegistrationID> createFCMRegistrationIDBuilder() {
		final AbstractResourceBuilder<FCMRegistrationID> builder = 
				new AbstractResourceBuilder<FCMRegistrationID>() {

			@Override
			protected String getResourcePath() {
				return "/gcm_reg_id/";
			}

			@Override
			protected FCMRegistrationID createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new FCMRegistrationID(jObject);
			}

		};
		return builder;
	}

	/**
	 * FriendRequest uses "/friend_request/", and the constructor receives the object unchanged
	 * with no extra handling.
	 */
	private AbstractResourceBuilder<FriendRequest> createFriendRequestBuilder() {
		final AbstractResourceBuilder<FriendRequest> builder = 
				new AbstractResourceBuilder<FriendRequest>() {

			@Override
			protected String getResourcePath() {
				return "/friend_request/";
			}

			@Override
			protected FriendRequest createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new FriendRequest(jObject);
			}

		};
		return builder;
	}

	/**
	 * CampusPOI has the path "/campus_poi/". Its category builder has a path too, while the
	 * schedule, schedule item and links builders supply only parse hooks.
	 */
	private AbstractResourceBuilder<CampusPOI> createCampusPOIBuilder() {
		final AbstractResourceBuilder<CampusPOI> builder = 
				new AbstractResourceBuilder<CampusPOI>() {

			@Override
			protected String getResourcePath() {
				return "/campus_poi/";
			}

			@Override
			protected CampusPOI createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new CampusPOI(jObject);
			}

		};
		return builder;
	}

	/**
	 * DorriNix is tied to "/campus_tour/". The class name and the path share nothing, so
	 * getResourcePath is the only place this link is recorded.
	 */
	private AbstractResourceBuilder<DorriNix> createDorriNixBuilder() {
		final AbstractResourceBuilder<DorriNix> builder = 
				new AbstractResourceBuilder<DorriNix>() {

			@Override
			protected String getResourcePath() {
				return "/campus_tour/";
			}

			@Override
			protected DorriNix createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new DorriNix(jObject);
			}

		};
		return builder;
	}

	/**
	 * StoreAnnouncement uses "/store_announcement/" and is parsed and located separately from
	 * Store. Nothing in this factory nests one inside the other.
	 */
	private AbstractResourceBuilder<StoreAnnouncement> createStoreAnnouncementBuilder() {
		final AbstractResourceBuilder<StoreAnnouncement> builder = 
				new AbstractResourceBuilder<StoreAnnouncement>() {

			@Override
			protected String getResourcePath() {
				return "/store_announcement/";
			}

			@Override
			protected StoreAnnouncement createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new StoreAnnouncement(jObject);
			}

		};
		return builder;
	}

	/**
	 * UserChatMessage uses "/chat_message/", which drops the user prefix found in the class name.
	 */
	private AbstractResourceBuilder<UserChatMessage> createUserChatMessageBuilder() {
		final AbstractResourceBuilder<UserChatMessage> builder = 
				new AbstractResourceBuilder<UserChatMessage>() {

			@Override
			protected String getResourcePath() {
				return "/chat_message/";
			}

			@Override
			protected UserChatMessage createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new UserChatMessage(jObject);
			}

		};
		return builder;
	}

	/**
	 * SocialGroup's path is the bare "/group/". The thread, comment and sub-comment builders below
	 * each have their own path starting with group_.
	 */
	private AbstractResourceBuilder<SocialGroup> createSocialGroupBuilder() {
		final AbstractResourceBuilder<SocialGroup> builder = 
				new AbstractResourceBuilder<SocialGroup>() {

			@Override
			protected String getResourcePath() {
				return "/group/";
			}

			@Override
			protected SocialGroup createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new SocialGroup(jObject);
			}

		};
		return builder;
	}

	/**
	 * SocialGroupThread gets "/group_thread/", and like the rest of the group family it is built
	 * from a single object passed through unchanged.
	 */
	private AbstractResourceBuilder<SocialGroupThread> createSocialGroupThreadBuilder() {
		final AbstractResourceBuilder<SocialGroupThread> builder = 
				new AbstractResourceBuilder<SocialGroupThread>() {

			@Override
			protected String getResourcePath() {
				return "/group_thread/";
			}

			@Override
			protected SocialGroupThread createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new SocialGroupThread(jObject);
			}

		};
		return builder;
	}

	/**
	 * SocialGroupComment uses "/group_comment/". The class argument, not the JSON content, picks
	 * the type, so a caller wanting a SocialGroupSubComment must pass that class instead.
	 */
	private AbstractResourceBuilder<SocialGroupComment> createSocialGroupCommentBuilder() {
		final AbstractResourceBuilder<SocialGroupComment> builder = 
				new AbstractResourceBuilder<SocialGroupComment>() {

			@Override
			protected String getResourcePath() {
				return "/group_comment/";
			}

			@Override
			protected SocialGroupComment createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new SocialGroupComment(jObject);
			}

		};
		return builder;
	}

	/**
	 * "/group_sub_comment/" for SocialGroupSubComment completes the four social group builders,
	 * each with a separate path.
	 */
	private AbstractResourceBuilder<SocialGroupSubComment> createSocialGroupSubCommentBuilder() {
		final AbstractResourceBuilder<SocialGroupSubComment> builder = 
				new AbstractResourceBuilder<SocialGroupSubComment>() {

			@Override
			protected String getResourcePath() {
				return "/group_sub_comment/";
			}

			@Override
			protected SocialGroupSubComment createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new SocialGroupSubComment(jObject);
			}

		};
		return builder;
	}

	/**
	 * Event is paired with "/event/". A lookup with Event.class never returns a UserEvent or
	 * UnifiedEvent, since matching is by exact class.
	 */
	private AbstractResourceBuilder<Event> createEventBuilder() {
		final AbstractResourceBuilder<Event> builder = 
				new AbstractResourceBuilder<Event>() {

			@Override
			protected String getResourcePath() {
				return "/event/";
			}

			@Override
			protected Event createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new Event(jObject);
			}

		};
		return builder;
	}

	/**
	 * StoreCategory gets "/store_category/", unlike CampusServiceCategory and CalveVexCategory,
	 * whose builders define no path.
	 */
	private AbstractResourceBuilder<StoreCategory> createStoreCategoryBuilder() {
		final AbstractResourceBuilder<StoreCategory> builder = 
				new AbstractResourceBuilder<StoreCategory>() {

			@Override
			protected String getResourcePath() {
				return "/store_category/";
			}

			@Override
			protected StoreCategory createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new StoreCategory(jObject);
			}

		};
		return builder;
	}

	/**
	 * Deal maps to "/deal/" and is built by its constructor from the whole object.
	 */
	private AbstractResourceBuilder<Deal> createDealBuilder() {
		final AbstractResourceBuilder<Deal> builder = 
				new AbstractResourceBuilder<Deal>() {

			@Override
			protected String getResourcePath() {
				return "/deal/";
			}

			@Override
			protected Deal createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new Deal(jObject);
			}

		};
		return builder;
	}

	/**
	 * No path override. SchoolCourseTime can be parsed through the factory, but
	 * getResourcePath(SchoolCourseTime.class) falls back to the base builder's value.
	 */
	private AbstractResourceBuilder<SchoolCourseTime> createSchoolCourseTimeBuilder() {
		final AbstractResourceBuilder<SchoolCourseTime> builder = 
				new AbstractResourceBuilder<SchoolCourseTime>() {

			@Override
			protected SchoolCourseTime createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new SchoolCourseTime(jObject);
			}

		};
		return builder;
	}

	/**
	 * Unlike almost every other builder, this one replaces the string entry point instead of the
	 * object hook.
	 */
	private AbstractResourceBuilder<PlainTextResource> createPlainTextResourceBuilder() {
		final AbstractResourceBuilder<PlainTextResource> builder = 
				new AbstractResourceBuilder<PlainTextResource>() {

			// The json argument is ignored and a new empty PlainTextResource is returned.
			// createResourceFromJSON(PlainTextResource.class, text) therefore succeeds for any
			// text, even text that is not JSON. It reaches that method's array fallback only if
			// the PlainTextResource constructor itself throws.
			@Override
			protected PlainTextResource createResourceFromJSONString(
					String json) {
				return new PlainTextResource();
			}

		};
		return builder;
	}

	/**
	 * RecurringTimeInformation has a parse hook only. It can appear in parsed lists and objects,
	 * but getResourcePath for it gives the base default.
	 */
	private AbstractResourceBuilder<RecurringTimeInformation> createRecurringTimeInformationBuilder() {
		final AbstractResourceBuilder<RecurringTimeInformation> builder = 
				new AbstractResourceBuilder<RecurringTimeInformation>() {

			@Override
			protected RecurringTimeInformation createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new RecurringTimeInformation(jObject);
			}

		};
		return builder;
	}

	/**
	 * SchoolCampaign is paired with "/school_campaign/" and a direct constructor call.
	 */
	private AbstractResourceBuilder<SchoolCampaign> createSchoolCampaignBuilder() {
		final AbstractResourceBuilder<SchoolCampaign> builder = 
				new AbstractResourceBuilder<SchoolCampaign>() {

			@Override
			protected String getResourcePath() {
				return "/school_campaign/";
			}

			@Override
			protected SchoolCampaign createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new SchoolCampaign(jObject);
			}

		};
		return builder;
	}

	/**
	 * JobListing uses "/job_listing/". The JobListingTag builder further down defines no path, so
	 * only the listing type has an address here.
	 */
	private AbstractResourceBuilder<JobListing> createJobListingBuilder() {
		final AbstractResourceBuilder<JobListing> builder = 
				new AbstractResourceBuilder<JobListing>() {

			@Override
			protected String getResourcePath() {
				return "/job_listing/";
			}

			@Override
			protected JobListing createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new JobListing(jObject);
			}

		};
		return builder;
	}

	/**
	 * CampusLink maps to "/campus_link/". It is distinct from CampusPOILinks, whose builder is
	 * parse-only and keyed separately.
	 */
	private AbstractResourceBuilder<CampusLink> createCampusLinkBuilder() {
		final AbstractResourceBuilder<CampusLink> builder = 
				new AbstractResourceBuilder<CampusLink>() {

			@Override
			protected String getResourcePath() {
				return "/campus_link/";
			}

			@Override
			protected CampusLink createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new CampusLink(jObject);
			}

		};
		return builder;
	}

	/**
	 * JobListingTag supplies only the parse hook, so a list of tags can be built with
	 * createResourcesListFromJSON while getResourcePath gives the base value.
	 */
	private AbstractResourceBuilder<JobListingTag> createJobListingTagBuilder() {
		final AbstractResourceBuilder<JobListingTag> builder = 
				new AbstractResourceBuilder<JobListingTag>() {

			@Override
			protected JobListingTag createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new JobListingTag(jObject);
			}

		};
		return builder;
	}

	/**
	 * CampusService is paired with "/school_service/", so the path says school where the class
	 * name says campus.
	 */
	private AbstractResourceBuilder<CampusService> createCampusServiceBuilder() {
		final AbstractResourceBuilder<CampusService> builder = 
				new AbstractResourceBuilder<CampusService>() {

			@Override
			protected String getResourcePath() {
				return "/school_service/";
			}

			@Override
			protected CampusService createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new CampusService(jObject);
			}

		};
		return builder;
	}

	/**
	 * CampusServiceCategory is parse-only. Contrast StoreCategory and CampusPOICategory, which
	 * also carry paths.
	 */
	private AbstractResourceBuilder<CampusServiceCategory> createCampusServiceCategoryBuilder() {
		final AbstractResourceBuilder<CampusServiceCategory> builder = 
				new AbstractResourceBuilder<CampusServiceCategory>() {

			@Override
			protected CampusServiceCategory createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new CampusServiceCategory(jObject);
			}

		};
		return builder;
	}

	/**
	 * SpecialCalveVexTile has its own parse-only builder. Exact-class lookups keep it apart from
	 * CalveVexTile, so each class yields only its own type.
	 */
	private AbstractResourceBuilder<SpecialCalveVexTile> createSpecialCalveVexTileBuilder() {
		final AbstractResourceBuilder<SpecialCalveVexTile> builder = 
				new AbstractResourceBuilder<SpecialCalveVexTile>() {

			@Override
			protected SpecialCalveVexTile createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new SpecialCalveVexTile(jObject);
			}

		};
		return builder;
	}

	/**
	 * SchoolCourseExamTime gets "/exam_time/", while the similarly named SchoolCourseTime builder
	 * has no path at all.
	 */
	private AbstractResourceBuilder<SchoolCourseExamTime> createSchoolCourseExamTimeBuilder() {
		final AbstractResourceBuilder<SchoolCourseExamTime> builder = 
				new AbstractResourceBuilder<SchoolCourseExamTime>() {

			@Override
			protected String getResourcePath() {
				return "/exam_time/";
			}

			@Override
			protected SchoolCourseExamTime createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new SchoolCourseExamTime(jObject);
			}

		};
		return builder;
	}

	/**
	 * Repeats the "/user/" path of the User builder but constructs a SimpleUser. For example,
	 * createResourceFromJSON(SimpleUser.class, obj) runs new SimpleUser(obj).
	 */
	private AbstractResourceBuilder<SimpleUser> createSimpleUserBuilder() {
		final AbstractResourceBuilder<SimpleUser> builder = 
				new AbstractResourceBuilder<SimpleUser>() {

			@Override
			protected String getResourcePath() {
				return "/user/";
			}

			@Override
			protected SimpleUser createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new SimpleUser(jObject);
			}

		};
		return builder;
	}

	/**
	 * DeviceIdentifier maps to "/device_identifier/", with parsing delegated to its constructor.
	 */
	private AbstractResourceBuilder<DeviceIdentifier> createDeviceIdentifierBuilder() {
		final AbstractResourceBuilder<DeviceIdentifier> builder = 
				new AbstractResourceBuilder<DeviceIdentifier>() {

			@Override
			protected String getResourcePath() {
				return "/device_identifier/";
			}

			@Override
			protected DeviceIdentifier createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new DeviceIdentifier(jObject);
			}

		};
		return builder;
	}

	/**
	 * Only the path "/app_event/" is given. No parse hook is supplied here, so how an AppEvent is
	 * built from JSON depends entirely on AbstractResourceBuilder's defaults.
	 */
	private AbstractResourceBuilder<AppEvent> createAppEventBuilder() {
		final AbstractResourceBuilder<AppEvent> builder = 
				new AbstractResourceBuilder<AppEvent>() {

			@Override
			protected String getResourcePath() {
				return "/app_event/";
			}

		};
		return builder;
	}

	/**
	 * CalveVexCategory is parse-only, and its path lookup gives the base value.
	 */
	private AbstractResourceBuilder<CalveVexCategory> createCalveVexCategoryBuilder() {
		final AbstractResourceBuilder<CalveVexCategory> builder = 
				new AbstractResourceBuilder<CalveVexCategory>() {

			@Override
			protected CalveVexCategory createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new CalveVexCategory(jObject);
			}

		};
		return builder;
	}

	/**
	 * CalveVexTile is parse-only as well. Registration under its exact class means
	 * SpecialCalveVexTile.class must be passed to get the other tile type.
	 */
	private AbstractResourceBuilder<CalveVexTile> createCalveVexTileBuilder() {
		final AbstractResourceBuilder<CalveVexTile> builder = 
				new AbstractResourceBuilder<CalveVexTile>() {

			@Override
			protected CalveVexTile createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new CalveVexTile(jObject);
			}

		};
		return builder;
	}

	/**
	 * AcademicAccount is paired with "/academic_account/" and a direct constructor call.
	 */
	private AbstractResourceBuilder<AcademicAccount> createAcademicAccountBuilder() {
		final AbstractResourceBuilder<AcademicAccount> builder = 
				new AbstractResourceBuilder<AcademicAccount>() {

			@Override
			protected String getResourcePath() {
				return "/academic_account/";
			}

			@Override
			protected AcademicAccount createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new AcademicAccount(jObject);
			}

		};
		return builder;
	}

	/**
	 * Same "/school_course/" path as SchoolCourse. Only the constructor differs, so the caller's
	 * class argument alone selects which model a course response fills.
	 */
	private AbstractResourceBuilder<SchoolCourseSync> createSchoolCourseSyncBuilder() {
		final AbstractResourceBuilder<SchoolCourseSync> builder = 
				new AbstractResourceBuilder<SchoolCourseSync>() {

			@Override
			protected String getResourcePath() {
				return "/school_course/";
			}

			@Override
			protected SchoolCourseSync createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new SchoolCourseSync(jObject);
			}

		};
		return builder;
	}

	/**
	 * SchoolCourseMaterial uses "/course_material/", which drops the school prefix of the class
	 * name.
	 */
	private AbstractResourceBuilder<SchoolCourseMaterial> createSchoolCourseMaterialBuilder() {
		final AbstractResourceBuilder<SchoolCourseMaterial> builder = 
				new AbstractResourceBuilder<SchoolCourseMaterial>() {

			@Override
			protected String getResourcePath() {
				return "/course_material/";
			}

			@Override
			protected SchoolCourseMaterial createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new SchoolCourseMaterial(jObject);
			}

		};
		return builder;
	}

	/**
	 * Search is paired with "/search/", and each object given to it becomes a Search through its
	 * constructor.
	 */
	private AbstractResourceBuilder<Search> createSearchBuilder() {
		final AbstractResourceBuilder<Search> builder = 
				new AbstractResourceBuilder<Search>() {

			@Override
			protected String getResourcePath() {
				return "/search/";
			}

			@Override
			protected Search createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new Search(jObject);
			}

		};
		return builder;
	}

	/**
	 * UserPersonalAddress is parse-only, with no path override.
	 */
	private AbstractResourceBuilder<UserPersonalAddress> createUserPersonalAddressBuilder() {
		final AbstractResourceBuilder<UserPersonalAddress> builder = 
				new AbstractResourceBuilder<UserPersonalAddress>() {

			@Override
			protected UserPersonalAddress createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new UserPersonalAddress(jObject);
			}

		};
		return builder;
	}

	/**
	 * UserSecondaryEmail is parse-only, and its path lookup yields the base default.
	 */
	private AbstractResourceBuilder<UserSecondaryEmail> createUserSecondaryEmailBuider() {
		final AbstractResourceBuilder<UserSecondaryEmail> builder = 
				new AbstractResourceBuilder<UserSecondaryEmail>() {

			@Override
			protected UserSecondaryEmail createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new UserSecondaryEmail(jObject);
			}

		};
		return builder;
	}

	/**
	 * Advisor maps to "/advisor/".
	 */
	private AbstractResourceBuilder<Advisor> createAdvisorBuilder() {
		final AbstractResourceBuilder<Advisor> builder = 
				new AbstractResourceBuilder<Advisor>() {

			@Override
			protected String getResourcePath() {
				return "/advisor/";
			}

			@Override
			protected Advisor createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new Advisor(jObject);
			}

		};
		return builder;
	}

	/**
	 * SchoolCourseExtraInfo is parse-only. It is keyed apart from SchoolCourse and
	 * SchoolCourseSync, which both have paths.
	 */
	private AbstractResourceBuilder<SchoolCourseExtraInfo> createSchoolCourseExtraInfoBuilder() {
		final AbstractResourceBuilder<SchoolCourseExtraInfo> builder = 
				new AbstractResourceBuilder<SchoolCourseExtraInfo>() {

			@Override
			protected SchoolCourseExtraInfo createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new SchoolCourseExtraInfo(jObject);
			}

		};
		return builder;
	}

	/**
	 * UserCurriculum is paired with "/user_curriculum/". SubCurriculum, registered next, has only
	 * a parse hook.
	 */
	private AbstractResourceBuilder<UserCurriculum> createUserCurriculumBuilder() {
		final AbstractResourceBuilder<UserCurriculum> builder = 
				new AbstractResourceBuilder<UserCurriculum>() {

			@Override
			protected String getResourcePath() {
				return "/user_curriculum/";
			}

			@Override
			protected UserCurriculum createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new UserCurriculum(jObject);
			}

		};
		return builder;
	}

	/**
	 * SubCurriculum supplies no path, so only UserCurriculum of the two has an address here.
	 */
	private AbstractResourceBuilder<SubCurriculum> createSubCurriculumBuilder() {
		final AbstractResourceBuilder<SubCurriculum> builder = 
				new AbstractResourceBuilder<SubCurriculum>() {

			@Override
			protected SubCurriculum createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new SubCurriculum(jObject);
			}

		};
		return builder;
	}

	/**
	 * CampusServiceProvider is paired with "/campus_service_provider/". The scan builder below
	 * reuses the same string.
	 */
	private AbstractResourceBuilder<CampusServiceProvider> createCampusServiceProviderBuilder() {
		final AbstractResourceBuilder<CampusServiceProvider> builder = 
				new AbstractResourceBuilder<CampusServiceProvider>() {

			@Override
			protected String getResourcePath() {
				return "/campus_service_provider/";
			}

			@Override
			protected CampusServiceProvider createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new CampusServiceProvider(jObject);
			}

		};
		return builder;
	}

	/**
	 * Shares "/campus_service_provider/" with CampusServiceProvider but builds a
	 * CampusServiceProviderScan. getResourcePath cannot tell the two apart, only the parse result
	 * can.
	 */
	private AbstractResourceBuilder<CampusServiceProviderScan> createCampusServiceProviderScanBuilder() {
		final AbstractResourceBuilder<CampusServiceProviderScan> builder = 
				new AbstractResourceBuilder<CampusServiceProviderScan>() {

			@Override
			protected String getResourcePath() {
				return "/campus_service_provider/";
			}

			@Override
			protected CampusServiceProviderScan createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new CampusServiceProviderScan(jObject);
			}

		};
		return builder;
	}

	/**
	 * UserVerifiedCheckin is parse-only.
	 */
	private AbstractResourceBuilder<UserVerifiedCheckin> createUserVerifiedCheckinBuilder() {
		final AbstractResourceBuilder<UserVerifiedCheckin> builder = 
				new AbstractResourceBuilder<UserVerifiedCheckin>() {

			@Override
			protected UserVerifiedCheckin createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new UserVerifiedCheckin(jObject);
			}

		};
		return builder;
	}

	/**
	 * IntegrationData maps to "/integration_data/". The extra-data and config-data builders below
	 * have no path.
	 */
	private AbstractResourceBuilder<IntegrationData> createIntegrationDataBuilder() {
		final AbstractResourceBuilder<IntegrationData> builder = 
				new AbstractResourceBuilder<IntegrationData>() {

			@Override
			protected String getResourcePath() {
				return "/integration_data/";
			}

			@Override
			protected IntegrationData createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new IntegrationData(jObject);
			}

		};
		return builder;
	}

	/**
	 * IntegrationExtraData is parse-only.
	 */
	private AbstractResourceBuilder<IntegrationExtraData> createIntegrationExtraDataBuilder() {
		final AbstractResourceBuilder<IntegrationExtraData> builder = 
				new AbstractResourceBuilder<IntegrationExtraData>() {

			@Override
			protected IntegrationExtraData createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new IntegrationExtraData(jObject);
			}

		};
		return builder;
	}

	/**
	 * IntegrationConfigData is parse-only too, so of the three integration types only
	 * IntegrationData has a path.
	 */
	private AbstractResourceBuilder<IntegrationConfigData> createIntegrationConfigDataBuilder() {
		final AbstractResourceBuilder<IntegrationConfigData> builder = 
				new AbstractResourceBuilder<IntegrationConfigData>() {

			@Override
			protected IntegrationConfigData createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new IntegrationConfigData(jObject);
			}

		};
		return builder;
	}

	/**
	 * ScopingFields is parse-only, with its constructor doing all the reading.
	 */
	private AbstractResourceBuilder<ScopingFields> createScopingFieldsBuilder() {
		final AbstractResourceBuilder<ScopingFields> builder = 
				new AbstractResourceBuilder<ScopingFields>() {

			@Override
			protected ScopingFields createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new ScopingFields(jObject);
			}

		};
		return builder;
	}

	/**
	 * DynamicFields is parse-only as well.
	 */
	private AbstractResourceBuilder<DynamicFields> createDynamicFieldsBuilder() {
		final AbstractResourceBuilder<DynamicFields> builder = 
				new AbstractResourceBuilder<DynamicFields>() {

			@Override
			protected DynamicFields createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new DynamicFields(jObject);
			}

		};
		return builder;
	}

	/**
	 * SchoolPersona is paired with "/school_persona/".
	 */
	private AbstractResourceBuilder<SchoolPersona> createSchoolPersonaBuilder() {
		final AbstractResourceBuilder<SchoolPersona> builder = 
				new AbstractResourceBuilder<SchoolPersona>() {

			@Override
			protected String getResourcePath() {
				return "/school_persona/";
			}

			@Override
			protected SchoolPersona createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new SchoolPersona(jObject);
			}

		};
		return builder;
	}

	/**
	 * UserNotification uses "/user_notification/". The category and setting builders further down
	 * extend that path with their own suffixes.
	 */
	private AbstractResourceBuilder<UserNotification> createUserNotificationBuilder() {
		final AbstractResourceBuilder<UserNotification> builder = 
				new AbstractResourceBuilder<UserNotification>() {

			@Override
			protected String getResourcePath() {
				return "/user_notification/";
			}

			@Override
			protected UserNotification createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new UserNotification(jObject);
			}

		};
		return builder;
	}

	/**
	 * UnifiedEvent maps to "/unified_event/" and is kept apart from Event and UserEvent by
	 * exact-class lookup.
	 */
	private AbstractResourceBuilder<UnifiedEvent> createUnifiedEventBuilder() {
		final AbstractResourceBuilder<UnifiedEvent> builder = 
				new AbstractResourceBuilder<UnifiedEvent>() {

			@Override
			protected String getResourcePath() {
				return "/unified_event/";
			}

			@Override
			protected UnifiedEvent createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new UnifiedEvent(jObject);
			}

		};
		return builder;
	}

	/**
	 * UserFinance is paired with "/user_finance/".
	 */
	private AbstractResourceBuilder<UserFinance> createUserFinanceBuilder() {
		final AbstractResourceBuilder<UserFinance> builder = 
				new AbstractResourceBuilder<UserFinance>() {

			@Override
			protected String getResourcePath() {
				return "/user_finance/";
			}

			@Override
			protected UserFinance createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new UserFinance(jObject);
			}

		};
		return builder;
	}

	/**
	 * UnifiedAttendanceLog uses "/unified_attendance_log/".
	 */
	private AbstractResourceBuilder<UnifiedAttendanceLog> createUnifiedAttendanceLogBuilder() {
		final AbstractResourceBuilder<UnifiedAttendanceLog> builder = 
				new AbstractResourceBuilder<UnifiedAttendanceLog>() {

			@Override
			protected String getResourcePath() {
				return "/unified_attendance_log/";
			}

			@Override
			protected UnifiedAttendanceLog createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new UnifiedAttendanceLog(jObject);
			}

		};
		return builder;
	}

	/**
	 * UserFavorite maps to "/user_favorite/".
	 */
	private AbstractResourceBuilder<UserFavorite> createUserFavoriteBuilder() {
		final AbstractResourceBuilder<UserFavorite> builder = 
				new AbstractResourceBuilder<UserFavorite>() {

			@Override
			protected String getResourcePath() {
				return "/user_favorite/";
			}

			@Override
			protected UserFavorite createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new UserFavorite(jObject);
			}

		};
		return builder;
	}

	/**
	 * Grade is paired with "/grade/". For example, getResourcePath(Grade.class) returns that
	 * string and createResourceFromJSON(Grade.class, obj) returns new Grade(obj).
	 */
	private AbstractResourceBuilder<Grade> createGradeBuilder() {
		final AbstractResourceBuilder<Grade> builder = 
				new AbstractResourceBuilder<Grade>() {

			@Override
			protected String getResourcePath() {
				return "/grade/";
			}

			@Override
			protected Grade createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new Grade(jObject);
			}

		};
		return builder;
	}

	/**
	 * Client maps to "/client/". ClientUpdatePromptData has its own parse-only builder.
	 */
	private AbstractResourceBuilder<Client> createClientBuilder() {
		final AbstractResourceBuilder<Client> builder = 
				new AbstractResourceBuilder<Client>() {

			@Override
			protected String getResourcePath() {
				return "/client/";
			}

			@Override
			protected Client createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new Client(jObject);
			}

		};
		return builder;
	}

	/**
	 * SchoolGroup is parse-only and keyed separately from SocialGroup, whose path is "/group/".
	 */
	private AbstractResourceBuilder<SchoolGroup> createSchoolGroupBuilder() {
		final AbstractResourceBuilder<SchoolGroup> builder = 
				new AbstractResourceBuilder<SchoolGroup>() {

			@Override
			protected SchoolGroup createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new SchoolGroup(jObject);
			}

		};
		return builder;
	}

	/**
	 * CampusPOICategory has the path "/campus_poi_category/", unlike the schedule and links
	 * builders of the same family.
	 */
	private AbstractResourceBuilder<CampusPOICategory> createCampusPOICategoryBuilder() {
		final AbstractResourceBuilder<CampusPOICategory> builder = 
				new AbstractResourceBuilder<CampusPOICategory>() {

			@Override
			protected String getResourcePath() {
				return "/campus_poi_category/";
			}

			@Override
			protected CampusPOICategory createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new CampusPOICategory(jObject);
			}

		};
		return builder;
	}

	/**
	 * CampusPOISchedule is parse-only.
	 */
	private AbstractResourceBuilder<CampusPOISchedule> createCampusPOIScheduleBuilder() {
		final AbstractResourceBuilder<CampusPOISchedule> builder = 
				new AbstractResourceBuilder<CampusPOISchedule>() {

			@Override
			protected CampusPOISchedule createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new CampusPOISchedule(jObject);
			}

		};
		return builder;
	}

	/**
	 * CampusPOIScheduleItem is parse-only, with a builder separate from the schedule's.
	 */
	private AbstractResourceBuilder<CampusPOIScheduleItem> createCampusPOIScheduleItemBuilder() {
		final AbstractResourceBuilder<CampusPOIScheduleItem> builder = 
				new AbstractResourceBuilder<CampusPOIScheduleItem>() {

			@Override
			protected CampusPOIScheduleItem createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new CampusPOIScheduleItem(jObject);
			}

		};
		return builder;
	}

	/**
	 * CampusPOILinks is parse-only.
	 */
	private AbstractResourceBuilder<CampusPOILinks> createCampusPOILinksBuilder() {
		final AbstractResourceBuilder<CampusPOILinks> builder = 
				new AbstractResourceBuilder<CampusPOILinks>() {

			@Override
			protected CampusPOILinks createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new CampusPOILinks(jObject);
			}

		};
		return builder;
	}

	/**
	 * CourseRosterItem is paired with "/course_roster/", a path that names the roster rather than
	 * the item.
	 */
	private AbstractResourceBuilder<CourseRosterItem> createCourseRosterItemBuilder() {
		final AbstractResourceBuilder<CourseRosterItem> builder = 
				new AbstractResourceBuilder<CourseRosterItem>() {

			@Override
			protected String getResourcePath() {
				return "/course_roster/";
			}

			@Override
			protected CourseRosterItem createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new CourseRosterItem(jObject);
			}

		};
		return builder;
	}

	/**
	 * SimpleSchool supplies only a parse hook, so getResourcePath(SimpleSchool.class) differs from
	 * the "/school/" of School.
	 */
	private AbstractResourceBuilder<SimpleSchool> createSimpleSchoolBuilder() {
		final AbstractResourceBuilder<SimpleSchool> builder = 
				new AbstractResourceBuilder<SimpleSchool>() {

			@Override
			protected SimpleSchool createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new SimpleSchool(jObject);
			}

		};
		return builder;
	}

	/**
	 * RequestCycleA is parse-only.
	 */
	private AbstractResourceBuilder<RequestCycleA> createRequestCycleABuilder() {
		final AbstractResourceBuilder<RequestCycleA> builder = 
				new AbstractResourceBuilder<RequestCycleA>() {

			@Override
			protected RequestCycleA createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new RequestCycleA(jObject);
			}

		};
		return builder;
	}

	/**
	 * RequestCycleI is parse-only too. The two request-cycle builders differ only in the class
	 * they construct.
	 */
	private AbstractResourceBuilder<RequestCycleI> createRequestCycleIBuilder() {
		final AbstractResourceBuilder<RequestCycleI> builder = 
				new AbstractResourceBuilder<RequestCycleI>() {

			@Override
			protected RequestCycleI createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new RequestCycleI(jObject);
			}

		};
		return builder;
	}

	/**
	 * SchoolCourseAnnouncement maps to "/course_announcement/", which drops the school prefix.
	 */
	private AbstractResourceBuilder<SchoolCourseAnnouncement> createSchoolCourseAnnouncementBuilder() {
		final AbstractResourceBuilder<SchoolCourseAnnouncement> builder = 
				new AbstractResourceBuilder<SchoolCourseAnnouncement>() {

			@Override
			protected String getResourcePath() {
				return "/course_announcement/";
			}

			@Override
			protected SchoolCourseAnnouncement createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new SchoolCourseAnnouncement(jObject);
			}

		};
		return builder;
	}

	/**
	 * ExternalSession is paired with "/external_session/", separate from the "/session/" of
	 * Session.
	 */
	private AbstractResourceBuilder<ExternalSession> createExternalSessionBuilder() {
		final AbstractResourceBuilder<ExternalSession> builder = 
				new AbstractResourceBuilder<ExternalSession>() {

			@Override
			protected String getResourcePath() {
				return "/external_session/";
			}

			@Override
			protected ExternalSession createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new ExternalSession(jObject);
			}

		};
		return builder;
	}

	private AbstractResourceBuilder<FollettBookstore> createFollettBookstoreBuilder() {
		final AbstractResourceBuilder<FollettBookstore> builder = 
				new AbstractResourceBuilder<FollettBookstore>() {

			@Override
			protected String getResourcePath() {
				return "/follett_bookstore/";
			}

			@Override
			protected FollettBookstore createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new FollettBookstore(jObject);
			}

		};
		return builder;
	}

	/**
	 * CourseQuiz uses "/course_quiz/".
	 */
	private AbstractResourceBuilder<CourseQuiz> createCourseQuizBuilder() {
		final AbstractResourceBuilder<CourseQuiz> builder = 
				new AbstractResourceBuilder<CourseQuiz>() {

			@Override
			protected String getResourcePath() {
				return "/course_quiz/";
			}

			@Override
			protected CourseQuiz createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new CourseQuiz(jObject);
			}

		};
		return builder;
	}

	/**
	 * UserNotificationSetting is paired with the singular "/user_notification_setting/".
	 */
	private AbstractResourceBuilder<UserNotificationSetting> createUserNotificationSettingsBuilder() {
		final AbstractResourceBuilder<UserNotificationSetting> builder = 
				new AbstractResourceBuilder<UserNotificationSetting>() {

			@Override
			protected String getResourcePath() {
				return "/user_notification_setting/";
			}

			@Override
			UserNotificationSetting createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new UserNotificationSetting(jObject);
			}

		};
		return builder;
	}

	/**
	 * UserNotificationCategory maps to "/user_notification_category/".
	 */
	private AbstractResourceBuilder<UserNotificationCategory> createUserNotificationCategoryBuilder() {
		final AbstractResourceBuilder<UserNotificationCategory> builder = 
				new AbstractResourceBuilder<UserNotificationCategory>() {

			@Override
			protected String getResourcePath() {
				return "/user_notification_category/";
			}

			@Override
			UserNotificationCategory createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new UserNotificationCategory(jObject);
			}

		};
		return builder;
	}

	/**
	 * MetadataInformation is parse-only. Its two list-entry types below have builders of their
	 * own.
	 */
	private AbstractResourceBuilder<MetadataInformation> createMetadataInformationBuilder() {
		final AbstractResourceBuilder<MetadataInformation> builder = 
				new AbstractResourceBuilder<MetadataInformation>() {

			@Override
			MetadataInformation createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new MetadataInformation(jObject);
			}

		};
		return builder;
	}

	/**
	 * MetadataInformationDataListEntry is parse-only.
	 */
	private AbstractResourceBuilder<MetadataInformationDataListEntry> createMetadataInformationDataListEntryBuilder() {
		final AbstractResourceBuilder<MetadataInformationDataListEntry> builder = 
				new AbstractResourceBuilder<MetadataInformationDataListEntry>() {

			@Override
			MetadataInformationDataListEntry createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new MetadataInformationDataListEntry(jObject);
			}

		};
		return builder;
	}

	/**
	 * MetadataInformationActionListEntry is parse-only as well.
	 */
	private AbstractResourceBuilder<MetadataInformationActionListEntry> createMetadataInformationActionListEntryBuilder() {
		final AbstractResourceBuilder<MetadataInformationActionListEntry> builder = 
				new AbstractResourceBuilder<MetadataInformationActionListEntry>() {

			@Override
			MetadataInformationActionListEntry createResourceFromJSONObjectImpl(
					JSONObject jObject) {
				return new MetadataInformationActionListEntry(jObject);
			}

		};
		return builder;
	}

	/**
	 * Form is paired with "/form/". Blocks, responses and their id types each have their own
	 * builders below.
	 */
	private AbstractResourceBuilder<Form> createFormBuilder() {
		final AbstractResourceBuilder<Form> builder = 
				new AbstractResourceBuilder<Form>() {

			@Override
			protected String getResourcePath() {
				return "/form/";
			}

			@Override
			Form createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new Form(jObject);
			}

		};
		return builder;
	}

	/**
	 * FormBlock uses "/form_block/", a path shared with FormBlockId.
	 */
	private AbstractResourceBuilder<FormBlock> createFormBlockBuilder() {
		final AbstractResourceBuilder<FormBlock> builder = 
				new AbstractResourceBuilder<FormBlock>() {

			@Override
			protected String getResourcePath() {
				return "/form_block/";
			}

			@Override
			FormBlock createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new FormBlock(jObject);
			}

		};
		return builder;
	}

	/**
	 * Same "/form_block/" path as FormBlock but builds a FormBlockId. The class argument chooses
	 * which type a response becomes.
	 */
	private AbstractResourceBuilder<FormBlockId> createFormBlockIdBuilder() {
		final AbstractResourceBuilder<FormBlockId> builder = 
				new AbstractResourceBuilder<FormBlockId>() {

			@Override
			protected String getResourcePath() {
				return "/form_block/";
			}

			@Override
			FormBlockId createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new FormBlockId(jObject);
			}

		};
		return builder;
	}

	/**
	 * FormBlockResponse maps to "/form_block_response/".
	 */
	private AbstractResourceBuilder<FormBlockResponse> createFormBlockResponseBuilder() {
		final AbstractResourceBuilder<FormBlockResponse> builder = 
				new AbstractResourceBuilder<FormBlockResponse>() {

			@Override
			protected String getResourcePath() {
				return "/form_block_response/";
			}

			@Override
			FormBlockResponse createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new FormBlockResponse(jObject);
			}

		};
		return builder;
	}

	/**
	 * FormResponse uses "/form_response/", which FormResponseId reuses.
	 */
	private AbstractResourceBuilder<FormResponse> createFormResponseBuilder() {
		final AbstractResourceBuilder<FormResponse> builder = 
				new AbstractResourceBuilder<FormResponse>() {

			@Override
			protected String getResourcePath() {
				return "/form_response/";
			}

			@Override
			FormResponse createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new FormResponse(jObject);
			}

		};
		return builder;
	}

	/**
	 * Repeats FormResponse's "/form_response/" path while constructing FormResponseId.
	 */
	private AbstractResourceBuilder<FormResponseId> createFormResponseIdBuilder() {
		final AbstractResourceBuilder<FormResponseId> builder = 
				new AbstractResourceBuilder<FormResponseId>() {

			@Override
			protected String getResourcePath() {
				return "/form_response/";
			}

			@Override
			FormResponseId createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new FormResponseId(jObject);
			}

		};
		return builder;
	}

	/**
	 * FormBlockContent is parse-only.
	 */
	private AbstractResourceBuilder<FormBlockContent> createFormBlockContentBuilder() {
		final AbstractResourceBuilder<FormBlockContent> builder = 
				new AbstractResourceBuilder<FormBlockContent>() {

			@Override
			FormBlockContent createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new FormBlockContent(jObject);
			}

		};
		return builder;
	}

	/**
	 * HealthAndWellnessConfig is parse-only.
	 */
	private AbstractResourceBuilder<HealthAndWellnessConfig> createHealthAndWellnessConfigBuilder() {
		final AbstractResourceBuilder<HealthAndWellnessConfig> builder = 
				new AbstractResourceBuilder<HealthAndWellnessConfig>() {

			@Override
			HealthAndWellnessConfig createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new HealthAndWellnessConfig(jObject);
			}

		};
		return builder;
	}

	/**
	 * HealthPass is paired with "/ct_health_pass/", a path with a prefix the class name does not
	 * carry.
	 */
	private AbstractResourceBuilder<HealthPass> createHealthPassBuilder() {
		final AbstractResourceBuilder<HealthPass> builder = 
				new AbstractResourceBuilder<HealthPass>() {

			@Override
			protected String getResourcePath() {
				return "/ct_health_pass/";
			}

			@Override
			HealthPass createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new HealthPass(jObject);
			}

		};
		return builder;
	}

	/**
	 * ClientUpdatePromptData is parse-only.
	 */
	private AbstractResourceBuilder<ClientUpdatePromptData> createClientUpdatePromptDataBuilder() {
		final AbstractResourceBuilder<ClientUpdatePromptData> builder = 
				new AbstractResourceBuilder<ClientUpdatePromptData>() {

			@Override
			ClientUpdatePromptData createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new ClientUpdatePromptData(jObject);
			}

		};
		return builder;
	}

	/**
	 * CCAdminData is parse-only.
	 */
	private AbstractResourceBuilder<CCAdminData> createCCAdminDataBuilder() {
		final AbstractResourceBuilder<CCAdminData> builder = 
				new AbstractResourceBuilder<CCAdminData>() {

			@Override
			CCAdminData createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new CCAdminData(jObject);
			}

		};
		return builder;
	}

	/**
	 * Channel maps to "/channel/". Membership requests, members, posts and interactions have their
	 * own paths below.
	 */
	private AbstractResourceBuilder<Channel> createChannelBuilder() {
		final AbstractResourceBuilder<Channel> builder = 
				new AbstractResourceBuilder<Channel>() {

			@Override
			protected String getResourcePath() {
				return "/channel/";
			}

			@Override
			Channel createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new Channel(jObject);
			}

		};
		return builder;
	}

	/**
	 * ChannelMembershipRequest uses "/channel_membership_request/".
	 */
	private AbstractResourceBuilder<ChannelMembershipRequest> createChannelMembershipRequestBuilder() {
		final AbstractResourceBuilder<ChannelMembershipRequest> builder = 
				new AbstractResourceBuilder<ChannelMembershipRequest>() {

			@Override
			protected String getResourcePath() {
				return "/channel_membership_request/";
			}

			@Override
			ChannelMembershipRequest createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new ChannelMembershipRequest(jObject);
			}

		};
		return builder;
	}

	/**
	 * ChannelMember is paired with "/channel_member/".
	 */
	private AbstractResourceBuilder<ChannelMember> createChannelMemberBuilder() {
		final AbstractResourceBuilder<ChannelMember> builder = 
				new AbstractResourceBuilder<ChannelMember>() {

			@Override
			protected String getResourcePath() {
				return "/channel_member/";
			}

			@Override
			ChannelMember createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new ChannelMember(jObject);
			}

		};
		return builder;
	}

	/**
	 * ChannelPostReaction is parse-only, unlike ChannelPost and ChannelPostInteraction.
	 */
	private AbstractResourceBuilder<ChannelPostReaction> createChannelPostReactionBuilder() {
		final AbstractResourceBuilder<ChannelPostReaction> builder = 
				new AbstractResourceBuilder<ChannelPostReaction>() {

			@Override
			ChannelPostReaction createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new ChannelPostReaction(jObject);
			}

		};
		return builder;
	}

	/**
	 * ChannelPost uses "/channel_post/", the same string as ChannelComment.
	 */
	private AbstractResourceBuilder<ChannelPost> createChannelPostBuilder() {
		final AbstractResourceBuilder<ChannelPost> builder = 
				new AbstractResourceBuilder<ChannelPost>() {

			@Override
			protected String getResourcePath() {
				return "/channel_post/";
			}

			@Override
			ChannelPost createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new ChannelPost(jObject);
			}

		};
		return builder;
	}

	/**
	 * Shares "/channel_post/" with ChannelPost but constructs ChannelComment.
	 */
	private AbstractResourceBuilder<ChannelComment> createChannelCommentBuilder() {
		final AbstractResourceBuilder<ChannelComment> builder = 
				new AbstractResourceBuilder<ChannelComment>() {

			@Override
			protected String getResourcePath() {
				return "/channel_post/";
			}

			@Override
			ChannelComment createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new ChannelComment(jObject);
			}

		};
		return builder;
	}

	/**
	 * Like PlainTextResource, this builder replaces the string entry point rather than the object
	 * hook, and it also gives the path "/channel_post_interaction/".
	 */
	private AbstractResourceBuilder<ChannelPostInteraction> createChannelPostInteractionBuilder() {
		final AbstractResourceBuilder<ChannelPostInteraction> builder = 
				new AbstractResourceBuilder<ChannelPostInteraction>() {

			@Override
			protected String getResourcePath() {
				return "/channel_post_interaction/";
			}

			// Returns a fresh ChannelPostInteraction without reading json.
			// createResourceFromJSON(ChannelPostInteraction.class, text) therefore yields an empty
			// instance whatever the text contains.
			@Override
			protected ChannelPostInteraction createResourceFromJSONString(String json) {
				return new ChannelPostInteraction();
			}

		};
		return builder;
	}

	/**
	 * WallImage is parse-only.
	 */
	private AbstractResourceBuilder<WallImage> createWallImageBuilder() {
		final AbstractResourceBuilder<WallImage> builder = 
				new AbstractResourceBuilder<WallImage>() {

			@Override
			WallImage createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new WallImage(jObject);
			}

		};
		return builder;
	}

	/**
	 * ColorGradientData is parse-only.
	 */
	private AbstractResourceBuilder<ColorGradientData> createColorGradientDataBuilder() {
		final AbstractResourceBuilder<ColorGradientData> builder = 
				new AbstractResourceBuilder<ColorGradientData>() {

			@Override
			ColorGradientData createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new ColorGradientData(jObject);
			}

		};
		return builder;
	}

	/**
	 * ReadyRichText is parse-only and separate from the RRTV2 and RRTRow builders.
	 */
	private AbstractResourceBuilder<ReadyRichText> createReadyRichTextBuilder() {
		final AbstractResourceBuilder<ReadyRichText> builder = 
				new AbstractResourceBuilder<ReadyRichText>() {

			@Override
			ReadyRichText createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new ReadyRichText(jObject);
			}

		};
		return builder;
	}

	/**
	 * Returns a builder for RRTV2. The constructor registers it under RRTV2.class, so key and type
	 * match.
	 */
	private AbstractResourceBuilder<RRTV2> createRRTV1Builder() {
		final AbstractResourceBuilder<RRTV2> builder = 
				new AbstractResourceBuilder<RRTV2>() {

			@Override
			RRTV2 createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new RRTV2(jObject);
			}

		};
		return builder;
	}

	/**
	 * RRTRow is parse-only. Each row content kind below has a builder of its own.
	 */
	private AbstractResourceBuilder<RRTRow> createRRTRowBuilder() {
		final AbstractResourceBuilder<RRTRow> builder = 
				new AbstractResourceBuilder<RRTRow>() {

			@Override
			RRTRow createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new RRTRow(jObject);
			}

		};
		return builder;
	}

	/**
	 * RRTRowTextContent is parse-only. Its spans use the RRTRowTextContentSpan builder further
	 * down.
	 */
	private AbstractResourceBuilder<RRTRowTextContent> createRRTRowTextContentBuilder() {
		final AbstractResourceBuilder<RRTRowTextContent> builder = 
				new AbstractResourceBuilder<RRTRowTextContent>() {

			@Override
			RRTRowTextContent createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new RRTRowTextContent(jObject);
			}

		};
		return builder;
	}

	/**
	 * RRTRowYoutubeVideoContent is parse-only.
	 */
	private AbstractResourceBuilder<RRTRowYoutubeVideoContent> createRRTRowYoutubeVideoContentBuilder() {
		final AbstractResourceBuilder<RRTRowYoutubeVideoContent> builder = 
				new AbstractResourceBuilder<RRTRowYoutubeVideoContent>() {

			@Override
			RRTRowYoutubeVideoContent createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new RRTRowYoutubeVideoContent(jObject);
			}

		};
		return builder;
	}

	/**
	 * RRTRowImagesCarouselContent is parse-only and keyed apart from the single
	 * RRTRowImageContent.
	 */
	private AbstractResourceBuilder<RRTRowImagesCarouselContent> createRRTRowImagesCarouselContentBuilder() {
		final AbstractResourceBuilder<RRTRowImagesCarouselContent> builder = 
				new AbstractResourceBuilder<RRTRowImagesCarouselContent>() {

			@Override
			RRTRowImagesCarouselContent createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new RRTRowImagesCarouselContent(jObject);
			}

		};
		return builder;
	}

	/**
	 * RRTRowImageContent is parse-only.
	 */
	private AbstractResourceBuilder<RRTRowImageContent> createRRTRowImageContentBuilder() {
		final AbstractResourceBuilder<RRTRowImageContent> builder = 
				new AbstractResourceBuilder<RRTRowImageContent>() {

			@Override
			RRTRowImageContent createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new RRTRowImageContent(jObject);
			}

		};
		return builder;
	}

	/**
	 * RRTRowCardContent is parse-only.
	 */
	private AbstractResourceBuilder<RRTRowCardContent> createRRTRowCardContentBuilder() {
		final AbstractResourceBuilder<RRTRowCardContent> builder = 
				new AbstractResourceBuilder<RRTRowCardContent>() {

			@Override
			RRTRowCardContent createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new RRTRowCardContent(jObject);
			}

		};
		return builder;
	}

	/**
	 * RRTRowCardsCarouselContent is parse-only and kept separate from RRTRowCardContent.
	 */
	private AbstractResourceBuilder<RRTRowCardsCarouselContent> createRRTRowCardsCarouselContentBuilder() {
		final AbstractResourceBuilder<RRTRowCardsCarouselContent> builder = 
				new AbstractResourceBuilder<RRTRowCardsCarouselContent>() {

			@Override
			RRTRowCardsCarouselContent createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new RRTRowCardsCarouselContent(jObject);
			}

		};
		return builder;
	}

	/**
	 * RRTRowTextContentSpan is parse-only.
	 */
	private AbstractResourceBuilder<RRTRowTextContentSpan> createRRTRowTextContentSpanBuilder() {
		final AbstractResourceBuilder<RRTRowTextContentSpan> builder = 
				new AbstractResourceBuilder<RRTRowTextContentSpan>() {

			@Override
			RRTRowTextContentSpan createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new RRTRowTextContentSpan(jObject);
			}

		};
		return builder;
	}

	/**
	 * UserOnboarding is paired with "/user_onboarding/".
	 */
	private AbstractResourceBuilder<UserOnboarding> createUserOnboardingBuilder() {
		final AbstractResourceBuilder<UserOnboarding> builder = 
				new AbstractResourceBuilder<UserOnboarding>() {

			@Override
			protected String getResourcePath() {
				return "/user_onboarding/";
			}

			@Override
			UserOnboarding createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new UserOnboarding(jObject);
			}

		};
		return builder;
	}

	/**
	 * ArticleResource maps to the generic "/resource/", which cannot be derived from the class
	 * name.
	 */
	private AbstractResourceBuilder<ArticleResource> createArticleResourceBuilder() {
		final AbstractResourceBuilder<ArticleResource> builder = 
				new AbstractResourceBuilder<ArticleResource>() {

			@Override
			protected String getResourcePath() {
				return "/resource/";
			}

			@Override
			ArticleResource createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new ArticleResource(jObject);
			}

		};
		return builder;
	}

	/**
	 * UserReport gets "/report_user/", with the words in the reverse order from the class name.
	 */
	private AbstractResourceBuilder<UserReport> createUserReportBuilder() {
		final AbstractResourceBuilder<UserReport> builder = 
				new AbstractResourceBuilder<UserReport>() {

			@Override
			protected String getResourcePath() {
				return "/report_user/";
			}

			// jObject is not read, so every UserReport built here is a new default instance,
			// whatever the response contained.
			@Override
			UserReport createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new UserReport();
			}

		};
		return builder;
	}

	/**
	 * ChannelPostAutoResponseData is parse-only.
	 */
	private AbstractResourceBuilder<ChannelPostAutoResponseData> createChannelPostAutoResponseDataBuilder() {
		final AbstractResourceBuilder<ChannelPostAutoResponseData> builder = 
				new AbstractResourceBuilder<ChannelPostAutoResponseData>() {

			@Override
			ChannelPostAutoResponseData createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new ChannelPostAutoResponseData(jObject);
			}

		};
		return builder;
	}

	/**
	 * PostData is parse-only.
	 */
	private AbstractResourceBuilder<PostData> createPostDataBuilder() {
		final AbstractResourceBuilder<PostData> builder = 
				new AbstractResourceBuilder<PostData>() {

			@Override
			PostData createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new PostData(jObject);
			}

		};
		return builder;
	}

	/**
	 * DigitalId is paired with "/digital_id/". Its fields use the DigitalIdField builder below.
	 */
	private AbstractResourceBuilder<DigitalId> createDigitalIdBuilder() {
		final AbstractResourceBuilder<DigitalId> builder = 
				new AbstractResourceBuilder<DigitalId>() {

			@Override
			protected String getResourcePath() {
				return "/digital_id/";
			}

			@Override
			DigitalId createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new DigitalId(jObject);
			}

		};
		return builder;
	}

	/**
	 * DigitalIdField is parse-only.
	 */
	private AbstractResourceBuilder<DigitalIdField> createDigitalIdFieldBuilder() {
		final AbstractResourceBuilder<DigitalIdField> builder = 
				new AbstractResourceBuilder<DigitalIdField>() {

			@Override
			DigitalIdField createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new DigitalIdField(jObject);
			}

		};
		return builder;
	}

	/**
	 * HelpCenterInfo is parse-only, the last entry the constructor registers.
	 */
	private AbstractResourceBuilder<HelpCenterInfo> createHelpCenterInfoBuilder() {
		final AbstractResourceBuilder<HelpCenterInfo> builder = 
				new AbstractResourceBuilder<HelpCenterInfo>() {

			@Override
			HelpCenterInfo createResourceFromJSONObjectImpl(JSONObject jObject) {
				return new HelpCenterInfo(jObject);
			}

		};
		return builder;
	}

	/**
	 * Looks up the builder for exactly resourceClass and lets it turn one object into a T. Returns
	 * null both for an unregistered class and for any failure while building, so callers cannot
	 * tell the two apart. For example, Grade.class with a valid object returns new Grade(obj),
	 * while a class absent from the map returns null at once.
	 */
	@Nullable
	public static<T extends AbstractResource> T createResourceFromJSON(
			Class<? extends T> resourceClass, JSONObject jObject) {
		// The cast is unchecked but holds for every stored entry, because addBuilderToMap pairs
		// each class with a builder of that same class.
		AbstractResourceBuilder<T> builder =
				(AbstractResourceBuilder<T>) RESOURCE_FACTORY.resourceBuilderMap.get(resourceClass);
		if (builder == null) {
			return null;
		}else {
			// Catches Throwable, not just Exception, so even Errors raised while parsing become a
			// null result instead of reaching the caller.
			try{
				return builder.createResourceFromJSONObject(jObject);
			}catch (Throwable t) {
				// The only sign of the failure is the printed stack trace. The return value alone
				// is just null.
				t.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Unwraps a nested object first. For {"user": {...}} and key "user", the inner object goes to
	 * the overload above. When CommonUtils.hasNonNull returns false, null comes back before any
	 * builder is looked up.
	 */
	@Nullable
	public static<T extends AbstractResource> T createResourceFromJSON(
			Class<? extends T> resourceClass, JSONObject jObject, String key) {

		if(!CommonUtils.hasNonNull(jObject, key)) {
			return null;
		}

		// getJSONObject runs outside any try, so a value that is present but not an object, such
		// as a string, throws to the caller instead of becoming null.
		JSONObject theJObject = jObject.getJSONObject(key);
		return createResourceFromJSON(resourceClass, theJObject);
	}

	/**
	 * Hands the raw text to createResourceFromJSONString, the entry point that the
	 * PlainTextResource and ChannelPostInteraction builders replace so they ignore their input. If
	 * that throws, the text is retried as a JSON array, so a payload like [{...}] still yields one
	 * resource.
	 */
	@Nullable
	public static<T extends AbstractResource> T createResourceFromJSON(
			Class<? extends T> resourceClass, String json) {
		AbstractResourceBuilder<T> builder =
				(AbstractResourceBuilder<T>) RESOURCE_FACTORY.resourceBuilderMap.get(resourceClass);
		// An unregistered class returns null before the text is looked at, so the array retry
		// below runs only for known classes.
		if (builder == null) {
			return null;
		}
		try {
			return builder.createResourceFromJSONString(json);
		}catch (Throwable t) {
			t.printStackTrace();
			// The retry sits outside the try. An unparsable string, or an empty array that leaves
			// get(0) with no element, throws to the caller instead of giving null. The first
			// failure's stack trace is printed even when the retry succeeds.
			return createResourcesListFromJSON(resourceClass, json).get(0);
		}
	}

	/**
	 * The base list overload, to which the others delegate. resourceClass is not bounded by T, so
	 * the caller must pick a T that matches the class's instances; a mismatch shows up only when
	 * an element is used. An unregistered class gets a new empty ArrayList. Exceptions from the
	 * builder are not caught here, unlike in the single-object overloads.
	 */
	@SuppressWarnings("unchecked")
	@NonNull
	public static<T extends AbstractResource> List<T> createResourcesListFromJSON(
			Class<? extends AbstractResource> resourceClass, @NonNull JSONArray jArray) {
		AbstractResourceBuilder<T> builder =
				(AbstractResourceBuilder<T>) RESOURCE_FACTORY.resourceBuilderMap.get(resourceClass);
		if (builder == null) {
			return new ArrayList<>();
		}else {
			// Each element of the array is turned into a resource by the builder's own list
			// method, so per-element rules belong to AbstractResourceBuilder.
			return builder.createResourcesListFromJSONArray(jArray);
		}

	}

	@SuppressWarnings("unchecked")
	@NonNull
	public static<T extends AbstractResource> List<T> createResourcesListFromJSON(
			Class<? extends T> resourceClass, String json) {

		// new JSONArray throws for text that is not a JSON array, and nothing here catches it.
		// Text such as "{}" fails rather than returning an empty list.
		return createResourcesListFromJSON(resourceClass, new JSONArray(json));
	}

	@SuppressWarnings("unchecked")
	@NonNull
	public static<T extends AbstractResource> List<T> createResourcesListFromJSON(
			Class<? extends T> resourceClass, JSONObject jObject, String key) {

		// A missing key or a JSON null gives an empty list, so callers can loop over the result
		// without a null check.
		if(!CommonUtils.hasNonNull(jObject, key)) {
			return new ArrayList<>();
		}

		// getJSONArray is not guarded, so a present value of another type, such as an object,
		// throws to the caller.
		JSONArray jArray = jObject.getJSONArray(key);

		return createResourcesListFromJSON(resourceClass, jArray);
	}

	/**
	 * Returns null for an unregistered class, and otherwise returns the builder's path. For
	 * example, User.class and SimpleUser.class both return "/user/", while a parse-only type such
	 * as WallImage returns whatever AbstractResourceBuilder's default gives.
	 */
	@Nullable
	public static String getResourcePath(Class<? extends AbstractResource> resourceClass) {

		AbstractResourceBuilder<?> builder = RESOURCE_FACTORY.resourceBuilderMap.get(resourceClass);
		if (builder == null) {
			return null;
		}else {
			return builder.getResourcePath();
		}
	}

}
