// Stand-in for the app's own server (it can't be had), answering every request CommunicationUtil
// makes: a month's timetable for a zone code, computed with the prayer-time calculation at the
// zone's coordinates from CariMasjidConstants' zone tables; the Hijri offset, the data sync counter
// and the latest app version from settings.properties; tazkirah from tazkirah.tsv by date; mosques
// and halal food from venues.tsv, nearest first; greeting cards (kad.tsv) and plugins (plugins.tsv),
// whose images it serves from img/. Its files sit next to it. Tests start it in-process with
// start(the app's R.string.server_url) and stop it with stop().
package com.pelrivex.server;

import com.pelrivex.waktusolatbrunei.CariMasjidConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.arabeyes.itl.prayer.Method;
import org.arabeyes.itl.prayer.PrayerTimeCalc;
import org.arabeyes.itl.prayer.PrayerTimes;
import org.arabeyes.itl.prayer.astro.Location;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolatServer {

    /** The folder holding this file and its data, from the project's root. */
    static final File DIR = new File("stubs/com/pelrivex/server");

    private static final double MAKKAH_LATITUDE = 21.4225;
    private static final double MAKKAH_LONGITUDE = 39.8262;

    /** Indonesian provinces on Central (UTC+8) and Eastern (UTC+9) time; the rest keep UTC+7. */
    private static final List<String> WITA = Arrays.asList("Bali", "Gorontalo", "Kalimantan Selatan", "Kalimantan Timur",
            "Nusa Tenggara Barat", "Nusa Tenggara Timur", "Sulawesi Selatan", "Sulawesi Tengah", "Sulawesi Tenggara", "Sulawesi Utara");
    private static final List<String> WIT = Arrays.asList("Maluku", "Maluku Utara", "Papua", "Papua Barat");

    private static HttpServer server;

    /** Listens on the host and port of baseUrl (the app's R.string.server_url). */
    public static synchronized void start(String baseUrl) throws IOException {
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", SolatServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/";
            if (path.startsWith("/img/") && !path.contains("..")) {
                File file = new File(DIR, path.substring(1));
                send(exchange, file.isFile() ? 200 : 404, "image/png", file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
            }
            Properties settings = new Properties();
            try (InputStream in = new FileInputStream(new File(DIR, "settings.properties"))) {
                settings.load(in);
            }
            JSONObject answer = new JSONObject();
            switch (path) {
                case "/solat":
                    answer.put("solat", timetable(q.get("country"), q.get("kod"), Integer.parseInt(q.get("month")), Integer.parseInt(q.get("year"))));
                    break;
                case "/synchijri":
                    answer.put("day", settings.getProperty("sync_counter")).put("hijri", settings.getProperty("hijri_offset"));
                    break;
                case "/syncdb":
                    answer.put("day", settings.getProperty("sync_counter"));
                    break;
                case "/appupdate":
                    answer.put("version", settings.getProperty("latest_version"));
                    break;
                case "/tazkirah":
                    answer.put("tazkirah", tazkirah(q.get("date")));
                    break;
                case "/venues":
                    answer.put("venues", venues(q.get("catid"), Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng")), base));
                    break;
                case "/kad":
                    answer.put("kad", kad(base));
                    break;
                case "/plugins":
                    answer.put("plugins", plugins(base));
                    break;
                case "/lotame":
                    // The audience sync is only acknowledged.
                    break;
                default:
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
            }
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | JSONException e) {
            // An unknown zone or a missing parameter.
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * One row per day of the month, with the fields the app's parser for that country reads:
     * morning times as "HH:mm", the afternoon ones on a 12-hour clock ("3:35"), as the app expects.
     */
    static JSONArray timetable(String country, String kod, int month, int year) throws JSONException {
        double[] zone = zone(kod);
        // The region's authorities use Fajr 20 and Isha 18 degrees with the Shafi'i Asr; of the
        // library's methods this one is the nearest.
        PrayerTimeCalc calc = new PrayerTimeCalc(new Location(zone[0], zone[1], zone[2], 0), Method.KARACHI_SHAF);
        JSONArray days = new JSONArray();
        Calendar day = new GregorianCalendar(year, month - 1, 1, 12, 0);
        while (day.get(Calendar.MONTH) == month - 1) {
            PrayerTimes times = calc.getPrayerTimes(day.getTime());
            int subuh = minutes(times.get(0).toString());
            int syuruk = minutes(times.get(1).toString());
            JSONObject row = new JSONObject();
            row.put("date", String.format(Locale.US, "%02d", day.get(Calendar.DAY_OF_MONTH)));
            row.put("imsak", clock(minutes(calc.getImsak(day.getTime()).toString()), false));
            row.put("subuh", clock(subuh, false));
            row.put("syuruk", clock(syuruk, false));
            row.put("zohor", clock(minutes(times.get(2).toString()), true));
            row.put("asar", clock(minutes(times.get(3).toString()), true));
            row.put("maghrib", clock(minutes(times.get(4).toString()), true));
            String isyak = clock(minutes(times.get(5).toString()), true);
            if (country.equals("brunei") || country.equals("indonesia")) {
                // A third of the time from subuh to syuruk after syuruk, the app's own dhuha rule.
                row.put("dhuha", clock(syuruk + (syuruk - subuh) / 3, false));
            }
            if (country.equals("brunei") || country.equals("indonesia") || country.equals("singapore")) {
                row.put("isyak", isyak);
            } else {
                row.put("iswak", isyak);
                row.put("direction", qibla(zone[0], zone[1]));
            }
            days.put(row);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * Latitude, longitude and UTC offset of a zone code, looked up in every country's tables (the
     * codes don't repeat between them). A zone's first place stands for it; the Indonesian tables
     * hold one place per code in a province's single cell.
     */
    static double[] zone(String kod) {
        for (String country : new String[]{"malaysia", "brunei", "singapore", "indonesia"}) {
            String[][] kods = CariMasjidConstants.getDefaultKodKawasanArray(country);
            String[][] gps = CariMasjidConstants.getDefaultGpsKawasanArray(country);
            for (int x = 0; x < kods.length; x++) {
                for (int y = 0; y < kods[x].length; y++) {
                    if (kods[x][y].equals(kod)) {
                        String place = kods[x].length == gps[x].length ? gps[x][y].split(",")[0] : gps[x][0].split(",")[y];
                        String[] latLng = place.trim().split(":");
                        double offset = 8;
                        if (country.equals("indonesia")) {
                            String province = CariMasjidConstants.negeri_indonesia[x];
                            offset = WITA.contains(province) ? 8 : WIT.contains(province) ? 9 : 7;
                        }
                        return new double[]{Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]), offset};
                    }
                }
            }
        }
        throw new IllegalArgumentException("unknown zone " + kod);
    }

    /** The qibla bearing from north in the server's "292&#176; 30&#8242; 15&#8243;" form. */
    static String qibla(double lat, double lng) {
        double dLng = Math.toRadians(MAKKAH_LONGITUDE - lng);
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dLng), Math.cos(Math.toRadians(lat)) * Math.tan(Math.toRadians(MAKKAH_LATITUDE))
                - Math.sin(Math.toRadians(lat)) * Math.cos(dLng)));
        long seconds = Math.round((bearing + 360) % 360 * 3600);
        return (seconds / 3600) + "&#176; " + (seconds / 60 % 60) + "&#8242; " + (seconds % 60) + "&#8243;";
    }

    /** The entries of the latest date in tazkirah.tsv that is not after date (yyyy-MM-dd). */
    static JSONArray tazkirah(String date) throws IOException, JSONException {
        String latest = "";
        for (String[] entry : rows("tazkirah.tsv")) {
            if (entry[0].compareTo(date) <= 0 && entry[0].compareTo(latest) > 0) {
                latest = entry[0];
            }
        }
        JSONArray entries = new JSONArray();
        for (String[] entry : rows("tazkirah.tsv")) {
            if (entry[0].equals(latest)) {
                entries.put(new JSONObject().put("id", entry[1]).put("title", entry[2]).put("description", entry[3]));
            }
        }
        return entries;
    }

    /** The venues of one category, nearest to (lat, lng) first, with their distance in km. */
    static JSONArray venues(String catId, double lat, double lng, String imageBase) throws IOException, JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (String[] venue : rows("venues.tsv")) {
            if (venue[1].equals(catId)) {
                double distance = distanceKm(lat, lng, Double.parseDouble(venue[4]), Double.parseDouble(venue[5]));
                found.add(new JSONObject().put("id", venue[0]).put("name", venue[2]).put("city", venue[3])
                        .put("latitude", venue[4]).put("longitude", venue[5]).put("distance", distance)
                        .put("image", venue.length > 6 ? imageBase + venue[6] : ""));
            }
        }
        found.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
        return new JSONArray(found);
    }

    static JSONArray kad(String imageBase) throws IOException, JSONException {
        JSONArray cards = new JSONArray();
        for (String[] card : rows("kad.tsv")) {
            cards.put(new JSONObject().put("title", card[0]).put("icon", imageBase + card[1]).put("image", imageBase + card[1]));
        }
        return cards;
    }

    static JSONArray plugins(String imageBase) throws IOException, JSONException {
        JSONArray plugins = new JSONArray();
        for (String[] plugin : rows("plugins.tsv")) {
            plugins.put(new JSONObject().put("package", plugin[0]).put("title", plugin[1]).put("icon", imageBase + plugin[2]));
        }
        return plugins;
    }

    /** Great-circle distance on a sphere of the Earth's mean radius. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Minutes after midnight of an "H:mm" time. */
    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static String clock(int minutes, boolean twelveHour) {
        int hour = minutes / 60;
        if (twelveHour) {
            return (hour > 12 ? hour - 12 : hour) + ":" + String.format(Locale.US, "%02d", minutes % 60);
        }
        return String.format(Locale.US, "%02d:%02d", hour, minutes % 60);
    }

    /** The tab-separated fields of each line of a data file, skipping blank and # lines. */
    private static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(DIR, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
