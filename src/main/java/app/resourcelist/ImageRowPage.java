/*
 * Resource list page whose rows are image rows. The final createParams builds each row from the
 * subclass's image, title and description hooks plus two style hooks that default to a square
 * image with an outline. The row params class is passed up so the adapter knows the type of each
 * row.
 */
package app.resourcelist;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import app.format.ImageUtils;

public abstract class ImageRowPage extends ResourceListPage {

    protected ImageRowPage(MainViewController controller) {
        super(controller, UIBImageRowItem.Params.class);
    }

    @Override
    protected final AbstractUIBParams createParams(AbstractResource resource) {
        return new UIBImageRowItem.Params(controller.getActivity()).setImage(getImage(resource)).setHasCircularImage(hasCircularImage()).setTitle(getTitle(resource)).setDescription(getDescription(resource)).setHasImageOutline(shouldShowImageOutline());
    }

    protected abstract ImageUtils.ImageResource getImage(AbstractResource resource);

    protected abstract String getTitle(AbstractResource resource);

    protected abstract String getDescription(AbstractResource resource);

    protected boolean hasCircularImage() {
        return false;
    }

    protected boolean shouldShowImageOutline() {
        return true;
    }

}
