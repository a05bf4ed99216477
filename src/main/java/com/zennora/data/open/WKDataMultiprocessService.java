package com.zennora.data.open;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that lets other processes record events through its binder.
 */
public class WKDataMultiprocessService extends Service {
	/**
	 * One binder per service instance, returned to every client.
	 */
	private final IBinder binder = new WKDataMultiprocessService$1(this);

	public WKDataMultiprocessService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

}
