/*
 * Holds the state of one in-app message shown in a WebView laid over the current activity,
 * together with the steps that build it, place it, animate it out and tear it down. LoadRunnable
 * creates webView, sets activity, fills clickActions and calls showInMsg, which adds an invisible
 * rootLayout to the activity's decor view and sizes and positions the WebView inside it.
 * ShowInMsgTask then reveals it and schedules AutoDismissTask on handler. Clicks, swipes and the
 * timeout all end in swipeOutDismiss, which plays an exit animation, removes the views once the
 * animation time has passed and posts destroyWebView on handler. showStatus, dismissStatus,
 * rootLayout, container and handler are shared by these steps and are changed or nulled as the
 * message closes, and a null handler turns dismiss and destroyWebView into no-ops.
 */
package com.tencent.android.tpush.inapp.webview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.android.tpush.common.AppInfos;
import com.tencent.android.tpush.inapp.InMsgManager;
import com.tencent.android.tpush.inapp.bean.ElementInfo;
import com.tencent.android.tpush.inapp.bean.InMsgBean;
import com.tencent.android.tpush.inapp.helper.ClickTask;
import com.tencent.android.tpush.inapp.helper.InMsgHelper;
import com.tencent.android.tpush.inapp.display.DismissCallback;
import com.tencent.android.tpush.inapp.log.InMsgLogger;
import com.tencent.android.tpush.inapp.report.InMsgReporter;
import com.tencent.android.tpush.inappmessage.SizeUtil;
import com.tencent.android.tpush.stat.lifecycle.MtaActivityLifeCycle;
import com.tencent.tpns.baseapi.base.logger.TBaseLogger;
import com.tencent.tpns.baseapi.base.util.TTask;

import java.util.HashMap;

import org.json.JSONObject;

public final class InMsgWebView {
    private static final String TAG = "InMsgWebView";

    /**
     * Default insets in pixels. They are static, so every instance shares them. showInMsg
     * overwrites them with the measured status bar height and bottom obstruction only when those
     * are positive, so a value measured for one message stays in place for later messages.
     */
    static int paddingTop = 40;
    static int paddingBottom = 20;
    /**
     * Created by LoadRunnable and destroyed and nulled by destroyWebView. swipeOutDismiss checks
     * whether it is non-null to decide if teardown is still needed.
     */
    WebView webView;
    /**
     * Full-screen vertical LinearLayout that is added to the activity's decor view and holds
     * webView. Visibility, entry and exit animations and touch blocking act on this layout rather
     * than on the WebView.
     */
    LinearLayout rootLayout;
    /**
     * Created lazily by ShowInMsgTask and reused. It is posted on handler for the auto-dismiss
     * timeout and reposted on rootLayout 200 ms after a click, so it is removed before each repost
     * to keep a single pending run.
     */
    AutoDismissTask dismissTask;
    Activity activity;
    /**
     * Decor view width and height in pixels, measured in showInMsg. ShowInMsgTask reads it to
     * resize the WebView, so showInMsg must have succeeded first.
     */
    Point displaySize;
    /**
     * Copied from the message content and required to be positive. A value of 1 makes the entry
     * animation, swipe directions and auto-dismiss direction follow positionType; any other value
     * makes them follow animationType.
     */
    int templateType;
    /**
     * Vertical placement clamped to 0..1. At 0 the WebView top sits at paddingTop, and at 1 the
     * WebView bottom sits just above paddingBottom.
     */
    double positionRatio;
    /**
     * 0 for a ratio below 0.5 (upper), 1 for a ratio above 0.5 (lower), 2 for exactly 0.5
     * (centred).
     */
    int positionType = 0;
    /**
     * Set from dispCtrl by ShowInMsgTask. It stays 0 when dispCtrl is absent.
     */
    int animationType;
    private ViewGroup container;

    /**
     * ShowInMsgTask sets 2. swipeOutDismiss sets 3 before starting the exit animation and returns
     * early on any later call while the value is 3.
     */
    public volatile int showStatus = 0; // 0:未显示; 2:visible; 3:清理资源中
    /**
     * The click callback sets 1 before rescheduling dismissTask. When swipeOutDismiss sees 2, it
     * reports a close.
     */
    public volatile int dismissStatus = 0; // 0:未操作; 1:自动消失中; 2:手动消失中

    public Handler handler;

    private boolean attached;
    public Context appContext;
    public InMsgBean msgData;
    /**
     * Maps an element id to the callback run for that element. A later element with the same id
     * replaces the callback of an earlier one.
     */
    public HashMap<String, DismissCallback> clickActions;

    public InMsgWebView(Context appContext, InMsgBean msgData) {
        // Only the application context is kept. Starting activities and attaching views go through
        // the separate activity field.
        this.appContext = appContext.getApplicationContext();
        this.msgData = msgData;
    }

    /**
     * Builds one DismissCallback per element with a non-empty eleId. Returns true once the element
     * list has been walked, even if nothing was added. Returns false when msgData or its elements
     * are null, or when an exception is thrown. The callbacks capture eleId, target and actionType
     * when built, but read activity, msgData and dismissTask only when they run, so activity must
     * be set before a click arrives.
     */
    final boolean setOnClickActions() {
        boolean addSuccess = false;
        try {
            if (msgData != null && msgData.elements != null) {
                // The map is kept across calls, so calling this again adds to or overwrites the
                // existing entries.
                if (clickActions == null) {
                    clickActions = new HashMap<>();
                }
                for (ElementInfo elementInfo : msgData.elements) {
                    final String eleId = elementInfo.eleId;
                    if (!TextUtils.isEmpty(eleId)) {
                        final String target = elementInfo.target;
                        final int actionType = elementInfo.actionType;
                        DismissCallback dismissCallback = new DismissCallback() {
                            @Override
                            public final void onDismiss(int dismissType) {
                                try {
                                    Intent intent = new Intent();
                                    // actionType 1 starts an activity class named by target inside
                                    // this app. 2 views target as a URI in a new task. 3 parses
                                    // target as an intent URI. 4 opens notification settings.
                                    // Other values are only logged.
                                    switch (actionType) {
                                        case 1:
                                            ComponentName componentName =
                                                    new ComponentName(appContext, target);
                                            intent.setPackage(appContext.getPackageName());
                                            intent.setComponent(componentName);
                                            activity.startActivity(intent);
                                            break;
                                        case 2:
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(target));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            activity.startActivity(intent);
                                            break;
                                        case 3:
                                            // The parsed intent is narrowed to a browsable VIEW
                                            // intent. Its explicit component and selector are
                                            // cleared and the four URI grant flags are removed, so
                                            // the target is chosen only from the URI data and the
                                            // remaining fields.
                                            intent = Intent.parseUri(target, Intent.URI_INTENT_SCHEME);
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                            intent.setComponent(null);
                                            intent.setSelector(null);
                                            intent.setFlags(intent.getFlags()
                                                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                                            activity.startActivity(intent);
                                            break;
                                        case 4:
                                            // First tries the per-app notification settings
                                            // screen, passing the package name and uid under the
                                            // platform extra names and also under app_package and
                                            // app_uid.
                                            Activity context = activity;
                                            try {
                                                Intent localIntent = new Intent();
                                                localIntent.setAction(
                                                        Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                                localIntent.putExtra(
                                                        Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                                                localIntent.putExtra("android.intent.extra.CHANNEL_ID",
                                                        context.getApplicationInfo().uid);
                                                localIntent.putExtra("app_package", context.getPackageName());
                                                localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
                                                context.startActivity(localIntent);
                                            } catch (Throwable throwable) {
                                                Intent localIntent = new Intent();
                                                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                                context.startActivity(localIntent);
                                            }
                                            break;
                                        default:
                                            InMsgLogger.info(TAG, "webView eleId " + eleId + " invalid clickActionType " + actionType);
                                            break;
                                    }
                                } catch (Throwable startActivity) {
                                    InMsgLogger.error(TAG, "webView eleId clicked startActivity error: " + startActivity.toString());
                                }
                                try {
                                    // Removing the task before posting it keeps a single pending
                                    // dismissTask, so a click while the timeout is still pending
                                    // does not run the dismiss twice.
                                    if (dismissType == 0
                                            && dismissTask != null) {
                                        dismissStatus = 1;
                                        rootLayout.removeCallbacks(dismissTask);
                                        rootLayout.postDelayed(dismissTask, 200);
                                    }
                                    // An element with id close is reported as a close, marked
                                    // cancelled in the database and broadcast with a true flag.
                                    // Every other id counts as a click. The click is recorded
                                    // through a ClickTask posted on the InMsgManager handler, and
                                    // only when that handler exists.
                                    if ("close".equals(eleId)) {
                                        InMsgReporter.reportClose(appContext, msgData.msg);
                                        InMsgHelper.updateInMsgDbToCancel(appContext,
                                                msgData.msg.getMsgId());
                                        InMsgHelper.sendFeedbackBroadcast(appContext, actionType,
                                                target, true, msgData);
                                    } else {
                                        InMsgReporter.reportClick(appContext, msgData.msg, eleId);
                                        Context clickContext = appContext;
                                        long msgId = msgData.msg.getMsgId();
                                        try {
                                            Handler inMsgHandler = InMsgManager.getInMsgHandler();
                                            if (inMsgHandler != null) {
                                                inMsgHandler.post(new ClickTask(clickContext, msgId));
                                            }
                                        } catch (Throwable updateClick) {
                                            InMsgLogger.error("InMsgHelper", "updateInMsgDBToClick error: " + updateClick.toString());
                                        }
                                        InMsgHelper.sendFeedbackBroadcast(appContext, actionType,
                                                target, false, msgData);
                                    }
                                } catch (Throwable reportClick) {
                                    InMsgLogger.error(TAG, "webView eleId clicked report error: " + reportClick.toString());
                                }
                            }
                        };
                        InMsgLogger.info(TAG, "webView add clickAction eleId: " + eleId + ", target: " + target + ", actionType: " + actionType);
                        clickActions.put(eleId, dismissCallback);
                    }
                }

                addSuccess = true;
            }
        } catch (Throwable throwable) {
            InMsgLogger.error(TAG, "webView setOnClickActions error: " + throwable.toString());
        }
        return addSuccess;
    }

    /**
     * Loads content.url into webView and returns true. Returns false when content is missing or
     * the url is empty. webView must already exist; if it does not, the resulting exception is
     * caught, logged, and false is returned.
     */
    final boolean loadInMsgUrl() {
        if (msgData != null && msgData.content != null) {
            try {
                String url = msgData.content.url;
                if (TextUtils.isEmpty(url)) {
                    InMsgLogger.error(TAG, "load InMsg error: empty InMsg content url");
                    return false;
                } else {
                    webView.loadUrl(url);
                    return true;
                }
            } catch (Throwable throwable) {
                InMsgLogger.error(TAG, "webView loadInMsgUrl error: " + throwable.toString());
            }
        }
        return false;
    }

    /**
     * Attaches rootLayout, still invisible, to the current activity's decor view and sizes and
     * places webView inside it. Returns true only when every check passes. It needs activity and
     * webView to be set and the decor view to be laid out. It returns false when msgData or
     * content is null, the view size is zero, widthRatio is outside (0, 1], heightRatio or
     * templateType is not positive, or any exception occurs.
     */
    final boolean showInMsg() {
        try {
            if (rootLayout == null) {
                rootLayout = new LinearLayout(appContext);
            }
            if (msgData != null && msgData.content != null) {
                View contentView = activity.getWindow().getDecorView();
                // The cast assumes the decor view is a FrameLayout. If it is not, the
                // ClassCastException is caught and false is returned.
                FrameLayout activityContentViewGroup = (FrameLayout) contentView;
                int statusBarHeight = SizeUtil.getStatusBarHeight(appContext);
                if (statusBarHeight > 0) {
                    paddingTop = statusBarHeight;
                }
                Rect removeRect = new Rect();
                activityContentViewGroup.getWindowVisibleDisplayFrame(removeRect);
                // The bottom obstruction is the part of the decor view below the visible display
                // frame. For example, a 2000 px tall view whose visible frame ends at 1850 gives
                // 150.
                int removeBottomHeight = activityContentViewGroup.getHeight() - removeRect.bottom;
                if (removeBottomHeight > 0) {
                    paddingBottom = removeBottomHeight;
                }

                InMsgLogger.info(TAG, "padding top: " + paddingTop + ", bottom: " + paddingBottom);

                container = activityContentViewGroup;

                // -1 is MATCH_PARENT in both dimensions, so rootLayout covers the whole decor
                // view.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                rootLayout.setLayoutParams(layoutParams);
                rootLayout.setGravity(Gravity.TOP);
                rootLayout.setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams webviewParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                webviewParams.gravity = Gravity.CENTER;

                if (container.getWidth() > 0 && container.getHeight() > 0) {
                    displaySize = new Point(container.getWidth(), container.getHeight());
                    InMsgLogger.info(TAG, "displaySize x: " + displaySize.x + ", y: " + displaySize.y);
                } else {
                    InMsgLogger.error(TAG, "activityContentViewGroup invalid getWidth or getHeight");
                    return false;
                }

                // Width is a fraction of the shorter side, so it is the same in portrait and
                // landscape. With 1080x2000 and widthRatio 0.8 the width is 864 px, and
                // heightRatio 1.5 then gives a height of 1296 px.
                int displayShortSize = Math.min(displaySize.x, displaySize.y);
                double widthRatio = msgData.content.widthRatio;
                if (widthRatio > 0 && widthRatio <= 1.0) {
                    webviewParams.width = (int) (displayShortSize * widthRatio);
                } else {
                    InMsgLogger.info(TAG, "invalid inMsg width: " + widthRatio);
                    return false;
                }
                double heightRatio = msgData.content.heightRatio;
                if (heightRatio > 0) {
                    webviewParams.height = (int) (webviewParams.width * heightRatio);
                } else {
                    InMsgLogger.info(TAG, "invalid inMsg height: " + heightRatio);
                    return false;
                }
                // height出界的处理
                int displayY = displaySize.y - paddingTop - paddingBottom;
                // Both sides shrink by the same factor, so the aspect ratio is kept. With a 2000
                // px view and paddings of 40 and 20 the limit is 1940, so a 1000x2400 request
                // becomes 808x1940.
                if (webviewParams.height > displayY) {
                    double heightSubTimes = displayY * 1.0 / webviewParams.height;
                    webviewParams.height = displayY;
                    webviewParams.width = (int) (webviewParams.width * heightSubTimes);
                }
                InMsgLogger.info(TAG, "inMsg width: " + webviewParams.width + ", height: " + webviewParams.height);
                webView.setLayoutParams(webviewParams);
                webView.setBackgroundColor(16777215);

                // A non-positive template type is rejected, which also means rootLayout is never
                // attached for this message.
                templateType = msgData.content.templateType;
                if (templateType <= 0) {
                    InMsgLogger.error(TAG, "invalid templateType: " + templateType);
                    return false;
                }

                positionRatio = msgData.content.positionRatio;
                // Ratios outside 0..1 are clamped before use. Only an exact 0.5 counts as centred.
                if (positionRatio < 0.5) {
                    if (positionRatio < 0) {
                        positionRatio = 0;
                    }
                    positionType = 0;
                } else if (positionRatio > 0.5) {
                    if (positionRatio > 1) {
                        positionRatio = 1;
                    }
                    positionType = 1;
                } else {
                    positionType = 2;
                }
                // offsetY spreads the free vertical space by positionRatio. With a 2000 px view,
                // paddings of 40 and 20 and a 1296 px WebView, the free space is 644, so ratio 0.5
                // puts the top at 362 and ratio 1 puts it at 684.
                double offsetY = displaySize.y - paddingTop - paddingBottom - webviewParams.height;
                offsetY = offsetY * positionRatio + paddingTop;
                InMsgLogger.info(TAG, "inMsg offsetY: " + offsetY);

                webView.setY((float) offsetY);

                // Both listeners return false, so touches pass through until ShowInMsgTask
                // installs the swipe listener and, when touchBlock is set, a listener that
                // consumes touches.
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public final boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                rootLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public final boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                // Stays invisible until ShowInMsgTask makes it visible and starts the entry
                // animation.
                rootLayout.setVisibility(View.INVISIBLE);
                activityContentViewGroup.addView(rootLayout);
                rootLayout.addView(webView);
                return true;
            }
        } catch (Throwable throwable) {
            TBaseLogger.e("InMsg-TPush - " + TAG, "inMsg show error: " + throwable.toString());
        }
        return false;
    }

    /**
     * Posts the teardown to handler and clears handler right away, so a second call does nothing
     * and later dismiss calls become no-ops. The posted task drops the layout references and
     * stops, clears and destroys webView. It reads msgData.msg for its log line, so msgData must
     * still be set when it runs.
     */
    private void destroyWebView() {
        if (handler != null) {
            handler.post(new TTask() {
                @Override
                public final void TRun() {
                    rootLayout = null;
                    container = null;
                    InMsgLogger.info(TAG,
                            "webView destroyed msgId: " + msgData.msg.getMsgId());
                    if (webView != null) {
                        webView.stopLoading();
                        webView.clearHistory();
                        webView.clearCache(true);
                        webView.loadUrl("about:blank");
                        webView.freeMemory();
                        webView.destroy();
                        webView = null;
                    }
                }
            });
            handler = null;
        }
    }

    /**
     * Runs a fade-only swipeOutDismiss on handler. Does nothing once handler is null.
     */
    public final void dismiss() {
        if (handler != null) {
            handler.post(new TTask() {
                @Override
                public final void TRun() {
                    swipeOutDismiss(0);
                }
            });
        }
    }

    /**
     * direction 1 and 3 slide the layout one parent width to the left and to the right, 2 and 4
     * slide it one parent height up and down, and any other value only fades. Without rootLayout,
     * container or handler, it only destroys webView if one exists. Otherwise it sets showStatus
     * to 3, cancels the pending dismissTask, animates rootLayout, and after the same duration
     * removes the views and destroys webView.
     */
    public final void swipeOutDismiss(int direction) {
        if (rootLayout == null || container == null || handler == null) {
            InMsgLogger.error(TAG, "swipeOutDismiss mContainer null or activityContentViewGroup null");
            // 销毁webView
            if (webView != null) {
                destroyWebView();
            }
            return;
        }

        // A dismissal already in progress makes repeated calls return here, so the close report
        // and the view removal happen once.
        if (showStatus == 3) {
            return;
        }

        InMsgLogger.info(TAG, "swipeOutDismiss dismissStatus = " + dismissStatus);
        if (dismissStatus == 2) {
            InMsgReporter.reportClose(appContext, msgData.msg);
        }

        try {
            if (dismissTask != null) {
                handler.removeCallbacks(dismissTask);
            }

            // dismissDuration is in seconds and is used only when positive; the default is 0.5 s.
            // For example, 1.2 gives 1200 ms for both the animation and the removal delay.
            double duration = 0.5;
            if (msgData.dispCtrl != null) {
                if (msgData.dispCtrl.dismissDuration > 0) {
                    duration = msgData.dispCtrl.dismissDuration;
                }
            }

            TranslateAnimation translateAnimation;
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            switch (direction) {
                case 1:
                    translateAnimation = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
                    break;
                case 2:
                    translateAnimation = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1f);
                    break;
                case 3:
                    translateAnimation = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
                    break;
                case 4:
                    translateAnimation = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1f);
                    break;
                default:
                    translateAnimation = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
                    break;
            }
            AnimationSet translateSet = new AnimationSet(false);
            translateSet.addAnimation(alphaAnimation);
            translateSet.addAnimation(translateAnimation);
            long delayMillis = Double.valueOf((duration * 1000)).longValue();
            translateSet.setDuration(delayMillis);
            showStatus = 3;
            rootLayout.startAnimation(translateSet);
            // The removal is posted on container with the animation duration as its delay, so the
            // views leave when the animation ends. The null checks cover a teardown that has
            // already run.
            container.postDelayed(new TTask() {
                @Override
                public final void TRun() {
                    if (container != null && rootLayout != null) {
                        InMsgLogger.info(TAG, "removeViews: " + msgData.msg.getMsgId());
                        try {
                            rootLayout.removeAllViews();
                            container.removeView(rootLayout);
                            attached = false;
                            destroyWebView();
                        } catch (Throwable throwable) {
                            InMsgLogger.error(TAG, "webView dismiss error: " + throwable.toString());
                        }
                    }
                }
            }, delayMillis);
        } catch (Throwable throwable) {
            InMsgLogger.error(TAG, "swipeOutDismiss error: " + throwable.toString());
        }
    }

    /**
     * Returns content.json with extra fields added: nightMode, the WebView width and height in dp,
     * and, when they are blank, the app name under name.text and the app icon as a PNG data URI
     * under smallIcon. Returns an empty string for null msgData or content. An empty json is
     * returned unchanged, and any parse or other failure also returns the original json, because
     * data is replaced only at the end.
     */
    public final String buildInMsgData() {
        if (msgData == null || msgData.content == null) {
            return "";
        }
        String data = msgData.content.json;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject dataJson = new JSONObject(data);
                int nightMode = 0;
                if (appContext != null) {
                    nightMode = InMsgHelper.isDarkMode(appContext);
                }
                dataJson.put("nightMode", nightMode);

                Point targetSize = new Point(0, 0);
                // The size repeats showInMsg's width and height calculation on the current top
                // activity, but without the shrink for overflowing height. With no activity, a
                // zero size or an invalid widthRatio, width and height stay 0.
                Activity activityContext = MtaActivityLifeCycle.getCurrentTopActivity();
                if (activityContext != null && appContext != null) {
                    View contentView = activityContext.getWindow().getDecorView();
                    FrameLayout activityContentViewGroup = (FrameLayout) contentView;
                    if (activityContentViewGroup.getWidth() > 0 && activityContentViewGroup.getHeight() > 0) {
                        Point displaySize = new Point(activityContentViewGroup.getWidth(), activityContentViewGroup.getHeight());

                        int displayShortSize = Math.min(displaySize.x, displaySize.y);
                        double widthRatio = msgData.content.widthRatio;
                        double heightRatio = msgData.content.heightRatio;
                        double heightPx = 0;
                        if (widthRatio > 0 && widthRatio <= 1.0) {
                            // The width is truncated to whole pixels before the height is derived
                            // from it. A non-positive heightRatio leaves the height at 0 while the
                            // width is still set.
                            double widthPx = (int) (displayShortSize * widthRatio);
                            if (heightRatio > 0) {
                                heightPx = widthPx * heightRatio;
                            }
                            targetSize = new Point(SizeUtil.pxToDp(appContext, (int) widthPx),
                                    SizeUtil.pxToDp(appContext, (int) heightPx));
                        } else {
                            InMsgLogger.info(TAG, "invalid inMsg width: " + widthRatio);
                        }
                    }
                }
                dataJson.put("width", targetSize.x);
                dataJson.put("height", targetSize.y);

                // The app name is filled in only when a name object exists and its text is empty;
                // a missing name object is left missing.
                JSONObject nameObj = dataJson.optJSONObject("name");
                if (nameObj != null) {
                    String nameText = nameObj.optString("text");
                    if (TextUtils.isEmpty(nameText)) {
                        String applicationName = AppInfos.getApplicationName(appContext);
                        if (!TextUtils.isEmpty(applicationName)) {
                            nameObj.put("text", applicationName);
                            dataJson.put("name", nameObj);
                        }
                    }
                }

                String smallIcon = dataJson.optString("smallIcon");
                if (TextUtils.isEmpty(smallIcon)) {
                    smallIcon = InMsgHelper.getAppIconBase64(appContext);
                    if (!TextUtils.isEmpty(smallIcon)) {
                        dataJson.put("smallIcon", "data:image/png;base64," + smallIcon);
                    }
                }

                data = dataJson.toString();
            } catch (Throwable throwable) {
                InMsgLogger.error(TAG, "loadInMsgData error: " + throwable.toString());
            }
        }
        return data;
    }

    /**
     * The report is dropped when the context or the message data is missing.
     */
    public final void reportAction(int action) {
        if (appContext != null && msgData != null) {
            InMsgReporter.reportAction(appContext, msgData.msg, action);
        }
    }

    /**
     * Picks an exit direction that matches where the message sits or how it came in. For template
     * 1, an upper placement (type 0) leaves upward (2), a lower placement (type 1) leaves downward
     * (4), and a centred one fades. For other templates, animationType 1 leaves upward, 2 leaves
     * downward, and any other value fades.
     */
    final class AutoDismissTask extends TTask {
        @Override
        public final void TRun() {
            if (templateType == 1) {
                switch (positionType) {
                    case 0:
                        swipeOutDismiss(2);
                        break;
                    case 1:
                        swipeOutDismiss(4);
                        break;
                    default:
                        swipeOutDismiss(0);
                        break;
                }
            } else {
                switch (animationType) {
                    case 1:
                        swipeOutDismiss(2);
                        break;
                    case 2:
                        swipeOutDismiss(4);
                        break;
                    default:
                        swipeOutDismiss(0);
                        break;
                }
            }
        }
    }
}
