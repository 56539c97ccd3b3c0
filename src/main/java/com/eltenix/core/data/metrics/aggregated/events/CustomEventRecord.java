/*
 * Holds one occurrence of a custom event: its start time, optional end time and accumulated
 * duration, the parameters given at start and end, and extra record parameters. toJSON writes
 * short keys: t1 and t2 for the times, d for the duration and p for the parameters. For timed
 * records, toJSON first reshapes the end parameters so their keys match the start parameters, then
 * writes both sets grouped by value type.
 */
package com.eltenix.core.data.metrics.aggregated.events;

import com.eltenix.core.utils.DeviceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class CustomEventRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set from the device's current Unix time at construction.
     */
    private long startTime;
    /**
     * Zero means no end time, and toJSON then omits "t2".
     */
    private long endTime;
    /**
     * Sums the time between pauses and resumes, as added by updateDuration.
     */
    private int duration;
    private CustomEventParams startParams;
    private CustomEventParams endParams;
    private boolean isTimed;
    /**
     * Read only by toString.
     */
    private int id;
    private HashMap<String, Object> recordParameters;

    CustomEventRecord(CustomEventParams startParams, boolean isTimed) {
        this.startParams = startParams;
        startTime = DeviceUtils.getCurrentUnixTime();
        this.isTimed = isTimed;
        recordParameters = new HashMap<String, Object>();
    }

    public void addRecordParameter(String key, Object value) {
        // The map is recreated if null, so callers never receive null.
        if (recordParameters == null) {
            recordParameters = new HashMap<String, Object>();
        }
        recordParameters.put(key, value);
    }

    HashMap<String, Object> getRecordParameters() {
        if (recordParameters == null) {
            recordParameters = new HashMap<String, Object>();
        }
        return recordParameters;
    }

    void updateDuration(long pauseTime, long resumeTime) {
        // Counts only the part of the pause after the record started. Start 100, pause 50, resume
        // 130 adds 130-100=30; start 100, pause 120, resume 150 adds 150-120=30. The long
        // difference is narrowed to int by the compound assignment.
        if (startTime > pauseTime) {
            duration += resumeTime - startTime;
        } else {
            duration += resumeTime - pauseTime;
        }
    }

    JSONObject toJSON() {
        JSONObject jsonObj = new JSONObject();
        try {

            jsonObj.put("t1", startTime);
            if (endTime != 0)
                jsonObj.put("t2", endTime);
            if (duration != 0) {
                jsonObj.put("d", duration);
            }
            JSONObject jsonObjParams = new JSONObject();
            // Parameters are written only when the start set has at least one entry; otherwise end
            // parameters are never emitted either.
            if (startParams != null && startParams.getParamsCount() > 0) {
                jsonObjParams.put("t1", paramsToJSON(startParams));
                // Makes the end set mirror the start keys: missing ones get 0, "" or 0L, and extra
                // ones are removed. For start {a:1, b:"x"} and end {a:5, c:2}, the end becomes
                // {a:5, b:""}. These puts go straight into the maps and so skip the limit check.
                if (isTimed) {
                    if (endParams == null) {
                        // Building a new params object also resets the shared static parameter
                        // limit from the SDK client.
                        endParams = new CustomEventParams();
                    }

                    for (String key : startParams.getNumberParams().keySet()) {
                        if (!endParams.getNumberParams().containsKey(key)) {
                            endParams.getNumberParams().put(key, 0);
                        }
                    }
                    for (String key : startParams.getStringParams().keySet()) {
                        if (!endParams.getStringParams().containsKey(key)) {
                            endParams.getStringParams().put(key, "");
                        }
                    }
                    for (String key : startParams.getDateParams().keySet()) {
                        if (!endParams.getDateParams().containsKey(key)) {
                            endParams.getDateParams().put(key, 0L);
                        }
                    }

                    // The removals walk copies of the key sets, which they change.
                    for (String key : new ArrayList<>(endParams.getNumberParams().keySet())) {
                        if (!startParams.getNumberParams().containsKey(key)) {
                            endParams.getNumberParams().remove(key);
                        }
                    }
                    for (String key : new ArrayList<>(endParams.getStringParams().keySet())) {
                        if (!startParams.getStringParams().containsKey(key)) {
                            endParams.getStringParams().remove(key);
                        }
                    }
                    for (String key : new ArrayList<>(endParams.getDateParams().keySet())) {
                        if (!startParams.getDateParams().containsKey(key)) {
                            endParams.getDateParams().remove(key);
                        }
                    }

                }
                // For untimed records, end parameters appear only if some were set.
                if (endParams != null && endParams.getParamsCount() > 0) {
                    jsonObjParams.put("t2",
                            paramsToJSON(endParams));
                }

                if (jsonObjParams.length() > 0) {
                    jsonObj.put("p", jsonObjParams);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    private JSONObject paramsToJSON(CustomEventParams params) {
        // Groups values under "double" for any Number, including ints, under "string" and under
        // "date", leaving out empty groups.
        JSONObject returnObject = new JSONObject();
        JSONObject jsonParam;

        HashMap<String, Number> numberParams = params.getNumberParams();
        if (numberParams.size() > 0) {
            jsonParam = new JSONObject();
            try {
                for (Map.Entry<String, Number> entry : numberParams.entrySet()) {
                    jsonParam.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                returnObject.put("double", jsonParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HashMap<String, String> stringParams = params.getStringParams();
        if (stringParams.size() > 0) {
            jsonParam = new JSONObject();
            try {
                for (Map.Entry<String, String> entry : stringParams.entrySet()) {
                    jsonParam.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                returnObject.put("string", jsonParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        HashMap<String, Long> dateParams = params.getDateParams();
        if (dateParams.size() > 0) {
            jsonParam = new JSONObject();
            try {
                for (Map.Entry<String, Long> entry : dateParams.entrySet()) {
                    jsonParam.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                returnObject.put("date", jsonParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return returnObject;
    }

    /**
     * The raw start time, the same value written as "t1".
     */
    long getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        return "Record Id: " + id + " StartTime: " + startTime + " EndTime: "
                + endTime + " Duration: " + duration + " IsTimed: " + isTimed;
    }
}
