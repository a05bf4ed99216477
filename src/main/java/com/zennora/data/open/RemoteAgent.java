/*
 * Binds to WKDataMultiprocessService and relays page and event calls to it through IRemoteAgent.
 * Each call is queued on a single-thread executor and run by bindAndInvoke under a one-permit
 * semaphore. If the service is already connected the call runs at once; otherwise a bind starts
 * and the call runs in onServiceConnected. The permit stays held across the asynchronous bind, so
 * later calls wait rather than start a second bind. init stores the context, registers the page
 * listener and dispatches an empty call to bind early.
 */
package com.zennora.data.open;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

class RemoteAgent {
	static interface RemoteCall {
		void invoke(IRemoteAgent service) throws RemoteException;
	}

	Context context;
	IRemoteAgent remoteService = null;
	/**
	 * One fair permit, released on every exit path of bindAndInvoke or by onServiceConnected once
	 * binding completes.
	 */
	final Semaphore bindSemaphore = new Semaphore(1, true);
	private ServiceConnection connection;
	/**
	 * A single thread keeps remote calls in the order they were submitted.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private TriggerManager triggerManager;

	private void dispatch(final RemoteCall call) {
		executor.execute(new Task() {
			@Override
			public void run() {
				RemoteAgent.this.bindAndInvoke(call);
			}
		});
	}

	private void bindAndInvoke(final RemoteCall call) {
		try {
			bindSemaphore.acquire();

			// Before init the context is null, so calls are dropped.
			if (context == null) {
				bindSemaphore.release();
				return;
			}

			if (remoteService != null) {
				if (call != null) {
					Logger.debug("RemoteAgent invoke");
					call.invoke(remoteService);
				}
				bindSemaphore.release();
				return;
			}

			// The callbacks capture the call from the dispatch that started binding; that call is
			// invoked once the connection completes.
			connection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					try {
						Logger.debug("RemoteAgent connection success");

						remoteService = IRemoteAgent.Stub.asInterface(service);
						if (call != null) {
							Logger.debug("RemoteAgent invoke");
							call.invoke(remoteService);
						}
					} catch (Throwable e) {
					} finally {
						// Released even if the call throws, so the next queued call can proceed.
						bindSemaphore.release();
					}
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					try {
						Logger.debug("RemoteAgent disconnect");
						// Clearing the reference makes the next dispatch bind again; the captured
						// call receives null, which every RemoteCall here ignores.
						remoteService = null;
						if (call != null) {
							call.invoke(null);
						}
						context.unbindService(this);
					} catch (Throwable e) {
					}
				}
			};

			Intent intent = new Intent(context, WKDataMultiprocessService.class);
			boolean bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
			// A failed bind produces no callback, so the permit must be freed here or every later
			// call would block.
			if (!bound) {
				bindSemaphore.release();
			}
		} catch (Throwable e) {
			bindSemaphore.release();
		}
	}

	synchronized void init(Application application) {
		RequestParams.getInstance().setContext(application);
		LifecycleRegistry.register(application);

		EventListener eventListener = new RemoteListener();
		LifecycleRegistry.getInstance().addListener(eventListener);

		Logger.debug("initWithContext context = %s", application);
		context = application;
		triggerManager = TriggerManager.getInstance();
		// An empty call only establishes the binding.
		dispatch(null);

		if (SdkConfig.activityStateEnabled) {
			ActivityStateSource activityStateSource = ActivityStateSource.getInstance();
			activityStateSource.init(application);
			triggerManager.register(activityStateSource, "PROCESS_START",
							"MAX_DELAY", "USER_PRESENT",
							"NETWORK_CONNECT", "SCREEN_ON",
							"SCREEN_OFF", "APP_BACKGROUND");
		}

		// 开始事件捕捉
		triggerManager.init(application);
	}

	private void remotePageStart(final String page, final int pageHash, final long time) {
		if (TextUtils.isEmpty(page)) {
			return;
		}
		dispatch(new RemoteCall() {

			@Override
			public void invoke(IRemoteAgent service) throws RemoteException {
				if (service != null) {
					service.pageStart(page, pageHash, time);
				}
			}
		});
	}

	private void remotePageEnd(final String page, final int pageHash, final long start, final long end
					) {
		if (TextUtils.isEmpty(page)) {
			return;
		}
		dispatch(new RemoteCall() {

			@Override
			public void invoke(IRemoteAgent service) throws RemoteException {
				if (service != null) {
					service.pageEnd(page, pageHash, start, end);
				}
			}
		});
	}

	/**
	 * Sends the event only when a service is connected; with a null service it is skipped.
	 */
	public void remoteEvent(final boolean reserved, final String eventId,
					final HashMap<String, String> data, final long time, final long duration) {
		dispatch(new RemoteCall() {
			@Override
			public void invoke(IRemoteAgent service) throws RemoteException {
				if (service != null) {
					service.event(reserved, eventId, data, time, duration);
				}
			}
		});
	}

	class RemoteListener implements EventListener {

		private RemoteListener() {
		}

		@Override
		public void onPageStart(String pageName, int pageHash, long time) {
			remotePageStart(pageName, pageHash, time);
		}

		@Override
		public void onPageEnd(String pageName, int pageHash, long startTime, long endTime, long time) {
			remotePageEnd(pageName, pageHash, endTime, time);
		}

		@Override
		public void onUserActive(long time, boolean active) {
		}

		@Override
		public void onSessionTimeout(long start, long end, long timeout) {
		}

		@Override
		public void onPageEvent(String pageName, int pageHash) {
		}

		@Override
		public void onTimeSlot(long paramLong1, long paramLong2, long paramLong3) {
		}

	}
}
