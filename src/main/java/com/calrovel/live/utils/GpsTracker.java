package com.calrovel.live.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import java.util.List;
import java.util.Locale;

/**
 * The device's last known position, read once when created (GPS first, then the network
 * provider), and its address through the Geocoder. Without location permission or any fix the
 * coordinates are 0 and the address is empty.
 */
public class GpsTracker {
    private final Context context;
    private Location location;

    public GpsTracker(Context context) {
        this.context = context;
        this.location = lastKnownLocation();
    }

    @SuppressLint("MissingPermission")
    private Location lastKnownLocation() {
        if (context == null
                || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null) {
                        return last;
                    }
                }
            } catch (IllegalArgumentException | SecurityException ignored) {
                // The provider is missing on this device, or permission was taken back.
            }
        }
        return null;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /** City and district of the position, e.g. "北京市海淀区"; empty when unknown. */
    public String getAddress() {
        if (location == null || !Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            if (address.getLocality() != null) {
                text.append(address.getLocality());
            }
            if (address.getSubLocality() != null) {
                text.append(address.getSubLocality());
            }
            return text.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
