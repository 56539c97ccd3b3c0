package com.eltenix.core.data.metrics;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recorded event: a name for logs, the code it is sent under and its parameters. A simple
 * metric is sent as its parameters; aggregated metrics merge entries of the same code.
 */
public class Metric implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String metricName;
    private final String metricCode;
    private final LinkedHashMap<String, Object> parameters = new LinkedHashMap<String, Object>();

    public Metric(String metricName, String metricCode) {
        this.metricName = metricName;
        this.metricCode = metricCode;
    }

    public String getMetricName() {
        return metricName;
    }

    public String getMetricCode() {
        return metricCode;
    }

    public void addParameter(String key, Object value) {
        parameters.put(key, value);
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            putDataProperties(json, parameters);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Copies each property into target; a Collection becomes a JSON array.
     */
    protected void putDataProperties(JSONObject target, Map<String, Object> properties) throws JSONException {
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Collection) value = new JSONArray((Collection<?>) value);
            target.put(entry.getKey(), value);
        }
    }
}
