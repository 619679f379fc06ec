/*
 * A horizontally scrolling strip of four image-upload slots, each an ImageUploadPicker bound to an
 * inflated slot view. Sizes and paddings are read from styled attributes in the constructor, and
 * the slot size falls back to a quarter of the screen width. attach then posts initSlots to the UI
 * thread to build the slots; resetSlots and setMessageImages need those slots to exist. When a
 * slot reports TRUE, refreshSlots runs: it packs filled slots to the front, moves the first empty
 * slot out of the disabled state, rebuilds the image list and calls the state listener.
 */
package com.jalladex.view.uicomponents;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.listview.REAHorizontalScrollView;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;

import java.util.ArrayList;
import java.util.List;

import app.content.MainActivityController;
import app.pagehelpers.ImageUploadPicker;
import app.format.UiUtils;
import app.json.NullableResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.format.StyleableAttrs;
import com.jalladex.view.page.BasePage;

public class PicturesUploadsView extends REAHorizontalScrollView {

    /**
     * Set once by initSlots. A second initSlots, for example from a second attach, throws.
     */
    private boolean initialized = false;

    /**
     * Shared by every slot picker. attach swaps in a caller style but carries over the paddings
     * read from attributes.
     */
    private ImageSlotStyle itemStyle = new ImageSlotStyle();
    /**
     * Pickers in on-screen order. slots.get(i) must stay paired with slotContainer.getChildAt(i),
     * because refreshSlots moves both together by index.
     */
    private final List<ImageUploadPicker> slots = new ArrayList<>();
    /**
     * Rebuilt by each refreshSlots and handed out as it is by getImages.
     */
    private final List<WallImage> images = new ArrayList<>();

    /**
     * Null until initSlots runs, so updateSlotSizes and refreshSlots do nothing before then.
     */
    private LinearLayout slotContainer = null;

    /**
     * Inner square size of a slot in pixels. It is package-visible so that SlotResizer can
     * overwrite it.
     */
    int itemSize;
    private Runnable stateChangedListener;

    public PicturesUploadsView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        readStyleAttributes(attrs);
    }

    public PicturesUploadsView(final Context context) {
        super(context);

        readStyleAttributes(null);
    }

    /**
     * Reapplies the current itemSize to every slot view with the same formula initSlots uses.
     * Width adds the side padding on both sides, and height adds the top padding plus one side
     * padding. For itemSize 210, side 24 and top 16, each slot becomes 258 by 250.
     */
    final void updateSlotSizes() {

        if (slotContainer != null) {
            for (int i = 0; i < slotContainer.getChildCount(); i++) {
                View child = slotContainer.getChildAt(i);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.width = itemSize + itemStyle.getSidePadding() * 2;
                params.height = itemSize + itemStyle.getTopPadding() + itemStyle.getSidePadding();

                child.setLayoutParams(params);
            }
        }
    }

    /**
     * The context must be an Activity, since it is cast for the screen width lookup. Example: a
     * 1080 px screen with 24 px padding gives (1080 - 240) / 4 = 210, and integer division drops
     * any remainder.
     */
    final int computeSlotSize(int slotSidePadding) {
        final int screenWidth = UiUtils.getScreenWidth((Activity) getContext());

        // the 4 slots share the screen width left after 10 paddings
        return (screenWidth - 10 * slotSidePadding) / 4;
    }

    private void notifyStateChanged() {
        if (stateChangedListener != null) {
            stateChangedListener.run();
        }
    }

    /**
     * Runs from both constructors. itemStyle already exists here because field initializers run
     * before the constructor body. Attributes that are not set read as -1.
     */
    private void readStyleAttributes(final AttributeSet attrs) {
        final TypedArray styles = getContext().getTheme().obtainStyledAttributes(attrs, StyleableAttrs.chipAttrs, 0, 0);
        final int itemSize, slotSidePadding, slotTopPadding;

        try {
            itemSize = styles.getDimensionPixelSize(StyleableAttrs.chipAlignment, -1);
            slotSidePadding = styles.getDimensionPixelSize(StyleableAttrs.chipAvatarPaddingBottom, -1);
            slotTopPadding = styles.getDimensionPixelSize(StyleableAttrs.chipAvatarPaddingLeft, -1);
        } finally {
            styles.recycle();
        }

        // A negative value means the attribute was not set, so each padding falls back to 8 dp.
        final int sidePadding = slotSidePadding < 0 ? (int) UiUtils.dpToPx(getContext(), 8) : slotSidePadding;
        final int topPadding = slotTopPadding < 0 ? (int) UiUtils.dpToPx(getContext(), 8) : slotTopPadding;
        // With no positive size from attributes, the size is derived from the screen width. A
        // SlotSizeWatcher is then built with this view and the padding; SlotResizer recomputes
        // itemSize from the watcher's size field and resizes the slots.
        if (itemSize <= 0) {
            this.itemSize = computeSlotSize(sidePadding);
            new SlotSizeWatcher(this, this, sidePadding);
        } else {
            this.itemSize = itemSize;
        }
        itemStyle.setSidePadding(sidePadding);
        itemStyle.setTopPadding(topPadding);
    }

    /**
     * Must run on the UI thread, where attach posts it, and only once. It builds the container,
     * then four slot views sized like updateSlotSizes. Each view is wrapped in a picker whose
     * change callback either repacks the slots or only notifies the listener.
     */
    private void initSlots(final MainActivityController controller, final BasePage page) {
        if (initialized) {
            throw new RuntimeException("PicturesUploadsView - init called more than once");
        }

        initialized = true;

        slotContainer = new LinearLayout(getContext());
        slotContainer.setOrientation(LinearLayout.HORIZONTAL);

        this.addView(slotContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < 4; i++) {
            // Inflated without a parent; the LinearLayout params are supplied when the view is
            // added below.
            final View container = UiUtils.getLayoutInflater2(getContext()).inflate(LayoutIds.picture_upload_slot, null);

            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize + itemStyle.getSidePadding() * 2, itemSize + itemStyle.getTopPadding() + itemStyle.getSidePadding());

            slotContainer.addView(container, params);

            final ImageUploadPicker slot = new ImageUploadPicker(controller, page, container, itemStyle);
            slot.setChangeListener(new NullableResultCallback<Boolean>() {

                @Override
                public void result(final Boolean result) {
                    // TRUE goes through a full refreshSlots on the UI thread. False and null skip
                    // the repacking and only call the state listener.
                    if (Boolean.TRUE.equals(result)) {
                        refreshOnUiThread(controller);
                    } else {
                        notifyStateChanged();
                    }
                }
            });

            slots.add(slot);
        }

        // The first slot is enabled and waits for an image selection
        slots.get(0).setState(ImageUploadPicker.UploadState.ENABLED_EMPTY);
        slots.get(0).setState(ImageUploadPicker.UploadState.PENDING_IMAGE_SELECTION);
    }

    private void refreshOnUiThread(final MainActivityController controller) {
        controller.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                refreshSlots();
            }
        });
    }

    private void refreshSlots() {
        if (slotContainer == null) {
            return;
        }

        images.clear();

        // Pass one walks from the last slot to the first. Once a filled slot has been seen, each
        // empty slot below it is moved to the end, picker and view together. Moving index i never
        // disturbs the lower indices still to be visited. Example: [A, empty, B, empty] becomes
        // [A, B, empty, empty].
        boolean mustShift = false;
        boolean foundEmpty = false;

        for (int i = slots.size() - 1; i >= 0; i--) {
            final ImageUploadPicker pic = slots.get(i);

            if (pic.getUploadedImage() != null) {
                mustShift = true;
            } else {
                if (mustShift) {
                    final ImageUploadPicker empty = slots.remove(i);

                    // The view is taken at the same index as the picker, which relies on slots and
                    // children sharing order. Its old params are reused so the slot keeps its
                    // size.
                    final View emptyView = slotContainer.getChildAt(i);
                    ViewGroup.LayoutParams oldParams = emptyView.getLayoutParams();
                    slotContainer.removeView(emptyView);
                    slots.add(empty);
                    slotContainer.addView(emptyView, oldParams);
                }
            }
        }

        // Pass two collects images from the leading filled slots into images. It moves the first
        // empty slot from disabled to enabled and disables any enabled empty slot after it.
        for (int i = 0; i < slots.size(); i++) {
            final ImageUploadPicker pic = slots.get(i);

            if (foundEmpty) {
                if (pic.getState() == ImageUploadPicker.UploadState.ENABLED_EMPTY) {
                    pic.setState(ImageUploadPicker.UploadState.DISABLED_EMPTY);
                }
            } else {
                final UploadedImage uploadedImage = pic.getUploadedImage();

                if (uploadedImage == null) {
                    foundEmpty = true;

                    if (pic.getState() == ImageUploadPicker.UploadState.DISABLED_EMPTY) {
                        pic.setState(ImageUploadPicker.UploadState.ENABLED_EMPTY);
                    }
                } else {
                    images.add(new WallImage(uploadedImage.image_url, uploadedImage.image_thumb_url, uploadedImage.alt_text));
                }
            }

            // Pending states are settled on every refresh. A pending first selection becomes
            // enabled-empty, and a pending re-selection goes back to holding its image.
            if (pic.getState() == ImageUploadPicker.UploadState.PENDING_IMAGE_SELECTION) {
                pic.setState(ImageUploadPicker.UploadState.ENABLED_EMPTY);
            } else if (pic.getState() == ImageUploadPicker.UploadState.PENDING_IMAGE_RE_SELECTION) {
                pic.setState(ImageUploadPicker.UploadState.WITH_IMAGE);
            }
        }
        // Called once per refresh, after images is rebuilt, so the listener sees the new list.
        notifyStateChanged();
    }

    /**
     * Returns the live list that the next refreshSlots clears and refills, not a snapshot.
     */
    public List<WallImage> getImages() {
        return images;
    }

    /**
     * A running upload blocks selection and shows a toast. Otherwise selection starts on the first
     * slot, in display order, that is enabled-empty or pending selection; if there is none,
     * nothing happens.
     */
    public void selectImage(final Activity activity) {
        if (isUploading()) {
            UiUtils.toastOnUiThreadById(activity, ResourceIds2.image_currently_uploading);
            return;
        }

        for (final ImageUploadPicker slot : slots) {
            if (slot.getState() == ImageUploadPicker.UploadState.ENABLED_EMPTY || slot.getState() == ImageUploadPicker.UploadState.PENDING_IMAGE_SELECTION) {
                slot.startImageSelection();
                break;
            }
        }
    }

    /**
     * Requires initSlots to have run, because slots.get(0) throws IndexOutOfBoundsException on an
     * empty list. It clears every bitmap, disables every slot, then marks only the first slot as
     * pending selection.
     */
    public void resetSlots() {
        for (int i = slots.size() - 1; i >= 0; i--) {
            final ImageUploadPicker slot = slots.get(i);

            slot.setBitmap(null);
            slot.setState(ImageUploadPicker.UploadState.DISABLED_EMPTY);
        }

        slots.get(0).setState(ImageUploadPicker.UploadState.PENDING_IMAGE_SELECTION);
    }

    /**
     * Images beyond the four slots are dropped. The slot after the last image has its bitmap
     * cleared, and so does every slot past it. The slots are then refreshed.
     */
    public void setMessageImages(@NonNull final MainActivityController controller, @NonNull final List<WallImage> images) {
        // Starts from a blank strip so that slots past the new images keep nothing from before.
        resetSlots();

        // Example: six images fill all four slots, and two images fill slots 0 and 1.
        final int nbOfImages = Math.min(images.size(), slots.size());
        for (int i = 0; i < nbOfImages; i++) {
            final ImageUploadPicker slot = slots.get(i);
            slot.setWallImage(images.get(i));
            slot.setState(ImageUploadPicker.UploadState.WITH_IMAGE);
        }

        if (nbOfImages < slots.size()) {
            slots.get(nbOfImages).setBitmap(null);
        }

        for (int i = nbOfImages + 1; i < slots.size(); i++) {
            slots.get(i).setBitmap(null);
        }

        // refreshSlots on the UI thread then settles the slot states, rebuilds the image list and
        // calls the state listener.
        refreshOnUiThread(controller);
    }

    /**
     * Null clears the listener; notifyStateChanged checks for it.
     */
    public void setOnStateChangedRunnable(@Nullable final Runnable listener) {
        stateChangedListener = listener;
    }

    /**
     * True while any slot is UPLOADING. Before initSlots there are no slots, so the result is
     * false.
     */
    public boolean isUploading() {
        for (final ImageUploadPicker slot : slots) {
            if (slot.getState() == ImageUploadPicker.UploadState.UPLOADING) {
                return true;
            }
        }

        return false;
    }

    /**
     * The new style takes the paddings read from attributes, overwriting any the caller set.
     * initSlots runs later on the UI thread, and calling attach a second time makes that run
     * throw.
     */
    public void attach(final MainActivityController controller, final BasePage page, final ImageSlotStyle newStyle) {
        newStyle.setTopPadding(itemStyle.topPadding);
        newStyle.setSidePadding(itemStyle.sidePadding);
        itemStyle = newStyle;

        controller.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                initSlots(controller, page);
            }
        });
    }

    /**
     * Uses the same slot test as selectImage, so a true result means selectImage would start a
     * selection.
     */
    public boolean hasAvailableSlot() {
        if (isUploading()) {
            return false;
        }

        for (final ImageUploadPicker slot : slots) {
            if (slot.getState() == ImageUploadPicker.UploadState.ENABLED_EMPTY || slot.getState() == ImageUploadPicker.UploadState.PENDING_IMAGE_SELECTION) {
                return true;
            }
        }

        return false;
    }

    /**
     * Style shared by all slots, whose setters return this for chaining. The padding setters are
     * package-private, so only this package sets paddings.
     */
    public static final class ImageSlotStyle {

        boolean visible = true;
        private boolean locked;
        private int topPadding = 0;
        private int sidePadding = 0;

        public ImageSlotStyle() {
        }

        public int getSidePadding() {
            return sidePadding;
        }

        public int getTopPadding() {
            return topPadding;
        }

        public boolean isLocked() {
            return locked;
        }

        public boolean isVisible() {
            return visible;
        }

        public ImageSlotStyle setLocked(boolean locked) {
            this.locked = locked;
            return this;
        }

        ImageSlotStyle setSidePadding(int sidePadding) {
            this.sidePadding = sidePadding;
            return this;
        }

        public ImageSlotStyle setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        ImageSlotStyle setTopPadding(int topPadding) {
            this.topPadding = topPadding;
            return this;
        }
    }
}
