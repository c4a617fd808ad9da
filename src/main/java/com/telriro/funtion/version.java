/*
 * Shows the installed version name and version code on the about screen, and opens the login
 * screen or the comment list on button clicks.
 */
package com.telriro.funtion;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telriro.mnsj.R;

public class version extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_layout);
		TextView about = (TextView) findViewById(R.id.about);
		try {
			// Flags 0 are enough because only versionName and versionCode are read.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			about.setText("当前版本：" + info.versionName + "（" + info.versionCode + "）");
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed, so this branch only logs and the text
			// keeps what the layout set.
			Log.i("version", "" + e);
		}
	}

	public void loginHandle(View v) {
		startActivity(new Intent(this, LoginActivity.class));
	}

	public void quanquanHandle(View v) {
		startActivity(new Intent(this, Funtion_Comment_list.class));
	}
}
