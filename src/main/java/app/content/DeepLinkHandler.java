/*
 * Turns deep-link URIs into in-app actions. handleUri() cuts a URI down to the path after its host
 * and passes it to open(). There, an app_start/ path with a qr_scan_result query runs a scan
 * check-in, and any other path is resolved on the server to a campus link for a signed-in user.
 * When the server answers 404 with a school id, the user is offered a switch to that school.
 * Confirming runs SchoolChooserTask; the persona page then routes the chosen persona to
 * loadSchoolConfiguration(), and once ConfigurationLoader and UserUpdateCallback finish, open()
 * runs again with the same path.
 */
package app.content;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.Iterator;
import java.util.List;

import app.campus.links.CampusLinkListPage;
import app.content.AttendanceCheckIn.CheckInResult;
import app.data.StateManager;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.resources2.ResourceIds2;
import app.resources2.WhiteLabelConfig;
import com.jalladex.view.MainViewController;

public class DeepLinkHandler extends ComponentBase {

    /**
     * Either character may end the host; extractPath() cuts at whichever of them comes first.
     */
    private static final String[] QUERY_DELIMITERS = {"?", "/"};

    DeepLinkHandler(MainActivityController appMain, StateManager environment) {
        super(appMain, environment);
    }

    /**
     * The exact path app_start/ is ignored. Any other path that handleAppStart() does not take,
     * including app_start/ paths without a QR result, needs a signed-in user. The server lookup
     * then runs inside a progress task, because resolveSchoolLink() blocks on each request.
     */
    final void open(String path) {
        if (!CommonUtils.areEqual(path, "app_start/") && !handleAppStart(path)) {
            if (this.app.getAuthService().getCurrentUser() == null) {
                UiUtils.showAlertDialog(new UiUtils.AlertBuilder(this.app.getActivity()).setTitle(ResourceIds2.loginRequiredTitle).setMessage(ResourceIds2.loginRequiredMessage).setPositiveText(ResourceIds2.loginRequiredConfirm));
            } else {
                this.app.showTask(new MainActivityController.ProgressTaskBuilder().setMessageResId(ResourceIds2.loadingMessage).setTask(new Runnable() {
                    @Override
                    public void run() {
                        resolveSchoolLink(path);
                    }
                }));
            }
        }
    }

    private boolean handleAppStart(final String path) {
        // Returns true only when it has taken the path, so open() falls through for anything else.
        if (!path.startsWith("app_start/")) return false;
        final String qrResult = extractQrResult(path);
        if (qrResult == null) return false;
        this.app.showTask(new MainActivityController.ProgressTaskBuilder().setMessageResId(ResourceIds2.loadingMessage).setTask(new Runnable() {
            @Override
            public void run() {
                awaitResult(qrResult);
            }
        }));
        return true;
    }

    // Blocks the calling task until the check-in callback has delivered its result.
    private void awaitResult(String qrResult) {
        // A lock object and a one-element holder are shared with the callback; the array lets the
        // anonymous class write the result.
        final Object obj = new Object();
        final CheckInResult[] checkInResult = new CheckInResult[]{null};
        // The callback's notifyAll() needs the same lock, which is held here from before the
        // request is sent. If the callback has already run on this thread, the holder is filled
        // and the wait is skipped.
        synchronized (obj) {
            this.app.getDataController().checkInByScan(qrResult, new ResultCallback() {
                public void setResult(CheckInResult fetchByIdResult) {
                    checkInResult[0] = fetchByIdResult;
                    synchronized (obj) {
                        obj.notifyAll();
                    }
                }

                @Override
                public void result(Object obj) {
                    setResult((CheckInResult) obj);
                }
            });
            if (checkInResult[0] == null) {
                CommonUtils.waitOn(obj);
            }
        }
    }

    /**
     * Runs on the progress task and blocks on each request in turn. A resolved campus link is
     * opened directly. Otherwise, each failed step shows an error dialog with the HTTP code of the
     * request that failed.
     */
    private void resolveSchoolLink(String path) {
        MainViewController navigator = this.app.getPageNavigator();
        GetRequestCallBack<CampusLink> getRequestCallBack = new GetRequestCallBack<>();
        this.app.getServerRequests().getCampusLinkFromDeepLink(path, getRequestCallBack);
        SLMAPIRequestResult<CampusLink> waitAndGetResult = getRequestCallBack.waitAndGetResult();
        CampusLink campusLink = SLMAPIRequestResult.getResource(waitAndGetResult);
        if (campusLink != null) {
            CampusLinkListPage.openLink(navigator, waitAndGetResult.resource);
        } else {
            Integer httpResponseCode = SLMAPIRequestResult.getHttpResponseCode(waitAndGetResult);
            String httpResponseBody = SLMAPIRequestResult.getHttpResponseBody(waitAndGetResult);
            // A 404 may carry the id of the school the link belongs to in its body.
            Integer num = null;
            if (httpResponseCode != null && httpResponseCode == 404) {
                try {
                    // Example: a 404 body of 123 gives school id 123. A non-numeric body throws,
                    // the exception is swallowed and num stays null, so the 404 error dialog is
                    // shown.
                    num = Integer.parseInt(httpResponseBody);
                } catch (Throwable th) {
                }
            }
            if (num != null) {
                GetRequestCallBack<School> getRequestCallBack2 = new GetRequestCallBack<>();
                this.app.getServerRequests().getSchoolWithCallbacks(num, getRequestCallBack2);
                SLMAPIRequestResult<School> waitAndGetResult2 = getRequestCallBack2.waitAndGetResult();
                School resource = SLMAPIRequestResult.getResource(waitAndGetResult2);
                if (resource != null) {
                    GetRequestCallBack<ResourcesListResource<SchoolPersona>> getRequestCallBack3 = new GetRequestCallBack<>();
                    this.app.getServerRequests().getSchoolPersonas(resource.id, getRequestCallBack3);
                    SLMAPIRequestResult<ResourcesListResource<SchoolPersona>> waitAndGetResult3 = getRequestCallBack3.waitAndGetResult();
                    ResourcesListResource<SchoolPersona> resource2 = SLMAPIRequestResult.getResource(waitAndGetResult3);
                    if (resource2 != null) {
                        // The message names the target school; only confirming starts
                        // SchoolChooserTask with its personas and the original path.
                        UiUtils.showAlertDialog(new UiUtils.AlertBuilder(this.app.getActivity()).setTitle(ResourceIds2.switchSchoolTitle).setMessage(this.app.getActivity().getString(ResourceIds2.switchSchoolMessage, resource.name)).setCancelText(ResourceIds2.switchSchoolCancel).setPositiveText(ResourceIds2.switchSchoolConfirm).setPositiveRunnable(new SchoolChooserTask(this, navigator, resource2.resourcesList, resource, path)));
                    } else {
                        this.app.showErrorDialog(SLMAPIRequestResult.getHttpResponseCode(waitAndGetResult3));
                    }
                } else {
                    this.app.showErrorDialog(SLMAPIRequestResult.getHttpResponseCode(waitAndGetResult2));
                }
            } else {
                this.app.showErrorDialog(httpResponseCode);
            }
        }
    }

    /**
     * Requests the configuration for the chosen school and persona id j; ConfigurationLoader
     * carries the personas, the path and the callback on to the user update.
     */
    final void loadSchoolConfiguration(School school, List<SchoolPersona> list, long j, String str, NullableResultCallback<User> nullableResultCallback) {
        this.app.getServerRequests().getAppConfiguration(school.id, j, new ConfigurationLoader(this, nullableResultCallback, school, j, list, str));
    }

    public static String extractPath(String str) {
        if (CommonUtils.isEmpty(str)) {
            return null;
        }
        int i = -1;
        int indexOf = str.indexOf("://");
        if (indexOf == -1) {
            return null;
        }
        int i2 = indexOf + 3;
        for (String fromIndex : QUERY_DELIMITERS) {
            int indexOf2 = str.indexOf(fromIndex, i2);
            if (indexOf2 != -1 && (i == -1 || indexOf2 < i)) {
                i = indexOf2;
            }
        }
        if (i == -1) {
            return null;
        }
        return str.substring(i + 1);
    }

    public static String extractQrResult(String str) {
        String str2 = null;
        try {
            // The path is parsed behind a fixed https base so that Uri can read its query.
            // Example: app_start/?qr_scan_result=abc yields abc, and a path without the parameter
            // yields null.
            Uri parse = Uri.parse("https://domain.com/" + str);
            if (parse == null) {
                return null;
            }
            str2 = parse.getQueryParameter("qr_scan_result");
            return str2;
        } catch (Throwable th) {
            th.printStackTrace();
            return str2;
        }
    }

    // Only links that this app itself handles are unwrapped to their QR scan result.
    private String resolveExternalUrl(String str) {
        // Strings that are not https URLs are returned unchanged.
        if (!str.startsWith("https://")) {
            return str;
        }
        // Asks the package manager which activities can VIEW the URL. The loop stops at the first
        // one in this app's package, and returns the input unchanged if there is none.
        PackageManager packageManager = this.app.getActivity().getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(str));
        Iterator it = packageManager.queryIntentActivities(intent, 0).iterator();
        while (true) {
            if (it.hasNext()) {
                if (WhiteLabelConfig.getPackageName(this.app.getActivity()).equals(((ResolveInfo) it.next()).activityInfo.packageName)) {
                    break;
                }
            } else {
                return str;
            }
        }
        String extractPath = extractPath(str);
        if (extractPath == null) {
            return str;
        }
        String extractQrResult = extractQrResult(extractPath);
        return extractQrResult == null ? str : extractQrResult;
    }

    public void handleUri(String str) {
        String extractPath = extractPath(str);
        // Null or empty paths are ignored.
        if (!CommonUtils.isEmpty(extractPath)) {
            open(extractPath);
        }
    }

    public String resolve(String str) {
        // Any exception during resolution is printed, and the input is returned unchanged.
        try {
            return resolveExternalUrl(str);
        } catch (Throwable th) {
            th.printStackTrace();
            return str;
        }
    }
}
