/*
 * Shows the signed-in user's profile for editing: cover photo, avatar, first and last name, status
 * text and, when there is a choice, the school persona. initComponents binds the views, attaches
 * tap handlers and a page listener, then calls refreshUI; refreshUIRun fills the views from the
 * auth service's current user once no user request is pending. Each tap either opens a shared
 * photo dialog, a TextInputPage whose callback sends a put request, or a SchoolPersonaPage. Name
 * edits first pass through checkFieldEditable, which reads the user's read_only_fields and the
 * session's integration data.
 */
package app.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import ui.listener.AbstractPageListener;
import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.model2.ProfileSection;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import tuple.SimplePair;

import java.util.ArrayList;
import java.util.List;

public class EditProfilePage extends SubPage {
    private View avatarContainer;
    private AbstractWebImageView coverPhoto;
    private View coverc;
    private TextView firstNameView;
    private TextView lastNameView;
    private AbstractWebImageView profilePicture;
    private View studentPersonac;
    private TextView studentPersonat;
    private TextView statusView;

    public EditProfilePage(MainViewController parent) {
        super(parent);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.EDIT_PROFILE;
    }

    @Override
    protected void getAccTravOrderViewIds(List<Integer> views) {
        if (!AccessibilityHelper.isEnabled()) {
            return;
        }
        views.add(Integer.valueOf(ResourceIds.backButton));
        views.add(Integer.valueOf(ResourceIds.titleView));
        views.add(Integer.valueOf(ResourceIds.changeCoverPictureButton));
        views.add(Integer.valueOf(ResourceIds.changeProfilePictureButton));
        views.add(Integer.valueOf(ResourceIds.firstNameLabel));
        views.add(Integer.valueOf(ResourceIds.firstNameText));
        views.add(Integer.valueOf(ResourceIds.lastNameLabel));
        views.add(Integer.valueOf(ResourceIds.lastNameText));
        views.add(Integer.valueOf(ResourceIds.statusLabel));
        views.add(Integer.valueOf(ResourceIds.statusText));
        views.add(Integer.valueOf(ResourceIds.personaLabel));
        views.add(Integer.valueOf(ResourceIds.personaText));
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.editProfilePage;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.editProfileTitle;
    }

    @Override
    public void initComponents(View rootView) {
        // Every view field is assigned here, so refreshUIRun and the edit methods depend on
        // initComponents having run first.
        this.coverc = rootView.findViewById(ResourceIds.coverContainer);
        this.coverPhoto = (AbstractWebImageView) rootView.findViewById(ResourceIds.coverPhoto);
        this.avatarContainer = rootView.findViewById(ResourceIds.avatarContainer);
        this.profilePicture = (AbstractWebImageView) rootView.findViewById(ResourceIds.profilePicture);
        rootView.findViewById(ResourceIds.changeCoverPictureButton).setOnClickListener(new ClickListener(AnalyticsAction.DIALOG_OPTION_CHANGE_COVER_PICTURE) {
            @Override
            public void onClickImpl(View v, ActionCallback actionCallback) {
                // The static helpers are given the controller rather than the page, so the same
                // picture flow can be started without an EditProfilePage instance.
                EditProfilePage.changeCoverPicture(EditProfilePage.this.controller);
                // Each handler does its work first and reports the analytics action afterwards
                // through actionCallback.
                actionCallback.execute();
            }
        });
        rootView.findViewById(ResourceIds.changeProfilePictureButton).setOnClickListener(new ClickListener(AnalyticsAction.DIALOG_OPTION_CHANGE_PROFILE_PICTURE) {
            @Override
            public void onClickImpl(View v, ActionCallback actionCallback) {
                EditProfilePage.changeProfilePicture(EditProfilePage.this.controller);
                actionCallback.execute();
            }
        });
        this.firstNameView = (TextView) rootView.findViewById(ResourceIds.firstNameText);
        this.firstNameView.setOnClickListener(new ClickListener(AnalyticsAction.USER_PROFILE_CHANGE_FIRSTNAME) {
            @Override
            public void onClickImpl(View v, ActionCallback actionCallback) {
                EditProfilePage.this.editFirstName();
                actionCallback.execute();
            }
        });
        this.lastNameView = (TextView) rootView.findViewById(ResourceIds.lastNameText);
        this.lastNameView.setOnClickListener(new ClickListener(AnalyticsAction.USER_PROFILE_CHANGE_LASTNAME) {
            @Override
            public void onClickImpl(View v, ActionCallback actionCallback) {
                EditProfilePage.this.editLastName();
                actionCallback.execute();
            }
        });
        this.statusView = (TextView) rootView.findViewById(ResourceIds.statusText);
        this.statusView.setOnClickListener(new ClickListener(AnalyticsAction.CHANGE_STATUS) {
            @Override
            public void onClickImpl(View v, ActionCallback actionCallback) {
                EditProfilePage.this.editStatus();
                actionCallback.execute();
            }
        });
        this.studentPersonac = rootView.findViewById(ResourceIds.personaContainer);
        this.studentPersonat = (TextView) rootView.findViewById(ResourceIds.personaText);
        this.studentPersonat.setOnClickListener(new ClickListener(AnalyticsAction.CHANGE_PERSONA) {
            @Override
            public void onClickImpl(View v, ActionCallback actionCallback) {
                EditProfilePage.this.choosePersona();
                actionCallback.execute();
            }
        });
        // Becoming visible only shows the wait view; the fields are refilled by refreshUI on stop
        // or when the page is hidden, and by the call at the end of initComponents.
        addSessionManagerListener(new AbstractPageListener() {
            @Override
            public void onStop() {
                EditProfilePage.this.refreshUI();
            }

            @Override
            public void onVisibilityChanged(boolean currentlyVisible) {
                if (currentlyVisible) {
                    EditProfilePage.this.setWaitViewVisible(true);
                } else {
                    EditProfilePage.this.refreshUI();
                }
            }
        });
        refreshUI();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected void refreshUIRun() {
        User user;
        // Nothing is drawn while the user request is pending or there is no user, and the wait
        // view keeps its current state, so the page keeps spinning until a later refresh finds a
        // user.
        if (this.controller.getAuthService().isCurrentUserRequestPending() || (user = this.controller.getAuthService().getCurrentUser()) == null) {
            return;
        }
        ViewGroup.LayoutParams coverLayoutParams = this.coverc.getLayoutParams();
        // The cover is sized from the shorter screen side so it has the same height in both
        // orientations; on a 1080x1920 screen it is 1080 / 2.5 = 432 pixels tall.
        coverLayoutParams.height = (int) (Math.min(UiUtils.getScreenWidth(this.controller.getActivity()), UiUtils.getScreenHeight(this.controller.getActivity())) / 2.5d);
        this.coverc.setLayoutParams(coverLayoutParams);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.avatarContainer.getLayoutParams();
        // Pulls the avatar up by half its own height so its centre sits on the cover's bottom
        // edge; with a 432 cover and a 200 tall avatar the top margin is 332.
        layoutParams.topMargin = coverLayoutParams.height - (layoutParams.height / 2);
        this.avatarContainer.setLayoutParams(layoutParams);
        this.coverPhoto.setBitmapUrl(ProfileSection.ProfileViewHolder.coverPhotoUrl(user));
        this.profilePicture.setBitmapUrl(ProfileSection.ProfileViewHolder.thumbUrl(user));
        this.firstNameView.setText(user.firstname);
        // A field is disabled only when checkFieldEditable returns null; a read-only field with
        // integration data stays enabled so a tap can show the read-only message.
        this.firstNameView.setEnabled(checkFieldEditable("firstname", false) != null);
        this.lastNameView.setText(user.lastname);
        this.lastNameView.setEnabled(checkFieldEditable("lastname", false) != null);
        this.statusView.setText(user.looking_for);
        List<SchoolPersona> schoolPersonas = this.controller.getAppState().getClientData().getSchoolPersonas();
        // The persona row is hidden when there are no personas, only one, or the response filter
        // turns selection off; otherwise its text is looked up by the user's persona id.
        if (schoolPersonas == null || schoolPersonas.size() < 2 || this.controller.getResponseFilter().isPersonaSelectionDisabled()) {
            this.studentPersonac.setVisibility(View.GONE);
        } else {
            this.studentPersonac.setVisibility(View.VISIBLE);
            this.studentPersonat.setText(findPersonaName(schoolPersonas, user.school_persona_id));
        }
        // The wait view is cleared only after every field has been filled.
        setWaitViewVisible(false);
    }

    /**
     * Returns the name of the first persona whose id matches, or an empty string when none does,
     * so an unknown id shows a blank row rather than failing.
     */
    private String findPersonaName(List<SchoolPersona> personas, long personaId) {
        for (SchoolPersona persona : personas) {
            if (persona.id == personaId) {
                return persona.name;
            }
        }
        return "";
    }

    private void choosePersona() {
        // Returns quietly when there is no user or no persona list, since both are needed to build
        // the choice.
        User user = this.controller.getAuthService().getCurrentUser();
        if (user == null) {
            return;
        }
        List<SchoolPersona> schoolPersonas = this.controller.getAppState().getClientData().getSchoolPersonas();
        if (schoolPersonas == null) {
            return;
        }
        List<SchoolPersona> personasAllowedToSelect = new ArrayList<>();
        SchoolPersona selectedPersona = null;
        // Personas whose login_requirement is -1 are left out of the choice; the user's current
        // persona is marked selected only if it survives that filter, otherwise selectedPersona
        // stays null.
        for (SchoolPersona persona : schoolPersonas) {
            if (persona.login_requirement != -1) {
                if (user.school_persona_id == persona.id) {
                    selectedPersona = persona;
                }
                personasAllowedToSelect.add(persona);
            }
        }
        // No page is opened when the filter removes every persona.
        if (personasAllowedToSelect.isEmpty()) {
            return;
        }
        openPage(new SchoolPersonaPage(this.mainView, selectedPersona, personasAllowedToSelect));
    }

    public static void changeProfilePicture(final MainActivityController controller) {
        controller.showPhotoDialogStyled(2, true, buildPhotoAction(controller, false));
    }

    public static void changeCoverPicture(final MainActivityController controller) {
        controller.showPhotoDialogStyled(1, false, buildPhotoAction(controller, true));
    }

    // Action that removes the current custom photo, or null when the user has none.
    private static Runnable buildPhotoAction(final MainActivityController controller, final boolean cover) {
        User user = controller.getAuthService().getCurrentUser();
        // Null unless the side being changed has a custom photo: cover=true needs
        // hasCustomCoverPhoto, cover=false needs hasCustomProfilePicture.
        if (user == null || ((!cover || !user.hasCustomCoverPhoto()) && (cover || !user.hasCustomProfilePicture()))) {
            return null;
        }
        // The flag is captured in the closure, so the runnable clears whichever picture it was
        // built for when the dialog runs it.
        return new Runnable() {
            @Override
            public void run() {
                if (cover) {
                    controller.getServerRequests().clearCoverPicture();
                } else {
                    controller.getServerRequests().clearProfilePicture();
                }
            }
        };
    }

    // TRUE if the field is editable, FALSE if it is read-only, null if this cannot be determined.
    private Boolean checkFieldEditable(String field, boolean showDialog) {
        User user = this.controller.getAuthService().getCurrentUser();
        if (user == null) {
            return null;
        }
        // Fields absent from read_only_fields are editable without consulting integration data.
        if (!user.read_only_fields.contains(field)) {
            return Boolean.TRUE;
        }
        IntegrationData integrationData = this.controller.getSessionController().getIntegrationData();
        if (integrationData == null) {
            return null;
        }
        // The message names the integration's short name; refreshUIRun passes false so refreshing
        // never pops a dialog.
        if (showDialog) {
            UiUtils.showAlertDialog(new UiUtils.AlertBuilder(this.controller.getActivity()).setMessage(this.controller.getActivity().getString(ResourceIds2.readOnlyFieldMessage, integrationData.integration_short_name)));
        }
        return Boolean.FALSE;
    }

    private void editFirstName() {
        // Only an explicit TRUE opens the editor; FALSE has already shown the read-only dialog,
        // and null does nothing.
        if (!Boolean.TRUE.equals(checkFieldEditable("firstname", true))) {
            return;
        }
        // The input page hands back a pair of the entered text and a callback the page waits on;
        // names are limited to 60 characters without a counter.
        TextInputPage.Options<SimplePair<String, NullableResultCallback<Void>>> options = new TextInputPage.Options(Screen.PROFILE_USER_FIRST_NAME);
        options.setInitialText(this.firstNameView.getText().toString()).setMaxLength(60).setCounterEnabled(false).setTitleResId(ResourceIds2.firstNameTitle).setCallback(new ResultCallback<SimplePair<String, NullableResultCallback<Void>>>() {
            @Override
            public void result(SimplePair<String, NullableResultCallback<Void>> value) {
                final String text = value.getFirst();
                final NullableResultCallback<Void> callback = value.getSecond();
                EditProfilePage.this.controller.getServerRequests().putFirstName(text, new PutRequestCallBack<User>() {
                    @Override
                    public void requestResult(User object, int statusCode, String message) {
                        // The page's callback is completed with null once the server answers,
                        // whatever the status code, message or returned user.
                        callback.result(null);
                    }
                });
            }
        });
        openPage(new TextInputPage(this.mainView, options));
    }

    private void editLastName() {
        // Same gate as editFirstName, keyed on the "lastname" field.
        if (!Boolean.TRUE.equals(checkFieldEditable("lastname", true))) {
            return;
        }
        TextInputPage.Options<SimplePair<String, NullableResultCallback<Void>>> options = new TextInputPage.Options(Screen.PROFILE_USER_LAST_NAME);
        options.setInitialText(this.lastNameView.getText().toString()).setMaxLength(60).setCounterEnabled(false).setTitleResId(ResourceIds2.lastNameTitle).setCallback(new ResultCallback<SimplePair<String, NullableResultCallback<Void>>>() {
            @Override
            public void result(SimplePair<String, NullableResultCallback<Void>> value) {
                final String text = value.getFirst();
                final NullableResultCallback<Void> callback = value.getSecond();
                EditProfilePage.this.controller.getServerRequests().putLastName(text, new PutRequestCallBack<User>() {
                    @Override
                    public void requestResult(User object, int statusCode, String message) {
                        callback.result(null);
                    }
                });
            }
        });
        openPage(new TextInputPage(this.mainView, options));
    }

    private void editStatus() {
        // Status has no read-only check and allows up to 128 characters, multi-line, with a
        // visible counter and a hint; the value is sent with putLookingFor, the field shown in
        // statusView.
        TextInputPage.Options<SimplePair<String, NullableResultCallback<Void>>> options = new TextInputPage.Options(Screen.EDIT_PROFILE_STATUS);
        options.setInitialText(this.statusView.getText().toString()).setHintResId(ResourceIds2.statusHint).setMaxLength(128).setCounterEnabled(true).setTitleResId(ResourceIds2.statusTitle).setMultiLine(true).setCallback(new ResultCallback<SimplePair<String, NullableResultCallback<Void>>>() {
            @Override
            public void result(SimplePair<String, NullableResultCallback<Void>> value) {
                final String text = value.getFirst();
                final NullableResultCallback<Void> callback = value.getSecond();
                EditProfilePage.this.controller.getServerRequests().putLookingFor(text, new PutRequestCallBack<User>() {
                    @Override
                    public void requestResult(User object, int statusCode, String message) {
                        callback.result(null);
                    }
                });
            }
        });
        openPage(new TextInputPage(this.mainView, options));
    }
}
