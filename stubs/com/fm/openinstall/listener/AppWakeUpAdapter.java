/* Stand-in for the OpenInstall SDK: not OpenInstall's code. */
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppWakeUpAdapter {
	public abstract void onWakeUp(AppData appData);
}
