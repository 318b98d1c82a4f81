/*
 * Keeps one process-wide holder of the LocationManager and at most one live listener, which each
 * getLocation call replaces.
 */
package cn.garmevio.greygoose.sign.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;

/**
 * Asks the GPS provider for the position; GpsListener reports it to the handler. Its GPS status
 * callback is not registered: the GpsStatus API is refused on current Android.
 */
public class GpsLocationUtil {
	private static GpsLocationUtil instance;
	private LocationManager locationManager;
	private GpsListener gpsListener;

	private GpsLocationUtil(Context context) {
		// Taking the application context keeps the singleton from holding on to whichever activity
		// first asked for it.
		locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized GpsLocationUtil getInstance(Context context) {
		if (instance == null) {
			instance = new GpsLocationUtil(context);
		}
		return instance;
	}

	public void getLocation(Handler handler) {
		// Removing the previous listener first means a second call never leaves two listeners
		// reporting to different handlers.
		unRequestListener();
		gpsListener = new GpsListener(handler);
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			gpsListener.onProviderDisabled(LocationManager.GPS_PROVIDER);
			return;
		}
		// Updates come at most every 1000 ms with no minimum distance, and keep coming until
		// unRequestListener removes the listener.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				1000, 0, gpsListener);
	}

	public void unRequestListener() {
		if (gpsListener != null) {
			locationManager.removeUpdates(gpsListener);
			gpsListener = null;
		}
	}
}
