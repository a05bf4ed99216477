package com.tapjoy;

import com.tapjoy.gcm.SessionHolder;
import com.tapjoy.gcm.SessionState;
import com.tapjoy.gcm.StorageUtil;
import com.tapjoy.gcm.StringUtil;

/******************************************************************************/
/***************************    GpsInitRunnable    ****************************/
/******************************************************************************/
final class GpsInitRunnable implements Runnable {
	/******************************************************************************/
	/*******************************   Members    *********************************/
	/******************************************************************************/
	final ConnectCore connect;
	
	/******************************************************************************/
	/****************************    Constructors    ******************************/
	/******************************************************************************/
	
	GpsInitRunnable(final ConnectCore connect) {
		this.connect = connect;
	}
	
	/******************************************************************************/
	/****************************    Public Methods    ****************************/
	/******************************************************************************/
	@Override
	public final void run() {
    final GpsData gps = connect.gpsData;

    Logger.log("TapjoyGpsHelper", "Looking for Google Play Services...");

    // Run the google play services code only if it is packaged and usable.
    if(gps.isGooglePlayServicesPackaged() && gps.isGooglePlayServicesUsable())
    {
        Logger.log("TapjoyGpsHelper", "Packaged Google Play Services found, fetching advertisingID...");
        Logger.log("TapjoyGpsHelper", "Packaged Google Play Services version: " + gps.packagedVersion);

        final AdvertisingIdFetcher gpsInfo = new AdvertisingIdFetcher(gps.context);
        // The Play Services version lookup still runs when the ID fetch fails. If it throws,
        // deviceVersion keeps its earlier value.
        gps.advertisingIdFound = gpsInfo.fetchAdvertisingId();
        try {
          gps.deviceVersion = gps.context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
          Logger.log("TapjoyGpsHelper", "Device's Google Play Services version: " + gps.deviceVersion);
        } catch(Exception e) {
          Logger.log("TapjoyGpsHelper", "Error getting device's Google Play Services version");
        }

        if(gps.advertisingIdFound)
        {
            gps.adTrackingEnabled = gpsInfo.adTrackingEnabled;
            gps.advertisingId = gpsInfo.advertisingId;

            Logger.log("TapjoyGpsHelper", "Found advertising ID: " + gps.advertisingId);
            Logger.log("TapjoyGpsHelper", "Is ad tracking enabled: " + Boolean.toString(gps.adTrackingEnabled));
        }
        else
        {
            Logger.log("TapjoyGpsHelper", "Error getting advertisingID from Google Play Services");
        }

    }
    else
    {
        Logger.log("TapjoyGpsHelper", "Google Play Services not found");
    }

    // Set the info retrieved.
    if (connect.gpsData.isGooglePlayServicesPackaged() && connect.gpsData.isGooglePlayServicesUsable())
    {
      ConnectCore.deviceGpsVersion = connect.gpsData.deviceVersion;
      ConnectCore.packagedGpsVersion = connect.gpsData.packagedVersion;
    }

    if(connect.gpsData.advertisingIdFound)
    {
      ConnectCore.adTrackingEnabled = connect.gpsData.adTrackingEnabled;
      ConnectCore.advertisingId = connect.gpsData.advertisingId;

      SessionHolder sessionHolder = SessionHolder.getInstance();
      String advertisingId = ConnectCore.advertisingId;
      // The stored state keeps the limit flag, which is the inverse of adTrackingEnabled.
      boolean limitAdTracking = !ConnectCore.adTrackingEnabled;
      SessionState state = sessionHolder.state;
      // Read the previous ID before it is overwritten. Otherwise the change check below would
      // always compare the new ID with itself.
      String oldAdvertisingId = state.preferences.advertisingId.get();
      state.deviceInfo.advertisingId = advertisingId;
      state.deviceInfo.limitAdTracking = limitAdTracking;
      state.preferences.advertisingId.set(advertisingId);
      state.preferences.limitAdTracking.set(limitAdTracking);
      StorageUtil.setAdvertisingId(advertisingId, limitAdTracking);

      // The stored advertising ID has changed.
      if (!StringUtil.isEmpty(oldAdvertisingId) && !advertisingId.equals(oldAdvertisingId))
      {
        // Runs only when a non-empty earlier ID differs from the new one. Storing an ID for the
        // first time does not trigger a refresh.
        state.preferences.refresh(false);
      }
    }

    // This is only a log message. Nothing here changes how IDs are handled.
    if (ConnectCore.isPersistentIdsDisabled()) {
      Logger.log("TapjoyConnect", "Disabling persistent IDs. Do this only if you are not using Tapjoy to manage currency.");
    }

    // Runs on every path, including when Play Services is missing or no ID was found, so
    // connecting always completes.
    ConnectCore.completeConnect();
	}
}
