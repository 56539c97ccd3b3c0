/*
 * Builds the JSON body sent to the server, made of the app version, the SDK version and, when
 * given, a configuration version. The constructor fills a map once, and toJSON copies that map
 * entry by entry into a new JSONObject on each call.
 */
package com.eltenix.core.data;

import android.content.Context;

import com.eltenix.core.ElteNix;
import com.eltenix.core.utils.ApplicationUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WorkerServerPost {
    private HashMap<String, Object> dictionary;

    public WorkerServerPost(Context context, String confVer) {
        dictionary = new HashMap<String, Object>();
        dictionary.put("appVersion", ApplicationUtils.getApplicationVersionName(context));
        dictionary.put("sdkVersion", ElteNix.getSdkVersion());
        // Both null and empty strings leave "configVersion" out of the body, so the server sees no
        // key rather than an empty one.
        if (confVer != null && !confVer.equals("")) {
            dictionary.put("configVersion", confVer);
        }

    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the trace is printed and the object built so far is returned.
        try {
            for (Map.Entry<String, Object> entry : dictionary.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
