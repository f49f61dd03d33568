/*
 * Defines a one-call Binder interface, getOAID, which returns a string across processes. OaidStub
 * is the service side: a service subclasses it and implements getOAID. Its onTransact handles
 * transaction code 1 by checking the interface token, calling getOAID, and writing a no-exception
 * marker followed by the string. asInterface gives a client either the stub object itself, when it
 * lives in the same process, or an OaidProxy that sends the same call over the binder. The
 * descriptor the proxy writes must match the one the stub enforces.
 */
package com.fenredor.data.client.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OaidInterface extends IInterface {

    abstract class OaidStub extends Binder implements OaidInterface {
        private static final String DESCRIPTOR = "com.fenredor.data.client.service.IOAIDInterface";
        static final int TRANSACTION_getOAID = 1;

        public OaidStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static OaidInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the object registered by attachInterface in the
            // constructor only when caller and stub share a process; otherwise the call falls
            // through to a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof OaidInterface) {
                return ((OaidInterface)iin);
            }
            return new OaidProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getOAID: {
                    // enforceInterface throws if the token written by the proxy differs from
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getOAID();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static OaidInterface getDefaultImpl() {
            return OaidStub.OaidProxy.sDefaultImpl;
        }

        private static class OaidProxy implements OaidInterface {
            private IBinder remote;
            public static OaidInterface sDefaultImpl;

            OaidProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOAID() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.remote.transact(OaidStub.TRANSACTION_getOAID, _data, _reply, 0);
                    // transact returns false when the remote side did not handle the code; the
                    // call then goes to sDefaultImpl, but only if one has been assigned.
                    if (!_status && OaidStub.getDefaultImpl() != null) {
                        return OaidStub.getDefaultImpl().getOAID();
                    }
                    // readException rethrows any exception the remote side reported; it must come
                    // before readString to match the write order in onTransact.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Recycling happens in finally, so both parcels return to the pool even on an
                    // exception or the early fallback return.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    String getOAID() throws RemoteException;

}
