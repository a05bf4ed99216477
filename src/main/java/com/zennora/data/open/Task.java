package com.zennora.data.open;

/**
 * A unit of work for TaskRunner. Subclasses override either run() or perform().
 */
abstract class Task implements Runnable {

	public void perform() {
	}

	@Override
	public void run() {
		perform();
	}
}
