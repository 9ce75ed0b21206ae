package ir.tapsell.sdk.collect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads the advertising identifier by binding directly to the Play Services identifier service and
 * speaking its Binder protocol by hand, so no client library is needed.
 */
class AdvertisingIdLoader {

    /**
     * Fetch the Google Play Services advertising identifier.  This call must be performed on a
     * worker thread.
     *
     * @param context used to look up the Play Store and to bind to the identifier service
     * @return The advertising identifier and a flag indicating if the user has limited ad tracking.
     *         Any failure is thrown as an exception.
     * @throws IllegalStateException if called from the main thread. Checked exceptions are
     *                               rethrown undeclared, e.g. an IOException if the connection
     *                               fails or a NameNotFoundException if the Play Store is missing.
     */
    static AdvertisingIdResult fetchAdvertisingId(final Context context) {
        // Do not call this method on the main thread because it will block until
        // Google Play Services responds.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        try {
            // Fails if the Play Store is not installed
            final PackageManager pm = context.getPackageManager();
            // Throws NameNotFoundException when the Play Store is absent; the catch below rethrows
            // it unchanged.
            pm.getPackageInfo("com.android.vending", 0);

            final ServiceConnectionWaiter getBlocker = new ServiceConnectionWaiter();
            final Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            // When bindService returns false no connection will arrive, so waiting for the binder
            // would block forever; fail at once instead.
            if (context.bindService(intent, getBlocker, Context.BIND_AUTO_CREATE)) {
                try {
                    // Blocks until onServiceConnected hands over the binder, with no timeout.
                    final AdvertisingIdProxy service = new AdvertisingIdProxy(getBlocker.awaitBinder());
                    return new AdvertisingIdResult(service.getAdvertisingId(),
                            service.isAdTrackingLimited(true));
                } finally {
                    // Unbind even when a remote call throws, so the connection is not left bound.
                    context.unbindService(getBlocker);
                }
            } else {
                throw new IOException("Google Play connection failed");
            }
        } catch (final Exception e) {
            // Callers see the original exception type, not a wrapper.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast is unchecked and erased, so a checked exception escapes undeclared. The return
        // type only lets callers write "throw sneakyThrow(e)"; this method never returns.
        throw (T) thrown;
    }

    /**
     * Hand-written client for the remote identifier service. Each call writes the interface token
     * first, because the service checks it before reading any arguments.
     */
    static private final class AdvertisingIdProxy implements IInterface {

        private IBinder remote;

        public AdvertisingIdProxy(final IBinder pRemote) {
            remote = pRemote;
        }

        /**
         * Performs a synchronous call to fetch the advertising id.
         *
         * @return The advertising id.
         * @throws RemoteException
         */
        public String getAdvertisingId() throws RemoteException {
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Flags 0 make this a two-way call that blocks until reply is filled.
                remote.transact(1, data, reply, 0);
                // Rethrows any exception the service wrote into the reply, before the result is
                // read.
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        /**
         * Performs a synchronous call to determine advertising preference.
         *
         * @return The advertising preference.
         * @throws RemoteException
         */
        public boolean isAdTrackingLimited(final boolean paramBoolean) throws RemoteException {
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            boolean limitAdTracking;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean travels as an int: true is 1 and false is 0.
                data.writeInt(paramBoolean ? 1 : 0);
                remote.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero int counts as true.
                limitAdTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitAdTracking;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

    }

    private static final class ServiceConnectionWaiter implements ServiceConnection {

        /**
         * Capacity 1, because only one binder is handed over per connection.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue(1);
        boolean connected = false;

        /**
         * One-shot. A second call throws, because a second take could block forever.
         */
        public IBinder awaitBinder() throws InterruptedException {
            if (this.connected) {
                throw new IllegalStateException();
            }
            this.connected = true;
            return this.binderQueue.take();
        }

        @Override
        public void onServiceConnected(final ComponentName className, final IBinder binder) {
            try {
                // put waits if an earlier binder is still queued and unread.
                this.binderQueue.put(binder);
            } catch (final InterruptedException ignore) {
                // There is nothing better to do than to ignore this exception
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Do nothing
        }

    }
}
