/*
 * Forwards location updates to a Handler as messages. Each non-null fix becomes a
 * GPS_LOCATION_CHANGE message whose bundle carries latitude and longitude as doubles, and
 * disabling the provider sends NO_GPS. The other status callbacks do nothing.
 */
package cn.garmevio.greygoose.sign.util;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GpsListener implements LocationListener,GpsStatus.Listener {
	Handler currHandler = null;
	public GpsListener(Handler handler){
		this.currHandler = handler;
	}

	@Override
	public void onLocationChanged(Location location) {
		if(location!=null){		
			Message msg = new Message();
			msg.what = Cons.GPS_LOCATION_CHANGE;
			Bundle bundle = new Bundle();	
			// The fix is also stored as strings in the Cons statics, so the last position can be
			// read without waiting for the handler message.
			Cons.GPS_LAT_DATA = String.valueOf(location.getLatitude());
			Cons.GPS_LON_DATA = String.valueOf(location.getLongitude());
			bundle.putDouble(Cons.GPS_LAT, (location.getLatitude()));
			bundle.putDouble(Cons.GPS_LONG, (location.getLongitude()));
			msg.setData(bundle);
			currHandler.sendMessage(msg);
		}
	}
	@Override
	public void onProviderDisabled(String arg0) {
		Message msg = new Message();
		msg.what = Cons.NO_GPS;
		currHandler.sendMessage(msg);
	}

	@Override
	public void onProviderEnabled(String arg0) {
	
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}

	@Override
	public void onGpsStatusChanged(int arg0) {

	}
}
