package app.requestmanager;

import android.util.Log;

import com.bumptech.glide.util.Util;

import com.bumptech.glide.request.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class RequestTracker {
  private static final String TAG = "RequestTracker";
  // Tracked requests, held by weak references only.
  private final Set requests = Collections.newSetFromMap(new WeakHashMap<Request, Boolean>());
  // Requests queued to be run again. This list holds hard references to them so that they are
  // not garbage collected before they start running or while they are paused.
  private final List<Request> pendingRequests = new ArrayList<Request>();

  /**
   * Set by both pause methods and by nothing else; only resumeRequests clears it.
   */
  private boolean isPaused;

  /**
   * Stops tracking the given request, clearing it if it was tracked.
   */
  public boolean removeRequest(Request request) {
    if (request == null) {
      // A null request counts as removed.
      return true;
    }
    // Removal from pendingRequests is on the left of ||, so it always runs, even when the set
    // already held the request.
    boolean isOwnedByUs = requests.remove(request);
    // Avoid short circuiting.
    isOwnedByUs = pendingRequests.remove(request) || isOwnedByUs;
    if (isOwnedByUs) {
      // Only requests tracked here are cleared.
      request.clear();
    }
    return isOwnedByUs;
  }

  /**
   * Clears and stops tracking all requests.
   */
  public void clearRequests() {
    for (Request request : (List<Request>) Util.getSnapshot(requests)) {
      removeRequest(request);
    }
    // Drops the hard references held for queued requests.
    pendingRequests.clear();
  }

  /**
   * Pauses, clearing running and complete requests and queueing them to be run again.
   */
  public void pauseAndClearRequests() {
    isPaused = true;
    for (Request request : (List<Request>) Util.getSnapshot(requests)) {
      // Unlike pauseRequests, complete requests are cleared too, so resume begins them again.
      if (request.isRunning() || request.isComplete()) {
        request.clear();
        pendingRequests.add(request);
      }
    }
  }

  /**
   * Pauses running requests and queues them to be run again.
   */
  public void pauseRequests() {
    isPaused = true;
    for (Request request : (List<Request>) Util.getSnapshot(requests)) {
      if (request.isRunning()) {
        request.pause();
        pendingRequests.add(request);
      }
    }
  }

  /**
   * Restarts failed requests and cancels and restarts in progress requests.
   */
  public void restartRequests() {
    for (Request request : (List<Request>) Util.getSnapshot(requests)) {
      // Complete or already cleared requests are left as they are.
      if (!request.isComplete() && !request.isCleared()) {
        request.clear();
        if (!isPaused) {
          request.begin();
        } else {
          // Queued until the requests are resumed.
          pendingRequests.add(request);
        }
      }
    }
  }

  /**
   * Restarts all failed and paused requests.
   */
  public void resumeRequests() {
    isPaused = false;
    for (Request request : (List<Request>) Util.getSnapshot(requests)) {
      // Queued requests are also in the weak set, so they are begun here; emptying the queue
      // afterwards drops only the extra hard references.
      if (!request.isComplete() && !request.isRunning()) {
        request.begin();
      }
    }
    pendingRequests.clear();
  }

  /**
   * Starts tracking the given request and begins it unless paused.
   */
  public void runRequest(Request request) {
    requests.add(request);
    if (!isPaused) {
      request.begin();
    } else {
      // While paused, the request is cleared and held by the queue until resumeRequests.
      request.clear();
      if (Log.isLoggable(TAG, Log.VERBOSE)) {
        Log.v(TAG, "Paused, delaying request");
      }
      pendingRequests.add(request);
    }
  }

  @Override
  public String toString() {
    return super.toString() + "{numRequests=" + requests.size() + ", isPaused=" + isPaused + "}";
  }
}
