/*
 * Lists the app's screens as ActionContext values, each pairing a numeric id with a readable
 * label. getId and the public id field expose the number. The label is reachable only through
 * toString, which prints it followed by the id in parentheses. Ids strictly increase in
 * declaration order, so none repeats, but the sequence has many gaps, so id does not follow
 * ordinal() and a new constant needs an unused number rather than its position.
 */
package app.analytics;

import app.action.ActionContext;

/**
 * Implementing ActionContext lets a screen go wherever an action context is expected, such as the
 * screen and destination fields of PageView.
 */
public enum Screen implements ActionContext {
    // @formatter:off
    BACKGROUND                              (1,    "Background"),
    /**
     * Ordinal runs one below id for the first four constants; the unused id 5 then widens the
     * difference, so PROFILE has ordinal 4 and id 6.
     */
    CAMPUS_GUIDE                            (2,    "Campus Guide"),
    TIMETABLE_LIST_VIEW                     (3,    "Timetable List View"),
    TIMETABLE_WEEK_VIEW                     (4,    "Timetable Week View"),
    PROFILE                                 (6,    "Profile"),
    INBOX                                   (7,    "Inbox"),
    SETTINGS                                (8,    "Settings"),
    EDIT_PROFILE                            (9,    "Edit Profile"),
    CHANGE_PASSWORD                         (11,   "Change Password"),
    /**
     * The deprecated marker is part of the label itself, so toString yields "Notifications
     * Settings (DEPRECATED)(12)".
     */
    NOTIFICATIONS_SETTINGS                  (12,   "Notifications Settings (DEPRECATED)"),
    PRIVACY_SETTINGS                        (13,   "Privacy Settings"),
    BLOCK_LIST                              (14,   "Block List"),
    /**
     * Ids jump from 14 to 17 and from 20 to 26; such skips recur throughout, and those numbers are
     * not used by any constant here.
     */
    SCHOOL_CALENDARS_LIST                   (17,   "School Calendars List"),
    CAMPUS_EVENT_LIST                       (19,   "Campus Event List"),
    CAMPUS_EVENT_DETAILS                    (20,   "Campus Event Details"),
    ADD_CLASS_TIME                          (26,   "Add Class Time"),
    SELECT_LOCATION                         (27,   "Select Location"),
    ADD_SEMESTER                            (28,   "Add Semester"),
    ADD_TO_DO                               (29,   "Add To-Do"),
    CAMPUS_TOURS_LIST                       (39,   "Campus Tours List"),
    CAMPUS_TOUR_DETAILS                     (40,   "Campus Tour Details"),
    CAMPUS_SERVICE_LIST                     (45,   "Campus Service List"),
    CAMPUS_LINK_LIST                        (47,   "Campus Link List"),
    CAMPUS_LINK_OPEN                        (48,   "Campus Link Open"),
    /**
     * Ids 49 to 51 are unused before DEAL_DETAILS, while 52 to 57 below form an unbroken run.
     */
    DEAL_DETAILS                            (52,   "Deal Details"),
    JOB_LIST                                (53,   "Job List"),

    /**
     * Blank lines between constants change nothing; each id comes only from the first constructor
     * argument.
     */
    JOB_DETAILS                             (54,   "Job Details"),

    JOB_SEARCH                              (55,   "Job Search"),

    CAMPAIGN_LIST                           (56,   "Campaign List"),
    CAMPAIGN_DETAILS                        (57,   "Campaign Details"),

    /**
     * 58 is skipped before SEMESTER_DETAILS, and 60 to 64 after it.
     */
    SEMESTER_DETAILS                        (59,   "Semester Details"),

    TO_DO_DETAILS                           (65, "To-Do Details"),
    ADD_USER_EVENT                          (67, "Add User Event"),
    CAMPUS_FEED_COMMENT                     (70, "Campus Feed Comment"),
    ADD_CAMPUS_FEED_POST                    (71, "Add Campus Feed Post"),
    OTHER_USER_CHAT                         (72, "Other User Chat"),

    CAMPUS_ANNOUNCEMENT_LIST                (74, "Campus Announcement List"),

    /**
     * LOGIN_PAGE and REGISTRATION_PAGE take the consecutive ids 79 and 80; 75 to 78 are unused.
     */
    LOGIN_PAGE                              (79, "Login Page"),
    REGISTRATION_PAGE                       (80, "Registration Page"),

    CATEGORY_SELECTION                      (85, "Category Selection"),
    OTHER_USER_PROFILE                      (86, "Other User Profile"),
    SELECT_SCHOOL                           (87, "Select School"),

    EDIT_PROFILE_STATUS                     (91, "Edit Profile Status"),

    VERSION_INFORMATION                     (92, "Version Information"),

    CAMPUS_SECURITY                         (94, "Campus Security"),

    WHO_LIKED_POST_LIST                     (98, "Who Liked Post List"),

    IMAGE_FULL_SCREEN                       (99,  "Image Full Screen"),

    CLASS_WALL_COMMENTS                     (100, "Class Wall Comments"),
    SELECT_FROM_CURRENT_CLASSES             (105, "Select From Current Classes"),
    SCHOOL_COURSE_EXAM_TIMES                (106, "School Course Exam Times"),
    /**
     * Label casing varies, as here and in SOCIAL_GROUP_MEMBERS_LIST and SEMESTER_CONTENT; toString
     * copies it exactly, so matching on printed labels has to use the same case.
     */
    EXAM_SEARCH                             (107, "Exam search"),
    ADD_SECTION_CLASS_TIME                  (108, "Add Section Class Time"),
    USER_EVENT_DETAILS_RECURRING_TIMES      (109, "User Event Details Recurring Times"),
    /**
     * Ids jump from 117 straight to 137, the widest gap in the enum.
     */
    ADD_CLASS_WALL_POST                     (117, "Add Class Wall Post"),
    /**
     * The label differs from the constant name: FEED_CATEGORY_FEED prints as "Campus Wall
     * Channel(137)", so logs show one text while code uses the other.
     */
    FEED_CATEGORY_FEED                      (137, "Campus Wall Channel"),
    STORE_LIST                              (140, "Store List"),

    SOCIAL_GROUP_MEMBERS_LIST               (142, "Social group members list"),
    INTEGRATION_CONFIG                      (143, "Integration Config"),
    COURSE_MATERIAL_LIST                    (147, "Course Material List"),
    SOCIAL_GROUP_SETTINGS                   (149, "Social Group Settings"),

    CALENDAR_SETTINGS                       (152, "Calendar Settings"),

    NOTIFICATIONS_ADVANCED_SETTINGS         (155, "Notifications Advanced Settings"),

    GLOBAL_SEARCH                           (156, "Global Search"),

    SOCIAL_GROUPS_NOTIFICATION_SETTINGS     (157, "Social Groups Notification Settings"),
    CAMPUS_POI_DETAILS                      (158, "Campus POI Details"),
    EMERGENCY_NOTIFICATION                  (159, "Emergency Notification"),
    INTEGRATION_AUTH                        (162, "Integration Auth"),
    MY_FEED_POSTS                           (163, "My Feed Posts"),
    ACADEMIC_ACCOUNT_DETAILS                (164, "Academic Account Details"),
    /**
     * CURRICULUM prints as "Integration Semester List(165)", while CURRICULUM_DETAILS below keeps
     * a label matching its name.
     */
    CURRICULUM                              (165, "Integration Semester List"),
    SELECT_CALENDARS_TO_SYNC_WITH_SYSTEM    (166, "Select Calendars To Sync With System"),
    SELECT_USER                             (167, "Select User"),
    STUDENTS_SEARCH                         (168, "Students Search"),
    ADVISORS                                (169, "Advisors"),

    CURRICULUM_DETAILS                      (171, "Curriculum Details"),

    USER_ACCOUNT_EMAILS                     (172, "User Account Emails"),

    MY_GROUPS                               (173, "My Groups"),

    QR_SCAN                                 (175, "QR Scan"),

    EVENT_RATING                            (177, "Event Rating"),

    MY_UPCOMING_EVENTS                      (178, "My Upcoming Events"),
    ADD_SCHOOL_EMAIL                        (179, "Add School Email"),
    IMAGE_CROPPING                          (180, "Image Cropping"),
    NEW_EXAM                                (181, "New Exam"),
    EXAM_DETAILS                            (182, "Exam Details"),

    SERVICE_PROVIDER_RATING                 (184, "Service Provider Rating"),

    USER_EVENT_DISPLAY                      (185, "User Event Display"),

    SIS_ONBOARDING                          (187, "SIS Onboarding"),

    QR_SCAN_HELP                              (188, "QR Scan Help"),

    SEMESTER_CONTENT                          (189, "Semester content"),

    DUE_DATE_EDIT                             (190, "Due Date Edit"),

    EXAM_EDIT                                 (191, "Exam Edit"),

    USER_EVENT_EDIT                           (192, "User Event Edit"),
    NOTIFICATION_CENTER                       (193, "Notification Center"),
    MY_FRIENDS                                (194, "My Friends"),
    WELCOME_HOME                              (195, "Welcome Home"),


    /**
     * Ids 196 to 198 are skipped, and these two labels drop the PROFILE part of the names, giving
     * "User First Name(199)" and "User Last Name(200)".
     */
    PROFILE_USER_FIRST_NAME                   (199, "User First Name"),
    PROFILE_USER_LAST_NAME                    (200, "User Last Name"),
    WRITE_POST_CATEGORY_SELECTION             (203, "Write Post Category Selection"),
    CAMPUS_FEED_NOTIFICATION_SETTINGS         (204, "Campus Feed Notification Settings"),

    STORE_HOME                                (205, "Store Home"),
    STORE_INFO                                (206, "Store Info"),
    SCHOOL_CALENDAR_DETAILS                   (207, "School Calendar Details"),
    SCHOOL_CALENDAR_EVENTS                    (208, "School Calendar Events"),
    /**
     * SCHOOL_DUE_DATES is labelled "School Calendar Due Dates", sharing the School Calendar
     * wording of the two entries above rather than its own name.
     */
    SCHOOL_DUE_DATES                          (209, "School Calendar Due Dates"),

    STORE_DEALS_LIST                          (210, "Store Deals List"),
    WELCOME_SCHOOL_PERSONA_SELECTION          (211, "Welcome School Persona Selection"),
    SCHOOL_PERSONA_USER_EDIT                  (212, "School Persona User Edit"),
    USER_EVENT_RATING                         (215, "User Event Rating"),
    MY_FINANCES                               (216, "My Finances"),
    MY_GRADES                                 (217, "My Grades"),
    CAMPUS_ANNOUNCEMENT_DETAILS               (218, "Campus Announcement Details"),

    /**
     * COMMUNITY prints as "Community Main Tab(219)".
     */
    COMMUNITY                                 (219, "Community Main Tab"),
    CAMPUS_DEALS_LIST                         (220, "Campus Deals List"),


    /**
     * From 219 through 240 every id is used, with no gaps.
     */
    SCHOOL_CALENDAR_ATTENDANCE_SUMMARY        (221, "School Calendar Attendance Summary"),

    STORE_ATTENDANCE_SUMMARY                  (222, "Store Attendance Summary"),
    SERVICE_ATTENDANCE_SUMMARY                (223, "Service Attendance Summary"),
    ATTENDANCE_RESULT                         (224, "Attendance Result"),

    MY_ACTIVITIES                            (225,"My Activities"),

    HOME_PAGE                                 (226, "Home Page"),

    EDIT_USER_FAVORITES                       (227, "Edit User Favorites"),
    USER_FAVORITE_WELCOME_DIALOG              (228, "User Favorites Welcome Dialog"),
    USER_FAVORITE_REMOVED_DIALOG              (229, "User Favorites Removed Dialog"),

    HTML5_WEBAPP_INTEGRATION                  (230, "HTML5 Web App Integration"),

    MY_COURSES                                (231, "My Courses"),
    PREVIOUS_TERMS                            (232, "Previous Terms"),
    SCHOOL_COURSE_HOME                        (233, "School Course Home"),

    /**
     * MY_COURSES_ASSIGNMENTS and MY_COURSE_ASSIGNMENTS differ by one letter in both name and
     * label; only the ids 234 and 235 tell them apart in output, and the exam pair at 237 and 238
     * follows the same pattern.
     */
    MY_COURSES_ASSIGNMENTS                    (234, "My Courses - Assignments"),
    MY_COURSE_ASSIGNMENTS                     (235, "My Course - Assignments"),
    MY_DUE_DATES                              (236, "My Due Dates"),
    MY_COURSES_EXAMS                          (237, "My Courses - Exams"),
    MY_COURSE_EXAMS                           (238, "My Course - Exams"),
    SEARCH_ADD_COURSE                         (239, "Search Add Course"),
    MY_COURSES_GRADES                         (240, "My Courses - Grades"),

    /**
     * 241 is skipped before COURSE_INFO; from 242 up to the last constant at 313 every id is used.
     */
    COURSE_INFO                               (242, "Course Info"),

    NOTIFICATION_DETAILS                      (243, "Notification Details"),

    APP_ENVIRONMENT                           (244, "App Environment"),

    VERIFY_EMAIL_PROMPT                       (245, "Verify Email"),

    LOCATIONS_HOME                            (246, "Locations Home"),
    DINING_HOME                               (247, "Dining Home"),

    COURSE_ROSTER                             (248, "Course Roster"),

    DINING_DIETARY                            (249, "Dining Dietary"),

    WELCOME_SCHOOL_SELECTION                  (250, "Welcome School Selection"),

    USER_SCHOOL_SELECTION                     (251, "User School Selection"),

    SCHOOL_COURSE_DISCUSSIONS_HOME            (252, "School Course Discussions Home"),
    SCHOOL_COURSE_DISCUSSIONS_THREAD          (253, "School Course Discussions Thread"),
    SCHOOL_COURSE_DISCUSSION_THEAD_COMMENTS   (254, "School Course Discussion Thread Comment"),

    /**
     * ENROLLMENT_HOME through ENROLLMENT_PLANNER take the consecutive ids 255 to 267.
     */
    ENROLLMENT_HOME                           (255, "Enrollment Home"),
    SCHOOL_COURSE_ANNOUNCEMENTS               (256, "School Course Announcements"),
    SCHOOL_COURSE_ANNOUNCEMENT_DETAILS        (257, "School Course Announcement Details"),
    ENROLLMENT_CLASSES_LISTING                (258, "Enrollment Classes Listing"),
    ENROLLMENT_CLASSES                        (259, "Enrollment Classes"),
    ENROLLMENT_COREQ_CLASSES                  (260, "Enrollment CoReq Classes"),
    ENROLLMENT_COLLEGE_SCHEDULER              (261, "Enrollment College Scheduler"),
    ENROLLMENT_DETAILS                        (262, "Enrollment Details"),
    ENROLLMENT_SWAP                           (263, "Enrollment Swap"),
    ENROLLMENT_SELECTOR                       (264, "Enrollment Selector"),
    ENROLLMENT_SWAP_CLASSES                   (265, "Enrollment Swap Classes"),
    ENROLLMENT_SEARCH                         (266, "Enrollment Search"),
    ENROLLMENT_PLANNER                        (267, "Enrollment Planner"),

    EXTERNAL_WEBAPP                           (268, "External Web App"),

    ONBOARDING_USER_PICTURE                   (269, "Onboarding - User Picture"),

    ONBOARDING_USER_FAVORITES                 (270, "Onboarding - User Favorites"),

    FOLLETT_BOOKSTORE                         (271, "Follett Book Store"),
    ONBOARDING_PUSH_NOTIFICATION              (272, "Onboarding - Push Notification"),

    ENROLLMENT_SHOPPING_CART                  (273, "Enrollment Shopping Cart"),
    ENROLLMENT_DROP_SUMMARY                   (274, "Enrollment Drop Summary"),
    /**
     * This entry prints as "Semesters List(275)".
     */
    SEMSTERS_LIST                             (275, "Semesters List"),

    /**
     * Same one-letter pairing as the assignment and exam entries, told apart by the ids 276 and
     * 277.
     */
    MY_COURSE_QUIZZES                         (276, "My Courses - Course Quizzes"),
    MY_COURSES_QUIZZES                        (277, "My Courses - Courses Quizzes"),
    GRADE_DETAILS                             (278, "Grade Details"),

    HELP_FAQ                                  (279, "Help FAQs"),
    HELP_FAQ_DETAIL                           (280, "Help FAQ Detail"),

    TERMS_OF_USE                              (281, "Terms of Use"),
    TERMS_OF_USE_ACCEPTANCE_PROMPT            (282, "Terms Of Use Acceptance Prompt"),

    USER_NOTIFICATION_SETTINGS                (283, "User Notification Settings"),
    USER_NOTIFICATION_SUB_SETTINGS            (284, "User Notification Sub Settings"),
    YOUTUBE_FULLSCREEN_PLAYER                 (285, "Youtube Fullscreen Player"),

    FORM_BLOCK_RESPONSE                       (286, "Form Block Response"),
    FORM_TERMINAL_BLOCK                       (287, "Form Terminal Block"),

    // Health & Wellness
    HEALTH_AND_WELLNESS_HOME                  (288, "Health & Wellness Home"),
    HEALTH_HISTORY_LISTING                    (289, "Health History Listing"),
    FORM_RESPONSE_SUMMARY                     (290, "Form Response Summary"),

    HEALTH_PASS                               (291, "Health Pass"),
    HEALTH_CONTACT_LOG                        (292, "Health Contact Log"),

    ONBOARDING_HAW_SUMMARY                      (293, "OnBoarding Health & Wellness - Summary"),
    ONBOARDING_HAW_HEALTH_PASS                  (294, "Onboarding Health & Wellness - Health Pass"),
    ONBOARDING_HAW_CONTACT_TRACING              (295, "Onboarding Health & Wellness - Contact Tracing"),
    ONBOARDING_HAW_EXPOSURE_NOTIFICATION        (296, "Onboarding Health & Wellness - Exposure Notification"),

    ONBOARDING_COMPLETED                        (297, "Onboarding Completed"),

    WALL_COMMENT_EDIT                           (298, "Wall Comment Edit"),


    FIND_A_CHANNEL                              (299, "Find a Channel"),
    /**
     * FIND_A_CHANNEL and CHANNEL_INVITATIONS sit before the Channels block, but their ids 299 and
     * 300 continue the same unbroken run into it.
     */
    CHANNEL_INVITATIONS                         (300, "Channel Invitations"),

    // Channels
    COMMUNITY_CHANNEL                           (301, "Community Channel"),
    CHANNEL_MEMBERS_LIST                        (302, "Channel Members List"),
    CHANNEL_INFO                                (303, "Channel Info"),
    CHANNEL_POST_COMMENTS                       (304, "Channel Post Comments"),
    NEW_CHANNEL_POST                            (305, "New Channel Post"),

    COMMUNITY_USE_AS_SELECTION                  (306, "Community Use As Selection"),
    RESOURCE_DETAILS                            (307, "Resource Details"),

    RESOURCE_LISTING                            (308, "Resource Listing"),

    MY_FORM_RESPONSES                           (309, "My Form Responses"),

    LICENSES                                    (310, "Licenses"),
    REPORT_USER                                  (311, "Report User"),

    /**
     * The label repeats the constant name, so it prints as "DIGITAL_ID(312)", unlike the
     * title-case labels around it.
     */
    DIGITAL_ID                                  (312, "DIGITAL_ID"),

    /**
     * Last constant, id 313; a screen added after it and before the semicolon keeps the ids
     * increasing if it takes a higher number.
     */
    DELETE_USER_ACCOUNT                         (313, "Delete User Account"),


    /**
     * The lone semicolon ends the constant list, so every constant line above can keep its
     * trailing comma.
     */
    ;
    //@formatter:on

    public final int    id;

    /**
     * No getter returns the bare label; it appears only inside toString.
     */
    private final String label;

    /**
     * Stores both values as given, with no check on the id; uniqueness rests only on the numbers
     * chosen in the list above.
     */
    private Screen(int id, String label) {
        this.id = id;
        this.label = label;
    }

    /**
     * Returns the same value as the public id field, as ActionContext requires.
     */
    @Override
    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return label + "(" + id + ")";
    }

}
