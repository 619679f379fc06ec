/*
 * Runs on the UI thread and passes the indexed blocks and the stored response to the page's
 * showResponseSummary.
 */
package app.forms;

import java.util.Map;

class ShowSummaryRunnable implements Runnable {
	final BlocksCallback blocksCallback;
	final Map blocks;

	ShowSummaryRunnable(BlocksCallback blocksCallback, Map blocks) {
		this.blocksCallback = blocksCallback;
		this.blocks = blocks;
	}

	@Override
	public void run() {
		blocksCallback.responseCallback.page.showResponseSummary(blocks, blocksCallback.response);
	}
}
