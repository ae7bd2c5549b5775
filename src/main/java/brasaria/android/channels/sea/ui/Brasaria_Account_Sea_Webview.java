/*
 * Shows a URL in a JavaScript-enabled web view under a close button. Closing dismisses the dialog
 * and then calls the optional close callback.
 */
package brasaria.android.channels.sea.ui;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * A server page in a web view, with a close button.
 */
public class Brasaria_Account_Sea_Webview extends Brasaria_Account_Sea_BaseDialog
{
	public interface WebviewClose_callback
	{
		void close_callback();
	}

	private WebView mWebView;
	private WebviewClose_callback mCloseCallback;

	/**
	 * @param theme	a dialog theme, 0 for the default
	 */
	public Brasaria_Account_Sea_Webview(Activity act, int theme)
	{
		super(act, theme);
		// The close button is added before the web view, so it sits above the page.
		addButton(str("brasaria_sea_close"), new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (mCloseCallback != null)
					mCloseCallback.close_callback();
			}
		});
		mWebView = new WebView(act);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links open inside this view instead of an external browser.
		mWebView.setWebViewClient(new WebViewClient());
		mLayout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public void setCloseCallback(WebviewClose_callback callback)
	{
		mCloseCallback = callback;
	}

	public void show_webview(String url)
	{
		// The load starts before show, so the page may still be loading when the dialog appears.
		mWebView.loadUrl(url);
		show();
	}
}
