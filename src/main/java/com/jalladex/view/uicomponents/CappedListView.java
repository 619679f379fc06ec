/*
 * Shows at most three clickable rows under a title, plus a footer with a "see all" button when
 * some items were left out. Both constructors run initViews, which inflates the layout into this
 * view and caches the title, row container, footer and button. Each setItems call rebuilds every
 * row. It copies the list, trims it to three items from the front and then the back, adds a
 * divider and a styled row for each kept item, and shows or hides the footer. The title, button
 * text and button listener are set separately, and setItems never touches them.
 */
package com.jalladex.view.uicomponents;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.drawable.TouchFeedbackDrawable;
import app.format.FontUtils;
import app.format.UiUtils;
import app.listing.ListRowFactory;
import app.listing.RowOptions;
import app.resources2.ColorIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import com.jalladex.androidutils.view.listeners.ClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link LinearLayout} that displays a list of items capped to a max of 3,
 * and displays a "see all" footer when some items were left out.
 *
 */
public class CappedListView extends LinearLayout{
    /**
     * Holds the divider and row views. setItems empties it first, so repeated calls replace the
     * rows instead of appending to them.
     */
    private LinearLayout itemsContainer;
    private View         footer;
    private TextView     seeAllButton;
    private TextView     titleView;

    /**
     * Data for one row: setItems shows title as the row description and subtitle as its footer
     * text, and attaches clickListener to the whole row.
     */
    public abstract static class Item{
        final String        title;
        final String        subtitle;
        private final ClickListener clickListener;

        public Item(String title, String subtitle, final ClickListener clickListener){
            this.title         = title;
            this.subtitle      = subtitle;
            this.clickListener = clickListener;
        }
        /**
         * Only consulted while the list has more than three items: setItems keeps dropping the
         * first item for as long as it returns false here.
         */
        protected abstract boolean isRemovable();
    }

    public CappedListView(Context context){
        super(context);
        initViews();
    }

    public CappedListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates capped_list_view with this view as parent and caches its four children, which the
     * setters and setItems use directly.
     */
    private void initViews(){
        setOrientation(VERTICAL);
        UiUtils.getLayoutInflater2(getContext()).inflate(LayoutIds.capped_list_view, this);
        titleView      = (TextView) findViewById(ResourceIds.capped_list_title);
        itemsContainer = (LinearLayout) findViewById(ResourceIds.capped_list_items_container);
        footer         = findViewById(ResourceIds.capped_list_footer);
        seeAllButton   = (TextView) findViewById(ResourceIds.capped_list_see_all_button);
    }

    /**
     * Set the items of the list.
     * @param itemsParams a list containing {@link Item}.
     */
    public void setItems(final Activity ctx, final List<? extends Item> itemsParams){
        // Set whenever either trimming pass removes an item, and it alone decides whether the
        // see-all footer shows.
        boolean hasMoreItems = false;

        itemsContainer.removeAllViews();

        //use array list copy, not to alter params
        final ArrayList<Item> items = new ArrayList<>(itemsParams);

        //drop leading items until the first one for which isRemovable() is true
        for(int i = 0; i < items.size(); ++i){
            // This only acts while more than three items remain, so lists of three or fewer are
            // untouched. Example: five items whose first two return false for isRemovable() lose
            // both here, which leaves three, and the tail trim removes nothing. The inner while
            // finishes all front removal on the first pass of the for loop.
            while (items.size() > 3 && !items.get(0).isRemovable()) {
                items.remove(0);
                hasMoreItems = true;
            }
        }

        //trim the rest from the end
        while(items.size() > 3){
            // Removes items from the tail until three remain. Example: five items whose first is
            // removable keep items 0 to 2 and lose items 3 and 4.
            items.remove(items.size() - 1);
            hasMoreItems = true;
        }

        int itemsCount = 0;
        for(Item item : items){
            //then add items
            View divider = UiUtils.getLayoutInflater2(getContext()).inflate(LayoutIds.list_divider, null);
            // A 1dp divider goes before every row, including the first, so three items give six
            // children that alternate divider and row.
            itemsContainer.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UiUtils.dpToPx(getContext(), 1)));
            
            final ListRowFactory.DetailRowHolder detailRowHolder = ListRowFactory.getRowHolder(ctx, null, itemsContainer, new RowOptions().setSize(ListRowFactory.RowSize.MEDIUM_ROW).
                                                                                                                           setDescription(item.title).
                                                                                                                           setFooter(item.subtitle));
            // These styles are applied after the factory builds the row: regular 16sp primary text
            // on the holder's subtitle view and regular 14sp secondary text on its footer view.
            detailRowHolder.subtitle.setTypeface(FontUtils.getRegularTypeface(getContext()));
            detailRowHolder.subtitle.setTextColor(UiUtils.getColor(getContext(), ColorIds.primary_text));
            detailRowHolder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            detailRowHolder.footer.setTypeface(FontUtils.getRegularTypeface(getContext()));
            detailRowHolder.footer.setTextColor(UiUtils.getColor(getContext(), ColorIds.secondary_text));
            detailRowHolder.footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            // Gives the row touch feedback before the item's listener is attached. The row is then
            // added at full width and 48dp tall.
            TouchFeedbackDrawable.createFlatOutlined(detailRowHolder.rootView, true, null, null);
            detailRowHolder.rootView.setOnClickListener(item.clickListener);
            itemsContainer.addView(detailRowHolder.rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UiUtils.dpToPx(getContext(), 48)));

            //Limit view to only 3 item
            if(++itemsCount >=3)
                break;
        }

        // Hidden whenever nothing was trimmed, including for an empty list that shows no rows.
        footer.setVisibility(hasMoreItems ? VISIBLE : GONE);
    }

    /**
     * Assign a {@link View.OnClickListener} to the "see all" button.
     */
    public void setSeeAllButtonOnClickListener(View.OnClickListener onClickListener){
        seeAllButton.setOnClickListener(onClickListener);
    }

    public void setSeeAllButtonText(int ressourceId){
        seeAllButton.setText(ressourceId);
    }

    public void setTitle(int ressourceId){
        titleView.setText(ressourceId);
    }
}
