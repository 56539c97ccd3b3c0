/*
 * Game-services calls that each take the current activity; leaderboards and achievements are named
 * by id strings.
 */
package com.lanmenix.RSEngine;

import android.app.Activity;

/**
 * Game services provider that NativeInterface forwards the engine's gc* calls to.
 */
public interface IGameCenter
{
	boolean isAuth(Activity activity);
	void gcQueryAuth(Activity activity);
	void submitScore(Activity activity, long score, String boardId);
	/**
	 * percentComplete is an integer percentage, and showNotification chooses whether a notice is
	 * shown.
	 */
	void submitAchievement(Activity activity, int percentComplete, String achievementId, boolean showNotification);
	void showScores(Activity activity, String boardId);
	void showAchievements(Activity activity);
	void requestRank(Activity activity, String bestAchievementBoardId);
	void initialize(Activity activity);
	void release(Activity activity);
}
