/*
 * Fixed-size pool with an unbounded queue: at most numThreads tasks run at once, the rest wait in
 * order, and numThreads must be at least 1.
 */
package com.core.async;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor {

	private final ThreadPoolExecutor pool;

	public AsyncExecutor(int numThreads) {
		pool = new ThreadPoolExecutor(numThreads, numThreads, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	public void execute(final Runnable command) {
		pool.execute(command);
	}

	public boolean remove(final Runnable command) {

		// Only a task still waiting in the queue is removed; a running or finished one gives
		// false.
		return pool.remove(command);
	}
}
