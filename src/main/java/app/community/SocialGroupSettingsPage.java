/*
 * Settings sub-page for one social group, with a notifications button and a leave button. Each
 * refresh reloads the group from the cached UserContentState and requests the user's notification
 * settings. When the response arrives, refreshUIRun is posted to the UI thread, and it closes the
 * page if either the group or the settings are missing. The leaving flag blocks repeated leave
 * requests and keeps the wait view shown while a request is pending.
 */
package app.community;

import android.view.View;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.events2.SocialEventAdapter;
import app.json.NullableResultCallback;
import notificationsettings.NotificationSettingsPage;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

import java.util.List;

public class SocialGroupSettingsPage extends SubPage {

    private final Long groupId;
    private SocialGroup group = null;
    /**
     * Set from the notification-settings response. It becomes null when the response is null, and
     * that closes the page.
     */
    private List resources = null;

    /**
     * Shared between the click handler, the request callback and refreshUIRun. It is true only
     * while a leave request is pending.
     */
    private boolean leaving = false;

    public SocialGroupSettingsPage(MainViewController mainView, Long groupId) {
        super(mainView);
        this.groupId = groupId;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.SOCIAL_GROUP_SETTINGS;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.f_main_community_settings;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.common_settings;
    }

    @Override
    protected void initComponents(View view) {
        View notificationButton = view.findViewById(ResourceIds.notifications_btn);
        notificationButton.setOnClickListener(new ClickListener(AnalyticsAction.NOTIFICATIONS_BUTTON) {
            @Override
            public void onClickImpl(View button, ActionCallback callback) {
                openPage(new NotificationSettingsPage(mainView));
                callback.execute();
            }
        });

        View leaveButton = view.findViewById(ResourceIds.leave_group_btn);
        leaveButton.setOnClickListener(new ClickListener(AnalyticsAction.LEAVE_GROUP) {
            @Override
            public void onClickImpl(View button, ActionCallback callback) {
                // Ignores taps until the group is loaded, and ignores further taps while a leave
                // request is pending.
                if (group != null && !leaving) {
                    setWaitViewVisible(true);
                    leaving = true;
                    controller.getServerRequests().setGroupMembership(group.id,
                            false,
                            new NullableResultCallback() {
                                public void onLeaveResult(Boolean isSuccess) {
                                    // The flag is cleared before the outcome is checked. On
                                    // failure the refresh then hides the wait view, because
                                    // leaving is already false. On success nothing more is done
                                    // here.
                                    leaving = false;
                                    if (Boolean.TRUE.equals(isSuccess)) {
                                        // nothing to do
                                    } else {
                                        refreshUI();
                                    }
                                }

                                @Override
                                public void result(Object result) {
                                    // A null result fails Boolean.TRUE.equals and is therefore
                                    // treated as a failure.
                                    onLeaveResult((Boolean) result);
                                }
                            });
                    callback.execute();
                }
            }
        });

        addModelListener(new SocialEventAdapter() {
            @Override
            public void onPause() {
                // The page re-checks its data whenever a pause event arrives.
                refreshUI();
            }
        });

        // The initial load. The wait view and the possible close follow from its result.
        refreshUI();
    }

    @Override
    protected void refreshUIImpl(final Runnable onRefreshTerminated) {
        // The group is read from the cache at once, and only the settings are fetched from the
        // server.
        this.group = controller.getAppState().getUserContentState().getSocialGroupById(groupId);

        controller.getServerRequests()
                .getUserNotificationSettings(
                        new GetRequestCallBack() {
                            protected void onResourcesLoaded(ResourcesListResource resource) {
                                if (resource == null) {
                                    resources = null;
                                } else {
                                    resources = resource.resourcesList;
                                }

                                // The UI update is posted to the UI thread. onRefreshTerminated
                                // then runs right away on the callback's own thread, without
                                // waiting for refreshUIRun to finish.
                                controller.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshUIRun();
                                    }
                                });
                                onRefreshTerminated.run();
                            }

                            @Override
                            protected void requestResult(Object result) {
                                onResourcesLoaded((ResourcesListResource) result);
                            }
                        });
    }

    @Override
    protected void refreshUIRun() {
        if (isDataMissing()) {
            // The page closes when the group is no longer cached, for example after leaving it, or
            // when the settings could not be loaded.
            closeSubPage();
            return;
        }

        if (leaving) {
            setWaitViewVisible(true);
        } else {
            setWaitViewVisible(false);
        }
    }

    private boolean isDataMissing() {
        return (group == null) || (resources == null);
    }
}
