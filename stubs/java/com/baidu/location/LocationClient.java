// Stand-in for the Baidu location SDK's client, which is not served from any registry here:
// requestLocation takes the newest last known fix of Android's LocationManager, looks up its
// address with android.location.Geocoder when asked and present, and hands the result to the
// listeners on the main thread. Without a fix the result holds no position and no address.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final Geocoder geocoder;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
		geocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		// Geocoder may go to the network, so the look-up runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation result = locate();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						for (BDLocationListener listener : listeners) {
							listener.onReceiveLocation(result);
						}
					}
				});
			}
		}).start();
	}

	private BDLocation locate() {
		BDLocation result = new BDLocation();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		for (String provider : manager.getProviders(true)) {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null && (fix == null || last.getTime() > fix.getTime())) {
				fix = last;
			}
		}
		if (fix == null) {
			return result;
		}
		result.latitude = fix.getLatitude();
		result.longitude = fix.getLongitude();
		if (option.isNeedAddress && Geocoder.isPresent()) {
			try {
				List<Address> found = geocoder.getFromLocation(result.latitude, result.longitude, 1);
				if (found != null && !found.isEmpty()) {
					Address address = found.get(0);
					result.city = address.getLocality();
					result.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
				}
			} catch (IOException e) {
				// no address: the position alone is delivered
			}
		}
		return result;
	}
}
