/*
 * Holds the server's config reply and is saved with the other storages under NAME.
 * SDKClient.onActiveNode installs it. The send time sets the delay of the periodic send. The
 * excluded sets filter metrics by code and profile data by key. Any key missing from the reply
 * keeps the default given in the field.
 */
package com.eltenix.core.logic;

import com.eltenix.core.data.metrics.Metric;

import java.io.Serializable;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The analytics server's answer to the config request: the node that takes uploads, when and how
 * much to send, and what not to collect. Without an answer the node is "" and nothing is sent.
 */
public class NetworkStorage implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String NAME = "NetworkStorage";

    private String activeNode = "";
    /**
     * In seconds. SDKClient.scheduleSending posts the next send after this many seconds, for
     * example 60 gives 60000 ms. Zero or less leaves no periodic send scheduled.
     */
    private int sendTime = 60;
    /**
     * Read from the reply's countForRequest; it is set and read as is, with no range check.
     */
    private int sendCount = 10;
    private int customEventParamsCount = 10;
    private boolean useCUID = false;
    /**
     * Null when the reply has no configVersion, because the fallback given is null rather than a
     * field default.
     */
    private String configVersion;
    private HashSet<String> excludedMetrics = new HashSet<String>();
    private HashSet<String> excludedProfileKeys = new HashSet<String>();

    public NetworkStorage() {
    }

    /**
     * Reads the config reply; absent keys keep their defaults. Excluded metrics are named by code.
     */
    public NetworkStorage(JSONObject json) {
        activeNode = json.optString("worker", activeNode);
        // A missing or non-numeric value keeps the field's default.
        sendTime = json.optInt("timeForRequest", sendTime);
        sendCount = json.optInt("countForRequest", sendCount);
        customEventParamsCount = json.optInt("eventParamsCount", customEventParamsCount);
        useCUID = json.optBoolean("useCustomUDID", useCUID);
        configVersion = json.optString("configVersion", null);
        readSet(json.optJSONArray("excludedMetrics"), excludedMetrics);
        readSet(json.optJSONArray("excludedProfileKeys"), excludedProfileKeys);
    }

    /**
     * Entries are added to the existing set, so duplicates collapse; a missing array leaves the
     * set unchanged.
     */
    private static void readSet(JSONArray array, HashSet<String> target) {
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) {
            String value = array.optString(i, null);
            if (value != null) target.add(value);
        }
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public void clearConfigVersion() {
        configVersion = null;
    }

    /**
     * Only the metric exclusions are cleared; excluded profile keys stay.
     */
    public void clearExcludeMetrics() {
        excludedMetrics.clear();
    }

    public void setActiveNode(String activeNode) {
        this.activeNode = activeNode;
    }

    public String getActiveNodeUrl() {
        return activeNode;
    }

    /**
     * Seconds between sends.
     */
    public void setSendTime(int sendTime) {
        this.sendTime = sendTime;
    }

    public int getSendTime() {
        return sendTime;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setCustomEventParamsCount(int customEventParamsCount) {
        this.customEventParamsCount = customEventParamsCount;
    }

    public int getCustomEventParamsCount() {
        return customEventParamsCount;
    }

    public void setIsUseCUID(boolean useCUID) {
        this.useCUID = useCUID;
    }

    public boolean isUseCUID() {
        return useCUID;
    }

    /**
     * Matches by code, not by name. For example, a metric made as Metric("Level Up", "lu") is
     * blocked when the set holds "lu", not "Level Up".
     */
    public boolean maySendMetric(Metric metric) {
        return !excludedMetrics.contains(metric.getMetricCode());
    }

    /**
     * An exact, case-sensitive match against the keys read from excludedProfileKeys.
     */
    public boolean isProfileKeyExcluded(String key) {
        return excludedProfileKeys.contains(key);
    }
}
