/*
 * Raw binder proxy that sends an empty first-call transaction, reads one string back and recycles
 * both parcels.
 */
package ms.bz.bd.install;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Client side of the id service: one call that answers a string. */
class RemoteIdInterface {
    private final IBinder binder;

    RemoteIdInterface(IBinder binder) {
        this.binder = binder;
    }

    String getId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows an exception that the service wrote into the reply, before any string is
            // read.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
