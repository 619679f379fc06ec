package app.settings;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources2.R;
import start.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class W2ScratchTest {
    private AppHarness app;

    @After
    public void stop() { if (app != null) app.stop(); }

    static void dump(View v, String ind) {
        String s = ind + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + name(v) : "") + (v.isShown() ? "" : " (hidden)") + (v.isClickable() ? " [click]" : "") + (v.isEnabled() ? "" : " (disabled)");
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        if (v instanceof android.widget.CompoundButton) s += ((android.widget.CompoundButton) v).isChecked() ? " ON" : " OFF";
        if ((v instanceof TextView || v.isClickable() || v.getId() > 0) && !name(v).startsWith("uib_thumb") && !name(v).startsWith("uib_image_row_item_thumb")) System.out.println("DUMP " + s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    static String name(View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "" + v.getId(); } }

    void idle(int n) throws Exception { for (int i = 0; i < n; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50); } }
    void page(String label) throws Exception {
        com.jalladex.view.MainViewPagesContainer pc = app.activity.findViewById(R.id.pagesContainer);
        System.out.println("DUMP ===== " + label + ": " + pc.getTopPage() + " same=" + (pc == app.pages) + " user=" + (app.activity.getScreen().getAuthService().getCurrentUser() != null));
        dump(pc.getTopPage().getView(), "");
    }
    View byId(View root, String idName) {
        int id = app.activity.getResources().getIdentifier(idName, "id", app.activity.getPackageName());
        return root.findViewById(id);
    }

    @Test
    public void explore() throws Exception {
        String user = System.getenv("USERPW") == null ? "alex@campus.example/student1" : System.getenv("USERPW");
        if (user.equals("none")) { app = AppHarness.launch(); idle(30); }
        else app = AppHarness.signedIn(user.split("/")[0], user.split("/")[1]);
        for (String step : String.valueOf(System.getenv("SCRIPT")).split(";")) {
            System.out.println("DUMP >>> " + step);
            try {
                String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
                String cmd = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
                switch (cmd) {
                    case "tab": byId(app.activity.findViewById(R.id.tabBar), arg).performClick(); idle(20); break;
                    case "tap": app.tap(arg); idle(20); break;
                    case "id": byId(app.top(), arg).performClick(); idle(20); break;
                    case "text": ((TextView) byId(app.top(), arg.split("=")[0])).setText(arg.split("=", 2)[1]); idle(2); break;
                    case "back": app.activity.onBackPressed(); idle(15); break;
                    case "dump": page(""); break;
                    case "idle": idle(Integer.parseInt(arg)); break;
                    case "dialog": { Dialog d = ShadowDialog.getLatestDialog(); System.out.println("DUMP dialog " + d + " showing=" + (d != null && d.isShowing())); if (d != null) dump(d.getWindow().getDecorView(), ""); break; }
                    case "dlgtap": { Dialog d = ShadowDialog.getLatestDialog(); TextView t = AppHarness.find(d.getWindow().getDecorView(), arg); View v = t; while (!v.isClickable()) v = (View) v.getParent(); v.performClick(); idle(20); break; }
                    case "get": System.out.println("DUMP GET " + arg + " -> " + httpGet(arg)); break;
                    case "idn": { java.util.List<View> hits = new java.util.ArrayList<>(); collect(app.top(), arg.split("#")[0], hits); hits.get(Integer.parseInt(arg.split("#")[1])).performClick(); idle(20); break; }
                    case "typein": { java.util.List<View> hits = new java.util.ArrayList<>(); collectEdit(app.top(), hits); ((TextView) hits.get(0)).setText(arg); idle(2); break; }
                    case "notif": { com.jalladex.controller.service.NotificationController nc = app.activity.getScreen().getServiceManager(); System.out.println("DUMP notifs " + nc.getNotificationsSnapshot().size() + " refreshing=" + nc.isRefreshing()); for (Object o : nc.getNotificationsSnapshot()) System.out.println("DUMP   " + ((com.jalladex.studentlifemobileapi.resource.UserNotification) o).toJSONObject()); break; }
                    case "notifrefresh": { app.activity.getScreen().getServiceManager().refresh(); idle(30); break; }
                    default: System.out.println("DUMP unknown " + step);
                }
            } catch (Throwable t) { System.out.println("DUMP FAILED " + step + ": " + t); t.printStackTrace(System.out); }
        }
    }

    void collect(View v, String idName, java.util.List<View> out) {
        if (v.getId() > 0 && name(v).equals(idName) && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), idName, out);
    }

    void collectEdit(View v, java.util.List<View> out) {
        if (v instanceof android.widget.EditText && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectEdit(((ViewGroup) v).getChildAt(i), out);
    }

    String httpGet(String path) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(app.server.url() + path).openConnection();
        c.setRequestProperty("Authorization", "OToke campus-local-4b7e19d2");
        int code = c.getResponseCode();
        java.io.InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        return code + " " + (in == null ? "" : new String(in.readAllBytes()));
    }
}
