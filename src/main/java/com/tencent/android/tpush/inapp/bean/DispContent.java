/*
 * Holds the display settings of an in-app message, read one key at a time from a JSON object. When
 * the object is null or a key is missing, strings stay empty and numbers stay zero.
 */
package com.tencent.android.tpush.inapp.bean;

import org.json.JSONObject;

public final class DispContent {
    public int templateType;
    public String h5Url = "";
    public int isMask;
    public String param = "";
    public double height;
    public double width;
    public double marginY;

    /**
     * optInt and optDouble fall back to 0 and optString falls back to an empty string, so a
     * partial object does not throw here.
     */
    public DispContent(JSONObject dispContentJson) {
        if (dispContentJson != null) {
            this.templateType = dispContentJson.optInt("templateType");
            this.h5Url = dispContentJson.optString("h5Url");
            this.isMask = dispContentJson.optInt("isMask");
            this.param = dispContentJson.optString("param");
            this.height = dispContentJson.optDouble("height", 0);
            this.width = dispContentJson.optDouble("width", 0);
            this.marginY = dispContentJson.optDouble("marginY", 0);
        }
    }
}
