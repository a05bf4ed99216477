// Stand-in for the Play Store's install-referrer service
// (com.android.vending/com.google.android.finsky.externalreferrer.GetInstallReferrerService), which
// the installreferrer library binds. It answers every request with the referrer and timestamps in
// the settings standin_install_referrer, standin_referrer_click_ts and standin_install_begin_ts.
package standin;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.zennora.kukool.fish.R;

import java.util.concurrent.atomic.AtomicInteger;

public class PlayStoreReferrerService extends IGetInstallReferrerService.Stub {

    public static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    public static final ComponentName COMPONENT = new ComponentName("com.android.vending",
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
    /** The lowest Play Store versionCode the library accepts. */
    public static final int VERSION_CODE = 80837300;

    /** How many requests were answered. */
    public final AtomicInteger calls = new AtomicInteger();
    private final Resources res;

    public PlayStoreReferrerService(Context context) {
        res = context.getResources();
    }

    @Override
    public Bundle getInstallReferrer(Bundle request) {
        calls.incrementAndGet();
        Bundle reply = new Bundle();
        reply.putString("install_referrer", res.getString(R.string.standin_install_referrer));
        reply.putLong("referrer_click_timestamp_seconds", res.getInteger(R.integer.standin_referrer_click_ts));
        reply.putLong("install_begin_timestamp_seconds", res.getInteger(R.integer.standin_install_begin_ts));
        return reply;
    }
}
