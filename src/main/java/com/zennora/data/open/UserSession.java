package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The signed-in user (kept in prefs) and the current session. A page that starts more than
 * SESSION_TIMEOUT_MS after the last page ended opens a new session. create() and getInstance()
 * give the same object.
 */
class UserSession {
	static final long SESSION_TIMEOUT_MS = 30000;
	static UserSession instance;

	private SharedPreferences prefs;
	private volatile String userId;
	private String sessionId;
	private long lastEnd;

	static synchronized UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	static UserSession create() {
		return getInstance();
	}

	synchronized void init(Context context) {
		prefs = context.getSharedPreferences("__wk_agent_user", Context.MODE_PRIVATE);
		userId = prefs.getString("uid", null);
	}

	String getUserId() {
		return userId;
	}

	synchronized void setUserId(String id) {
		userId = id;
		if (prefs != null) {
			prefs.edit().putString("uid", id).apply();
		}
	}

	void logout() {
		setUserId(null);
	}

	synchronized String getSessionId() {
		if (sessionId == null) {
			sessionId = UUID.randomUUID().toString();
		}
		return sessionId;
	}

	String getSessionKey() {
		return getSessionId();
	}

	synchronized void onPageStart(String page, int pageHash, long time) {
		if (lastEnd > 0 && time - lastEnd > SESSION_TIMEOUT_MS) {
			sessionId = null;
		}
	}

	synchronized void onPageEnd(String page, int pageHash, long time) {
		lastEnd = time;
	}

	synchronized void onPageExit() {
		lastEnd = System.currentTimeMillis();
	}
}
