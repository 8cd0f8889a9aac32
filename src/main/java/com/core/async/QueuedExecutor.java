/*
 * Worker thread that passes queued items one by one to onNext. When the queue is empty it asks
 * onDone whether to stop, and otherwise sleeps until enqueue or finish wakes it. Exceptions and
 * Errors are printed and the loop goes on. At the end the queue is set to null, so enqueue,
 * remove, clear and size must not be called after that.
 */
package com.core.async;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class QueuedExecutor<T> extends Thread {

	private final Object lock = new Object();

	LinkedBlockingQueue<T> queue;
	volatile boolean running;

	public QueuedExecutor() {
		queue = new LinkedBlockingQueue<T>();
	}

	public final boolean enqueue(T t) {
		boolean ok = false;
		if (queue.offer(t)) {
			synchronized (lock) {
				lock.notify();
			}
			ok = true;
		}
		return ok;
	}

	public final boolean remove(T t) {
		return queue.remove(t);
	}

	public final void clear() {
		queue.clear();
	}

	public final int size() {
		return queue.size();
	}

	/**
	 * The item in progress finishes first; items still queued are dropped when run clears the
	 * queue.
	 */
	public final void finish() {
		running = false;
		synchronized (lock) {
			lock.notify();
		}
	}

	public abstract void onNext(T t);

	public abstract boolean onDone();

	@Override
	public synchronized void start() {
		// Set before the thread starts so the run loop does not exit at once.
		running = true;
		super.start();
	}

	@Override
	public void run() {
		while (running) {
			try {
				T t = queue.poll();
				if (t != null) {
					onNext(t);
				} else {
					if (onDone()) {
						break;
					}
					// Checked under the lock, so an enqueue or finish after the empty poll is not missed.
					synchronized (lock) {
						if (running && queue.isEmpty()) {
							lock.wait();
						}
					}
				}
			} catch (Exception error) {
				error.printStackTrace();
			} catch (Error error) {
				error.printStackTrace();
			}
		}
		queue.clear();
		queue = null;
	}
}
