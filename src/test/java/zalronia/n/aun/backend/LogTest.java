/*
 * Exercises the app's Log wrapper. With file logging on, a line goes both to a file under external
 * storage, named from the path given to setPath, and to the listener. With it off, nothing is
 * written or heard. The static flag, path and listener are saved or reset around each test because
 * Log keeps them between tests.
 */
package zalronia.n.aun.backend;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LogTest.CountingLog.class)
public class LogTest {
    /** Returns the bytes written, as the platform's log does. */
    @Implements(android.util.Log.class)
    public static class CountingLog extends ShadowLog {
        @Implementation
        protected static int i(String tag, String msg) {
            return msg.length();
        }
    }

    private final List<String> heard = new ArrayList<>();
    private boolean fileWas;

    @Before
    public void fileOn() {
        // the app's start turns the file log off without the storage permission
        fileWas = Log.DEBUG_FILE_ENABLED;
        Log.DEBUG_FILE_ENABLED = true;
    }

    @After
    public void reset() {
        // Restores the default path so the next test's file name is not shaped by this one.
        Log.setPath("ApplicationLog.txt");
        Log.setLogListener(null);
        Log.DEBUG_FILE_ENABLED = fileWas;
    }

    /**
     * Sets the path, logs one line and returns where that line's file is expected under the
     * external storage root; callers check that it exists.
     */
    private File logged(String path, String file) {
        Log.setPath(path);
        Log.i("TAG", "hello");
        return new File(Environment.getExternalStorageDirectory(), file);
    }

    @Test
    public void lineGoesToFileAndListenerByPathRules() throws Exception {
        Log.setLogListener((tag, msg) -> heard.add(tag + msg));
        // A path ending in a slash is a directory that gets the default file name; the line ends
        // with the tag in brackets, a colon, the message and CRLF.
        String line = new String(Files.readAllBytes(logged("logs/", "logs/ApplicationLog.txt").toPath()));
        assertTrue(line, line.endsWith(" [TAG]:hello\r\n"));
        // The listener receives the tag and the message unformatted.
        assertEquals("TAGhello", heard.get(0));
        // A path without an extension gets .txt added; one already ending in .txt is used as it
        // is.
        assertTrue(logged("app", "app.txt").exists());
        assertTrue(logged("a.txt", "a.txt").exists());
    }

    @Test
    public void fileOffWritesNothing() {
        Log.DEBUG_FILE_ENABLED = false;
        Log.setLogListener((tag, msg) -> heard.add(tag));
        // With the flag off, neither the file nor the listener receives the line.
        assertFalse(logged("off.txt", "off.txt").exists());
        assertTrue(heard.isEmpty());
    }
}
