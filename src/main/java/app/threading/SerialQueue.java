/*
 * Runs posted tasks one at a time on a single dedicated worker thread started in the constructor.
 * Each task is stored with an optional cancel callback. Once stopping is set, queued tasks get
 * their cancel callback instead of running, and new posts run their cancel callback on a new
 * short-lived thread. stop() sets that flag through the background queue and then uses flush() to
 * wait until the worker has reached it, and runAndWait and flush block the caller until their
 * posted task or its cancel callback has run.
 */
package app.threading;

import java.util.ArrayList;
import java.util.List;

import tuple.Pair;

public final class SerialQueue {
	private final String name;
	private final Object lock = new Object();
	private final List queue = new ArrayList();
	private final List backgroundQueue = new ArrayList();
	private boolean stopping = false;
	private final Thread worker;
	
	public SerialQueue(final String name) {
		this.name = name;
		this.worker = new Thread(name) {
			@Override
			public void run() {
				while (processNext()) {
				}
			}
		};
		this.worker.start();
	}
	
	/**
	 * Blocks until either queue has a task, then runs that task outside the lock so posting
	 * threads are not held up.
	 */
	private boolean processNext() {
		Pair task;
		synchronized (lock) {
			while (queue.isEmpty() && backgroundQueue.isEmpty()) {
				try {
					lock.wait();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
			
			// Tasks from backgroundQueue are taken before those from queue
			task = backgroundQueue.isEmpty() ? (Pair) queue.remove(0) : (Pair) backgroundQueue.remove(0);
		}
		
		try {
			// stopping is written by a task running on this thread, so later iterations see it
			// directly; queued work is then cancelled rather than run.
			if (stopping) {
				Runnable onCancel = (Runnable) task.getSecond();
				if (onCancel != null) {
					onCancel.run();
				}
			} else {
				Runnable task2 = (Runnable) task.getFirst();
				if (task2 != null) {
					task2.run();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		synchronized (lock) {
			// Returns false only when stopping is set and both queues are empty, which ends the
			// worker loop.
			return !stopping || !queue.isEmpty() || !backgroundQueue.isEmpty();
		}
	}
	
	/**
	 * The cancel callback runs on a new thread of its own, because the posting caller holds the
	 * queue lock at this point.
	 */
	private void runCancelTask(final Runnable cancel) {
		if (cancel == null) {
			return;
		}
		
		Thread fakeThread = new Thread(name + " createdForCancelThread") {
			@Override
			public void run() {
				cancel.run();
			}
		};
		
		fakeThread.start();
		return;
	}
	
	public final boolean isWorkerThread() {
		return Thread.currentThread().equals(worker);
	}
	
	public final void stop() {
		// Routed through the background queue so that the flag is set on the worker thread, ahead
		// of tasks already waiting in the normal queue.
		postBackground(new Runnable() {
			@Override
			public void run() {
				stopping = true;
			}
		});
		flush();
	}
	
	public final void runNowOrQueue(final Runnable r) {
		if (r == null) {
			return;
		}
		
		if (isWorkerThread()) {
			r.run();
		} else {
			post(r);
		}
	}
	
	public final void postBackground(final Runnable r) {
		postBackgroundWithCancel(r, null);
	}
	
	public final void postBackgroundWithCancel(final Runnable r, final Runnable onCancel) {
		synchronized (lock) {
			if (stopping) {
				runCancelTask(onCancel);
			} else {
				backgroundQueue.add(new Pair(r, onCancel));
				lock.notifyAll();
			}
		}
	}
	
	public final void post(final Runnable r) {
		postWithCancel(r, null);
	}
	
	public final void postWithCancel(final Runnable r, final Runnable onCancel) {
		synchronized (lock) {
			if (stopping) {
				runCancelTask(onCancel);
			} else {
				queue.add(new Pair(r, onCancel));
				lock.notifyAll();
			}
		}
	}
	
	public final void runAndWait(final Runnable r) {
		final Object monitor = new Object();
		// The monitor is held from before posting until wait() releases it, so the notify from the
		// task or its cancel callback cannot arrive before the caller starts waiting.
		synchronized (monitor) {
			postWithCancel(new Runnable() {
				@Override
				public void run() {
					try {
						r.run();
					} finally {
						synchronized (monitor) {
							monitor.notifyAll();
						}
						
					}
				}
			}, new Runnable() {
				@Override
				public void run() {
					synchronized (monitor) {
						monitor.notifyAll();
					}
				}
			});

			try {
				// On interrupt the method returns without waiting any further for the task.
				monitor.wait();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
				return;
			}
		}
	}
	
	public final void flush() {
		final Object monitor = new Object();
		synchronized (monitor) {
			Runnable callback = new Runnable() {
				@Override
				public void run() {
					synchronized (monitor) {
						monitor.notifyAll();
					}
				}
			};
			// The same callback serves as both task and cancel callback, so flush returns whether
			// the worker runs it normally or cancels it after stopping.
			postWithCancel(callback, callback);
			
			try {
				monitor.wait();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
				return;
			}
		}
	}
}
