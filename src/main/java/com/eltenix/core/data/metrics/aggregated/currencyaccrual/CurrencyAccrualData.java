package com.eltenix.core.data.metrics.aggregated.currencyaccrual;

import com.eltenix.core.utils.DeviceUtils;

import java.io.Serializable;

/**
 * One accrual of an amount, stamped with the time it was made; equal accruals in the same second
 * are counted instead of repeated.
 */
class CurrencyAccrualData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final float amount;
    private final long timestamp;
    private int count = 1;

    CurrencyAccrualData(float amount) {
        this.amount = amount;
        this.timestamp = DeviceUtils.getCurrentUnixTime();
    }

    float getAmount() {
        return amount;
    }

    long getTimestamp() {
        return timestamp;
    }

    int getCount() {
        return count;
    }

    void increment() {
        count++;
    }
}
