package com.zennora.data.open;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One daemon worker that runs tasks in the order they were handed in. A failing task is logged
 * and the worker goes on.
 */
class TaskRunner {

	static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "WKData-task");
		t.setDaemon(true);
		return t;
	});

	static void execute(final Runnable task) {
		executor.execute(() -> {
			try {
				task.run();
			} catch (Throwable e) {
				Logger.error(e);
			}
		});
	}
}
