package com.selvirel.util.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.selvirel.util.ContextUtil;

import java.util.List;
import java.util.Locale;

/**
 * Where the phone is, for reports and H5 pages: the last known position of the system location
 * providers (no new fix is requested) and the province and city the Geocoder names for it. The
 * place is looked up again only when the position changed.
 */
public final class LocationResolver {
    private static double[] cachedLocation;
    private static String[] cachedCityInfo;

    private LocationResolver() {
    }

    /**
     * {latitude, longitude}; {0, 0} without location permission or a known position.
     */
    @SuppressLint("MissingPermission")
    public static synchronized double[] getLocation() {
        Context context = ContextUtil.getContext();
        double[] result = {0d, 0d};
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return result;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return result;
        }
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location location;
            try {
                location = lm.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                continue;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            result[0] = best.getLatitude();
            result[1] = best.getLongitude();
        }
        return result;
    }

    /**
     * {province, city, city code}. The Geocoder gives no city code, so that entry is the postal
     * code where known. Entries are "" when unknown.
     */
    public static synchronized String[] getCityInfo() {
        double[] location = getLocation();
        if (cachedCityInfo != null && cachedLocation != null
                && cachedLocation[0] == location[0] && cachedLocation[1] == location[1]) {
            return cachedCityInfo.clone();
        }
        String[] info = {"", "", ""};
        Context context = ContextUtil.getContext();
        if (context != null && (location[0] != 0d || location[1] != 0d) && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location[0], location[1], 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    info[0] = nonNull(address.getAdminArea());
                    info[1] = nonNull(address.getLocality());
                    info[2] = nonNull(address.getPostalCode());
                }
            } catch (Exception e) {
                // No geocoding service or network: the place stays unknown.
            }
        }
        cachedLocation = location;
        cachedCityInfo = info;
        return info.clone();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
