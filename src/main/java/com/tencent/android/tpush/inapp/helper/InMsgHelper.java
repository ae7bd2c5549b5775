/*
 * Static helpers shared by the in-app message flow. They build and broadcast feedback intents for
 * a message, encode the app icon as Base64, record the shown and cancelled states and read the
 * night-mode setting. The two state updates are posted to InMsgManager's handler instead of
 * running on the caller's thread. They therefore take effect later and are skipped entirely when
 * that handler is null.
 */
package com.tencent.android.tpush.inapp.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;

import com.tencent.android.tpush.common.BroadcastAgent;
import com.tencent.android.tpush.encrypt.Rijndael;
import com.tencent.android.tpush.inapp.InMsgManager;
import com.tencent.android.tpush.inapp.bean.InMsgBean;
import com.tencent.android.tpush.inapp.log.InMsgLogger;
import com.tencent.android.tpush.message.MessageManager;
import com.tencent.android.tpush.message.PushMessageManager;
import com.tencent.tpns.baseapi.base.util.TTask;

import java.io.ByteArrayOutputStream;

/**
 * 应用内消息帮助类
 */
public final class InMsgHelper {

    /**
     * 通知反馈广播
     */
    private static final String NOTIFICATION_FEEDBACK_ACTION = "com.tencent.android.xg.vip.action.FEEDBACK";

    /**
     * 通知反馈消息类型
     */
    private static final int FEEDBACK_NOTIFICATION = 11;

    /**
     * Copies the message's identifiers and encrypts title, content and custom content with
     * Rijndael before adding them. inMsgBean.extras must be non-null, or reading its fields
     * throws.
     */
    public static Intent buildIntent(InMsgBean inMsgBean) {
        Intent intent = new Intent();
        PushMessageManager pushMessage = inMsgBean.pushMessage;
        intent.putExtra("msgId", pushMessage.getMsgId());
        intent.putExtra("type", pushMessage.getType());
        intent.putExtra("PUSH.CHANNEL", pushMessage.pushChannel);
        intent.putExtra("templateId", pushMessage.getTemplateId());
        intent.putExtra("traceId", pushMessage.getTraceId());
        intent.putExtra("title", Rijndael.encrypt(inMsgBean.extras.title));
        intent.putExtra("content", Rijndael.encrypt(inMsgBean.extras.content));
        intent.putExtra("custom_content", Rijndael.encrypt(inMsgBean.extras.customContent));
        return intent;
    }

    /**
     * An icon resource id of 0 means the app has none and gives an empty string, as do an
     * undecodable bitmap and any error. PNG is lossless, so the quality value 100 is ignored.
     * Base64.DEFAULT inserts line breaks into long output.
     */
    public static String getAppIconBase64(Context context) {
        try {
            int icon = context.getApplicationInfo().icon;
            if (icon > 0) {
                Bitmap appIconBitmap = BitmapFactory.decodeResource(context.getResources(), icon);
                if (appIconBitmap != null) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    appIconBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] bytes = byteArrayOutputStream.toByteArray();
                    return Base64.encodeToString(bytes, Base64.DEFAULT);
                } else {
                    InMsgLogger.error("InMsgHelper", "decodeResources icon bitmap null");
                }
            }
            return "";
        } catch (Throwable t) {
            InMsgLogger.error("InMsgHelper", "getApplicationIconBase64 error: " + t.toString());
        }
        return "";
    }

    /**
     * The broadcast carries the feedback action, feedback type 11, the action type and activity
     * name, and an "action" extra of 2 for a click or 0 otherwise. Failures, including those
     * thrown by buildIntent, are logged and swallowed.
     */
    public static void sendFeedbackBroadcast(Context context, int actionType, String activity, boolean click, InMsgBean inMsgBean) {
        try {
            Intent intent = buildIntent(inMsgBean);
            intent.setAction(NOTIFICATION_FEEDBACK_ACTION);
            intent.putExtra("TPUSH.FEEDBACK", FEEDBACK_NOTIFICATION);
            intent.putExtra("notificationActionType", actionType);
            intent.putExtra("activity", activity);
            intent.putExtra("action", click ? 2 : 0);
            BroadcastAgent.sendBroadcast(context, intent);
        } catch (Throwable t) {
            InMsgLogger.error("InMsgHelper", "sendFeedbackClickedBroadcast error: " + t.toString());
        }
    }


    /**
     * Returns at once. The cancel update runs later on InMsgManager's handler, and nothing happens
     * if that handler is null.
     */
    public static void updateInMsgDbToCancel(final Context context, final long msgId) {
        try {
            Handler inMsgHandler = InMsgManager.getInMsgHandler();
            if (inMsgHandler != null) {
                inMsgHandler.post(new TTask() {
                    @Override
                    public final void TRun() {
                        MessageManager.getInstance().updateCachedMsgIntentToCancel(context, msgId);
                    }
                });
            }
        } catch (Throwable t) {
            InMsgLogger.error("InMsgHelper", "updateInMsgDBToCancel error: " + t.toString());
        }
    }

    public static boolean updateInMsgDbToShow(final Context context, PushMessageManager messageManager) {
        try {
            final long msgId = messageManager.getMsgId();
            long accessId = messageManager.getAccessId();
            InMsgLogger.debug("inMsg-stat", "update msgId list " + msgId);
            if (!MessageManager.setNotifiedMsgIds(context, accessId, "@" + msgId + context.getPackageName() + "@",
                    MessageManager.getNotifiedMsgIds(context, accessId))) {
                return false;
            }
            final long showMsgId = messageManager.getMsgId();
            Handler inMsgHandler = InMsgManager.getInMsgHandler();
            if (inMsgHandler != null) {
                inMsgHandler.post(new TTask() {
                    @Override
                    public final void TRun() {
                        InMsgLogger.debug("InMsgHelper", "updateInMsgDBReadyToShow: " + showMsgId);
                        MessageManager.getInstance().updateCachedMsgIntentToShowed(context, showMsgId);
                    }
                });
            }
        } catch (Throwable t) {
            InMsgLogger.error("InMsgHelper", "updateMessageManagerInMsgPrepareToShow error: " + t.toString());
        }
        return true;
    }

    /**
     * 判断应用是否处于深色模式
     *
     * @param context 上下文
     * @return 当前是否为深色模式
     */
    public static int isDarkMode(Context context) {
        // Returns 1 only for UI_MODE_NIGHT_YES. A null context, a night mode of "no" or undefined,
        // or any error all give 0, so the result is an int flag rather than a boolean.
        if (context == null) {
            return 0;
        }
        try {
            // Masking uiMode keeps only the night-mode bits and drops the UI mode type bits.
            int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (currentNightMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    return 0;
                case Configuration.UI_MODE_NIGHT_YES:
                    return 1;
                default:
                    return 0;
            }
        } catch (Throwable t) {
        }
        return 0;
    }
}
