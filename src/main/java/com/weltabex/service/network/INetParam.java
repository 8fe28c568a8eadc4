/*
 * Binder interface with no methods of its own: its Stub and Proxy carry only the descriptor. An
 * object can thus be passed across processes as an IBinder and be recognised by type. asInterface
 * returns the local Stub within the same process and a Proxy otherwise.
 */
package com.weltabex.service.network;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * リクエストパラメータオブジェクトです。
 * バインドサービスからNetworkThreadを呼び出すとき、NetParamのインスタンスを生成して、リクエスト接続要求にバインドになります。
 */
public interface INetParam extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements INetParam {
        private static final String DESCRIPTOR = "com.weltabex.service.network.INetParam";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Attaches under the descriptor so that asInterface in the same process returns this
            // object itself.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an INetParam interface, generating
         * a proxy if needed.
         */
        public static INetParam asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only for a local object attached with the same descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof INetParam))) {
                return ((INetParam) iin);
            }
            return new INetParam.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // There are no method codes, so every other transaction goes to Binder's default
                // handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements INetParam {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override public IBinder asBinder() {
                // The proxy only exposes the remote binder; there are no calls to marshal.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
