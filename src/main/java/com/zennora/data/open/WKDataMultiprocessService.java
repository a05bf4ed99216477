/*
 * Bound service that lets other processes feed page and event records into this process's
 * EventManager. The binder returned by onBind extends IMultiprocessData.Stub. Each incoming call
 * only wraps its arguments in a task and hands it to TaskRunner, so binder threads return without
 * waiting for the manager. Tasks pass the remote timestamps and durations unchanged. Page records
 * go to onPageStart and onPageEnd with a true flag, while local WKData page calls use trackPage
 * and trackPageEnd instead.
 */
package com.zennora.data.open;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;

public class WKDataMultiprocessService extends Service {
	/**
	 * Created with the service, so onBind returns the same binder to every client.
	 */
	private final IBinder binder = new RecordingBinder(this);

	public WKDataMultiprocessService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	static class RecordingBinder extends IMultiprocessData.Stub {
		final WKDataMultiprocessService service;

		RecordingBinder(final WKDataMultiprocessService service) {
			super();
			this.service = service;
		}

		@Override
		public void recordRemote(final String pageName, final int pageHash, final long timestamp) {
			// The three-argument overload records a page start; the four-argument one, with a
			// duration, records a page end.
			TaskRunner.execute(new PageStartTask(this, pageName, pageHash, timestamp));
		}

		@Override
		public void recordRemote(final String pageName, final int pageHash, final long timestamp, final long duration) {
			TaskRunner.execute(new PageEndTask(this, pageName, pageHash, timestamp, duration));
		}

		@Override
		public void recordEvent(final boolean isUserEvent, final String event, final Map params, final long timestamp, final long duration) {
			TaskRunner.execute(new EventTask(this, isUserEvent, event, params, timestamp, duration));
		}

		/**
		 * Queues a page start received over the binder, keeping the sender's timestamp.
		 */
		static class PageStartTask extends Task {
			final RecordingBinder binder;
			final String pageName;
			final int pageHash;
			final long timestamp;
			PageStartTask(final RecordingBinder binder, final String pageName, final int pageHash, final long timestamp) {
				super();
				this.binder = binder;
				this.pageName = pageName;
				this.pageHash = pageHash;
				this.timestamp = timestamp;
			}

			@Override
			public void perform() {
				// The remote page hash and the trailing true go to onPageStart along with the
				// sender's timestamp.
				WKData.getEventManager().onPageStart(this.pageName, this.pageHash, this.timestamp, true);
			}
		}

		/**
		 * Queues a page end received over the binder, keeping the sender's timestamp and duration.
		 */
		static class PageEndTask extends Task {
			final RecordingBinder binder;
			final String pageName;
			final int pageHash;
			final long timestamp;
			final long duration;
			PageEndTask(final RecordingBinder binder, final String pageName, final int pageHash, final long timestamp, final long duration) {
				super();
				this.binder = binder;
				this.pageName = pageName;
				this.pageHash = pageHash;
				this.timestamp = timestamp;
				this.duration = duration;
			}

			@Override
			public void perform() {
				// Same as the start task but with the remote duration, passed to onPageEnd.
				WKData.getEventManager().onPageEnd(this.pageName, this.pageHash, this.timestamp, this.duration, true);
			}
		}

		/**
		 * Passes an event from another process to the same onEvent used by local calls. The sender's
		 * timestamp is kept.
		 */
		static class EventTask extends Task {
			final RecordingBinder binder;
			final boolean isUserEvent;
			final String eventName;
			final Map properties;
			final long timestamp;
			final long duration;
			EventTask(final RecordingBinder binder, final boolean isUserEvent, final String eventName, final Map properties, final long timestamp, final long duration) {
				super();
				this.binder = binder;
				this.isUserEvent = isUserEvent;
				this.eventName = eventName;
				this.properties = properties;
				this.timestamp = timestamp;
				this.duration = duration;
			}

			@Override
			public void perform() {
				WKData.getEventManager().onEvent(this.isUserEvent, this.eventName, this.properties, this.timestamp, this.duration);
			}
		}
	}
}
