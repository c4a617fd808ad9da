/*
 * Update prompt: its button handler passes the download address from Constants to DLActivity as
 * the "url" extra, then closes this screen.
 */
package com.telriro.funtion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telriro.adapter.Constants;
import com.telriro.adapter.DLActivity;
import com.telriro.mnsj.R;

public class update_app extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_layout);
	}

	public void updateHandle(View v) {
		Intent intent = new Intent();
		intent.putExtra("url", Constants.APP_DOWNLOAD);
		intent.setClass(this, DLActivity.class);
		startActivity(intent);
		// Finishing here means going back from the download screen does not return to this prompt.
		finish();
	}
}
