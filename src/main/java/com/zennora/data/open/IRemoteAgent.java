/*
 * Lets a process that holds the data service's binder send page and event records to it.
 * asInterface returns a local object directly when one is attached under IMultiprocessData's
 * descriptor and implements this interface. Otherwise it returns a Proxy, which writes each call
 * into a Parcel in the layout that IMultiprocessData.Stub reads and blocks until the reply
 * arrives.
 */
package com.zennora.data.open;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;

/**
 * The client side of IMultiprocessData's binder contract, used in other processes.
 */
interface IRemoteAgent {

	void pageStart(String page, int pageHash, long time) throws RemoteException;

	void pageEnd(String page, int pageHash, long time, long duration) throws RemoteException;

	void event(boolean reserved, String event, HashMap params, long time, long duration) throws RemoteException;

	abstract class Stub {
		static IRemoteAgent asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(IMultiprocessData.DESCRIPTOR);
			return local instanceof IRemoteAgent ? (IRemoteAgent) local : new Proxy(binder);
		}
	}

	class Proxy implements IRemoteAgent {
		private final IBinder remote;

		Proxy(IBinder remote) {
			this.remote = remote;
		}

		private void call(int code, Parcel data) throws RemoteException {
			Parcel reply = Parcel.obtain();
			try {
				remote.transact(code, data, reply, 0);
				// readException rethrows any exception that the service side wrote into the reply;
				// on success, Stub writes none.
				reply.readException();
			} finally {
				reply.recycle();
				// The request parcel is also recycled here, so callers must not use it after call.
				data.recycle();
			}
		}

		private Parcel page(String page, int pageHash, long time) {
			Parcel data = Parcel.obtain();
			data.writeInterfaceToken(IMultiprocessData.DESCRIPTOR);
			data.writeString(page);
			data.writeInt(pageHash);
			data.writeLong(time);
			return data;
		}

		@Override
		public void pageStart(String page, int pageHash, long time) throws RemoteException {
			call(IMultiprocessData.PAGE_START, page(page, pageHash, time));
		}

		@Override
		public void pageEnd(String page, int pageHash, long time, long duration) throws RemoteException {
			Parcel data = page(page, pageHash, time);
			// duration is written after the shared page fields, matching the fourth value that
			// PAGE_END reads.
			data.writeLong(duration);
			call(IMultiprocessData.PAGE_END, data);
		}

		@Override
		public void event(boolean reserved, String event, HashMap params, long time, long duration) throws RemoteException {
			Parcel data = Parcel.obtain();
			data.writeInterfaceToken(IMultiprocessData.DESCRIPTOR);
			// The boolean is sent as an int, 1 or 0, because Stub reads it with readInt.
			data.writeInt(reserved ? 1 : 0);
			data.writeString(event);
			data.writeMap(params);
			data.writeLong(time);
			data.writeLong(duration);
			call(IMultiprocessData.EVENT, data);
		}
	}
}
