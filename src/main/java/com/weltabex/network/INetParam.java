/*
 * A Binder interface that defines no calls of its own beyond its descriptor. Stub is the local,
 * in-process side, and Proxy wraps a binder from another process. asInterface picks between them.
 */
package com.weltabex.network;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INetParam extends IInterface {
	public static abstract class Stub extends Binder implements INetParam {
		private static final String DESCRIPTOR = "com.weltabex.network.INetParam";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static INetParam asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A binder in the same process returns itself as the interface; any other binder gets
			// wrapped in a Proxy.
			if (((iin != null) && (iin instanceof INetParam))) {
				return ((INetParam) iin);
			}
			return new Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {

			switch (code) {
			// The descriptor query is the only transaction answered here; any other code goes to
			// Binder's default handling.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements INetParam {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
		}
	}
}
