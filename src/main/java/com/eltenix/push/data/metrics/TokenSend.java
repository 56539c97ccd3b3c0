package com.eltenix.push.data.metrics;

import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.utils.DeviceUtils;

/**
 * The push token this device was given, sent so that pushes can reach it.
 */
public class TokenSend extends Metric {
    private static final long serialVersionUID = 1L;

    public TokenSend(String token) {
        super("Token Send", "pt");
        addParameter("token", token);
        addParameter("timestamp", DeviceUtils.getCurrentUnixTime());
    }
}
