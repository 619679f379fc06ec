/*
 * Overlay page that collects one piece of text and hands it to a callback supplied by the caller.
 * Options, built with chained setters, sets the title, the hint, the starting text, the length
 * cap, the line mode and the counter, and initComponents applies them to the EditText. When the
 * validate action fires, the text goes to the callback together with a completion callback. The
 * page closes only once that completion is invoked, or at once when no callback was set.
 */
package app.settings;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.analytics.Screen;
import app.format.UiUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import tuple.SimplePair;

public final class TextInputPage extends SubPage {
	/**
	 * Setters return this, so calls can be chained. Only analyticsContext is fixed at
	 * construction, and every other field keeps its default until set.
	 */
	public static final class Options<T> {
		final Screen analyticsContext;
		
		private int titleResId;
		private ResultCallback callback;
		
		/**
		 * Boxed, so null means no hint is applied.
		 */
		private Integer hintResId;
		private String initialText = "";
		
		/**
		 * Boxed: null means no length filter and no counter text.
		 */
		private Integer maxLength;
		private boolean multiLine = false;
		/**
		 * When false, the counter view is hidden and never updated on typing.
		 */
		private boolean counterEnabled;
		
		public Options(Screen analyticsContext) {
			this.analyticsContext = analyticsContext;
		}
		
		public Options setCallback(ResultCallback callback) {
			this.callback = callback;
			return this;
		}
		
		public Options setHintResId(int hintResId) {
			this.hintResId = hintResId;
			return this;
		}
		
		public Options setInitialText(String initialText) {
			this.initialText = initialText;
			return this;
		}
		
		public Options setMaxLength(Integer maxLength) {
			this.maxLength = maxLength;
			return this;
		}
		
		public Options setMultiLine(boolean multiLine) {
			this.multiLine = multiLine;
			return this;
		}
		
		public Options setCounterEnabled(boolean counterEnabled) {
			this.counterEnabled = counterEnabled;
			return this;
		}
		
		public Options setTitleResId(int titleResId) {
			this.titleResId = titleResId;
			return this;
		}
	}
	
	private final Options options;
	
	public TextInputPage(MainViewController parent, Options options) {
		super(parent);
		
		this.options = options;
	}
	
	@Override
	public int getLayoutID() {
		return LayoutIds.page_text_input;
	}
	
	@Override
	protected int getTitleStringResId() {
		return options.titleResId;
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return options.analyticsContext;
	}
	
	@Override
	public boolean isTransparent() {
		return true;
	}

	private EditText inputView;
	private TextView counterView;
	
	@Override
	public void initComponents(View view) {
		inputView = (EditText) view.findViewById(ResourceIds.text_input_field);
		if (options.multiLine) {
			inputView.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		} else {
			inputView.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		}
		// The length filter caps typed input at maxLength characters.
		if (options.maxLength != null) {
			inputView.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(options.maxLength)
			});
		}
		if (options.hintResId != null) {
			inputView.setHint(options.hintResId);
		}
		
		UiUtils.setTextSafe(inputView, options.initialText);
		
		counterView = (TextView) view.findViewById(ResourceIds.text_input_counter);
		if (options.counterEnabled) {
			inputView.addTextChangedListener(new SimpleTextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					updateCounter();
				}
			});
		} else {
			counterView.setVisibility(View.GONE);
		}
		
		// Sets the counter's starting value. For example, maxLength 140 with initial text "hello"
		// shows 135.
		updateCounter();
		
		setWaitViewVisible(false);
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		UiUtils.showKeyboard(controller.getActivity(), inputView);
	}
	
	@Override
	protected void actionValidateButton(final ActionCallback actionCallback) {
		setWaitViewVisible(true);
		
		final ResultCallback callback = options.callback;
		// With no callback there is nothing to hand the text to, so the page just closes.
		if (callback == null) {
			setWaitViewVisible(false);
			closeSubPage();
			actionCallback.execute();
			return;
		}
		
		// Single-line mode turns newlines into spaces, so "a\nb" becomes "a b". Multi-line mode
		// keeps them.
		String text = options.multiLine ? inputView.getText().toString() : inputView.getText().toString().replaceAll("\n", " ");
		
		// The pair holds the text first and the completion second. The wait view stays visible,
		// and the page stays open, until the receiver calls result on the completion; the value it
		// passes there is ignored.
		callback.result(new SimplePair(text, new NullableResultCallback() {
			public void handleResult(Void res) {
				closeSubPage();
				actionCallback.execute();
			}

			@Override
			public void result(Object res) {
				handleResult((Void) res);
			}
		}));
	}
	
	private void updateCounter() {
		if (options.maxLength == null) return;
		
		// Shows the number of characters left, maxLength minus the current length.
		counterView.setText(Integer.toString(options.maxLength - inputView.getText().length()));
	}
}
