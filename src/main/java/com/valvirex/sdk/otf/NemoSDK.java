/*
 * Wraps a video-calling stack behind one singleton facade. init sets up logging, the server
 * address and an RxBus whose deliveries all run on one dispatcher thread, then creates the call,
 * push and data modules around that bus and a shared SessionInfo. Public methods either post typed
 * MessageInfo messages onto the bus, call CallManager directly, or chain RestService requests
 * (login, call URL, recording checks). Messages coming back from the modules are routed by
 * handleMessage to NemoSDKListener or NemoReceivedCallListener. State taken from those messages,
 * such as callIndex, meetingId and the layout list, is what later calls like stopRecord, sendDtmf,
 * handUp and forceLayout act on, so init must run before anything else.
 */
package com.valvirex.sdk.otf;

import android.content.Context;
import android.graphics.Bitmap;
import android.http.header.CommonHeaders;
import android.log.L;
import android.log.LogSettings;
import android.log.LogUtils;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.utils.ContextHolder;
import android.utils.PrivateCloudUtils;
import android.utils.Signature;
import android.utils.Strings;
import android.utils.SystemInfo;
import android.utils.TextEncoder;

import com.valvirex.bus.MessageInfo;
import com.valvirex.bus.RxBus;
import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CallSession;
import com.valvirex.module.call.data.CallUriBuilder;
import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.module.call.data.RemoteVideoSource;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.sdk.SdkConfig;
import com.valvirex.sdk.callback.CallIndexCallback;
import com.valvirex.sdk.device.DeviceInfo;
import com.valvirex.sdk.model.AudioMeter;
import com.valvirex.sdk.model.AudioMeterInfo;
import com.valvirex.sdk.model.OutGoingCallInfo;
import com.valvirex.sdk.module.CallManager;
import com.valvirex.sdk.module.DataManager;
import com.valvirex.sdk.module.LoginCallback;
import com.valvirex.sdk.module.biz.model.RestMessage;
import com.valvirex.sdk.module.push.PushManager;
import com.valvirex.sdk.module.rest.HttpFailException;
import com.valvirex.sdk.module.rest.RestService;
import com.valvirex.sdk.module.rest.Uris;
import com.valvirex.sdk.module.rest.model.CallUrlInfoResponse;
import com.valvirex.sdk.module.rest.model.CheckRecordingStorageModel;
import com.valvirex.sdk.module.rest.model.CreateUserResponse;
import com.valvirex.sdk.module.rest.model.LoginParams;
import com.valvirex.sdk.module.rest.model.LoginResponse;
import com.valvirex.sdk.module.rest.model.RecordUrlInfoResponse;
import com.valvirex.sdk.module.rest.model.ServerConfig;
import com.valvirex.sdk.module.session.SessionInfo;
import com.valvirex.sdk.module.session.SessionInfoImpl;
import com.valvirex.sdk.utils.Base64Utils;
import com.valvirex.sdk.utils.DisplayNameChecker;
import com.valvirex.sdk.utils.SdkLogImpl;
import com.valvirex.sdk.utils.UploadLogUtil;
import com.valvirex.sdk.utils.UrlSigner;
import com.valvirex.util.Booleans;
import com.valvirex.util.JsonUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import vulture.module.call.nativemedia.NativeDataSourceManager;
import vulture.module.call.sdk.CallSdkJniListener;

/**
 * Entry point of the SDK.
 */
public class NemoSDK {
    /**
     * Only used to make the "init ok" log line stand out.
     */
    private final String separator = " ================================================================================= ";
    /**
     * Lazily created by getInstance and never reset, so every caller shares one facade.
     */
    private static NemoSDK instance;
    /**
     * Static, so it is shared by every caller and by the static defaultCameraId; it stays null
     * until init runs.
     */
    private static Settings settings;
    private Context appContext;

    /**
     * Created in initModules; most call controls go straight to it, so they need init to have run
     * first.
     */
    private CallManager callManager;
    /**
     * Shared with CallManager and PushManager, which receive the same instance in initModules;
     * login flows and the kick-out handler write credentials into it.
     */
    private SessionInfo sessionInfo;
    private DataManager dataManager;
    private RxBus messageBus;
    private PushManager pushManager;
    private NemoSDKListener listener;
    private AudioDataListener audioDataListener;
    private NemoReceivedCallListener receivedCallListener;

    /**
     * The single REST client used for login, call URL lookup, recording checks, connection tests
     * and hand-raise requests.
     */
    private RestService restService = new RestService();
    /**
     * Set by makeCall and read back by handleCallUrlResponse for the conference password check, so
     * a second makeCall before the first response replaces the number and password used.
     */
    private OutGoingCallInfo outGoingCallInfo;
    /**
     * Only loginXYlinkAccount sets this; sendFeedbackLog uses its identity when it is present and
     * otherwise falls back to the profile cell phone.
     */
    private LoginParams loginParams;
    /**
     * Written by saveLoginResponse on every successful login; sendFeedbackLog needs it with
     * profile and device present or it does nothing.
     */
    private LoginResponse loginResponse;
    /**
     * The CallInfo of the most recent incoming call (set in handleIncomingCall), attached to every
     * answerCall message whatever callIndex is passed.
     */
    private CallInfo callInfo;
    /**
     * Taken from each call-state change; handUp, handDown and endSpeech do nothing while it is
     * null or empty.
     */
    private String meetingId;

    /**
     * Set in init to "<package>_<fingerprint>" and also registered under the AppID key in
     * CommonHeaders; stays "" if the signing fingerprint cannot be read.
     */
    public static String appId = "";
    /**
     * Copied from SdkConfig.getHost() in init after the server address is chosen.
     */
    public static String sdkHost = "";

     /**
      * Private so the only instance comes from getInstance.
      */
     private NemoSDK() {

    }

    private static final Object instanceLock = new Object();

    /**
     * The method is synchronized on the class and also takes instanceLock, so creation happens
     * once no matter how many threads call it at the same time.
     */
    public static  synchronized NemoSDK getInstance() {
         if(instance == null) {
             synchronized (instanceLock) {
                 if (instance == null) {
                     instance = new NemoSDK();
                 }
             }

        }
        return instance;
    }


    /**
     * @return SDK version
     */
    public String version() {
        // The same literal is repeated in the upload labels built in sendFeedbackLog.
        return "2.20.13";
    }

    /**
     * Signs a request with the given token.
     */
    public static String signUrl(String method, String url, String param, String extId, String key) {
        // The key argument is masked in the log, while method, url, body and extId are written
        // out.
        L.i("NemoSDK", "signUrl called, method="+method +", url="+url+", body="+param + ", extId="+extId+", token=***");

        // UrlSigner.sign takes its arguments as (param, method, key, url), which is not the order
        // signUrl receives them in.
        String signUrl = new UrlSigner().sign(param, method, key, url);
        L.i("NemoSDK", "signUrl result="+signUrl);
        return signUrl;
    }

    /**
     * Order matters here: the server address must be set before sdkHost is read, the bus must
     * exist before initModules hands it to the modules, and sessionInfo must exist before
     * initModules. If the fingerprint is missing, init returns after the modules are already
     * created, leaving appId empty and no AppID header registered.
     */
    public void init(Context context, Settings settings) {
        this.appContext = context;
        // This assigns the static field, so a later init call replaces the settings for every user
        // of the class.
        this.settings = settings;

        PrivateCloudUtils.init(appContext);
        SdkConfig.setDebug(settings.isDebug());
        UrlSigner.setDebug(settings.isDebug());
        // Private cloud mode saves the configured address and points Uris at it; otherwise any
        // saved private address is deleted and one of two built-in hosts is chosen by the debug
        // flag.
        if (settings.isPrivateCloudMode()) {
            PrivateCloudUtils.setPrivateCloudAddress(settings.getPrivateCloudAddress());
            Uris.setServerAddress(settings.getPrivateCloudAddress());
        } else {
            PrivateCloudUtils.deletePrivateCloudAddress();
            Uris.setServerAddress(settings.isDebug() ? "dev.meeting.example" : "cloud.meeting.example");
        }
        // Read only after Uris.setServerAddress so it reflects the address picked just above.
        sdkHost = SdkConfig.getHost();
        ContextHolder.init(appContext);
        Signature.init(appContext.getPackageResourcePath());

        // The log directory name includes the host app's package name, so it differs per app.
        String path = ".valvirex.sdk." + appContext.getPackageName();
        LogSettings.init(path, "com.valvirex.sdk.log", "sdk_logcat.log", "sdk.zip");
        // The third argument is the negation of isEnableLog, so enableLog=false passes true.
        SdkLogImpl.getInstance().configure("1.0", settings.getLogLevel(),!settings.isEnableLog());
        L.setLogImpl(appContext, SdkLogImpl.getInstance());
        LogUtils.initializeLogging(appContext);

        // A single-thread executor: every bus delivery runs serially on one thread named "RxBus
        // Dispatcher" at maximum priority.
        ExecutorService dispatcher = Executors.newSingleThreadExecutor(this::newDispatcherThread);
        RxBus.Builder builder = new RxBus.Builder();
        builder.scheduler(Schedulers.from(dispatcher));
        // Submitting this task right away logs the dispatcher start and makes the executor create
        // its thread.
        dispatcher.submit(NemoSDK::logDispatcherStart);
        messageBus = builder.build();
        // Only the ids returned by getListenedMessageIds reach handleMessage; a new case added
        // there also needs its id added to that list.
        messageBus.subscribe(getListenedMessageIds(), this::handleMessage);
        // microphone data is delivered on its own message type
        messageBus.observe(3200)
                .subscribe(this::dispatchAudioData);

        // Must exist before initModules, which passes it to CallManager and PushManager.
        sessionInfo = new SessionInfoImpl(context, "");

        initModules();

        // Relies on initModules having created callManager on the line above.
        callManager.setAudioPeakMeterEnabled(settings.isEnableAudioPeakMeter());

        initDeviceInfo();
        // Signature was initialised from the package resource path earlier; without a fingerprint
        // the app id cannot be built, so init stops here.
        if (null == Signature.getFingerprint()) {
            L.e("NemoSDK", "Can't get SHA1 !!! ");
            return;
        }
        // The fingerprint is trimmed before joining, so package "com.demo.app" and fingerprint "
        // F1 " give "com.demo.app_F1".
        appId = appContext.getPackageName() + "_" + Signature.getFingerprint().trim();
        CommonHeaders.put("AppID", appId);

        L.i("NemoSDK", separator + "init ok, sdkVersion=" + version()
                + ", wrappedAppID= " + appId+", settings= " + settings.toString());
    }

    /**
     * Passing null clears the listener; every listener call in this class checks for null, so
     * events are then dropped.
     */
    public void setNemoSDKListener(NemoSDKListener listener) {
        L.i("NemoSDK", "setNemoSDKListener called");
        if(null == listener){
            L.i("NemoSDK", "remove listener");
        } else{
            L.i("NemoSDK", "set listener to receive call event");
        }

        this.listener = listener;
    }


    /**
     * May be null, in which case microphone data messages are discarded.
     */
    public void setAudioDataListener(AudioDataListener listener){
        L.i("NemoSDK", "setAudioDataListener method called");
        this.audioDataListener = listener;
    }

    /**
     * Runs on the dispatcher thread for each message observed on type 3200; the payload is cast to
     * MicData and unpacked into buffer, length and format fields for the app.
     */
    private void dispatchAudioData(MessageInfo messageInfo) {
        if(null != audioDataListener){
            final CallSdkJniListener.MicData micData = (CallSdkJniListener.MicData) messageInfo.getObj();
            audioDataListener.onAudioData(
                    micData.getData(),
                    micData.getLength(),
                    micData.getFormatType(),
                    micData.getSamplesPerSec(),
                    micData.getNumChannels(),
                    micData.getBitsPerSample());
        }
    }

    /**
     * Posted on the bus as type 4161 with the flag converted to an int by Booleans.b2i.
     */
    public void setSaveNetMode(boolean isSaveNetMode){
        L.i("NemoSDK", "setSaveNetMode called, isSaveNetMode="+isSaveNetMode);
        messageBus.post(MessageInfo.obtain(4161, Booleans.b2i(isSaveNetMode)));
    }

    /**
     * Holds the last text passed to startRecord; getRecordingUri is given it directly.
     */
    private RecordingInfo recordingInfo;

    /**
     * A null text fails at once through listener.onCallFailed(1) with no request sent; otherwise
     * getRecordingUri runs the two-step permission and storage check before recording starts.
     */
    public void startRecord(String recordText) {

        if (recordText != null) {
            recordingInfo = new RecordingInfo(recordText);
            Log.i("NemoSDK", "recodeInforecodeInfo" + recordingInfo.toString());
            getRecordingUri(recordingInfo);

        } else {
            if (null != listener) {
                listener.onCallFailed(1);
            }


        }

    }

    /**
     * Uses callIndex from the latest call-state change and mRemoteUri from the last permission
     * response, so if startRecord never ran mRemoteUri is still null.
     */
    public void stopRecord() {

        L.i("NemoSDK", "CheckRecordingStorage user api response2:" + callIndex + "mRemoteUri" + mRemoteUri);
        callManager.stopRecord(callIndex, mRemoteUri);

    }

    /**
     * Updated by handleCallStateChanged, which only does so while a listener is set; stopRecord,
     * sendDtmf and the recording start use it.
     */
    private int callIndex;
    private String mRemoteUri;
    private boolean mIsRecordingAuth;
    /**
     * Passed to each connection test and commit, and incremented after each successful commit; it
     * is never reset, so it keeps counting across logins.
     */
    private int netMapCount;
    private boolean isRecordingAvailable;

    /**
     * Two chained requests: the permission check yields the recording URL and an authorisation
     * flag, then a storage check on that URL decides whether CallManager.startRecord runs.
     * Failures are reported as onCallFailed(7) for a refused or failed permission check and
     * onCallFailed(8) for no storage or a failed storage check.
     */
    public void getRecordingUri(RecordingInfo recordInfo) {

        Observable<RecordUrlInfoResponse> responseObservable = restService.checkRecordingPermission(recordInfo.getContent());

        responseObservable.subscribe(new Observer<RecordUrlInfoResponse>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull RecordUrlInfoResponse recordUrlInfoResponse) {

                // Stored before the authorisation check, so stopRecord uses this URL even when
                // recording was refused.
                mRemoteUri = recordUrlInfoResponse.getRecordingUrl();
                mIsRecordingAuth = recordUrlInfoResponse.isAuthorize();

                if (mIsRecordingAuth) {

                    // Only reached when the response authorises recording.
                    Observable<CheckRecordingStorageModel> checkRecordingStorage = restService.CheckRecordingStorage(recordUrlInfoResponse.getRecordingUrl());
                    checkRecordingStorage.subscribe(new Observer<CheckRecordingStorageModel>() {


                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull CheckRecordingStorageModel checkRecordingStorageModel) {
                            isRecordingAvailable = checkRecordingStorageModel.isAvailable();
                            if (isRecordingAvailable) {

                                // Starts recording on whatever call callIndex currently holds.
                                callManager.startRecord(callIndex, recordUrlInfoResponse.getRecordingUrl());

                            } else {

                                // Storage reported as unavailable is turned into failure code 8,
                                // the same code used when the storage request itself errors.
                                if (listener != null)
                                    listener.onCallFailed(8);
                            }

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            e.printStackTrace();
                            if (listener != null)
                                listener.onCallFailed(8);
                        }

                        @Override
                        public void onComplete() {


                        }
                    });

                } else {

                    if (listener != null)
                        listener.onCallFailed(7);
                }

            }

            @Override
            public void onError(@NonNull Throwable e) {
                // An HttpFailException only adds a log line; every error ends in onCallFailed(7).
                L.i("NemoSDK", "getRecording onError, info=" + e.toString());

                if (e instanceof HttpFailException) {
                    L.i("NemoSDK", "make call failed because get call url failed");
                }

                if (listener != null)
                    listener.onCallFailed(7);


            }

            @Override
            public void onComplete() {

            }
        });



    }



    /**
     * Input is checked before any network call: an empty external id or an empty ext id in
     * settings fails with 1, and a display name with special characters fails with 5. The callback
     * is null-checked only for these early failures.
     */
    public void loginExternalAccount(String displayName, final String externalAccountId, final ConnectNemoCallback callback) {
        if(Strings.isEmpty(externalAccountId)|| Strings.isEmpty(settings.getExtID())){
            L.e("NemoSDK", "connect nemo failed because external user id or ext id is empty");
            if(null != callback) {
                callback.onFailed(1);
            }
            return;
        }
        L.i("NemoSDK", "loginExternalAccount called. displayName=" + displayName + ", externalUserId=" + externalAccountId);


        if(DisplayNameChecker.hasSpecialChars(displayName)) {
            L.e("NemoSDK", "displayName contains spec chars, displayName=" + displayName);
            if(null != callback){
                callback.onFailed(5);
            }
            return;
        }

        // The rest of the flow and its error codes are in createTempUserAndLogin.
        createTempUserAndLogin(displayName, externalAccountId, callback);
    }

    /**
     * Creates a temporary user for the external account, logs it in and connects the push channel.
     */
    private synchronized void createTempUserAndLogin(final String displayName, final String externalAccountId, final ConnectNemoCallback callback){
        // The display name goes through TextEncoder.encode before it is sent.
        Observable<CreateUserResponse> tempUser = restService.createUser(settings.getExtID(), TextEncoder.encode(displayName), externalAccountId);
        // Chain: create user, log in with the returned credentials, save the session, fetch the
        // server config, then connect the push channel. The final success or failure comes from
        // the push login callback, not from the REST calls. Error codes: createUser 1001 gives 1,
        // 60006 gives 6, any other createUser error gives 2, and a failed login or server config
        // request gives 4.
        tempUser.subscribe(new Observer<CreateUserResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull CreateUserResponse createUserResponse) {
                L.i("NemoSDK", "create temp user api response:" + createUserResponse.toString());
                DeviceInfo sdkInfo = new DeviceInfo(appContext);
                // Uses the user name and password returned by createUser together with the device
                // model, type, OS version and getDeviceSerial.
                LoginParams loginParams = new LoginParams(createUserResponse.getUserName(), createUserResponse.getPassword(), sdkInfo.getDeviceModel(), sdkInfo.getDeviceType(), sdkInfo.getOsVersion(), getDeviceSerial(appContext), 1);
                L.i("NemoSDK","ready to login");
                Observable<LoginResponse> responseObservable = restService.login(loginParams);
                responseObservable.subscribe(new Observer<LoginResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }


                    @Override
                    public void onNext(@NonNull final LoginResponse loginResponse) {
                        // The session fields are filled before saveLoginResponse, which then sets
                        // the security key that pushManager reads on the next line.
                        sessionInfo.setExtId(settings.getExtID());
                        sessionInfo.setExternalUserId(externalAccountId);
                        sessionInfo.setUserName(createUserResponse.getUserName());
                        saveLoginResponse(loginResponse);
                        pushManager.setSecurityKey(sessionInfo.getSecurityKey());
                        // Posted only after the session holds the new credentials.
                        messageBus.post(MessageInfo.obtain(4006));
                        Observable<ServerConfig> observable = restService.getServerConfig();
                        observable.subscribe(new Observer<ServerConfig>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(final ServerConfig config) {
                                L.i("NemoSDK","ready to login with temp created user.");
                                sessionInfo.setServerConfig(config);
                                // Registered before connectWS so the push login result is
                                // delivered here; it is cleared after the first result so later
                                // push logins do not reach this callback.
                                pushManager.setLoginCallback(new LoginCallback() {
                                    @Override
                                    public void onLoginResult(boolean success, int errorcode) {
                                        L.i("NemoSDK", "print login onDown-->success="+success+",errorCode="+errorcode);
                                        if (success) {
                                            L.i("NemoSDK", "login external account ok.");
                                            // True only when the server config lists at least one
                                            // connection test; onSuccess receives it so the app
                                            // knows onNetworkTopologyDetectionFinished will
                                            // follow.
                                            boolean needPerformNwDetect = null != config.getConnectionTest() && !config.getConnectionTest().isEmpty();
                                            LoginResponseData loginResponseData = new LoginResponseData(
                                                    loginResponse.getUserProfile().getId(),
                                                    sessionInfo.getDeviceId(),
                                                    2,
                                                    sessionInfo.getUserName(),
                                                    new CallUriBuilder(String.valueOf(loginResponse.getUserProfile().getId()), "SOFT").build(),
                                                    loginResponse.getUserProfile().displayName
                                            );
                                            callback.onSuccess(loginResponseData, needPerformNwDetect);
                                            if(needPerformNwDetect){
                                                // Runs after onSuccess, so the app hears about the
                                                // login before the network tests finish.
                                                runConnectionTests(loginResponseData, config.getConnectionTest(), callback);
                                            }
                                        } else {
                                            L.e("NemoSDK", "login external account fail.");
                                            callback.onFailed(errorcode);
                                        }
                                        pushManager.setLoginCallback(null);
                                    }
                                });
                                pushManager.connectWS();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed server config request is reported as 4 on this path;
                                // loginXYlinkAccount reports the same failure as 2.
                                callback.onFailed(4);
                                L.e("NemoSDK", "connect nemo failed on because of server cfg error, error == " + e.toString());

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callback.onFailed(4);
                        L.e("NemoSDK", "connect nemo failed on because login error, == " + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        L.i("NemoSDK", "connect nemo on user login success");
                    }
                });
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
                // Example: an HttpFailException with errorCode 60006 calls onFailed(6) and
                // returns, while errorCode 500 is only logged and then falls through to
                // onFailed(2) below.
                if( e instanceof HttpFailException){
                    RestMessage msg = ((HttpFailException) e).msg;
                    if (msg.errorCode == 1001){
                        callback.onFailed(1);
                        L.e("NemoSDK", "error is " + msg.toString());
                        return;
                    }else if (msg.errorCode == 60006){
                        callback.onFailed(6);
                        L.e("NemoSDK", "error is " + msg.toString());
                        return;
                    } else {
                        L.e("NemoSDK", msg.toString());
                    }
                }
                callback.onFailed(2);
                L.e("NemoSDK", "on connect nemo failed because create user rest api, error is " + e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Logs in with the caller's own number and password rather than a created user; the result
     * again arrives through the push login callback. The params are kept in loginParams for
     * sendFeedbackLog, and the session user name is the profile's cell phone.
     */
    public void loginXYlinkAccount(String number, String password, final ConnectNemoCallback callback) {
        L.i("NemoSDK", "loginXYlinkAccount called, username=" + number + ",password=***");
        DeviceInfo sdkInfo = new DeviceInfo(appContext);
        loginParams = new LoginParams(number, password, sdkInfo.getDeviceModel(), sdkInfo.getDeviceType(), sdkInfo.getOsVersion(), getDeviceSerial(appContext), 1);

        Observable<LoginResponse> loginResponseObservable = restService.login(loginParams);
        loginResponseObservable.subscribe(new Observer<LoginResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull final LoginResponse loginResponse) {

                sessionInfo.setExtId(settings.getExtID());
                sessionInfo.setUserName(loginResponse.getUserProfile().getCellPhone());

                saveLoginResponse(loginResponse);


                pushManager.setSecurityKey(sessionInfo.getSecurityKey());
                // saveLoginResponse has already set this key on Uris; it is set again here from
                // the session value.
                Uris.setSecureKey(sessionInfo.getSecurityKey());
                messageBus.post(MessageInfo.obtain(4006));

                Observable<ServerConfig> observable = restService.getServerConfig();
                observable.subscribe(new Observer<ServerConfig>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final ServerConfig config) {
                        sessionInfo.setServerConfig(config);
                        pushManager.setLoginCallback(new LoginCallback() {
                            @Override
                            public void onLoginResult(boolean success, int errorcode) {
                                if (success) {
                                    // Same rule as the external path: network detection follows
                                    // only if the config lists tests.
                                    boolean needPerformNwDetect = null != config.getConnectionTest() && !config.getConnectionTest().isEmpty();
                                    LoginResponseData loginResponseData = new LoginResponseData(
                                            loginResponse.getUserProfile().getId(),
                                            sessionInfo.getDeviceId(),
                                            2,
                                            sessionInfo.getUserName(),
                                            new CallUriBuilder(String.valueOf(loginResponse.getUserProfile().getId()), "SOFT").build(),
                                            loginResponse.getUserProfile().displayName
                                    );
                                    callback.onSuccess(loginResponseData, needPerformNwDetect);
                                    if(needPerformNwDetect){
                                        runConnectionTests(loginResponseData, config.getConnectionTest(), callback);
                                    }
                                } else{
                                    callback.onFailed(errorcode);
                                }
                                pushManager.setLoginCallback(null);
                            }
                        });
                        pushManager.connectWS();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any server config failure here is reported as 2, with no log line.
                        callback.onFailed(2);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Same mapping as createTempUserAndLogin: 1001 gives 1, 60006 gives 6, anything
                // else gives 2.
                if( e instanceof HttpFailException){
                    RestMessage msg = ((HttpFailException) e).msg;
                    if (msg.errorCode == 1001){
                        callback.onFailed(1);
                        L.e("NemoSDK", "error is " + msg.toString());
                        return;
                    }else if (msg.errorCode == 60006){
                        callback.onFailed(6);
                        L.e("NemoSDK", "error is " + msg.toString());
                        return;
                    } else {
                        L.e("NemoSDK", msg.toString());
                    }
                }
                callback.onFailed(2);
                L.e("NemoSDK", "on connect nemo failed because create user rest api, error is " + e.toString());
            }

            @Override
            public void onComplete() {
                L.i("NemoSDK", "connect nemo on user login success");
            }
        });
    }

    /**
     * run network detection & report results when login succeeds
     * @param loginResponseData object of login success data
     * @param connectionTestList connection test list after login api returns.
     * @param callback callback for display response data.
     */
    private void runConnectionTests(final LoginResponseData loginResponseData,
                                    ArrayList<ServerConfig.ConnectionTest> connectionTestList,
                                    final ConnectNemoCallback callback) {
        // With no tests the detection finishes at once. Otherwise a countdown of pending tests is
        // kept, each test's result is committed, and onNetworkTopologyDetectionFinished fires
        // once, when the last commit returns with success or error. Example: three tests start the
        // count at 3, and the callback runs after the third commit.
        if(null == connectionTestList || connectionTestList.isEmpty()){
            L.i("NemoSDK", "don\'t need connection test.");
            if(null != callback) {
                callback.onNetworkTopologyDetectionFinished(loginResponseData);
            }
            return;
        }
        // AtomicInteger because the commit responses may complete on different threads, and only
        // the decrement that reaches zero may fire the callback.
        final AtomicInteger pending = new AtomicInteger(connectionTestList.size());
        for(int i = 0; i < connectionTestList.size(); i++){
            final ServerConfig.ConnectionTest connectionTest = connectionTestList.get(i);
            // Each test gets its position in the list as its index.
            connectionTest.setIndex(i);

            String test = connectionTest.getTest().getResult();
            restService.connectionTest(connectionTest.getAddr(), connectionTest.getTimeout(),
                    test, netMapCount).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // An empty response counts as "OK"; any non-empty text counts as "FAILURE" and
                    // is also sent as the detail, so "timeout" commits FAILURE with "timeout".
                    final String result = TextUtils.isEmpty(s) ? "OK" : "FAILURE";
                    restService.commitConnectionTestResult(netMapCount,
                            connectionTest.getAddr(),
                            result,
                            s).subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            // Only successful commits advance the counter.
                            netMapCount ++;
                            L.i("NemoSDK", "net detect finished, commit success");
                            if(null != callback && pending.decrementAndGet() == 0) {
                                callback.onNetworkTopologyDetectionFinished(loginResponseData);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            L.i("NemoSDK", "net detect finished, commit fail");
                            // A failed commit still counts down, so one bad commit does not stop
                            // the finish callback.
                            if(null != callback && pending.decrementAndGet() == 0) {
                                callback.onNetworkTopologyDetectionFinished(loginResponseData);
                            }

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            });
        }
    }


    /**
     * This listener gets incoming calls from type 3104; type 3114 goes to
     * NemoSDKListener.onCallReceive instead.
     */
    public void setNemoReceivedCallListener(@android.support.annotation.NonNull NemoReceivedCallListener receivedCallListener) {
        L.i("NemoSDK", "setNemoReceivedCallListener called");
        this.receivedCallListener = receivedCallListener;
    }

    /**
     * Null number and password become "", so a null number fails the empty check with
     * onCallFailed(1), while an empty password is allowed through. The call is placed only after
     * requestCallUrl resolves the number.
     */
    public void makeCall(String number, String password) {
        if(number == null) {
            number = "";
        }

        if(password == null) {
            password = "";
        }

        L.i("NemoSDK", "makeCall called. number=" + number + ", password=***");

        if (Strings.isEmpty(number)) {
            L.e("NemoSDK", "make call failed because number is empty or null");
            if (listener != null)
                listener.onCallFailed(1);
            return;
        }

        outGoingCallInfo = new OutGoingCallInfo(number, password);

        L.i("NemoSDK", "ready to request call url api");
        requestCallUrl(outGoingCallInfo);
    }

    /**
     * Same as calling makeCall(number, null), which sends an empty password.
     */
    public void makeCall(String number) {
        makeCall(number, null);
    }


    /**
     * A fixed id; it does not depend on any call or session state.
     */
    public static String getLocalVideoStreamID() {
        L.i("NemoSDK", "getLocalVideoStreamID called");
        return "LocalPreviewID";
    }


    /**
     * Does nothing before init. Id 2 switches to the external camera; any other id turns the
     * external camera off and posts type 4160 with that id.
     */
    public void switchCamera(int cameraId) {
        L.i("NemoSDK", "switchCamera called, cameraId="+cameraId);
        if (callManager == null)
            return;
        if (cameraId == 2) {
            callManager.useExternalCamera(true);
        }  else {
            callManager.useExternalCamera(false);
            messageBus.post(MessageInfo.obtain(4160, cameraId));
        }
    }

    /**
     * Posted as type 3091 with the flag as an int.
     */
    public void switchCallMode(boolean audioMode) {
        L.i("NemoSDK", "switchCallMode called, audioMode="+audioMode);
        messageBus.post(MessageInfo.obtain(3091, Booleans.b2i(audioMode)));
    }

    /**
     * Posted as type 5000 with the media type string; muteVideo below posts 5002 with no media
     * type.
     */
    public void setVideoMute(boolean videoMute) {
        L.i("NemoSDK", "switchSpeakerOnModle called, videoMute="+videoMute);
        messageBus.post(MessageInfo.obtain(5000,
                Booleans.b2i(videoMute), "MeidaType_PeopleVideo"));
    }

    public void muteVideo(boolean videoMute) {
        messageBus.post(MessageInfo.obtain(5002,Booleans.b2i(videoMute)));
    }

    /**
     * Posted as type 3100.
     */
    public void switchSpeakerOnModle(boolean speakerOnMode) {
        L.i("NemoSDK", "switchSpeakerOnModle called, speakerModle="+speakerOnMode);
        messageBus.post(MessageInfo.obtain(3100, Booleans.b2i(speakerOnMode)));
    }

    /**
     * Passed straight to CallManager with both flags.
     */
    public void enableMic(boolean micOff, boolean isRemoteControl) {
        L.i("NemoSDK","enableMic called, audioMute="+micOff+",isRemoteMute="+isRemoteControl);
        callManager.enableMic(micOff, isRemoteControl);
    }

    public void setSpeakerMute(boolean isMute) {
        Log.i("NemoSDK", "print setSpeakerMute-->mute="+isMute);
        callManager.setSpeakerMute(isMute);
    }

    public boolean isMicMuted() {
        return callManager.isMicMuted();
    }

    public void setAudioMute(boolean mic) {
        callManager.setAudioMute(mic);
    }

    /**
     * Participant 0 is posted at once without lookup. Any other id is posted only if it appears in
     * layoutInfos from the last remote video update, so an unknown id is silently ignored.
     * Example: with layouts for 5 and 7, forceLayout(7) posts 3096 with 7 and forceLayout(9) does
     * nothing.
     */
    public void forceLayout(int participantId) {
        L.i("NemoSDK", "forceLayout called, participantId="+participantId);
        if(participantId == 0) {
            messageBus.post(MessageInfo.obtain(3096, participantId));
            return;
        }
        // layoutInfos is a CopyOnWriteArrayList, so this loop walks a snapshot even if the
        // dispatcher replaces the list meanwhile.
        for(SDKLayoutInfo layoutInfo : this.layoutInfos){
            if(participantId == layoutInfo.getParticipantId()){
                Log.i("NemoSDK", "print forceLayout-->participantId"+participantId);
                messageBus.post(MessageInfo.obtain(3096, layoutInfo.getParticipantId()));
                break;
            }
        }
    }


    public NewStatisticsInfo getStatisticsInfo() {
        L.i("NemoSDK", "getStatisticsInfo called");
        return callManager.getStatisticsInfo();
    }

    public Map<String, Object> getStatistics() {
        return callManager.getStatistics();
    }

    public void farEndHardwareControl(int participantId, FECCCommand command, int multiple) {
        Log.i("NemoSDK", "user Fragment farEndHardwareControl==" + participantId + "FECCCommand=" + command + "angle==" + multiple);
        callManager.farEndHardwareControl(participantId, command, multiple);
    }

    /**
     * Sends on the call held in callIndex, not on a call chosen by the caller.
     */
    public void sendDtmf(String digits, String source) {
        callManager.sendDtmf(callIndex, digits, source);
    }


    /**
     * Posts type 3095 with the given index, the accept flag and the CallInfo of the most recent
     * incoming call.
     */
    public void answerCall(int callIndex, boolean accept) {
        L.i("NemoSDK", "answerCall called, callIndex="+callIndex+",accept="+accept);
        messageBus.post(MessageInfo.obtain(3095, callIndex, Booleans
                .b2i(accept), callInfo));
    }


    /**
     * Posts type 3085 with "STATUS_OK"; the kick-out handler also calls this.
     */
    public void hangup( ) {
        L.i("NemoSDK", "hangup called");
        MessageInfo message = MessageInfo.obtain(3085, "STATUS_OK");
        messageBus.post(message);
    }


    /**
     * Unlike logout, no REST logout is sent and Uris keeps its secure key; only the push channel
     * is closed and its key cleared.
     */
    public void shutdown() {
        L.i("NemoSDK", "shutdown called");
        pushManager.disconnectWS();
        pushManager.setSecurityKey(null);
    }



    /**
     * Needs a meeting id from a call-state change; before the first one this does nothing.
     */
    public void handUp () {
        L.i("NemoSDK","handUp called, meetingId="+meetingId);
        if (!TextUtils.isEmpty(meetingId)) {
            restService.handup(meetingId);
        }

    }

    public void handDown () {
        L.i("NemoSDK","handDown called, meetingId="+meetingId);
        if (!TextUtils.isEmpty(meetingId)) {
            L.i("NemoSDK","handDown\uff0cmeetingId="+meetingId);
            restService.handDown(meetingId);
        }

    }

    public void endSpeech (){
        L.i("NemoSDK","endSpeech called, meetingId="+meetingId);
        if (!TextUtils.isEmpty(meetingId)) {
            restService.endSpeech(meetingId);
        }
    }

    /**
     * Returns silently unless a login response with profile and device is stored. Account logins
     * use the login identity in the upload URL and external logins use the cell phone; spaces are
     * removed from display names. Example: feedback "crash" uploads under
     * "AndroidSDK_feedback_2.20.13_crash".
     */
    public void sendFeedbackLog(String feedback) {
        Log.i("NemoSDK", "sendFeedbackLog==" + feedback);
        if (loginResponse == null || loginResponse.getUserProfile() == null || loginResponse.getUserDevice() == null) {
            return;
        }
        if (loginParams == null) {
            UploadLogUtil uploadLogUtil = new UploadLogUtil(null, null,
                    Uris.getDebugLogUpload("AndroidSDK_feedback_2.20.13", loginResponse.getUserProfile().getCellPhone(),
                            loginResponse.getUserProfile().getCellPhone(), loginResponse.getUserProfile().getDisplayName().replace(" ", ""),
                            loginResponse.getUserDevice().getId(),
                            loginResponse.getUserDevice().getDisplayName().replace(" ", "")).toString(),
                    UploadLogUtil.UploadType.UploadTypeLog);
            uploadLogUtil.upload("AndroidSDK_feedback_2.20.13_" + feedback, true);
        } else {
            UploadLogUtil uploadLogUtil = new UploadLogUtil(null, null,
                    Uris.getDebugLogUpload("AndroidSDK_feedback_2.20.13", loginParams.getIdentity(),
                            loginResponse.getUserProfile().getCellPhone(), loginResponse.getUserProfile().getDisplayName().replace(" ", ""),
                            loginResponse.getUserDevice().getId(),
                            loginResponse.getUserDevice().getDisplayName().replace(" ", "")).toString(),
                    UploadLogUtil.UploadType.UploadTypeLog);
            uploadLogUtil.upload("AndroidSDK_feedback_2.20.13_" + feedback, true);
        }
    }


    //Audio Peak Meter
    private String audioSourceId;
    /**
     * Set from type 3105 only when arg1 is 0, so any value it is given there is 0.
     */
    private int currentAudioRenderSourceKey;

    /**
     * Returns an empty list when no audio source id has been received yet or the native call
     * returns empty JSON; otherwise the JSON is parsed into AudioMeterInfo and its list is
     * returned.
     */
    public ArrayList<AudioMeter> getAudioPeakMeters () {
        L.i("NemoSDK","getAudioPeakMeters called, sourceId="+audioSourceId + ", currentCallAudioRenderSourceKey="+currentAudioRenderSourceKey);
        ArrayList<AudioMeter> meters = new ArrayList<>();
        if(Strings.isNotEmpty(audioSourceId)){
            String jsonResponse = NativeDataSourceManager.getAudioPeakMeters(audioSourceId, currentAudioRenderSourceKey);
            L.i("NemoSDK", "getAudioPeakMeters json=" + jsonResponse);
            if(Strings.isNotEmpty(jsonResponse)) {
                AudioMeterInfo meterInfo = JsonUtil.toObject(jsonResponse, AudioMeterInfo.class);
                meters = meterInfo.getMeterinfo();
            }
        }
        L.i("NemoSDK", "getAudioPeakMeters meters.size=" + meters.size());
        return meters;
    }




    /**
     * Sends the REST logout, closes the push channel if it exists, and clears the Uris secure key;
     * the session fields are left as they are.
     */
    public void logout () {
        L.i("NemoSDK", "logout called");
        restService.logout();
        if (null != pushManager) {
            pushManager.disconnectWS();
        }
        Uris.setSecureKey(null);
    }


    /**
     * Creates the call, push and data modules.
     */
    private void initModules(){
        // CallManager and PushManager both need the messageBus and sessionInfo that init created
        // before calling this.
        callManager = new CallManager(appContext, messageBus, sessionInfo);
        callManager.setSessionListener(NemoSDK::logSessionChanged);
        // Only logs the index; the callIndex field is set from call-state messages instead.
        callManager.setCallIndexCallback(new CallIndexCallback() {

            @Override
            public void onCallIndex(int callIndex) {
                L.i("NemoSDK", "handleCallUrlResponse index == "+callIndex);
            }
        });
        callManager.setDebug(settings.isDebug());

        pushManager = new PushManager(messageBus, sessionInfo);
        // SdkConfig.getHost() reflects the server address chosen earlier in init.
        pushManager.setHost(SdkConfig.getHost());

        dataManager = new DataManager(appContext, messageBus);

    }


    /**
     * Thread factory for the single dispatcher executor.
     */
    private Thread newDispatcherThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "RxBus Dispatcher");
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    }


    /**
     * Message types delivered to handleMessage.
     */
    private Integer[] getListenedMessageIds() {
        // Ids left out here never reach handleMessage; 3200 is observed separately in init for
        // audio data.
        return new Integer[]{
                2006,
                3004,
                3005,
                3108,
                3024,
                3025,
                3026,
                3097,
                3098,
                3099,
                3103,
                3104,
                3105,
                3106,
                3107,
                3112,
                3114,
                3115


        };

    }


    /**
     * Runs on the "RxBus Dispatcher" thread, so every listener callback below is made on that
     * thread, not the caller's.
     */
    private void handleMessage(final MessageInfo messageInfo) {
        L.i("NemoSDK", "handle msg: " + messageInfo.toString());
        switch (messageInfo.getType()){
            // Clears the security key, external user id and ext id in the session, push manager
            // and Uris, passes arg1 and arg2 to onKickOut, and then hangs up through the bus.
            case 2006:{
                L.i("NemoSDK", "kick out");
                sessionInfo.setSecurityKey("");
                sessionInfo.setExternalUserId("");
                sessionInfo.setExtId("");
                pushManager.setSecurityKey("");
                Uris.setSecureKey("");
                if(null != listener){
                    listener.onKickOut(messageInfo.getArg1(), messageInfo.getArg2());
                }
                hangup();
            }
            break;
            // The bundle keys must match the sender's exact spelling, "nofitication_type" and
            // "nofitication_values" included.
            case 3112: {
                Message msg = (Message) messageInfo.getObj();
                int cIndex = msg.getData().getInt("callIndex");
                String type = msg.getData().getString("nofitication_type");
                String values = msg.getData().getString("nofitication_values");
                L.i("cIndexs:" + cIndex + "type" + type + "values" + values);
                if (listener != null)
                    listener.onIMNotification(cIndex, type, values);
            }
            break;

            case 3108: {

                Log.i("NemoSDK", "print handleMsg recording when number");
                Message msg = (Message) messageInfo.getObj();
                String res = msg.getData().getString("recordreason");
                // The recording state travels as a Parcelable in the bundle.
                RecordingState state = msg.getData().getParcelable("record_state");
                String initiator = msg.getData().getString("record_mode");
                if (listener != null)
                    listener.onRecordingStateChanged(res, state, initiator);

            }
            break;

            // Only logged; no listener is told.
            case 3024:
                L.i("NemoSDK", "callException:" + messageInfo.getArg1());
                break;
            case 3004:{
                handleCallStateChanged(messageInfo);
            }
            break;
            case 3005:{
                Message msg = (Message) messageInfo.getObj();
                int cIndex = msg.getData().getInt("callIndex");
                boolean isRecord = msg.getData().getBoolean("isStart");
                String nickName = msg.getData().getString("displayname");
                L.i("cIndex:" + cIndex + "isStart" + isRecord+"displayName"+nickName);
                if (listener != null)
                    listener.onRecordStatusNotification(cIndex, isRecord, nickName);

            }
            break;

            // The key "opeartion" must keep this spelling to match the sender. Only the operation
            // and the mute-disable flag reach the listener; muteInput is logged and the other
            // flags are read but not used.
            case 3103: {
                Message msg = (Message) messageInfo.getObj();
                int cIndex = msg.getData().getInt("callIndex");
                String operation = msg.getData().getString("opeartion");
                boolean isMuteDisable = msg.getData().getBoolean("muteDisable");
                boolean isFeccDisable = msg.getData().getBoolean("feccDisable");
                boolean isContentDisable = msg.getData().getBoolean("contentDisable");
                boolean isChairman = msg.getData().getBoolean("chairmanMode");
                boolean isMuteInput = msg.getData().getBoolean("muteInput");
                L.i("NemoSDK", "isMuteDisable=" + isMuteDisable + ", muteInput=" + isMuteInput);
                if (null != listener) {
                    listener.onConfMgmtStateChanged(cIndex, operation, isMuteDisable);
                }
                break;
            }

            case 3025:{
                updateRemoteVideoSource(messageInfo);

            }
            break;

            case 3026:{
                updateRosterInfo(messageInfo);
            }
            break;

            case 3115:{
                handleDualStreamState(messageInfo);
            }
            break;
            case 3104:{
                handleIncomingCall(messageInfo);
            }
            break;
            // The call index for this type is in arg1, while the 3104 path reads it from arg2.
            case 3114:{
                if(null != listener){
                    CallInfo callInfo = (CallInfo) messageInfo.getObj();
                    int callIndex = messageInfo.getArg1();
                    Log.i("NemoSDK", "CallInfo nemoSDKDidReceiveCall is" + callInfo.getRemoteName()+"=="+"index=="+callIndex);
                    listener.onCallReceive(callInfo.getRemoteName(), callInfo.getCallerNumber(), callIndex);
                }

            }
            break;

            // Keeps the audio source id for getAudioPeakMeters; messages with a non-zero arg1 are
            // ignored.
            case 3105: {
                if (messageInfo.getArg1() == 0) {
                    this.currentAudioRenderSourceKey = messageInfo.getArg1();
                    audioSourceId = (String) messageInfo.getObj();
                }
            }
            break;

            case 3106: {
                if (null != listener) {
                    listener.onNetworkIndicatorLevel(messageInfo.getArg1());
                }
            }
            break;
            case 3107: {
                if (null != listener) {
                    listener.onVideoStatusChange(messageInfo.getArg1());
                }
            }
            break;
            case 3097:{
                if(null != listener){
                    listener.onContentStateChanged(NemoSDKListener.ContentState.ON_START);
                }
            }
            break;
            case 3098:{
                if(null != listener){
                    listener.onContentStateChanged(NemoSDKListener.ContentState.ON_STOP);
                }
            }
            break;
            // The payload is cast to a Bitmap and handed over as is.
            case 3099:{
                if(null != listener){
                    final Bitmap bitmap = (Bitmap) messageInfo.getObj();
                    listener.onNewContentReceive(bitmap);
                }
            }
            break;
        }
    }

    /**
     * Resolves the number to a call URL, then handleCallUrlResponse places the call. Errors 1001
     * and 60012 report 1 and any other error reports 2, but both reports need a listener; with
     * none set, nothing is reported.
     */
    private void requestCallUrl(final OutGoingCallInfo params) {
        L.i("NemoSDK", "getCallUrlInfo called, info= " + params);
        Observable<CallUrlInfoResponse> responseObservable = restService.getCallUrlInfo(params.getCallNumber());
        responseObservable.subscribe(new Observer<CallUrlInfoResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull CallUrlInfoResponse callUrlInfoResponse) {
                L.i("NemoSDK", "getCallUrlInfo onNext, info=" + callUrlInfoResponse.toString());
                handleCallUrlResponse(callUrlInfoResponse);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if( e instanceof HttpFailException){
                    RestMessage msg = ((HttpFailException) e).msg;
                    if (msg.errorCode == 1001){
                        if(null != listener){
                            listener.onCallFailed(1);
                            L.e("NemoSDK", "error msg is " + msg.toString());
                            return;
                        }
                    }else if (msg.errorCode == 60012){
                        if(null != listener){
                            listener.onCallFailed(1);
                            L.e("NemoSDK", "error msg is " + msg.toString());
                            return;
                        }
                    }

                    L.i("NemoSDK", "make call failed because get call url failed");


                }
                if(null != listener){
                    listener.onCallFailed(2);
                    L.i("NemoSDK", "make call failed because get call url failed and unknown exception");
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }




    /**
     * Copies profile, device, media and key fields into the session and sets the static Uris key
     * and user id, so later REST calls carry this login. It calls callManager, so init must have
     * run.
     */
    private void saveLoginResponse(@NonNull LoginResponse loginResponse){
        this.loginResponse = loginResponse;
        sessionInfo.setCellPhone(loginResponse.getUserProfile().getCellPhone());
        sessionInfo.setDeviceId(loginResponse.getUserDevice().getId());
        // The call URI is built from the numeric profile id with "SOFT", the same way
        // LoginResponseData builds it.
        sessionInfo.setCallUri(new CallUriBuilder(String.valueOf(loginResponse.getUserProfile().getId()), "SOFT").build());
        sessionInfo.setDisplayName(loginResponse.getUserProfile().displayName);
        sessionInfo.setRxFramerate(loginResponse.getRxFramerate());
        sessionInfo.setFramerate(loginResponse.getFramerate());
        sessionInfo.setRxResolution(loginResponse.getRxResolution());
        sessionInfo.setResolution(loginResponse.getResolution());
        sessionInfo.setSecurityKey(loginResponse.getSecurityKey());
        Uris.setSecureKey(loginResponse.getSecurityKey());
        Uris.setUserid(loginResponse.getUserProfile().getId());
        callManager.setUserId(loginResponse.getUserProfile().getId());


    }

    
    /**
     * Replaces both lists in full from the latest remote video source, then gives the listener
     * videoInfos itself, which the next update clears and refills.
     */
    private void updateRemoteVideoSource (final MessageInfo messageInfo) {

        List<SDKLayoutInfo> layoutList = ((RemoteVideoSource) messageInfo.getObj()).layoutInfos;
        L.i("NemoSDK", "updateRemoteVideoSource layoutInfos:"+layoutList.size());
        layoutInfos.clear();
        layoutInfos.addAll(layoutList);

        videoInfos.clear();
        for (SDKLayoutInfo layoutInfo : layoutInfos) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.copyFromSDKLayoutInfo(layoutInfo);
            L.i("NemoSDK", "updateRemoteVideoSource dataSourceId:"+videoInfo.getDataSourceID());
            videoInfos.add(videoInfo);
        }

        if (listener!=null) {
            listener.onVideoDataSourceChange(videoInfos);
            L.i("NemoSDK", "updateRemoteVideoSource if videoInfos:"+videoInfos.size());

        }

    }

    private void updateRosterInfo(final MessageInfo messageInfo){
        CallSdkJniListener.PostRosterInfo postRosterInfo = (CallSdkJniListener.PostRosterInfo) messageInfo.getObj();
        L.i("NemoSDK", "updateRosterInfo, rosters="+postRosterInfo.getRosterList());
        if (postRosterInfo != null) {

            ArrayList<CallSdkJniListener.MiniRosterInfo> miniRosterInfos = postRosterInfo.getRosterList();
            ArrayList<Roster> rosters = new ArrayList<>();
            // Each native roster entry becomes a Roster; the chairman flag is copied into
            // forceFullScreen and the device name is first decoded with Base64Utils.
            for (CallSdkJniListener.MiniRosterInfo miniRosterInfo : miniRosterInfos) {
                Roster roster = new Roster();
                roster.setParticipantId(miniRosterInfo.getParticipantId());
                roster.setFeccOri(miniRosterInfo.getFeccOri());
                roster.setDeviceId(miniRosterInfo.getDeviceId());
                roster.setDeviceAlias(miniRosterInfo.getDeviceAlias());
                roster.setDeviceName(Base64Utils.decode(miniRosterInfo.getDeviceName(), ""));
                roster.setTelephone(miniRosterInfo.isTelephone());
                roster.setObserver(miniRosterInfo.isObserver());
                roster.setAudioMute(miniRosterInfo.isAudioMute());
                roster.setAudioOnly(miniRosterInfo.isAudioOnly());
                roster.setVideoMute(miniRosterInfo.isVideoMute());
                roster.setForceFullScreen(miniRosterInfo.isChairman());

                roster.setActiveSpeaker(miniRosterInfo.isActiveSpeaker());
                roster.setContent(miniRosterInfo.isContent());
                roster.setForceLayout(miniRosterInfo.isForceLayout());
                roster.setWeight(miniRosterInfo.getWeight());

                rosters.add(roster);
            }
            L.i("NemoSDK", "updateRosterInfo rosters:"+rosters);
            // The participant count comes from the native message, not from the size of the
            // rosters list.
            RosterWrapper wrapper = new RosterWrapper(postRosterInfo.getParticipantsNum(), rosters);
            if (listener!=null) {
                listener.onRosterChange(wrapper);
            }

        }
    }

    /**
     * Returns before reading the session when no listener is set, so callIndex and meetingId are
     * only updated while a listener exists. Only three call states are mapped; any other state
     * string is ignored, and only DISCONNECTED carries the terminate reason.
     */
    private void handleCallStateChanged(final MessageInfo messageInfo){
        L.i("NemoSDK", "receive call state changed callback");
        if(null == listener){
           L.i("NemoSDK", "no destination to notify because listener is null");
           return;
        }

        final CallSession session = (CallSession) messageInfo.getObj();
        callIndex = session.callIndex;
        String callState = session.getCallState();
        String terminateReason = session.getTerminateReason();
        meetingId = session.getMeetingId();
        L.i("NemoSDK", "call state changed and session is " + session.toString());

        switch(callState){
            case "CALL_STATE_CONNECTED":
                listener.onCallStateChange(NemoSDKListener.CallState.CONNECTED, null);
                break;
            case "CALL_STATE_DISCONNECTED":
                listener.onCallStateChange(NemoSDKListener.CallState.DISCONNECTED, terminateReason);
                break;
            case "CALL_STATE_OFFERING":
                listener.onCallStateChange(NemoSDKListener.CallState.CONNECTING, null);
                break;
        }
    }

    /**
     * Copy-on-write lists so the app thread can read layouts in forceLayout while the dispatcher
     * replaces them.
     */
    private List<VideoInfo> videoInfos = new CopyOnWriteArrayList<>();
    private List<SDKLayoutInfo> layoutInfos = new CopyOnWriteArrayList<>();

    /**
     * States 0, 1, 4 and 5 map to IDLE and states 2 and 3 to RECEIVING; any other state is
     * dropped. The "dualStreamMode" value is passed as the reason argument.
     */
    private void handleDualStreamState(final MessageInfo messageInfo){
        if(null == listener){
            L.i("NemoSDK", "no destination to notify because listener is null");
            return;
        }
        Message msg = (Message) messageInfo.getObj();
        int  callIndex = msg.getData().getInt("callIndex");
        int state = msg.getData().getInt("dualStreamState");
        int reason = msg.getData().getInt("dualStreamMode");
        String res = msg.getData().getString("dualStreamReason");
        L.i("NemoSDK", "nemoSDK onDualStreamStateChange is state==::"+state);
        switch (state) {

            case 0:
            case 1:
            case 4:
            case 5:
                listener.onDualStreamStateChange(callIndex, NemoSDKListener.NemoDualState.NEMO_DUAL_STAT_IDLE, reason, res);
                break;
            case 2:
            case 3:
                listener.onDualStreamStateChange(callIndex,NemoSDKListener.NemoDualState.NEMO_DUAL_STATE_RECEIVING, reason, res);
                break;

        }

    }

    /**
     * The CallInfo is stored for answerCall even when no receivedCallListener is set; the call
     * index comes from arg2.
     */
    private void handleIncomingCall(final MessageInfo messageInfo) {
        CallInfo callInfo = (CallInfo) messageInfo.getObj();
        this.callInfo = callInfo;
        final int callIndex = messageInfo.getArg2();
        L.i("NemoSDK", "on incoming call info is " + callInfo.toString());
        if(receivedCallListener != null) {
            L.i("NemoSDK", "on incoming call info is " + callInfo.toString());

            receivedCallListener.onReceivedCall(callInfo.getRemoteName(), callInfo.getCallerNumber(), callIndex);
        }
    }


    /**
     * Only a CONFERENCE number with a password enabled gets the password check first, and a failed
     * check reports onCallFailed(3). In every other case, or after a passed check, type 3000 is
     * posted with the call URL to start the call.
     */
    private void handleCallUrlResponse(CallUrlInfoResponse callUrlInfoResponse) {
        L.i("NemoSDK","handleCallUrlResponse called");

        if(callUrlInfoResponse.getNumberType().equals("CONFERENCE") && callUrlInfoResponse.isEnablePwd()){
            L.i("NemoSDK", "ready to call checkCloudMeetingPwd rest, number=" + this.outGoingCallInfo.getCallNumber()+",password=***");

            // Uses the number and password stored by makeCall, not values from the response.
            Observable<Integer> checkPwdResult = restService.checkCloudMeetingPwd(this.outGoingCallInfo.getCallNumber(), this.outGoingCallInfo.getPassword());
            checkPwdResult.subscribe(new Observer<Integer>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onNext(@NonNull Integer integer) {
                    L.i("NemoSDK", "check password success, ready to makecall");
                    MessageInfo messageInfo=MessageInfo.obtain(3000,callUrlInfoResponse.getCallUrl());
                    Log.i("NemoSDK","handleCallUrlResponse==:1"+messageInfo);
                    messageBus.post(messageInfo);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    e.printStackTrace();
                    if (listener != null)
                        listener.onCallFailed(3);
                    L.e("NemoSDK", "make call failed because check password failed");
                }

                @Override
                public void onComplete() {

                }
            });

        }else{
            MessageInfo messageInfo=MessageInfo.obtain(3000,callUrlInfoResponse.getCallUrl());
            Log.i("NemoSDK","handleCallUrlResponse==:2"+messageInfo);
            messageBus.post(messageInfo);
        }
    }

    /**
     * Stores memory size, processor count and OS version of this device.
     */
    private void initDeviceInfo(){

        int memorySize = SystemInfo.getTotalMemory() / 100000;
        int processorCount = Runtime.getRuntime().availableProcessors();
        String os = SystemInfo.getOsVersion();
        DeviceInfo sdkInfo = new DeviceInfo(appContext);
        sdkInfo.setMemorySize(memorySize);
        sdkInfo.setProcessorCount(processorCount);
        sdkInfo.setOs(os);
    }


    /**
     * Returns the telephony device id, or Build.SERIAL when it is unavailable.
     */
    private String getDeviceSerial(Context context){
        String serial = "";
        Object object = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (object instanceof TelephonyManager) {
            try {
                serial = ((TelephonyManager) object).getDeviceId();
            } catch (SecurityException e) {
                L.e("NemoSDK", "getSerialNumber error");
            }
        }
        if (TextUtils.isEmpty(serial)) {
            serial = Build.SERIAL;
        }
        return serial;
    }

    /**
     * Starts true; only stored here for readers of isSpeakerOnModeDefault.
     */
    private boolean speakerOnModeDefault = true;

    public void setSpeakerOnModeDefault(boolean isDefault) {
        speakerOnModeDefault = isDefault;
    }

    public boolean isSpeakerOnModeDefault() {
        return speakerOnModeDefault;
    }

    /**
     * Reads the static settings, so it needs init to have run first.
     */
    public static int defaultCameraId(){
        return settings.getDefaultCameraId();
    }

    public void releaseCamera() {
        callManager.releaseCamera();
    }

    /**
     * Does nothing before init; releaseCamera has no such guard.
     */
    public void requestCamera() {
        if (null != callManager) {
            callManager.requestCamera();
        }
    }

    /**
     * Starts true; only stored here and returned by isPortraitLandscape.
     */
    private boolean portraitLandscape = true;

    public void setPortraitLandscape(boolean isPortrait) {
        Log.i("NemoSDK", "print setPortraitLandscape-->isPortrait=" + isPortrait);
        portraitLandscape = isPortrait;
    }

    public boolean isPortraitLandscape() {
        return portraitLandscape;
    }


    /**
     * Does nothing before init, unlike releaseAudioMic.
     */
    public void requestAudioMic() {
        if (null != callManager)
            callManager.requestAudioMic();
    }

    public void releaseAudioMic() {
        callManager.releaseAudioMic();

    }


    public String getDataSourceId() {

        return callManager.getDataSourceId();
    }

    /**
     * Registered in initModules as CallManager's session listener; it only logs.
     */
    private static void logSessionChanged(SparseArray sessionInfo) {
        L.i("NemoSDK", "on session changed, session: " + sessionInfo.toString());
    }

    /**
     * Submitted as the first task on the dispatcher executor in init.
     */
    static void logDispatcherStart() {
        L.i("NemoSDK", "RxBus Dispatcher thread starts.");
    }

}
