/*
 * Base for full-screen edit pages that share one PostComposer. initComponents builds it as an
 * anonymous subclass that routes getMaxLength and createRequest back to the concrete page, enables
 * the validate button only when there is content, and closes the page after a successful submit.
 * The validate button and the page's add and remove events forward to the composer for submitting
 * and keyboard handling.
 */
package wall.edit;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.PicturesUploadsView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

abstract class AbstractEditPage extends SubPage {

    private PostComposer composer;

    AbstractEditPage(MainViewController controller) {
        super(controller);
    }

    @Override
    protected final void actionValidateButton(ActionCallback runOnSuccess_or_null) {
        // The composer exists only after initComponents, so a validate action before that is
        // ignored.
        if (composer == null) {
            return;
        }

        composer.submit(runOnSuccess_or_null);
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.subpage_post_composer;
    }

    @Override
    protected void initComponents(View view) {
        // The slot style is locked when isDraftAllowed returns true, so each concrete page decides
        // it.
        composer = new PostComposer(controller, this, view, new PostComposer.ComposerConfig(
                ResourceIds.pictures_uploads_view,
                ResourceIds.message_edit_text,
                new PicturesUploadsView.ImageSlotStyle().setLocked(isDraftAllowed())
        )) {

            // no matter how many pictures you can upload, you need at least some content (text or picture)
            @Override
            protected void onValidationChanged(boolean hasAvailableSlot, boolean hasContent) {
                setValidateButtonEnabled(hasContent);
            }

            @Override
            protected Integer getMaxLength() {
                // The PostComposer constructor calls this, so the concrete page's limit must be
                // available by then; null makes the composer close the page.
                return AbstractEditPage.this.getMaxLength();
            }

            @Override
            protected void onSubmitSuccess() {
                closeSubPageAsAutomaticAction();
            }

            @Override
            protected AbstractRequestCallBack createRequest() {
                return AbstractEditPage.this.createRequest();
            }
        };
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    PostComposer getComposer() {
        return composer;
    }

    /**
     * The maximum allowed length of the text; a value <= 0 means there is no limit and
     * <tt>null</tt> closes the page.
     */
    protected abstract Integer getMaxLength();

    /**
     * Value passed to the pictures view style on page creation.
     */
    protected abstract boolean isDraftAllowed();

    protected abstract AbstractRequestCallBack createRequest();

    @Override
    public void viewAdded() {
        super.viewAdded();

        // Same null guard as actionValidateButton, because the keyboard is shown for the
        // composer's edit text.
        if (composer == null) {
            return;
        }

        composer.showKeyboard();
    }

    @Override
    public void viewRemoved() {
        super.viewRemoved();

        if (composer == null) {
            return;
        }

        composer.hideViewKeyboard();
    }
}
