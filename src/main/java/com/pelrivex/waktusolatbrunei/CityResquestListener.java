/*
 * Callback contract through which CityRequest delivers reverse-geocoded addresses together with
 * the queried location and context.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import java.util.List;

public interface CityResquestListener {
	void onCityFetched(List<Address> addresses, Location loc,final Context ctx);
	void onError(final String message);
}
