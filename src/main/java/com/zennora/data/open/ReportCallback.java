package com.zennora.data.open;

import android.content.Context;

/**
 * Called by TriggerManager when a trigger it was registered for fires. source is the trigger's
 * name and type its code.
 */
interface ReportCallback {
	void onReport(Context context, String source, int type);
}
