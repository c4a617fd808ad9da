/*
 * Downloads the file named by the intent's "url" extra into the app-specific external files
 * directory, then hands it to the package installer. A background thread streams the response and
 * reports to a main-thread Handler by message code: 0 with a Long percentage, 1 on completion, -1
 * on any exception. The Handler updates the progress bar and label; on success it starts an
 * ACTION_VIEW intent for the file, on failure it shows a toast, and both end the activity.
 */
package com.telriro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.mnsj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DLActivity extends Activity {

	private String url;
	private File file;
	private ProgressBar progress;
	private TextView percent;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_layout);
		url = getIntent().getStringExtra("url");
		Log.i("DLActivity", "" + url);
		// The file name is the last path segment: for .../down/mnsj.apk it is mnsj.apk.
		String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
		file = new File(getExternalFilesDir(null), name);
		((TextView) findViewById(R.id.down_name)).setText(name);
		progress = (ProgressBar) findViewById(R.id.down_progress);
		percent = (TextView) findViewById(R.id.down_p_txt);
		// Created on the main thread, so the Handler binds to the main looper and handleMessage
		// may touch views.
		handler = getHandler();
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// -1 when the server sends no length; progress messages are then skipped and
					// only the final 100% appears.
					int total = conn.getContentLength();
					try (InputStream in = conn.getInputStream();
							FileOutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						int len, done = 0;
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
							done += len;
							if (total > 0) {
								// The 100L makes the product long, so done*100 cannot overflow int
								// for files past about 21 MB; 18000 of 36000 bytes gives 50.
								handler.obtainMessage(0, done * 100L / total).sendToTarget();
							}
						}
					}
					// Sent only after try-with-resources has closed both streams, so the installer
					// sees the whole file.
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					Log.i("DLActivity", "" + e);
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	private Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// The worker sends a Long; it is narrowed to int for the progress bar.
					int p = ((Long) msg.obj).intValue();
					progress.setProgress(p);
					percent.setText(p + "%");
				} else if (msg.what == 1) {
					progress.setProgress(100);
					percent.setText("100%");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(DLActivity.this, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		};
	}
}
