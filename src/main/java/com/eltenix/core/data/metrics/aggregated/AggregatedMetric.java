package com.eltenix.core.data.metrics.aggregated;

import com.eltenix.core.data.metrics.Metric;

/**
 * A metric that gathers entries: a later metric of the same code is merged in with addEntry.
 * toJSON must hold the entries under "entries".
 */
public abstract class AggregatedMetric<T> extends Metric {
    private static final long serialVersionUID = 1L;

    protected AggregatedMetric(String metricName, String metricCode) {
        super(metricName, metricCode);
    }

    public abstract boolean addEntry(T metric);

    /**
     * The number of entries, not of names.
     */
    public abstract int size();

    /**
     * Adds a parameter to each record; metrics without record parameters ignore it.
     */
    public void addRecordParameter(String name, Object value) {
    }
}
