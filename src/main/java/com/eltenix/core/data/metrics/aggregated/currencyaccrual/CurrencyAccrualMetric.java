/*
 * Aggregates currency accrual amounts per currency name, so repeated accruals collapse into
 * counted entries before they are serialized. Each metric starts with one amount for one currency.
 * addEntry merges another metric's per-currency lists into this one, and toJSON emits one object
 * per currency holding its entries.
 */
package com.eltenix.core.data.metrics.aggregated.currencyaccrual;

import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;
import com.eltenix.core.utils.security.DTDEncoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CurrencyAccrualMetric extends
        AggregatedMetric<CurrencyAccrualMetric> {

    private static final long serialVersionUID = 5L;
    private static final String CURRENCY_KEY = "currencyName";
    private static final String AMOUNT_KEY = "amount";
    private static final String NAME_KEY = "name";
    private static final String COUNT_KEY = "count";
    /**
     * Maps each currency name to its accrual records, with one record per distinct amount and
     * timestamp pair.
     */
    private HashMap<String, CopyOnWriteArrayList<CurrencyAccrualData>> currencyData;

    /**
     * Leaves currencyData null; only the two-argument constructor creates the map.
     */
    public CurrencyAccrualMetric() {
        super("Currency Accrual", "ca");
    }

    /**
     * Starts the map with a single currency holding a single record of the given amount.
     */
    public CurrencyAccrualMetric(float amount, String currencyName) {
        super("Currency Accrual", "ca");
        currencyData = new HashMap<String, CopyOnWriteArrayList<CurrencyAccrualData>>();
        currencyData.put(currencyName, new CopyOnWriteArrayList<CurrencyAccrualData>());
        currencyData.get(currencyName).add(new CurrencyAccrualData(amount));
    }

    @Override
    public int size() {
        // Counts records across every currency, not distinct currencies; two currencies with three
        // records each give 6.
        int size = 0;
        for (Map.Entry<String, CopyOnWriteArrayList<CurrencyAccrualData>> entry : currencyData.entrySet()) {
            size += entry.getValue().size();
        }
        return size;
    }

    @Override
    public boolean addEntry(CurrencyAccrualMetric metric) {
        if (metric != null) {
            Iterator<CurrencyAccrualData> iterator;
            boolean added;
            for (Map.Entry<String, CopyOnWriteArrayList<CurrencyAccrualData>> entry : metric.currencyData.entrySet()) {
                String currencyKey = entry.getKey();
                if (currencyData.get(currencyKey) == null) {
                    currencyData.put(currencyKey, new CopyOnWriteArrayList<CurrencyAccrualData>());
                    currencyData.get(currencyKey).addAll(entry.getValue());
                } else {
                    for (CurrencyAccrualData incomingData : entry.getValue()) {
                        added = false;
                        iterator = currencyData.get(currencyKey).iterator();
                        while (iterator.hasNext()) {
                            CurrencyAccrualData currentData = iterator.next();
                            // Amounts are compared as floats with ==, so only exactly equal values
                            // merge.
                            if (currentData.getAmount() == incomingData.getAmount()
                                    && currentData.getTimestamp() == incomingData.getTimestamp()) {
                                currentData.increment();
                                added = true;
                                break;
                            }
                        }
                        if (!added) {
                            currencyData.get(currencyKey).add(incomingData);
                        }
                    }
                }
            }
        }

        // Returns false on every path, including after a merge.
        return false;
    }

    @Override
    public JSONObject toJSON() {

        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonCurrencyArray = new JSONArray();
            JSONObject jsonDataObject;
            for (Map.Entry<String, CopyOnWriteArrayList<CurrencyAccrualData>> entry : currencyData.entrySet()) {
                jsonDataObject = new JSONObject();
                JSONArray jsonAccrualArray = new JSONArray();
                // Only the currency name is encoded; amounts, timestamps and counts go out as raw
                // numbers.
                jsonDataObject.put(NAME_KEY, DTDEncoder.encode(entry.getKey(), "UTF-8"));
                for (CurrencyAccrualData d : entry.getValue()) {
                    JSONObject json = new JSONObject();
                    // Sends the total for the record, not the unit amount: an amount of 2.5 with
                    // count 3 is sent as 7.5, next to "count" 3.
                    json.put(AMOUNT_KEY, d.getAmount() * d.getCount());
                    json.put("timestamp", d.getTimestamp());
                    json.put(COUNT_KEY, d.getCount());
                    jsonAccrualArray.put(json);
                }
                jsonDataObject.put("entries", jsonAccrualArray);
                jsonCurrencyArray.put(jsonDataObject);
            }
            jsonObject.put("entries", jsonCurrencyArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
