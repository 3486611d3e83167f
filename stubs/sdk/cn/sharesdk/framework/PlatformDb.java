// Stand-in for the ShareSDK store of a platform's signed-in account; holds the stand-in identity that Platform fills in.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new LinkedHashMap<>();

    void fill(Map<String, String> data) {
        values.clear();
        values.putAll(data);
    }

    void clear() {
        values.clear();
    }

    /** The stored account as a JSON object string. */
    public String exportData() {
        return new JSONObject(values).toString();
    }
}
