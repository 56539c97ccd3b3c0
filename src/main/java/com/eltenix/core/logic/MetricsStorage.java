/*
 * Groups metrics by level in a map from the level number as a string to UserMetrics, each holding
 * a LevelData plus simple and aggregated metrics. setLevel creates the current level and the next
 * one, and currency counters are recorded on the next level's entry. addMetric stores a metric
 * only when NetworkStorage allows it, and toJSON turns everything into one payload keyed by level.
 * The user ids set here go out with the payload in SDKRequests.
 */
package com.eltenix.core.logic;

import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;
import com.eltenix.core.data.metrics.aggregated.events.CustomEvent;
import com.eltenix.core.data.metrics.aggregated.people.PeopleMetric;
import com.eltenix.core.utils.log.CoreLog;
import com.eltenix.core.utils.security.DTDEncoder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetricsStorage implements Serializable 
{	
	private static final long serialVersionUID = 5L;
	public static final String NAME = "MetricsStorage";
	
	/**
	 * Keys are String.valueOf(level); level 3 is stored under "3".
	 */
	private HashMap<String, UserMetrics> userMetrics = new HashMap<String, UserMetrics>();
	
	private String userId;
	private String prevUserId;
		
	/**
	 * Through setLevel(1, null, false), entries "1" and "2" always exist. MetricsStorage(5) calls
	 * this() first, so it holds "1", "2", "5" and "6".
	 */
	public MetricsStorage()
	{
		setLevel(1, null, false);
	}
	
	public MetricsStorage(int level)
	{
		this();
		setLevel(level, null, false);

	}
	synchronized boolean addMetric(int level, Metric metric)
	{
		return addMetric(level, metric, null);
	}
	/**
	 * Returns false for a null metric, a missing NetworkStorage or a metric that maySendMetric
	 * refuses. The inProgress names are encoded and attached before that check, so a refused
	 * metric still carries them. A missing level entry is created lazily.
	 */
	synchronized boolean addMetric(int level, Metric metric, ArrayList<String> inProgress)
	{
		if (metric == null)
			return false;
		if(inProgress != null && inProgress.size() > 0)
		{
			ArrayList<String> encodedArray = new ArrayList<String>();
			for(String s : inProgress)
				encodedArray.add(DTDEncoder.encode(s, "UTF-8"));
			if(metric instanceof AggregatedMetric)
			{
				((AggregatedMetric) metric).addRecordParameter("inProgress", encodedArray);
			}
			else
				metric.addParameter("inProgress", encodedArray);
		}
		
		NetworkStorage networkStorage = SDKClient.getInstance().getNetworkStorage();
		
		if (networkStorage != null && networkStorage.maySendMetric(metric))
		{
			String tempLvl = String.valueOf(level);
			
			if (userMetrics.get(tempLvl) == null)
			{
				// The lazily created level has shouldSend false and no balance, so its LevelData
				// keeps timestamp 0 and contributes no level fields to the JSON.
				userMetrics.put(String.valueOf(level), new UserMetrics(level, false, null));
			}
			
			boolean resultAdd = userMetrics.get(tempLvl).addMetric(metric);

			boolean isCustomEvent = (metric instanceof CustomEvent);

            if (resultAdd){
                CoreLog.i("ElteNix", "Event Add: " + metric.getMetricName()
                        + (isCustomEvent ? " '" + ((CustomEvent)metric).getEventName() +"'" : ""));
            } else {
                CoreLog.i("ElteNix", "Failed add " + metric.getMetricName() + " event");
            }

			return resultAdd;
		}
		else
			return false;
	}

	/**
	 * True if any level holds a metric with this code.
	 */
	boolean isMetricExist(String code){
		for(Map.Entry<String, UserMetrics> levelEntry : userMetrics.entrySet()){
			if (levelEntry.getValue().isMetricExist(code))
				return true;
		}
		return false;
	}

	/**
	 * Output shape is {"<level>": {"timestamp":..., "balance":{...}, "events":{"<code>":[...]}}}.
	 * A level with zero metrics is skipped even when it has level data. Any exception is logged,
	 * and the object built up to that point is returned.
	 */
	public JSONObject toJSON()
	{
		JSONObject mainObject = new JSONObject();
		
		try {
            for(Map.Entry<String, UserMetrics> entry : userMetrics.entrySet())
            {
            	LevelData levelData = entry.getValue().getLevelData();
            	ArrayList<Metric> simpleMetrics = entry.getValue().getSimpleMetrics();
            	HashMap<String, AggregatedMetric> aggregatedMetrics = entry.getValue().getAggregatedMetrics();
            	if(entry.getValue().getMetricsSize() == 0)
            		continue;
            	
            	JSONObject levelObject = new JSONObject();
                            	
            	putLevelData(levelObject, levelData);
            	JSONObject metricsJSONObject = new JSONObject();
            	
            	if(simpleMetrics.size() > 0)
            	{
	            	// Simple metrics that share a code are gathered into one JSON array under that
	            	// code.
	            	for(Metric metric : simpleMetrics)
	            	{
	            		if(!metricsJSONObject.has(metric.getMetricCode()))
	                    	metricsJSONObject.put(metric.getMetricCode(), new JSONArray());
	            		metricsJSONObject.getJSONArray(metric.getMetricCode()).put(metric.toJSON());
	                }
            	}
            	
            	if(aggregatedMetrics.size() > 0)
            	{
                    for(Map.Entry<String, AggregatedMetric> aEntry : aggregatedMetrics.entrySet())
                    {
                    	AggregatedMetric aMetric = aEntry.getValue();
                    	
                    	// An aggregated metric adds the "entries" value of its own JSON only when
                    	// no simple metric already used its code.
                    	if(!metricsJSONObject.has(aMetric.getMetricCode()))
                    		metricsJSONObject.put(aMetric.getMetricCode(), aMetric.toJSON().get("entries"));
                    }
            	}
            	if (metricsJSONObject.length() > 0)
                	levelObject.put("events", metricsJSONObject);
            	if (levelObject.length() > 0)
                	mainObject.put(entry.getKey(), levelObject);
            }
		} catch (Exception e) {
			CoreLog.e(NAME, "", e);
		}
		
		return mainObject;
	}
	
	/**
	 * Writes nothing while the timestamp is 0, meaning the level was never marked new. sessionId
	 * is written only when non-zero, and each counter map only when non-empty, with keys encoded
	 * as UTF-8 through DTDEncoder.
	 */
	private void putLevelData(JSONObject mainObject, LevelData ld) throws Exception{
		if (ld.getTimestamp() == 0)
			return;
		
		mainObject.put("timestamp", ld.getTimestamp());

        if (ld.getSessionId() != 0){
            mainObject.put("sessionId", ld.getSessionId());
        }

		if (ld.getBalance().size() > 0){
			JSONObject balanceObject = new JSONObject();
			for (Entry<String, Integer> attr : ld.getBalance().entrySet())
			{
				balanceObject.put(DTDEncoder.encode(attr.getKey(), "UTF-8"), attr.getValue());
			}
			mainObject.put("balance", balanceObject);
		}

		if (ld.getEarned().size() > 0){
			JSONObject earnedObject = new JSONObject();
			for (Entry<String, Integer> attr : ld.getEarned().entrySet())
			{
				earnedObject.put(DTDEncoder.encode(attr.getKey(), "UTF-8"), attr.getValue());
			}
			mainObject.put("earned", earnedObject);
		}

		if (ld.getSpent().size() > 0){
			JSONObject spentObject = new JSONObject();
			for (Entry<String, Integer> attr : ld.getSpent().entrySet())
			{
				spentObject.put(DTDEncoder.encode(attr.getKey(), "UTF-8"), attr.getValue());
			}
			mainObject.put("spent", spentObject);
		}

		if (ld.getBought().size() > 0){
			JSONObject boughtObject = new JSONObject();
			for (Entry<String, Integer> attr : ld.getBought().entrySet())
			{
				boughtObject.put(DTDEncoder.encode(attr.getKey(), "UTF-8"), attr.getValue());
			}
			mainObject.put("bought", boughtObject);
		}
	}
	
	/**
	 * Sums the metric counts of all levels. If an exception occurs, it is logged and the partial
	 * sum is returned.
	 */
	public synchronized int size()
	{
		int result = 0;
		try {
            for(Map.Entry<String, UserMetrics> entry : userMetrics.entrySet())
            	result += entry.getValue().getMetricsSize();
            
		} catch (Exception e) {
			CoreLog.e("ElteNix", "", e);
		}
		
		return result;
	}
	
	/**
	 * For an existing level, setNew can only switch isNew on, and a null balance keeps the old
	 * one. The next level's entry is always ensured with shouldSend false. For example,
	 * setLevel(4, b, true) marks "4" new with balance b and makes sure "5" exists.
	 */
	public void setLevel(int level, HashMap<String, Integer> balance, boolean shouldSend)
	{
		String levelToString = String.valueOf(level);
		
		if (!userMetrics.containsKey(levelToString))
			userMetrics.put(levelToString, new UserMetrics(level, shouldSend, balance));
		else
		{
			userMetrics.get(levelToString).getLevelData().setNew(shouldSend);
			userMetrics.get(levelToString).getLevelData().setBalance(balance);
		}
		
		String levelUPToString = String.valueOf(level + 1);
		
		if (!userMetrics.containsKey(levelUPToString))
			userMetrics.put(levelUPToString, new UserMetrics(level + 1, false, null));
		
	}
	
	/**
	 * Counters go to the level+1 entry. setLevel must already have run for this level; otherwise
	 * get returns null and the call throws NullPointerException.
	 */
	void upSpend(int level, int amount, String currencyName)
	{
		String levelUPToString = String.valueOf(level + 1);
		userMetrics.get(levelUPToString).upSpend(currencyName, amount);
	}
	
	void upEarned(int level, int amount, String currencyName)
	{
		String levelUPToString = String.valueOf(level + 1);
		userMetrics.get(levelUPToString).upEarned(currencyName, amount);
	}
	
	void upBought(int level, int amount, String currencyName)
	{
		String levelUPToString = String.valueOf(level + 1);
		userMetrics.get(levelUPToString).upBought(currencyName, amount);
	}

	/**
	 * Copies from ms only the levels above the given level, replacing entries here that have the
	 * same key with clones. With level 3, "4" and "5" are copied and "1" to "3" are left as they
	 * are.
	 */
	@SuppressWarnings("unchecked")
	void copyEndLevelResources(int level, MetricsStorage ms)
	{
		for(Map.Entry<String, UserMetrics> entry : ms.userMetrics.entrySet())
		{
			if (entry.getValue().getLevelData().getLevel() > level)
			{
				userMetrics.put(entry.getKey(), entry.getValue().createUserMetricsForClone());
			}
		}
	}

	@Override
	public String toString() {
		return "MetricsStorage{" +
				"userMetrics=" + userMetrics +
				'}';
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
	
	public void setPrevUserId(String prevUserId) {
		this.prevUserId = prevUserId;
	}

	public String getPrevUserId() {
		return prevUserId;
	}

    /**
     * For each level in the argument that has a "pl" aggregated metric, removes that metric from
     * the argument. It then adds it to the matching level here, creating the level if needed, or
     * merges its entries into an existing "pl". It returns at once if the argument holds no "pl".
     */
    public void absorbPeopleData(MetricsStorage tmpMetricsStorage) {
    	if(!tmpMetricsStorage.isMetricExist("pl"))
    		return;
    	for(Map.Entry<String, UserMetrics> levelEntry : tmpMetricsStorage.userMetrics.entrySet()){
    		String level = levelEntry.getKey();
    		UserMetrics levelMetrics = levelEntry.getValue();
    		PeopleMetric pl = (PeopleMetric) levelMetrics.getAggregatedMetrics().get("pl");
    		if(pl == null)
    			continue;
    		levelMetrics.getAggregatedMetrics().remove("pl");
    		UserMetrics existedLevel = userMetrics.get(level);
    		if(existedLevel == null){
    			existedLevel = new UserMetrics(levelMetrics.getLevelData().getLevel(), false, null);
    			userMetrics.put(level, existedLevel);
    		}
    		if(!existedLevel.getAggregatedMetrics().containsKey("pl"))
    			existedLevel.addMetric(pl);
    		else{
    			PeopleMetric existedPl = (PeopleMetric) existedLevel.getAggregatedMetrics().get("pl");
    			existedPl.addEntry(pl);
    		}
    	}
	}

	/**
	 * Delegates to each level's clearLevelResources.
	 */
	void clearLevelsData(){
		for(UserMetrics levelMetrics : userMetrics.values())
			levelMetrics.clearLevelResources();
	}
}
