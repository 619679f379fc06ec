/*
 * Full-screen, transparent search page with a header field, a result list and a no-results label.
 * The SearchBox watches the field, and once the text reaches the minimum length it calls the
 * subclass's search. Results come back through displayResults into updateResults, which keeps only
 * items visible to the current user and refreshes the list and label on the UI thread. Rows are
 * built in getRowView with the typed words highlighted. Picking a row hides the keyboard, runs
 * onItemSelected as a progress task and reports the item id to the click callback. Tapping
 * outside, the header's back button and the system back button all close the page.
 */
package app.resourcelist;

import android.graphics.Color;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uidatainfo.SearchBox;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UserRowFactory;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSearchField;
import com.jalladex.view.uicomponents.uiblock.UIBSearchHeader56dp;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.format.FontUtils;
import app.format.ImageUtils;
import app.format.SoftInputModes;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.listing.ListRowFactory;
import app.listing.RowOptions;
import app.listing.StyledArrayAdapter;
import app.resources2.ColorIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchablePage extends SubPage {

    /**
     * These three are set in initComponents; updateResults and getRowView depend on them.
     */
    private EditText searchEditText;
    private TextView noResultsView;
    private StyledArrayAdapter adapter;

    protected SearchablePage(MainViewController controller) {
        super(controller);
    }

    protected abstract void search(String constraint, NullableResultCallback doneSearch);

    protected abstract void onItemSelected(Object item);

    protected abstract long getItemId(Object item);

    protected abstract String getHintText();

    protected abstract String getEmptyText();

    protected abstract String getItemImageUrl(Object item);

    protected abstract boolean isItemVisibleToUser(long userid, Object item);

    protected abstract String getSuffixText(Object item);

    protected abstract String getPrefixText(Object item);

    protected abstract String getPrimaryText(Object item);

    /**
     * The user id is read on the calling thread and is 0 when nobody is signed in. The adapter and
     * label are changed only inside the UI-thread runnable.
     */
    private void updateResults(final List searchResults) {
        final User user = controller.getAuthService().getCurrentUser();
        final long userid = user == null ? 0l : user.id;
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
                for (Object item : searchResults) {
                    if (isItemVisibleToUser(userid, item)) {
                        adapter.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
                // A label that is GONE is left alone; only the switch between VISIBLE and
                // INVISIBLE is managed here.
                if (noResultsView.getVisibility() != View.GONE) {
                    // Emptiness is judged on the unfiltered results, and the label appears only if
                    // the search field also holds text.
                    if (searchResults.isEmpty() && !CommonUtils.isEmpty(searchEditText.getText().toString())) {
                        // The current state is checked first, so a fade is not restarted for a
                        // label already in place.
                        if (noResultsView.getVisibility() != View.VISIBLE) {
                            UiUtils.setVisibilityFaded(noResultsView, View.VISIBLE);
                        }
                    } else {
                        if (noResultsView.getVisibility() != View.INVISIBLE) {
                            UiUtils.setVisibilityFaded(noResultsView, View.INVISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * The term is split on single spaces and each piece is highlighted in black; for example, "ann
     * lee" highlights both "ann" and "lee".
     */
    private static Spanned highlightText(String str, String searchTerm) {
        return UiUtils.highlightAll(str, Color.BLACK, searchTerm.split(" "));
    }

    @Override
    public int getInAnimation() {
        return 4;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.page_search;
    }

    @Override
    public int getOutAnimation() {
        return 4;
    }

    @Override
    public SoftInputModes.SoftInputMode getSoftkeyboardMode() {
        return SoftInputModes.SoftInputMode.OVERLAP_VIEW;
    }

    @Override
    public final void initComponents(View view) {
        // Tapping the transparent area around the search closes the page. The area is hidden from
        // accessibility services so screen readers skip it.
        View clickableOutsideView = view.findViewById(ResourceIds.search_outside_area);
        clickableOutsideView.setOnClickListener(new ClickListener(AnalyticsAction.CLICK_OUTSIDE_TO_CLOSE) {
            @Override
            public void onClickImpl(View v, ActionCallback callback) {
                closeSubPage();
                callback.execute();
            }
        });
        AccessibilityHelper.setImportance(clickableOutsideView, AccessibilityHelper.Importance.NO);

        FrameLayout bodyContainer = (FrameLayout)view.findViewById(ResourceIds.search_header_container);
        AbstractUIBSearchField searchHeader = createSearchHeader();
        searchHeader.backButton.setOnClickListener(new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
            @Override
            public void onClickImpl(View v, ActionCallback callback) {
                closeSubPage();
                callback.execute();
            }
        });
        // The header spans the full width and takes only the height it needs.
        bodyContainer.addView(searchHeader.getInflatedView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        searchEditText = searchHeader.editText;
        searchEditText.setHint(getHintText());

        final REAListView listView = (REAListView)view.findViewById(ResourceIds.search_results_list);
        noResultsView = (TextView)view.findViewById(ResourceIds.search_no_results_text);

        final String empty = getEmptyText();
        // With no empty text, the label keeps whatever text and visibility the layout gives it.
        if (empty != null) {
            noResultsView.setText(empty);
            noResultsView.setVisibility(View.INVISIBLE);
        }

        // Each row is built by getRowView, so subclasses can change the row look by overriding
        // that one method.
        adapter = new StyledArrayAdapter(controller.getActivity(), android.R.layout.simple_list_item_1) {
            @Override
            public View createView(final int position, View convertView, final ViewGroup parent) {
                Object item = getItem(position);
                return getRowView(convertView, parent, item);
            }
        };

        listView.setAdapter(adapter);
        listView.hideKeyboardOnScroll(searchEditText);
        listView.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
            @Override
            protected void onItemClickImpl(AdapterView parent, View view, int position, long id, final ActionCallback callback) {
                final Object itemAtPosition = listView.getItemAtPosition(position);
                // Positions with no item are ignored, and the keyboard stays open.
                if (itemAtPosition == null) {
                    return;
                }
                UiUtils.hideKeyboard(controller.getActivity(), searchEditText);
                // onItemSelected runs as the progress task's work, and only afterwards does the
                // click callback receive the item id.
                controller.showTask(new MainActivityController.ProgressTaskBuilder().setMessageResId(ResourceIds2.resourceId2131821741).setTitleResId(ResourceIds2.resourceId2131821687).setTask(new Runnable() {
                    @Override
                    public void run() {
                        onItemSelected(itemAtPosition);
                        callback.executeWithExtra(getItemId(itemAtPosition));
                    }
                }));
            }
        });

        final int minSearchLength = getMinSearchLength();
        // The SearchBox uses the header's own text, progress and clear-button view ids together
        // with the minimum search length.
        SearchBox searchBox = new SearchBox(controller.getActivity(), view, minSearchLength, searchHeader.getEditTextViewId(), searchHeader.getProgressbarViewId(), searchHeader.getClearSearchButtonViewId()) {
            @Override
            protected void performSearch(String constraint, NullableResultCallback doneSearch) {
                SearchablePage.this.search(constraint, doneSearch);
            }

            @Override
            protected void displayResults(List results) {
                // A null result is treated as an empty list so the list and label still update.
                if (results == null) {
                    results = new ArrayList();
                }
                updateResults(results);
            }
        };
        // Accessibility traversal goes from the header to the result list.
        AccessibilityHelper.setTraversalOrderByIds(searchHeader.getInflatedView(), listView.getId());

        // With a minimum length of 0, a search with empty text runs at once so the list fills
        // before any typing.
        if (minSearchLength == 0) {
            searchBox.search();
        }
    }

    @Override
    public boolean interceptBackButtonAction() {
        // A page that has already been killed does not consume the back press.
        if (killed) {
            return false;
        }
        closeSubPage();
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    /**
     * Default header is a 56dp search block with the theme's header background color; subclasses
     * may supply their own.
     */
    protected AbstractUIBSearchField createSearchHeader() {
        UIBSearchHeader56dp searchBlock = UIBlocksContainer.createUIBlock(controller.getActivity(), UIBSearchHeader56dp.class);
        searchBlock.getInflatedView().setBackgroundColor(ThemeColors.getHeaderBackgroundColor(controller.getActivity()));
        return searchBlock;
    }

    protected View getRowView(View convertView, ViewGroup parent, Object item) {
        // The field text is read when the row is built, so the highlighting follows the current
        // input.
        final Spanned nameText = SearchablePage.highlightText(getPrimaryText(item), searchEditText.getText().toString());
        String prefix = getPrefixText(item);
        String postFix = getSuffixText(item);
        CharSequence postTextSpan = SearchablePage.highlightText(postFix, searchEditText.getText().toString());
        // Prefix "Math" with suffix "Room 4" gives the footer "Math - Room 4". Without a suffix
        // there is no dash. The prefix is its own search term, so all its words are highlighted,
        // while the suffix is highlighted against the typed text.
        if (!CommonUtils.isEmpty(prefix)) {
            if (!CommonUtils.isEmpty(postFix)) {
                prefix = prefix + " - ";
            }
            postTextSpan = TextUtils.concat(highlightText(prefix, prefix), postTextSpan);
        }
        final ImageUtils.ImageResource imageResource = new ImageUtils.ImageResource(getItemImageUrl(item));
        // The description and extra are empty: the primary text goes in the subtitle and the
        // prefix/suffix text in the footer.
        View inflatedView = UserRowFactory.inflateRow(controller, convertView, parent, new RowOptions().setSize(getRowStyle()).setImageSize(40).setShowBackground(false).setImage(imageResource).setDescription("").setExtra(""));
        ListRowFactory.DetailRowHolder holder = (ListRowFactory.DetailRowHolder)inflatedView.getTag();
        holder.subtitle.setTextColor(UiUtils.getColor(controller.getActivity(), ColorIds.text_primary));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is 16sp.
        holder.subtitle.setTextSize(2, 16.0f);
        holder.subtitle.setTypeface(FontUtils.getRegularTypeface(controller.getActivity()));
        holder.subtitle.setText(nameText);
        // The footer is hidden when neither a prefix nor a suffix produces text.
        if (CommonUtils.isEmpty(postTextSpan.toString())) {
            holder.footerLabel.setVisibility(View.GONE);
        } else {
            holder.footerLabel.setVisibility(View.VISIBLE);
            holder.footerLabel.setTextColor(UiUtils.getColor(controller.getActivity(), ColorIds.text_secondary));
            holder.footerLabel.setText(postTextSpan);
        }
        return inflatedView;
    }

    protected ListRowFactory.RowSize getRowStyle() {
        return ListRowFactory.RowSize.VERY_BIG_ROW;
    }

    protected int getMinSearchLength() {
        // By default no search runs until at least one character is typed.
        return 1;
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // The keyboard opens on the search field as soon as the page is added.
        UiUtils.showKeyboard(controller.getActivity(), searchEditText);
    }
}
