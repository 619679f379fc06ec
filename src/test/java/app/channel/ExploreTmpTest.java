package app.channel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources2.R;
import start.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExploreTmpTest {

    static void dump(View v, String indent) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        if (!v.isShown()) return;
        if (!t.isEmpty() || !id.isEmpty() || v.isClickable()) System.out.println(indent + v.getClass().getSimpleName() + " #" + id + t + (v.isClickable() ? " [c]" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ");
    }

    static void settle(AppHarness app) throws Exception { for (int i = 0; i < 30; i++) { app.idleUntil(() -> true); Thread.sleep(50); }
        if (app.pages.getTopPage() instanceof calvevex.EmergencyNotificationPage) { System.out.println("EMERGENCY closed"); app.pages.getTopPage().closeSubPage(); settle(app); } }

    static String http(AppHarness app, String path) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(app.server.url() + path).openConnection();
        c.setRequestProperty("Authorization", "OToke campus-local-4b7e19d2");
        return c.getResponseCode() + " " + new String(c.getInputStream().readAllBytes());
    }

    static View id(View root, String name) {
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    static void click(View v) { while (!v.isClickable()) v = (View) v.getParent(); v.performClick(); }

    @Test
    public void explore() throws Exception {
        AppHarness app = AppHarness.signedIn(System.getProperty("user", "alex@campus.example"), System.getProperty("pw", "student1"));
        try {
            settle(app); settle(app);
            for (String step : System.getProperty("steps", "").split(";")) {
                String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
                System.out.println("==== STEP " + step);
                try {
                    if (step.startsWith("tab:")) id(app.activity.findViewById(R.id.tabBar), arg).performClick();
                    else if (step.startsWith("tap:")) app.tap(arg);
                    else if (step.startsWith("dtap:")) click(AppHarness.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), arg));
                    else if (step.startsWith("id:")) id(app.top(), arg).performClick();
                    else if (step.startsWith("row:")) { String[] a = arg.split(","); View v = AppHarness.find(app.top(), a[0]); while (id(v, a[1]) == null) v = (View) v.getParent(); click(id(v, a[1])); }
                    else if (step.startsWith("type:")) { String[] a = arg.split(",", 2); ((TextView) id(app.top(), a[0])).setText(a[1]); }
                    else if (step.equals("back")) app.pages.getTopPage().closeSubPage();
                    else if (step.startsWith("list:")) { android.widget.AdapterView<?> l = (android.widget.AdapterView<?>) id(app.top(), arg); System.out.println("LIST count=" + l.getCount() + " children=" + l.getChildCount()); for (int i = 0; i < l.getCount(); i++) System.out.println("  item " + i + " " + l.getItemAtPosition(i)); continue; }
                    else if (step.startsWith("http:")) { System.out.println("SERVER " + http(app, arg)); continue; }
                    settle(app);
                } catch (Throwable t) { System.out.println("STEP FAILED"); t.printStackTrace(System.out); }
                System.out.println("TOP " + app.pages.getTopPage());
                dump(app.top(), "");
                if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) { System.out.println("--- dialog"); dump(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ""); }
            }
        } finally {
            app.stop();
        }
    }
}
