package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.controller.mainactivity.MainActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.resources2.R;

/**
 * Vertical stack of UI blocks, and the factory that builds blocks from their class or their
 * params. Blocks added with bottomDocked go under a stretching spacer, so they sit at the bottom
 * of the container while the other blocks stay above it.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class UIBlocksContainer extends LinearLayout {

	/**
	 * Pushes the docked blocks down; exists while at least one block is docked.
	 */
	@Nullable
	private View bottomDockSpacer;

	public UIBlocksContainer(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public UIBlocksContainer(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/* block factory */

	/**
	 * Builds a block through its one-argument constructor, which takes the activity (as a Context,
	 * an Activity or the MainActivity itself). The block keeps itself on its view so that a
	 * recycled view gives it back.
	 */
	@NonNull
	public static <B extends AbstractUIB> B createUIBlock(@NonNull MainActivity activity, @NonNull Class<B> uibClass) {
		B uib;
		try {
			Constructor<B> constructor = findActivityConstructor(uibClass, activity);
			constructor.setAccessible(true);
			uib = constructor.newInstance(activity);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create UI block " + uibClass.getName(), e);
		}
		uib.getInflatedView().setTag(R.id.uib_view_holder_block, uib);
		return uib;
	}

	/**
	 * Builds the block that the params name and applies the params to it.
	 */
	@NonNull
	public static <B extends AbstractUIB> B createUIBlock(@NonNull MainActivity activity, @NonNull AbstractUIBParams<B> params) {
		B uib = createUIBlock(activity, getUIBClassOfParams(params.getClass()));
		uib.setParams(params);
		return uib;
	}

	/**
	 * Builds the block that a params class names, without params; the adapters bind them later.
	 */
	@NonNull
	public static <B extends AbstractUIB> B createUIBlockFromParamsClass(@NonNull MainActivity activity, @NonNull Class<? extends AbstractUIBParams> paramsClass) {
		return createUIBlock(activity, (Class<B>) getUIBClassOfParams(paramsClass));
	}

	/**
	 * List-row helper: reuses the block of convertView when it is of the class the params name,
	 * else builds a new one, then applies the params.
	 */
	@NonNull
	public static <B extends AbstractUIB> B getAsViewHolder(@NonNull MainActivity activity, @NonNull AbstractUIBParams<B> params, @Nullable View convertView) {
		B uib = getAsViewHolder(activity, getUIBClassOfParams(params.getClass()), convertView);
		uib.setParams(params);
		return uib;
	}

	/**
	 * Reuses the block of convertView when it is exactly of uibClass, else builds a new one.
	 */
	@NonNull
	public static <B extends AbstractUIB> B getAsViewHolder(@NonNull MainActivity activity, @NonNull Class<B> uibClass, @Nullable View convertView) {
		if (convertView != null) {
			Object holder = convertView.getTag(R.id.uib_view_holder_block);
			if (holder != null && holder.getClass() == uibClass) {
				return (B) holder;
			}
		}
		return createUIBlock(activity, uibClass);
	}

	/**
	 * The block class is the type argument that the params class (or its nearest parameterized
	 * superclass, for anonymous subclasses) gives to its base params.
	 */
	@NonNull
	static <B extends AbstractUIB> Class<B> getUIBClassOfParams(@NonNull Class<?> paramsClass) {
		Class<?> cls = paramsClass;
		while (cls != null && cls != AbstractUIBParams.class) {
			Type superType = cls.getGenericSuperclass();
			if (superType instanceof ParameterizedType) {
				Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
				if (argument instanceof Class && AbstractUIB.class.isAssignableFrom((Class<?>) argument)) {
					return (Class<B>) argument;
				}
			}
			cls = cls.getSuperclass();
		}
		throw new IllegalArgumentException("No UI block class given by " + paramsClass.getName());
	}

	@NonNull
	private static <B> Constructor<B> findActivityConstructor(@NonNull Class<B> uibClass, @NonNull MainActivity activity) throws NoSuchMethodException {
		for (Constructor<?> constructor : uibClass.getDeclaredConstructors()) {
			Class<?>[] parameterTypes = constructor.getParameterTypes();
			if (parameterTypes.length == 1 && parameterTypes[0].isInstance(activity)) {
				return (Constructor<B>) constructor;
			}
		}
		throw new NoSuchMethodException(uibClass.getName() + "(" + activity.getClass().getName() + ")");
	}

	/* content */

	/**
	 * Builds a block of uibClass and adds it; the result is typed as the caller expects.
	 */
	@UiThread
	public <B extends AbstractUIB> B addUIBlockItem(@NonNull MainActivity activity, @NonNull Class<? extends AbstractUIB> uibClass) {
		return addUIBlockItem(activity, uibClass, new UIBAddParams());
	}

	@UiThread
	public <B extends AbstractUIB> B addUIBlockItem(@NonNull MainActivity activity, @NonNull Class<? extends AbstractUIB> uibClass, @NonNull UIBAddParams addParams) {
		return (B) addUIBlockItem(activity, createUIBlock(activity, uibClass), addParams);
	}

	@UiThread
	public <B extends AbstractUIB> B addUIBlockItem(@NonNull MainActivity activity, @NonNull AbstractUIBParams<B> params) {
		return addUIBlockItem(activity, params, new UIBAddParams());
	}

	@UiThread
	public <B extends AbstractUIB> B addUIBlockItem(@NonNull MainActivity activity, @NonNull AbstractUIBParams<B> params, @NonNull UIBAddParams addParams) {
		return addUIBlockItem(activity, createUIBlock(activity, params), addParams);
	}

	@UiThread
	public <B extends AbstractUIB> B addUIBlockItem(@NonNull MainActivity activity, @NonNull B uib) {
		return addUIBlockItem(activity, uib, new UIBAddParams());
	}

	/**
	 * Adds an existing block. A separator asked for after it is linked to its visibility, so hiding
	 * the block hides its separator too.
	 */
	@UiThread
	public <B extends AbstractUIB> B addUIBlockItem(@NonNull MainActivity activity, @NonNull B uib, @NonNull UIBAddParams addParams) {
		addBlockView(uib.getInflatedView(), addParams.bottomDocked);

		if (addParams.separatorAfter) {
			UIBHorizontalSeparator separator = createUIBlock(activity, new UIBHorizontalSeparator.Params(activity));
			addBlockView(separator.getInflatedView(), addParams.bottomDocked);
			uib.addAssociatedVisibilityUIB(separator);
		}
		return uib;
	}

	/**
	 * Adds a plain view in the flow of the blocks, full width, with margin layout params.
	 */
	@UiThread
	public void addViewAsUIBlock(@NonNull View view) {
		addBlockView(view, false);
	}

	/**
	 * Removes every block, docked ones included.
	 */
	@UiThread
	public void clearContent() {
		removeAllViews();
		bottomDockSpacer = null;
	}

	private void addBlockView(@NonNull View view, boolean bottomDocked) {
		// A view that is still in another container (a recycled block) is moved here.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (bottomDocked) {
			if (bottomDockSpacer == null) {
				bottomDockSpacer = new View(getContext());
				addView(bottomDockSpacer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
			}
			addView(view, layoutParams);
		} else if (bottomDockSpacer == null) {
			addView(view, layoutParams);
		} else {
			addView(view, indexOfChild(bottomDockSpacer), layoutParams);
		}
	}

	/**
	 * How a block is added: with a separator after it, and/or docked at the bottom.
	 */
	public static final class UIBAddParams {
		boolean separatorAfter;
		boolean bottomDocked;

		public UIBAddParams setSeparatorAfter(boolean separatorAfter) {
			this.separatorAfter = separatorAfter;
			return this;
		}

		public UIBAddParams setBottomDocked(boolean bottomDocked) {
			this.bottomDocked = bottomDocked;
			return this;
		}
	}
}
