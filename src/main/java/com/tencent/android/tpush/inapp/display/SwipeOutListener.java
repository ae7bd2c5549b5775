/*
 * Lets the user dismiss an in-app message web view by swiping. It records where a touch starts and
 * compares that with where it ends. For each enabled direction whose distance passes its
 * threshold, it tells the web view to dismiss with a direction code. All directions are off until
 * setSwipeDirections enables them. It never consumes events, so taps and scrolls still reach the
 * view.
 */
package com.tencent.android.tpush.inapp.display;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.android.tpush.inapp.log.InMsgLogger;
import com.tencent.android.tpush.inapp.webview.InMsgWebView;
import com.tencent.android.tpush.inappmessage.SizeUtil;

/**
 * 应用内消息轻滑消失
 */
public final class SwipeOutListener implements View.OnTouchListener {

    private float downX;
    private float downY;

    /**
     * Distances come from SizeUtil.dp20 and SizeUtil.dp50 and are compared with raw touch
     * coordinates. Left and right moves are measured against horizontalThreshold, and up and down
     * moves against verticalThreshold.
     */
    public int horizontalThreshold;
    public int verticalThreshold;

    private boolean canSwipeLeft;
    private boolean canSwipeUp;
    private boolean canSwipeRight;
    private boolean canSwipeDown;

    private InMsgWebView webView;

    public SwipeOutListener(InMsgWebView webView) {
        this.webView = webView;
        horizontalThreshold = SizeUtil.dp20;
        verticalThreshold = SizeUtil.dp50;
    }

    public final void setSwipeDirections(boolean left, boolean up, boolean right, boolean down) {
        canSwipeLeft = left;
        canSwipeUp = up;
        canSwipeRight = right;
        canSwipeDown = down;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (webView == null) {
            return false;
        }
        // ACTION_MOVE and other actions are ignored and only the start and end points count, so a
        // finger that goes out and comes back is no swipe.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                InMsgLogger.info("InMsgSwipeOutListener", "onTouchEvent: " + event.getAction() + ", x: " + downX + ", y: " + downY);
                break;
            }
            case MotionEvent.ACTION_UP: {
                float upX = event.getX();
                float upY = event.getY();
                InMsgLogger.info("InMsgSwipeOutListener", "onTouchEvent: " + event.getAction() + ", x: " + upX + ", y: " + upY);
                // Left, right and up are each tested separately. A diagonal that is 2 ×
                // horizontalThreshold left and 2 × verticalThreshold up calls swipeOutDismiss
                // twice, with codes 1 and 2, when both directions are enabled.
                if ((downY - upY > verticalThreshold) || (downX - upX > horizontalThreshold) || (upX - downX > horizontalThreshold)) {
                    if (downX - upX > horizontalThreshold) {
                        InMsgLogger.info("InMsgSwipeOutListener", "finger move left ");
                        if (canSwipeLeft) {
                            // dismissStatus is set to 2 before each dismissal call. The direction
                            // codes are 1 for left, 2 for up, 3 for right and 4 for down.
                            webView.dismissStatus = 2;
                            webView.swipeOutDismiss(1);
                        }
                    }
                    if (upX - downX > horizontalThreshold) {
                        InMsgLogger.info("InMsgSwipeOutListener", "finger move right ");
                        if (canSwipeRight) {
                            webView.dismissStatus = 2;
                            webView.swipeOutDismiss(3);
                        }
                    }
                    if (downY - upY > verticalThreshold) {
                        InMsgLogger.info("InMsgSwipeOutListener", "finger move up ");
                        if (canSwipeUp) {
                            webView.dismissStatus = 2;
                            webView.swipeOutDismiss(2);
                        }
                    }
                } else {
                    // Down is only checked when no left, right or up move passed its threshold. A
                    // downward swipe that also drifts sideways past horizontalThreshold is
                    // therefore handled as left or right instead.
                    if (upY - downY > verticalThreshold) {
                        InMsgLogger.info("InMsgSwipeOutListener", "finger move down ");
                        if (webView != null && canSwipeDown) {
                            webView.dismissStatus = 2;
                            webView.swipeOutDismiss(4);
                        }
                    } else {
                        InMsgLogger.info("InMsgSwipeOutListener", "finger click");
                    }
                }
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the web view still receives it.
        return false;
    }
}
