/*
 * Renders rich text from JSON the user types in. The context button opens a two-option dialog:
 * clearing empties both the stored text and the view, and editing opens a multi-line input
 * prefilled with the last applied text. Input is parsed into a ReadyRichText and set on the view
 * on the UI thread. Any failure is reported in an alert and leaves the previous content in place.
 */
package richtext;

import android.text.InputType;
import android.view.View;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.format.UiUtils;
import app.json.NullableResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.richtext.RERichTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class RichTextPage extends SubPage {

	// components
	private RERichTextView richTextView;
	
	/**
	 * Raw JSON last applied without error; it prefills the editor and stays empty until then.
	 */
	private String content = ""; 
	
	// constructor
	public RichTextPage(MainViewController controller) {
		super(controller);
	}

	@Override
	protected int getLayoutID() {
		return LayoutIds.page_rich_text;
	}

	@Override
	protected String getTitleString() {
		return "Rich Text Renderer";
	}

	@Override
	protected void initComponents(View rootView) {
		richTextView = (RERichTextView) rootView.findViewById(ResourceIds.rich_text_view);
	}

	@Override
	protected void actionContextButton(ActionCallback callback) {
		UiUtils.MultiChoiceBuilder b = new UiUtils.MultiChoiceBuilder(controller.getActivity(), UiUtils.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);

		b.addItem(AnalyticsAction.UNDEFINED)
				.setText(ResourceIds2.clear_content)
				.setClickRunnable(new Runnable() {

					@Override
					public void run() {
						// Clearing resets both the stored text and the rendered view, so the next
						// edit starts blank.
						content = "";
						richTextView.setContent(null);
					}
				});

		b.addItem(AnalyticsAction.UNDEFINED)
				.setText(ResourceIds2.edit_content)
				.setClickRunnable(new Runnable() {

					@Override
					public void run() {
						promptForContent();
					}

				});

		
		UiUtils.showMultiChoiceDialog(b);
	}

	private void promptForContent() {

		UiUtils.AlertBuilder b = new UiUtils.AlertBuilder(controller.getActivity()).setTitle(ResourceIds2.edit_content).setInputText(content)
				.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
				.setInputCallback(new NullableResultCallback() {

					public void handleContent(String content) {
						// Null input leaves both the stored text and the view untouched.
						if (content == null) {
							return;
						}
						// Any Throwable is caught, not only JSONException; its message, or an
						// empty string when it has none, is shown in an alert.
						try {
							applyContent(content);
						} catch (Throwable e) {
							e.printStackTrace();
							String msg = e.getMessage();
							UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity()).setMessage(msg == null ? "" : msg));
						}
					}

					@Override
					public void result(Object object) {
						// The dialog delivers a plain Object, which is cast to String here.
						handleContent((String) object);
					}

				});

		UiUtils.showAlertDialog(b);
	}

	private void applyContent(String content) throws JSONException {
		JSONObject reqBody = new JSONObject(content);
		final ReadyRichText newReadyRichText = new ReadyRichText(reqBody);
		// Stored only after parsing and building have both succeeded, so failed input does not
		// replace the text that prefills the editor.
		this.content = content;
		controller.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				richTextView.setContent(newReadyRichText);
			}
		});

	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.HOME_PAGE;
	}
}
