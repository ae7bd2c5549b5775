/*
 * Single entry point for page script in the in-app message web view. It takes a JSON command
 * string, calls the InMsgManager handler named by "nativeMethod" and returns that handler's string
 * result to the script.
 */
package com.tencent.android.tpush.inapp.bridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.android.tpush.inapp.InMsgManager;
import com.tencent.android.tpush.inapp.log.InMsgLogger;

import org.json.JSONObject;

public final class JsBridge {

    /**
     * Input such as {"nativeMethod":"getdevices","params":{...}} goes to InMsgManager.getDevices
     * with the params object, and a missing "params" key is passed on as null. Names match
     * case-sensitively, so "actionClick" falls to the default branch. Empty input, unknown names
     * and parse errors all return an empty string.
     */
    @JavascriptInterface
    public static String onJSCall(String jsCallParam) {
        InMsgLogger.debug("JSBridge", "onJSCall cmd: " + jsCallParam);
        if (TextUtils.isEmpty(jsCallParam)) {
            return "";
        }
        try {
            JSONObject inputJson = new JSONObject(jsCallParam);
            String methodName = inputJson.optString("nativeMethod");
            JSONObject paramsJson = inputJson.optJSONObject("params");
            String nativeResult;
            switch (methodName) {
                case "onH5Load":
                    nativeResult = InMsgManager.onH5Load(paramsJson);
                    break;
                case "getdevices":
                    nativeResult = InMsgManager.getDevices(paramsJson);
                    break;
                case "actionclick": 
                    nativeResult = InMsgManager.actionClick(paramsJson);
                    break;
                case "loadInmsgData":
                    nativeResult = InMsgManager.loadInMsgData(paramsJson);
                    break;
                default:
                    InMsgLogger.error("JSBridge", "onJSCall unrecognized cmd: " + methodName);
                    nativeResult = "";
                    break;
            }
            return nativeResult;
        } catch (Throwable e) {
            InMsgLogger.error("JSBridge", "onJSCall cmd parse error: " + e.toString());
        }
        return "";
    }
}
