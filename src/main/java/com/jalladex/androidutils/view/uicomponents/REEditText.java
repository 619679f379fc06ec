package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text that can scroll its own lines inside a scrolling page.
 */
public class REEditText extends AppCompatEditText {

	public REEditText(Context context) {
		super(context);
	}

	public REEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public REEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * @return the text, "" when there is none
	 */
	public String getTextAsString() {
		return getText() == null ? "" : getText().toString();
	}

	/**
	 * While a drag inside this field can scroll its text, the parents don't take the drag for
	 * themselves; it is handed back to them when the finger lifts.
	 */
	public void setupScrollBehavior() {
		setVerticalScrollBarEnabled(true);
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getParent() != null && (canScrollVertically(1) || canScrollVertically(-1))) {
					int action = event.getActionMasked();
					v.getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
				}
				return false;
			}
		});
	}
}
