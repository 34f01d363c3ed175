/*
 * Finds the device position through LocationManager and publishes it: a fix goes into the shared
 * fields and a broadcast, and a failure goes into an EventBus count and a delayed retry. Every
 * state change runs on the main looper, because requestLocation, retries and timeouts are posted
 * to one main-thread Handler, listeners deliver on the main looper, and the geocoded address is
 * posted back there. Each attempt tries cached fixes first and then listens to every enabled
 * provider until a fix arrives or the timeout fires.
 */
package com.sk.weichat.location;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sk.weichat.AppConstants;
import com.sk.weichat.bean.event.EventLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * The device location, from Android's LocationManager.
 * <p>
 * {@link #requestLocation()} starts a round of attempts. A fix sends the broadcast
 * {@link #ACTION_LOCATION_UPDATE}. Each failed attempt (no permission, no enabled provider, or no
 * fix within {@link #ATTEMPT_TIMEOUT_MS}) posts {@code EventLocation(failures so far)} on EventBus
 * and tries again, until the count reaches {@link AppConstants#LOCATION_FAILED_LIMIT}, the value
 * the waiting screens compare with; then the round ends.
 * <p>
 * Until a fix arrives the coordinates are 0, which callers treat as unknown.
 */
public class LocationHelper {
    public static final String ACTION_LOCATION_UPDATE = "com.xiangqin.hl.action.location_update";
    static final long ATTEMPT_TIMEOUT_MS = 5_000;
    static final long RETRY_DELAY_MS = 1_000;

    private static LocationHelper instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> listeners = new ArrayList<>();
    /**
     * These are kept as fields because a method reference makes a new object each time it is
     * evaluated, and removeCallbacks removes only the same Runnable instance that was posted.
     */
    private final Runnable attemptTimeout = this::onAttemptFailed;
    private final Runnable nextAttempt = this::attempt;

    private double latitude;
    private double longitude;
    private String address;
    /**
     * Counts failures in the current round. It is reset to 0 only when a new round starts, so it
     * keeps its last value after a round ends.
     */
    private int failCount;

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationHelper getInstance(Context context) {
        // one per application (a test host starts a new one per test)
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The latitude, or the given default while there is no fix.
     */
    public double getLatitude(double defaultValue) {
        return hasFix() ? latitude : defaultValue;
    }

    public double getLongitude(double defaultValue) {
        return hasFix() ? longitude : defaultValue;
    }

    /**
     * The address of the last fix, when the device could name it; otherwise null.
     */
    public String getAddress() {
        return address;
    }

    private boolean hasFix() {
        // A fix at exactly 0,0 counts as no fix.
        return latitude != 0 || longitude != 0;
    }

    /**
     * A round already running starts over. The round starts from the main looper, after the
     * caller has returned, so a screen that registers for the results after this call still
     * hears them.
     */
    public void requestLocation() {
        handler.post(() -> {
            // Clearing the pending timeout, the listeners and any queued retry first stops an old
            // attempt from firing into the new round's count.
            stopAttempt();
            handler.removeCallbacks(nextAttempt);
            failCount = 0;
            attempt();
        });
    }

    private void attempt() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager == null ? new ArrayList<>() : manager.getProviders(true);
        if (providers.isEmpty()) {
            onAttemptFailed();
            return;
        }
        try {
            for (String provider : providers) {
                // A cached fix from any enabled provider ends the attempt at once, with no
                // listening and no timeout.
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    onFix(last);
                    return;
                }
            }
            for (String provider : providers) {
                // There is one listener per provider. The first to report wins, and onFix removes
                // the rest through stopAttempt.
                LocationListener listener = new FixListener();
                listeners.add(listener);
                manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // no location permission
            stopAttempt();
            // Listeners registered before the exception are removed by stopAttempt before the
            // failure is counted.
            onAttemptFailed();
            return;
        }
        // The timeout is posted only after every listener is registered. If no provider reports
        // within 5 seconds, the attempt counts as failed.
        handler.postDelayed(attemptTimeout, ATTEMPT_TIMEOUT_MS);
    }

    private void stopAttempt() {
        handler.removeCallbacks(attemptTimeout);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (LocationListener listener : listeners) {
            manager.removeUpdates(listener);
        }
        listeners.clear();
    }

    private void onFix(Location location) {
        // Removing the timeout and all listeners first stops the other providers from reporting
        // for this attempt.
        stopAttempt();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        lookUpAddress(latitude, longitude);
        // The broadcast is sent while the address lookup may still be running, so a receiver that
        // calls getAddress at once can get the previous fix's address.
        context.sendBroadcast(new Intent(ACTION_LOCATION_UPDATE));
    }

    private void onAttemptFailed() {
        stopAttempt();
        failCount++;
        EventBus.getDefault().post(new EventLocation(failCount));
        // With a limit of 3, failures post counts 1, 2 and 3. A retry follows each of the first
        // two after one second, and the third ends the round.
        if (failCount < AppConstants.LOCATION_FAILED_LIMIT) {
            handler.postDelayed(nextAttempt, RETRY_DELAY_MS);
        }
    }

    private void lookUpAddress(double lat, double lng) {
        if (!Geocoder.isPresent()) {
            return;
        }
        // Geocoder lookups block, so this runs on its own thread. The result is posted to the main
        // handler, so address is written on the same thread as the other fields.
        new Thread(() -> {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                    String line = found.get(0).getAddressLine(0);
                    handler.post(() -> address = line);
                }
            } catch (Exception e) {
                // the device cannot name the place; the address stays as it was
            }
        }).start();
    }

    private class FixListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
