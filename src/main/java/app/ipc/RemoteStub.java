/*
 * Binder base class for the local side of an IPC interface. It registers itself under a
 * descriptor, checks that descriptor on every user transaction, and then hands the call to the
 * subclass.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub extends Binder implements IInterface {

    /**
     * Attaching the interface lets same-process callers get this object back from
     * queryLocalInterface.
     */
    protected RemoteStub(String descriptor) {
        attachInterface(this, descriptor);
    }
    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
    {
        // User transactions must carry this interface's token; system transactions go to Binder first
        if (code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(getInterfaceDescriptor());
        } else {
            // Binder answers system codes such as interface queries; unhandled ones still reach
            // the subclass.
            if (super.onTransact(code, data, reply, flags)) return true;
        }

        return dispatchTransaction(code, data, reply, flags);
    }

    /**
     * Returns true when the subclass handled the code.
     */
    protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags);

}
