package com.eltenix.push.utils;

import android.content.Context;

import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.utils.IOUtils;

import java.util.ArrayList;

/**
 * Keeps push metrics in the app's private storage until the SDK takes them over.
 */
public class MetricsSender {
    private static final String NAME = "PushMetrics";

    public static synchronized void saveMetricToStorage(Context context, Metric metric) {
        ArrayList<Metric> metrics = load(context);
        metrics.add(metric);
        IOUtils.saveStorage(context, metrics, NAME, true);
    }

    /**
     * The saved metrics, which are removed from storage.
     */
    public static synchronized ArrayList<Metric> takeMetrics(Context context) {
        ArrayList<Metric> metrics = load(context);
        IOUtils.deleteStorage(context, NAME);
        return metrics;
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<Metric> load(Context context) {
        return IOUtils.loadStorage(context, ArrayList.class, NAME, true);
    }
}
