/*
 * Shows a web page in a WebView and steps forward one page per button click. A worker thread
 * fetches the current url with Jsoup and finds the first link whose text contains 下一页, then sends
 * that link's absolute address to a main-thread Handler. The Handler loads the address and makes
 * it the new current url. A failed fetch and a missing link each end in a short toast instead.
 */
package com.telriro.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.telriro.mnsj.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class Get_WebData extends Activity {

	private String url = "http://news.4399.com/mnsj/wenda/";
	private WebView htmlwbshow;
	/**
	 * Created in onCreate; the worker thread in nextpageHandle posts to it, so clicks rely on
	 * onCreate having run.
	 */
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getdata_layout);
		htmlwbshow = (WebView) findViewById(R.id.htmlwbshow);
		// A plain WebViewClient keeps taps on links inside this WebView instead of handing them to
		// a browser.
		htmlwbshow.setWebViewClient(new WebViewClient());
		htmlwbshow.loadUrl(url);
		handler = getHandler();
	}

	public void nextpageHandle(View v) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Element next = Jsoup.connect(url).get().select("a:contains(下一页)").first();
					// abs:href resolves a relative href against the fetched page's address;
					// msg.what stays 0 on this path.
					msg.obj = next == null ? null : next.attr("abs:href");
				} catch (Exception e) {
					Log.i("Get_WebData", "" + e);
					// A negative what tells the Handler the fetch failed, whatever obj holds.
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what < 0) {
					Toast.makeText(Get_WebData.this, "网络异常。。。", Toast.LENGTH_SHORT).show();
				} else if (msg.obj == null || "".equals(msg.obj)) {
					Toast.makeText(Get_WebData.this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
				} else {
					// Updated only here, on the main thread, so the next click parses the page now
					// shown and each click moves exactly one page on.
					url = (String) msg.obj;
					Log.i("Get_WebData", url);
					htmlwbshow.loadUrl(url);
				}
			}
		};
	}
}
