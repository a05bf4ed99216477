/*
 * Listeners implement only the callbacks they need. LifecycleRegistry calls onPageStart and
 * onPageEnd, passing the activity's class name, its identity hash and wall-clock milliseconds.
 */
package com.zennora.data.open;

/**
 * Page, session and range callbacks. Every method is a no-op unless overridden.
 */
interface EventListener {
	default void onPageStart(String pageName, int pageHash, long time) {
	}

	/**
	 * LifecycleRegistry computes duration as end minus start; for example, start 1,000 and end
	 * 4,500 give 3,500.
	 */
	default void onPageEnd(String pageName, int pageHash, long start, long end, long duration) {
	}

	default void onUserActive(long time, boolean active) {
	}

	default void onSessionTimeout(long start, long end, long timeout) {
	}

	default void onPageEvent(String pageName, int pageHash) {
	}

	default void onTimeSlot(long time, long k4, long k1) {
	}

	default void onForeground(long timestamp, boolean isForeground) {
	}

	default void onRange(long expectedStartTs, long serviceStartTs, long serviceEndTs) {
	}

	default void onRangeClosed(long expectedStartTs, long serviceStartTs, long serviceEndTs) {
	}

	default void onEvent(String eventName, int count, long deviceTime) {
	}

	default void onEventDetail(String eventName, int count, long endTime, long duration, long deviceTime) {
	}

	default void onEventType(String eventName, int type) {
	}
}
