/*
 * Defines a one-method binder IPC contract for sending a log entry made of a type string and a
 * title string across processes. The serving process subclasses Stub, whose onTransact unpacks
 * each incoming transaction and calls sendLog. Callers use asInterface, which returns the Stub
 * itself when the binder lives in the same process, or otherwise a Proxy that packs the two
 * strings into a parcel and transacts. Both sides must write and read the descriptor token and the
 * strings in the same order.
 */
package com.weltabex.service.biglog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBigLogService extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IBigLogService {
        /**
         * The proxy writes this string as the interface token and enforceInterface checks it.
         * queryLocalInterface also uses it as the key for the local lookup.
         */
        private static final String DESCRIPTOR = "com.weltabex.service.biglog.IBigLogService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object under the descriptor, so that asInterface called in the same
            // process gets it back directly instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IBigLogService interface, generating
         * a proxy if needed.
         */
        public static IBigLogService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder is a local object attached with this same descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBigLogService))) {
                return ((IBigLogService) iin);
            }
            // A remote binder is wrapped so that calls on it are marshalled into transactions.
            return new IBigLogService.Stub.Proxy(obj);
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
                case TRANSACTION_sendLog: {
                    // Throws SecurityException if the caller's token does not match, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Arguments are read in the order the proxy wrote them: type first, then
                    // title.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.sendLog(_arg0, _arg1);
                    // Writes the no-exception marker that the proxy's readException expects.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBigLogService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override public void sendLog(String type, String title) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(title);
                    // Flags of 0 make this a synchronous call that blocks until the remote sendLog
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_sendLog, _data, _reply, 0);
                    // Rethrows on this side any exception that the remote side wrote into the
                    // reply.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Must be the same on both sides, because onTransact dispatches on this code.
         */
        static final int TRANSACTION_sendLog = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void sendLog(String type, String title) throws RemoteException;
}
