/*
 * Wraps android.util.Log so each message also goes to a text file on external storage and to an
 * optional listener. Each level method logs to logcat first, and goes on to the file only when
 * debugging is on and the platform call returns a positive count. logToFile resolves PATH against
 * external storage and starts the file over once it passes 2 MB. It then appends one timestamped
 * line and notifies the listener. All state is static, so setDebug, setPath and setLogListener
 * affect every caller in the process.
 */
package zalronia.n.aun.backend;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Log {
    /**
     * Called with the tag and the plain message only after the file line has been written; it is
     * not called when the file write is skipped or throws.
     */
    public static interface OnLogListener {
        public abstract void onLogged(String tag, String ful);
    }

    private static OnLogListener logListener;
    /**
     * Reports every tag and level as loggable, whatever the arguments.
     */
    public static boolean isLoggable(String tag, int level) {
        return true;
    }
    /**
     * Turning this off stops only the file write and the listener; logcat output still happens
     * while DEBUG_ENABLED is true.
     */
    public static boolean DEBUG_FILE_ENABLED = true;
    private static final String TAG = "Log";
    public static final String LTAG = "DHN";
    /**
     * Resolved relative to the external storage directory on every write, so a setPath change
     * applies from the next message.
     */
    private static String PATH = "ApplicationLog.txt";
    /**
     * When false, the level methods return before calling android.util.Log, so nothing reaches
     * logcat, the file or the listener.
     */
    private static boolean DEBUG_ENABLED = true;
    public final static int ASSERT = android.util.Log.ASSERT;
    public final static int DEBUG = android.util.Log.DEBUG;
    public final static int VERBOSE = android.util.Log.VERBOSE;
    public final static int INFO = android.util.Log.INFO;
    public final static int WARN = android.util.Log.WARN;
    public final static int ERROR = android.util.Log.ERROR;

    public static void setDebug(boolean isDebug) {
        DEBUG_ENABLED = isDebug;
    }

    /**
     * Example: "logs/" becomes "logs/ApplicationLog.txt", "logs/app" becomes "logs/app.txt", and
     * "logs/a.txt" is kept as is; a null p throws NullPointerException.
     */
    public static void setPath(String p){
        if(p.endsWith("/"))
            PATH = p+"ApplicationLog.txt";
        else if(!p.endsWith(".txt")){
            PATH = p+".txt";
        }
        else
            PATH = p;
    }

    public static void setLogListener(OnLogListener listener){
        logListener = listener;
    }

    public static void e(String tag, String msg) {
        // The order of the checks matters: with debugging off, the logcat call is short-circuited
        // away; otherwise a non-positive return from it also skips the file.
        if ((!DEBUG_ENABLED) || (android.util.Log.e(tag, msg) <= 0)) {
            return;
        }
        logToFile(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if ((!DEBUG_ENABLED)
                || (android.util.Log.e(tag, msg, tr) <= 0)) {
            return;
        }
        // The file copy puts the stack trace after a CRLF, because a file line otherwise holds
        // only the message text.
        logToFile(tag,
                msg + "\r\n"
                        + android.util.Log.getStackTraceString(tr));
    }

    public static void v(String tag, String msg) {
        if ((!DEBUG_ENABLED) || (android.util.Log.v(tag, msg) <= 0)) {
            return;
        }
        logToFile(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if ((!DEBUG_ENABLED)
                || (android.util.Log.v(tag, msg, tr) <= 0)) {
            return;
        }
        logToFile(tag,
                msg + "\r\n"
                        + android.util.Log.getStackTraceString(tr));
    }

    public static void d(String tag, String msg) {
        if ((!DEBUG_ENABLED) || (android.util.Log.d(tag, msg) <= 0)) {
            return;
        }
        logToFile(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if ((!DEBUG_ENABLED)
                || (android.util.Log.d(tag, msg, tr) <= 0)) {
            return;
        }
        logToFile(tag,
                msg + "\r\n"
                        + android.util.Log.getStackTraceString(tr));
    }

    public static void i(String tag, String msg) {
        if ((!DEBUG_ENABLED) || (android.util.Log.i(tag, msg) <= 0)) {
            return;
        }
        logToFile(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if ((!DEBUG_ENABLED)
                || (android.util.Log.i(tag, msg, tr) <= 0)) {
            return;
        }
        logToFile(tag,
                msg + "\r\n"
                        + android.util.Log.getStackTraceString(tr));
    }

    public static void w(String tag, String msg) {
        if ((!DEBUG_ENABLED) || (android.util.Log.w(tag, msg) <= 0)) {
            return;
        }
        logToFile(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if ((!DEBUG_ENABLED)
                || (android.util.Log.w(tag, msg, tr) <= 0)) {
            return;
        }
        logToFile(tag,
                msg + "\r\n"
                        + android.util.Log.getStackTraceString(tr));
    }

    /**
     * Uses the US short date-time style, so timestamps in the file keep one format whatever the
     * device locale.
     */
    private static String getDateTimeStamp() {
        Date dateNow = Calendar.getInstance().getTime();

        DateFormat dateFormat = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT,
                Locale.US);
        return dateFormat.format(dateNow);
    }

    private static void logToFile(String tag, String msg) {
        if(!DEBUG_FILE_ENABLED)return;
        File logFile;
        BufferedWriter out;
        try {
            logFile = new File(
                    Environment.getExternalStorageDirectory(), PATH);
            if (!logFile.exists()) {
                // Creates missing parent folders first, so createNewFile does not fail for a
                // nested path such as "logs/app.txt".
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            }

            // Start a fresh log file once the old one grows too large
            if (logFile.length() > 2*1024*1024) { // 2 MB
                // Past 2,097,152 bytes, deleting and recreating the file drops all earlier entries
                // rather than keeping them elsewhere.
                logFile.delete();
                logFile.createNewFile();
            }
            // Append mode, so each call adds exactly one line after the existing content.
            out = new BufferedWriter(new FileWriter(logFile, true));
            try {
                out.write(String.format("%1s [%2s]:%3s\r\n", getDateTimeStamp(),
                        tag, msg));
            } finally {
                // Closing in finally releases the file even if write throws; that IOException then
                // goes to the catch below and the listener is not called.
                out.close();
            }
            if(logListener!=null){
                logListener.onLogged(tag, msg);
            }
        } catch (IOException e) {
            // Reports the failure through android.util.Log directly, so it does not go back into
            // logToFile.
            android.util.Log.e(TAG, "Unable to log exception to file.", e);
        }
    }
}
