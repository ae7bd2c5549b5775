/*
 * Task that, when run, marks the cached message with the given msgId as clicked, through the
 * MessageManager singleton.
 */
package com.tencent.android.tpush.inapp.helper;

import android.content.Context;

import com.tencent.android.tpush.message.MessageManager;
import com.tencent.tpns.baseapi.base.util.TTask;

public final class ClickTask extends TTask {
    final Context context;
    final long msgId;

    public ClickTask(Context context, long msgId) {
        this.context = context;
        this.msgId = msgId;
    }

    @Override
    public final void TRun() {
        MessageManager.getInstance().updateCachedMsgIntentToClick(context, msgId);
    }
}
