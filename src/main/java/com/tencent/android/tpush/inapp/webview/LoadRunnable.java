/*
 * Prepares the WebView for one in-app message and starts loading it. It creates and configures the
 * WebView, routes load and TLS errors to the load callback, and registers a script bridge object.
 * It then registers click actions, attaches the view to the current top activity through
 * showInMsg, and finally loads the content URL. The steps after the configuration block run even
 * when that block throws, and the URL is loaded even when attaching was skipped or failed.
 */
package com.tencent.android.tpush.inapp.webview;

import android.app.Activity;
import android.net.http.SslError;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.android.tpush.inapp.bridge.JsBridge;
import com.tencent.android.tpush.inapp.display.InMsgLoadCallback;
import com.tencent.android.tpush.inapp.log.InMsgLogger;
import com.tencent.android.tpush.stat.lifecycle.MtaActivityLifeCycle;
import com.tencent.tpns.baseapi.base.util.TTask;

import java.lang.reflect.Method;

public final class LoadRunnable extends TTask {
    private static final String TAG = "InMsgWebView";

    final InMsgWebView inMsgWebView;
    final InMsgLoadCallback loadCallback;

    public LoadRunnable(InMsgWebView inMsgWebView, InMsgLoadCallback loadCallback) {
        this.inMsgWebView = inMsgWebView;
        this.loadCallback = loadCallback;
    }

    @Override
    public final void TRun() {
        InMsgLogger.info(TAG, "start init webView msgId: " + inMsgWebView.msgData.msg.getMsgId());
        // 获取WebView设置对象
        try {
            // An existing WebView is reused, so running the task again reconfigures the same
            // instance.
            if (inMsgWebView.webView == null) {
                inMsgWebView.webView = new WebView(inMsgWebView.appContext);
            }
            WebSettings webSettings = inMsgWebView.webView.getSettings();
            // 设置JavaScript启用
            webSettings.setJavaScriptEnabled(true);
            // 设置WebView缓存策略
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // 设置WebView的视图属性
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // 设置编码格式
            webSettings.setDefaultTextEncodingName("utf-8");
            // 关闭系统缩放
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            // 禁用保存表单数据和密码
            webSettings.setSaveFormData(false);
            webSettings.setSavePassword(false);
            // 关闭滚动条
            inMsgWebView.webView.setHorizontalScrollBarEnabled(false);
            inMsgWebView.webView.setVerticalScrollBarEnabled(false);
            inMsgWebView.webView.setHorizontalFadingEdgeEnabled(false);
            inMsgWebView.webView.setVerticalFadingEdgeEnabled(false);
            inMsgWebView.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            inMsgWebView.webView.setWebViewClient(new WebViewClient() {
                @Override
                public final void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    InMsgLogger.info(TAG, "onPageFinished: " + url);
                }

                @Override
                public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    InMsgLogger.error(TAG, "onReceivedError: " + failingUrl + " " + errorCode);
                    // Both page load errors and TLS certificate errors notify loadCallback. The
                    // SSL path then falls through to the default WebViewClient handling, which
                    // cancels the load.
                    if (loadCallback != null) {
                        loadCallback.onLoadError();
                    }
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    InMsgLogger.error(TAG, "onReceivedSslError: " + error.getUrl());
                    if (loadCallback != null) {
                        loadCallback.onLoadError();
                    }
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                    InMsgLogger.info(TAG, "Ask url: " + url);
                    // Returning the superclass result keeps the default navigation; the override
                    // only logs the URL.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });

            inMsgWebView.webView.setWebChromeClient(new WebChromeClient());

            try {
                // Looks up a WebView method that takes an Object and a String, using a name
                // decoded from Base64 at run time, and invokes it with a new JsBridge under the
                // name TPushInMsg. A failure is only logged and does not stop setup.
                Method method = WebView.class.getDeclaredMethod(new String(Base64.decode("YWRkSmF2YXNjcmlwdEludGVyZmFjZQ==", Base64.DEFAULT)), Object.class, String.class);
                method.invoke(inMsgWebView.webView, new JsBridge(), "TPushInMsg");
            } catch (Throwable throwable) {
                InMsgLogger.error(TAG, "reflect addJSI error: " + throwable.toString());
            }

            // 移除系统注入的JS接口
            inMsgWebView.webView.removeJavascriptInterface("searchBoxJavaBridge_");
            inMsgWebView.webView.removeJavascriptInterface("accessibility");
            inMsgWebView.webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable throwable) {
            InMsgLogger.info(TAG, "init webView error: " + throwable.toString());
        }
        // 注册clickAction
        inMsgWebView.setOnClickActions();
        // When handler, appContext or webView is null, or there is no top activity, showInMsg is
        // skipped and the view stays detached. The result of showInMsg is ignored.
        if (inMsgWebView.appContext != null
                && inMsgWebView.handler != null
                && inMsgWebView.webView != null){
            Activity activityContext = MtaActivityLifeCycle.getCurrentTopActivity();
            if (activityContext != null) {
                inMsgWebView.activity = activityContext;
                inMsgWebView.showInMsg();
            } else {
                InMsgLogger.error(TAG, "initViewContainer error: invalid activityContext");
            }
        }
        // 加载页面
        inMsgWebView.loadInMsgUrl();
    }
}
