/*
 * Holds the region tables for Malaysia, Brunei, Singapore and Indonesia: state, area and place
 * names, zone codes and coordinates. It also holds the static helpers the rest of the app calls.
 * The name, code and coordinate tables are parallel arrays indexed by state and then area, and
 * getTempatGps walks them to turn the saved place name into coordinates, saving the indices where
 * it found the name. JadualSolatWorld computes ten days of prayer times with the arabeyes ITL
 * calculator, stores them in SQLite, and then notifies the UI, ServiceReceiver and the ten widget
 * providers. getNextAlarmInfo and getNextReminderInfo read the stored day through DBPreferences,
 * pick the next time not yet passed, and register one AlarmManager broadcast for it. The remaining
 * helpers convert time strings, map theme names to backgrounds, check connectivity, cache a
 * location and write log rows.
 */
package com.pelrivex.waktusolatbrunei;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.arabeyes.itl.prayer.Method;
import org.arabeyes.itl.prayer.PrayerTimeCalc;
import org.arabeyes.itl.prayer.PrayerTimes;

/**
 * Declared abstract so it cannot be instantiated; every field and method in it is static, so
 * callers use it only through the class name.
 */
public abstract class CariMasjidConstants {
    /**
     * Fallback state and area names for Malaysia, returned by getDefaultNegeri and
     * getDefaultKawasan for "malaysia" and for any country they do not recognise.
     */
    public static final String DEFAULT_NEGERI_MALAYSIA = "Selangor, KL dan Putrajaya";
	public static final String DEFAULT_KAWASAN_MALAYSIA = "Kuala Lumpur";
	/**
	 * Coordinates are stored as "latitude:longitude" text. This default equals the single Kuala
	 * Lumpur entry in gps_kawasan, and getTempatGpsMalaysia returns it when the saved place
	 * matches nothing.
	 */
	public static final String DEFAULT_KAWASAN_GPS_MALAYSIA = "3.159970:101.709967";
	
	public static final String DEFAULT_NEGERI_BRUNEI = "Brunei-Muara";
	public static final String DEFAULT_KAWASAN_BRUNEI = "Bandar Seri Begawan";
	/**
	 * Equals the first pair of the Brunei-Muara row in gps_kawasan_brunei, the pair that goes with
	 * Bandar Seri Begawan, the first name in that district's string.
	 */
	public static final String DEFAULT_KAWASAN_GPS_BRUNEI = "4.930028:114.949951";
	
	public static final String DEFAULT_NEGERI_SINGAPORE = "Singapore";
	public static final String DEFAULT_KAWASAN_SINGAPORE = "Singapore";
	/**
	 * More precise than the "1.3:103.8" held in gps_kawasan_singapore; getTempatGpsSingapore
	 * returns this value and not the table's.
	 */
	public static final String DEFAULT_KAWASAN_GPS_SINGAPORE = "1.300052:103.849812";
	
	public static final String DEFAULT_NEGERI_INDONESIA = "Jakarta";
	public static final String DEFAULT_KAWASAN_INDONESIA = "Jakarta";
	/**
	 * Equals the Jakarta entry of gps_kawasan_indonesia, so the default and a lookup of "Jakarta"
	 * give the same coordinates.
	 */
	public static final String DEFAULT_KAWASAN_GPS_INDONESIA = "-6.180000:106.830000";
	
	/**
	 * Each default code appears in its own country's code table: sgr03 is the Kuala Lumpur row of
	 * kod_kawasan, b01 the Brunei-Muara row, s01 the only Singapore row, and 308 the Jakarta row
	 * of kod_kawasan_indonesia.
	 */
	public static final String DEFAULT_KOD_KAWASAN_MALAYSIA = "sgr03";
	public static final String DEFAULT_KOD_KAWASAN_BRUNEI = "b01";
	public static final String DEFAULT_KOD_KAWASAN_SINGAPORE = "s01";
	public static final String DEFAULT_KOD_KAWASAN_INDONESIA = "308";

    public static final String MASJID_CATID = "4bf58dd8d48988d138941735";
    public static final String HALAL_CATID = "52e81612bcbc57f1066b79ff";
	
	/**
	 * Name of the SQLite table that JadualSolatWorld clears and refills per place. Each row holds
	 * kawasan, tarikh, one column per prayer time and direction.
	 */
	public static final String TABLE_NAME = "waktusolatbrunei";
	
	/**
	 * These lists and bitmaps are static and mutable. They start null and last as long as the
	 * process, so whatever code fills them shares the same objects with every reader.
	 */
	public static ArrayList<Venue> venues;
	public static ArrayList<Venue> halals;
	public static ArrayList<PhotoItem> photos;
	public static Bitmap bitmapMasjid; 
	public static Bitmap bitmapHalal;
    /**
     * Theme indices read by changeWidgetTheme, changeWidgetBackgroundTheme and
     * changeWidgetTextTheme. THEME_DEFAULT has no case of its own and falls to each switch's
     * default branch, as does any value outside 1 to 8.
     */
    public final static int THEME_DEFAULT = 0;
    public final static int THEME_BLUE = 1;
    public final static int THEME_YELLOW = 2;
    public final static int THEME_GREY = 3;
    public final static int THEME_ORANGE = 4;
    public final static int THEME_PURPLE = 5;
    public final static int THEME_PINK = 6;
    public final static int THEME_RED = 7;
    public final static int THEME_NIGHT = 8;

    /**
     * Display names of the four countries for which the tables below hold data, in alphabetical
     * order.
     */
    public static final String[] negara = {
		    "Brunei",
		    "Indonesia",
		    "Malaysia",
		    "Singapore"
		};
	
	/**
	 * Malaysian states in the order that nama_kawasan, kod_kawasan and gps_kawasan follow. Index x
	 * here is the first index in each of those tables, so Kuala Lumpur is 12 and Putrajaya 13.
	 * Reordering one of these arrays without the others breaks the pairing and the saved
	 * negeri_idx values.
	 */
	public static final String[] negeri = {
		    "Johor",
		    "Kedah",
		    "Kelantan",
		    "Melaka",
		    "Negeri Sembilan",
		    "Pahang",
		    "Perak",
		    "Perlis",
		    "Pulau Pinang",
		    "Sabah",
		    "Sarawak",
		    "Selangor",
			"Kuala Lumpur",
			"Putrajaya",
		    "Terengganu",
		    "Wilayah Persekutuan Labuan"
		};

	/**
	 * Areas per state. Each string is one area, and its comma-separated place names are what
	 * getTempatGpsMalaysia compares with the saved place. The second index y lines up with
	 * kod_kawasan[x][y] and gps_kawasan[x][y]; for example, Johor's four areas pair with four
	 * codes and four coordinate lists.
	 */
	public final static String[][] nama_kawasan = {
	        {
		        /**Johor **/
		        "Kota Tinggi, Mersing, Johor Bahru",
		        "Batu Pahat, Muar, Segamat, Gemas",
		        "Kluang, Pontian",
		        "Pulau Aur, Pemanggil"
	        },
	        {
		        /**Kedah **/
		        "Gunung Jerai",
		        "Alor Setar, Kubang Pasu, Pokok Sena",
		        "Langkawi",
		        "Pendang, Kuala Muda, Yan",
		        "Padang Terap, Sik",
		        "Kulim, Bandar Baharu",
		        "Baling"
	        },
	        {
		        /**Kelantan **/
		        "Jeli, Gua Musang",
		        "Kota Bharu, Bachok, Pasir Puteh, Tumpat, Pasir Mas, Tanah Merah, Machang, Kuala Krai, Mukim Chiku"
	        },
	        {
		        /**Melaka **/
		        "Bandar Melaka, Alor Gajah, Jasin, Masjid Tanah, Merlimau, Nyalas"
	        },
	        {
		        /**Negeri Sembilan **/
		        "Port Dickson, Seremban, Kuala Pilah, Jelebu, Rembau",
		        "Jempol, Tampin",
	        },
	        {
		        /**Pahang **/
		        "Genting Sempah, Janda Baik, Bukit Tinggi",
		        "Bentong, Raub, Kuala Lipis",
		        "Maran, Chenor, Temerloh, Bera, Jerantut",
		        "Bukit Fraser, Genting Higlands, Cameron Higlands",
		        "Kuantan, Pekan, Rompin, Muadzam Shah",
		        "Pulau Tioman"
	        },
	        {
		        /**Perak **/
		        "Bukit Larut",
		        "Ipoh, Batu Gajah, Kampar, Sungai Siput, Kuala Kangsar",
		        "Tapah, Slim River, Tanjung Malim",
		        "Pengkalan Hulu, Grik, Lenggong",
		        "Temengor, Belum",
		        "Teluk Intan, Bagan Datoh, Kampung Gajah, Seri Iskandar, Beruas, Parit, Lumut, Setiawan, Pulau Pangkor",
		        "Selama, Taiping, Bagan Serai, Parit Buntar"
	        },
	        {
		        /**Perlis **/
		        "Kangar, Padang Besar, Arau"
	        },
	        {
		        /**Pulau Pinang **/
		        "Pulau Pinang"
	        },
	        {
		        /**Sabah **/
		        "Sipitang, Membakut, Beaufort, Kuala Penyu, Weston, Tenom, Long Pa Sia",
		        "Pensiangan, Keningau, Tambunan, Nabawan",
		        "Papar, Ranau, Kota Belud, Tuaran, Penampang, Kota Kinabalu",
		        "Gunung Kinabalu",
		        "Kudat, Kota Marudu, Pitas, Pulau Banggi",
		        "Lahad Datu, Kunak, Silabukan, Tungku, Sabahat, Semporna",
		        "Pinangah, Terusan, Beluran, Kuamut, Telupit",
		        "Sandakan, Bandar Bukit Garam, Semawang, Tomanggong, Tambisan",
		        "Tawau, Balong, Merotai, Kalabakan"
	        },
	        {
		        /**Sarawak **/
		        "Limbang, Sundar, Terusan, Lawas",
		        "Kuching, Bau, Lundu, Sematan",
		        "Samarahan, Simunjan, Serian, Sebuyau, Maludam",
		        "Kabong, Lingga, Sri Aman, Engkelili, Lubok Antu, Betong, Spaoh, Pusa, Saratok, Roban, Debak",
		        "Tanjung Manis, Belawai, Matu, Daro, Sarikei, Julau, Bitangor, Rajang",
		        "Igan, Kanowit, Sibu, Dalat, Oya, Mukah, Song, Balingian, Kapit",
		        "Sebauh, Bintulu, Tatau, Belaga, Suai, Pandan",
		        "Niah, Sibuti, Miri, Bekenu, Marudi"
	        },
	        {
		        /**Selangor **/
		        "Gombak, Hulu Selangor, Rawang, Hulu Langat, Sepang, Petaling, Shah Alam",
		        "Sabak Bernam, Kuala Selangor",
		        "Klang, Kuala Langat",
	        },
	        {
				/**Kuala Lumpur **/
			        "Kuala Lumpur"
		
	        },
			{
					/**Putrajaya **/
				"Putrajaya"
			
			},
	        {
		        /**Terengganu **/
		        "Kuala Terengganu, Marang",
		        "Kemaman, Dungun",
		        "Hulu Terengganu",
		        "Besut, Setiu"
	        },
	        {

		        /**Wilayah Persekutuan Labuan **/
		        "Labuan"
	        }
	};
	
	/**
	 * One zone code per area, in the same [state][area] shape as nama_kawasan. Codes are not in
	 * numeric order within a state, so position, not the digit, ties a code to its area: Johor's
	 * first area, "Kota Tinggi, Mersing, Johor Bahru", has jhr02.
	 */
	public static final String [][] kod_kawasan = {
			{
				"jhr02", "jhr04", "jhr03", "jhr01"
			},
			{
							/**Kedah **/
				"kdh07", "kdh01", "kdh06", "kdh02", "kdh03", "kdh05", "kdh04"
			},
			{
							/**Kelantan **/
				"ktn03", "ktn01"
			},
			{
							/**Melaka **/
							"mlk01"
			},
			{
							/**Negeri Sembilan **/
				"ngs02",  "ngs01"
			},
			{
							/**Pahang **/
				"phg05", "phg04", "phg03", "phg06", "phg02", "phg01"
			},
			{
							/**Perak **/
				"prk07", "prk02",  "prk01", "prk03", "prk04", "prk05", "prk06"
			},
			{
							/**Perlis **/
				"pls01"
			},
			{
							/**Pulau Pinang **/
							"png01"
			},
			{
							/**Sabah **/
							"sbh09", "sbh08", "sbh07", "sbh06", "sbh05", "sbh03", "sbh02", "sbh01", "sbh04"
			},
			{
							/**Sarawak **/
							"swk01", "swk08", "swk07", "swk06", "swk05", "swk04", "swk03", "swk02"
			},
			{
							/**Selangor **/
				"sgr01", "sgr02", "sgr05",
			},
			{
							/**Kuala Lumpur **/
							"sgr03",
			},
			{
						/**Putrajaya **/
						"sgr04",
					},
			{
							/**Terengganu **/
				"trg01", "trg04", "trg03", "trg02",
			},
			{
							/**Wilayah Persekutuan Labuan **/
							"wly02"
			}
	};
	
	/**
	 * Each area's coordinates are one string of "lat:lng" pairs joined by ", ", one pair per place
	 * name in the matching nama_kawasan string. getTempatGpsMalaysia splits names on "," and
	 * coordinates on ", " and takes the pair at the name's position. A name and its pair must
	 * therefore sit at the same position in both strings, and a coordinate list shorter than its
	 * name list throws ArrayIndexOutOfBoundsException for the later names. Kota Tinggi, for
	 * instance, pairs with 1.729955:103.899980.
	 */
	public final static String [][] gps_kawasan= {
			{
				"1.729955:103.899980, 2.426909:103.837452, 1.480243:103.750076", 
				"1.849502:102.929878, 2.066098:102.596598, 2.520549:102.809887, 2.581600:102.608871", 
				"2.040279:103.320236, 1.520098:103.379974",
				"2.448776:104.520106, 2.579413:104.327416"
			},
							
			{
				"5.771598:100.436325",
				"6.119860:100.369152, 6.344644:100.412292, 6.167436:100.517435", 
				"6.376036:99.792252",
				"5.982485:100.542755, 5.677484:100.516663, 5.851010:100.399246",
				"6.249776:100.707550, 5.825651:100.748062", 
				"5.360187:100.549965, 5.208570:100.614166" , 
				"5.699348:100.890198"
			},
			{
				"5.7:101.833333, 4.883333:101.966667",
				"6.120000:102.240000, 6.004679:102.368202, 5.832:102.408222, 6.118366:102.200317, 6.002033:102.082644, 5.738292:102.023849, 5.743075:102.242203, 5.458111:102.209244, 4.979783:102.200596"
			},
			{
							/**Melaka **/
				"2.210064:102.249970, 2.380087:102.220917, 2.311351:102.429743, 2.349986:102.119980, 2.142350:102.426138, 2.434927:102.472379"
			},
			{
							/**Negeri Sembilan **/
				"2.530324:101.800003, 2.710209:101.949692, 2.730442:102.250271, 2.946127:102.065477, 2.596176:102.103243",
				"2.804342:102.373524, 2.482991:102.230000",
			},
			{
				"3.351476:101.791585, 3.332188:101.857457, 3.350000:101.820000",
				"3.506567:101.917763, 3.790000:101.850000, 4.180000:102.050000",
				"3.585980:102.781820, 3.478896:102.590075, 3.450000:102.420000, 3.261177:102.437553, 3.930000:102.370000",
				"3.713266:101.735716, 3.427105:101.795497, 4.466561:101.482773",
				"3.804308:103.318048, 3.488405:103.387356, 2.801679:103.489172, 3.076752:103.091927",
				"2.789768:104.168587"
			},
			{
				"4.859432:100.782373",
				"4.600038:101.069756, 4.473236:101.039886, 4.310000:101.150000, 4.817141:101.079283, 4.770613:100.928564",
				"4.210492:101.269441, 3.833083:101.402092, 3.693309:101.520195",
				"5.700843:100.999546, 5.439484:101.131210, 5.119412:100.977573",
				"5.502539:101.359863, 5.742392:101.488953",
				"4.020000:101.030000, 3.954681:100.751495, 4.184127:100.941696, 4.361645:100.960751, 4.503441:100.779390, 5.113856:100.487480, 4.232319:100.633221, 4.221106:100.695019, 4.227098:100.558548",
				"5.220195:100.731926, 4.848273:100.743942, 5.010000:100.530000, 5.113856:100.487480"
			},
			{
							/**Perlis **/
				"6.440177:100.189991, 6.387556:100.151013, 6.433183:100.270844"
			},
			{
							/**Pulau Pinang **/
				"5.373347:100.246811"
			},
			{
				"5.076909:115.549720, 5.475626:115.803022, 5.346343:115.742340, 5.050933:118.550377, 5.560632:115.590248, 5.214176:115.602184, 5.119070:115.942240",
				
				"4.540618:116.313372, 5.339848:116.163940, 5.663220:116.363239, 5.044045:116.436676",
				
				"4.357366:115.708008, 5.970000:116.680000, 6.350000:116.430000, 6.177292:116.233764, 5.899677:116.118622, 5.970534:116.069870", 
				
				"6.096518:116.591377",
				
				"6.900865:116.839943, 6.486060:116.619701, 6.490836:116.774025, 6.707571:117.031517", 
				
				"5.032123:118.339233, 7.236467:117.167816, 4.687469:118.254776, 5.919996:117.762451, 5.919996:117.762451, 4.470326:118.600159", 
				
				"5.730000:115.930000, 5.220537:117.487450, 5.212673:116.835480, 5.436237:117.704773, 5.212673:116.835480" ,
				
				"5.850327:118.109207, 5.919996:117.762451, 6.034042:116.444950, 5.401717:118.662300, 5.919996:117.762451", 
				
				"4.260138:117.880554, 6.449047:117.690353, 4.342303:118.125000, 6.039163:116.383667"
			},
			{								
				"4.750000:115.000000, 4.755217:115.004883, 4.887869:115.208645, 4.887869:115.208645",
				"1.550256:110.339813, 1.415719:110.149612, 4.860075:115.405197, 1.671401:109.852467",
				"1.491429:110.505799, 1.360803:110.799866, 1.366512:110.398905, 1.506670:110.926037, 1.798887:109.772301",		
				"1.928938:111.209450, 1.352609:111.169882, 1.231747:111.463938, 1.139241:111.657143, 1.040000:111.830000, 1.410828:111.533890, 1.449783:111.467113, 1.624042:111.291504, 1.747757:111.337681, 1.876524:111.321974, 1.565615:111.423169",
				"2.142092:111.340513, 2.227765:111.216793, 2.716724:111.565132, 2.515747:111.432095, 2.821744:111.711388, 1.781730:111.969566, 2.154701:111.254597, 2.821744:111.711388",
				"2.001851:112.549438, 2.743216:111.943388, 1.798887:109.772301, 2.858692:111.885281, 2.301703:111.829834, 2.896111:112.078611, 2.001851:112.549438, 2.920000:112.530000, 2.011801:112.934990",				"2.879094:112.854996, 3.220730:113.093948, 3.865796:113.719997, 4.050234:113.799477, 3.861814:113.713024, 1.762963:109.866693",	
				"2.668712:114.205627, 3.852164:113.983257, 4.401868:113.969421, 4.190975:114.322701, 2.101822:112.152128",
			},
			{
				"3.223901:101.714430, 3.568248:101.553497, 3.320088:101.579933, 3.075381:101.840515, 2.681058:101.660614, 3.100000:101.620000, 3.070153:101.559935",
				"3.634036:101.116791, 3.350035:101.249914",
				"3.039983:101.450071, 2.820973:101.499939",
			},
							
			{
							/**Kuala Lumpur **/
				"3.159970:101.709967"
			},
			{
							/**Putrajaya **/
				"2.932583:101.689625"
			},
			{
				"5.330000:103.140000, 5.198142:103.217411",
				"4.230180:103.450184, 4.736142:103.416967",
				"5.127534:103.027039",
				"5.794996:102.580032, 5.673467:102.702992"
			},
			{
							/**Wilayah Persekutuan Labuan **/
				"5.307031:115.219116"
			}
	};			
	
	/**
	 * Brunei districts in the order of the Brunei tables below; each district has exactly one area
	 * string.
	 */
	public final static String[] negeri_brunei = {
		    "Brunei-Muara",
		    "Belait",
		    "Temburong",
		    "Tutong"
	};	
	
	/**
	 * One area per district, with every place in that district listed in a single comma-joined
	 * string; getTempatGpsBrunei matches the saved place against these names.
	 */
	public final static String[][] nama_kawasan_brunei = {
		{
			/**Brunei **/
			"Bandar Seri Begawan, Berakas, Burong Pingai Ayer, Gadong, Kianggeh, Kilanas, Kota Batu, Lumapas, Mentiri, Pangkalan Batu, Peramu, Saba, Sengkurong, Serasa, Sungai Kebun, Sungai Kedayan, Tamoi"
		},
		{
			"Bukit Sawat, Kuala Balai, Kuala Belait, Labi, Liang, Melilas, Seria, Sukang"
		},
		{
			"Amo, Bangar, Batu Apoi, Bukok, Labu"
		},
		{
			"Keriam, Kiudang, Lamunin, Pekan Tutong, Rambai, Tanjong Maya, Telisai, Ukong"
		},

	};

	/**
	 * One code per district, so every place in a district shares its code; for example, b01 covers
	 * all the Brunei-Muara names.
	 */
	public final static String[][] kod_kawasan_brunei = {
		{
						/**Brunei **/
				"b01"
		},
		{
						/**Belait **/
				"b02"
		},
		{
						/**Temburong **/
						"b03"
		},
		{
						/**Tutong **/
						"b04"
		},
	
	};
	
	/**
	 * The per-district coordinate lists are built by string concatenation, and each piece ends or
	 * begins so that ", " still separates every pair, which the ", " split in getTempatGpsBrunei
	 * depends on. Pair z belongs to name z of the matching nama_kawasan_brunei string, so Seria,
	 * the seventh name in Belait, gets 4.6:114.333333.
	 */
	public final static String[][] gps_kawasan_brunei= {
		{
			"4.930028:114.949951, 4.926116:114.930897, 4.875650:114.934276, 4.903839:114.914417, 4.898611:114.933889, "
			+ "4.849167:114.881667, 4.883056:114.963611, 4.821111:114.907222, 4.962:115.023, 4.785923:114.846354, "
			+ "4.429167:115.495556, 4.881667:114.948889, 4.935833:114.828889, 5.008056:115.0525, 4.88:114.943333, "
			+ "4.899050:114.932882, 4.8975:114.925",
		},
		{
			"4.813056:114.695833, 4.517778:114.294722, 4.583333:114.183333, 4.421667:114.463333, 4.66:114.458889, "
			+ "4.233333:114.666667, 4.6:114.333333, 4.335556:114.666667",
		},
		{
			"4.6:115.133333, 4.708333:115.073611, 4.682222:115.191667, 4.645278:115.054444, 4.789722:115.165278",
		},
		{
			"4.820969:114.688833, 4.666667:114.7, 4.689522:114.677424, 4.8:114.65, 4.6375:114.650556, 4.766667:114.666667, 4.733611:114.557222, 4.813056:114.695833",
		},	
	
	};
	

	/**
	 * Singapore has one state, one area, one name and one code, so every lookup on these tables
	 * uses index 0.
	 */
	public final static String[] negeri_singapore = {
		    "Singapore"
	};
	
	public final static String[][] nama_kawasan_singapore = {
		{
			/**Singapore **/
			"Singapore"
		}
	};
	

	public final static String[][] kod_kawasan_singapore = {
		{
						/**Singapore **/
				"s01"
		}
	};
	
	
	/**
	 * getTempatGpsSingapore does not read this table value; it returns
	 * DEFAULT_KAWASAN_GPS_SINGAPORE instead.
	 */
	public final static String[][] gps_kawasan_singapore = {
		{
			"1.3:103.8"
		}
	};

	
	/**
	 * Indonesian provinces in the order of the Indonesian tables below. Index 8 is Jawa Barat,
	 * which is the negeri_idx that getTempatGpsIndonesia stores for a Jawa Barat town.
	 */
	public final static String[] negeri_indonesia = {
		    "Aceh",
		    "Bali",
		    "Bangka-Belitung",
		    "Banten",
		    "Bengkulu",
		    "Gorontalo",
		    "Jakarta",
		    "Jambi",
		    "Jawa Barat",
		    "Jawa Tengah",
		    "Jawa Timur",
		    "Kalimantan Barat",
		    "Kalimantan Selatan",
		    "Kalimantan Tengah",
		    "Kalimantan Timur",
		    "Lampung",
		    "Maluku",
		    "Maluku Utara",
		    "Nusa Tenggara Barat",
		    "Nusa Tenggara Timur",
			"Papua",
			"Papua Barat",
			"Riau",
			"Sulawesi Selatan",
			"Sulawesi Tengah",
			"Sulawesi Tenggara",
			"Sulawesi Utara",
			"Sumatera Barat",
			"Sumatera Selatan",
			"Sumatera Utara",
		    "Yogyakarta"
	};

	/**
	 * Has the same 31 entries in the same order as negeri_indonesia and differs only at index 8,
	 * West Java, so an index found in one list is valid in the other.
	 */
	public final static String[] negeri_indonesia_english = {
		    "Aceh",
		    "Bali",
		    "Bangka-Belitung",
		    "Banten",
		    "Bengkulu",
		    "Gorontalo",
		    "Jakarta",
		    "Jambi",
		    "West Java",
		    "Jawa Tengah",
		    "Jawa Timur",
		    "Kalimantan Barat",
		    "Kalimantan Selatan",
		    "Kalimantan Tengah",
		    "Kalimantan Timur",
		    "Lampung",
		    "Maluku",
		    "Maluku Utara",
		    "Nusa Tenggara Barat",
		    "Nusa Tenggara Timur",
			"Papua",
			"Papua Barat",
			"Riau",
			"Sulawesi Selatan",
			"Sulawesi Tengah",
			"Sulawesi Tenggara",
			"Sulawesi Utara",
			"Sumatera Barat",
			"Sumatera Selatan",
			"Sumatera Utara",
		    "Yogyakarta"
	};

	/**
	 * Unlike Malaysia, each province here has a single inner array holding several codes, while
	 * nama_kawasan_indonesia holds one comma-joined string of names per province; the Aceh row,
	 * for example, has five codes against five names.
	 */
	public final static String[][] kod_kawasan_indonesia = {
		{
			/**Aceh **/
			"12", "123", "157", "223", "239"
		},
		{
			/**Bali **/
			"66", "166", "241", "267"
		},
		{
			/**Bangka-Belitung **/
			"18", "154", "185", "262", "276"
		},
		{
			/**Banten **/
			"61", "120", "181", "216", "234", "273"
		},
		{
			/**Bengkulu **/
			"5", "38", "64"
		},
		{
			/**Gorontalo **/
			"79"
		},
		{
			/**Jakarta **/
			"308"
		},
		{
			/**Jambi **/
			"83", "287",
		},
			{
							/**Jawa Barat **/
				"14", "19", "20", "36", "47", "57", "58", "59", "62", "63", "67", "76", "82", "94", "116", "137", "210", "240", "252", "256", "257", "260", "283"
			},
			{
							/**Jawa Tengah **/
				"1", "31", "46", "51", "52", "56", "60", "65", "87", "93", "97", "100", "105", "115", "119", "135", "191", "193", "195", "208", "212", "213", "220", "224", "232", "246", "254", "266", "285", "286", "297", "304", "305", "306"
			},
			{
							/**Jawa Timur **/
				"15", "26", "32", "45", "48", "49", "80", "85", "88", "98", "102", "122", "125", "132", "134", "136", "141", "158", "167", "168", "180", "190", "202", "207", "226", "238", "245", "261", "265", "292", "294", "295", "303"
			},
			{
							/**Kalimantan Barat **/
							"152", "203", "242"
			},	
			{
							/**Kalimantan Selatan **/
							"4", "21", "27", "55", "147"
			},
			{
							/**Kalimantan Tengah **/
							"176", "227"
			},
			{
							/**Kalimantan Timur **/
							"11", "50", "225", "281"
			},
			{
							/**Lampung **/
							"13"
			},
			{
							/**Maluku **/
							"2", "293"
							
			},
			{
							/**Maluku Utara **/
							"289"
			},
			{
							/**Nusa Tenggara Barat **/
				"41", "149", "206", "259"
			},
			{
							/**Nusa Tenggara Timur **/
				"6", "68", "72", "99", "117", "150", "222", "249", "299"
			},
			{
							/**Papua **/
							"40", "84", "155", "165", "253"
			},
			{
							/**Papua Barat **/
				"144"
			},
			{
							/**Riau **/
				"8", "16", "30", "37", "71", "194"
			},
			{
							/**Sulawesi Selatan **/
							"29", "138", "140", "178", "188", "200", "219", "243"
			},
			{
							/**Sulawesi Tengah **/
				"133", "179", "204"
			},
			{
							/**Sulawesi Tenggara **/
							"35", "101"
			},
			{
							/**Sulawesi Utara **/
							"44", "110", "153", "291"
			},
			{							
							/**Sumatera Barat **/
				"34", "53", "131", "171", "172", "175", "189", "192", "251"
			},
			{
							/**Sumatera Selatan **/
				"33", "121", "129", "156", "174", "177", "205",
			},
			{
							/**Sumatera Utara **/
				"10", "42", "81", "89", "104", "130", "151", "173", "186", "196", "218", "236", "255", "274", "284"
			},
							{
				/**Yogyakarta **/
					"25", "307" 
							}
	};
	
	/**
	 * One comma-joined string of towns per province, so the only area index is 0;
	 * getTempatGpsIndonesia matches the saved place against each name in the string.
	 */
	public final static String[][] nama_kawasan_indonesia = {
		{
			/**Aceh **/
			"Banda Aceh, Langsa, Meulaboh, Sabang, Sigli"
		},
		{
			/**Bali **/
			"Denpasar, Negara, Singaraja, Tabanan"
		},
		{
			/**Bangka-Belitung **/
			"Bangli, Mentok, Pangkal Pinang, Sungai Liat, Tanjung Pandan"
		},
		{
			/**Banten **/
			"Cilegon, Labuhan, Pandeglang, Rangkasbitung, Serang, Tangerang"
		},
		{
			/**Bengkulu **/
			"Arga Makmur, Bengkulu, Curup"
		},
		{
			/**Gorontalo **/
			"Gorontalo"
		},
		{
			/**Jakarta **/
			"Jakarta"
		},
		{
			/**Jambi **/
			"Jambi, Tembilahan"
		},

			{
							/**Jawa Barat **/
                "Bandung, Banjar, Banjar Baru, Bekasi, Bogor, Ciamis, Cianjur, Cibinong, Cimahi, Cirebon, Depok, Garut, Indramayu, Karawang, Kuningan, Majalengka, Purwakarta, Singaparna, Soreang, Subang, Sukabumi, Sumedang, Tasikmalaya"
			},
			{
							/**Jawa Tengah **/
                "Ambarawa, Batang, Blora, Boyolali, Brebes, Cepu, Cilacap, Demak, Jepara, Karanganyar, Kebumen, Kendal, Klaten, Kudus, Kutoarjo, Magelang, Pati, Pekalongan, Pemalang, Purbalingga, Purwokerto, Purworejo, Rembang, Salatiga, Semarang, Slawi, Sragen, Surakarta, Tegal, Temanggung, Ungaran, Wonogiri, Wonosari, Wonosobo"
			},
			{
							/**Jawa Timur **/
                "Bangkalan, Banyuwangi, Batu, Blitar, Bojonegoro, Bondowoso, Gresik, Jember, Jombang, Kediri, Kertosono, Lamongan, Lawang, Lumajang, Madiun, Magetan, Malang, Mojokerto, Nganjuk, Ngawi, Pamekasan, Pasuruan, Ponorogo, Probolinggo, Sampang, Sidoarjo, Situbondo, Sumenep, Surabaya, Trenggalek, Tuban, Tulungagung, Wates"
			},
			{
							/**Kalimantan Barat **/
				"Mempawah, Pontianak, Singkawang"
			},
			{
							/**Kalimantan Selatan **/
                "Amuntai, Banjarmasin, Barabai, Buntok, Martapura"
			},
			{
							/**Kalimantan Tengah **/
                "Palangka Raya, Sampit"
			},
			{
							/**Kalimantan Timur **/
				"Balikpapan, Bontang, Samarinda, Tarakan"
			},
			{
							/**Lampung **/
				"Bandar Lampung"
			},
			{
							/**Maluku **/
				"Ambon, Tual"
			},
			{
							/**Maluku Utara **/
				"Ternate"
			},
			{
							/**Nusa Tenggara Barat **/
                "Bima, Mataram, Praya, Sumbawa Besar"
			},
			{
							/**Nusa Tenggara Timur **/
                "Atambua, Dili, Ende, Kefamenanu, Kupang, Maumere, Ruteng, Soe, Waingapu"
			},
			{
							/**Papua **/
				"Biak, Jayapura, Merauke, Nabire, Sorong"
			},
			{
							/**Papua Barat **/
				"Manokwari"
			},
			{
							/**Riau **/
                "Bagan Siapiapi, Bangkinang, Batam, Bengkalis, Dumai, Pekan Baru"
			},
			{
							/**Sulawesi Selatan **/
                "Barru, Majene, Makassar, Palopo, Parepare, Polewali, Rantepao, Sinjai"
			},
			{
				"Luwuk, Palu, Poso"
			},
			{
							/**Sulawesi Tenggara **/
				"Baubau, Kendari"
			},
			{
							/**Sulawesi Utara **/
				"Bitung, Kotamobagu, Manado, Tondano"
			},
			{
							/**Sumatera Barat **/
                "Batusangkar, Bukit Tinggi, Lubuk Sikaping, Padang, Padang Panjang, Painan, Pariaman, Payakumbuh, Solok"
			},
			{
							/**Sumatera Selatan **/
                "Baturaja, Lahat, Lubuk Linggau, Metro, Pagar Alam, Palembang, Prabumulih",
			},
			{
							/**Sumatera Utara **/
                "Balige, Binjai, Gunung Sitoli, Kabanjahe, Kisaran, Lubuk Pakam, Medan, Padang Sidempuan, Panyabungan, Pematang siantar, Rantau Prapat, Sibolga, Stabat, Tanjung Balai, Tebing Tinggi"
			},
			{
				/**Yogyakarta **/
				"Bantul, Yogyakarta"
						}
	};
	
	/**
	 * Coordinate pairs per province, in the same order as the names in nama_kawasan_indonesia.
	 * Some strings begin with a space or have two spaces after a comma. The lookup trims each
	 * piece after splitting on ", ", so those blanks never reach the caller.
	 */
	public final static String[][] gps_kawasan_indonesia = {
		{
			/**Aceh **/
			"5.550000:95.320000, 4.470000:97.960000, 4.140000:96.120000, 5.890000:95.330000, 5.380696:95.954418"
		},
		{
			/**Bali **/
			"-8.650000:115.220000,  -8.356050:114.623108, -8.120000:115.090000, -8.540000:115.120000"
		},
		{
			/**Bangka-Belitung **/
			"-2.652497:107.832645, -2.060000:105.160000, -2.120000:106.100000, -1.860000:106.100000, -2.740000:107.630000"
		},
		{
			/**Banten **/
			"-5.940000:106.000000, -6.378211:105.828767, -6.310000:106.100000, -6.360000:106.240000, -6.110000:106.150000, -6.180000:106.630000"
		},
		{
			/**Bengkulu **/
			"-3.430404:102.175856, -3.800000:102.250000, -3.460000:102.520000"
		},
		{
			/**Gorontalo **/
			"0.560000:123.060000"
		},
		{
			/**Jakarta **/
			"-6.180000:106.830000",
		},
		{
			/**Jambi **/
			"-1.590000:103.610000, -0.321863:103.149176"
		},

			{
							/**Jawa Barat **/
				"-6.910000:107.600000, -7.049786:107.580013, -7.373788:108.560028, -6.220000:106.970000, -6.580000:106.790000, -7.320000:108.350000, -6.820000:107.140000, -6.440000:106.840000, -6.830000:107.480000, -6.710000:108.560000, -6.390000:106.830000, -7.210000:107.900000, -6.330000:108.320000, -6.305573:107.294712, -6.980000:108.480000, -6.840000:108.240000, -6.550000:107.430000, -7.350000:108.110000, -7.020000:107.510000, -6.570000:107.750000, -6.920000:106.920000, -6.840000:107.920000, -7.320000:108.210000",
			},
			{
							/**Jawa Tengah **/
				"-7.260000:110.400000, -6.940000:109.770000, -6.960000:111.410000, -7.530808:110.600224, -6.860000:109.030000, -7.150000:111.580000, -7.340000:109.000000, -6.890000:110.640000, "
				+ "-6.620000:110.680000, -7.636307:109.565277, -7.670000:109.650000, -6.910000:110.420000, -7.710000:110.590000, -6.810000:110.840000, -7.718817:109.912033, -7.480000:110.210000, "
				+ "-6.750000:111.040000, -6.880000:109.660000, -6.880000:109.380000, -7.398472:109.374647, -7.430000:109.240000, -7.430000:109.240000, -6.710000:111.340000, -7.300000:110.470000, "
				+ "-6.970000:110.420000, -6.980000:109.140000, -7.430000:111.020000, -7.570000:110.820000, -6.860000:109.130000, -7.320000:110.170000, -7.120000:110.400000, "
				+ "-7.810000:110.920000, -7.610000:110.750000, -7.360000:109.900000"
			},
			{
							/**Jawa Timur **/
				"-7.030000:112.740000, -8.200000:114.370000, -7.870000:112.520000, -8.070000:112.160000, -7.150000:111.870000, -7.910000:113.820000, -7.160000:112.660000, "
				+ "-8.170000:113.690000, -7.560000:112.260000, -7.810000:112.010000, -7.600000:112.110000, -7.120000:112.410000, -7.830000:112.700000, -8.140000:113.220000, -7.630000:111.510000, "
				+ "-7.650000:111.330000, -7.980000:112.620000, -7.470000:112.430000, -7.590000:111.900000, -7.406303:111.439390, -7.170000:113.470000, -7.640000:112.900000, -7.870000:111.470000, "
				+ "-7.760000:113.200000, -7.210000:113.260000, -7.450000:112.710000, -7.730000:113.930000, -7.010000:113.850000, -7.240000:112.740000, -8.051581:111.709843, "
				+ "-6.870000:112.030000, -8.050000:111.900000, -7.910992:112.118397"
				
			},
			{
							/**Kalimantan Barat **/
				"0.354736:108.953476, -0.020000:109.340000, 0.910000:108.980000"
		
			},
			{
							/**Kalimantan Selatan **/
				"-2.420000:115.240000, -3.330000:114.590000, -2.584515:115.377903, -1.725966:114.843435, -3.410000:114.840000"
			},
			{
							/**Kalimantan Tengah **/
							"-2.210000:113.920000, -2.530000:112.950000"
			},
			{
				"-1.260000:116.830000, 0.140000:117.490000, -0.500000:117.150000, 3.280000:117.620000"
			},
			{
							/**Lampung **/
							"-5.439313:105.269966"
			},
			{
							/**Maluku **/
							" -3.700000:128.160000, -5.630000:132.740000"
						
			},
			{
							/**Maluku Utara **/
							"0.790000:127.360000"
			},
			{
							/**Nusa Tenggara Barat **/
				"-8.451827:118.727016, -8.580000:116.130000, -8.707796:116.278439, -8.500000:117.420000"
			},
			{
							/**Nusa Tenggara Timur **/
				" -9.107351:124.888029, -8.570000:125.580000, -8.860000:121.650000, -9.410000:124.470000, -10.170000:123.570000, -8.620000:122.210000, -8.608942:120.461397, -9.863672:124.282494, -9.660000:120.260000"
			},
			{
							/**Papua **/
							"-1.164471:136.086617, -2.540000:140.720000, -8.500000:140.400000, -3.364173:135.509319, -0.860000:131.290000"
			},
			{
							/**Papua Barat **/
				"-0.860000:134.080000"
			},
			{
							/**Riau **/
				" 2.149383:100.822906, 0.337785:101.020489, 1.030000:103.920000, 1.480329:102.118263, 1.680000:101.450000, 0.560000:101.430000"
			},
			{
							/**Sulawesi Selatan **/
				"-4.295573:119.630814, -3.540000:118.970000, -5.140000:119.410000, -3.100000:120.240000, -3.870000:119.620000, -3.420000:119.350000, -2.969613:119.905128, -5.130000:120.260000"
			},
			{
							/**Sulawesi Tengah **/
							"-0.940000:122.790000, -0.900000:119.840000, -1.390000:120.760000"
			},
			{
							/**Sulawesi Tenggara **/
				"-5.470000:122.600000, -3.970000:122.590000"
			},
			{
							/**Sulawesi Utara **/
				"1.460000:125.190000, 0.390000:123.980000, 1.500000:124.840000, 1.320000:124.900000"
			},
			{
				/**Sumatera Barat **/
				"-0.455928:100.581207, -0.310000:100.370000, 0.146985:100.163469, -0.950000:100.350000, -0.464639:100.400491, -1.348361:100.581765, -0.630000:100.130000, -0.220000:100.630000, -0.790000:100.660000"
			},
			{
				/**Sumatera Selatan **/
				"-4.130000:104.170000, -3.790000:103.540000, -3.282257:102.866535, -5.100000:105.330000, -4.020000:103.280000, -2.990000:104.750000, -3.440000:104.230000"
			},
			{
				/**Sumatera Utara **/
				"2.317655:99.078655, 3.600000:98.480000, 1.221450:97.639275, 3.098521:98.490543, 2.990000:99.620000, 3.560000:98.870000, 3.590000:98.670000, 1.390000:99.270000, 0.860506:99.563942, 2.960000:99.060000, 2.100000:99.820000, 1.740000:98.780000, 3.750780:98.452864, 2.970000:99.800000, 3.330000:99.140000"
			},
			{
				/**Yogyakarta **/
				"-7.880000:110.330000, -7.780000:110.370000"
						}
	};

	/**
	 * Two minutes in milliseconds: 1000 * 60 * 2 = 120000.
	 */
	public final static int TWO_MINUTES = 1000 * 60 * 2;

	/**
	 * Intent action strings. JadualSolatWorld broadcasts UPDATE_UI with the extra key "updateview"
	 * after storing new times. SERVICE_RECEIVER is the action on every broadcast and alarm this
	 * class aims at ServiceReceiver.
	 */
	public final static String AZAN_UI = "com.pelrivex.waktusolatbrunei.AZAN_UI";
	
	public final static String UPDATE_UI = "com.pelrivex.waktusolatbrunei.UPDATE_UI";
	
	public final static String RESTART_NOTIFICATION_SOLAT_SERVICE = "com.pelrivex.waktusolatbrunei.startSolat";

	public final static String SERVICE_RECEIVER = "com.pelrivex.waktusolatbrunei.startService";

	public final static String AZAN_RECEIVER = "com.pelrivex.waktusolatbrunei.startAzanReceiver";

	public final static String REMINDER_RECEIVER = "com.pelrivex.waktusolatbrunei.startReminderReceiver";

	public final static String SOLAT_RECEIVER = "com.pelrivex.waktusolatbrunei.startSolatReceiver";

	/**
	 * Encodes the bitmap as PNG, which is lossless, so getImage can decode the bytes back without
	 * compression loss. A null bitmap throws NullPointerException at compress.
	 */
	public static byte[] getBytes(final Bitmap bitmap) {
		final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, stream);
		return stream.toByteArray();
	}

	/**
	 * Decodes the whole array. BitmapFactory returns null rather than throwing when the bytes are
	 * not an image, so callers can receive a null Bitmap; a null array throws at image.length.
	 */
	public static Bitmap getImage(final byte[] image) {
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	/**
	 * The conversion to 12-hour form happens only when is24jam is false. When it is true,
	 * the input comes back unchanged.
	 */
	public static String Convert24to12 (String datefull, boolean is24jam)
	{
		// Splits on ":" and keeps only the first two fields, so "15:40:00" gives "3:40". Only
		// hours above 12 change: "15:40" gives "3:40", while "12:05" and "00:30" come back
		// unchanged. A non-numeric hour, or an hour above 12 with nothing after it, lands in the
		// catch and returns the input.
		String jam = "";
    	if(is24jam==false) {
			try{
    	        String []datajam = datefull.toString().split(":");
    	        int hour = Integer.parseInt(datajam[0]);
    	        if(hour>12)
    	        	jam = Integer.toString(hour - 12) + ":"+datajam[1];    	        
    	        else
    	        	jam = datefull;
    	        
	    	}catch(Exception e){
	    		jam = datefull;
	    		e.printStackTrace();
			}
    	}
    	else
    		jam = datefull;
		
        return jam;
	}
	
	public static String Convert12to24 (String datefull)
	{
		// Adds 12 to whatever hour it finds, without checking it, so it expects an afternoon hour
		// from 1 to 11: "3:40" gives "15:40". Anything after the minutes is dropped, and any parse
		// failure returns the input unchanged.
		String jam = "";
		try{
	        String []datajam = datefull.toString().split(":");
	        int hour = Integer.parseInt(datajam[0]);
	        jam = Integer.toString(hour + 12) + ":"+datajam[1];    	        
	        
    	}catch(Exception e){
    		jam = datefull;
    		e.printStackTrace();
		}
		
        return jam;
	}

	/**
	 * Twelve is added only to a one-digit hour, a 12-hour afternoon time. For example, "3:40" gives
	 * "15:40", while "11:23", "12:10" and "15:40" come back unchanged.
	 */
	public static String ConvertTime (String datefull)
	{
		// The test is on the length of the hour text, not its value, so "03:40" has a
		// two-character hour and comes back unchanged.
		String jam = "";
		try{
	        String []datajam = datefull.toString().split(":");
	        int hour = Integer.parseInt(datajam[0]);
	        if(datajam[0].length() == 1)
	        	jam = Integer.toString(hour + 12) + ":"+datajam[1];    	        
	        else
	        	jam = datefull;
	    	}catch(Exception e){
	    		jam = datefull;
	    		e.printStackTrace();
			}
	        return jam;
	}
	
	  public static String getDhuhaTime (String subuhTime, String syurukTime)
	  {
		  // Dhuha is syuruk plus one third of the time from subuh to syuruk. With subuh 5:30 and
		  // syuruk 6:54 the gap is 84 minutes, a third of it is 28, and the result is 7:22. Any
		  // parse or format failure returns the starting value "0:00".
		  String dhuha = "0:00";
		 try{
			 final String []datajam = syurukTime.split(":");
		       // The calendar carries today's date with syuruk's hour and minute; the third of the
		       // gap is added to it, and only its time is printed at the end.
		       final GregorianCalendar calendar = new GregorianCalendar();
		       calendar.setTimeInMillis(java.lang.System.currentTimeMillis());
		       calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(datajam[0]));
		       calendar.set(Calendar.MINUTE, Integer.parseInt(datajam[1]));
		       calendar.set(Calendar.SECOND, 0);
		       
		       // Each input is prefixed with "0" and placed after today's date, so "5:30" becomes
		       // today's date followed by "05:30:00" in the pattern SimpleDateFormat parses below.
		       // Because both strings carry the same date, their difference is a plain clock
		       // difference.
		       String StringSubuhTime = DateFormat.format("yyyy-MM-dd 0"+subuhTime+":00", new Date()).toString().toUpperCase();
		       String StringSyurukTime = DateFormat.format("yyyy-MM-dd 0"+syurukTime+":00", new Date()).toString().toUpperCase();
		       
		       Date fajrDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(StringSubuhTime);
			  Date nextSalatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(StringSyurukTime);
			  
			  long distanceInMiliseconds = nextSalatDate.getTime() - fajrDate.getTime();
			  // The millisecond gap is divided by three before conversion, and the conversion
			  // truncates. An 85-minute gap gives 1,700,000 ms, which becomes 28 minutes, not
			  // 28.33.
			  long distanceInMinutes = TimeUnit.MINUTES.convert(distanceInMiliseconds/3, TimeUnit.MILLISECONDS);
			  calendar.add(Calendar.MINUTE, (int)distanceInMinutes);
			  // "k" runs from 1 to 24 and the hour is not padded, so the example above prints as
			  // "7:22".
			  dhuha = (String) DateFormat.format("k:mm", calendar.getTime());
	       	}catch(Exception e){
		    		dhuha = "0:00";
			    	e.printStackTrace();
				}
			return dhuha;
	  }

	/**
	 * Colours the action bar's custom view. warna is a colour string for Color.parseColor and
	 * fills the FrameLayout found by id. The saved theme name "preference_theme_desc" picks the
	 * drawable for the info and share buttons and the colour for the divider. Nothing happens when
	 * warna is null or empty or the action bar has no custom view. A theme name other than the
	 * nine handled here leaves those views unchanged.
	 */
	public static void changeHeaderColor(ActionBar actionBar, SharedPreferences prefs, int id, String warna) {
		if(warna!=null && !warna.isEmpty())
		{ 
			View customNav = actionBar.getCustomView();
			
			if(customNav!=null)
			{
				FrameLayout layout = (FrameLayout) customNav.findViewById(id);
				
				// Color.parseColor throws IllegalArgumentException for text it cannot read, and
				// nothing here catches it, so the method stops before any button is themed.
				if(layout!=null)
					layout.setBackgroundColor(Color.parseColor(warna));
	
				String pref_theme_desc = prefs.getString("preference_theme_desc", "");
	
				Button mbuttonInfo = (Button)customNav.findViewById(R.id.buttonInfo);
				
				// The button drawables change only for a non-empty theme name. The divider block
				// below skips that check, but an empty name matches none of its branches either,
				// so the result is the same.
				if (mbuttonInfo!=null && !pref_theme_desc.isEmpty())
				{
					 if (pref_theme_desc.equals("Green")) {
						 mbuttonInfo.setBackgroundResource(R.drawable.standard_button);
	
			        } else if (pref_theme_desc.equals("Red")) {
			        	mbuttonInfo.setBackgroundResource(R.drawable.standard_button_red);
	
			        } else if (pref_theme_desc.equals("Orange")) {
			        	mbuttonInfo.setBackgroundResource(R.drawable.standard_button_orange);
			        } else if (pref_theme_desc.equals("Blue")) {
			        	mbuttonInfo.setBackgroundResource(R.drawable.standard_button_blue);
			        } else if (pref_theme_desc.equals("Violet")) {
			        	mbuttonInfo.setBackgroundResource(R.drawable.standard_button_violet);
			        } else if (pref_theme_desc.equals("Grey")) {
			        	mbuttonInfo.setBackgroundResource(R.drawable.standard_button_grey);
			        } else if (pref_theme_desc.equals("Pink")) {
			        	mbuttonInfo.setBackgroundResource(R.drawable.standard_button_pink);
			        } else if (pref_theme_desc.equals("Yellow")) {
			        	mbuttonInfo.setBackgroundResource(R.drawable.standard_button_yellow);
			        	
		        	} else if (pref_theme_desc.equals("Purple")) {
		        		mbuttonInfo.setBackgroundResource(R.drawable.standard_button_purple);
		        	}
				}
				ImageView divider = (ImageView)customNav.findViewById(R.id.bottom_action_bar_info_divider1);
				if (divider!=null)
				{
					 if (pref_theme_desc.equals("Green")) {
						 divider.setBackgroundResource(R.color.header_background_strip);
	
			        } else if (pref_theme_desc.equals("Red")) {
			        	divider.setBackgroundResource(R.color.header_background_red_strip);
	
			        } else if (pref_theme_desc.equals("Orange")) {
			        	divider.setBackgroundResource(R.color.header_background_orange_strip);
			        } else if (pref_theme_desc.equals("Blue")) {
			        	divider.setBackgroundResource(R.color.header_background_blue_strip);
			        } else if (pref_theme_desc.equals("Violet")) {
			        	divider.setBackgroundResource(R.color.header_background_violet_strip);
			        } else if (pref_theme_desc.equals("Grey")) {
			        	divider.setBackgroundResource(R.color.header_background_grey_strip);
			        } else if (pref_theme_desc.equals("Pink")) {
			        	divider.setBackgroundResource(R.color.header_background_pink_strip);
			        } else if (pref_theme_desc.equals("Yellow")) {
			        	divider.setBackgroundResource(R.color.header_background_yellow_strip);
			        	
		        	} else if (pref_theme_desc.equals("Purple")) {
		        		divider.setBackgroundResource(R.color.header_background_purple_strip);
		        	}
				}
				ImageButton mbuttonShare = (ImageButton)customNav.findViewById(R.id.buttonShare);
				
				if (mbuttonShare!=null && !pref_theme_desc.isEmpty())
				{
					 if (pref_theme_desc.equals("Green")) {
						 mbuttonShare.setBackgroundResource(R.drawable.standard_button);
	
			        } else if (pref_theme_desc.equals("Red")) {
			        	mbuttonShare.setBackgroundResource(R.drawable.standard_button_red);
	
			        } else if (pref_theme_desc.equals("Orange")) {
			        	mbuttonShare.setBackgroundResource(R.drawable.standard_button_orange);
			        } else if (pref_theme_desc.equals("Blue")) {
			        	mbuttonShare.setBackgroundResource(R.drawable.standard_button_blue);
			        } else if (pref_theme_desc.equals("Violet")) {
			        	mbuttonShare.setBackgroundResource(R.drawable.standard_button_violet);
			        } else if (pref_theme_desc.equals("Grey")) {
			        	mbuttonShare.setBackgroundResource(R.drawable.standard_button_grey);
			        } else if (pref_theme_desc.equals("Pink")) {
			        	mbuttonShare.setBackgroundResource(R.drawable.standard_button_pink);
			        } else if (pref_theme_desc.equals("Yellow")) {
			        	mbuttonShare.setBackgroundResource(R.drawable.standard_button_yellow);
			        	
		        	} else if (pref_theme_desc.equals("Purple")) {
		        		mbuttonShare.setBackgroundResource(R.drawable.standard_button_purple);
		        	}
				}
			}
		}
	}
	/**
	 * Maps one of the same nine theme names to a strip colour resource on an image view; any other
	 * name, or a null view, leaves the background as it was.
	 */
	public static void changeImageColor(ImageView view, String warna) {
		if(warna!=null && !warna.isEmpty() && view!=null)
		{ 
			 if (warna.equals("Green")) {
				 view.setBackgroundResource(R.color.header_background_strip);

	        } else if (warna.equals("Red")) {
	        	view.setBackgroundResource(R.color.header_background_red_strip);

	        } else if (warna.equals("Orange")) {
	        	view.setBackgroundResource(R.color.header_background_orange_strip);
	        } else if (warna.equals("Blue")) {
	        	view.setBackgroundResource(R.color.header_background_blue_strip);
	        } else if (warna.equals("Violet")) {
	        	view.setBackgroundResource(R.color.header_background_violet_strip);
	        } else if (warna.equals("Grey")) {
	        	view.setBackgroundResource(R.color.header_background_grey_strip);
	        } else if (warna.equals("Pink")) {
	        	view.setBackgroundResource(R.color.header_background_pink_strip);
	        } else if (warna.equals("Yellow")) {
	        	view.setBackgroundResource(R.color.header_background_yellow_strip);
	        	
        	} else if (warna.equals("Purple")) {
        		view.setBackgroundResource(R.color.header_background_purple_strip);
        	}
		}
	}
	
	/**
	 * Maps the nine names to the standard_button drawables, the same set changeHeaderColor uses
	 * for its info button. Green takes the base drawable, the one without a colour suffix.
	 */
	public static void changeButtonColor(Button mbutton, String warna) {
		if(warna!=null && !warna.isEmpty())
		{ 
			if (mbutton!=null && !warna.isEmpty())
			{
				 if (warna.equals("Green")) {
					 mbutton.setBackgroundResource(R.drawable.standard_button);

		        } else if (warna.equals("Red")) {
		        	mbutton.setBackgroundResource(R.drawable.standard_button_red);

		        } else if (warna.equals("Orange")) {
		        	mbutton.setBackgroundResource(R.drawable.standard_button_orange);
		        } else if (warna.equals("Blue")) {
		        	mbutton.setBackgroundResource(R.drawable.standard_button_blue);
		        } else if (warna.equals("Violet")) {
		        	mbutton.setBackgroundResource(R.drawable.standard_button_violet);
		        } else if (warna.equals("Grey")) {
		        	mbutton.setBackgroundResource(R.drawable.standard_button_grey);
		        } else if (warna.equals("Pink")) {
		        	mbutton.setBackgroundResource(R.drawable.standard_button_pink);
		        } else if (warna.equals("Yellow")) {
		        	mbutton.setBackgroundResource(R.drawable.standard_button_yellow);
		        	
	        	} else if (warna.equals("Purple")) {
	        		mbutton.setBackgroundResource(R.drawable.standard_button_purple);
	        	}
			}
		}
	}

	/**
	 * Sets the theme's drop_shadow drawable on a RelativeLayout. changeRelativeLayoutColor below
	 * takes a colour string instead of a theme name.
	 */
	public static void changeLayoutColor(RelativeLayout layout, String warna) {
		if(warna!=null && !warna.isEmpty())
		{ 
			if (layout!=null && !warna.isEmpty())
			{
				 if (warna.equals("Green")) {
					 layout.setBackgroundResource(R.drawable.drop_shadow_green);

		        } else if (warna.equals("Red")) {
		        	layout.setBackgroundResource(R.drawable.drop_shadow_red);

		        } else if (warna.equals("Orange")) {
		        	layout.setBackgroundResource(R.drawable.drop_shadow_orange);
		        } else if (warna.equals("Blue")) {
		        	layout.setBackgroundResource(R.drawable.drop_shadow_blue);
		        } else if (warna.equals("Violet")) {
		        	layout.setBackgroundResource(R.drawable.drop_shadow_violet);
		        } else if (warna.equals("Grey")) {
		        	layout.setBackgroundResource(R.drawable.drop_shadow_grey);
		        } else if (warna.equals("Pink")) {
		        	layout.setBackgroundResource(R.drawable.drop_shadow_pink);
		        } else if (warna.equals("Yellow")) {
		        	layout.setBackgroundResource(R.drawable.drop_shadow_yellow);
		        	
	        	} else if (warna.equals("Purple")) {
	        		layout.setBackgroundResource(R.drawable.drop_shadow_purple);
	        	}
			}
		}
	}

	/**
	 * warna here is a colour string read by Color.parseColor, such as "#FF0000", not a theme name.
	 * Text it cannot parse throws IllegalArgumentException out of this method.
	 */
	public static void changeRelativeLayoutColor(RelativeLayout layout, String warna) {
		if(warna!=null && !warna.isEmpty())
		{ 
			if (layout!=null && !warna.isEmpty())
			{
				layout.setBackgroundColor(Color.parseColor(warna));
			}
		}
	}

	/**
	 * Follows the same parsing rule as changeRelativeLayoutColor, so an unparseable colour throws
	 * here too, before the FrameLayout changes.
	 */
	public static void changeFrameLayoutColor(FrameLayout layout, String warna) {
		if(warna!=null && !warna.isEmpty())
		{ 
			if (layout!=null && !warna.isEmpty())
			{
				layout.setBackgroundColor(Color.parseColor(warna));
			}
		}
	}

	/**
	 * Overload for ImageButton; Java picks it by the static type of the argument. It applies the
	 * same standard_button drawables as the Button version.
	 */
	public static void changeButtonColor(ImageButton mbutton, String warna) {
		if(warna!=null && !warna.isEmpty())
		{ 
			if (mbutton!=null && !warna.isEmpty())
			{
				 if (warna.equals("Green")) {
					 mbutton.setBackgroundResource(R.drawable.standard_button);

		        } else if (warna.equals("Red")) {
		        	mbutton.setBackgroundResource(R.drawable.standard_button_red);

		        } else if (warna.equals("Orange")) {
		        	mbutton.setBackgroundResource(R.drawable.standard_button_orange);
		        } else if (warna.equals("Blue")) {
		        	mbutton.setBackgroundResource(R.drawable.standard_button_blue);
		        } else if (warna.equals("Violet")) {
		        	mbutton.setBackgroundResource(R.drawable.standard_button_violet);
		        } else if (warna.equals("Grey")) {
		        	mbutton.setBackgroundResource(R.drawable.standard_button_grey);
		        } else if (warna.equals("Pink")) {
		        	mbutton.setBackgroundResource(R.drawable.standard_button_pink);
		        } else if (warna.equals("Yellow")) {
		        	mbutton.setBackgroundResource(R.drawable.standard_button_yellow);
		        	
	        	} else if (warna.equals("Purple")) {
	        		mbutton.setBackgroundResource(R.drawable.standard_button_purple);
	        	}
			}
		}
	}

	/**
	 * Variant that gives a Button the drop_shadow drawables instead of the standard_button ones,
	 * matching what changeLayoutColor gives layouts for the same theme name.
	 */
	public static void changeButtonColor2(Button mbutton, String warna) {
		if(warna!=null && !warna.isEmpty())
		{ 
			if (mbutton!=null && !warna.isEmpty())
			{
				 if (warna.equals("Green")) {
					 mbutton.setBackgroundResource(R.drawable.drop_shadow_green);

		        } else if (warna.equals("Red")) {
		        	mbutton.setBackgroundResource(R.drawable.drop_shadow_red);

		        } else if (warna.equals("Orange")) {
		        	mbutton.setBackgroundResource(R.drawable.drop_shadow_orange);
		        } else if (warna.equals("Blue")) {
		        	mbutton.setBackgroundResource(R.drawable.drop_shadow_blue);
		        } else if (warna.equals("Violet")) {
		        	mbutton.setBackgroundResource(R.drawable.drop_shadow_violet);
		        } else if (warna.equals("Grey")) {
		        	mbutton.setBackgroundResource(R.drawable.drop_shadow_grey);
		        } else if (warna.equals("Pink")) {
		        	mbutton.setBackgroundResource(R.drawable.drop_shadow_pink);
		        } else if (warna.equals("Yellow")) {
		        	mbutton.setBackgroundResource(R.drawable.drop_shadow_yellow);
		        	
	        	} else if (warna.equals("Purple")) {
	        		mbutton.setBackgroundResource(R.drawable.drop_shadow_purple);
	        	}
			}
		}
	}

	/**
	 * Applies the same drop_shadow mapping as changeButtonColor2 to a TextView; an unknown name
	 * leaves its background untouched.
	 */
	public static void changeTextViewColor(TextView view, String warna) {
		if(warna!=null && !warna.isEmpty())
		{ 
			if (view!=null && !warna.isEmpty())
			{
				if (warna.equals("Green")) {
					view.setBackgroundResource(R.drawable.drop_shadow_green);

				} else if (warna.equals("Red")) {
					view.setBackgroundResource(R.drawable.drop_shadow_red);

				} else if (warna.equals("Orange")) {
					view.setBackgroundResource(R.drawable.drop_shadow_orange);
				} else if (warna.equals("Blue")) {
					view.setBackgroundResource(R.drawable.drop_shadow_blue);
				} else if (warna.equals("Violet")) {
					view.setBackgroundResource(R.drawable.drop_shadow_violet);
				} else if (warna.equals("Grey")) {
					view.setBackgroundResource(R.drawable.drop_shadow_grey);
				} else if (warna.equals("Pink")) {
					view.setBackgroundResource(R.drawable.drop_shadow_pink);
				} else if (warna.equals("Yellow")) {
					view.setBackgroundResource(R.drawable.drop_shadow_yellow);

				} else if (warna.equals("Purple")) {
					view.setBackgroundResource(R.drawable.drop_shadow_purple);
				}
			}
		}
	}

	/**
	 * Sets a widget view's background by theme index through RemoteViews.setInt. setInt records a
	 * call to setBackgroundResource that runs on the real view when the widget is drawn.
	 * THEME_DEFAULT, and any index outside 1 to 8, gets the green drawable.
	 */
	public static void changeWidgetTheme(RemoteViews views, int id, int warna) {
		if(views!=null)
		{
			switch(warna)
			{
				case THEME_BLUE:
				{
					views.setInt(id, "setBackgroundResource", R.drawable.drop_shadow_blue_primary);
					break;
				}
				case THEME_YELLOW:
				{
					views.setInt(id, "setBackgroundResource", R.drawable.drop_shadow_yellow_primary);
					break;
				}
				case THEME_GREY:
				{
					views.setInt(id, "setBackgroundResource", R.drawable.drop_shadow_grey_primary);
					break;
				}
				case THEME_ORANGE:
				{
					views.setInt(id, "setBackgroundResource", R.drawable.drop_shadow_orange_primary);
					break;
				}
				case THEME_PURPLE:
				{
					views.setInt(id, "setBackgroundResource", R.drawable.drop_shadow_purple_primary);
					break;
				}
				case THEME_PINK:
				{
					views.setInt(id, "setBackgroundResource", R.drawable.drop_shadow_pink_primary);
					break;
				}
				case THEME_RED:
				{
					views.setInt(id, "setBackgroundResource", R.drawable.drop_shadow_red_primary);
					break;
				}
				case THEME_NIGHT:
				{
					views.setInt(id, "setBackgroundResource", R.drawable.drop_shadow_night);
					break;
				}
				default:
				{
					views.setInt(id, "setBackgroundResource", R.drawable.drop_shadow_green_primary);
					break;
				}
			}
		}
	}

	/**
	 * Uses the same index scheme as changeWidgetTheme but with flat colour resources; indices
	 * outside 1 to 8, including THEME_DEFAULT, get colorPrimary.
	 */
	public static void changeWidgetBackgroundTheme(RemoteViews views, int id, int warna)
	{
		if(views!=null)
		{
			switch(warna)
			{
				case THEME_BLUE:
				{
					views.setInt(id, "setBackgroundResource", R.color.colorPrimaryBlue);
					break;
				}
				case THEME_YELLOW:
				{
					views.setInt(id, "setBackgroundResource", R.color.colorPrimaryYellow);
					break;
				}
				case THEME_GREY:
				{
					views.setInt(id, "setBackgroundResource", R.color.colorPrimaryGrey);
					break;
				}
				case THEME_ORANGE:
				{
					views.setInt(id, "setBackgroundResource", R.color.colorPrimaryOrange);
					break;
				}
				case THEME_PURPLE:
				{
					views.setInt(id, "setBackgroundResource", R.color.colorPrimaryPurple);
					break;
				}
				case THEME_PINK:
				{
					views.setInt(id, "setBackgroundResource", R.color.colorPrimaryPink);
					break;
				}
				case THEME_RED:
				{
					views.setInt(id, "setBackgroundResource", R.color.colorPrimaryRed);
					break;
				}
				case THEME_NIGHT:
				{
					views.setInt(id, "setBackgroundResource", R.color.colorPrimaryNight);
					break;
				}
				default:
				{
					views.setInt(id, "setBackgroundResource", R.color.colorPrimary);
					break;
				}
			}
		}
	}

	/**
	 * Resolves the theme's accent colour to an int with ContextCompat.getColor, because
	 * setTextColor takes a colour value, not a resource id. For that reason context must be
	 * non-null whenever views is non-null.
	 */
	public static void changeWidgetTextTheme(RemoteViews views, int id, int warna, Context context)
	{
		if(views!=null)
		{
			switch(warna)
			{
				case THEME_BLUE:
				{
					views.setTextColor(id, ContextCompat.getColor(context, R.color.colorAccentBlue2));
					break;
				}
				case THEME_YELLOW:
				{
					views.setTextColor(id, ContextCompat.getColor(context, R.color.colorAccentYellow2));
					break;
				}
				case THEME_GREY:
				{
					views.setTextColor(id, ContextCompat.getColor(context, R.color.colorAccentGrey2));
					break;
				}
				case THEME_ORANGE:
				{
					views.setTextColor(id, ContextCompat.getColor(context, R.color.colorAccentOrange));
					break;
				}
				case THEME_PURPLE:
				{
					views.setTextColor(id, ContextCompat.getColor(context, R.color.colorAccentPurple2));
					break;
				}
				case THEME_PINK:
				{
					views.setTextColor(id, ContextCompat.getColor(context, R.color.colorAccentPink2));
					break;
				}
				case THEME_RED:
				{
					views.setTextColor(id, ContextCompat.getColor(context, R.color.colorAccentRed3));
					break;
				}
				case THEME_NIGHT:
				{
					views.setTextColor(id, ContextCompat.getColor(context, R.color.colorAccentNight));
					break;
				}
				default:
				{
					views.setTextColor(id, ContextCompat.getColor(context, R.color.colorAccent2));
					break;
				}
			}
		}
	}

	/**
	 * Theme-name counterpart of changeWidgetTheme for widget views. An unknown name or a null
	 * views sends no call, so the layout keeps whatever background it already had.
	 */
	public static void changeWidgetBackColor(RemoteViews views, int id, String warna) {
		if(warna!=null && !warna.isEmpty())
		{
			if (views!=null && !warna.isEmpty())
			{
				if (warna.equals("Green")) {
					views.setInt(id, "setBackgroundResource", R.drawable.drop_shadow_green);

				} else if (warna.equals("Red")) {
					views.setInt(id, "setBackgroundResource", R.drawable.drop_shadow_red);

				} else if (warna.equals("Orange")) {
					views.setInt(id, "setBackgroundResource", R.drawable.drop_shadow_orange);
				} else if (warna.equals("Blue")) {
					views.setInt(id, "setBackgroundResource", R.drawable.drop_shadow_blue);
				} else if (warna.equals("Violet")) {
					views.setInt(id, "setBackgroundResource", R.drawable.drop_shadow_violet);
				} else if (warna.equals("Grey")) {
					views.setInt(id, "setBackgroundResource", R.drawable.drop_shadow_grey);
				} else if (warna.equals("Pink")) {
					views.setInt(id, "setBackgroundResource", R.drawable.drop_shadow_pink);
				} else if (warna.equals("Yellow")) {
					views.setInt(id, "setBackgroundResource", R.drawable.drop_shadow_yellow);

				} else if (warna.equals("Purple")) {
					views.setInt(id, "setBackgroundResource", R.drawable.drop_shadow_purple);
				}
			}
		}
	}

	/**
	 * Maps the nine theme names to the header_background colour resources; Green uses
	 * header_background, the one without a colour suffix.
	 */
	public static void changeWidgetBackgroundColor(RemoteViews views, int id, String warna) {
		if(warna!=null && !warna.isEmpty() && views!=null && !warna.isEmpty())
		{
			if (warna.equals("Green")) {
				views.setInt(id, "setBackgroundResource", R.color.header_background);

			} else if (warna.equals("Red")) {
				views.setInt(id, "setBackgroundResource", R.color.header_background_red);

			} else if (warna.equals("Orange")) {
				views.setInt(id, "setBackgroundResource", R.color.header_background_orange);
			} else if (warna.equals("Blue")) {
				views.setInt(id, "setBackgroundResource", R.color.header_background_blue);
			} else if (warna.equals("Violet")) {
				views.setInt(id, "setBackgroundResource", R.color.header_background_violet);
			} else if (warna.equals("Grey")) {
				views.setInt(id, "setBackgroundResource", R.color.header_background_grey);
			} else if (warna.equals("Pink")) {
				views.setInt(id, "setBackgroundResource", R.color.header_background_pink);
			} else if (warna.equals("Yellow")) {
				views.setInt(id, "setBackgroundResource", R.color.header_background_yellow);

			} else if (warna.equals("Purple")) {
				views.setInt(id, "setBackgroundResource", R.color.header_background_purple);
			}
		}
	}

	/**
	 * Unlike changeWidgetTextTheme, this takes a theme name and resolves the colour with
	 * Resources.getColor. The text gets the same header colour that changeWidgetBackgroundColor
	 * would give a background for that name.
	 */
	public static void changeWidgetTextColor(RemoteViews views, int id, String warna, Context context) {
		if(warna!=null && !warna.isEmpty() && views!=null && !warna.isEmpty())
		{
			if (warna.equals("Green")) {
				views.setTextColor(id, context.getResources().getColor(R.color.header_background));

			} else if (warna.equals("Red")) {
				views.setTextColor(id, context.getResources().getColor(R.color.header_background_red));

			} else if (warna.equals("Orange")) {
				views.setTextColor(id, context.getResources().getColor(R.color.header_background_orange));
			} else if (warna.equals("Blue")) {
				views.setTextColor(id, context.getResources().getColor(R.color.header_background_blue));
			} else if (warna.equals("Violet")) {
				views.setTextColor(id, context.getResources().getColor(R.color.header_background_violet));
			} else if (warna.equals("Grey")) {
				views.setTextColor(id, context.getResources().getColor(R.color.header_background_grey));
			} else if (warna.equals("Pink")) {
				views.setTextColor(id, context.getResources().getColor(R.color.header_background_pink));
			} else if (warna.equals("Yellow")) {
				views.setTextColor(id, context.getResources().getColor(R.color.header_background_yellow));

			} else if (warna.equals("Purple")) {
				views.setTextColor(id, context.getResources().getColor(R.color.header_background_purple));
			}
		}
	}

	/**
	 * Returns three strings: the zone's standard offset in whole hours, the daylight-saving shift
	 * in hours when it applies now (otherwise "0"), and a compact zone id that JadualSolatWorld
	 * uses as a place key.
	 */
	public static String[] getGmtDst() {
		String[] gmtDst = {"","",""};
		
        GregorianCalendar cal = new GregorianCalendar(); 
        TimeZone tz = cal.getTimeZone(); 
        // getRawOffset leaves daylight saving out, which is why the daylight-saving hours are
        // reported separately in index 1.
        long gmtTime = tz.getRawOffset();
        // Whole hours plus the leftover minutes divided by 60, then rounded. +8:00 gives 8. +5:30
        // gives 5 + 0.5 = 5.5, which rounds to 6. -3:30 gives -3 + -0.5 = -3.5, which Math.round
        // takes to -3 because it rounds halves upward.
        int gmt = Math.round(TimeUnit.MILLISECONDS.toHours(gmtTime) + (TimeUnit.MILLISECONDS.toMinutes(gmtTime - TimeUnit.HOURS.toMillis(TimeUnit.MILLISECONDS.toHours(gmtTime)))/60.0F));
        boolean daylight = tz.inDaylightTime(new Date()); 
        
        
        gmtDst[0] = Integer.toString(gmt);
        // getDSTSavings is in milliseconds, so dividing by 3600000 gives hours; with integer
        // division a 30-minute shift gives 0.
        gmtDst[1] = (daylight)?Integer.toString(tz.getDSTSavings()/3600000):"0";
        // "/" becomes "-", and "_" becomes a space that the last replace then removes, so
        // "Asia/Kuala_Lumpur" becomes "Asia-KualaLumpur".
        gmtDst[2] = tz.getID().replace("/", "-").replace("_", " ").replace(" ", "");
		return gmtDst;
	}

	/**
	 * Chooses a calculation provider from the lower-case country name and stores it under
	 * "key_provider_selected". A listed country always overwrites the saved choice. For any other
	 * country the choice becomes MWL only when the saved provider is JAKIM or empty; otherwise it
	 * is left alone.
	 */
	private static void setDefaultProvider(Context context, String country)
	{
		SharedPreferences prefs;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// provider is read before any write, so the JAKIM and empty tests below see the value
		// saved before this call.
		String provider = PrefsProvider.getProviderValue(context);
		if(country.equals("india")) {
			prefs.edit().putString("key_provider_selected", context.getResources().getString(R.string.key_UISKS)).apply();
		}
		else if(country.equals("afghanistan") || country.equals("bangladesh")) {
			prefs.edit().putString("key_provider_selected", context.getResources().getString(R.string.key_UISKH)).apply();
		}
		else if(country.equals("turkey")) {
			prefs.edit().putString("key_provider_selected", context.getResources().getString(R.string.key_DIYANET)).apply();
		}
		else if(country.equals("qatar") || country.equals("saudi arabia") || country.equals("bahrain")
				|| country.equals("jordan") || country.equals("united arab emirates") || country.equals("yemen")
				|| country.equals("oman") || country.equals("kuwait") || country.equals("syria")) {
			prefs.edit().putString("key_provider_selected", context.getResources().getString(R.string.key_OAQU)).apply();
		}
		else if(country.equals("egypt") || country.equals("sudan") || country.equals("algeria")) {
			prefs.edit().putString("key_provider_selected", context.getResources().getString(R.string.key_EGAS)).apply();
		}
		else if(country.equals("pakistan")) {
			prefs.edit().putString("key_provider_selected", context.getResources().getString(R.string.key_UISKS)).apply();
		}
		else if(provider.equals(context.getResources().getString(R.string.key_JAKIM))) {
			prefs.edit().putString("key_provider_selected", context.getResources().getString(R.string.key_MWL)).apply();
		}
		else if(provider.equals("")) {
			prefs.edit().putString("key_provider_selected", context.getResources().getString(R.string.key_MWL)).apply();
		}
	}
	
	/**
	 * Rebuilds the stored timetable for one place. It computes ten days from today for location
	 * and replaces every earlier row with the same kawasan value, then tells the UI,
	 * ServiceReceiver and the widgets. Any exception, checked or not, leaves through the outer
	 * catch unchanged.
	 */
	public static void JadualSolatWorld(Context context, Location location, String kawasan)
	{
		try {
		 SharedPreferences prefs;
		 prefs = PreferenceManager.getDefaultSharedPreferences(context);
	       String []gmt_dst = CariMasjidConstants.getGmtDst();
	       // gmt_dst[1] holds the daylight-saving shift in hours, or "0" outside daylight time, so
	       // parseInt here does not fail for a getGmtDst result.
	       int dst_saving = Integer.parseInt(gmt_dst[1]);
		    
	    	int daylight_correction = PrefsLocation.getCorrectionDaylight(context);
	    	
		    // A saved correction of 0 means no override, so the device's own daylight-saving hours
		    // are used; any non-zero saved value replaces them.
		    if(daylight_correction == 0)
		    {
		    	daylight_correction = dst_saving;
		    }
	    	
		    // The ITL location takes the standard offset and the daylight hours as separate
		    // integers, matching the split getGmtDst makes. parseInt on gmt_dst[0] works because
		    // getGmtDst has already rounded to whole hours.
		    org.arabeyes.itl.prayer.astro.Location loc = new org.arabeyes.itl.prayer.astro.Location(location.getLatitude(), location.getLongitude(), Integer.parseInt(gmt_dst[0]), daylight_correction);
		    Method method = Method.MUSLIM_LEAGUE;
			String negara = prefs.getString("country", "");
			boolean autoProvider = prefs.getBoolean("key_provider_auto", true);

			// When a country is saved and automatic selection is on, setDefaultProvider may
			// overwrite the provider. When no country is saved, the provider is forced to MWL
			// whatever the automatic setting.
			if(!negara.equals(""))
			{
				if(autoProvider)
				{
					setDefaultProvider(context, negara);
				}
			}
			else
			{
				prefs.edit().putString("key_provider_selected", context.getResources().getString(R.string.key_MWL)).apply();
			}
			// The provider is read again after the writes above, so this chain sees any change
			// they made. Each provider key maps to one ITL Method, and a key matching none of them
			// keeps the MUSLIM_LEAGUE set earlier.
			String provider = PrefsProvider.getProviderValue(context);
			// A saved JAKIM choice is computed as MUSLIM_LEAGUE and rewritten to MWL, so later
			// calls take the MWL branch.
			if(provider.equals(context.getResources().getString(R.string.key_JAKIM))){
				method = Method.MUSLIM_LEAGUE;
				prefs.edit().putString("key_provider_selected", context.getResources().getString(R.string.key_MWL)).apply();
			}
			else if(provider.equals(context.getResources().getString(R.string.key_MWL))){
				// Within MWL only Sri Lanka, matched by the lower-case country "sri lanka",
				// switches to the COLOMBO method.
				if(negara.equals("sri lanka"))
				{
					method = Method.COLOMBO;
				}
				else
				{
					method = Method.MUSLIM_LEAGUE;
				}

			}
			else if(provider.equals(context.getResources().getString(R.string.key_ISNA))){
				method = Method.NORTH_AMERICA;
			}
			else if(provider.equals(context.getResources().getString(R.string.key_EGAS))){
				method = Method.EGYPT_SURVEY;
			}
			else if(provider.equals(context.getResources().getString(R.string.key_OAQU))){
				method = Method.UMM_ALQURRA;
			}
			else if(provider.equals(context.getResources().getString(R.string.key_UISKS))){
				method = Method.KARACHI_SHAF;
			}
			else if(provider.equals(context.getResources().getString(R.string.key_UISKH))){
				method = Method.KARACHI_HANAF;
			}
			else if(provider.equals(context.getResources().getString(R.string.key_DIYANET))){
				method = Method.DIYANET;
			}
            PrayerTimeCalc prayers = new PrayerTimeCalc(loc, method);
            
            // Rows are keyed by kawasan when one is given; otherwise they use the compact zone id
            // from getGmtDst, such as "Asia-KualaLumpur".
            String tempat = gmt_dst[2];
            if(kawasan!=null && !kawasan.isEmpty())
            {
            	tempat = kawasan;
            }
	    	  
            if (context != null) {
		    	    SolatDB dbHelper = SolatDB.getInstance(context.getApplicationContext());
		    	    // The delete and the ten inserts run in one transaction that commits only
		    	    // after setTransactionSuccessful. An SQLException from any insert therefore
		    	    // rolls back the delete as well, and the old rows stay.
		    	    SQLiteDatabase db = dbHelper.getWritableDatabase();
		    	    try {
		    	        db.beginTransaction();
		    	        // Clears this place's earlier rows first, so repeated runs do not stack
		    	        // duplicate rows for the same dates.
		    	        db.execSQL("delete from " + CariMasjidConstants.TABLE_NAME + " where kawasan=? ", new Object[]{tempat});
		    	        
		    	        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy");
		    	        
		    	       // i = 0 is today and i = 9 is nine days later, giving ten rows. Each pass
		    	       // starts a fresh calendar at the current time and adds i days to it.
		    	       for (int i = 0; i < 10; i++) {
		    		    	GregorianCalendar gc = new GregorianCalendar();
		    		    	if (i>0){
		    		    		gc.add(Calendar.DATE, i);
		    		    	
		    		    	}
		    		    	 // The six times are read by position as the assignments below use
		    		    	 // them: 0 subuh, 1 syuruk, 2 zohor, 3 asar, 4 maghrib, 5 isya. Imsak
		    		    	 // comes from a separate call for the same date.
		    		    	 PrayerTimes prayers_times = prayers.getPrayerTimes(gc.getTime());
		    		    	 String tarikh = s.format(gc.getTime());
		    		    	 System.out.println("tarikh:"+tarikh);
		    		    	 
		    		    	 // Each time passes through getTimeOffset, which adds the saved minute
		    		    	 // correction for its name and the global hour correction. Imsak,
		    		    	 // subuh and syuruk are formatted as "h:mm" and the four later times
		    		    	 // as "kk:mm", so a zohor at 13:05 is stored as "13:05".
		    		    	 String Imsak = getTimeOffset(prayers.getImsak(gc.getTime()).toString(), "imsak", context, false);
		    		    		String Subuh = getTimeOffset(prayers_times.get(0).toString(), "subuh", context, false);
		    		             String Syuruk = getTimeOffset(prayers_times.get(1).toString(), "syuruk", context, false);
		    		             String Zohor =  getTimeOffset(prayers_times.get(2).toString(), "zohor", context, true);
		    		             String Asar =  getTimeOffset(prayers_times.get(3).toString(), "asar", context, true);
		    		             String Maghrib =  getTimeOffset(prayers_times.get(4).toString(), "maghrib", context, true);
		    		             String Isyak =  getTimeOffset(prayers_times.get(5).toString(), "isya", context, true);
		    		    	 
		    		    		 ContentValues values = new ContentValues();
		                               values.put("kawasan", tempat);
		                               values.put("tarikh", tarikh);
		                               values.put("imsak", Imsak);
		                               values.put("subuh", Subuh);
		                               values.put("syuruk", Syuruk);
		                               values.put("zohor", Zohor);
		                               values.put("asar", Asar);
		                               values.put("maghrib", Maghrib);
		                               values.put("isya", Isyak);
		                               // direction is stored empty for every row written here.
		                               values.put("direction", "");
		                               db.insertOrThrow(CariMasjidConstants.TABLE_NAME, null,
		                                       values);
		    	        }
		                db.setTransactionSuccessful();
		    	    } catch (SQLException e) {
		    	        e.printStackTrace();
		    	    } finally {
		    	        // endTransaction runs on every path, including a thrown exception; without
		    	        // setTransactionSuccessful before it, the work is rolled back.
		    	        if (db != null) {
		    	            db.endTransaction();
		    	        }
		    	        if (dbHelper != null) {
		    	            dbHelper.close();
		    	            
		    	        }
		    	    }
	    	  
		// Runs only after the database work. UPDATE_UI carries the extra key "updateview", the
		// second broadcast names ServiceReceiver explicitly by class, and UpdateWidgetTask then
		// redraws all ten widget providers.
		Intent uiUpdated = new Intent(UPDATE_UI);
        uiUpdated.putExtra("key", "updateview");
        context.sendBroadcast(uiUpdated);
        
		Intent serviceIntent = new Intent(context, ServiceReceiver.class);
		serviceIntent.setAction(SERVICE_RECEIVER);
        context.sendBroadcast(serviceIntent);
	    UpdateWidgetTask(context);
    }
		} catch (Throwable e) {
			// rethrow always throws, so this never returns a value; the throw keyword only lets
			// Java see the catch block as ending abruptly.
			throw rethrow(e);
		}
	}

	    /**
	     * Applies the user's corrections to a computed time: the global hour correction plus the
	     * minute correction saved for name. It prints the result as "kk:mm" (hours 01 to 24) or
	     * "h:mm", reading only the first two ":" fields. "12:58" with +2 minutes becomes "13:00",
	     * or "1:00" when is24jam is false. A correction that crosses midnight moves the calendar's
	     * date, which the output does not show.
	     */
	    public static String getTimeOffset(String time, String name, Context context, boolean is24jam) {
			String waktu = "";
			String []datajam = time.split(":");
		    
		    int durasi_minit = PrefsLocation.getCorrectionMinute(context, name);
			int durasi_jam = PrefsLocation.getCorrectionHour(context);
		    final GregorianCalendar calendar = new GregorianCalendar();
		    calendar.setTimeInMillis(java.lang.System.currentTimeMillis());
		    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(datajam[0]));
		    calendar.set(Calendar.MINUTE, Integer.parseInt(datajam[1]));
		    calendar.set(Calendar.SECOND,0);
		    
        	// Hours are added before minutes. Calendar.add carries overflow into the next field,
        	// so minutes past 59 advance the hour.
        	calendar.add(Calendar.HOUR_OF_DAY, durasi_jam);
            calendar.add(Calendar.MINUTE, durasi_minit);
            
            if(is24jam) {
            	String clock = "kk:mm";
            	waktu = (String)DateFormat.format(clock, calendar.getTime());
            }
            else {
            	String clock = "h:mm";
            	waktu  = (String)DateFormat.format(clock, calendar.getTime());
            }
            
		    
			return waktu;
			
	    }

    /**
     * Returns true when the current moment is after today's time read from DBPreferences with
     * index 7; an empty time returns false. The time must be numeric "H:mm" text, because a
     * non-numeric field throws NumberFormatException out of this method.
     */
    public static boolean maghribPassed(Context context)
    {
    	  final GregorianCalendar calendar = new GregorianCalendar();
    	  final GregorianCalendar calendar1 = new GregorianCalendar();
    	  
		  String MaghribTime = DBPreferences.getPrayerTime(context, 7);
		  if(!MaghribTime.isEmpty()) {
				final String []datajam = MaghribTime.split(":");
	            calendar1.setTimeInMillis(java.lang.System.currentTimeMillis());
	            calendar1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(datajam[0]));
	            calendar1.set(Calendar.MINUTE, Integer.parseInt(datajam[1]));
	            calendar1.set(Calendar.SECOND, 0);
		  }
		  else
			  return false;
		  
	      // Seconds are set to 0, but milliseconds keep the value read from the clock, so the
	      // comparison is against HH:mm:00 plus that millisecond.
	      return(calendar.after(calendar1));
    }
    
    /**
     * Applies the same test to the time at index 3, except that an empty time counts as passed and
     * returns true.
     */
    public static boolean syurukPassed(Context context) {
    	  final GregorianCalendar calendar = new GregorianCalendar();
    	  final GregorianCalendar calendar1 = new GregorianCalendar();
    	  
  		  String SyurukTime = DBPreferences.getPrayerTime(context, 3);
		  if(!SyurukTime.isEmpty()) {
				final String []datajam = SyurukTime.split(":");
	            calendar1.setTimeInMillis(java.lang.System.currentTimeMillis());
	            calendar1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(datajam[0]));
	            calendar1.set(Calendar.MINUTE, Integer.parseInt(datajam[1]));
	            calendar1.set(Calendar.SECOND, 0);
		  }
		  else
			  return true;
		  
	      return(calendar.after(calendar1));
	}
    
    /**
     * Finds the next and previous prayer slots for display without scheduling anything. Once isya
     * has passed, the date moves to tomorrow, so every one of tomorrow's times lies ahead and the
     * next slot is the first non-empty one.
     */
    public static PrayerNightInfo getPrayerNightInfo(Context context)
    {
        PrayerNightInfo prayNight = new PrayerNightInfo();
        Prayers prayers = null;
        
        final GregorianCalendar calendar = new GregorianCalendar();
	    if(isyakPassed(context))
	    {
	    	calendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
	    }
	    prayers = DBPreferences.getPrayerTimes(context, calendar);
	    
		// Eight slots in daily order, with dhuha between syuruk and zohor; waktu_next_arr gives
		// each slot the name that the alarm and reminder code also puts in its intents.
		String[] waktuArr = new String[8];
		waktuArr[0] = prayers.getImsak();
		waktuArr[1] = prayers.getSubuh();
		waktuArr[2] = prayers.getSyuruk();
		waktuArr[3] = prayers.getDhuha();
		waktuArr[4] = prayers.getZohor();
		waktuArr[5] = prayers.getAsar();
		waktuArr[6] = prayers.getMaghrib();
		waktuArr[7] = prayers.getIsyak();
		
		String[] waktu_next_arr = {"imsak","subuh","syuruk","dhuha","zohor","asar","maghrib","isya"};

		for (int i = 0; i < waktuArr.length; i++) {
			if(!waktuArr[i].isEmpty())
			{
				// The scan stops at the first slot whose time has not passed, so the result
				// depends on the slots being in time order.
				if(!isTimePassed(waktuArr[i], calendar))
				{
					prayNight.setWaktuNext(waktu_next_arr[i]);
					prayNight.setMasaNext(waktuArr[i]);
					
					// imsak is index 0, the only slot with no predecessor, so its previous fields
					// are set empty. Any later slot i takes slot i-1 as previous, even when that
					// slot's time is empty.
					if(!waktu_next_arr[i].equals("imsak")) {
						prayNight.setWaktuPrev(waktu_next_arr[i-1]);
						prayNight.setMasaPrev(waktuArr[i-1]);
					}
					else {
						prayNight.setWaktuPrev("");
						prayNight.setMasaPrev("");
					}
							
					break;
				}
			}
			else
			{
				Log.d("WSM Set Alarms", "Time empty " + waktu_next_arr[i] + " at " + waktuArr[i]);
			}
		}
					
		// If every slot has passed or is empty, the object is returned without any setter having
		// been called.
		return prayNight;    
        
    }
    
    /**
     * Picks the next unpassed slot the same way as getPrayerNightInfo, and also schedules one
     * exact wake-up broadcast to ServiceReceiver at that time, carrying alarmid, waktu and masa.
     * Each call schedules only the next slot.
     */
    public static PrayerInfo getNextAlarmInfo(Context context)
    {
        final GregorianCalendar calendar = new GregorianCalendar();

        PrayerInfo prayInfo = new PrayerInfo();
        Prayers prayers = null;
        
	    if(isyakPassed(context))
	    {
	    	calendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
	    }
	    prayers = DBPreferences.getPrayerTimes(context, calendar);
	    

		String[] waktuArr = new String[8];
		waktuArr[0] = prayers.getImsak();
		waktuArr[1] = prayers.getSubuh();
		waktuArr[2] = prayers.getSyuruk();
		waktuArr[3] = prayers.getDhuha();
		waktuArr[4] = prayers.getZohor();
		waktuArr[5] = prayers.getAsar();
		waktuArr[6] = prayers.getMaghrib();
		waktuArr[7] = prayers.getIsyak();
		
		
		String[] waktu_next_arr = {"imsak","subuh","syuruk","dhuha","zohor","asar","maghrib","isya"};
		// Request codes 202 to 209 give each slot its own PendingIntent. With one shared code,
		// intents differing only in extras would map to the same PendingIntent.
		int[] alarm_id = {202, 203, 204, 205, 206, 207, 208, 209};

		for (int i = 0; i < waktuArr.length; i++) {
			if(!waktuArr[i].isEmpty())
			{
				if(!isTimePassed(waktuArr[i], calendar))
				{
					prayInfo.setWaktu(waktu_next_arr[i]);
					prayInfo.setMasa(waktuArr[i]);
					
		            String[] masaArr = waktuArr[i].split(":");
		            
		            // The clone keeps the scan date (tomorrow after isya) and sets the slot's
		            // clock time with seconds and milliseconds zeroed; zohor "13:05" gives
		            // 13:05:00.000 on that date.
		            GregorianCalendar CalendarUnix = (GregorianCalendar) calendar.clone();
		            CalendarUnix.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt(masaArr[0]));
		            CalendarUnix.set(GregorianCalendar.MINUTE, Integer.parseInt(masaArr[1]));
		            CalendarUnix.set(GregorianCalendar.SECOND, 0);
		            CalendarUnix.set(GregorianCalendar.MILLISECOND, 0);
		            prayInfo.setCal(CalendarUnix);
		    		
		    		AlarmManager alarmMgr2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		            try {
		    			Intent notificationIntent = new Intent(context, SolatMainActivity.class);
		    			// This activity intent is used only as the show intent of AlarmClockInfo
		    			// below.
		    			PendingIntent pendingIntentNotification = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		    			Intent intentService1 = new Intent(context, ServiceReceiver.class);
						intentService1.setAction(SERVICE_RECEIVER);
		    			intentService1.putExtra("alarmid", alarm_id[i]);
		    			intentService1.putExtra("waktu", waktu_next_arr[i]);
		    			intentService1.putExtra("masa", waktuArr[i]);
		    			// FLAG_UPDATE_CURRENT writes the new extras into any existing
		    			// PendingIntent with this code, and the cancel below removes an alarm
		    			// already set with it before the new one is registered.
		    			PendingIntent pendingintentService1 = PendingIntent.getBroadcast(context, alarm_id[i], intentService1, PendingIntent.FLAG_UPDATE_CURRENT);

		            	alarmMgr2.cancel(pendingintentService1);    				            

		                boolean notification_alarm_clock = PrefsNotification.isAlarmClockNotification(context);
		            	
		                // From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze.
		                // When alarm-clock notification is on, setAlarmClock is called with the
		                // same PendingIntent, which replaces that alarm with an alarm-clock entry
		                // for the same moment.
		                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		    	        {
		    	            alarmMgr2.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, CalendarUnix.getTimeInMillis(), pendingintentService1);
		            	    if(notification_alarm_clock)
		            	    try
		        	            {
		        	            	alarmMgr2.setAlarmClock(new AlarmManager.AlarmClockInfo(CalendarUnix.getTimeInMillis(), pendingIntentNotification), pendingintentService1); // api 21 
		        	        	}
		                	    catch (Exception e) {
		        	            	e.printStackTrace();
		        	        	}
		    	        }
		            	else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		            	{
		            	    alarmMgr2.setExact(AlarmManager.RTC_WAKEUP, CalendarUnix.getTimeInMillis(), pendingintentService1);
		            	    if(notification_alarm_clock)
		            	    try
		        	            {
		        	            	alarmMgr2.setAlarmClock(new AlarmManager.AlarmClockInfo(CalendarUnix.getTimeInMillis(), pendingIntentNotification), pendingintentService1); // api 21 
		        	        	}
		                	    catch (Exception e) {
		        	            	e.printStackTrace();
		        	        	}
		    	        }
		    	        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		            	{
		            		alarmMgr2.setExact(AlarmManager.RTC_WAKEUP, CalendarUnix.getTimeInMillis(), pendingintentService1);
		            	}
		            	else{
		            		// Before KitKat, set is already exact, so this branch needs no
		            		// separate exact call.
		            		alarmMgr2.set(AlarmManager.RTC_WAKEUP, CalendarUnix.getTimeInMillis(), pendingintentService1);
		            	}
		                	
		            } catch (Exception e) {
		            	// A failure while scheduling is printed, and the slot details set above
		            	// are still returned.
		            	e.printStackTrace();
		        	}
		            
					break;
				}
			}
			else
			{
				Log.d("WSM Set Alarms", "Time empty " + waktu_next_arr[i] + " at " + waktuArr[i]);
			}
		}
					
		// When no unpassed non-empty slot exists, prayInfo comes back without any setter having
		// been called.
		return prayInfo;
    }

	/**
	 * Tries the eight slots in order and returns the first one createReminderInfo accepts, which
	 * is then scheduled; it returns null when none qualifies. A slot is tried even if its prayer
	 * time has passed, because only the reminder's own time decides.
	 */
	public static ReminderInfo getNextReminderInfo(Context context)
	{
        Prayers prayers = null;
		ReminderInfo prayInfo = null;
        final GregorianCalendar calendar = new GregorianCalendar();
        
	    if(isyakPassed(context))
	    {
	    	calendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
	    }
	    prayers = DBPreferences.getPrayerTimes(context, calendar);

		String[] waktuArr = new String[8];
		waktuArr[0] = prayers.getImsak();
		waktuArr[1] = prayers.getSubuh();
		waktuArr[2] = prayers.getSyuruk();
		waktuArr[3] = prayers.getDhuha();
		waktuArr[4] = prayers.getZohor();
		waktuArr[5] = prayers.getAsar();
		waktuArr[6] = prayers.getMaghrib();
		waktuArr[7] = prayers.getIsyak();
		
		String[] waktu_next_arr = {"imsak","subuh","syuruk","dhuha","zohor","asar","maghrib","isya"};
		// Codes 302 to 309 keep reminder PendingIntents apart from the prayer alarms' 202 to 209,
		// so setting a reminder does not cancel a prayer alarm.
		int[] alarm_id = {302, 303, 304, 305, 306, 307, 308, 309};

		for (int i = 0; i < waktuArr.length; i++) {
			if(!waktuArr[i].isEmpty())
			{
				prayInfo = createReminderInfo(waktu_next_arr[i], waktuArr[i], alarm_id[i], context, calendar);
				if(prayInfo != null)
					return prayInfo;
			}
			else
			{
				Log.d("WSM Set Reminders", "Time empty " + waktu_next_arr[i] + " at " + waktuArr[i]);
			}
		}
					
		return prayInfo;
	}

	/**
	 * Returns null when the slot's reminder is off or its time has already passed, which lets the
	 * caller move on to the next slot. Otherwise it schedules the alarm and returns the reminder's
	 * details.
	 */
	private static ReminderInfo createReminderInfo(String waktu, String masa, int alarm_id, Context context, GregorianCalendar calendar)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Dhuha uses its own saved clock time, "reminder_dhuha_value", instead of an offset from
		// the slot time. The value "0" means off, and masa is not used on this path.
		if(waktu.equals("dhuha")) {
			String dhuha = prefs.getString("reminder_" + waktu + "_value", "0");
			if (!dhuha.equals("0")) {
				String[] jam_dhuha = dhuha.split(":");

				GregorianCalendar CalendarUnix = (GregorianCalendar) calendar.clone();
				CalendarUnix.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt(jam_dhuha[0]));
				CalendarUnix.set(GregorianCalendar.MINUTE, Integer.parseInt(jam_dhuha[1]));
				CalendarUnix.set(GregorianCalendar.SECOND, 0);
				CalendarUnix.set(GregorianCalendar.MILLISECOND, 0);

				// A reminder time already behind the current moment is skipped rather than
				// scheduled in the past.
				if (isTimePassedBy(CalendarUnix))
					return null;

				ReminderInfo prayInfo = new ReminderInfo();
				prayInfo.setWaktu(waktu);
				prayInfo.setMasa(dhuha);
				prayInfo.setCal(CalendarUnix);

				try {
					AlarmManager alarmMgr2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					Intent notificationIntent = new Intent(context, SolatMainActivity.class);
					PendingIntent pendingIntentNotification = PendingIntent.getActivity(context, 0, notificationIntent, 0);

					Intent intentService1 = new Intent(context, ServiceReceiver.class);
					intentService1.setAction(SERVICE_RECEIVER);
					intentService1.putExtra("alarmid", alarm_id);
					intentService1.putExtra("waktu", waktu);
					intentService1.putExtra("masa", dhuha);
					// The dhuha alarm carries offset 0, because no minutes were subtracted from
					// its time.
					intentService1.putExtra("offset", 0);
					PendingIntent pendingintentService1 = PendingIntent.getBroadcast(context, alarm_id, intentService1, PendingIntent.FLAG_UPDATE_CURRENT);

					alarmMgr2.cancel(pendingintentService1);

					boolean notification_alarm_clock = PrefsNotification.isAlarmClockNotification(context);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						alarmMgr2.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, CalendarUnix.getTimeInMillis(), pendingintentService1);
						if (notification_alarm_clock)
							try {
								alarmMgr2.setAlarmClock(new AlarmManager.AlarmClockInfo(CalendarUnix.getTimeInMillis(), pendingIntentNotification), pendingintentService1); // api 21
							} catch (Exception e) {
								e.printStackTrace();
							}
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						alarmMgr2.setExact(AlarmManager.RTC_WAKEUP, CalendarUnix.getTimeInMillis(), pendingintentService1);
						if (notification_alarm_clock)
							try {
								alarmMgr2.setAlarmClock(new AlarmManager.AlarmClockInfo(CalendarUnix.getTimeInMillis(), pendingIntentNotification), pendingintentService1); // api 21
							} catch (Exception e) {
								e.printStackTrace();
							}
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						alarmMgr2.setExact(AlarmManager.RTC_WAKEUP, CalendarUnix.getTimeInMillis(), pendingintentService1);
					} else {
						alarmMgr2.set(AlarmManager.RTC_WAKEUP, CalendarUnix.getTimeInMillis(), pendingintentService1);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return prayInfo;
			}
		}
		else {
			// Other slots use a number of minutes before the prayer; zero or less turns the
			// reminder off for that slot.
			int durasi_minit = PrefsReminder.getReminderValue(context, waktu);
			if (durasi_minit > 0) {
				String[] jam_subuh = masa.split(":");

				GregorianCalendar CalendarUnix = (GregorianCalendar) calendar.clone();
				CalendarUnix.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt(jam_subuh[0]));
				CalendarUnix.set(GregorianCalendar.MINUTE, Integer.parseInt(jam_subuh[1]));
				CalendarUnix.set(GregorianCalendar.SECOND, 0);
				CalendarUnix.set(GregorianCalendar.MILLISECOND, 0);
				// The reminder fires durasi_minit before the prayer: zohor "13:05" with 10 minutes
				// gives 12:55 on the scan date. Subtracting past midnight moves the reminder to
				// the previous day.
				CalendarUnix.add(GregorianCalendar.MINUTE, -durasi_minit);

				if (isTimePassedBy(CalendarUnix))
					return null;

				ReminderInfo prayInfo = new ReminderInfo();
				prayInfo.setWaktu(waktu);
				prayInfo.setMasa(masa);
				prayInfo.setCal(CalendarUnix);
				prayInfo.setOffset(durasi_minit);

				try {
					AlarmManager alarmMgr2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					Intent notificationIntent = new Intent(context, SolatMainActivity.class);
					PendingIntent pendingIntentNotification = PendingIntent.getActivity(context, 0, notificationIntent, 0);

					Intent intentService1 = new Intent(context, ServiceReceiver.class);
					intentService1.setAction(SERVICE_RECEIVER);
					intentService1.putExtra("alarmid", alarm_id);
					intentService1.putExtra("waktu", waktu);
					intentService1.putExtra("masa", masa);
					// The extras carry the prayer's own time in masa and the lead in offset, so
					// the receiver gets both values.
					intentService1.putExtra("offset", durasi_minit);
					PendingIntent pendingintentService1 = PendingIntent.getBroadcast(context, alarm_id, intentService1, PendingIntent.FLAG_UPDATE_CURRENT);

					alarmMgr2.cancel(pendingintentService1);

					boolean notification_alarm_clock = PrefsNotification.isAlarmClockNotification(context);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						alarmMgr2.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, CalendarUnix.getTimeInMillis(), pendingintentService1);
						if (notification_alarm_clock)
							try {
								alarmMgr2.setAlarmClock(new AlarmManager.AlarmClockInfo(CalendarUnix.getTimeInMillis(), pendingIntentNotification), pendingintentService1); // api 21
							} catch (Exception e) {
								e.printStackTrace();
							}
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						alarmMgr2.setExact(AlarmManager.RTC_WAKEUP, CalendarUnix.getTimeInMillis(), pendingintentService1);
						if (notification_alarm_clock)
							try {
								alarmMgr2.setAlarmClock(new AlarmManager.AlarmClockInfo(CalendarUnix.getTimeInMillis(), pendingIntentNotification), pendingintentService1); // api 21
							} catch (Exception e) {
								e.printStackTrace();
							}
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						alarmMgr2.setExact(AlarmManager.RTC_WAKEUP, CalendarUnix.getTimeInMillis(), pendingintentService1);
					} else {
						alarmMgr2.set(AlarmManager.RTC_WAKEUP, CalendarUnix.getTimeInMillis(), pendingintentService1);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return prayInfo;
			}
		}
		// Reached when the dhuha value is "0" or the minute offset is not positive.
		return null;
	}
    
    /**
     * Decides whether today's time at index 8 in DBPreferences is behind the current moment; the
     * three next-slot methods use it to switch to tomorrow's row.
     */
    public static boolean isyakPassed(Context context)
    {
  	  String IsyakTime = DBPreferences.getPrayerTime(context, 8);
  	  final GregorianCalendar calendar = new GregorianCalendar();
  	  
  	  GregorianCalendar calendar1 = new GregorianCalendar();
        calendar1.setTimeInMillis(System.currentTimeMillis());
  	  
  	  // With an empty time, calendar1 keeps a clock reading taken after calendar was created, so
  	  // calendar is not after it and the result is false.
  	  if(!IsyakTime.isEmpty()) {
            final String[] datajam = IsyakTime.split(":");
            calendar1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(datajam[0]));
            calendar1.set(Calendar.MINUTE, Integer.parseInt(datajam[1]));
            calendar1.set(Calendar.SECOND, 0);
  	  }
  	  
        return(calendar.after(calendar1));

    }
            
      /**
       * Strict comparison: it returns false at the exact millisecond of timePassed and true from
       * the next millisecond on.
       */
      public static boolean isTimePassedBy(Calendar timePassed)
      {
    	  GregorianCalendar calendar = new GregorianCalendar();
          return(calendar.after(timePassed));
      }
      
      
      /**
       * Takes the date from calendarTime and the clock time from jam. An empty jam
       * compares against calendarTime itself.
       */
      public static boolean isTimePassed(String jam, Calendar calendarTime)
      {
    	  // Because seconds and milliseconds are cleared, "13:05" on calendarTime's date counts as
    	  // passed from 13:05:00.001 but not at 13:05:00.000.
    	  GregorianCalendar calendar = new GregorianCalendar();
    	  Calendar calendar1 = (Calendar) calendarTime.clone();
    	  if(!jam.isEmpty()) {
                final String[] datajam = jam.split(":");
                calendar1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(datajam[0]));
                calendar1.set(Calendar.MINUTE, Integer.parseInt(datajam[1]));
                calendar1.set(Calendar.SECOND, 0);
                calendar1.set(Calendar.MILLISECOND, 0);
    	  	
    	  }
    	  
          return(calendar.after(calendar1));
      }
      
    /**
     * Formats today's weekday in English with Locale.US so the comparisons work whatever the
     * device language, then swaps in the Malay name; all seven English names are covered.
     */
    public static String getDayName() {
        SimpleDateFormat s = new SimpleDateFormat("EEEE", Locale.US);
        String hari = s.format(new Date());
        
        if(hari.equals("Saturday"))
            hari = "Sabtu";
        else if(hari.equals("Sunday"))
            hari = "Ahad";
        else if(hari.equals("Monday"))
            hari = "Isnin";
        else if(hari.equals("Tuesday"))
            hari = "Selasa";
        else if(hari.equals("Wednesday"))
            hari = "Rabu";
        else if(hari.equals("Thursday"))
            hari = "Khamis";
        else if(hari.equals("Friday"))
            hari = "Jumaat";
        
        return hari;
    }
    
	/**
	 * Compares each running service's class name with serviceClass's full name. Any exception,
	 * including a null manager, is printed and reported as not running.
	 */
	public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		try {
	        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        // Integer.MAX_VALUE asks for the whole list rather than a capped number of entries.
	        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	            if (service.service.getClassName().equals(serviceClass.getName())) {
	                return true;
	            }
	        }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
        return false;
	}
	
	/**
	 * Title-cases text: each character is lower-cased unless it is the first or follows a space,
	 * apostrophe, hyphen or slash. "KUALA lumpur-utara" becomes "Kuala Lumpur-Utara", "o'neil"
	 * becomes "O'Neil", and an empty string gives an empty string.
	 */
	public static String toDisplayCase(String s) {
	    final String ACTIONABLE_DELIMITERS = " '-/"; // these cause the character following to be capitalized
	    StringBuilder sb = new StringBuilder();
	    boolean capNext = true;
	    for (char c : s.toCharArray()) {
	        c = (capNext)
	                ? Character.toUpperCase(c)
	                : Character.toLowerCase(c);
	        sb.append(c);
	        // The delimiter test runs on the character just appended. Case changes leave
	        // delimiters as they are, so a run such as "--" keeps capNext on.
	        capNext = (ACTIONABLE_DELIMITERS.indexOf(c) >= 0);
	    }
	    return sb.toString();
	}
	
	/**
	 * Dispatches by lower-case country to the per-country lookup. Any other country returns an
	 * empty string and writes no preferences.
	 */
	public static String getTempatGps(String negeri, Context context)
	{
		String gps = "";
		if(negeri.equals("malaysia")) {
			gps = getTempatGpsMalaysia(context);
		}
		else if(negeri.equals("brunei"))
		{
			gps = getTempatGpsBrunei(context);
		}
		else if(negeri.equals("singapore"))
		{
			gps = getTempatGpsSingapore(context);
		}
		else if(negeri.equals("indonesia"))
		{
			gps = getTempatGpsIndonesia(context);
		}
		return gps;
	}
	
	/**
	 * Turns the saved place name into coordinates and records where it was found. The search runs
	 * by state x, area y, then name z. The first match stores negeri_idx, kawasan_idx, tempat_idx,
	 * tempat_gps_idx and tempat_gps and returns the pair. With no match nothing is saved and the
	 * Kuala Lumpur default is returned.
	 */
	private static String getTempatGpsMalaysia(Context context)
	{
		String gps = "";
		SharedPreferences prefs;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Only the saved value is lower-cased here. Table names are trimmed and lower-cased before
		// each comparison, so " Mersing" in the table matches a saved "MERSING".
		String tpt = prefs.getString("tempat", "").toLowerCase();
		String [][]tmpt = nama_kawasan;
		String [][]gps_tmpt = gps_kawasan;
		for(int x = 0; x < tmpt.length; x++)
		{
			String [] tmptx = tmpt[x];
			String []gps_tmptx = gps_tmpt[x];
			
			for(int y = 0; y < tmptx.length; y++)
			{
				String []tmptxy = tmptx[y].split(",");
				// Names are split on "," and coordinates on ", ", and index z in one is used as
				// index z in the other. A saved "Mersing" finds x 0, y 0, z 1 and returns
				// "2.426909:103.837452".
				String []gps_tmptxy = gps_tmptx[y].split(", ");
				// A state with a single area holding a single name, such as Kuala Lumpur, matches
				// when that name is the place.
				if(tmptxy.length == 1 && tmptx.length == 1 && tmptxy[0].trim().toLowerCase().equals(tpt))
				{
					gps = gps_tmptxy[0].trim();
					prefs.edit().putInt("negeri_idx", x).putInt("tempat_idx", 0)
					.putInt("tempat_gps_idx", 0).putInt("kawasan_idx", y).putString("tempat_gps", gps).apply();
					return gps.isEmpty()? DEFAULT_KAWASAN_GPS_MALAYSIA:gps;
				}
				else {
					for(int z = 0; z < tmptxy.length; z++)
					{
						if(tmptxy[z].trim().toLowerCase().equals(tpt))
						{
							gps = gps_tmptxy[z].trim();
							prefs.edit().putInt("negeri_idx", x).putInt("tempat_idx", z)
							.putInt("tempat_gps_idx", z).putInt("kawasan_idx", y).putString("tempat_gps", gps).apply();
							return gps.isEmpty()? DEFAULT_KAWASAN_GPS_MALAYSIA:gps;
						}
					}
				}
			}
		}
		gps = gps.isEmpty()? DEFAULT_KAWASAN_GPS_MALAYSIA:gps;
		return gps;
	}
	
	/**
	 * Runs the same search as the Malaysian lookup over the Brunei tables, with the Brunei-Muara
	 * coordinates as the default.
	 */
	private static String getTempatGpsBrunei(Context context)
	{
		String gps = "";
		SharedPreferences prefs;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String tpt = prefs.getString("tempat", "").toLowerCase();
		String [][]tmpt = nama_kawasan_brunei;
		String [][]gps_tmpt = gps_kawasan_brunei;
		for(int x = 0; x < tmpt.length; x++)
		{
			String [] tmptx = tmpt[x];
			String []gps_tmptx = gps_tmpt[x];
			
			for(int y = 0; y < tmptx.length; y++)
			{
				String []tmptxy = tmptx[y].split(",");
				String []gps_tmptxy = gps_tmptx[y].split(", ");
				// This branch does not compare the name. Every Brunei area string lists several
				// places, so matching goes through the per-name loop, where "Seria" gives x 1, y
				// 0, z 6 and "4.6:114.333333".
				if(tmptxy.length == 1 && tmptx.length == 1)
				{
					gps = gps_tmptxy[0].trim();
					prefs.edit().putInt("negeri_idx", x).putInt("tempat_idx", 0)
					.putInt("tempat_gps_idx", 0).putInt("kawasan_idx", y).putString("tempat_gps", gps).apply();
					return gps.isEmpty()? DEFAULT_KAWASAN_GPS_BRUNEI:gps;
				}
				else {
					for(int z = 0; z < tmptxy.length; z++)
					{
						if(tmptxy[z].trim().toLowerCase().equals(tpt))
						{
							gps = gps_tmptxy[z].trim();
							prefs.edit().putInt("negeri_idx", x).putInt("tempat_idx", z)
							.putInt("tempat_gps_idx", z).putInt("kawasan_idx", y).putString("tempat_gps", gps).apply();
							return gps.isEmpty()? DEFAULT_KAWASAN_GPS_BRUNEI:gps;
						}
					}
				}
			}
		}
		gps = gps.isEmpty()? DEFAULT_KAWASAN_GPS_BRUNEI:gps;
		return gps;
	}
	
	/**
	 * Runs the same search over the Indonesian tables. Each province has one area, so kawasan_idx
	 * is 0 and the town's position in the string becomes tempat_idx. A saved "Bogor" gives x 8, z
	 * 4 and "-6.580000:106.790000". A one-town province such as Jakarta matches in the first
	 * branch.
	 */
	private static String getTempatGpsIndonesia(Context context)
	{
		String gps = "";
		SharedPreferences prefs;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String tpt = prefs.getString("tempat", "").toLowerCase();
		String [][]tmpt = nama_kawasan_indonesia;
		String [][]gps_tmpt = gps_kawasan_indonesia;
		for(int x = 0; x < tmpt.length; x++)
		{
			String [] tmptx = tmpt[x];
			String []gps_tmptx = gps_tmpt[x];
			
			for(int y = 0; y < tmptx.length; y++)
			{
				String []tmptxy = tmptx[y].split(",");
				String []gps_tmptxy = gps_tmptx[y].split(", ");
				if(tmptxy.length == 1 && tmptx.length == 1 && tmptxy[0].trim().toLowerCase().equals(tpt))
				{
					gps = gps_tmptxy[0].trim();
					prefs.edit().putInt("negeri_idx", x).putInt("tempat_idx", 0)
					.putInt("tempat_gps_idx", 0).putInt("kawasan_idx", y).putString("tempat_gps", gps).apply();
					return gps.isEmpty()? DEFAULT_KAWASAN_GPS_INDONESIA:gps;
				}
				else {
					for(int z = 0; z < tmptxy.length; z++)
					{
						if(tmptxy[z].trim().toLowerCase().equals(tpt))
						{
							gps = gps_tmptxy[z].trim();
							prefs.edit().putInt("negeri_idx", x).putInt("tempat_idx", z)
							.putInt("tempat_gps_idx", z).putInt("kawasan_idx", y).putString("tempat_gps", gps).apply();
							return gps.isEmpty()? DEFAULT_KAWASAN_GPS_INDONESIA:gps;
						}
					}
				}
			}
		}
		gps = gps.isEmpty()? DEFAULT_KAWASAN_GPS_INDONESIA:gps;
		return gps;
	}
	
	/**
	 * Ignores the saved place and stores index 0 at every level with the default coordinates,
	 * matching Singapore's single state, area and name.
	 */
	private static String getTempatGpsSingapore(Context context)
	{

		SharedPreferences prefs;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putInt("negeri_idx", 0)
		.putInt("tempat_idx", 0)
		.putInt("tempat_gps_idx", 0)
		.putInt("kawasan_idx", 0).putString("tempat_gps", DEFAULT_KAWASAN_GPS_SINGAPORE).apply();
		return DEFAULT_KAWASAN_GPS_SINGAPORE;
	}

	/**
	 * This changes the passed calendar in place, moving it by offsetDays days and setting the time
	 * fields to zero. Callers see the change afterwards.
	 */
	public static String getCurrentIslamicDateInTitle(Context context, Calendar calendar, int offsetDays) {
		String date = "";
		try {

			// Calendar instances are lenient unless set otherwise, so adding 1 to day 31 rolls
			// into the next month instead of throwing.
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + offsetDays);

			// reset hour, minutes and seconds
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			// The Hijri library builds its date from the shifted calendar and the context. Any
			// exception from here to the end of the try falls back to getSimpleDate.
			com.zenvavio.hijri.conversion.calendar.HijriCalendar hCal = com.zenvavio.hijri.conversion.calendar.HijriCalendar.createInstance(calendar, context);
			Integer Islamic_year = hCal.getHijriYear();
			String Islamic_monthName = getRealHijriMonthName(hCal.getHijriMonthName()).toUpperCase();
			// The result reads: the day, the upper-cased Malay month name, the year, and a
			// trailing "H". Day 12 of Ramadhan, for example, starts "12 RAMADHAN".
			date = hCal.getHijriDay() + " " + Islamic_monthName + " " + Islamic_year + "H";
		}
		catch(Exception e)
		{
			// This HijriCalendar has no import, so it is the class of the same name in this
			// package, not the library class named in full above.
			date = HijriCalendar.getSimpleDate(calendar, offsetDays);
		}
		return date;
	}

	/**
	 * Maps twelve exact upper-case spellings to Malay month names. Matching is case-sensitive, and
	 * any other string comes back unchanged. The caller upper-cases the result, so "REBIULAVVAL"
	 * ends up as "RABIUL AWAL".
	 */
	public static String getRealHijriMonthName(String month) {
		String m_month = month;
		if(month.equals("MUHARRAM")){
			m_month = "Muharram";
		}
		else if(month.equals("SAFAR")){
			m_month = "Safar";
		}
		else if(month.equals("REBIULAVVAL")){
			m_month = "Rabiul Awal";
		}
		else if(month.equals("REBIULAHIR")){
			m_month = "Rabiul Akhir";
		}
		else if(month.equals("JAMIZIALAVVAL")){
			m_month = "Jamadil Awal";
		}
		else if(month.equals("JAMIZIALAHIR")){
			m_month = "Jamadil Akhir";
		}
		else if(month.equals("RAJAB")){
			m_month = "Rejab";
		}
		else if(month.equals("SHABAN")){
			m_month = "Syaaban";
		}
		else if(month.equals("RAMADHAN")){
			m_month = "Ramadhan";
		}
		else if(month.equals("SHAVVAL")){
			m_month = "Syawal";
		}
		else if(month.equals("ZILKADE")){
			m_month = "Zulkaedah";
		}
		else if(month.equals("ZILHICCE")){
			m_month = "Zulhijjah";
		}
		return m_month;
	}

	/**
	 * Checks mobile and Wi-Fi separately and returns true if either is CONNECTED. getNetworkInfo
	 * returns null for a network type the device lacks, so each lookup has its own empty catch and
	 * a missing type counts as not connected.
	 */
	public static boolean isNetworkAvailableee(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifiDataAvailable = false;
		boolean mobileDataAvailable = false;
		if (connectivityManager != null) {
			NetworkInfo.State mobile = null, wifi = null;
			try {
				mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			} catch (Exception e) {
			}
			try {

				wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			} catch (Exception e) {
			}
			if (mobile != null && mobile == NetworkInfo.State.CONNECTED)
				mobileDataAvailable = true;
			if (wifi != null && wifi == NetworkInfo.State.CONNECTED)
				wifiDataAvailable = true;
		}

		return (wifiDataAvailable || mobileDataAvailable);
	}

	/**
	 * Looks only at the active network and counts CONNECTING as available, so a link still being
	 * set up already returns true. No active network, or any other state, returns false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager!=null) {
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			if (activeNetwork != null) {
				if (activeNetwork.getState() == NetworkInfo.State.CONNECTED || activeNetwork.getState() == NetworkInfo.State.CONNECTING) {
					return true;
				}
				else {
					// Returns the same false as the fall-through below; states such as SUSPENDED
					// also reach that last return.
					if (activeNetwork.getState() == NetworkInfo.State.DISCONNECTED) {
						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The getDefault methods share one rule: the lower-case country picks that country's table or
	 * default, and any other value gets the Malaysian one. These methods return the shared static
	 * arrays themselves, so writing into a returned array changes the table for every caller.
	 */
	public static String[] getDefaultNegeriArray(String country)
	{
		String [] m_negeriArr = negeri;
		if(country.equals("malaysia"))
		{
			m_negeriArr = negeri;
		}
		else if(country.equals("brunei"))
		{
			m_negeriArr = negeri_brunei;
		}
		else if(country.equals("indonesia"))
		{
			m_negeriArr = negeri_indonesia;
		}
		else if(country.equals("singapore"))
		{
			m_negeriArr = negeri_singapore;
		}
		return m_negeriArr;
	}

	/**
	 * Default state for the country; an unmatched country gets "Selangor, KL dan Putrajaya".
	 */
	public static String getDefaultNegeri(String country)
	{
		String m_negeri = DEFAULT_NEGERI_MALAYSIA;
		if(country.equals("malaysia"))
		{
			m_negeri = DEFAULT_NEGERI_MALAYSIA;
		}
		else if(country.equals("brunei"))
		{
			m_negeri = DEFAULT_NEGERI_BRUNEI;
		}
		else if(country.equals("indonesia"))
		{
			m_negeri = DEFAULT_NEGERI_INDONESIA;
		}
		else if(country.equals("singapore"))
		{
			m_negeri = DEFAULT_NEGERI_SINGAPORE;
		}
		return m_negeri;
	}

	/**
	 * Area names indexed [state][area], in the same order as getDefaultNegeriArray's result for
	 * the same country.
	 */
	public static String[][] getDefaultNamaKawasanArray(String country)
	{
		String [][] m_nama_tempat = nama_kawasan;
		if(country.equals("malaysia"))
		{
			m_nama_tempat = nama_kawasan;
		}
		else if(country.equals("brunei"))
		{
			m_nama_tempat = nama_kawasan_brunei;
		}
		else if(country.equals("indonesia"))
		{
			m_nama_tempat = nama_kawasan_indonesia;
		}
		else if(country.equals("singapore"))
		{
			m_nama_tempat = nama_kawasan_singapore;
		}
		return m_nama_tempat;
	}

	/**
	 * Zone codes in the same [state][area] shape as getDefaultNamaKawasanArray, except that
	 * Indonesian rows hold several codes per province.
	 */
	public static String[][] getDefaultKodKawasanArray(String country)
	{
		String [][] m_kod_tempat = kod_kawasan;
		if(country.equals("malaysia"))
		{
			m_kod_tempat = kod_kawasan;
		}
		else if(country.equals("brunei"))
		{
			m_kod_tempat = kod_kawasan_brunei;
		}
		else if(country.equals("indonesia"))
		{
			m_kod_tempat = kod_kawasan_indonesia;
		}
		else if(country.equals("singapore"))
		{
			m_kod_tempat = kod_kawasan_singapore;
		}
		return m_kod_tempat;
	}

	/**
	 * Coordinate strings in the same shape as the name array, one ", "-joined list per area.
	 */
	public static String[][] getDefaultGpsKawasanArray(String country)
	{
		String [][] m_gps_tempat = gps_kawasan;
		if(country.equals("malaysia"))
		{
			m_gps_tempat = gps_kawasan;
		}
		else if(country.equals("brunei"))
		{
			m_gps_tempat = gps_kawasan_brunei;
		}
		else if(country.equals("indonesia"))
		{
			m_gps_tempat = gps_kawasan_indonesia;
		}
		else if(country.equals("singapore"))
		{
			m_gps_tempat = gps_kawasan_singapore;
		}
		return m_gps_tempat;
	}

	/**
	 * Default area name; an unmatched country gets "Kuala Lumpur".
	 */
	public static String getDefaultKawasan(String country)
	{
		String m_kawasan = DEFAULT_KAWASAN_MALAYSIA;
		if(country.equals("malaysia"))
		{
			m_kawasan = DEFAULT_KAWASAN_MALAYSIA;
		}
		else if(country.equals("brunei"))
		{
			m_kawasan = DEFAULT_KAWASAN_BRUNEI;
		}
		else if(country.equals("indonesia"))
		{
			m_kawasan = DEFAULT_KAWASAN_INDONESIA;
		}
		else if(country.equals("singapore"))
		{
			m_kawasan = DEFAULT_KAWASAN_SINGAPORE;
		}
		return m_kawasan;
	}
	
    /**
     * Rebuilds and pushes views for the ten widget providers in turn, each from that provider's
     * static updateview. updateAppWidget with a ComponentName updates every placed instance of
     * that provider. Because there is a single try, a failure at one provider skips all the ones
     * after it.
     */
    public static void UpdateWidgetTask(Context context)
    {
	      try{
		      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		      
		      ComponentName thisWidget = new ComponentName(context, SolatWidget.class);
			  RemoteViews remoteViews = SolatWidget.updateview(context);
		      appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		      
		      ComponentName thisWidget2 = new ComponentName(context, SolatWidget2.class);
		      RemoteViews remoteViews2 = SolatWidget2.updateview(context);
		      appWidgetManager.updateAppWidget(thisWidget2, remoteViews2);
		      
		      ComponentName thisWidget3 = new ComponentName(context, SolatWidget3.class);
		      RemoteViews remoteViews3 = SolatWidget3.updateview(context);
		      appWidgetManager.updateAppWidget(thisWidget3, remoteViews3);
		      
		      ComponentName thisWidget4 = new ComponentName(context, SolatWidget4.class);
		      RemoteViews remoteViews4 = SolatWidget4.updateview(context);
		      appWidgetManager.updateAppWidget(thisWidget4, remoteViews4);
		      
		      ComponentName thisWidget5 = new ComponentName(context, SolatWidget5.class);
		      RemoteViews remoteViews5 = SolatWidget5.updateview(context);
		      appWidgetManager.updateAppWidget(thisWidget5, remoteViews5);
		      
		      ComponentName thisWidget6 = new ComponentName(context, SolatWidget6.class);
		      RemoteViews remoteViews6 = SolatWidget6.updateview(context);
		      appWidgetManager.updateAppWidget(thisWidget6, remoteViews6);
		      
		      ComponentName thisWidget7 = new ComponentName(context, SolatWidget7.class);
		      RemoteViews remoteViews7 = SolatWidget7.updateview(context);
		      appWidgetManager.updateAppWidget(thisWidget7, remoteViews7);
		      
		      ComponentName thisWidget8 = new ComponentName(context, SolatWidget8.class);
		      RemoteViews remoteViews8 = SolatWidget8.updateview(context);
		      appWidgetManager.updateAppWidget(thisWidget8, remoteViews8);
		      
		      ComponentName thisWidget9 = new ComponentName(context, SolatWidget9.class);
		      RemoteViews remoteViews9 = SolatWidget9.updateview(context);
		      appWidgetManager.updateAppWidget(thisWidget9, remoteViews9);
		      
		      ComponentName thisWidget10 = new ComponentName(context, SolatWidget10.class);
		      RemoteViews remoteViews10 = SolatWidget10.updateview(context);
		      appWidgetManager.updateAppWidget(thisWidget10, remoteViews10);
     	} catch (Exception ex) {
             ex.printStackTrace();
		}

	  }
	
	/**
	 * Builds an android.resource URI from the package name and a raw resource id. 0 and any
	 * unknown value give azan_short, and 1 gives bilal_azan_short.
	 */
	public static Uri getMuazzinShort(int myValue, Context context) {
		Uri muadzzin = null;

		switch (myValue)
		{
		case 0:
			muadzzin = Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.azan_short);
			break;

		case 1:
			muadzzin = Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.bilal_azan_short);
			break;
		default:
			muadzzin = Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.azan_short);
		}

		return muadzzin;

	}
	
	/**
	 * Full-length version: 1 selects azan2, and every other value selects azan.
	 */
	public static Uri getMuazzin(int myValue, Context context) {
		Uri muadzzin = null;
		switch (myValue)
		{
		case 0:
			muadzzin = Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.azan); 
			break;

		case 1:
			muadzzin = Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.azan2);
			break;
		default:
			muadzzin = Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.azan);
		}

		return muadzzin;
			
	}
	
	/**
	 * Subuh version: 1 selects azansubuh2, and every other value selects azansubuh.
	 */
	public static Uri getMuazzinSubuh(int myValue, Context context) {
		Uri muadzzin = null;
		switch (myValue)
		{
		case 0:
			muadzzin = Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.azansubuh);
			break;

		case 1:
			muadzzin = Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.azansubuh2);
			break;
		default:
			muadzzin = Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.azansubuh);
		}

		return muadzzin;
			
	}

	/**
	 * Reads a location saved by setLocationCache. Latitude and longitude are stored as the raw
	 * bits of each double, because SharedPreferences has no double type, and -1 marks a missing
	 * value. As a bit pattern, -1 is a NaN, so no real coordinate collides with it. Returns null
	 * unless all three values exist.
	 */
	public static Location getLocationCache(Context context)
	{
		Location currentBestLocation = null;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		long lat = preferences.getLong("location_cache_lat_moon", -1);
	    long lng = preferences.getLong("location_cache_lng_moon", -1);
	    long time = preferences.getLong("location_cache_time_moon", -1);
	    if(lat!=-1 && lng!=-1 && time!=-1) {
			// "cache_moon" becomes the location's provider name.
			currentBestLocation = new Location("cache_moon");
			currentBestLocation.setLatitude(Double.longBitsToDouble(lat));
			currentBestLocation.setLongitude(Double.longBitsToDouble(lng));
			currentBestLocation.setTime(time);
	    }
		return currentBestLocation;
	}

	/**
	 * Writes latitude, longitude and fix time through one editor, so apply stores all three
	 * together. A null location throws while the arguments are evaluated, before anything is
	 * applied.
	 */
	public static void setLocationCache(Context context, Location location)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putLong("location_cache_lat_moon", Double.doubleToRawLongBits(location.getLatitude()))
				.putLong("location_cache_lng_moon", Double.doubleToRawLongBits(location.getLongitude()))
				.putLong("location_cache_time_moon", location.getTime())
				.apply();
	}

	/**
	 * Logs one event with a single string parameter. A null analytics instance skips the call, and
	 * an exception from logging is printed instead of reaching the caller.
	 */
	public static void logFirebaseEvent(FirebaseAnalytics firebaseAnalytics, String key, String value, String event)
	{
		if(firebaseAnalytics!=null) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString(key, value);
				firebaseAnalytics.logEvent(event, bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends a row to "waktusolatlog" with masa "TIME" and location set to the timestamp, " - "
	 * and the message. DBUtil.checkTableLogLimit runs first with the same "TIME" value.
	 */
	public static void insertLog(Context context, String msg)
	{
		if (context != null) {
			DBUtil.checkTableLogLimit(context, "TIME");
			SolatDB dbHelper = SolatDB.getInstance(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				// "kk" gives hours 01 to 24, so a row written just after midnight shows hour 24.
				String m_Now = (String)DateFormat.format(
						"dd-MM-yyyy kk:mm:ss", new Date());

				ContentValues values = new ContentValues();
				values.put("masa", "TIME");
				values.put("location", m_Now + " - " + msg);

				db.insertOrThrow("waktusolatlog", null,
						values);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (dbHelper != null) {
					dbHelper.close();

				}
			}
		}
	}

	// rethrows any throwable, checked or not, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException, so no checked exception needs
		// declaring. The unchecked cast is erased at run time, which lets any throwable, checked
		// ones included, leave unchanged.
		throw (T) thrown;
	}
	
}
