/*
 * Reveals a prepared and attached in-app message. It records the show in the database, recomputes
 * the WebView size using heightZoom, repositions it, and picks the entry animation and the allowed
 * swipe directions. It then starts the auto-dismiss timer, stores the show time, reports the
 * exposure and broadcasts a show feedback. It relies on fields that showInMsg sets (rootLayout,
 * displaySize, positionRatio, positionType, templateType), so showInMsg must have succeeded first.
 * Every early return leaves rootLayout invisible with no auto-dismiss scheduled.
 */
package com.tencent.android.tpush.inapp.webview;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.tencent.android.tpush.common.BroadcastAgent;
import com.tencent.android.tpush.inapp.bean.InMsgBean;
import com.tencent.android.tpush.inapp.helper.InMsgHelper;
import com.tencent.android.tpush.inapp.display.SwipeOutListener;
import com.tencent.android.tpush.inapp.log.InMsgLogger;
import com.tencent.android.tpush.inapp.report.InMsgReporter;
import com.tencent.android.tpush.service.util.SharePrefsUtil;
import com.tencent.tpns.baseapi.base.util.TTask;

public final class ShowInMsgTask extends TTask {
    private static final String TAG = "InMsgWebView";

    final InMsgWebView inMsgWebView;
    /**
     * Height-to-width ratio to apply. A value of zero or less falls back to content.heightRatio.
     */
    final double heightZoom;

    public ShowInMsgTask(InMsgWebView inMsgWebView, double heightZoom) {
        this.inMsgWebView = inMsgWebView;
        this.heightZoom = heightZoom;
    }

    @Override
    public final void TRun() {
        if (inMsgWebView.rootLayout == null || inMsgWebView.webView == null || inMsgWebView.msgData == null) {
            return;
        }
        // showStatus becomes 2 before any later check, so it stays 2 even when a later step
        // returns early.
        inMsgWebView.showStatus = 2;

        // A failed database update stops the show here.
        if (!InMsgHelper.updateInMsgDbToShow(inMsgWebView.appContext, inMsgWebView.msgData.msg)) {
            return;
        }
        // 启用全局阻断
        if (inMsgWebView.msgData.content.touchBlock > 0) {
            // Replaces the pass-through listener set in showInMsg with one that consumes every
            // touch reaching the full-screen rootLayout, so the activity underneath receives none.
            inMsgWebView.rootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        // 更改height
        LinearLayout.LayoutParams webviewParams = (LinearLayout.LayoutParams)inMsgWebView.webView.getLayoutParams();
        double widthRatio = inMsgWebView.msgData.content.widthRatio;
        int displayShortSize = Math.min(inMsgWebView.displaySize.x, inMsgWebView.displaySize.y);
        if (widthRatio > 0 && widthRatio <= 1.0) {
            webviewParams.width = (int) (displayShortSize * widthRatio);
        } else {
            InMsgLogger.info(TAG, "invalid inMsg width: " + widthRatio);
            return;
        }
        // For example, a width of 864 with heightZoom 0.5 gives a height of 432. When both ratios
        // are non-positive, the else branch at the end returns without showing.
        double reportHeightRatio = heightZoom;
        if (reportHeightRatio <= 0) {
            reportHeightRatio = inMsgWebView.msgData.content.heightRatio;
        }
        if (reportHeightRatio > 0) {
            InMsgLogger.info(TAG, "showVisible heightZoom: " + reportHeightRatio + ", resize webView");
            webviewParams.height = (int) (webviewParams.width * reportHeightRatio);

            // height出界的处理
            int displayY = inMsgWebView.displaySize.y - InMsgWebView.paddingTop - InMsgWebView.paddingBottom;
            if (webviewParams.height > displayY) {
                double heightSubTimes = displayY * 1.0 / webviewParams.height;
                webviewParams.height = displayY;
                webviewParams.width = (int) (webviewParams.width * heightSubTimes);
            }

            InMsgLogger.info(TAG, "showVisible width: " + webviewParams.width + ", height: " + webviewParams.height);
            inMsgWebView.webView.setLayoutParams(webviewParams);

            // 更改offsetY
            double offsetY = inMsgWebView.displaySize.y - InMsgWebView.paddingTop - InMsgWebView.paddingBottom - webviewParams.height;
            offsetY = offsetY * inMsgWebView.positionRatio + InMsgWebView.paddingTop;
            InMsgLogger.info(TAG, "showVisible offsetY: " + offsetY);
            inMsgWebView.webView.setY((float) offsetY);

            // 读取动画配置
            inMsgWebView.animationType = 0;
            double duration = 0.5;
            if (inMsgWebView.msgData.dispCtrl != null) {
                if (inMsgWebView.msgData.dispCtrl.showDuration > 0) {
                    duration = inMsgWebView.msgData.dispCtrl.showDuration;
                }
                inMsgWebView.animationType = inMsgWebView.msgData.dispCtrl.animationType;
            }

            // 获取自定义监听
            SwipeOutListener swipeOutListener = new SwipeOutListener(inMsgWebView);
            // A swipe must travel a quarter of the width horizontally or half the height
            // vertically; 864x432 gives 216 for both. A zero threshold keeps the listener's own
            // value.
            int horizontalThreshold = webviewParams.width / 4;
            int verticalThreshold = webviewParams.height / 2;
            if (horizontalThreshold > 0) {
                swipeOutListener.horizontalThreshold = horizontalThreshold;
            }
            if (verticalThreshold > 0) {
                swipeOutListener.verticalThreshold = verticalThreshold;
            }
            InMsgLogger.info(TAG, "templateType: " + inMsgWebView.templateType + ", animationType: " + inMsgWebView.animationType);

            TranslateAnimation translateAnimation;
            // For template 1, animationType 1 enters from one parent height above, 2 from one
            // parent height below, 3 from one own width to the left, and 4 from one own width to
            // the right. Other templates support only 1 and 2. Every other value only fades in.
            if (inMsgWebView.templateType == 1) {
                switch (inMsgWebView.animationType) {
                    case 1:
                        translateAnimation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0);
                        break;
                    case 2:
                        translateAnimation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0);
                        break;
                    case 3:
                        translateAnimation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
                        break;
                    case 4:
                        translateAnimation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
                        break;
                    default:
                        translateAnimation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
                        break;
                }
            } else {
                switch (inMsgWebView.animationType) {
                    case 1:
                        translateAnimation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0);
                        break;
                    case 2:
                        translateAnimation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0);
                        break;
                    default:
                        translateAnimation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
                        break;
                }
            }

            // For template 1, upper (type 0) and lower (type 1) placements each enable three of
            // the four directions, and a centred placement disables swiping. For other templates,
            // animationType 1 or 2 enables a single direction, and any other value enables none.
            if (inMsgWebView.templateType == 1) {
                switch (inMsgWebView.positionType) {
                    case 0:
                        swipeOutListener.setSwipeDirections(true, true, true, false);
                        break;
                    case 1:
                        swipeOutListener.setSwipeDirections(true, false, true, true);
                        break;
                    default:
                        swipeOutListener.setSwipeDirections(false, false, false, false);
                        break;
                }
            } else {
                switch (inMsgWebView.animationType) {
                    case 1:
                        swipeOutListener.setSwipeDirections(false, true, false, false);
                        break;
                    case 2:
                        swipeOutListener.setSwipeDirections(false, false, false, true);
                        break;
                    default:
                        swipeOutListener.setSwipeDirections(false, false, false, false);
                        break;
                }
            }
            inMsgWebView.webView.setOnTouchListener(swipeOutListener);

            // 入场动画
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            AnimationSet translateSet2 = new AnimationSet(false);
            translateSet2.addAnimation(translateAnimation);
            translateSet2.addAnimation(alphaAnimation);
            translateSet2.setDuration(Double.valueOf((duration * 1000)).longValue());

            // 显示
            inMsgWebView.rootLayout.setVisibility(View.VISIBLE);
            inMsgWebView.rootLayout.startAnimation(translateSet2);

            // 开始自动消失任务
            try {
                // With no dispCtrl or no handler, no auto-dismiss is scheduled, and the message
                // stays until it is clicked or swiped.
                if (inMsgWebView.msgData != null
                        && inMsgWebView.msgData.dispCtrl != null
                        && inMsgWebView.handler != null) {
                    int autoDismissSeconds = inMsgWebView.msgData.dispCtrl.autoDismissSeconds;
                    // Zero or a negative value means 5 seconds. The multiplication is done in int,
                    // so 8 seconds gives a delay of 8000 ms.
                    if (autoDismissSeconds <= 0) {
                        autoDismissSeconds = 5;
                    }
                    if (inMsgWebView.dismissTask == null) {
                        inMsgWebView.dismissTask = inMsgWebView.new AutoDismissTask();
                    }
                    inMsgWebView.handler.postDelayed(inMsgWebView.dismissTask, autoDismissSeconds * 1000);
                }
            } catch (Throwable throwable) {}

            // 保存展示时间
            SharePrefsUtil.setLong(inMsgWebView.appContext, "com.tencent.android.tpush.inMsg.lastShowTime", System.currentTimeMillis());
            // 上报曝光
            InMsgReporter.reportShow(inMsgWebView.appContext, inMsgWebView.msgData.msg);
            // 发送展示反馈广播
            Context context = inMsgWebView.appContext;
            InMsgBean msgData = inMsgWebView.msgData;
            try {
                // The feedback intent carries feedback type 10 and notificationActionType -1. A
                // failure to build or send it is only logged.
                Intent intent = InMsgHelper.buildFeedbackIntent(msgData);
                intent.setAction("com.tencent.android.xg.vip.action.FEEDBACK");
                intent.putExtra("TPUSH.FEEDBACK", 10);
                intent.putExtra("notificationActionType", -1);
                BroadcastAgent.sendBroadcast(context, intent);
            } catch (Throwable throwable) {
                InMsgLogger.error("InMsgHelper", "sendFeedbackShowedBroadcast error: " + throwable.toString());
            }
        } else {
            // Reached when both heightZoom and content.heightRatio are non-positive; the message
            // is left invisible.
            InMsgLogger.info(TAG, "showVisible invalid height: " + reportHeightRatio);
        }
    }
}
