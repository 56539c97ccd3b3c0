/*
 * Collects one level's metrics in two stores: a list keeps plain metrics in arrival order, and a
 * map keyed by metric code holds aggregated ones. A later aggregated metric with a known code is
 * folded into the stored one. Currency counters pass straight to the level data.
 * createUserMetricsForClone starts the next storage with that level data and no metrics.
 */
package com.eltenix.core.logic;

import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The metrics of one level and its level data. Aggregated metrics are kept one per code.
 */
class UserMetrics implements Serializable {
    private static final long serialVersionUID = 1L;

    private LevelData levelData;
    private ArrayList<Metric> simpleMetrics = new ArrayList<Metric>();
    /**
     * The first aggregated metric of each code is the stored instance, and later ones of that code
     * are merged into it, so it changes after it is added.
     */
    private HashMap<String, AggregatedMetric> aggregatedMetrics = new HashMap<String, AggregatedMetric>();

    /**
     * The level data starts from the given currency balance.
     */
    UserMetrics(int level, boolean isNew, HashMap<String, Integer> balance) {
        levelData = new LevelData(level, isNew);
        levelData.setBalance(balance);
    }

    /**
     * Used only by createUserMetricsForClone; both metric stores start empty.
     */
    private UserMetrics(LevelData levelData) {
        this.levelData = levelData;
    }

    /**
     * True when the metric was stored or merged into the one of its code.
     */
    @SuppressWarnings("unchecked")
    boolean addMetric(Metric metric) {
        // Only a null metric gives false.
        if (metric == null) return false;
        if (metric instanceof AggregatedMetric) {
            AggregatedMetric existing = aggregatedMetrics.get(metric.getMetricCode());
            // The incoming metric is kept only when it is the first of its code; otherwise its
            // entries go into the existing one through addEntry.
            if (existing == null) aggregatedMetrics.put(metric.getMetricCode(), (AggregatedMetric) metric);
            else existing.addEntry(metric);
        } else {
            simpleMetrics.add(metric);
        }
        return true;
    }

    boolean isMetricExist(String code) {
        // Aggregated codes are found by map key, but plain metrics need a scan of the whole list.
        if (aggregatedMetrics.containsKey(code)) return true;
        for (Metric metric : simpleMetrics) {
            if (metric.getMetricCode().equals(code)) return true;
        }
        return false;
    }

    LevelData getLevelData() {
        return levelData;
    }

    ArrayList<Metric> getSimpleMetrics() {
        // The live list is returned, so a caller's changes alter this object.
        return simpleMetrics;
    }

    HashMap<String, AggregatedMetric> getAggregatedMetrics() {
        return aggregatedMetrics;
    }

    int getMetricsSize() {
        int size = simpleMetrics.size();
        // Each aggregated metric counts its entries, so 2 plain metrics and one aggregated metric
        // holding 3 entries give 5.
        for (AggregatedMetric metric : aggregatedMetrics.values()) size += metric.size();
        return size;
    }

    void upSpend(String currencyName, int amount) {
        levelData.upSpend(currencyName, amount);
    }

    void upEarned(String currencyName, int amount) {
        levelData.upEarned(currencyName, amount);
    }

    void upBought(String currencyName, int amount) {
        levelData.upBought(currencyName, amount);
    }

    /**
     * The same level's resources without its metrics, for the next storage.
     */
    UserMetrics createUserMetricsForClone() {
        return new UserMetrics(levelData.createLevelDataForClone());
    }

    void clearLevelResources() {
        levelData.clearResources();
    }
}
