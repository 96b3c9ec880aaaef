/*
 * Checks that ErrorInfoException copies code and sub-code from an ErrorInfo, and that its message
 * includes the given text, the info's description and the cause's message. With all three
 * arguments null it falls back to code -1 and an empty message. It also checks that
 * ErrorInfo.NAMES has eleven non-empty entries and that DeviceInfo.info includes the system
 * release and build id.
 */
package com.ss.android.socialbase.appdownloader.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import com.ss.android.socialbase.appdownloader.device.DeviceInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorInfoExceptionTest {
    @Test
    public void exceptionCarriesTheErrorInfoAndCause() {
        ErrorInfo info = new ErrorInfo() {
            @Override public int getCode() { return 12; }
            @Override public int getSubCode() { return 3; }
            @Override public String getDescription() { return "bad archive"; }
        };
        ErrorInfoException e = new ErrorInfoException("install failed", info, new IllegalStateException("zip"));
        assertEquals(12, e.code);
        assertEquals(3, e.subCode);
        assertTrue(e.getMessage().contains("install failed"));
        assertTrue(e.getMessage().contains("bad archive"));
        assertTrue(e.getMessage().contains("zip"));
        ErrorInfoException bare = new ErrorInfoException(null, null, null);
        assertEquals(-1, bare.code);
        assertEquals("", bare.getMessage());
        assertEquals(11, ErrorInfo.NAMES.length);
        for (String name : ErrorInfo.NAMES) {
            assertFalse(name.isEmpty());
        }
    }

    @Test
    public void deviceInfoNamesTheSystemRelease() {
        // Robolectric supplies the Build values, so the check holds for whatever release and id
        // the test device reports.
        assertTrue(DeviceInfo.info.contains(Build.VERSION.RELEASE));
        assertTrue(DeviceInfo.info.contains(Build.ID));
    }
}
