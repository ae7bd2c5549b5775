/*
 * Turns a push message's inMsg JSON string into display content, display control, a list of
 * element entries and extras. Parsing happens once, in the constructor, and callers then read the
 * public fields directly. Every field stays null when the message is null or its inMsg is empty.
 */
package com.tencent.android.tpush.inapp.bean;

import android.text.TextUtils;

import com.tencent.android.tpush.inapp.log.InMsgLogger;
import com.tencent.android.tpush.message.PushMessageManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InMsgBean {
    public PushMessageManager pushMessage;
    public DispCtrl dispCtrl;
    public Extras extras;
    public DispContent dispContent;
    public ArrayList<ElementInfo> eleIds;

    public InMsgBean(PushMessageManager message) {
        if (message != null && !TextUtils.isEmpty(message.getInMsg())) {
            this.pushMessage = message;
            parseInMsg(this.pushMessage.getInMsg());
        }
    }

    /**
     * Fields are filled in order. If anything throws, such as malformed JSON or an eleIds item
     * that is not an object, the error is logged. Fields filled before the error keep their
     * values, and that field and all later ones stay null.
     */
    private void parseInMsg(String inMsg) {
        try {
            JSONObject inMsgJObj = new JSONObject(inMsg);
            JSONObject dispContentJson = inMsgJObj.optJSONObject("dispContent");
            this.dispContent = new DispContent(dispContentJson);
            JSONObject dispCtrlJson = inMsgJObj.optJSONObject("dispCtrl");
            this.dispCtrl = new DispCtrl(dispCtrlJson);
            JSONArray eleArr = inMsgJObj.optJSONArray("eleIds");
            // The list is created even when "eleIds" is absent, so a parse that gets this far
            // leaves an empty list rather than null.
            this.eleIds = new ArrayList<>();
            if (eleArr != null) {
                for (int i = 0; i < eleArr.length(); i++) {
                    JSONObject eleIdJson = eleArr.getJSONObject(i);
                    ElementInfo elementInfo = new ElementInfo(eleIdJson);
                    this.eleIds.add(elementInfo);
                }
            }
            JSONObject exObject = inMsgJObj.optJSONObject("extras");
            this.extras = new Extras(exObject);
        } catch (Throwable e) {
            InMsgLogger.info("InMsgBean", "inMsg parse error: " + e.toString());
        }
    }
}
