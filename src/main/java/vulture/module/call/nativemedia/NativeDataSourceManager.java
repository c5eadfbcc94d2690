package vulture.module.call.nativemedia;

import com.valvirex.util.JsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import vulture.module.call.sdk.CallSdkJni;

/**
 * Reads the engine's media data sources.
 */
public class NativeDataSourceManager {

    /**
     * @return the engine's audio peak meters of the audio source, as JSON
     */
    public static String getAudioPeakMeters(String sourceId, int key) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sourceId", sourceId);
        data.put("key", key);
        return CallSdkJni.invokeSdk("getAudioPeakMeters", JsonUtil.toJson(data));
    }
}
