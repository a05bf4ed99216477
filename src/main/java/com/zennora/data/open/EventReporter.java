/*
 * Saves each event as a row and uploads rows on a single daemon thread, so uploads never overlap
 * and run in the order they were queued. report inserts a row and then queues an upload, while
 * onReport only queues one. Each queued task keeps sending full batches until a batch comes back
 * short, failed or empty. Rows are deleted only after the server accepts them, so after a failure
 * they wait for the next trigger.
 */
package com.zennora.data.open;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stores events in SQLite until an upload gets a 2xx. On each of its triggers it sends the stored
 * events, in batches of BATCH, as a form POST to the endpoint (SdkConfig.config.reportUrl; empty =
 * nothing sent): RequestParams's common params plus "events", a JSON array of {id, ts, sk, params},
 * signed by RequestParams.signEventParams.
 */
class EventReporter extends SQLiteOpenHelper implements ReportCallback {
	static final int BATCH = 100;
	/**
	 * A single daemon thread keeps uploads in order and does not keep the process alive.
	 */
	static final ExecutorService uploader = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "WKData-upload");
		t.setDaemon(true);
		return t;
	});
	static EventReporter instance;

	static synchronized EventReporter getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context so the helper does not hold on to an activity.
			instance = new EventReporter(context.getApplicationContext());
		}
		return instance;
	}

	private EventReporter(Context context) {
		super(context, "wk_data_events.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, eid TEXT, params TEXT, sk TEXT, ts INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	void addEvent(String id, Map<String, String> params, String sessionKey, long time) {
		ContentValues values = new ContentValues();
		values.put("eid", id);
		// A null params map is stored as {}, so pending can always parse the column.
		values.put("params", new JSONObject(params == null ? new HashMap<>() : params).toString());
		values.put("sk", sessionKey);
		values.put("ts", time);
		getWritableDatabase().insert("events", null, values);
		Logger.debug("event %s %s", id, params);
	}

	void report(String id, Map<String, String> params, String sessionKey, long time) {
		addEvent(id, params, sessionKey, time);
		onReport(null, "report", -1);
	}

	@Override
	public void onReport(Context context, String source, int type) {
		uploader.execute(() -> {
			try {
				// A full batch means more rows may be waiting. For example, 250 stored rows upload
				// as 100, 100 and 50, and the loop stops after the 50.
				while (upload() == BATCH) {
				}
			} catch (Throwable e) {
				Logger.error(e);
			}
		});
	}

	/**
	 * The stored events, oldest first, each as {_id, id, ts, sk, params}.
	 */
	JSONArray pending(int limit) throws Exception {
		JSONArray events = new JSONArray();
		// Ordered by _id ascending with a LIMIT, so each batch takes the oldest rows. Columns are
		// read by position, in the order of the CREATE TABLE.
		try (Cursor c = getReadableDatabase().query("events", null, null, null, null, null, "_id", String.valueOf(limit))) {
			while (c.moveToNext()) {
				events.put(new JSONObject().put("_id", c.getLong(0)).put("id", c.getString(1))
						.put("params", new JSONObject(c.getString(2))).put("sk", c.getString(3))
						.put("ts", c.getLong(4)));
			}
		}
		return events;
	}

	/**
	 * Sends one batch; returns how many events were sent and deleted (0 when none or on failure).
	 */
	private int upload() throws Exception {
		String url = SdkConfig.config.reportUrl;
		if (TextUtils.isEmpty(url)) {
			Logger.info("no report url, events kept");
			return 0;
		}
		JSONArray events = pending(BATCH);
		if (events.length() == 0) {
			return 0;
		}
		// The highest _id of the batch is saved first, because the next loop removes _id from
		// every object.
		long lastId = events.getJSONObject(events.length() - 1).getLong("_id");
		for (int i = 0; i < events.length(); i++) {
			events.getJSONObject(i).remove("_id");
		}
		RequestParams info = RequestParams.getInstance();
		HashMap<String, String> params = info.getCommonParams();
		params.put("events", events.toString());
		// When encryption is on, signEventParams can replace the whole map with its encrypted
		// form, so the body must be built from its return value.
		byte[] body = DeviceInfo.toQueryString(info.signEventParams("events", params))
				.getBytes(StandardCharsets.UTF_8);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		int code;
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream os = conn.getOutputStream()) {
				os.write(body);
			}
			code = conn.getResponseCode();
		} finally {
			conn.disconnect();
		}
		Logger.debug("upload %d events: %d", events.length(), code);
		// Any code outside 2xx, such as 404 or 500, keeps the rows and ends the upload loop.
		if (code / 100 != 2) {
			return 0;
		}
		// Deletes by _id up to the last one sent; rows inserted in the meantime have higher ids
		// and stay.
		getWritableDatabase().delete("events", "_id <= ?", new String[] {String.valueOf(lastId)});
		return events.length();
	}
}
