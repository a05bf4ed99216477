package com.zennora.data.open;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * The service side of the binder contract that IRemoteAgent calls from other processes: one
 * descriptor, PAGE_START = recordRemote(3 args), PAGE_END = recordRemote(4 args), EVENT =
 * recordEvent. Parcel layout: String, int, long(, long); for an event: int (boolean), String,
 * map, long, long.
 */
interface IMultiprocessData extends IInterface {
	String DESCRIPTOR = "com.zennora.data.open.IMultiprocessData";
	int PAGE_START = IBinder.FIRST_CALL_TRANSACTION;
	int PAGE_END = IBinder.FIRST_CALL_TRANSACTION + 1;
	int EVENT = IBinder.FIRST_CALL_TRANSACTION + 2;

	void recordRemote(String page, int pageHash, long time) throws RemoteException;

	void recordRemote(String page, int pageHash, long time, long duration) throws RemoteException;

	void recordEvent(boolean reserved, String event, Map params, long time, long duration) throws RemoteException;

	abstract class Stub extends Binder implements IMultiprocessData {
		Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code < PAGE_START || code > EVENT) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			if (code == EVENT) {
				recordEvent(data.readInt() != 0, data.readString(), data.readHashMap(getClass().getClassLoader()),
						data.readLong(), data.readLong());
			} else if (code == PAGE_START) {
				recordRemote(data.readString(), data.readInt(), data.readLong());
			} else {
				recordRemote(data.readString(), data.readInt(), data.readLong(), data.readLong());
			}
			if (reply != null) {
				reply.writeNoException();
			}
			return true;
		}
	}
}
