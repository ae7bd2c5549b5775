/*
 * Declares what a push plug-in answers. Init comes first, with a context. The plug-in then
 * receives the activity's lifecycle calls, configuration changes, intents and results as the SDK
 * forwards them. Channel_Spreads carries extra data in a map.
 */
package brasaria.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

/**
 * A push plug-in the SDK loads by name.
 */
public abstract class Brasaria_Base_Push
{
	/**
	 * Brasaria_Entry calls this after a successful init, passing the game's activity.
	 */
	public abstract void Init(Context context);

	public abstract void onCreate(Bundle savedInstanceState);

	/**
	 * Reached through Brasaria_Entry.onDestroy.
	 */
	public abstract void Destroyed();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onNewIntent(Intent intent);

	public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);

	public abstract void Channel_Spreads(HashMap<String, Object> value);
}
