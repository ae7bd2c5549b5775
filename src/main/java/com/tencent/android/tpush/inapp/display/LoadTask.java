/*
 * Shows one in-app message. When run as a TTask, it checks that an activity is on top and that the
 * app is in the foreground. It then replaces any earlier web view with a new InMsgWebView and
 * posts the actual load to the main thread. It also schedules a 20-second timeout on the supplied
 * handler, which drops the message if the view still exists when the timeout fires.
 * LoadFailedCallback and other callers end that race through cancelTimeout and dismissWebView. The
 * view's showStatus carries the state: 1 while loading and -1 after a timeout.
 */
package com.tencent.android.tpush.inapp.display;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.android.tpush.common.AppInfos;
import com.tencent.android.tpush.inapp.InMsgManager;
import com.tencent.android.tpush.inapp.bean.InMsgBean;
import com.tencent.android.tpush.inapp.helper.InMsgHelper;
import com.tencent.android.tpush.inapp.log.InMsgLogger;
import com.tencent.android.tpush.inapp.webview.InMsgWebView;
import com.tencent.android.tpush.inapp.webview.LoadRunnable;
import com.tencent.android.tpush.stat.lifecycle.MtaActivityLifeCycle;
import com.tencent.tpns.baseapi.base.util.TTask;

/**
 * 应用内消息加载任务
 */
public final class LoadTask extends TTask {
    /**
     * Package-private so that LoadFailedCallback can use it for reporting and database updates.
     */
    Context context;
    public InMsgWebView webView;
    public InMsgBean inMsgBean;
    private Handler handler;
    private TimeoutTask timeoutTask;

    public LoadTask(Context context, Handler handler, InMsgBean inMsgBean) {
        this.context = context;
        this.handler = handler;
        this.inMsgBean = inMsgBean;
    }

    @Override
    public final void TRun() {
        // Either failed check returns before any view or timeout is created, so nothing is left to
        // clean up.
        if (MtaActivityLifeCycle.getCurrentTopActivity() == null) {
            InMsgLogger.error("InMsgLoadTTask", "InMsg show get invalid topActivity");
            return;
        }

        if (!AppInfos.isAppOnForeground(context)) {
            InMsgLogger.error("InMsgLoadTTask", "InMsg check app not on foreground");
            return;
        }

        // Any view left from an earlier run is dismissed first, so the task holds at most one
        // message view.
        dismissWebView();

        webView = new InMsgWebView(context, inMsgBean);
        InMsgLogger.info("InMsgLoadTTask", "InMsgLoadTask load: " + inMsgBean.pushMessage.getMsgId());

        webView.showStatus = 1;
        InMsgWebView loadingView = webView;
        LoadFailedCallback loadFailedCallback = new LoadFailedCallback(this);
        // 在主线程中初始化并加载 webView
        if (loadingView.context != null) {
            // The main-thread handler is created lazily, only when the view has none yet.
            if (loadingView.mainHandler == null) {
                loadingView.mainHandler = new Handler(Looper.getMainLooper());
            }
            loadingView.mainHandler.post(new LoadRunnable(loadingView, loadFailedCallback));
        }

        if (handler != null) {
            timeoutTask = new TimeoutTask();
            // 20000 ms is 20 seconds. When the handler is null, no timeout is ever scheduled.
            handler.postDelayed(timeoutTask, 20000);
        }
    }

    /**
     * timeoutTask is nulled after removal, so repeated calls do nothing.
     */
    public final void cancelTimeout() {
        if (timeoutTask != null && handler != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * Returns 0 when no view exists; otherwise returns the view's showStatus (1 while loading, -1
     * after a timeout).
     */
    public final int getWebViewState() {
        if (webView != null) {
            return webView.showStatus;
        }
        return 0;
    }

    /**
     * Nulling webView after dismiss turns repeated calls into no-ops and makes TimeoutTask skip
     * its work.
     */
    public final void dismissWebView() {
        if (webView != null) {
            InMsgLogger.info("InMsgLoadTTask", "dismiss webView msgId: " + inMsgBean.pushMessage.getMsgId());
            webView.dismiss();
            webView = null;
        }
    }

    final class TimeoutTask extends TTask {
        @Override
        public final void TRun() {
            // A null webView means the view was already dismissed, so the timeout does nothing.
            if (webView != null) {
                InMsgLogger.error("InMsgLoadTTask", "waiting for inMsg webView msg: " + inMsgBean.pushMessage.getMsgId() + " load too much time, drop this inMsg");
                webView.showStatus = -1;
                InMsgHelper.updateInMsgDbToCancel(context, inMsgBean.pushMessage.getMsgId());
                webView.reportAction(134);
                dismissWebView();
                InMsgManager.clearInstance();
            }
        }
    }
}
