package com.eltenix.core.data.metrics.aggregated.people;

import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;
import com.eltenix.core.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Changes of the player profile, in the order they were made. Each entry holds the changed keys
 * and when they changed; an entry without keys (made from null) means the profile was cleared.
 */
public final class PeopleMetric extends AggregatedMetric<PeopleMetric> {
    private static final long serialVersionUID = 1L;

    private final ArrayList<HashMap<String, Object>> entries = new ArrayList<HashMap<String, Object>>();
    private final ArrayList<Long> timestamps = new ArrayList<Long>();

    public PeopleMetric(HashMap<String, Object> params) {
        super("People", "pl");
        HashMap<String, Object> entry = new HashMap<String, Object>();
        if (params != null) {
            // Collections are copied, so later changes of the profile do not reach this entry.
            for (Map.Entry<String, Object> p : params.entrySet()) {
                Object value = p.getValue();
                entry.put(p.getKey(), value instanceof Collection ? new ArrayList<Object>((Collection<?>) value) : value);
            }
        }
        entries.add(entry);
        timestamps.add(DeviceUtils.getCurrentUnixTime());
    }

    @Override
    public boolean addEntry(PeopleMetric metric) {
        entries.addAll(metric.entries);
        timestamps.addAll(metric.timestamps);
        return true;
    }

    @Override
    public int size() {
        return entries.size();
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < entries.size(); i++) {
                JSONObject data = new JSONObject();
                putDataProperties(data, entries.get(i));
                JSONObject entry = new JSONObject();
                entry.put("timestamp", timestamps.get(i));
                entry.put("data", data);
                array.put(entry);
            }
            json.put("entries", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
