package com.valvirex.sdk.otf;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.MeetingCloud;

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

    @After
    public void stopCloud() throws Exception {
        sdk.logout();
        cloud.stop();
    }
}
