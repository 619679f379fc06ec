/*
 * Shows a single-choice list as a sub page, fed by a SelectionSource that owns the items and, when
 * given a page, a title button on that page that opens the list. The source keeps its items under
 * a lock, hands out copies, and tells its one registered listener when they change. The open sub
 * page registers itself in initComponents and unregisters in kill. Rebuilding the list always runs
 * on the UI thread, and picking a row records the id, updates the source page's title, calls
 * onItemSelected, closes the sub page and passes the id to the action callback.
 */
package ui.selection;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.RERippleFrameLayout;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBListItemWithCheckMark;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.format.UiUtils;
import app.resources2.ResourceIds;
import app.json.CommonUtils;
import app.listing.ListRowFactory;
import app.listing.StyledArrayAdapter;
import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public abstract class SingleSelectSubPage extends SubPage {

    /**
     * Supplies the items and the page whose title is updated after a pick.
     */
    private final SelectionSource source;
    /**
     * createHeaderView returns null, so no header is added and the position offset in the click
     * handler is 0.
     */
    private final View headerView;

    /**
     * Read by the adapter to draw the check mark and replaced on each pick; picking the source's
     * default option, whose id is null, sets it to null.
     */
    private Long selectedId;
    private ListView listView;
    private StyledArrayAdapter adapter;

    protected SingleSelectSubPage(MainViewController controller, SelectionSource source, Long selectedId) {
        super(controller);

        this.source = source;
        this.headerView = createHeaderView();

        this.selectedId = selectedId;
    }

    private View createHeaderView() {
        return null;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.selectionTitle;
    }

    @Override
    public final int getLayoutID() {
        return LayoutIds.singleSelectSubPage;
    }

    @Override
    public int getInAnimation() {
        return 3;
    }

    @Override
    public int getOutAnimation() {
        return 2;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.CATEGORY_SELECTION;
    }

    @Override
    public Integer getAccTravFirstBodyViewId() {
        return ResourceIds.listView;
    }

    @Override
    public final void initComponents(View view) {
        listView = (ListView) view.findViewById(ResourceIds.listView);
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }

        adapter = createAdapter(controller.getActivity(), this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
            @Override
            protected void onItemClickImpl(AdapterView parent, View view, int position, long id, ActionCallback actionCallback) {
                // Subtracts header rows so the ListView position indexes the adapter; for example,
                // with one header, list position 3 is adapter item 2.
                SelectionItem selection = (SelectionItem) adapter.getItem(position - listView.getHeaderViewsCount());
                selectedId = selection.id;
                // getPage is null when the source was built without a title-button page, so the
                // title update is skipped.
                BasePage page = source.getPage();
                if (page != null)
                    page.setTitleComponentText(selection.label);
                // The subclass hook runs before the page closes, and the callback receives the id
                // last.
                onItemSelected(selection.id);
                closeSubPage();
                actionCallback.executeWithExtra(selection.id);
            }
        });

        // Registered only after the adapter exists, because onItemsChanged ends in refreshAdapter,
        // which uses it.
        source.setListener(new SelectionListener() {
            @Override
            public void onItemsChanged() {
                refreshAdapterOnUi();
            }
        });

        // Fills the list once now; later changes arrive through the listener.
        refreshAdapterOnUi();
    }

    @Override
    public synchronized void kill() {
        super.kill();

        // The source holds one listener slot, so this clears whichever page registered last.
        source.setListener(null);
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        UiUtils.hideKeyboard(controller.getActivity(), view);
    }

    /**
     * Called with the picked id before the sub page closes; the id is null for the default option.
     */
    protected abstract void onItemSelected(Long selectedId);

    /**
     * Static, with the page passed in explicitly; the check mark reads page.selectedId at bind
     * time, so each bind reflects the latest selection.
     */
    private static StyledArrayAdapter createAdapter(MainActivity activity, SingleSelectSubPage page) {
        return new StyledArrayAdapter(activity, android.R.layout.simple_list_item_1) {
            @Override
            public View createView(int position, View convertView, ViewGroup parent) {
                SelectionItem item = (SelectionItem) getItem(position);
                // Null items are the separator rows added by refreshAdapter.
                if (item == null) {
                    return ListRowFactory.bindSeparatorRow(activity, convertView, parent);
                } else {
                    UIBListItemWithCheckMark.Params params = new UIBListItemWithCheckMark.Params(activity);
                    // The check mark is set when the row id matches the page's selectedId,
                    // compared with CommonUtils.areEqual because ids are boxed Longs.
                    params.setHasCheckMark(page != null && CommonUtils.areEqual(item.id, page.selectedId));
                    params.setTitle(item.label);
                    return UIBlocksContainer.getAsViewHolder(activity, params, convertView).getInflatedView();
                }
            }

            @Override
            protected boolean isSelectable(int position) {
                // Separator rows report themselves as not selectable.
                return getItem(position) != null;
            }

            @Override
            public int getItemViewType(int position) {
                // View type 0 is for separators and 1 for items, matching getViewTypeCount of 2,
                // so ListView only recycles a convertView into a row of the same kind.
                if (getItem(position) == null)
                    return 0;
                else
                    return 1;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }
        };
    }

    /**
     * setItems can fire the listener on whatever thread calls it, so the rebuild is posted to the
     * activity's UI thread, where adapter changes must happen.
     */
    private void refreshAdapterOnUi() {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshAdapter();
            }
        });
    }

    private void refreshAdapter() {
        adapter.clear();

        // A copy taken under the source's lock, so iteration here is not disturbed by a concurrent
        // setItems.
        List items = source.getItems();

        // With items [default, A, B] the adapter ends as [null, default, null, A, B]. The first
        // item is framed whatever it is; when the source has no title-button page, that is the
        // first caller-supplied item.
        if (!items.isEmpty()) {
            SelectionItem defaultOption = (SelectionItem) items.get(0);

            // The default option is framed by separator rows.
            adapter.add(null);
            adapter.add(defaultOption);
            adapter.add(null);
        }

        // Starts at 1 because item 0 was already added between the separators; an empty list adds
        // nothing.
        for (int i = 1; i < items.size(); i++) {
            SelectionItem item = (SelectionItem) items.get(i);
            adapter.add(item);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the title button and reserves the default 48 dp right margin on the title's parent.
     */
    public static void addTitleButton(MainViewController controller, BasePage page, ClickListener clickListener) {
        addSizedTitleButton(controller, page, clickListener, 48.0f);
    }

    /**
     * parentSize only sets the right margin reserved on the title's parent; the button itself is
     * always 48 dp square with a 24 dp circle. The parent's layout params must be
     * MarginLayoutParams, or the cast throws.
     */
    private static void addSizedTitleButton(MainViewController controller, BasePage page, ClickListener clickListener, float parentSize) {
        Context context = controller.getController().getActivity();

        TextView titleView = page.getTitleView();
        ViewGroup parent = (ViewGroup) titleView.getParent();

        ViewGroup.MarginLayoutParams newLayoutParams = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
        newLayoutParams.rightMargin = (int) UiUtils.dpToPx(context, parentSize);

        parent.setLayoutParams(newLayoutParams);

        RERippleFrameLayout rippleLayout = new RERippleFrameLayout(context);
        // This id is how SelectionSource.applyEnabled finds the button later.
        rippleLayout.setId(ResourceIds.titleButton);
        AccessibilityHelper.setContentDescriptionText(rippleLayout, context.getString(ResourceIds2.titleButtonDescription));
        ViewWithFlatScaledBackground circleView = new ViewWithFlatScaledBackground(context);
        circleView.setBackgroundResource(DrawableIds.flatBackground);
        // Normal and pressed states both use the accent color; the disabled color shows once
        // applyEnabled disables this child.
        circleView.setPaintColor(ThemeColors.getAccentColor(context));
        circleView.setPaintPressedColor(ThemeColors.getAccentColor(context));
        circleView.setPaintDisabledColor(UiUtils.getColor(context, ColorIds.disabled));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) UiUtils.dpToPx(context, 24.0f), (int) UiUtils.dpToPx(context, 24.0f));
        layoutParams.gravity = Gravity.CENTER;
        rippleLayout.addView(circleView, layoutParams);

        // Put rippleLayout in parent container.
        FrameLayout.LayoutParams rippleLayoutParams = new FrameLayout.LayoutParams((int) UiUtils.dpToPx(context, 48.0f), (int) UiUtils.dpToPx(context, 48.0f));
        rippleLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        parent.addView(rippleLayout, rippleLayoutParams);

        // Avoid title text to be hidden by button.
        titleView.setPadding((int) UiUtils.dpToPx(context, 8.0f), titleView.getPaddingTop(), (int) UiUtils.dpToPx(context, 48.0f), titleView.getPaddingBottom());

        rippleLayout.setOnClickListener(clickListener);
    }

    /**
     * Owns the selectable items and, when built with a page, that page's title button; a subclass
     * supplies the sub page to open and the onActivated hook.
     */
    public static abstract class SelectionSource {

        private final MainViewController controller;
        private final BasePage page;
        final String title;
        private final List items;

        private SelectionListener listener;

        /**
         * titleButtonPage may be null; then no button is added and no default item is kept, so the
         * item list is exactly what setItems receives.
         */
        protected SelectionSource(MainViewController controller, BasePage titleButtonPage, String title) {
            this.controller = controller;
            this.page = titleButtonPage;
            if (titleButtonPage != null) {
                // getButtonSize is called here from the constructor, so an override runs before
                // the subclass's own fields are set.
                addSizedTitleButton(controller, this.page, new ClickListener(AnalyticsAction.PAGE_TITLE_CATEGORY_DROPDOWN) {
                    @Override
                    public void onClickImpl(View view, ActionCallback actionCallback) {
                        openSubPage();
                        actionCallback.execute();
                    }
                }, getButtonSize());
            }
            this.title = title;
            items = new ArrayList<>();
            if (titleButtonPage != null) {
                // The default option has a null id and the title as its label; it sits at index 0
                // and is re-added by each setItems.
                items.add(new SelectionItem(null, title));
            }
        }

        protected abstract SingleSelectSubPage createSubPage();

        protected abstract void onActivated();

        private void applyEnabled(boolean enabled) {
            // Needs a non-null page whose view already holds the title button; both the frame and
            // its circle child are toggled, so the disabled paint color shows.
            View titleButton = page.getView().findViewById(ResourceIds.titleButton);
            titleButton.setEnabled(enabled);
            if (titleButton instanceof ViewGroup && ((ViewGroup) titleButton).getChildCount() > 0) {
                ((ViewGroup) titleButton).getChildAt(0).setEnabled(enabled);
            }
        }

        void openSubPage() {
            // Each open creates a fresh sub page through the subclass factory.
            controller.openPage2(createSubPage());
        }

        public void setItems(List items) {
            // Replaces the list under its lock; the default option is reinserted first when there
            // is a page.
            synchronized (this.items) {
                this.items.clear();
                if (page != null) {
                    this.items.add(new SelectionItem(null, title));
                }
                this.items.addAll(items);
            }

            // Copied to a local and called outside the lock, so a concurrent setListener(null)
            // between the check and the call cannot cause a null dereference.
            SelectionListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onItemsChanged();
            }
        }

        public List getItems() {
            synchronized (items) {
                // Returns a copy so callers can iterate without holding the lock.
                return new ArrayList(items);
            }
        }

        /**
         * In dp units.
         */
        protected float getButtonSize() {
            return 48.0f;
        }

        BasePage getPage() {
            return page;
        }

        /**
         * One listener at a time: a new call replaces the previous one, and null removes it.
         */
        void setListener(SelectionListener listener) {
            this.listener = listener;
        }

        public void setButtonEnabled(final boolean enabled) {
            // Posted to the UI thread so callers on any thread can change the button state.
            controller.getController().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyEnabled(enabled);
                }
            });
        }

        public void activate() {
            // Only delegates to the subclass hook.
            onActivated();
        }

    }

    /**
     * Notified after setItems replaces the list, on the thread that called setItems.
     */
    interface SelectionListener {
        void onItemsChanged();
    }

    /**
     * One row: id is null for the default option, and label is shown as the row title.
     */
    public static class SelectionItem {

        public final Long id;
        public final String label;

        public SelectionItem(Long id, String label) {
            this.id = id;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

}
