/*
 * Callback interface reporting a dismissal with an integer dismissType code.
 */
package com.tencent.android.tpush.inapp.display;

public interface DismissCallback {
    void onDismiss(int dismissType);
}
