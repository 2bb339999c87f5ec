/*
 * Binds to the Google Play services advertising-ID service from a worker thread, waits for its
 * binder, and reads the ID and the limit-tracking flag through two raw binder transactions.
 * ServiceWaiter passes the binder from the connection callback to the waiting caller through a
 * one-slot queue, AdIdService packs each call into parcels, and AdInfo carries the two results
 * back. Once binding succeeds, the service is unbound whether or not the reads succeed. Every
 * failure, checked or not, leaves fetchAdInfo through sneakyThrow without being declared.
 */
package app.adid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Class that represents advert info fetcher
 */
final class AdInfoFetcher {

	/**
	 * Fetches info about advert. Checked exceptions are rethrown without being declared.
	 *
	 * @param context The context
	 * @return The fetched info
	 */
	public static AdInfo fetchAdInfo(Context context) {
		try {
			// The binder is delivered by a connection callback on the main thread, so waiting for
			// it on that thread would hold back the callback until the 30-second timeout.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				throw new IllegalStateException("Cannot be called from the main thread");
			}

			// Throws PackageManager.NameNotFoundException when the Play Store package is absent;
			// the call only checks that the package is present, and its result is discarded.
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			ServiceWaiter connection = new ServiceWaiter();
			Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
			intent.setPackage("com.google.android.gms");

			// bindService returns false when no matching service could be bound, and that case
			// ends in the IOException below.
			if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
				try {
					IBinder binder = connection.awaitBinder();
					if (binder != null) {
						AdIdService adIdService = new AdIdService(binder);
						return new AdInfo(adIdService.getAdvertisingId(), adIdService.queryLimitAdTracking(true));
					}
				} catch (Exception e) {
					throw e;
				} finally {
					// Runs after the result is built or after an exception escapes, so the
					// connection is released whether or not the queries succeed.
					context.unbindService(connection);
				}
				// Reached when awaitBinder timed out and returned null.
				throw new IOException("Google Play connection failed");
			}

			throw new IOException("Google Play connection failed");
		} catch (Throwable throwable) {
			// Lets checked exceptions such as IOException and RemoteException out of a method that
			// declares none.
			throw sneakyThrow(throwable);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		// The cast to T is erased at run time, so the original throwable is thrown unchanged; the
		// RuntimeException return type only lets callers write throw in front of the call.
		throw (T) throwable;
	}

	/**
	 * Class that represents service waiter
	 */
	private static final class ServiceWaiter implements ServiceConnection {

		/**
		 * Capacity one holds the single binder passed over from onServiceConnected.
		 */
		private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
		boolean bound = false;

		public IBinder awaitBinder() throws InterruptedException {
			// Each waiter serves one wait; a second call throws IllegalStateException.
			if (bound) {
				throw new IllegalStateException();
			}
			bound = true;
			// Returns null if no binder arrives within 30000 ms.
			return binderQueue.poll(30000, TimeUnit.MILLISECONDS);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				binderQueue.put(service);
			} catch (InterruptedException ignore) {}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {}
	}

	/**
	 * Class that represents advert id service
	 */
	private static final class AdIdService implements IInterface {

		private IBinder binder;

		public AdIdService(IBinder pBinder) {
			binder = pBinder;
		}

		@Override
		public IBinder asBinder() {
			return binder;
		}

		/**
		 * Gets the advert id
		 *
		 * @return The advert id
		 * @throws RemoteException If anything goes wrong
		 */
		public String getAdvertisingId() throws RemoteException {
			// Both parcels come from the shared pool and are recycled in finally, even when the
			// transaction throws.
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			String id;
			try {
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				// Transaction code 1 sends only the interface token and answers with a string.
				binder.transact(1, data, reply, 0);
				// Rethrows any exception the remote side wrote into the reply before the payload
				// is read.
				reply.readException();
				id = reply.readString();
			} finally {
				reply.recycle();
				data.recycle();
			}
			return id;
		}

		/**
		 * Queries the limit ad tracking setting
		 *
		 * @param paramBoolean Flag sent with the query
		 * @return Whether ad tracking is limited
		 * @throws RemoteException If anything goes wrong
		 */
		public boolean queryLimitAdTracking(boolean paramBoolean) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			boolean limitAdTracking;
			try {
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				// The flag is sent as an int, 1 for true and 0 for false.
				data.writeInt(paramBoolean ? 1 : 0);
				binder.transact(2, data, reply, 0);
				reply.readException();
				// Any nonzero reply counts as true, so a reply of 1 and a reply of 2 both mean
				// tracking is limited.
				limitAdTracking = reply.readInt() != 0;
			} finally {
				reply.recycle();
				data.recycle();
			}
			return limitAdTracking;
		}
	}

	/**
	 * Class that represents advert info
	 */
	static final class AdInfo {

		private final String adId;
		private final boolean limitTracking;

		AdInfo(String pAdId, boolean pLimitTracking) {
			adId = pAdId;
			limitTracking = pLimitTracking;
		}

		public String getAdId() {
			return adId;
		}

		public boolean getLimitTracking() {
			return limitTracking;
		}
	}
}
