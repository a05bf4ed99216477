package com.tapjoy;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class AdvertisingIdFetcher {
    private Context  mContext;
	  boolean                 adTrackingEnabled;
	  String                  advertisingId;
	
    public AdvertisingIdFetcher(Context context) {
        this.mContext = context;
    }

    /**
     * Returns false when the lookup throws any Exception or Error, and then the fields keep
     * whatever they held before.
     */
    public final boolean fetchAdvertisingId() {
        try {
            final AdvertisingIdClient.Info advertInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(mContext);

            advertisingId = advertInfo.getId();
            // Stores the inverse of the limit-ad-tracking flag.
            adTrackingEnabled = !advertInfo.isLimitAdTrackingEnabled();
            return true;

        } catch (Exception e) {
            // The advertising ID is not available.
        } catch (Error e) {
			
		}

		return false;
	}
}
