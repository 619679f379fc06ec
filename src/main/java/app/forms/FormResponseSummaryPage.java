/*
 * Shows a read-only summary of one completed form response. Loading runs as a chain. refreshUIImpl
 * requests the response with a ResponseCallback, which requests the form's blocks with a
 * BlocksCallback, which indexes the blocks by id and posts a ShowSummaryRunnable to the UI thread.
 * That runnable calls showResponseSummary. The summary lists the completion time, an optional
 * collection method row, and then one title and answer row for each displayable block response,
 * looking up each answer's block in the id map.
 */
package app.forms;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.subresource.FormBlockContent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.BlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBFormBlockMultiResponse;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListEmptySection;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import app.analytics.Screen;
import app.format.FontUtils;
import app.format.ImageUtils;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.ColorIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormResponseSummaryPage extends SubPage {
	private final long formResponseId;
	
	public FormResponseSummaryPage(MainViewController mainView, long formResponseId) {
		super(mainView);
		this.formResponseId = formResponseId;
	}

	private BlockRecyclerAdapter adapter;
	
	@Override
	protected int getLayoutID() { return LayoutIds.subpage_form_response_summary; }

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.FORM_RESPONSE_SUMMARY;
	}
	
	@Override
	protected Long getLogEventPageViewedExtraId() {
		return formResponseId;
	}
	
	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.form_title;
	}

	@Override
	protected void initComponents(View container) {
		RecyclerView recyclerView = (RecyclerView) container.findViewById(ResourceIds.form_response_summary_recycler_view);
		// The adapter is registered with each of the six parameter classes this page adds as rows.
		adapter = new BlockRecyclerAdapter(controller.getActivity(), UIBBaseRowItem.Params.class, UIBFormBlockMultiResponse.Params.class,
				UIBImageRowItem.Params.class, UIBListEmptySection.Params.class, UIBListSectionTitle.Params.class, UIBHorizontalSeparator.Params.class);
		adapter.setDividerDecoration(null);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void refreshUIImpl(Runnable initialDataLoadedDone) {
		controller.getServerRequests().getFormResponse(formResponseId, new ResponseCallback(this, initialDataLoadedDone));
	}

	/**
	 * Sections are cleared first, so a repeated refresh rebuilds the list instead of appending to
	 * it.
	 */
	final void showResponseSummary(Map blocks, FormResponse response) {
		
		adapter.clearSections();
		
		adapter.addSectionItem(new UIBListEmptySection.Params(controller.getActivity()));
		adapter.addSectionItem(new UIBHorizontalSeparator.Params(controller.getActivity()));
		
		adapter.addSectionItem(new UIBBaseRowItem.Params(controller.getActivity()).setTitleTextSizeSP(14.0f)
			.setTitleTextStyle(FontUtils.FontStyle.BOLD)
			.setDescriptionTextSizeSP(14.0f)
			.setTitle(Integer.valueOf(ResourceIds2.completed_on))
			.setDescription(RETimeFormatter.dateTimeToString(controller.getActivity(), RETimeFormatter.Timestamp.fromEpochSeconds(response.response_completed_epoch))));
		adapter.addSectionItem(new UIBHorizontalSeparator.Params(controller.getActivity()));
		
		Integer collectionMethodResId = null;
		// Only methods 1 and 2 have a label; any other value skips both the row and its separator.
		if (response.collection_method == 1) {
			collectionMethodResId = ResourceIds2.collection_method_type_1;
		} else if (response.collection_method == 2) {
			collectionMethodResId = ResourceIds2.collection_method_type_2;
		}
		if (collectionMethodResId != null) {
			adapter.addSectionItem(new UIBBaseRowItem.Params(controller.getActivity()).setTitleTextSizeSP(14.0f)
					.setTitleTextStyle(FontUtils.FontStyle.BOLD)
					.setDescriptionTextSizeSP(14.0f)
					.setTitle(Integer.valueOf(ResourceIds2.collection_method))
					.setDescription(collectionMethodResId)
					.setBackgroundColor(Color.WHITE));
			adapter.addSectionItem(new UIBHorizontalSeparator.Params(controller.getActivity()));
		}
		
		adapter.addSectionItem(new UIBListEmptySection.Params(controller.getActivity()));
		adapter.addSectionItem(new UIBHorizontalSeparator.Params(controller.getActivity()));
		
		// Block responses are shown in the order the response lists them, not in block order.
		for (FormBlockResponse blockResponse : response.form_block_response_list) {
			addBlockResponse(blocks, blockResponse);
		}
		// Notifies the adapter once, after all rows have been added.
		adapter.notifyDataSetChanged();
		
		setTitleComponentText(response.form_name);
		setWaitViewVisible(false);
	}

	/**
	 * Skips null responses, responses whose block id is not in the map, and type-0 blocks unless
	 * they are terminal. A kept block always gets a title from its plain text, but gets an answer
	 * row and separator only when buildResponseParams returns non-null.
	 */
	private void addBlockResponse(Map blocks, FormBlockResponse blockResponse) {
		if (blockResponse != null) {
			FormBlock block = (FormBlock) blocks.get(blockResponse.form_block_id);
			if (block != null) {
				if (block.is_terminal || block.block_type != 0) {
					adapter.addSectionItem(new UIBListSectionTitle.Params(controller.getActivity())
						.setTitleText(block.body_json.plain_text)
						.setBackgroundColor(Color.WHITE));
					
					AbstractUIBParams blockResponseParams = buildResponseParams(block, blockResponse);
					if (blockResponseParams != null) {
						adapter.addSectionItem(blockResponseParams);
						adapter.addSectionItem(new UIBHorizontalSeparator.Params(controller.getActivity()));
					}
				}
			}
		}
	}
	
	/**
	 * Keys are block ids; if two blocks share an id, the later one replaces the earlier.
	 */
	static Map indexBlocksById(List<FormBlock> blocks) {
		Map blocksById = new HashMap();
		for (FormBlock block : blocks) {
			blocksById.put(block.id, block);
		}
		return blocksById;
	}

	/**
	 * Collects the text of the block's content items whose ids appear in answerIdList and joins
	 * them with newlines. The result follows the block's content order, not the id list's order.
	 * For example, contents A(1), B(2), C(3) with ids [3, 1] give "A\nC". A null id list returns
	 * null.
	 */
	private String joinAnswerText(FormBlock block, List answerIdList) {
		if (answerIdList == null)
			return null;
		
		List answerList = new ArrayList();
		for (FormBlockContent fbc : block.form_block_content_list) {
			if (answerIdList.contains(fbc.id))
				answerList.add(fbc.text);
		}
		
		return CommonUtils.joinWithSeparator(answerList, "\n");
	}
	
	/**
	 * Block types 1 and 2 show chosen content texts, types 3, 4 and 6 show response_data as text,
	 * type 5 shows it as an image, and type 7 shows it as a date. Any other type returns null,
	 * which leaves the block with only its title.
	 */
	private AbstractUIBParams buildResponseParams(FormBlock block, FormBlockResponse blockResponse) {
		switch (block.block_type) {
		case 1:
		case 2: {
			String answerText = joinAnswerText(block, blockResponse.response_form_block_content_ids);
			// A blank or null joined text shows a "no answer" row in its own color instead of an
			// empty answer.
			if (CommonUtils.isBlank(answerText)) {
				return new UIBBaseRowItem.Params(controller.getActivity())
					.setTitleTextSizeSP(14.0f)
					.setTitleMaxLines(Integer.MAX_VALUE)
					.setTitleTextColor(UiUtils.getColor(controller.getActivity(), ColorIds.no_answer_text))
					.setTitle(Integer.valueOf(ResourceIds2.no_answer));
			} else {
				return new UIBFormBlockMultiResponse.Params(controller.getActivity()).setFormBlockResponseAnswerText(answerText);
			}
		}
		case 3:
		case 4:
		case 6: {
			return new UIBBaseRowItem.Params(controller.getActivity())
				.setTitleTextSizeSP(14.0f)
				.setTitleMaxLines(Integer.MAX_VALUE)
				.setTitle(blockResponse.response_data);
		}
		case 5: {
			// An empty image value produces no row and no separator.
			if (CommonUtils.isEmpty(blockResponse.response_data))
				return null;
			
			return new UIBImageRowItem.Params(controller.getActivity())
				.setHasImageOutline(false)
				.setImage(new ImageUtils.ImageResource(blockResponse.response_data))
				.setTargetImageDimensionDip(100)
				.setBackgroundColor(Color.WHITE);
		}
		case 7: {
			// response_data holds epoch seconds; text that does not parse produces no row.
			Long timestamp1000 = CommonUtils.parseLongOrNull(blockResponse.response_data);
			if (timestamp1000 == null)
				return null;
			
	        // Reads the year, month and day in UTC, so the calendar day is the one stored, not one
	        // shifted by the device's zone.
	        GregorianCalendar calendar = new GregorianCalendar();
	        calendar.clear();
	        calendar.setTimeZone(CommonUtils.getUtcTimeZone());
	        calendar.setTimeInMillis(timestamp1000*1000L);
	        
	        int year = calendar.get(Calendar.YEAR);
	        int month = calendar.get(Calendar.MONTH);
	        int day = calendar.get(Calendar.DAY_OF_MONTH);
	        
	        // Rebuilds that same day in the default zone at 12:00. For example, a value at 23:00
	        // UTC stays on its UTC day even in a zone two hours ahead.
	        calendar = new GregorianCalendar();
	        calendar.clear();
	        calendar.set(Calendar.YEAR, year);
	        calendar.set(Calendar.MONTH, month);
	        calendar.set(Calendar.DAY_OF_MONTH, day);
	        calendar.set(Calendar.HOUR_OF_DAY, 12);
	        
			String dateString = RETimeFormatter.calendarDayHeaderToString(controller.getActivity(), RETimeFormatter.Timestamp.fromCalendar(calendar));
			
			return new UIBBaseRowItem.Params(controller.getActivity())
					.setTitleTextSizeSP(14.0f)
					.setTitleMaxLines(Integer.MAX_VALUE)
					.setTitle(dateString);
		}
		}
		return null;
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		refreshUI();
	}
}
