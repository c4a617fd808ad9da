/*
 * Shows one remote image, whose address comes from the "imgurl" extra, and closes when a touch is
 * released. onCreate creates a Volley request queue. initView then attaches the NetworkImageView
 * to an ImageLoader backed by BitmapCache and shows the loading3 drawable until the bitmap
 * arrives.
 */
package com.telriro.mnsj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.telriro.adapter.BitmapCache;

public class PictureDisplayActivity extends Activity {

	private NetworkImageView  imageView;
	private RequestQueue queue2;
	private ImageLoader				imageLoader2;// 加载网络图片
	int downX = 0;
	int moveX = 0;
	int upX = 0;
	int pictureIndex = 1;
	int imageKey = 1;
	String imgurl = "";
	Bitmap bitmap = null;
	private final String TAG = "PictureDisplayActivity";
	Handler handler;
	private ProgressDialog pd;
	private TextView pictureDisplayText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_display);
		// The queue must exist before initView, since the ImageLoader is built on it.
		queue2 = Volley.newRequestQueue(this);// 初始化
		imgurl = getIntent().getStringExtra("imgurl");
		initView();
	}

	private void initView() {
		imageView = (NetworkImageView) findViewById(R.id.picture_display_image);
		imageLoader2 = new ImageLoader(queue2, new BitmapCache());
		// The placeholder is set before the URL, so it shows while the request is pending.
		imageView.setDefaultImageResId(R.drawable.loading3);
		imageView.setImageUrl(imgurl, imageLoader2);
	}

	// 界面触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Releasing a touch anywhere finishes the activity, and the event is still passed to the
		// superclass.
		case MotionEvent.ACTION_UP:
			finish();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	/**
	 * 获取Handler
	 */
	private Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				// A negative what marks a failed load and shows a network-error toast. Any other
				// value is only logged.
				if (msg.what < 0) {
					Toast.makeText(PictureDisplayActivity.this, "网络异常。。。", Toast.LENGTH_SHORT)
							.show();
				} else {
					Log.i("getHandler", "getHandler"+msg.what);
				}
			}
		};
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
