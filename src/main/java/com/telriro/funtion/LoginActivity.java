/*
 * Lets the user sign in through the Cyan SDK, either with a third-party authorization flow or with
 * an account built from the device id, and saves the nickname, avatar URL and device id to the
 * login_user table. onCreate gets the SDK handle and the device id, which every later handler uses
 * as the uid. The SSO button writes the table row first and then registers the account with the
 * SDK. The authorization buttons hand control to the SDK, and the result comes back through
 * onActivityResult, which fetches the profile asynchronously and writes the same row. Both flows
 * close the activity once they finish.
 */
package com.telriro.funtion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.mnsj.R;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.UserInfoResp;

public class LoginActivity extends Activity {
	Context context;
	Cursor cursor;
	boolean weibo=false;
	public DBManager dbHelper;
	String name = "";
	int kind = 1;
	String imgurl;
	Long uuid;
	/**
	 * Device identifier set once in onCreate. It is stored as uid in login_user and sent to the
	 * SDK as the refer id.
	 */
	String userid;
	private CyanSdk sdk;  //cyan-android-sdk句柄
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);	
		context = this;
		// 获取CyanSdk实例
		sdk = CyanSdk.getInstance(this);
		TelephonyManager TelephonyMgr = (TelephonyManager)
		this.getSystemService(Context.TELEPHONY_SERVICE);
		userid = TelephonyMgr.getDeviceId();
		// getDeviceId can return null when no id is available. Falling back to ANDROID_ID keeps
		// userid usable for the substring calls in the SSO handler.
		if(userid==null){
			userid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		initView();
	}
	private void initView(){
		final Button weiboLogin = (Button)findViewById(R.id.loginweibo);
		final Button qqLogin = (Button)findViewById(R.id.loginqq);
		Button ssoLogin = (Button)findViewById(R.id.loginsso);

		//新浪微博登录按钮，点击后调用微博授权接口
		weiboLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 授权类型 2：新浪微博
				sdk.startAuthorize(2, LoginActivity.this);
			}
		});
		//qq登录按钮，点击后调用QQ授权接口
		qqLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 授权类型 3：QQ
				sdk.startAuthorize(3, LoginActivity.this);
			}
		});
		//SSO登录按钮，以设备号作为账号登录
		ssoLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AccountInfo accountInfo = new AccountInfo();
				accountInfo.isv_refer_id = userid;
				// The suffix is the characters at indices 1 to 5, so "abcdefgh" gives "bcdef".
				// userid must therefore have at least 6 characters.
				accountInfo.nickname = "迷你小朋友-"+userid.substring(1,6);
				name =  "迷你小朋友-"+userid.substring(1,6);
				imgurl = "http://0d077ef9e74d8.cdn.sohucs.com/fac494264beff70ed91fedf32783552b_default_1449556157637_jpg";
				dbHelper = new DBManager(context);				
				dbHelper.openDatabase();
				String sql = "select * from login_user";					
				cursor = dbHelper.getDatabase().rawQuery(sql, null);
				// If the table has any row, only the row whose _id is 1 is overwritten. Otherwise
				// a new row is inserted, so the table is used as a single saved login.
				if(cursor.moveToNext()){
					String sql1 = "UPDATE login_user SET name = ?, url = ?, uid = ? where _id=1";
					dbHelper.getDatabase().execSQL(sql1, new Object[]{name, imgurl, userid});					
				}
				else {
					String sql1 = "INSERT INTO login_user(uid,name,url) VALUES (?,?,?)";
					dbHelper.getDatabase().execSQL(sql1, new Object[]{userid, name, imgurl});
				}
				// The cursor and database are closed before the asynchronous SDK call, so nothing
				// stays open while it waits.
				cursor.close();
				dbHelper.closeDatabase();
				// The local row is already written when the SDK is asked to set the account. On
				// error the activity still finishes and the row is kept.
				sdk.setAccountInfo(accountInfo, new CallBack() {
					@Override
					public void success(){
						Toast.makeText(LoginActivity.this, "success", Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void error(CyanException exception) {
						finish();
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("weiboresultCode",""+resultCode);
		Log.i("weiboresultCode1",Activity.RESULT_OK+"");
		// Only RESULT_OK fetches the user profile. Any other result just waits and closes.
		switch(resultCode){
		case Activity.RESULT_OK:
			//从授权界面返回后拉取用户信息
			CyanRequestListener<UserInfoResp> listener = new CyanRequestListener<UserInfoResp>() {
				@Override
				public void onRequestSucceeded(UserInfoResp data) {
					name = data.nickname;
					imgurl = data.img_url;
					dbHelper = new DBManager(context);					
					dbHelper.openDatabase();
					String sql = "select * from login_user";
					Log.i("weibo", "success");
					Log.i("weiboname", "success"+name);
					Log.i("weibourl", "success"+imgurl);
					cursor = dbHelper.getDatabase().rawQuery(sql, null);
					if(cursor.moveToNext()){
						String sql1 = "UPDATE login_user SET name = ?, url = ?, uid = ? where _id=1";
						dbHelper.getDatabase().execSQL(sql1, new Object[]{name, imgurl, userid});					
					}
					else {
						String sql1 = "INSERT INTO login_user(uid,name,url) VALUES (?,?,?)";
						dbHelper.getDatabase().execSQL(sql1, new Object[]{userid, name, imgurl});
					}
					cursor.close();
					dbHelper.closeDatabase();
				}
				@Override
				public void onRequestFailed(CyanException exception) {
					// Only the in-memory name is cleared; the stored row is left unchanged.
					name = "";
				}
			};
			try {
				sdk.getUserInfo(listener);
			} catch (CyanException e1) {
				name = "";
			}
			try {
				// The activity pauses one second and then finishes without waiting for the
				// listener. The listener writes to the database whenever the SDK calls it back.
				java.lang.Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
			finish();
			break;    
		default:
			try {
				java.lang.Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			finish();
			break;			  	    
		}
	}
}
