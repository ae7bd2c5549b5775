/*
 * Turns the user's answer to an SSL-error tip into action: cancel rejects the error through the
 * captured handler and closes the dialog, while confirm proceeds and reloads the captured URL.
 */
package brasaria.android.pay.gw;

import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import brasaria.android.view.Brasaria_Tip;

// Handles the user's choice when the web view reports an SSL error.
class Brasaria_GW_ShowDialog$2$1 implements Brasaria_Tip.OnTipClickListener {
    final /* synthetic */ Brasaria_GW_ShowDialog$2 this$1;
    private final /* synthetic */ SslErrorHandler val$handler;
    private final /* synthetic */ WebView val$view;
    private final /* synthetic */ String val$sslUrl;

    Brasaria_GW_ShowDialog$2$1(Brasaria_GW_ShowDialog$2 this$1, SslErrorHandler val$handler, WebView val$view, String val$sslUrl) {
        this.this$1 = this$1;
        this.val$handler = val$handler;
        this.val$view = val$view;
        this.val$sslUrl = val$sslUrl;
    }

    @Override
    public void onClickCancel() {
        // Cancelling first stops the pending load, then the dialog reached through the enclosing
        // listener is closed.
        val$handler.cancel();
        Brasaria_GW_ShowDialog$2.access$0(this.this$1).closeDialog();
    }

    @Override
    public void onClickConfirm() {
        // Proceeding accepts this certificate error, after which the same web view loads the
        // captured URL again.
        val$handler.proceed();
        val$view.loadUrl(val$sslUrl);
        Brasaria_GW_ShowDialog.access$3(Brasaria_GW_ShowDialog$2.access$0(this.this$1), true);
    }
}
