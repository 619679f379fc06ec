package com.jalladex.androidutils.view.uicomponents.legacyvh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;

/**
 * A list row's views, inflated once from getLayoutResId() and kept as the root view's tag so a
 * recycled row reuses them. C is what a holder is made from (a context, the main view...), T the
 * content it shows.
 *
 * @deprecated rows of RecyclerView adapters use RecyclerView.ViewHolder
 */
@Deprecated
public abstract class AbstractViewHolder<C, T> {

	@NonNull
	public final View rootView;

	protected AbstractViewHolder(C creator, ViewGroup parent) {
		rootView = inflateView(creator, parent);
		rootView.setTag(this);
	}

	protected abstract int getLayoutResId();

	protected abstract void setViewHolderContent(T content);

	/**
	 * Inflates the layout, without adding it to the parent. The creator gives the context when it
	 * is one; else the parent's context is used.
	 */
	@NonNull
	protected View inflateView(C creator, ViewGroup parent) {
		Context context = creator instanceof Context ? (Context) creator : parent.getContext();
		return LayoutInflater.from(context).inflate(getLayoutResId(), parent, false);
	}

	/**
	 * Takes the holder of the previous row view when it is of the same class, else makes a new
	 * one with the class's (creator, parent) constructor; then shows the content in it.
	 *
	 * @return null when no holder can be made
	 */
	@SuppressWarnings("unchecked")
	public static <H extends AbstractViewHolder<C, T>, C, T> H getViewHolder(Class<H> holderClass, C creator, ViewGroup parent, View previousItemView, T content) {
		H holder = null;

		if (previousItemView != null && previousItemView.getTag() != null && previousItemView.getTag().getClass() == holderClass) {
			holder = (H) previousItemView.getTag();
		} else {
			try {
				for (Constructor<?> constructor : holderClass.getDeclaredConstructors()) {
					Class<?>[] types = constructor.getParameterTypes();
					if (types.length == 2 && types[1] == ViewGroup.class && (creator == null || types[0].isInstance(creator))) {
						constructor.setAccessible(true);
						holder = (H) constructor.newInstance(creator, parent);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (holder == null) return null;

		holder.setViewHolderContent(content);
		return holder;
	}

	/**
	 * @return the row view of getViewHolder's holder, or null when there is none
	 */
	public static <H extends AbstractViewHolder<C, T>, C, T> View getViewHolderRootView(Class<H> holderClass, C creator, ViewGroup parent, View previousItemView, T content) {
		H holder = getViewHolder(holderClass, creator, parent, previousItemView, content);
		return holder == null ? null : holder.rootView;
	}
}
