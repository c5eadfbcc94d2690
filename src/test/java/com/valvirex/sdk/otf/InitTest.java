/*
 * Checks what SDK initialisation stores and how its log behaves. The first test reads the cloud
 * address and host stored by the setup's init. The others call init again with different settings,
 * and compare the log file before and after a call that fails on an empty number.
 */
package com.valvirex.sdk.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.utils.PrivateCloudUtils;

import com.valvirex.sdk.SdkConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InitTest extends SdkTest {

    @Test
    public void initStoresThePrivateCloudAndLogsUntilTheSignatureCheck() throws Exception {
        assertEquals(cloud.address(), PrivateCloudUtils.getPrivateCloudAddress());
        assertEquals(cloud.address(), SdkConfig.getHost());
        // Before login, the log holds the failed signature check and no success line; login still
        // works afterwards.
        assertTrue(log().contains("Can't get SHA1"));
        assertFalse(log().contains("init ok"));
        login();
    }

    @Test
    public void withoutPrivateCloudTheCloudHostIsUsed() {
        Settings settings = settings(true);
        settings.setPrivateCloudMode(false);
        settings.setDebug(true);
        sdk.init(RuntimeEnvironment.getApplication(), settings);
        assertEquals(null, PrivateCloudUtils.getPrivateCloudAddress());
        // With private-cloud mode off, no private address is stored, and the host falls back to
        // the cloud host used in debug.
        assertEquals("dev.meeting.example", SdkConfig.getHost());
    }

    @Test
    public void onlyLinesAtTheConfiguredLevelAreWritten() throws Exception {
        Settings settings = settings(true);
        settings.setLogLevel(Log.ERROR);
        sdk.init(RuntimeEnvironment.getApplication(), settings);
        // Only the text added after this point is checked, so earlier lines don't affect the
        // result.
        int before = log().length();
        sdk.makeCall("");
        String added = log().substring(before);
        // At ERROR level the empty-number error is written, but the lower-level line about the
        // call is not.
        assertTrue(added.contains("number is empty"));
        assertFalse(added.contains("makeCall called"));
    }

    @Test
    public void aDisabledLogWritesNothing() throws Exception {
        String before = log();
        sdk.init(RuntimeEnvironment.getApplication(), settings(false));
        sdk.makeCall("");
        // settings(false) leaves the log file unchanged by the failed call.
        assertEquals(before, log());
    }
}
