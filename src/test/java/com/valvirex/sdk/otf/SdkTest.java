package com.valvirex.sdk.otf;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.cloud.MeetingCloud;
import vulture.module.call.sdk.CallSdkJni;

/**
 * Starts the cloud stand-in and inits the SDK against it in private-cloud mode, as an app would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected final NemoSDK sdk = NemoSDK.getInstance();
    protected final Recorder events = new Recorder();
    protected MeetingCloud cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = new MeetingCloud();
        cloud.addEnterprise("ext-1");
        cloud.addAccount("10001", "secret", "Alice");
        cloud.addMeeting("90001", null);
        cloud.addMeeting("90002", "1234");
        sdk.init(RuntimeEnvironment.getApplication(), settings(true));
        sdk.setNemoSDKListener(events);
        sdk.setNemoReceivedCallListener(events);
        sdk.setAudioDataListener(events);
    }

    protected Settings settings(boolean enableLog) {
        Settings settings = new Settings();
        settings.setPrivateCloudMode(true);
        settings.setPrivateCloudAddress(cloud.address());
        settings.setExtID("ext-1");
        settings.setEnableLog(enableLog);
        settings.setEnableAudioPeakMeter(true);
        return settings;
    }

    /** Logs in with the account's number and password and waits for the push channel's answer. */
    protected void login() throws InterruptedException {
        sdk.loginXYlinkAccount("10001", "secret", events);
        events.await("login");
    }

    /** Calls the open meeting and waits until it is connected. */
    protected void call() throws InterruptedException {
        sdk.makeCall("90001");
        events.await("state CONNECTED");
    }

    /** @return what the SDK has written to its log file */
    protected static String log() {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), ".valvirex.sdk." + app.getPackageName() + "/com.valvirex.sdk.log/sdk_logcat.log");
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Waits up to 10 s for the condition. */
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** @return the data of the engine's last call of the function */
    protected static String engine(String function) {
        return CallSdkJni.invokeSdk("lastCall", "{\"function\":\"" + function + "\"}");
    }

    @After
    public void stopCloud() throws Exception {
        sdk.hangup();
        sdk.logout();
        cloud.stop();
    }
}
