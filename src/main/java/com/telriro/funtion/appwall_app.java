/*
 * Dialog-sized screen that shows a hint text. When its button is tapped, it opens DLActivity with
 * the download address from Constants and closes itself. Opening it also sets
 * Constants.gamewallversionlocal to 10.
 */
package com.telriro.funtion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telriro.adapter.Constants;
import com.telriro.adapter.DLActivity;
import com.telriro.mnsj.R;

import org.jsoup.nodes.Document;

public class appwall_app extends Activity {

	ProgressDialog pd;
	Handler handler;
	private Document doc; 	
	private String html;
	private String body = "";
	private String title = "";
	private String image = null;
	private TextView answer;
	private Context contx; 
	private String stranswer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appwall_app_layout);
		answer = (TextView) findViewById(R.id.answer);
		getIntent();
		Constants.gamewallversionlocal = 10;
		
		//宽高参数
		WindowManager m = getWindowManager();  
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值  
		// On a 1080x1920 screen the window becomes 1026 wide and 864 high.
		p.height = (int) (d.getHeight() * 0.45);   //高度设置为屏幕的0.45  
		p.width = (int) (d.getWidth() * 0.95);    //宽度设置为屏幕的0.95  
		getWindow().setAttributes(p);     //设置生效
		
		TextView hint = (TextView) findViewById(R.id.hint); 
		hint.setText(Constants.GAME_APPWALLTEXT);
	}
       
	/**
	 * The public method taking a View matches the signature of a layout onClick handler. It
	 * finishes after starting DLActivity, so back does not return here.
	 */
	public void zm4onlinedlHandle(View v) {
		Intent intent = new Intent();
		intent.putExtra("url", Constants.GAME_APPWALL);
		intent.setClass(this, DLActivity.class);
		startActivity(intent);
		finish();
	}
}
