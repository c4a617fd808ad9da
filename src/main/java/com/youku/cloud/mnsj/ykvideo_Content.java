/*
 * Opens the page given by the "url" extra in a WebView with JavaScript enabled, and shows the
 * "title" extra in the header text.
 */
package com.youku.cloud.mnsj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telriro.mnsj.R;

public class ykvideo_Content extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_videoyk);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		Log.i("url in ykvideo", "" + url);
		((TextView) findViewById(R.id.webtitle)).setText(intent.getStringExtra("title"));
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// Keeps navigation inside this WebView instead of handing links to a browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(url);
	}
}
