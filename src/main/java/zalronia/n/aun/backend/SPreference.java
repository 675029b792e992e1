/*
 * Stores app settings in one private shared preferences file named by ZALRONIA_PREFS_NAME. It
 * holds alarm flags for each prayer, a counter over 99 entries, a GPS-set flag, a saved latitude
 * and longitude, and an address string. Each method opens that file afresh, and the setters write
 * synchronously with commit. getLocation builds a Location from the saved coordinates, so it gives
 * whatever setLatitude and setLongitude last stored, or 0,0 before either has run.
 */
package zalronia.n.aun.backend;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

public class SPreference {
    public static final String ZALRONIA_PREFS_NAME = "ZALRONIA_PREFS_NAME";
    private static final String PREFS_ALARM_FAJR = "PREFS_ALARM_FAJR";
    private static final String PREFS_ALARM_ZUHR = "PREFS_ALARM_ZUHR";
    private static final String PREFS_ALARM_ASR = "PREFS_ALARM_ASR";
    private static final String PREFS_ALARM_MAGRIB = "PREFS_ALARM_MAGRIB";
    private static final String PREFS_ALARM_ISHA = "PREFS_ALARM_ISHA";
    public static final String PREFS_AUNNUM = "PREFS_AUNNUM";
    public static final String PREFS_ISGPSSET = "PREFS_ISGPSSET";
    private static final String PREFS_LATITUDE = "PREFS_LATITUDE";
    private static final String PREFS_LONGITUDE = "PREFS_LONGITUDE";
    private static final String PREFS_ADDRESS = "PREFS_ADDRESS";



    /**
     * Any other index, such as 1 or 4, matches no case and returns false.
     */
    public static boolean isAlarmEnabled(Context c, int prayer) {
        boolean res = false;
        SharedPreferences prefs = c.getSharedPreferences(
                ZALRONIA_PREFS_NAME,
                Context.MODE_PRIVATE);
        // prayer indices: 0 fajr, 2 zuhr, 3 asr, 5 magrib, 6 isha
        switch (prayer) {
            case 0:
                res = prefs.getBoolean(PREFS_ALARM_FAJR, false);
                break;
            case 2:
                res = prefs.getBoolean(PREFS_ALARM_ZUHR, false);
                break;
            case 3:
                res = prefs.getBoolean(PREFS_ALARM_ASR, false);
                break;
            case 5:
                res = prefs.getBoolean(PREFS_ALARM_MAGRIB, false);
                break;
            case 6:
                res = prefs.getBoolean(PREFS_ALARM_ISHA, false);
                break;
        }
        return res;
    }

    /**
     * For an index outside the cases nothing is put, but commit still runs and saves no change.
     */
    public static void setAlarmEnabled(Context c, int prayer, boolean state) {

        SharedPreferences prefs = c.getSharedPreferences(
                ZALRONIA_PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        switch (prayer) {
            case 0:
                edit.putBoolean(PREFS_ALARM_FAJR, state);
                break;
            case 2:
                edit.putBoolean(PREFS_ALARM_ZUHR, state);
                break;
            case 3:
                edit.putBoolean(PREFS_ALARM_ASR, state);
                break;
            case 5:
                edit.putBoolean(PREFS_ALARM_MAGRIB, state);
                break;
            case 6:
                edit.putBoolean(PREFS_ALARM_ISHA, state);
                break;
        }
        edit.commit();
    }

    /**
     * Moves the stored counter by choice, then saves and returns it. Example: stored 98 with
     * choice 1 gives 99 % 99 = 0. Stored 0 with choice -1 gives -1, because Java's remainder keeps
     * the sign; any negative result like this becomes 98.
     */
    public static int getNextAuh(Context c, int choice){
        int aunNum = 0;
        SharedPreferences prefs = c.getSharedPreferences(
                ZALRONIA_PREFS_NAME,
                Context.MODE_PRIVATE);
        // wraps around the 99 entries
        aunNum = (prefs.getInt(PREFS_AUNNUM, 0) + choice) % 99;
        if(aunNum<0)
            aunNum = 98;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(PREFS_AUNNUM, aunNum);
        edit.commit();
        return aunNum;
    }

    /**
     * Reads the counter without changing it; returns 0 before getNextAuh has saved anything.
     */
    public static int getCurrentAuh(Context c){
        int aunNum = 0;
        SharedPreferences prefs = c.getSharedPreferences(
                ZALRONIA_PREFS_NAME,
                Context.MODE_PRIVATE);
        aunNum = prefs.getInt(PREFS_AUNNUM, 0);
        return aunNum;
    }

    public static boolean isGPSIdentified(Context c){
        SharedPreferences prefs = c.getSharedPreferences(
                ZALRONIA_PREFS_NAME,
                Context.MODE_PRIVATE);
        return prefs.getBoolean(PREFS_ISGPSSET, false);
    }

    public static void setGPSIdentified(Context c, boolean bool){
        SharedPreferences prefs = c.getSharedPreferences(
                ZALRONIA_PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PREFS_ISGPSSET, bool);
        edit.commit();
    }

    /**
     * The Float is unboxed for putFloat, so passing null throws NullPointerException; the same
     * holds for setLongitude.
     */
    public static void setLatitude(Context c, Float val){
        SharedPreferences prefs = c.getSharedPreferences(
                ZALRONIA_PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putFloat(PREFS_LATITUDE, val);
        edit.commit();
    }
    public static void setLongitude(Context c, Float val){
        SharedPreferences prefs = c.getSharedPreferences(
                ZALRONIA_PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putFloat(PREFS_LONGITUDE, val);
        edit.commit();
    }

    /**
     * Returns 0 before any setLatitude call, which reads the same as a stored 0; getLongitude
     * behaves the same way.
     */
    public static Float getLatitude(Context c){
        SharedPreferences prefs = c.getSharedPreferences(
                ZALRONIA_PREFS_NAME,
                Context.MODE_PRIVATE);
        return prefs.getFloat(PREFS_LATITUDE, 0f);
    }
    public static Float getLongitude(Context c){
        SharedPreferences prefs = c.getSharedPreferences(
                ZALRONIA_PREFS_NAME,
                Context.MODE_PRIVATE);
        return prefs.getFloat(PREFS_LONGITUDE, 0f);
    }

    /**
     * Only the latitude key name returns true; the longitude key and all other names return false,
     * and a null keyName throws NullPointerException.
     */
    public static boolean checkGPSKey(String keyName){
        boolean ret = false;
        if(keyName.equals(PREFS_LATITUDE)){
            ret = true;
        }
        return ret;
    }

    public static Location getLocation(Context c){
        // Only latitude and longitude are set on the new Location; its other fields keep their
        // defaults.
        Location l = new Location("");
        l.setLatitude(getLatitude(c));
        l.setLongitude(getLongitude(c));
        return l;
    }
    public static void setAddress(Context c, String address){
        SharedPreferences prefs = c.getSharedPreferences(
                ZALRONIA_PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(PREFS_ADDRESS, address );
        edit.commit();

    }

    public static String getAddress(Context c){
        SharedPreferences prefs = c.getSharedPreferences(
                ZALRONIA_PREFS_NAME,
                Context.MODE_PRIVATE);
        // Until setAddress has run, callers get this placeholder text rather than null.
        return prefs.getString(PREFS_ADDRESS, "[Location Unkown]");
    }
}
