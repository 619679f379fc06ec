/*
 * Positive action of the switch-school dialog. It opens a persona page for the target school with
 * no persona preselected, and keeps the school, its personas and the original deep-link path for
 * SchoolPersonaCallback to pass on.
 */
package app.content;

import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.view.MainViewController;

import java.util.List;

class SchoolChooserTask implements Runnable {
    final DeepLinkHandler outer;
    final MainViewController mainViewController;
    final List<SchoolPersona> personas;
    final School school;
    final String path;

    SchoolChooserTask(DeepLinkHandler outer, MainViewController mainViewController, List<SchoolPersona> list, School school, String str) {
        this.outer = outer;
        this.mainViewController = mainViewController;
        this.personas = list;
        this.school = school;
        this.path = str;
    }

    @Override
    public void run() {
        this.mainViewController.openPage2(new SchoolPersonaCallback(this, this.mainViewController, null, this.personas));
    }
}
