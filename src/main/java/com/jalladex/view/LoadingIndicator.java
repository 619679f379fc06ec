package com.jalladex.view;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import app.resources2.ResourceIds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The loading indicator is a view indicating that some requests are still loading.
 *
 * Each pending request is registered with its progress; the progress bar shows the average progress
 * and the view is hidden when no request remains.
 */
public class LoadingIndicator {

    private final Activity activity;

    private View progressView;
    private ProgressBar progressBar;

    //Progress of the pending requests, by request id
    private final Map pendingRequests = Collections.synchronizedMap(new HashMap());


    public LoadingIndicator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Refresh the view when removing or adding request
     */
    private void refreshProgress() {
        int sumProgress = 0;
        int count;

        // The map is locked by hand because a synchronized map does not lock its iterators. The
        // count and the sum come from the same snapshot.
        synchronized (pendingRequests) {
            count = this.pendingRequests.size();
            Iterator iter = this.pendingRequests.values().iterator();

            while (iter.hasNext())
                sumProgress += (Integer) iter.next();
        }

        final int count2 = count;
        final int sumProgress2 = sumProgress;
        // Only the snapshot values are passed to the UI thread, and the lock is not held while
        // posting.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                updateProgress(count2, sumProgress2);
            }
        });
    }

    private void updateProgress(int threadsWaiting, int sumProgressBars) {
        // Updates that arrive before findViews has run are dropped.
        if ((progressView != null) && (progressBar != null)) {
            //If no request remains, hide the view
            if (threadsWaiting == 0) {
                if (progressView.getVisibility() != View.GONE) {
                    progressView.setVisibility(View.GONE);
                }
            } else { //Otherwise update it
                if (progressView.getVisibility() != View.VISIBLE)
                    progressView.setVisibility(View.VISIBLE);
                // Integer average. For example, requests at 10 and 15 give 25 / 2 = 12.
                int progressBarValue = sumProgressBars / threadsWaiting;
                progressBar.setProgress(progressBarValue);
            }
        }
    }

    /**
     * Method is called when a web request is finished.
     *
     * @param requestId The id of the web request
     */
    public void removeRequest(int requestId) {
        // Removing an unknown id changes nothing, but the view is still refreshed.
        this.pendingRequests.remove(Integer.valueOf(requestId));
        refreshProgress();
    }

    /**
     * Finds the indicator views in the activity.
     */
    void findViews() {
        this.progressView = this.activity.findViewById(ResourceIds.loadingView);
        this.progressBar = ((ProgressBar) this.activity.findViewById(ResourceIds.loadingProgressBar));
    }


    /**
     * Method called when a new web call is triggered
     *
     * @param requestId The id of the web request
     * @param progress  The current progression
     */
    public void addRequest(int requestId, int progress) {
        // Adding an existing id replaces its progress instead of adding a second entry.
        this.pendingRequests.put(requestId, progress);
        refreshProgress();
    }
}
