/*
 * Exercises the SDK's small helpers under Robolectric: screen and process facts, reserved key
 * prefixes, query strings and the external id file. It also covers signal lists, file and gzip
 * utilities, chunked logcat output, the pending event queue, the timestamp store and two protobuf
 * messages.
 */
package com.zennora.data.open;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	@Config(qualifiers = "w1080dp-h2340dp-mdpi")
	public void deviceInfo() throws Exception {
		// screenResolution is cached in a static field; clearing it makes the next call read this
		// test's screen.
		Field f = DeviceInfo.class.getDeclaredField("screenResolution");
		f.setAccessible(true);
		f.set(null, null);
		Context ctx = Sdk.app();
		assertTrue(DeviceInfo.isMainProcess(ctx));
		assertTrue(DeviceInfo.hasMultiprocessService(ctx));
		// Height comes first in the reported resolution.
		assertEquals("2340*1080", DeviceInfo.getScreenResolution(ctx));
		// pages and $x gain the c_ prefix, while buy comes back unchanged.
		assertEquals("c_pages c_$x buy", DeviceInfo.prefixReservedKey("pages") + " "
				+ DeviceInfo.prefixReservedKey("$x") + " " + DeviceInfo.prefixReservedKey("buy"));
		Map<String, String> params = new LinkedHashMap<>();
		params.put("a b", "c&d");
		params.put("e", null);
		// Keys and values are form-encoded, with a space as + and & as %26. A null value becomes
		// empty, and the LinkedHashMap keeps the order.
		assertEquals("a+b=c%26d&e=", DeviceInfo.toQueryString(params));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String wkcid = new File(Environment.getExternalStorageDirectory(), ".wkcid").getPath();
		// With no .wkcid file the first element is null. The second is a code that changes with
		// the file's state, as the next lines show.
		assertEquals(Pair.create(null, "3"), DeviceInfo.getWkcidPair(ctx));
		FileUtil.overwriteFile(wkcid, " 0aff\n");
		// The hex line is accepted despite a leading space and a trailing newline.
		assertEquals(Pair.create("Cv8=", "7"), DeviceInfo.getWkcidPair(ctx));
		FileUtil.overwriteFile(wkcid, "0g");
		// A line with a non-hex character gives yet another code.
		assertEquals("15", DeviceInfo.getWkcidPair(ctx).second);
	}

	@Test
	public void signalsFilesAndGzip() throws Exception {
		Context ctx = Sdk.app();
		Settings.System.putInt(ctx.getContentResolver(), "airplane_mode_on", 1);
		// Airplane mode on and no active network fix the collected signals to known values.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("9", DeviceEnvironment.collectBasicSignals(ctx).encode());
		long safe = Long.parseLong(DeviceEnvironment.collectSignals(ctx, true).encode());
		SignalList list = DeviceEnvironment.collectSignals(ctx, false);
		// Repeated calls with false return the same cached list.
		assertSame(list, DeviceEnvironment.collectSignals(ctx, false));
		assertEquals(128, safe - Long.parseLong(list.encode()));

		String path = new File(ctx.getFilesDir(), "d/e/f.txt").getPath();
		assertNull(FileUtil.readFile(path));
		// writeFile creates the missing d/e folders and reports success.
		assertTrue(FileUtil.writeFile(path, "one\ntwo", false));
		// Overwriting with an empty string returns false and, as the read below shows, leaves the
		// file as it was.
		assertFalse(FileUtil.overwriteFile(path, ""));
		assertTrue(FileUtil.writeFile(path, "!", true));
		assertEquals("one\ntwo!", FileUtil.readFile(path));
		assertEquals(new File(ctx.getFilesDir(), "d/e").getPath(), FileUtil.getParentPath(path));

		byte[] data = "hello hello hello".getBytes("UTF-8");
		assertArrayEquals(data, GzipUtil.decompress(GzipUtil.compress(data)));
		// Input that is not gzip data decompresses to null instead of throwing.
		assertNull(GzipUtil.decompress(data));
	}

	@Test
	public void logcatTreeEventQueueAndTimestamps() throws Exception {
		ShadowLog.clear();
		LogcatTree tree = new LogcatTree("T");
		char[] line = new char[9000];
		Arrays.fill(line, 'a');
		// The DEBUG message is not written; no logged entry has its length.
		tree.log(Log.DEBUG, "T", "dropped", null);
		tree.log(Log.WARN, "T", "x\n" + new String(line), null);
		List<Integer> sizes = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("T")) {
			sizes.add(item.msg.length());
		}
		// The WARN text splits at the newline into "x", then the 9000 character line is cut into
		// pieces of 4000, 4000 and 1000.
		assertEquals(Arrays.asList(1, 4000, 4000, 1000), sizes);
		assertEquals("T", tree.getTag());
		// Without a tag, the tree logs under WKData.
		assertEquals("WKData", new LogcatTree().getTag());

		final List<String> seen = new ArrayList<>();
		EventQueue queue = new EventQueue();
		// Events reach the queue before any listener exists and are held there.
		queue.onEvent("a", 1, 2);
		queue.onForeground(3, true);
		queue.onEventType("b", 4);
		EventListener listener = new EventListener() {
			@Override
			public void onEvent(String eventName, int count, long deviceTime) {
				seen.add(eventName + count + deviceTime);
			}

			@Override
			public void onForeground(long timestamp, boolean isForeground) {
				seen.add("fg" + timestamp + isForeground);
			}

			@Override
			public void onEventType(String eventName, int type) {
				seen.add(eventName + type);
			}
		};
		queue.dispatchPending(listener);
		// The second dispatch finds nothing left, so each event is seen once, in arrival order.
		queue.dispatchPending(listener);
		assertEquals(Arrays.asList("a12", "fg3true", "b4"), seen);

		TimestampStore store = TimestampStore.getInstance(Sdk.app());
		// Clearing sets both records back to -1.
		store.clearAll();
		assertEquals(Pair.create(-1L, -1L), store.getRecords());
		store.saveRecords(1, 2);
		// Records alone do not make the timestamps valid; offsets are needed too.
		assertFalse(store.hasValidTimestamps());
		store.saveOffsetsAsync(3, 4);
		// The offsets are written on another thread; polling for up to about a second waits for
		// them.
		for (int i = 0; i < 100 && store.getOffsets().first == -1; i++) {
			Thread.sleep(10);
		}
		assertEquals(Pair.create(3L, 4L), store.getOffsets());
		assertEquals(Pair.create(1L, 2L), store.getRecords());
		assertTrue(store.hasValidTimestamps());
	}

	@Test
	public void protobufRoundTrips() throws Exception {
		byte[] bytes = DeviceInfoProto.DeviceInfo.newBuilder().setAppId("app").setAppVersion("1").setDeviceId("d")
				.setMacAddress("m").setSsid("s").setChannel("c").setLanguage("en").setNetworkType(3).build()
				.toByteArray();
		// Appends fields the message does not declare, to check that they survive parsing and
		// serialising.
		byte[] more = Arrays.copyOf(bytes, bytes.length + 6);
		System.arraycopy(new byte[] {80, 2, 90, 2, 'x', 'y'}, 0, more, bytes.length, 6);
		// Parsing through getParserForType on a default instance keeps both the known fields and
		// the extra bytes.
		DeviceInfoProto.DeviceInfo parsed = DeviceInfoProto.DeviceInfo.newBuilder().build()
				.getParserForType().parseFrom(more);
		assertEquals("app en", parsed.getAppId() + " " + parsed.getLanguage());
		assertArrayEquals(more, parsed.toByteArray());
		assertEquals(ByteString.copyFrom(more), parsed.toByteString());

		byte[] extras = {10, 2, 'a', 'b', 18, 1, 'c', 26, 6, 10, 1, 'k', 18, 1, 'v'};
		// fromBytes reads the title, the description and a nested entry, and re-serialising gives
		// the same bytes.
		ExtrasProto.Extras parsedExtras = ExtrasProto.Extras.fromBytes(extras);
		assertEquals("ab c", parsedExtras.getTitle() + " " + parsedExtras.getDescription());
		assertArrayEquals(extras, parsedExtras.toByteArray());
		try {
			// Dropping the last byte cuts the nested entry short, which must throw
			// InvalidProtocolBufferException.
			ExtrasProto.Extras.fromBytes(Arrays.copyOf(extras, extras.length - 1));
			fail("parsed a truncated entry");
		} catch (InvalidProtocolBufferException expected) {
		}
	}
}
