/*
 * Parses one element entry from JSON: its eleId, activity and actionType, plus a nested atyAttr
 * pair. Anything it cannot read keeps its default value.
 */
package com.tencent.android.tpush.inapp.bean;

import org.json.JSONObject;

public final class ElementInfo {
    public String eleId = "";
    public String activity = "";
    public int actionType;
    private AtyAttr atyAttr = new AtyAttr();

    public ElementInfo(JSONObject elementInfoJson) {
        if (elementInfoJson != null) {
            try {
                eleId = elementInfoJson.optString("eleId");
                activity = elementInfoJson.optString("activity");
                actionType = elementInfoJson.optInt("actionType");
                // getJSONObject throws when "atyAttr" is absent. The empty catch then keeps eleId,
                // activity and actionType, which are already read, and leaves both atyAttr values
                // at 0. In the same way, a missing "pf" keeps ifValue but leaves pfValue at 0.
                JSONObject atyAttrJson = elementInfoJson.getJSONObject("atyAttr");
                if (atyAttrJson != null) {
                    atyAttr.ifValue = atyAttrJson.optInt("if");
                    atyAttr.pfValue = atyAttrJson.getInt("pf");
                }
            } catch (Throwable t) {
            }
        }
    }

    static final class AtyAttr {
        int ifValue;
        int pfValue;

        AtyAttr() {
        }
    }
}
