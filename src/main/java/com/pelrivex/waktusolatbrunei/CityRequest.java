/*
 * Reverse-geocodes one Location into a list of Address objects on a background thread and gives
 * the result to a listener on the UI thread. doInBackground first tries the platform Geocoder with
 * coordinates rounded to seven decimals. Only if that yields null or an empty list, and the
 * network is reported available, does it fall back to an HTTP query to the Google Geocoding JSON
 * service, which reverseGeocodeQuery parses. Exceptions on either path are printed and swallowed,
 * so the listener can receive null or an empty list. onPostExecute passes that list, the original
 * location and the context to the listener.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityRequest extends AsyncTask<String, String, List<Address>> {

	/**
	 * May be null; onPostExecute checks it before calling back, so a task without a listener just
	 * discards its result.
	 */
	private CityResquestListener listener;
	
	Location loc;
	
	Context ctx;
	/**
	 * Uses English symbols so the decimal separator is a dot and Double.parseDouble can read the
	 * output back. The pattern rounds to seven fractional digits, so 4.89035617 formats as
	 * "4.8903562". A value below one loses its leading zero (".5000000"), which parseDouble still
	 * accepts.
	 */
	DecimalFormat dec =new DecimalFormat("#.0000000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
	public CityRequest(Context ctx, Location loc, CityResquestListener listener) {

		this.ctx = ctx;
		this.loc = loc;

		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected List<Address> doInBackground(String... params) {

		List<Address> addresses = null;
		// On devices with no geocoding backend this is false, so addresses stays null and control
		// goes straight to the HTTP fallback.
		if (Geocoder.isPresent()) {
			try {
				Geocoder geocoder = new Geocoder(ctx, Locale.ENGLISH);
				// Asks for at most five results, the same cap reverseGeocodeQuery applies to its
				// own results.
				addresses = geocoder.getFromLocation(Double.parseDouble(dec.format(loc.getLatitude())),Double.parseDouble(dec.format(loc.getLongitude())), 5);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// Catch network or other I/O problems.
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Both "no geocoder", a geocoder exception and an empty geocoder answer end up here with
		// null or an empty list.
		if (addresses == null || addresses.size() == 0) {
			// The HTTP fallback is attempted only when CariMasjidConstants.isNetworkAvailable
			// reports true. Otherwise the null or empty list from above is returned unchanged.
			if (CariMasjidConstants.isNetworkAvailable(ctx)){
				try {
					// If the query throws, this assignment never happens and addresses keeps its
					// earlier null or empty value.
					addresses = reverseGeocodeQuery();
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
				catch (IOException e) {
		            e.printStackTrace();
		        } 
				catch(RuntimeException e)
				{
					
					e.printStackTrace();
				}catch(Exception e)
					{
					e.printStackTrace();
					}
			}
		}

		// May be null (no geocoder and no network, or every path failed), an empty list, or up to
		// five addresses.
		return addresses;

	}
	/**
	 * Calls the Geocoding web service for loc and builds at most five Address objects from the
	 * JSON. It returns an empty list for ZERO_RESULTS or any status other than OK, and an
	 * unmodifiable list otherwise. Network or parse errors propagate to doInBackground, which
	 * catches them.
	 */
	private List<Address> reverseGeocodeQuery() throws IOException, JSONException
    {
        // %f prints six decimal places under the English locale, so 4.8903562 becomes "4.890356"
        // with a dot separator. %3$s renders Locale.ENGLISH as "en".
        URL url = new URL(String.format(Locale.ENGLISH, "http://maps.googleapis.com/maps/api/geocode/json?latlng=%1$f,%2$f&sensor=true&language=%3$s", loc.getLatitude(), loc.getLongitude(), Locale.ENGLISH));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        BufferedReader br = null;
        StringBuilder jsonResults = new StringBuilder();
        List<Address> list = new ArrayList<Address>();
        try
        {
            // The whole body is read as UTF-8 and concatenated without line breaks before parsing.
            // An HTTP error status surfaces as an IOException from getInputStream.
            br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line = null;
            while ((line = br.readLine()) != null)
            {
                jsonResults.append(line);
            }
            JSONObject jsonobj = new JSONObject(jsonResults.toString());
            
            // ZERO_RESULTS and every other non-OK status both return an empty, non-null list, so
            // the caller does not retry and sees no addresses.
            if("ZERO_RESULTS".equalsIgnoreCase(jsonobj.getString("status")))
            {
                return Collections.emptyList();
            }
            if(!"OK".equalsIgnoreCase(jsonobj.getString("status")))
            {
                return Collections.emptyList();
            }
            JSONArray jsonArray = jsonobj.getJSONArray("results");

            int size = jsonArray.length();
            // Stops after five entries even if the service returned more.
            for (int i = 0; i < size && i < 5; i++)
            {
                // Built with the default locale, unlike the Geocoder path, which uses
                // Locale.ENGLISH.
                Address address = new Address(Locale.getDefault());

                JSONObject jsonResultObject = jsonArray.getJSONObject(i);

                //build the address details
                JSONArray jsonAddressComponents = jsonResultObject.getJSONArray("address_components");
                String premises = "";
                for (int j = 0; j < jsonAddressComponents.length(); j++)
                {
                    String longName = jsonAddressComponents.getJSONObject(j).getString("long_name");
                    String shortName = jsonAddressComponents.getJSONObject(j).getString("short_name");
                    JSONArray mTypes = jsonAddressComponents.getJSONObject(j).getJSONArray("types");
                    // A component with an empty long_name is skipped entirely, including its
                    // short_name, so no country code is set from it.
                    if(!TextUtils.isEmpty(longName))
                    {
                        // Each type of a component is tested, so types ["locality","political"]
                        // still set the locality. Unknown types are ignored.
                        for (int k = 0; k < mTypes.length(); k++)
                        {
                            String type = mTypes.getString(k);

                            if(type.equalsIgnoreCase("street_number"))
                            {
                                if(!TextUtils.isEmpty(premises))
                                {
                                    premises = premises + " " + longName;
                                }
                                else
                                {
                                    premises = longName;
                                }
                            }
                            else if(type.equalsIgnoreCase("route"))
                            {
                                if(!TextUtils.isEmpty(premises))
                                {
                                    premises = longName + " " + premises;
                                }
                                else
                                {
                                    premises = longName;
                                }

                            }
                            else if(type.equalsIgnoreCase("sublocality"))
                            {
                                address.setSubLocality(longName);
                            }
                            else if(type.equalsIgnoreCase("locality"))
                            {
                                address.setLocality(longName);
                            }
                            else if(type.equalsIgnoreCase("administrative_area_level_2"))
                            {
                                address.setSubAdminArea(longName);
                            }
                            else if(type.equalsIgnoreCase("administrative_area_level_1"))
                            {
                                address.setAdminArea(longName);
                            }
                            else if(type.equalsIgnoreCase("country"))
                            {
                                address.setCountryName(longName);
                                // The country's short_name, rather than its long_name, is used as
                                // the country code.
                                address.setCountryCode(shortName);
                            }
                            else if(type.equalsIgnoreCase("postal_code"))
                            {
                                address.setPostalCode(longName);
                            }

                        }
                    }

                }

                // getString throws JSONException when formatted_address is absent, which aborts
                // the whole query rather than just this result.
                String formattedAddress = jsonResultObject.getString("formatted_address");
                if(!TextUtils.isEmpty(formattedAddress))
                {
                    String[] addressArray = formattedAddress.split(",");
                    for (int k = 0; k < addressArray.length; k++)
                    {
                        address.setAddressLine(k, addressArray[k].trim());
                    }
                }
                else if(!TextUtils.isEmpty(premises))
                {
                    address.setAddressLine(0, premises);
                }
                list.add(address);
            }
        }
        finally
        {
            // Runs on the early empty-list returns and on exceptions as well as on success.
            connection.disconnect();
        }
        return Collections.unmodifiableList(list);

    }
	
	
    /**
     * Builds a single Address from the first result that has address_components. Its lines are: 0
     * for the route (or empty), 1 for the sublocality, 2 for "postal city, area" and 3 for the
     * country. It returns null when loc is null, when no result has components, or on any
     * exception.
     */
    private Address fetchCityNameUsingGoogleMap() {
        Address address = null;

        if (loc == null)
            return address;

        // The coordinates are concatenated with Double.toString, so their full precision is sent,
        // unlike the six places %f gives in reverseGeocodeQuery.
        String url = "http://maps.googleapis.com/maps/api/geocode/json?" +
                "latlng=" + loc.getLatitude() + "," + loc.getLongitude() +
                "&sensor=true&language=en";

        try {
            JSONObject googleMapResponse = executeHttpGet(url);

            // Created before the loop but returned only from inside it, so a response with no
            // usable result still ends in the null return below.
            address = new Address(Locale.ENGLISH);

            JSONArray resultsArray = (JSONArray) googleMapResponse.get("results");
            for(int i=0; i< resultsArray.length(); i++) {
                JSONObject returnedAddress = resultsArray.getJSONObject(i);
                if (returnedAddress.has("address_components")) {

                    JSONArray addressComponents = returnedAddress.getJSONArray("address_components");

                    String countryName = null;
                    String administrativeAreaName = null;
                    String cityName = null;
                    String sublocate = null;
                    String postalCode = null;
                    String route = null;

                    for(int j=0; j<addressComponents.length(); j++) {
                        JSONObject addressComp = addressComponents.getJSONObject(j);

                        if (addressComp.has("types")) {

                            JSONArray addressTypes = addressComp.getJSONArray("types");

                            for(int k=0; k<addressTypes.length(); k++) {

                                String type = addressTypes.getString(k).trim();
                                // These checks are separate ifs, not else-ifs, so one component
                                // with several types can fill several fields. Within a component,
                                // long_name is preferred and short_name is used only when
                                // long_name is absent. A later component of the same type
                                // overwrites an earlier one.
                                if ("administrative_area_level_1".equals(type)) {
                                    if (addressComp.has("long_name"))
                                        administrativeAreaName = addressComp.optString("long_name");
                                    else if (addressComp.has("short_name"))
                                        administrativeAreaName = addressComp.optString("short_name");
                                }
                                if ("locality".equals(type)) {
                                    if (addressComp.has("long_name"))
                                        cityName = addressComp.optString("long_name");
                                    else if (addressComp.has("short_name"))
                                        cityName = addressComp.optString("short_name");
                                }
                                if ("sublocality".equals(type)) {
                                    if (addressComp.has("long_name"))
                                        sublocate = addressComp.optString("long_name");
                                    else if (addressComp.has("short_name"))
                                        sublocate = addressComp.optString("short_name");
                                }
                                if("country".equals(type)) {
                                    if (addressComp.has("long_name"))
                                        countryName = addressComp.optString("long_name");
                                    else if (addressComp.has("short_name"))
                                        countryName = addressComp.optString("short_name");
                                }
                                if("postal_code".equals(type)) {
                                    if (addressComp.has("long_name"))
                                        postalCode = addressComp.optString("long_name");
                                    else if (addressComp.has("short_name"))
                                        postalCode = addressComp.optString("short_name");
                                }
                                if("route".equals(type)) {
                                    if (addressComp.has("long_name"))
                                        route = addressComp.optString("long_name");
                                    else if (addressComp.has("short_name"))
                                        route = addressComp.optString("short_name");
                                }
                            }
                        }
                    }

                    if (administrativeAreaName != null) {
                        address.setAdminArea(administrativeAreaName);
                    }
                    if (cityName != null) {
                        address.setLocality(cityName);
                    }
                    if (sublocate != null) {
                        address.setSubLocality(sublocate);
                        address.setAddressLine(1, sublocate);
                    }
                    if(countryName != null) {
                        address.setCountryName(countryName);
                        address.setAddressLine(3, countryName);
                    }
                    if (postalCode != null){
                        address.setPostalCode(postalCode);
                    }
                    if (route != null){
                        address.setAddressLine(0, route);
                    }
                    else{
                        address.setAddressLine(0, "");
                    }
                    
                    if (cityName != null && administrativeAreaName != null && postalCode != null){
                    	address.setAddressLine(2, postalCode+" "+cityName+", "+administrativeAreaName);
                    }
                    return  address;
                }
            }
        }catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }
    /**
     * Performs a blocking GET with a new Apache DefaultHttpClient and reads the body in the
     * platform default charset. Any network failure or non-object body throws to the caller.
     */
    private JSONObject executeHttpGet(String url) throws Exception{

        HttpGet request = new HttpGet(url);

        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse getResponse = httpClient.execute(request);

        BufferedReader reader = new BufferedReader(new InputStreamReader(getResponse.getEntity().getContent()));

        StringBuilder builder = new StringBuilder();
        for (String line = null; (line = reader.readLine()) != null;) {
            builder.append(line);
        }

        return new JSONObject(builder.toString());     
    }
    
	/**
	 * Runs on the UI thread after doInBackground, receiving its possibly null list unchanged.
	 */
	@Override
	protected void onPostExecute(List<Address> addresses) {
		super.onPostExecute(addresses);

		if (listener != null) {
			listener.onCityFetched(addresses, loc, ctx);
		}

	}
}
