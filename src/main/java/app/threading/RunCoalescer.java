/*
 * Coalesces repeated requests for one piece of work. Only a submit made while idle returns true,
 * and that caller should run the work. Submits made during a run return false, set pending and
 * park their runnables. drain ends the run, runs the runnables queued for it, promotes the parked
 * ones to the next run, and returns true if another run was requested.
 */
package app.threading;

import java.util.ArrayList;
import java.util.List;

public class RunCoalescer {
	private volatile boolean running = false;
	private boolean pending = false;
	private final List queue = new ArrayList();
	private final List waiting = new ArrayList();
	
	public boolean isRunning() {
		return running;
	}
	
	public synchronized boolean drain() {
		running = false;
		boolean rerun = pending;
		pending = false;
		
		List q = new ArrayList(queue);
		queue.clear();
		queue.addAll(waiting);
		waiting.clear();
		// These runnables run while the object's lock is held; a runnable that calls submit
		// re-enters the reentrant lock without blocking.
		for (int iv = 0; iv < q.size(); iv++) {
			Runnable r = (Runnable) q.get(iv);
			r.run();
		}
		
		return rerun;
	}
	
	public synchronized boolean tryAcquire() {
		return submit(null);
	}
	
	/**
	 * For example, submit(A) returns true, and submit(B) during that run returns false. drain()
	 * then runs A, moves B into the queue for the next run, and returns true.
	 */
	public synchronized boolean submit(final Runnable runnable) {
		if (running) {
			pending = true;
			if (runnable != null) {
				waiting.add(runnable);
			}
			return false;
		}
		
		running = true;
		if (runnable != null) {
			queue.add(0, runnable);
		}
		
		return true;
	}
}
