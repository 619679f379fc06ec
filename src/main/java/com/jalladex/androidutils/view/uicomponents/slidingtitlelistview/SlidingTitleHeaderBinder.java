/*
 * Adapter base class whose static helpers inflate or reuse a sliding title header row and set its
 * text. bindViewHolder follows the convertView pattern: a new row gets a HeaderViewHolder stored
 * as its tag, and a reused row is expected to carry one already. The row's height is then set from
 * the title's layout height.
 */
package com.jalladex.androidutils.view.uicomponents.slidingtitlelistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.format.UiUtils;
import app.resources2.ResourceIds;
import app.resources2.LayoutIds;

import app.listing.StyledArrayAdapter;

public abstract class SlidingTitleHeaderBinder extends StyledArrayAdapter {
    /**
     * Caches the title TextView lookup so reused rows skip findViewById.
     */
    public static class HeaderViewHolder {
        public final View itemView;
        public final TextView titleText;
        
        public HeaderViewHolder(final View itemView) {
            this.itemView = itemView;
            this.titleText = (TextView) itemView.findViewById(ResourceIds.sliding_title_text);
        }
    }
    
    public static View bindView(final Context context, View convertView, final ViewGroup parent, final String titleText) {
        return bindViewHolder(context, convertView, parent, titleText).itemView;
    }
    
    public static HeaderViewHolder bindViewHolder(final Context context, View convertView, final ViewGroup parent, final String titleText) {
        if (convertView == null) {
            convertView = UiUtils.getLayoutInflater2(context).inflate(LayoutIds.sliding_title_header, parent, false);
            convertView.setTag(new HeaderViewHolder(convertView));
        }
        
        // A convertView passed in must have been built by this method; otherwise its tag is not a
        // HeaderViewHolder and the cast fails.
        final HeaderViewHolder holder = (HeaderViewHolder) convertView.getTag();
        holder.titleText.setText(titleText);
        
        // Uses the title's raw layout height, so the title needs a fixed pixel height; for
        // example, 48 makes the row 49 pixels tall.
        convertView.getLayoutParams().height = holder.titleText.getLayoutParams().height + 1;
        
        return holder;
    }
    
    protected SlidingTitleHeaderBinder() {
        super(null, 0);
    }
}
