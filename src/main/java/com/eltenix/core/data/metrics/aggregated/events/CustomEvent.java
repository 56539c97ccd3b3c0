/*
 * Groups custom event records by event name so several events can be merged and serialized
 * together. The public constructor makes an untimed record stamped with the current session id.
 * addEntry folds another event's records into this one, and toJSON writes one object per name,
 * each holding its records' JSON.
 */
package com.eltenix.core.data.metrics.aggregated.events;

import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;
import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.utils.security.DTDEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CustomEvent extends AggregatedMetric<CustomEvent> {

    private static final long serialVersionUID = 1L;

    private static final String NAME_KEY = "name";
    private String eventName;
    private HashMap<String, ArrayList<CustomEventRecord>> events;

    public CustomEvent(String eventName, CustomEventParams p) {
        // Untimed by default; the timed form is reachable only through the private constructor.
        this(eventName, p, false);
    }

    private CustomEvent(String eventName, CustomEventParams p,
                        boolean isTimed) {
        super("Custom Event", "ce");
        this.eventName = eventName;
        CustomEventRecord record = new CustomEventRecord(p, isTimed);
        // Every new record carries the current session id from the SDK client's data storage,
        // which therefore must already exist.
        record.addRecordParameter("sessionId", SDKClient.getInstance().getUsersStorages().getDataStorage().getSessionId());

        events = new HashMap<String, ArrayList<CustomEventRecord>>();
        events.put(eventName, new ArrayList<CustomEventRecord>());
        events.get(eventName).add(record);
    }

    public String getEventName() {
        return eventName;

    }

    @Override
    public boolean addEntry(CustomEvent event) {
        if (event != null) {
            for (Map.Entry<String, ArrayList<CustomEventRecord>> entry : event.events.entrySet()) {
                if (events.get(entry.getKey()) == null) {
                    events.put(entry.getKey(), entry.getValue());
                } else {
                    events.get(entry.getKey()).addAll(entry.getValue());
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void addRecordParameter(String name, Object value) {
        for (ArrayList<CustomEventRecord> recordList : events.values()) {
            for (CustomEventRecord record : recordList) {
                record.addRecordParameter(name, value);
            }
        }
    }

    @Override
    public int size() {
        // Counts records, not names: two names with two records each give 4.
        int size = 0;
        for (ArrayList<CustomEventRecord> cByNameArray : events.values()) {
            size+=cByNameArray.size();
        }
        return size;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject obj = new JSONObject();
        try {
            JSONArray entries = new JSONArray();
            for (HashMap.Entry<String, ArrayList<CustomEventRecord>> entry : events.entrySet()) {
                JSONObject jsonEvent = new JSONObject();
                // The event name is encoded, while the record JSON below is added as the record
                // built it.
                jsonEvent.put(NAME_KEY, DTDEncoder.encode(entry.getKey(), "UTF-8"));
                JSONArray jsonEventParams = new JSONArray();

                for (CustomEventRecord r : entry.getValue()) {
                    JSONObject jsonRecord = r.toJSON();
                    // The record's extra parameters, such as sessionId, go to the parent's
                    // putDataProperties together with the record JSON.
                    putDataProperties(jsonRecord, r.getRecordParameters());
                    jsonEventParams.put(jsonRecord);
                }
                jsonEvent.put("entries", jsonEventParams);
                entries.put(jsonEvent);
            }
            obj.put("entries", entries);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }
}
