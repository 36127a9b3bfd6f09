/*
 * Runs a one-shot location lookup each time the service is started and reports the outcome as a
 * broadcast with action "location_action". A start requests updates from the network and GPS
 * providers that are enabled, and it arms a 10 second timer. The first fix is broadcast with
 * latitude and longitude. If the timer expires first, or no provider is left, locationFail falls
 * back to the best enabled provider's last known location, or else broadcasts state false. Every
 * path that produces a result cancels the timer, removes the listener and stops the service. Each
 * broadcast echoes the caller's "type" extra.
 */
package com.cytero.librarys.utils;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定位service
 */

@SuppressLint("HandlerLeak")
public class LocationService extends Service implements LocationListener {

	private LocationManager manager;

	/**
	 * The timer task runs on the Timer's own thread, so it only posts to the handler, and the
	 * failure work runs on the handler's thread.
	 */
	private Timer timer;
	private Handler handler;

	/**
	 * Copied from the start intent's "type" extra (0 when absent) and put into every broadcast so
	 * receivers can tell requests apart.
	 */
	private int type;
	/**
	 * Set when a provider is enabled at start and cleared when it is disabled. When both are
	 * false, nothing more can arrive, so the lookup fails at once.
	 */
	private boolean isNetwork;
	private boolean isGps;

	/** 10秒没有定位到，则超时 */
	private static final int TIME_OUT = 10 * 1000;

	/**
	 * Picks a fine-accuracy, low-power provider that may cost money, restricted to enabled
	 * providers (getBestProvider with true). It returns null when none qualify, and then no cached
	 * location is tried.
	 */
	private void locationFail() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		String provider = manager.getBestProvider(criteria, true);
		Location location = null;
		if (provider != null) {
			location = manager.getLastKnownLocation(provider);
		}
		// A cached last-known location is reported as a normal success, and locationSuccess is set
		// so a late timer task does nothing.
		if (location != null) {
			timer.cancel();
			locationSuccess = true;
			sendSuccess(location);
		} else {
			timer.cancel();
			Intent intent = new Intent();
			intent.setAction("location_action");
			intent.putExtra("state", false);
			intent.putExtra("type", type);
			sendBroadcast(intent);
		}
		manager.removeUpdates(this);
		stopSelf();
	}

	private void sendSuccess(Location location) {
		Intent intent = new Intent();
		intent.setAction("location_action");
		intent.putExtra("state", true);
		intent.putExtra("latitude", location.getLatitude());
		intent.putExtra("longitude", location.getLongitude());
		intent.putExtra("type", type);
		sendBroadcast(intent);
	}

	/**
	 * Guards against a second broadcast. onLocationChanged and the timer task both check it before
	 * acting.
	 */
	private boolean locationSuccess = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A Handler built with no Looper binds to the thread running onCreate, the service's main
		// thread, so locationFail runs there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				locationFail();
			}
		};
		timer = new Timer();
	}

	@Override
	public void onLocationChanged(Location location) {
		Logger.i("onLocationChanged");
		// Updates can still be delivered before removeUpdates takes effect, so only the first one
		// is reported.
		if (!locationSuccess) {
			timer.cancel();
			locationSuccess = true;
			sendSuccess(location);
			manager.removeUpdates(this);
			stopSelf();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		Logger.i("onProviderDisabled" + provider);
		if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
			isNetwork = false;
		}
		if (provider.equals(LocationManager.GPS_PROVIDER)) {
			isGps = false;
		}
		// Failing as soon as the last provider goes off avoids waiting for the full timeout.
		if (!isGps && !isNetwork) {
			locationFail();
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		Logger.i("onProviderEnabled" + provider);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Reset on each start so a result from an earlier start does not suppress this one.
		locationSuccess = false;
		type = intent != null ? intent.getIntExtra("type", 0) : 0;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!locationSuccess) {
					handler.sendEmptyMessage(0);
				}
			}
		}, TIME_OUT);
		
		if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			// Network updates ask for every change (0 ms, 0 m), while GPS updates ask for one
			// every 2000 ms or 50 m.
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, this);
			isNetwork = true;
		}
		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 50.0f, this);
			isGps = true;
		}
		// With no provider enabled, the lookup fails immediately. locationFail also cancels the
		// timer that was just scheduled.
		if (!isNetwork && !isGps) {
			locationFail();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Logger.i("onStatusChanged" + provider);
	}

}
