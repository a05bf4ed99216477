package com.zennora.data.open;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** Test access from other packages: resets the analytics SDK as a new process has it, and lists what it stored. */
public final class Recorded {
    public static void reset() throws Exception {
        Sdk.reset();
    }

    /** The ids of the stored events, oldest first, once the SDK's threads have run. */
    public static List<String> ids() throws Exception {
        Sdk.idle();
        JSONArray all = EventReporter.getInstance(Sdk.app()).pending(10000);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            ids.add(all.getJSONObject(i).getString("id"));
        }
        return ids;
    }
}
