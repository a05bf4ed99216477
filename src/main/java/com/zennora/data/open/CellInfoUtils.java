/*
 * Reads the GSM cell id, the location area code, the network operator and the default language for
 * the request parameters. A failure in any of the three telephony reads becomes an empty string,
 * not an exception.
 */
package com.zennora.data.open;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.Locale;

/**
 * Cell and operator data; each is "" under high privacy or when it can't be read.
 */
class CellInfoUtils {

	private static TelephonyManager telephony(Context context) {
		// Returns null under high privacy; the callers then fail inside their try blocks and fall
		// back to "".
		return WKDataConfig.isHighPrivacy() ? null
				: (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static GsmCellLocation gsmCell(Context context) {
		try {
			// Without fine or coarse location permission, the cell is not read at all.
			if (!PermissionUtil.hasLocationPermission(context)) {
				return null;
			}
			CellLocation location = telephony(context).getCellLocation();
			// Only a GSM location carries a cid and lac; any other kind, such as CDMA, gives null.
			return location instanceof GsmCellLocation ? (GsmCellLocation) location : null;
		} catch (Throwable e) {
			return null;
		}
	}

	static String getCellId(Context context) {
		GsmCellLocation cell = gsmCell(context);
		// getCid and getLac give -1 when the value is unknown, and this is passed on as "-1".
		return cell == null ? "" : String.valueOf(cell.getCid());
	}

	static String getLac(Context context) {
		GsmCellLocation cell = gsmCell(context);
		return cell == null ? "" : String.valueOf(cell.getLac());
	}

	/**
	 * MCC + MNC of the registered network.
	 */
	static String getNetworkOperator(Context context) {
		try {
			String op = telephony(context).getNetworkOperator();
			return op == null ? "" : op;
		} catch (Throwable e) {
			return "";
		}
	}

	static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
