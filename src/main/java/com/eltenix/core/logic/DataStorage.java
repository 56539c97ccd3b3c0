package com.eltenix.core.logic;

import com.eltenix.core.logic.people.PlayerPreferences;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the SDK keeps about one user: the id, the current level, the session and the profile.
 */
public class DataStorage implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The file name of the storage an older SDK kept for its single user.
     */
    public static final String NAME = "DataStorage";

    private String userId = "";
    private int level = 1;
    private long sessionId;
    private String savedAdvertisingId;
    private ArrayList<String> savedUdids = new ArrayList<String>();
    private PlayerPreferences playerPreferences = new PlayerPreferences();

    public DataStorage() {
    }

    DataStorage(String userId, int level) {
        this.userId = userId;
        this.level = level;
    }

    public long getSessionId() {
        return sessionId;
    }

    void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    public int getLevel() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    public String getSavedAdvertisingId() {
        return savedAdvertisingId;
    }

    public ArrayList<String> getSavedUdids() {
        return savedUdids;
    }

    public PlayerPreferences getPlayerPreferences() {
        return playerPreferences;
    }
}
