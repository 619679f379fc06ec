package app.course;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexCategory;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexTile;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import calvevex.CalveVexPage;
import start.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h1400dp")
public class AcadExploreTest {

    static boolean all;
    static void dump(View v, String indent, StringBuilder out) {
        if (!all && !v.isShown()) return;
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        out.append(indent).append(v.getClass().getSimpleName()).append(" ").append(id);
        if (v instanceof TextView) out.append(" '").append(((TextView) v).getText()).append("'");
        out.append(v.isClickable() ? " [c]" : "").append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ", out);
    }

    static void show(AppHarness app, String what) {
        StringBuilder sb = new StringBuilder();
        dump(app.top(), "", sb);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            sb.append("--- dialog\n");
            dump(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "", sb);
        }
        System.out.println("=== " + what + " top=" + app.pages.getTopPage() + "\n" + sb);
    }

    static void settle(AppHarness app, int n) throws Exception {
        int[] i = {0};
        try { app.idleUntil(() -> ++i[0] > n); } catch (AssertionError e) { }
    }

    static View findId(View root, String name) {
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    static class AcadHidden {
        static TextView find(View root, String text) {
            if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                TextView f = find(((ViewGroup) root).getChildAt(i), text);
                if (f != null) return f;
            }
            return null;
        }
    }

    @Test
    public void explore() throws Exception {
        AppHarness app = AppHarness.signedIn(System.getProperty("user", "alex@campus.example"), System.getProperty("pw", "student1"));
        try {
            MainActivityController c = MainActivityController.getController(app.activity);
            settle(app, 20);
            AppConfiguration conf = c.getAppState().getSchoolState().getAppConfiguration();
            for (String step : System.getProperty("steps", "dump").split(";")) {
                String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
                try {
                    if (step.startsWith("tile:")) {
                        for (CalveVexCategory cat : conf.personalized_guide) for (CalveVexTile t : cat.tiles) if (t.name.equals(arg))
                            CalveVexPage.openTile(c.getMainView(), t, new com.jalladex.androidutils.view.listeners.ActionCallback(app.top(), AnalyticsAction.ROW_SELECTION, null));
                    } else if (step.startsWith("touch:")) {
                        app.touch(arg);
                    } else if (step.startsWith("tap:")) {
                        app.tap(arg);
                    } else if (step.startsWith("dtap:")) {
                        View v = AppHarness.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), arg);
                        while (!v.isClickable()) v = (View) v.getParent();
                        v.performClick();
                    } else if (step.startsWith("id:")) {
                        findId(app.top(), arg).performClick();
                    } else if (step.startsWith("aid:")) {
                        findId(app.activity.getWindow().getDecorView(), arg).performClick();
                    } else if (step.startsWith("item:")) {
                        String[] a = arg.split(",");
                        AdapterView<?> l = (AdapterView<?>) findId(app.top(), a[0]);
                        int pos = Integer.parseInt(a[1]);
                        l.performItemClick(l.getChildAt(pos - l.getFirstVisiblePosition()), pos, 0);
                    } else if (step.startsWith("type:")) {
                        String[] a = arg.split(",", 2);
                        ((TextView) findId(app.top(), a[0])).setText(a[1]);
                    } else if (step.startsWith("dumpid:")) {
                        StringBuilder sb = new StringBuilder(); all = true;
                        dump(findId(app.top(), arg), "", sb); all = false;
                        System.out.println("=== " + step + "\n" + sb);
                        continue;
                    } else if (step.startsWith("hidden:")) {
                        View v = AcadHidden.find(app.top(), arg);
                        while (!v.isClickable()) v = (View) v.getParent();
                        v.performClick();
                    } else if (step.equals("back")) {
                        app.pages.closeTopPage();
                    } else if (step.equals("dump")) {
                        show(app, "dump");
                        continue;
                    }
                    settle(app, 25);
                    show(app, step);
                } catch (Throwable e) { System.out.println("=== STEP FAILED " + step); e.printStackTrace(System.out); }
            }
        } finally { app.stop(); }
    }
}
