/*
 * Stand-in for the UE4 engine's game activity (the host program that loads this SDK). It is not
 * the engine: it only forwards the activity's lifecycle to the SDK and prints what the game
 * receives through nativeSendToUE4.
 */
package com.epicgames.ue4;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import brasaria.android.pay.Brasaria_Entry;

public class GameActivity extends Activity {
	private static GameActivity sActivity;

	public static GameActivity Get() {
		return sActivity;
	}

	/** The engine's receiving end of TmskConfig.SendToUE4. */
	public static void nativeSendToUE4(int type, String code, String info) {
		System.out.println("UE4 <- type=" + type + " code=" + code + " info=" + info);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Brasaria_Entry.getInstance(this).onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Brasaria_Entry.getInstance(this).onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Brasaria_Entry.getInstance(this).onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Brasaria_Entry.getInstance(this).onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Brasaria_Entry.getInstance(this).onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Brasaria_Entry.getInstance(this).onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		Brasaria_Entry.getInstance(this).onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Brasaria_Entry.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Brasaria_Entry.getInstance(this).onConfigurationChanged(newConfig);
	}
}
