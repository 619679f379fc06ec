/*
 * RecyclerView adapter that lays out a list as header views, then section rows, then footer views.
 * The position ranges [0,H), [H,H+S) and [H+S,H+S+F) are computed from the live list sizes on
 * every call. Section rows come from a HeaderDataSource that mixes section-header rows in with
 * data. Subclasses supply the holders and binding for data rows, while header and footer views are
 * wrapped in ContainerHolders. An internal observer rebuilds section headers whenever the data set
 * is reported changed, and an optional KeyMapper supplies stable ids.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.list.DataSource;
import app.adapter.list.HeaderDataSource;
import app.adapter.list.ListDataSource;
import app.adapter.list.ViewHolderFactory;
import app.ranking.KeyMapper;
import holder.ContainerHolder;
import ui.recycler.decor.DividerDrawableProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionedAdapter extends RecyclerView.Adapter {

	protected abstract void bindSectionItem(RecyclerView.ViewHolder holder, ItemCallback callback, Object data);
	
	protected abstract int getSectionViewType(int sectionRelativePosition);
	
	protected abstract RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int viewType);

	public abstract void bindItem(RecyclerView.ViewHolder holder, int i, Object item);
	
	private final List headerViews = new ArrayList<>();
	private final List footerViews = new ArrayList<>();

	/**
	 * Wraps whatever DataSource is given, or an empty list when none is, so it is never null.
	 */
	private final HeaderDataSource sectionSource;

	/**
	 * Passed to bindSectionItem for each data row; null until setCallback is called.
	 */
	private ItemCallback callback;

	private DividerDrawableProvider dividerDecoration = new DividerDrawableProvider();

	public SectionedAdapter() {
		this(null);
	}	
	

	public SectionedAdapter(DataSource sectionSource) {
		if(sectionSource == null) {
			this.sectionSource = new HeaderDataSource(new ListDataSource(new ArrayList()));
		} else {
			this.sectionSource = new HeaderDataSource(sectionSource);
		}
		// Only onChanged is overridden, so notifyDataSetChanged (as called by addHeader and
		// addFooter) rebuilds the section headers, while range notifications such as
		// notifyItemInserted do not.
		dataObserver = new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				SectionedAdapter.this.sectionSource.rebuildHeaders();
			}
		};
		registerAdapterDataObserver(dataObserver);
	}

	public final void addFooter(View footer) {
		footerViews.add(footer);
		notifyDataSetChanged();
	}

	public final void addHeader(View header) {
		headerViews.add(header);
		notifyDataSetChanged();
	}


	public final void addSectionItem(Object object) {
		sectionSource.add(object);
	}

	public final void clearSections() {
		sectionSource.clear();
	}
	
	private KeyMapper stableIdProvider = null;
	
	public void setStableIdProvider(KeyMapper stableIdProvider) {
		this.stableIdProvider = stableIdProvider;
		setHasStableIds(stableIdProvider != null);
	}

	public void setDataSetListener(ViewHolderFactory listener) {
		sectionSource.setHeaderFactory(listener);
	}
	
	public final int getSectionItemCount() {
		return sectionSource.size();
	}
	
	public final Object getItem(int i) {
		return sectionSource.get(i);
	}
		
	public final int getFooterCount() {
		return footerViews.size();
	}
	
	public final int getHeaderCount() {
		return headerViews.size();
	}
	
	/**
	 * Example with 2 headers, 5 section rows and 1 footer: position 1 gives header 1, position 3
	 * gives section row 1, and position 7 gives footer 0.
	 */
	public final Object getItemAt(int i) {
		if(i<getHeaderCount()) {
			return headerViews.get(i);
		} else if(i>=getHeaderCount()+getSectionItemCount()) {
			return footerViews.get(i-getHeaderCount()-getSectionItemCount());
		} else {
			return getItem(i-getHeaderCount()); 
		}
	}
	
	public final Drawable getDivider(RecyclerView parent, View view, Drawable defaultDivider) {
		// Null once setDividerDecoration(null) has been called; otherwise the provider decides per
		// view.
		if(dividerDecoration==null) return null;

		return dividerDecoration.getDividerDrawable(parent, this, view, defaultDivider);
	}
	
	private final RecyclerView.AdapterDataObserver dataObserver;
	@Override
	public final void setHasStableIds(boolean hasStableIds) {
		// RecyclerView.Adapter throws if stable-id mode changes while observers are registered, so
		// the adapter's own observer is removed around the super call and restored after it.
		unregisterAdapterDataObserver(dataObserver); 
		super.setHasStableIds(hasStableIds);
		registerAdapterDataObserver(dataObserver); 
	}
	
	public void setDividerDecoration(DividerDrawableProvider dividerDecoration) {
		this.dividerDecoration = dividerDecoration;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		RecyclerView.ViewHolder holder;
		switch (type) {
			case -1:
			case -2:
				// Header and footer holders share an empty FrameLayout container; the actual view
				// is placed into it at bind time, so -1 and -2 need no separate holder kinds.
				holder = new ContainerHolder(new FrameLayout(parent.getContext()));
				break;
			case -3:
				holder = sectionSource.createHeaderViewHolder();
				break;
			default:
				holder = createSectionHolder(parent, type);
		}

		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, applied to every holder
		// including subclass ones, replacing any params those set.
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1, -2);
		holder.itemView.setLayoutParams(params);

		return holder;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (position < getHeaderCount()) {
			((ContainerHolder)holder).setContent((View)headerViews.get(position));
		} else if (position >= getHeaderCount() + getSectionItemCount()) {
			((ContainerHolder)holder).setContent((View)footerViews.get(position - getHeaderCount() - getSectionItemCount()));
		} else {
			int sectionRelativePosition = position - getHeaderCount();
			if (sectionSource.isHeader(sectionRelativePosition)){
				sectionSource.bindHeader(holder, position);
			}else {
				Object data = getItem(sectionRelativePosition);
				// Data rows are bound twice, in this order: first with the shared callback, which
				// may be null, then with the absolute position.
				bindSectionItem(holder, callback, data);
				bindItem(holder, position, data);
			}
		}
	}
	
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
		// Payloads are ignored: the base implementation forwards to the two-argument
		// onBindViewHolder, and final keeps subclasses from changing that.
		super.onBindViewHolder(holder, position, payloads);
	}

	@Override
	public final long getItemId(int position) {
		if(stableIdProvider==null) {
			return super.getItemId(position);
		}
		// The KeyMapper receives the absolute position, with headers counted.
		return stableIdProvider.keyFor(this, position);
	}
	
	@Override
	public final int getItemCount() {
		return getHeaderCount()+getSectionItemCount()+getFooterCount();
	}

	// -1, -2 and -3 are reserved for header, footer and section header views
	@Override
	public final int getItemViewType(int position) {
		// View types are decided in the same order as in onBindViewHolder and getItemAt, so -1
		// always falls on a header position, -2 on a footer and -3 on a section-header row.
		if(position<getHeaderCount()) {
			return -1;
		} else if(position>=getHeaderCount()+getSectionItemCount()) {
			return -2;
		} else {
			int sectionRelativePosition = position-getHeaderCount();
			if(sectionSource.isHeader(sectionRelativePosition)){
				return -3;
			}
			int viewType = getSectionViewType(sectionRelativePosition);
			if(viewType==-1) Log.e("RERVAA", "getItemViewTypeImpl() should never return -1, -2 or -3 since those values are reserved for header, footer and section view types. This might cause crashes!!!");
			if(viewType==-2) Log.e("RERVAA", "getItemViewTypeImpl() should never return -1, -2 or -3 since those values are reserved for header, footer and section view types. This might cause crashes!!!");
			if(viewType==-3) Log.e("RERVAA", "getItemViewTypeImpl() should never return -1, -2 or -3 since those values are reserved for header, footer and section view types. This might cause crashes!!!");
			// A reserved value from getSectionViewType is only logged, not remapped, so
			// onCreateViewHolder would build a container or section-header holder for a data row.
			return viewType;
		}
	}

    public final void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

}
