/*
 * Checks both sides of the SDK's cross-process path. In the main process, calls through the binder
 * from WKDataMultiprocessService are stored as local events with the given timestamps and
 * durations. In a process named with a :sub suffix, events and page start and end go to a bound
 * IMultiprocessData service instead of local storage. A failed remote call or a lost connection
 * must leave RemoteAgent's one bind permit in place. forgetProcess runs before and after each
 * test, so the process type and the SDK singletons are worked out afresh.
 */
package com.zennora.data.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MultiProcessTest {

	@Before
	@After
	public void forgetProcess() throws Exception {
		// mainProcessState caches the process check. Setting it to -1 forces a new check, which
		// the sub-process test needs after changing the process list.
		Field f = DeviceInfo.class.getDeclaredField("mainProcessState");
		f.setAccessible(true);
		f.set(null, -1);
		Sdk.reset();
	}

	@Test
	public void mainProcessStoresWhatTheBinderBrings() throws Exception {
		Sdk.start();
		// asInterface wraps the binder returned by onBind(null), so calls reach the main-process
		// handler directly.
		IRemoteAgent agent = IRemoteAgent.Stub.asInterface(new WKDataMultiprocessService().onBind(null));
		HashMap<String, String> params = new HashMap<>();
		params.put("sub", "1");
		// pages is reserved, so the event is stored under c_pages; the last two arguments become
		// ts and the dur param.
		agent.event(true, "pages", params, 100, 7);
		agent.pageStart("Sub", 1, 200);
		agent.pageEnd("Sub", 1, 300, 50);
		Sdk.idle();
		// Each of the three stored events also carries sub=1.
		JSONObject event = Sdk.stored("c_pages").get(0);
		assertEquals("100 7 1", event.getLong("ts") + " " + event.getJSONObject("params").getString("dur") + " "
				+ event.getJSONObject("params").getString("sub"));
		JSONObject start = Sdk.stored("$auto_page_s").get(0);
		assertEquals("200 Sub 1", start.getLong("ts") + " " + start.getJSONObject("params").getString("page")
				+ " " + start.getJSONObject("params").getString("sub"));
		JSONObject end = Sdk.stored("$auto_page_e").get(0);
		assertEquals("300 50 1", end.getLong("ts") + " " + end.getJSONObject("params").getString("dur") + " "
				+ end.getJSONObject("params").getString("sub"));
	}

	@Test
	public void subProcessSendsThroughTheBinder() throws Exception {
		Context app = Sdk.app();
		// A process named package:sub with this pid makes the SDK run as a sub-process.
		ActivityManager.RunningAppProcessInfo sub = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName() + ":sub", Process.myPid(), null);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(sub));
		final List<String> calls = new CopyOnWriteArrayList<>();
		final long[] started = new long[1];
		// Records what reaches the bound service. The page-end entry reads true when the duration
		// is at least 5 ms and equals the time since the page start.
		IMultiprocessData.Stub service = new IMultiprocessData.Stub() {
			@Override
			public void recordRemote(String page, int pageHash, long time) {
				started[0] = time;
				calls.add("start " + page);
			}

			@Override
			public void recordRemote(String page, int pageHash, long time, long duration) {
				calls.add("end " + page + " " + (duration >= 5 && time - started[0] == duration));
			}

			@Override
			public void recordEvent(boolean reserved, String event, Map params, long time, long duration)
					throws RemoteException {
				// Throwing here lets the test check that a failed remote call does not use up the
				// bind permit.
				if (event.equals("fail")) {
					throw new RemoteException();
				}
				calls.add("event " + reserved + " " + event + " " + new TreeMapString(params) + " " + duration);
			}
		};
		// bindService for WKDataMultiprocessService now connects to the service above.
		shadowOf(Sdk.app()).setComponentNameAndServiceForBindService(
				new ComponentName(app, WKDataMultiprocessService.class), service);
		// As on a device, unbinding does not call onServiceDisconnected back.
		shadowOf(Sdk.app()).setUnbindServiceCallsOnServiceDisconnected(false);
		Sdk.start();
		Map<String, String> params = new HashMap<>();
		params.put("a", "1");
		WKData.onEvent("buy", params, 5);
		ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
		// The 5 ms wait makes the page's duration at least 5, which the page-end check needs.
		Thread.sleep(5);
		activity.pause();
		// Pausing the activity ends its page; the test waits until that call has arrived.
		awaitCall(calls, "end ");
		// The event arrives with reserved set to true and a sub=1 param added beside a=1.
		assertTrue(calls.toString(), calls.contains("event true buy {a=1, sub=1} 5"));
		assertTrue(calls.toString(), calls.contains("start " + Activity.class.getName()));
		assertTrue(calls.toString(), calls.contains("end " + Activity.class.getName() + " true"));
		// Nothing is stored locally in a sub-process.
		assertTrue(Sdk.stored("buy").isEmpty());
		RemoteAgent remote = MultiProcessAgent.remoteAgent;
		// connection is private, so it is read by reflection to simulate a lost service.
		Field connection = RemoteAgent.class.getDeclaredField("connection");
		connection.setAccessible(true);
		// A failed remote call and a lost service each leave the one permit as it was.
		WKData.onEvent("fail", params, 0);
		WKData.onEvent("after", params, 0);
		awaitCall(calls, "after");
		// After the failed call, one permit is available again.
		assertEquals(1, remote.bindSemaphore.availablePermits());
		ServiceConnection lost = (ServiceConnection) connection.get(remote);
		// A lost service clears remoteService and unbinds its connection, with the permit count
		// unchanged.
		lost.onServiceDisconnected(null);
		assertEquals(1, remote.bindSemaphore.availablePermits());
		assertNull(remote.remoteService);
		assertTrue(shadowOf(Sdk.app()).getUnboundServiceConnections().contains(lost));
		// A later event binds again and still gets through.
		WKData.onEvent("again", params, 0);
		awaitCall(calls, "again");
		assertEquals(1, remote.bindSemaphore.availablePermits());
	}

	/**
	 * Polls for up to about 3 s, idling the SDK threads and the main looper between checks. On
	 * timeout it returns quietly and leaves the caller's asserts to fail.
	 */
	private static void awaitCall(List<String> calls, String part) throws Exception {
		for (int i = 0; i < 300 && !calls.toString().contains(part); i++) {
			Sdk.idle();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * A TreeMap copy prints keys in sorted order, so the recorded string does not depend on
	 * HashMap order.
	 */
	private static final class TreeMapString extends java.util.TreeMap<Object, Object> {
		TreeMapString(Map<?, ?> map) {
			super(map);
		}
	}
}
