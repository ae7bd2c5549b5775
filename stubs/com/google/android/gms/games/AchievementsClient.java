/* Stand-in for Google Play Games achievements: not Google's code and no Google server. Unlocks are kept in the stand-in's prefs. */
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

public class AchievementsClient {
	private final Context context;
	private final String accountId;

	AchievementsClient(Context context, String accountId) {
		this.context = context.getApplicationContext();
		this.accountId = accountId;
	}

	public void unlock(String id) {
		context.getSharedPreferences("games_standin", Context.MODE_PRIVATE).edit().putBoolean(accountId + "/" + id, true).commit();
		Log.i("PlayGames", "achievement unlocked " + id + " for " + accountId);
	}
}
