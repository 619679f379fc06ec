package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ClickListener;

/**
 * One tile of a grid menu: a caption text plus whatever image the subclass shows. Its params keep
 * their own type through the text and click setters, so menu entries can be built in one chain.
 */
public abstract class AbstractUIBGridMenuOption extends AbstractUIBText<AbstractUIBText.Params> {

	AbstractUIBGridMenuOption(@NonNull Context context) {
		super(context);
	}

	public static abstract class Params<B extends AbstractUIBGridMenuOption> extends AbstractUIBText.Params<B> {

		public Params(@NonNull Context context) {
			super(context);
		}

		@Override
		public Params<B> setText(@Nullable String text) {
			super.setText(text);
			return this;
		}

		@Override
		public Params<B> setTextResId(@Nullable Integer textResId) {
			super.setTextResId(textResId);
			return this;
		}

		@Override
		public Params<B> setOnClickListener(@Nullable ClickListener onClickListener) {
			super.setOnClickListener(onClickListener);
			return this;
		}
	}
}
