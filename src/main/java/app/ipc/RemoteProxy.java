package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a binder interface; each request parcel starts with the interface token the stub
 * checks.
 */
public abstract class RemoteProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    // Sends the request to the remote binder and always recycles both parcels.
    protected final void transactRemote(int id, Parcel requestData)
            throws RemoteException
    {
        // The reply parcel is owned here and recycled in finally, so callers must not reuse
        // requestData after this call.
        Parcel replyData = Parcel.obtain();
        try {
            binder.transact(id, requestData, replyData, 0);
            // Rethrows an exception written into the reply by the remote side.
            replyData.readException();
        } finally {
            requestData.recycle();
            replyData.recycle();
        }
    }

    /**
     * The caller writes arguments after the token and passes the parcel to transactRemote, which
     * recycles it.
     */
    protected final Parcel obtainRequestParcel() {
        Parcel p = Parcel.obtain();
        p.writeInterfaceToken(descriptor);
        return p;
    }

}
