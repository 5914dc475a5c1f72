package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's client of its own server, whose base address is R.string.server_url. Each call is one
 * GET run on an AsyncTask; the JSON answer is handed, on the main thread, to the DBUtil method that
 * stores it, and then the screens get their broadcast; the menu screens' lists go to a ListListener.
 * A request that fails (no server, no answer, not JSON) stores nothing and sends nothing, except
 * for tazkirah, whose screen waits for TAZKIRAH_UI to stop its progress bar, and the lists, whose
 * listener hears onError.
 */
public abstract class CommunicationUtil {

    /**
     * This month's timetable for the zone code; UPDATE_UI "updating" follows.
     */
    public static void getJadualSolat(String country, String kod, Context context) {
        // Offset 0 is the current month.
        getJadualSolatOffset(country, kod, 0, context);
    }

    /**
     * The timetable of the month offset months from this one (1 is next month) for the zone code;
     * UPDATE_UI "updating" follows.
     */
    public static void getJadualSolatOffset(final String country, final String kod, int offset, Context context) {
        // The request outlives the caller, so it holds the application context rather than an
        // activity.
        final Context ctx = context.getApplicationContext();
        // The month is fixed once and shared by the path and the parser, so the month stored is
        // the month asked for, even if the month turns while the request runs.
        final Calendar month = monthFromNow(offset);
        new Request(ctx, solatPath(country, kod, month)) {
            @Override
            void onResult(JSONObject result) {
                doJadualSolatResult(country, result, kod, month, ctx);
                sendUpdateUi(ctx, "updating");
            }
        }.execute();
    }

    /**
     * This month's timetable for a zone found from a location fix. kawasanInfo holds the zone code, zone,
     * district, place and place coordinates, in that order; they are saved as the chosen place
     * once the timetable is stored, and then the screens, the alarms and the widgets refresh.
     */
    public static void getJadualSolatBroadcast(final String region, final String[] kawasanInfo, Context context) {
        final Context ctx = context.getApplicationContext();
        final Calendar month = monthFromNow(0);
        // kawasanInfo needs at least five entries; index 0 is the zone code.
        new Request(ctx, solatPath(region, kawasanInfo[0], month)) {
            @Override
            void onResult(JSONObject result) {
                doJadualSolatResult(region, result, kawasanInfo[0], month, ctx);
                // The place is written only in onResult, after the DBUtil call. A failed request
                // leaves the previous place chosen.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
                prefs.edit().putString("kod_kawasan", kawasanInfo[0]).putString("kawasan", kawasanInfo[1]).putString("negeri", kawasanInfo[2])
                        .putString("tempat", kawasanInfo[3]).putString("tempat_gps", kawasanInfo[4]).apply();

                sendUpdateUi(ctx, "updatinginitupdateview");

                Intent intent = new Intent(ctx, ServiceReceiver.class);
                intent.setAction(CariMasjidConstants.SERVICE_RECEIVER);
                ctx.sendBroadcast(intent);

                CariMasjidConstants.UpdateWidgetTask(ctx);
            }
        }.execute();
    }

    /**
     * The server's Hijri offset and data sync counter, stored through DBUtil.doSyncHijriResult;
     * UPDATE_UI "synchijri" follows.
     */
    public static void getSyncHijri(String country, Context context) {
        final Context ctx = context.getApplicationContext();
        new Request(ctx, "synchijri?country=" + Uri.encode(country)) {
            @Override
            void onResult(JSONObject result) throws JSONException {
                // A missing "day" or "hijri" throws JSONException, which Request turns into
                // onError: nothing is stored and no broadcast is sent.
                DBUtil.doSyncHijriResult(result.getString("day"), result.getString("hijri"), ctx);
                sendUpdateUi(ctx, "synchijri");
            }
        }.execute();
    }

    /**
     * The server's data sync counter, handed to DBUtil.doSyncDbResult, which downloads the
     * timetable again when the counter has moved on.
     */
    public static void getSyncDB(String country, Context context) {
        final Context ctx = context.getApplicationContext();
        new Request(ctx, "syncdb?country=" + Uri.encode(country)) {
            @Override
            void onResult(JSONObject result) throws JSONException {
                // No broadcast is sent here.
                DBUtil.doSyncDbResult(result.getString("day"), ctx);
            }
        }.execute();
    }

    /**
     * The latest app version, sent as UPDATE_UI "checkupdate" with extra "version".
     */
    public static void getAppUpdate(Context context) {
        final Context ctx = context.getApplicationContext();
        new Request(ctx, "appupdate") {
            @Override
            void onResult(JSONObject result) throws JSONException {
                Intent intent = new Intent(CariMasjidConstants.UPDATE_UI);
                intent.putExtra("key", "checkupdate");
                intent.putExtra("version", result.getString("version"));
                ctx.sendBroadcast(intent);
            }
        }.execute();
    }

    /**
     * Today's tazkirah, stored through DBUtil.doTazkirahTodayResult; TAZKIRAH_UI follows, also
     * when the request fails, so the screen shows what it has.
     */
    public static void getTazkirahToday(Context context) {
        final Context ctx = context.getApplicationContext();
        // Locale.US keeps the digits ASCII whatever the device language; the date is the device's
        // local date.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        new Request(ctx, "tazkirah?date=" + today) {
            @Override
            void onResult(JSONObject result) {
                DBUtil.doTazkirahTodayResult(result, ctx);
                sendTazkirahUi(ctx, "tazkirah");
            }

            @Override
            void onError() {
                sendTazkirahUi(ctx, "error");
            }
        }.execute();
    }

    /**
     * The audience sync: the country and device id.
     */
    public static void syncLotame(String country, String mobileDeviceId, Context context) {
        Context ctx = context.getApplicationContext();
        // No onResult is overridden, so the answer is ignored.
        new Request(ctx, "lotame?country=" + Uri.encode(country) + "&id=" + Uri.encode(mobileDeviceId)).execute();
    }

    /**
     * The audience sync: the screen shown.
     */
    public static void syncSectionLotame(String section, Context context) {
        Context ctx = context.getApplicationContext();
        new Request(ctx, "lotame?section=" + Uri.encode(section)).execute();
    }

    /**
     * Receives, on the main thread, a list for a menu screen; onError when the request failed.
     */
    public interface ListListener<T> {
        void onListFetched(ArrayList<T> list);

        void onError();
    }

    /**
     * Mosques (CariMasjidConstants.MASJID_CATID) or halal food (HALAL_CATID) near the point,
     * nearest first, their distances in km; kept in CariMasjidConstants.venues or .halals.
     */
    public static void getVenues(final String catId, double latitude, double longitude, Context context, final ListListener<Venue> listener) {
        final Context ctx = context.getApplicationContext();
        new Request(ctx, "venues?catid=" + Uri.encode(catId) + "&lat=" + latitude + "&lng=" + longitude) {
            @Override
            void onResult(JSONObject result) throws JSONException {
                // A missing field in any item fails the whole list through onError; no partial
                // list is delivered.
                JSONArray array = result.getJSONArray("venues");
                ArrayList<Venue> list = new ArrayList<Venue>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject v = array.getJSONObject(i);
                    list.add(new Venue(v.getString("id"), v.getString("name"), v.getString("city"), v.getString("distance"),
                            v.getString("image"), v.getString("latitude"), v.getString("longitude")));
                }
                // Any catId other than HALAL_CATID is kept as venues.
                if (catId.equals(CariMasjidConstants.HALAL_CATID)) {
                    CariMasjidConstants.halals = list;
                } else {
                    CariMasjidConstants.venues = list;
                }
                // The cache is set before the listener runs, so the listener already sees the new
                // list there.
                listener.onListFetched(list);
            }

            @Override
            void onError() {
                listener.onError();
            }
        }.execute();
    }

    /**
     * The greeting cards, kept in CariMasjidConstants.photos; a card's link is its image.
     */
    public static void getKad(Context context, final ListListener<PhotoItem> listener) {
        final Context ctx = context.getApplicationContext();
        new Request(ctx, "kad") {
            @Override
            void onResult(JSONObject result) throws JSONException {
                JSONArray array = result.getJSONArray("kad");
                ArrayList<PhotoItem> list = new ArrayList<PhotoItem>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject kad = array.getJSONObject(i);
                    // The image serves as both the picture and the link.
                    list.add(new PhotoItem(kad.getString("title"), kad.getString("icon"), kad.getString("image"), kad.getString("image")));
                }
                CariMasjidConstants.photos = list;
                listener.onListFetched(list);
            }

            @Override
            void onError() {
                listener.onError();
            }
        }.execute();
    }

    /**
     * The plugins there are; a plugin's link is its store page.
     */
    public static void getPlugins(Context context, final ListListener<PhotoItem> listener) {
        final Context ctx = context.getApplicationContext();
        new Request(ctx, "plugins") {
            @Override
            void onResult(JSONObject result) throws JSONException {
                JSONArray array = result.getJSONArray("plugins");
                ArrayList<PhotoItem> list = new ArrayList<PhotoItem>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject plugin = array.getJSONObject(i);
                    // The icon is the picture too; the market: link opens the store page of the
                    // package.
                    list.add(new PhotoItem(plugin.getString("title"), plugin.getString("icon"), plugin.getString("icon"),
                            "market://details?id=" + plugin.getString("package")));
                }
                listener.onListFetched(list);
            }

            @Override
            void onError() {
                listener.onError();
            }
        }.execute();
    }

    /**
     * The day is set to 1 first, so only month and year matter. Offset may be negative or run past
     * December, and add rolls the year: December plus 1 is January of the next year.
     */
    private static Calendar monthFromNow(int offset) {
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, offset);
        return month;
    }

    private static String solatPath(String country, String kod, Calendar month) {
        return "solat?country=" + Uri.encode(country) + "&kod=" + Uri.encode(kod)
                + "&month=" + (month.get(Calendar.MONTH) + 1) + "&year=" + month.get(Calendar.YEAR);
    }

    /**
     * Each country's timetable has its own fields, so each has its own DBUtil parser; any other
     * country takes the Malaysian one, as the CariMasjidConstants lookups do.
     */
    private static void doJadualSolatResult(String country, JSONObject result, String kod, Calendar month, Context ctx) {
        int m = month.get(Calendar.MONTH) + 1;
        int year = month.get(Calendar.YEAR);
        // Country names must match exactly in lower case; anything else, including other casing,
        // goes to the Malaysian parser.
        if (country.equals("brunei")) {
            DBUtil.doJadualSolatBruneiResult(result, kod, m, year, ctx);
        } else if (country.equals("singapore")) {
            DBUtil.doJadualSolatSingaporeResult(result, kod, m, year, ctx);
        } else if (country.equals("indonesia")) {
            DBUtil.doJadualSolatIndonesiaResult(result, kod, m, year, ctx);
        } else {
            DBUtil.doJadualSolatResult(result, kod, m, year, ctx);
        }
    }

    private static void sendUpdateUi(Context ctx, String key) {
        Intent intent = new Intent(CariMasjidConstants.UPDATE_UI);
        intent.putExtra("key", key);
        ctx.sendBroadcast(intent);
    }

    private static void sendTazkirahUi(Context ctx, String key) {
        Intent intent = new Intent("TAZKIRAH_UI");
        intent.putExtra("key", key);
        ctx.sendBroadcast(intent);
    }

    /**
     * One GET of a server path on a background thread. onResult runs on the main thread when a
     * JSON object came back, onError when none did.
     */
    private static class Request extends AsyncTask<Void, Void, JSONObject> {

        private final String url;

        Request(Context ctx, String path) {
            // The path is appended directly, with no separator added.
            url = ctx.getString(R.string.server_url) + path;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Connect and read each wait up to 15 s; a silent server ends in onError.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // An HTTP error status makes getInputStream throw, which ends as onError just like
                // no network.
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder json = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    // Line breaks are dropped; JSON needs none between tokens.
                    json.append(line);
                }
                br.close();
                // A body that is not a JSON object, such as a top-level array, throws
                // JSONException and ends as null.
                return new JSONObject(json.toString());
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // null stands for any failure in doInBackground.
            if (result == null) {
                onError();
                return;
            }
            try {
                onResult(result);
            } catch (JSONException e) {
                e.printStackTrace();
                onError();
            }
        }

        /**
         * Both defaults do nothing, so fire-and-forget requests override neither.
         */
        void onResult(JSONObject result) throws JSONException {
        }

        void onError() {
        }
    }
}
