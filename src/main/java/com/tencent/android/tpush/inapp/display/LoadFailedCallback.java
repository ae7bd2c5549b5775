/*
 * Failure handler that LoadTask passes to the web view loader. On failure it reports event 131,
 * marks the stored message cancelled, removes the pending timeout, closes the view and clears the
 * InMsgManager instance.
 */
package com.tencent.android.tpush.inapp.display;

import com.tencent.android.tpush.inapp.InMsgManager;
import com.tencent.android.tpush.inapp.helper.InMsgHelper;
import com.tencent.android.tpush.inapp.log.InMsgLogger;
import com.tencent.android.tpush.inapp.report.InMsgReporter;

final class LoadFailedCallback implements InMsgLoadCallback {
    final LoadTask loadTask;

    LoadFailedCallback(LoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public final void onLoadFailed() {
        try {
            InMsgReporter.report(loadTask.context, loadTask.inMsgBean.pushMessage, 131);
            InMsgHelper.updateInMsgDbToCancel(loadTask.context, loadTask.inMsgBean.pushMessage.getMsgId());
            // Removing the timeout here keeps TimeoutTask from later running its own cancel path,
            // which reports 134.
            loadTask.cancelTimeout();
            loadTask.dismissWebView();
            InMsgManager.clearInstance();
        } catch (Throwable t) {
            InMsgLogger.error("InMsgLoadTTask", "InMsgInitCallback onLoadFailed error: " + t.toString());
        }
    }
}
