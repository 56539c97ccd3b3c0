// Stand-in for the MRGS SDK's map: keeps what is added and gives it back as JSON object text.
package ru.mail.mrgservice;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class MRGSMap {
    private final Map<String, Object> mEntries = new LinkedHashMap<>();

    public void addObject(Object key, Object value) {
        mEntries.put(String.valueOf(key), value);
    }

    public String asJsonString() {
        return new JSONObject(mEntries).toString();
    }
}
