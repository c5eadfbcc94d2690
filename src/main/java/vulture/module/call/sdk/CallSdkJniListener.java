/*
 * Turns each named callback from the native call SDK into a typed Java value and hands it on,
 * either as a CallProcessor call or as a numbered MessageInfo on the RxBus. onJniMessage switches
 * on the function string and either builds a short RxJava chain through jsonMapper or
 * jsonStringMapper, or calls a same-named parse method that checks for null and forwards at once.
 * Mic audio takes a separate entry point, onMicDataByAEReady, and is wrapped in MicData off the
 * calling thread. The nested classes are the shapes the JSON text is parsed into. The constructor
 * hands the new instance to CallSdkJni.setListener as its last step.
 */
package vulture.module.call.sdk;

import android.log.L;
import android.os.Handler;
import android.support.annotation.Keep;

import com.valvirex.bus.MessageInfo;
import com.valvirex.bus.RxBus;
import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CdrEvent;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.module.call.model.CallReplaceEvent;
import com.valvirex.sdk.otf.RecordingState;
import com.valvirex.util.Booleans;
import com.valvirex.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import vulture.module.call.CallProcessor;

/**
 * Receives string-keyed JSON callbacks from CallSdkJni and forwards them to CallProcessor or the
 * RxBus. Most cases parse on the single scheduler and reach CallProcessor on the looper
 * of the Handler passed in. The cases that call a named method here do their work on the calling
 * thread.
 */
public class CallSdkJniListener implements CallSdkJni.JniObserver {
    /**
     * Tag passed to L by most log calls here; a few calls pass only a message string.
     */
    private static final String TAG = "CallSdkJniListener";

    /**
     * Type for a JSON object whose values are CdrEvent objects, read by onCDRReport under the key
     * reportEvent; the anonymous TypeToken subclass is what keeps the generic arguments, so it is
     * built once and reused.
     */
    private static final Type CDR_MAP_TYPE = new TypeToken<Map<String, CdrEvent>>(){}.getType();
    /**
     * Shared by jsonStringMapper and the map-based handlers; every value comes back as a String,
     * so numbers and flags are converted afterward with Integer.parseInt, Float.parseFloat or
     * Boolean.parseBoolean.
     */
    private static final Type STRING_MAP_TYPE = new TypeToken<Map<String, String>>(){}.getType();

    private static final Logger LOGGER = Logger.getLogger(CallSdkJniListener.class.getName());

    /**
     * Receives the cases forwarded as MessageInfo instead of CallProcessor calls: mic frames, call
     * and conference invitations, and message send requests.
     */
    private final RxBus mBus;
    /**
     * Target of nearly every parsed callback; chained cases reach it on the handler looper, direct
     * cases on the thread that called onJniMessage.
     */
    private final CallProcessor mProcessor;
    /**
     * Wraps the looper of the Handler given to the constructor; each jsonMapper and
     * jsonStringMapper chain switches to it just before its subscriber runs.
     */
    private Scheduler mHandlerScheduler;


    /**
     * The three fields are set before setListener so that a callback arriving as soon as this
     * instance is registered already finds the scheduler, processor and bus in place. handler must
     * be non-null, because its looper is read at once.
     */
    public CallSdkJniListener(Handler handler, CallProcessor processor, RxBus bus) {
        mHandlerScheduler = AndroidSchedulers.from(handler.getLooper());
        mProcessor = processor;
        mBus = bus;
        CallSdkJni.setListener(this);
    }

    /**
     * Observable.just(0) only triggers the work: the value is ignored, and the subscriber builds
     * MicData and posts it on the computation pool, so the native caller returns before the bus
     * post happens. MicData keeps the payload array it was handed, with no copy made here. Each
     * frame gets its own chain on a pool with several threads, so this method does not itself
     * enforce an order between frames.
     */
    @Override
    public void onMicDataByAEReady(byte[] payload, int length, int formatType, int samplesPerSec, int numChannels, int bitsPerSample)
    {

        Observable.just(0).observeOn(Schedulers.computation()).subscribe(s-> {
            MicData data=new MicData(payload,length,formatType, samplesPerSec, numChannels, bitsPerSample);
            mBus.post(MessageInfo.obtain(3200,0,data));
        });
    }

    /**
     * Matches the function string exactly, case included; an unknown name gets only a debug log.
     * in is the raw JSON argument of that callback.
     */
    @Override
    public String onJniMessage(String function, String in) {
        // Every call is logged with its full JSON before dispatch, even names that the switch
        // ignores.
        L.i("[sdk2java] ======>> function:" + function + " in:" + in);
        switch (function) {
            // urilist arrives as a JSON array of strings and is passed on as a String[] together
            // with the call index and the exception text.
            case "onCallException":
                jsonMapper(in, CallException.class).subscribe(s->{
                    mProcessor.onCallException(s.callIndex, s.urilist, s.exception);
                });
                break;
            // All six fields go to onCallStateChanged; state and reason stay raw strings, with no
            // conversion here.
            case "onCallStateUpdated":
                jsonMapper(in, SdkCallStateChanged.class).subscribe(s->{
                    mProcessor.onCallStateChanged(s.callIndex, s.state, s.reason, s.meetingId, s.remoteURI, s.vcnumber);
                });
                break;
            // onCallInvitation and onConfCall post the same message id with the call index as the
            // first argument and the CallInfo as the object; they differ only in the flag given to
            // Booleans.b2i, false here and true for onConfCall.
            case "onCallInvitation":
                jsonMapper(in, IncomingCallInput.class).subscribe(
                        d-> mBus.post(MessageInfo.obtain(3003, d.getCallIndex(), Booleans.b2i(false), d.getCallInfo())));
                break;
            case "onConfCall":
                jsonMapper(in, IncomingCallInput.class).subscribe(
                        d->mBus.post(MessageInfo.obtain(3003, d.getCallIndex(), Booleans.b2i(true), d.getCallInfo()))
                );
                break;
            // This case parses and posts on the computation pool instead of the single scheduler,
            // so it is outside the ordering that jsonMapper chains keep among themselves. The
            // lambda reads in rather than its argument s, which holds the same string. A map
            // without a message key posts null as the payload.
            case "onCallMsgSendRequest":
                Observable.just(in).observeOn(Schedulers.computation()).subscribe(s->{
                    Map<String, String> param = JsonUtil.toObject(in, STRING_MAP_TYPE);
                    if (param != null) {
                        mBus.post(MessageInfo.obtain(2007, 1, param.get("message")));
                    } else {
                        L.e(TAG, "onJniMessage: Can NOT call onCallMsgSendRequest, reason: args is null!");
                    }
                });
                break;
            // Example: {"sourceId":"cam0","width":"1280","height":"720","framerate":"30"} calls
            // onVideoStreamRequested("cam0", 1280, 720, 30.0f). A missing or non-numeric width,
            // height or framerate makes parseInt or parseFloat throw inside the subscriber, and
            // the processor is not called.
            case "onVideoSourceRequested":
                jsonStringMapper(in).subscribe(params->{
                    String sourceId = params.get("sourceId");
                    int width = Integer.parseInt(params.get("width"));
                    int height = Integer.parseInt(params.get("height"));
                    float framerate = Float.parseFloat(params.get("framerate"));
                    mProcessor.onVideoStreamRequested(sourceId, width, height, framerate);

                });
                break;
            // If the map has no sourceId, map yields null, which RxJava 2 turns into an error, so
            // onVideoStreamReleased is not called.
            case "onVideoSourceReleased":
                jsonStringMapper(in).map(p->p.get("sourceId"))
                        .subscribe(mProcessor::onVideoStreamReleased);
                break;
            // The five SdkLayoutChanged fields go to onLayoutChanged unchanged and in declaration
            // order, layoutInfos included as the parsed list.
            case "onVideoStreamChanged":
                L.i(TAG, "onVideoStreamChanged called: in=" + in);
                jsonMapper(in, SdkLayoutChanged.class).subscribe(p->{
                    mProcessor.onLayoutChanged(p.hasContent, p.showContent, p.hasVideoContent, p.participantsCount, p.layoutInfos);
                });
                break;
            // The roster is handed over whole as PostRosterInfo rather than unpacked into
            // arguments.
            case "onRosterChanged":
                L.i(TAG, "onRosterChanged called: in=" + in);
                jsonMapper(in, PostRosterInfo.class).subscribe(r->mProcessor.onRosterChanged(r));
                break;
            // Unlike the cases around it, a CDR report is parsed and forwarded on the calling
            // thread before onJniMessage returns.
            case "onCDRReport":
                onCDRReport(in);
                break;
            // ContentStateInfo is built here from ContentStateChangedInput, with constructor
            // arguments in the order contentState, contentResourceId, contentKey, restUrl,
            // callIndex, clientId; the onContentStateChanged method below instead parses
            // ContentStateInfo straight from the JSON.
            case "onPictureSharingStateChanged":
                L.i(TAG, "on content state changed called " + in);
                jsonMapper(in, ContentStateChangedInput.class).map(content-> new ContentStateInfo(content.contentState, content.contentResourceId, content.contentKey, content.restUrl, content.callIndex, content.clientId))
                    .subscribe(content->mProcessor.onContentStateChanged(content));
                break;
            // datasourceKey arrives as a string and must parse as an int. Example:
            // {"sourceId":"mic0","datasourceKey":"7"} calls onAudioStreamReceived("mic0", 7); a
            // missing key throws in the subscriber and skips the call.
            case "onAudioSinkRequested":
                jsonStringMapper(in).subscribe(params->{
                    String sourceId = params.get("sourceId");
                    int datasourceKey = Integer.parseInt(params.get("datasourceKey"));
                    mProcessor.onAudioStreamReceived(sourceId, datasourceKey);
                });
                break;
            // Reads the same two fields as onAudioSinkRequested, with the same parse rule, and
            // forwards them to onAudioStreamRemoved.
            case "onAudioSinkReleased":
                jsonStringMapper(in).subscribe(params->{
                    String sourceId = params.get("sourceId");
                    int datasourceKey = Integer.parseInt(params.get("datasourceKey"));
                    mProcessor.onAudioStreamRemoved(sourceId, datasourceKey);
                });
                break;
            // Only sourceId is used; as with onVideoSourceReleased, a map without it ends in an
            // error and no call.
            case "onAudioSourceRequested":
                jsonStringMapper(in).map(p->p.get("sourceId"))
                        .subscribe(mProcessor::onAudioStreamRequested);
                break;
            // Mirrors onAudioSourceRequested, ending in onAudioStreamReleased instead.
            case "onAudioSourceReleased":
                jsonStringMapper(in).map(p->p.get("sourceId"))
                        .subscribe(mProcessor::onAudioStreamReleased);
                break;
            // From here on, every case parses and calls CallProcessor on the calling JNI thread.
            // These cases can therefore reach the processor before an earlier message that is
            // still queued on the single or handler path.
            case "onConfMgmtStateChanged":
                onConfMgmtStateChanged(in);
                break;
            case "onRecordStatusNotification":
                onRecordStatusNotification(in);
                break;
            // The raw input is logged only after the handler, and so the processor call, has
            // returned.
            case "onRecordingStateChanged":
                onRecordingStateChanged(in);
                L.i(TAG, "onRecordingStateChanged=" + in);
                break;
            case "onNetworkIndicatorLevel":
                onNetworkIndicatorLevel(in);
                break;
            case "onVideoStatusChange":
                onVideoStatusChange(in);
                break;
            case "onIMNotification":
                onIMNotification(in);
                break;
            case "onDualStreamStateChanged":
                onDualStreamStateChanged(in);
                break;
            // Unmatched names do nothing else; no error goes back to the caller.
            default:
                L.d(TAG, "ignore function: " + function);
                break;
        }

        // Every branch returns the empty string, including unknown names; chained cases have
        // usually not reached the processor yet when it is returned.
        return "";
    }

    <T> Observable<T> jsonMapper(String in,Class<T> c)
    {
        // Each message gets its own chain, parsed on the one thread of the single scheduler, so
        // messages sent back to back reach the handler in the order they were sent.
        return Observable.just(in).observeOn(Schedulers.single()).map(jsonString ->
            JsonUtil.toObject(jsonString, c)).observeOn(mHandlerScheduler);
    }

    /**
     * Follows the same single-scheduler then handler path as jsonMapper, but into a String map. In
     * both mappers a null parse result fails at map, since RxJava 2 rejects a null from a mapper,
     * so the subscriber never runs. The filter then passes only non-empty maps: input "{}" parses
     * to an empty map and completes with no subscriber call.
     */
    Observable<Map<String, String>> jsonStringMapper(String in)
    {
        return Observable.just(in).observeOn(Schedulers.single()).map(
                jsonString -> JsonUtil.<Map<String, String>>toObject(jsonString, STRING_MAP_TYPE)
        ).filter(s->s!=null&&!s.isEmpty()).observeOn(mHandlerScheduler);
    }

    /**
     * Calls onIncommingCall on the processor on the calling thread; the onCallInvitation case in
     * onJniMessage posts to the bus instead and does not come through here.
     */
    public void onIncommingCall(String in) {
        IncomingCallInput param = JsonUtil.toObject(in, IncomingCallInput.class);
        if (param != null) {
            mProcessor.onIncommingCall(param.getCallIndex(), param.getCallInfo());
        } else {
            L.w("Can NOT call onIncommingCall, reason: args is null!");
        }
    }

    /**
     * state is converted by RecordingState.valueOf from the raw string; controlUri and reason pass
     * through as strings and are null when their keys are missing. Runs on the calling thread.
     */
    public void onRecordingStateChanged(String in) {
        Map<String, String> param = JsonUtil.toObject(in, STRING_MAP_TYPE);
        if (param != null) {
            L.i(TAG,"onRecordingStateChanged="+param);
            mProcessor.onRecordingStateChanged(param.get("controlUri"), RecordingState.valueOf(param.get("state")),
                    param.get("reason"));
        } else {
            L.w("Can NOT call onRecordingStateChanged, reason: args is null!");
        }
    }

    /**
     * The try covers both parsing and the processor call, so a missing or non-numeric callIndex,
     * or an exception thrown inside onRecordStatusNotification, is printed and goes no further.
     * isStart is true only for the text true in any letter case; a missing value gives false.
     * Example: {"callIndex":"2","isStart":"TRUE","uri":"x"} calls (2, true, "x").
     */
    public void onRecordStatusNotification(String in) {
        Map<String, String> param = JsonUtil.toObject(in, STRING_MAP_TYPE);
        if (param != null) {
            try {
                int callIndex = Integer.parseInt(param.get("callIndex"));
                boolean isStart = Boolean.parseBoolean(param.get("isStart"));
                String uri = param.get("uri");
                mProcessor.onRecordStatusNotification(callIndex, isStart, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            L.w("Can NOT call onRecordStatusNotification, reason: args is null!");
        }
    }

    /**
     * The whole parsed input is logged through its toString; the processor gets the call index,
     * the operation string and four flags read through the getters.
     */
    public void onConfMgmtStateChanged(String in) {
        ConferenceMuteStateInput muteStateInput = JsonUtil.toObject(in, ConferenceMuteStateInput.class);
        if (muteStateInput != null) {
            L.i("isMuteDisable"+muteStateInput.isMuteIsDisabled()+":input:"+muteStateInput.toString());
            mProcessor.onConfMgmtStateChanged(muteStateInput.getCallIndex(), muteStateInput.getOperation(),
                    muteStateInput.isChairmanMode(), muteStateInput.isMuteIsDisabled(),
                    muteStateInput.isFeccIsDisabled(), muteStateInput.isContentIsDisabled());
        } else {
            L.w("Can NOT call onConfMgmtStateChanged, reason: args is null!");
        }
    }

    /**
     * A parsed map with no reportEvent key forwards null to onCDRReport; only a null map is caught
     * and logged.
     */
    public void onCDRReport(String in) {
        Map<String, CdrEvent> param = JsonUtil.toObject(in, CDR_MAP_TYPE);
        if (param != null) {
            mProcessor.onCDRReport(param.get("reportEvent"));
        } else {
            L.w("Can NOT call onReportEvent, reason: args is null!");
        }
    }

    /**
     * Only the reportInfo string is read and forwarded; a map without it forwards null.
     */
    public void onEventReport(String in) {
        Map<String, String> param = JsonUtil.toObject(in, STRING_MAP_TYPE);
        if (param != null) {
            String reportInfo = param.get("reportInfo");
            mProcessor.onEventReport(reportInfo);
        } else {
            L.w("Can NOT call onReportEvent, reason: args is null!");
        }
    }

    /**
     * Calls onConfCall on the processor directly, whereas the onConfCall case in onJniMessage
     * posts a bus message with the flag set to true.
     */
    public void onConfCall(String in) {
        IncomingCallInput param = JsonUtil.toObject(in, IncomingCallInput.class);
        if (param != null) {
            mProcessor.onConfCall(param.getCallIndex(), param.getCallInfo());
        } else {
            L.w("Can NOT call onConfCall, reason: args is null!");
        }
    }

    /**
     * The raw input is logged at warning level before parsing; the parsed CallReplaceEvent goes to
     * the processor whole.
     */
    public void onCallReplace(String in) {
        L.w("onCallReplace:" + in);
        CallReplaceEvent event = JsonUtil.toObject(in, CallReplaceEvent.class);
        if (event != null) {
            mProcessor.onCallReplace(event);
        } else {
            L.w("Can NOT call onCallReplace, reason: args is null!");
        }
    }

    /**
     * The remoteURI field of the input is a nested ConfereeState object, and its own remoteURI
     * string, isSuccess and reason are what the processor receives.
     */
    public void onConfereeStateChanged(String in) {
        ConfereeStateChangedInput input = JsonUtil.toObject(in, ConfereeStateChangedInput.class);
        if (input != null) {
            ConfereeState state = input.remoteURI;
            mProcessor.onConfereeStateChanged(state.remoteURI, state.isSuccess, state.reason);
        } else {
            L.w("Can NOT call onIncommingCall, reason: args is null!");
        }
    }

    /**
     * All three values are passed through unchanged, with callEventType and content kept as
     * strings.
     */
    public void onCallEventReport(String in) {
        CallEventReportInput callEventReportInput = JsonUtil.toObject(in, CallEventReportInput.class);
        if (callEventReportInput != null) {
            mProcessor.onCallEventReport(callEventReportInput.getCallIndex(), callEventReportInput.getCallEventType(), callEventReportInput.getContent());
        } else {
            L.w("Can NOT call onIncommingCall, reason: args is null!");
        }
    }

    /**
     * Builds its own TypeToken so that values parse as Integer rather than String; the Integer
     * stored under videoStatus is passed as is, null when that key is missing.
     */
    public void onVideoStatusChange(String in) {
        Map<String, Integer> param = JsonUtil.toObject(in, new TypeToken<Map<String, Integer>>() {
        }.getType());
        if (param != null) {
            mProcessor.onVideoStatusChange(param.get("videoStatus"));
        } else {
            L.w("Can NOT call onVideoStatusChange, reason: args is null!");
        }
    }

    /**
     * Parses ContentStateInfo directly from the JSON, unlike the onPictureSharingStateChanged
     * case, which converts through ContentStateChangedInput first.
     */
    public void onContentStateChanged(String in) {
        L.i("onContentStateChanged " + in);
        ContentStateInfo contentInfo = JsonUtil.toObject(in, ContentStateInfo.class);
        if (contentInfo != null) {
            mProcessor.onContentStateChanged(contentInfo);
        } else {
            L.w("onContentStateChanged, in " + in + " can not be parsed");
        }
    }

    /**
     * The call index, state, mode and reason are forwarded in that order, unchanged.
     */
    public void onDualStreamStateChanged(String in) {
        L.i("onDualStreamStateChange " + in);
        DualStreamStateChanged input = JsonUtil.toObject(in, DualStreamStateChanged.class);
        if (input != null) {
            mProcessor.onDualStreamStateChanged(input.getCallIndex(), input.getDualStreamState(), input.getDualStreamMode(), input.getDualStreamReason());
        } else {
            L.w("Can NOT call onDualStreamStateChange, reason: args is null!");
        }
    }

    /**
     * The field is read directly for the log and through its getter for the call; both give the
     * same value.
     */
    public void onNetworkIndicatorLevel(String in) {
        L.i("onNetworkIndicatorLevel: in " + in);
        OnNetworkIndicator param = JsonUtil.toObject(in, OnNetworkIndicator.class);
        if (param != null) {
            L.i("onNetworkIndicatorLevel: level " + param.netLevel);
            mProcessor.onNetworkIndicatorLevel(param.getNetLevel());
        } else {
            L.e("Can NOT call onNetworkIndicatorLevel, reason: args is null!");
        }
    }

    /**
     * Parses in two stages: the outer JSON gives callIndex and im, and im is itself JSON text
     * mapping each uri to a list of strings.
     */
    public void onIMNotification(String in) {
        IMNotificationInput input = JsonUtil.toObject(in, IMNotificationInput.class);
        if (input == null) {
            L.w("Can NOT call onIMNotification, reason: input is null!");
            return;
        }

        int callIndex = input.callIndex;
        // A missing im, or one that parses to null, ends the method without a log or a processor
        // call.
        if (input.im != null) {
            Type type = new TypeToken<Map<String, ArrayList<String>>>() {
            }.getType();
            Map<String, ArrayList<String>> imMap = JsonUtil.toObject(input.im, type);
            if (imMap != null) {
                Set<String> keys = imMap.keySet();
                String uri;
                // One processor call per uri key. Example: im holding {"u1":["a","b"],"u2":[]}
                // gives two calls with the same callIndex, one for u1 with the list a, b turned
                // back into JSON by JsonUtil.toJson and one for u2 with its empty list; an empty
                // object gives none.
                for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                    uri = it.next();
                    mProcessor.onIMNotification(callIndex, uri, JsonUtil.toJson(imMap.get(uri)));
                }
            }
        }
    }

    /**
     * Outer shape of an IM notification; im stays raw JSON text so onIMNotification can parse it a
     * second time with a generic map type.
     */
    class IMNotificationInput {
        public final int callIndex;
        public final String im;
        public IMNotificationInput(int callIndex, String im) {
            this.callIndex = callIndex;
            this.im = im;
        }
    }

    /**
     * Three integer codes and a reason string, forwarded unchanged by onDualStreamStateChanged.
     */
    class DualStreamStateChanged {
        private int callIndex;
        private int dualStreamState;
        private int dualStreamMode;
        private String dualStreamReason;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public int getDualStreamState() {
            return dualStreamState;
        }

        public void setDualStreamState(int dualStreamState) {
            this.dualStreamState = dualStreamState;
        }

        public int getDualStreamMode() {
            return dualStreamMode;
        }

        public void setDualStreamMode(int dualStreamMode) {
            this.dualStreamMode = dualStreamMode;
        }

        public String getDualStreamReason() {
            return dualStreamReason;
        }

        public void setDualStreamReason(String dualStreamReason) {
            this.dualStreamReason = dualStreamReason;
        }
    }

    /**
     * Holds the single level value read by onNetworkIndicatorLevel.
     */
    class OnNetworkIndicator {
        private int netLevel;

        public int getNetLevel() {
            return netLevel;
        }

        public void setNetLevel(int netLevel) {
            this.netLevel = netLevel;
        }
    }

    @Keep
    public class SdkLayoutChanged {
        public final boolean hasContent;
        public final boolean showContent;
        public final boolean hasVideoContent;
        public final int participantsCount;
        public final ArrayList<SDKLayoutInfo> layoutInfos;

        public SdkLayoutChanged(boolean hasContent, boolean showContent, boolean hasVideoContent, int participantsCount, ArrayList<SDKLayoutInfo> layoutInfos) {
            this.hasContent = hasContent;
            this.showContent = showContent;
            this.hasVideoContent = hasVideoContent;
            this.participantsCount = participantsCount;
            this.layoutInfos = layoutInfos;
        }
    }

    /**
     * Call index plus two strings, forwarded unchanged by onCallEventReport.
     */
    @Keep
    public class CallEventReportInput {
        private int callIndex;
        private String callEventType;
        private String content;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public String getCallEventType() {
            return callEventType;
        }

        public void setCallEventType(String callEventType) {
            this.callEventType = callEventType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * remoteURI here is a nested ConfereeState object, not a string; callIndex sits beside it.
     */
    @Keep
    public class ConfereeStateChangedInput {
        public final int callIndex;
        public final ConfereeState remoteURI;

        public ConfereeStateChangedInput(int callIndex, ConfereeState remoteURI) {
            this.callIndex = callIndex;
            this.remoteURI = remoteURI;
        }
    }

    /**
     * Per-conferee result inside ConfereeStateChangedInput; onConfereeStateChanged reads
     * remoteURI, isSuccess and reason from it.
     */
    @Keep
    public class ConfereeState {
        public final String remoteURI;
        public final boolean isSuccess;
        public final int callMode;
        public final String reason;

        public ConfereeState(String remoteURI, boolean isSuccess, int callMode,
                             String reason) {
            this.remoteURI = remoteURI;
            this.isSuccess = isSuccess;
            this.callMode = callMode;
            this.reason = reason;

        }
    }

    /**
     * Roster snapshot handed whole to onRosterChanged. The getter and setter for rosterElements
     * are named getRosterList and setRosterList, and creating one with new starts that list empty.
     */
    @Keep
    public class PostRosterInfo {
        private int participantsNum;
        private int contentSenderPid;
        private int activeSpeakerPid;
        private boolean recvingVideoContent;
        private boolean recvingPictureContent;
        private boolean hasOtherParticipants;
        private ArrayList<MiniRosterInfo> rosterElements = new ArrayList<>();

        public PostRosterInfo() {

        }

        public int getParticipantsNum() {
            return participantsNum;
        }

        public void setParticipantsNum(int participantsNum) {
            this.participantsNum = participantsNum;
        }

        public int getContentSenderPid() {
            return contentSenderPid;
        }

        public void setContentSenderPid(int contentSenderPid) {
            this.contentSenderPid = contentSenderPid;
        }

        public int getActiveSpeakerPid() {
            return activeSpeakerPid;
        }

        public void setActiveSpeakerPid(int activeSpeakerPid) {
            this.activeSpeakerPid = activeSpeakerPid;
        }

        public boolean isRecvingVideoContent() {
            return recvingVideoContent;
        }

        public void setRecvingVideoContent(boolean recvingVideoContent) {
            this.recvingVideoContent = recvingVideoContent;
        }

        public boolean isRecvingPictureContent() {
            return recvingPictureContent;
        }

        public void setRecvingPictureContent(boolean recvingPictureContent) {
            this.recvingPictureContent = recvingPictureContent;
        }

        public boolean isHasOtherParticipants() {
            return hasOtherParticipants;
        }

        public void setHasOtherParticipants(boolean hasOtherParticipants) {
            this.hasOtherParticipants = hasOtherParticipants;
        }

        public ArrayList<MiniRosterInfo> getRosterList() {
            return rosterElements;
        }

        public void setRosterList(ArrayList<MiniRosterInfo> rosterElements) {
            this.rosterElements = rosterElements;
        }
    }

    /**
     * One participant entry in the roster list: identity strings, an FECC value, role and mute
     * flags, and a weight.
     */
    @Keep
    public class MiniRosterInfo {

        private int participantId;
        private int feccOri;
        private String deviceId;
        private String deviceName;
        private String deviceAlias;

        private boolean isTelephone;
        private boolean isObserver;
        private boolean isAudioOnly;

        private boolean isAudioMute;
        private boolean isVideoMute;

        private boolean isForceFullScreen;
        private boolean isActiveSpeaker;
        private boolean isContent;

        private boolean isForceLayout;
        private int weight;

        public int getParticipantId() {
            return participantId;
        }

        public void setParticipantId(int participantId) {
            this.participantId = participantId;
        }

        public int getFeccOri() {
            return feccOri;
        }

        public void setFeccOri(int feccOri) {
            this.feccOri = feccOri;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceAlias() {
            return deviceAlias;
        }

        public void setDeviceAlias(String deviceAlias) {
            this.deviceAlias = deviceAlias;
        }

        public boolean isTelephone() {
            return isTelephone;
        }

        public void setTelephone(boolean telephone) {
            isTelephone = telephone;
        }

        public boolean isObserver() {
            return isObserver;
        }

        public void setObserver(boolean observer) {
            isObserver = observer;
        }

        public boolean isAudioOnly() {
            return isAudioOnly;
        }

        public void setAudioOnly(boolean audioOnly) {
            isAudioOnly = audioOnly;
        }

        public boolean isAudioMute() {
            return isAudioMute;
        }

        public void setAudioMute(boolean audioMute) {
            isAudioMute = audioMute;
        }

        public boolean isVideoMute() {
            return isVideoMute;
        }

        public void setVideoMute(boolean videoMute) {
            isVideoMute = videoMute;
        }

        /**
         * Returns the isForceFullScreen field; there is no separate chairman field.
         */
        public boolean isChairman() {
            return isForceFullScreen;
        }

        /**
         * Writes the same isForceFullScreen field that isChairman reads.
         */
        public void setChairman(boolean chairman) {
            isForceFullScreen = chairman;
        }

        public boolean isActiveSpeaker() {
            return isActiveSpeaker;
        }

        public void setActiveSpeaker(boolean activeSpeaker) {
            isActiveSpeaker = activeSpeaker;
        }

        public boolean isContent() {
            return isContent;
        }

        public void setContent(boolean content) {
            isContent = content;
        }

        public boolean isForceLayout() {
            return isForceLayout;
        }

        public void setForceLayout(boolean forceLayout) {
            isForceLayout = forceLayout;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    /**
     * One mic frame and its format values, as given to onMicDataByAEReady; data is the very array
     * that was passed in.
     */
    @Keep
    public class MicData
    {
        private byte[] data;
        private int length;
        private int formatType;
        private int samplesPerSec;
        private int numChannels;
        private int bitsPerSample;

        public MicData(byte[] data, int length, int formatType, int samplesPerSec, int numChannels, int bitsPerSample) {
            this.data = data;
            this.length = length;
            this.formatType = formatType;
            this.samplesPerSec = samplesPerSec;
            this.numChannels = numChannels;
            this.bitsPerSample = bitsPerSample;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public int getFormatType() {
            return formatType;
        }

        public void setFormatType(int formatType) {
            this.formatType = formatType;
        }

        public int getSamplesPerSec() {
            return samplesPerSec;
        }

        public void setSamplesPerSec(int samplesPerSec) {
            this.samplesPerSec = samplesPerSec;
        }

        public int getNumChannels() {
            return numChannels;
        }

        public void setNumChannels(int numChannels) {
            this.numChannels = numChannels;
        }

        public int getBitsPerSample() {
            return bitsPerSample;
        }

        public void setBitsPerSample(int bitsPerSample) {
            this.bitsPerSample = bitsPerSample;
        }
    }

    /**
     * Parsed shape of onCallException: call index, exception text and the URI array.
     */
    @Keep
    class CallException {
        public final int callIndex;
        public final String exception;
        public final String[] urilist;

        public CallException(int callIndex, String exception, String[] urilist) {
            this.callIndex = callIndex;
            this.exception = exception;
            this.urilist = urilist;
        }
    }

    /**
     * Parsed shape of onCallStateUpdated; every field besides callIndex stays a raw string.
     */
    @Keep
    class SdkCallStateChanged {
        public final int callIndex;
        public final String state;
        public final String reason;
        public final String meetingId;
        public final String remoteURI;
        public final String vcnumber;

        SdkCallStateChanged(int callIndex, String state, String reason, String meetingId, String remoteURI, String vcnumber) {
            this.callIndex = callIndex;
            this.state = state;
            this.reason = reason;
            this.meetingId = meetingId;
            this.remoteURI = remoteURI;
            this.vcnumber = vcnumber;
        }
    }

    /**
     * Parsed shape of onConfMgmtStateChanged; confRole is carried and printed by toString, while
     * onConfMgmtStateChanged forwards the other six values.
     */
    @Keep
    class ConferenceMuteStateInput {

        private int callIndex;
        private String operation;
        public boolean isChairmanMode;
        public int confRole;
        public boolean muteIsDisabled;
        public boolean feccIsDisabled;
        public boolean contentIsDisabled;

        /**
         * The argument ischairManMode fills the isChairmanMode field.
         */
        public ConferenceMuteStateInput(int callIndex, String operation, boolean ischairManMode, int confRole, boolean muteIsDisable, boolean feccIsDisabled, boolean contentIsDisabled) {
            this.callIndex = callIndex;
            this.operation = operation;
            this.isChairmanMode = ischairManMode;
            this.confRole = confRole;
            this.muteIsDisabled = muteIsDisable;
            this.feccIsDisabled = feccIsDisabled;
            this.contentIsDisabled = contentIsDisabled;
        }

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public String getOperation() {
            return operation;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }

        public boolean isChairmanMode() {
            return isChairmanMode;
        }

        public void setChairmanMode(boolean chairmanMode) {
            isChairmanMode = chairmanMode;
        }

        public int getConfRole() {
            return confRole;
        }

        public void setConfRole(int confRole) {
            this.confRole = confRole;
        }

        public boolean isMuteIsDisabled() {
            return muteIsDisabled;
        }

        public void setMuteIsDisabled(boolean muteIsDisabled) {
            this.muteIsDisabled = muteIsDisabled;
        }

        public boolean isFeccIsDisabled() {
            return feccIsDisabled;
        }

        public void setFeccIsDisabled(boolean feccIsDisabled) {
            this.feccIsDisabled = feccIsDisabled;
        }

        public boolean isContentIsDisabled() {
            return contentIsDisabled;
        }

        public void setContentIsDisabled(boolean contentIsDisabled) {
            this.contentIsDisabled = contentIsDisabled;
        }

        /**
         * Used by the log in onConfMgmtStateChanged to show every field, confRole included.
         */
        @Override
        public String toString() {
            return "ConferenceMuteStateInput{" +
                    "callIndex=" + callIndex +
                    ", operation='" + operation + '\'' +
                    ", isChairmanMode=" + isChairmanMode +
                    ", confRole=" + confRole +
                    ", muteIsDisabled=" + muteIsDisabled +
                    ", feccIsDisabled=" + feccIsDisabled +
                    ", contentIsDisabled=" + contentIsDisabled +
                    '}';
        }
    }

    /**
     * Parsed shape of onPictureSharingStateChanged, converted field by field into ContentStateInfo
     * before it reaches the processor.
     */
    @Keep
    class ContentStateChangedInput {

        private int callIndex;
        private int clientId;
        private String contentState;
        private String contentResourceId;
        private String contentKey;
        private String restUrl;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public int getClientId() {
            return clientId;
        }

        public void setClientId(int clientId) {
            this.clientId = clientId;
        }

        public String getContentState() {
            return contentState;
        }

        public void setContentState(String contentState) {
            this.contentState = contentState;
        }

        public String getContentResourceId() {
            return contentResourceId;
        }

        public void setContentResourceId(String contentResourceId) {
            this.contentResourceId = contentResourceId;
        }

        public String getContentKey() {
            return contentKey;
        }

        public void setContentKey(String contentKey) {
            this.contentKey = contentKey;
        }

        public String getRestUrl() {
            return restUrl;
        }

        public void setRestUrl(String restUrl) {
            this.restUrl = restUrl;
        }

        /**
         * Lists all six fields on one line, in declaration order.
         */
        @Override
        public String toString() {
            return "ContentStateChangedInput [callIndex=" + callIndex + ", clientId=" + clientId + ", contentState=" + contentState + ", contentResourceId=" + contentResourceId + ", contentKey="
                    + contentKey + ", restUrl=" + restUrl + "]";
        }

    }

    /**
     * Shared by the onCallInvitation and onConfCall cases and by the onIncommingCall and
     * onConfCall methods: a call index plus the CallInfo for that call.
     */
    @Keep
    class IncomingCallInput {

        private int callIndex;
        private CallInfo callInfo;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public CallInfo getCallInfo() {
            return callInfo;
        }

        public void setCallInfo(CallInfo callInfo) {
            this.callInfo = callInfo;
        }
    }

    /**
     * A detection flag plus a list whose element type is left as Object.
     */
    class FaceDetectedInput {

        private boolean faceDetected;
        private ArrayList<Object> faceArray;

        public boolean isFaceDetected() {
            return faceDetected;
        }

        public void setFaceDetected(boolean faceDetected) {
            this.faceDetected = faceDetected;
        }

        public ArrayList<Object> getFaceArray() {
            return faceArray;
        }

        public void setFaceArray(ArrayList<Object> faceArray) {
            this.faceArray = faceArray;
        }
    }

    /**
     * A motion flag plus an integer brightness value.
     */
    class MotionDetectedInput {

        private boolean motionDetected;
        private int brightness;

        public boolean isMotionDetected() {
            return motionDetected;
        }

        public void setMotionDetected(boolean motionDetected) {
            this.motionDetected = motionDetected;
        }

        public int getBrightness() {
            return brightness;
        }

        public void setBrightness(int brightness) {
            this.brightness = brightness;
        }
    }

    /**
     * Two identifying strings, authorId and deviceId.
     */
    class RecordExpiredInput {

        private String authorId;
        private String deviceId;

        public String getAuthorId() {
            return authorId;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }


    /**
     * File names as strings: a list of metadata names plus one mp4 name and one thumbnail name.
     */
    class FileReadyInput {
        private ArrayList<String> metaDataFileName;
        private String mp4FileName;
        private String thumnailFileName;

        public ArrayList<String> getMetaDataFileName() {
            return metaDataFileName;
        }

        public void setMetaDataFileName(ArrayList<String> metaDataFileName) {
            this.metaDataFileName = metaDataFileName;
        }

        public String getMp4FileName() {
            return mp4FileName;
        }

        public void setMp4FileName(String mp4FileName) {
            this.mp4FileName = mp4FileName;
        }

        public String getThumnailFileName() {
            return thumnailFileName;
        }

        public void setThumnailFileName(String thumnailFileName) {
            this.thumnailFileName = thumnailFileName;
        }
    }
}
