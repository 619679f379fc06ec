/*
 * Shows a YouTube video row of a rich-text (RRT) document by handing the row's video id, alignment
 * and dip paddings to a nested YouTube player view. Rows without YouTube content are ignored.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowYoutubeVideoContent;

import app.resources2.DisplayUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

/**
 *	UI block for the "Youtube Video" RRT row.
 *	It inflates the view and sets its params from the params received.
 *
 *	It passes the row's videoId to a UIBVYoutubePlayer.
 */
public class UIBRRTRowYoutubeVideo extends AbstractUIB<UIBRRTRowYoutubeVideo.Params> {
	
	private UIBVYoutubePlayer videoPlayerUIBV;
	
	public UIBRRTRowYoutubeVideo(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.uib_rrt_row_youtube_video;
	}
	
	@Override
	protected void initView(View inflatedView) {
		videoPlayerUIBV = inflatedView.findViewById(ResourceIds.uib_rrt_row_youtube_video_player);
	}
	
	@Override
	protected void applyParams(@NonNull Params _params) {
		super.applyParams(_params);
		
		RRTRow rrtRow = _params.videoRRTRow;
		
		RRTRowYoutubeVideoContent rrtRowYoutubeVideoContent = null;
		
		// Only YouTube content updates the player. For any other row, or for null, the player
		// keeps the params from the previous apply.
		if (rrtRow != null && rrtRow.content instanceof RRTRowYoutubeVideoContent) {
			rrtRowYoutubeVideoContent = (RRTRowYoutubeVideoContent) rrtRow.content;
			
			videoPlayerUIBV.setParams(new UIBYoutubePlayer.Params(context)
				.setVideoId(rrtRowYoutubeVideoContent.video_id)
				.setVideoAlignment(DisplayUtils.getRowGravity(rrtRow))
				.setPaddingTopDip(rrtRow.padding_top)
				.setPaddingLeftDip(rrtRow.padding_left)
				.setPaddingBottomDip(rrtRow.padding_bottom)
				.setPaddingRightDip(rrtRow.padding_right));
		}
	}
	
	public static class Params extends AbstractUIBParams<UIBRRTRowYoutubeVideo> {
		@Nullable
		private RRTRow videoRRTRow;
		
		/**
		 * The annotation marks the constructor as needing API level 17 or higher, so callers must
		 * check the platform version.
		 */
		@RequiresApi(api = 17)
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setVideoRRTRow(RRTRow videoRRTRow) {
			this.videoRRTRow = videoRRTRow;
			return this;
		}
	}
}
