/*
 * Serializable per-level record of currency counters: a balance snapshot and running spent, earned
 * and bought totals keyed by currency name. It also holds a timestamp and a session id, captured
 * when the level is first marked new. MetricsStorage keeps one per level, drives the
 * package-private mutators, and reads the live maps through the getters when it builds JSON.
 */
package com.eltenix.core.logic;

import com.eltenix.core.utils.DeviceUtils;

import java.io.Serializable;
import java.util.HashMap;

public class LevelData implements Serializable
{
	private static final String	TAG						= "LevelData";
	/**
	 * Changing this value stops previously serialized instances from deserializing.
	 */
	private static final long	serialVersionUID		= 5L;

	private boolean				isNew					= false;
	private long				timestamp				= 0;
	private int					level					= 1;

	private long				localDuration;
	private long				absoluteDuration;
	private long				sessionId;

	private HashMap<String, Integer> balance	= new HashMap<String, Integer>();
	private HashMap<String, Integer> spent		= new HashMap<String, Integer>();
	private HashMap<String, Integer> earned	= new HashMap<String, Integer>();
	private HashMap<String, Integer> bought	= new HashMap<String, Integer>();

	public LevelData()
	{

	}

	public LevelData(int level, boolean isNew)
	{
		this();
		this.level = level;
		this.setNew(isNew);
	}

	/**
	 * Once isNew is true it stays true, so later calls return early. Only the first false-to-true
	 * change stamps the current Unix time and the data storage's session id; setNew(false) on a
	 * fresh record changes nothing.
	 */
	public void setNew(boolean isNew)
	{
		if (this.isNew)
			return;

		this.isNew = isNew;
		if (isNew)
		{
			timestamp = DeviceUtils.getCurrentUnixTime();
			sessionId = SDKClient.getInstance().getUsersStorages().getDataStorage().getSessionId();
		}

	}

	/**
	 * Adds value to the running total for key, and a new key starts at value. For example, spent
	 * {"gold":5} with upSpend("gold",3) becomes {"gold":8}. Sums past Integer.MAX_VALUE wrap to
	 * negative.
	 */
	void upSpend(String key, int value)
	{
		if (spent.containsKey(key))
		{
			Integer intValue = spent.get(key);
			spent.put(key, intValue + value);
		}
		else
		{
			spent.put(key, value);
		}
	}

	/**
	 * Same accumulation as upSpend, applied to the earned map.
	 */
	void upEarned(String key, int value)
	{
		if (earned.containsKey(key))
		{
			Integer intValue = earned.get(key);
			earned.put(key, intValue + value);
		}
		else
		{
			earned.put(key, value);
		}
	}

	/**
	 * Same accumulation as upSpend, applied to the bought map.
	 */
	void upBought(String key, int value)
	{
		if (bought.containsKey(key))
		{
			Integer intValue = bought.get(key);
			bought.put(key, intValue + value);
		}
		else
		{
			bought.put(key, value);
		}
	}

	/**
	 * A null argument keeps the current map. Otherwise the caller's map is stored by reference, so
	 * later changes the caller makes to it show up here.
	 */
	void setBalance(HashMap<String, Integer> balance)
	{
		if (balance != null)
			this.balance = balance;
	}

	public int getLevel()
	{
		return level;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public boolean isNew()
	{
		return isNew;
	}

	@Override
	public String toString()
	{
		return "\nLevel: " + level + "\nTimestanp: " + timestamp + "\nIsNew: " + isNew + "\nBalance: " + balance.toString() + "\nSpent: " + spent.toString()
				+ "\nEarned: " + earned.toString() + "\nBought: " + bought.toString();
	}

	/**
	 * These getters return the live maps, not copies.
	 */
	HashMap<String, Integer> getBalance()
	{
		return balance;
	}

	HashMap<String, Integer> getEarned()
	{
		return earned;
	}

	HashMap<String, Integer> getSpent()
	{
		return spent;
	}

	HashMap<String, Integer> getBought()
	{
		return bought;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	/**
	 * The copy has isNew false and timestamp 0, so MetricsStorage.putLevelData writes none of its
	 * data until setNew(true) stamps it. sessionId is not copied and stays 0. The maps are shallow
	 * clones, but Integer values are immutable, so the counters are independent of the source.
	 */
	LevelData createLevelDataForClone()
	{
		LevelData levelData = new LevelData();

		levelData.level = this.level;
		levelData.isNew = false;
		levelData.timestamp = 0;
		levelData.balance = (HashMap<String, Integer>) this.balance.clone();
		levelData.earned = (HashMap<String, Integer>) this.earned.clone();
		levelData.spent = (HashMap<String, Integer>) this.spent.clone();
		levelData.bought = (HashMap<String, Integer>) this.bought.clone();
		levelData.localDuration = this.localDuration;
		levelData.absoluteDuration = this.absoluteDuration;

		return levelData;
	}

	long getSessionId()
	{
		return sessionId;
	}

	/**
	 * Empties the four counter maps but keeps level, timestamp and session id.
	 */
	void clearResources() {
		balance.clear();
		earned.clear();
		spent.clear();
		bought.clear();
	}

}
