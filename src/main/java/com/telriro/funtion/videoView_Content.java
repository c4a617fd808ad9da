/*
 * Plays a video pulled from a web page and shows a paged, pull-to-refresh comment thread for it.
 * onCreate reads the "url" and "title" extras, registers a comment account keyed by the device id,
 * then fetches the page on a worker thread. Jsoup takes the embed src from the first div.video and
 * handler1 hands it to the VideoView. Only after that does ThreadStart load the first page of 30
 * comments for the topic keyed by the title. Pulling the header reloads page 1, pulling the footer
 * appends the next page, and SendHandle submits a comment and reloads. A WebView with a custom
 * chrome client moves fullscreen video into the video_view frame, and a button switches
 * orientation based on islandport.
 */
package com.telriro.funtion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.telriro.adapter.Constants;
import com.telriro.adapter.CycommentAdapter;
import com.telriro.adapter.DBManager;
import com.telriro.mnsj.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.Config;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class videoView_Content extends Activity{

	private WebView videowebview;// 播放网页
	private FrameLayout videoview;
	private View xCustomView;
	private xWebChromeClient xwebchromeclient;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	/**
	 * Replaced in onCreate by the title extra, so each title gets its own comment topic.
	 */
	private String topicId = "com.telriro.clans.topic";
	private List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	private Document doc;
	String encoding = "UTF-8";
	String mimeType = "text/html";
	private Button videolandport;
	/**
	 * 是否处于竖屏
	 */
	private Boolean islandport = true;
	/**
	 * Receives the result of the page-fetch thread: what 0 means the video URL is in body, -1
	 * means the fetch or parse failed.
	 */
	Handler handler1;
	/**
	 * Shared by both loading phases: HtmlThreadStart and ThreadStart each put a new dialog here,
	 * and the handler for that phase dismisses it.
	 */
	private ProgressDialog pd;
	/**
	 * Holds the video URL extracted by GetContent; it is written on the worker thread and read in
	 * handler1 after the message arrives.
	 */
	private String body = "";
	private String title = "";
	private String image = null;
	private String nextpageurl = "";
	private String lastpageurl = "";
	private String url = "";

	private String html;
	private Context contx;
	public DBManager dbHelper;
	Cursor cursor;

	int total = 0;
	List<Comment> result = new ArrayList<Comment>();
	private PullToRefreshListView mPullRefreshListView;
	private CycommentAdapter adapter;
	String name;
	String likekey;
	int count = 0;
	private CyanSdk sdk;
	/**
	 * Recreated by getHandler before every ThreadStart call, in handler1, SendHandle and
	 * DisplayDataTask, because ThreadStart's callbacks post to it.
	 */
	Handler handler;
	/**
	 * Replaced by the first-page load and extended by GetDataTask; initListview builds the adapter
	 * over whichever list is held here at that moment.
	 */
	List<Comment> cydata = new ArrayList<Comment>();
	/**
	 * Stays 0 until a loadTopic succeeds; submitComment and getTopicComments both need it.
	 */
	long cytopicid = 0;// 文章主题id
	/**
	 * Last comment page shown. Reset to 1 on every full reload, raised by a footer pull and
	 * lowered again if that request fails.
	 */
	int curPageNo = 1;
	private String userid = "";
	private String useridn = "";
	private long cycount = 0;// 总评论数
	WebView mWebView;
	EditText et;
	private long replyId;// 内容回复id 如果为0表示评论文章
	private String attachUrl;// 附加图片的url,可选参数
	private int score;// 允许评论打分时,作为评论打分使用
	String key;
	boolean mystatus;
	String mystr;
	Button ucommentnumber;
	long testtime;
	Button likebutton;
	Button refresh;
	int pageid;
	String commkey;
	TextView webtitle;
	TextView ulikenumber;
	int likecount = 0;
	int commentcount = 0;
	TextView hint;
	VideoView vv;

	ViewGroup bannerContainer;
	BannerView bv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.funtion_video_layout);
		// Must run before initListener, which attaches to the videolandport button that initwidget
		// looks up.
		initwidget();
		initListener();
		hint = (TextView) findViewById(R.id.hint);
		bannerContainer = (ViewGroup)this.findViewById(R.id.bannerContainer);
		initBanner();
		// bv exists only after initBanner has created it and added it to bannerContainer.
		bv.loadAD();
		
		
		vv=(VideoView)findViewById(R.id.video);//取得VideoView对象
		vv.setMediaController(new MediaController(this));
		vv.setOnCompletionListener(new MyPlayerOnCompletionListener());
		
		// 得到url的参数
		Intent geti = this.getIntent();
		name = geti.getStringExtra("title");// 文章名
		webtitle = (TextView) findViewById(R.id.webtitle);
		webtitle.setText(name);
		// Concatenating with "" turns a missing title into the literal string "null", so key and
		// topicId are never null.
		key = name + "";
		// 获取手机设备信息
		TelephonyManager TelephonyMgr = (TelephonyManager) getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		userid = TelephonyMgr.getDeviceId();
		// Falls back to ANDROID_ID when the telephony device id is unavailable.
		if (userid == null)
			userid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// The nickname is characters 1 to 5 of the id, e.g. "abcdefgh" gives "bcdef"; the id must
		// be at least 6 characters long.
		useridn = userid.substring(1, 6) + "";
		sdk = CyanSdk.getInstance(this);
		Config config = new Config();
		topicId = key;
		try {
			/*
			 * 注册appId跟appKey, url为可选参数
			 */
			CyanSdk.register(videoView_Content.this, "", "",
					"http://www.baidu.com", config);
			Log.i("", "" + (sdk.getAccessToken() != null));
			// An account is set up only when the SDK holds no access token, with the device id as
			// refer id and useridn as nickname.
			if (sdk.getAccessToken() == null) {
				AccountInfo info = new AccountInfo();
				info.isv_refer_id = userid;
				info.nickname = useridn;

				sdk.setAccountInfo(info, new CallBack() {
					@Override
					public void success() {
						Log.i("login", "success");
					}

					@Override
					public void error(CyanException e) {
						Log.i("loginerror", e.error_msg);
					}
				});
			}
		} catch (CyanException e) {
			e.printStackTrace();
		}
		url = geti.getStringExtra("url");// 对应网页界面的url
		likekey = geti.getStringExtra("title");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.htmllistshow);
		et = (EditText) findViewById(R.id.edit);
		hint = (TextView) findViewById(R.id.hint);
		// Must be assigned before HtmlThreadStart, because the worker thread posts its result to
		// handler1.
		handler1 = getHtmlHandler();
		HtmlThreadStart();// 开始加载内容
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								videoView_Content.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 是否在头部
						if (refreshView.isShownHeader()) {
							// 更新标签
							mPullRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("");
							// 更新最近一次更新时间
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label + "");
							// Header pull: DisplayDataTask waits, then reloads comments from page
							// 1.
							new DisplayDataTask().execute();
						}
						// 是否在尾部
						if (refreshView.isShownFooter()) {
							mPullRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("");
							// 更新最近一次更新时间
							mPullRefreshListView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label + "");
							// Footer pull: GetDataTask fetches the next page and appends it.
							new GetDataTask().execute();
						}
					}
				});
	}

	private void initListener() {
		videolandport.setOnClickListener(new Listener());
	}

	// 初始化播放网页的界面
	@SuppressWarnings("unused")
	private void initwidget() {
		videoview = (FrameLayout) findViewById(R.id.video_view);
		videolandport = (Button) findViewById(R.id.video_landport);
		videowebview = (WebView) findViewById(R.id.video_webview);
		WebSettings ws = videowebview.getSettings();
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		xwebchromeclient = new xWebChromeClient();
		videowebview.setWebChromeClient(xwebchromeclient);
		// The chrome client handles fullscreen video requests from the page, and the view client
		// keeps link navigation inside this WebView.
		videowebview.setWebViewClient(new xWebViewClientent());
	}

	// 判断是否是全屏
	public boolean inCustomView() {
		// True exactly while onShowCustomView has a fullscreen view attached and onHideCustomView
		// has not yet removed it.
		return (xCustomView != null);
	}

	// 全屏时按返加键执行退出全屏方法
	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}

	/**
	 * 随着Android设备的屏幕方向的改变而改变（横竖屏切换）
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
		super.onConfigurationChanged(newConfig);
		// Keeps islandport in step with the real orientation, so the toggle button knows which way
		// to switch next.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("", "");
			islandport = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("", "");
			islandport = true;
		}
	}

	/*****以下方法获取视频源地址并播放****************************/
	private void HtmlThreadStart() {

		pd = ProgressDialog.show(videoView_Content.this, "", "");
		pd.setCancelable(true); // 点击手机上的遮罩层以外区域关掉
		new Thread() {
			public void run() {

				// what stays 0 on success and is set to -1 only when GetContent throws.
				Message msg = new Message();
				try {
					GetContent();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				// Sent in both outcomes, so the progress dialog is always dismissed.
				handler1.sendMessage(msg);
			}
		}.start();
	}

	private Handler getHtmlHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(videoView_Content.this,
							"",
							Toast.LENGTH_SHORT).show();
				} else {
					Log.i("body", body);
					// A successful fetch starts playback, and only then does the comment loading
					// chain begin.
					vv.setVideoPath(body);
					vv.start();
					handler = getHandler();
					ThreadStart();
				}
			}
		};
	}

	@Override
	protected void onPause() {
		videowebview.goBack();
		super.onPause();
	}

	// 获取网址html内容,从中取出视频地址
	public void GetContent() {
		// Network and stream errors come back as a RuntimeException, which HtmlThreadStart's catch
		// turns into what = -1.
		String htmlstring = getHtmlString(url);
		Log.i("htmlstring", "" + htmlstring);
		Log.i("url in content", "" + url);
		doc = Jsoup.parse(htmlstring);
		Elements ele_Img = doc.select("div.video");
		if (ele_Img.size() != 0) {
			for (Element element : ele_Img) {
				// The style change applies only to the parsed document held in doc; the URL below
				// is read from that same document.
				element.attr("style", "width:100%;height:100%");

			}
		}
		// For <div class="video"><embed src="a.mp4"></div> this gives "a.mp4". With no div.video,
		// first() yields null and the resulting exception reaches HtmlThreadStart's catch. With no
		// embed, attr returns "".
		String videourl = doc.select("div.video").first().select("embed")
				.attr("src");
		Log.i("videourl", "" + videourl);
		this.body = videourl;

	}

	public String getHtmlString(String url) {
		String content = "";
		try {
			URL htmlUrl = new URL(url);
			URLConnection ucon = htmlUrl.openConnection();
			ucon.setRequestProperty("user-agent",
					"Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");
			try (InputStream instr = ucon.getInputStream()) {
				BufferedInputStream bis = new BufferedInputStream(instr);
				ByteArrayBuffer baf = new ByteArrayBuffer(500);
				int current = 0;

				// Reads one byte at a time into a buffer that starts at 500 bytes and grows, then
				// decodes everything as UTF-8 whatever charset the page declares.
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				content = EncodingUtils.getString(baf.toByteArray(), "utf-8");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return content;
	}

	@Override
	public void onBackPressed() {
		// A first back press while in fullscreen only leaves fullscreen; otherwise the WebView is
		// blanked and the activity finishes.
		if (inCustomView()) {
			hideCustomView();
		} else {

			videowebview.loadUrl("about:blank");
			Log.i("testwebview", "===>>>2");
			videowebview.goBack();
			this.finish();
		}
	}

	// ************以下为畅言动态评论*************************
	/* 处理评论加载结果 */
	private Handler getHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				pd.dismiss();
				// Dismisses the dialog opened by ThreadStart. The list is rebuilt only after a
				// successful load.
				if (msg.what < 0) {
					Toast.makeText(videoView_Content.this, "",
							Toast.LENGTH_SHORT).show();
				} else {
					Log.i("getHandler", "getHandler" + msg.what);
					initListview();
				}
			}
		};
	}

	private void initListview() {
		// 生成动态数组，加入数据
		adapter = new CycommentAdapter(videoView_Content.this, cydata);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);

		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 点击后触发此事件,取得被点位置并转string显示,构成评论
				ListView listView = (ListView) arg0;
				Comment comment = (Comment) listView.getItemAtPosition(arg2);

				String name = comment.passport.nickname;
				String sponsor = comment.content;// 被评论的主题是其信息内容
				mystr = "@" + name;
				// 生成文字替换
				Spanned str = Html.fromHtml("<font color=#A67324>" + "<b>" + TextUtils.htmlEncode(mystr)
						+ "</b>" + "</font>");

				et.setText(str);
				et.setFocusable(true);
				et.setFocusableInTouchMode(true);
				et.requestFocus();
			}
		});
	}

	/** 线程,加载第一页评论 */
	private void ThreadStart() {

		Log.i("ThreadStart  start", "ThreadStart  start");
		pd = ProgressDialog.show(videoView_Content.this, "", "");
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// Loads the topic and its first page. The 30 matches the page size GetDataTask
					// later passes to getTopicComments, so page numbers line up.
					sdk.loadTopic(topicId, " ", "title", null, 30,
							1, null, 0, 0,
							new CyanRequestListener<TopicLoadResp>() {
								@Override
								public void onRequestSucceeded(
										TopicLoadResp data) {
									cytopicid = data.topic_id;// 获取唯一主题id
									cydata = data.comments;

									cycount = data.cmt_sum;
									msg.what = 1;
									// The hint shows the topic's total comment count, not the
									// number of comments loaded.
									hint.setText(cycount+"");
									handler.sendMessage(msg);
								}

								@Override
								public void onRequestFailed(CyanException e) {
									msg.what = -1;
									handler.sendMessage(msg);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
					// A synchronous failure also reports -1 so that the dialog gets dismissed.
					msg.what = -1;
					handler.sendMessage(msg);
				}
			}
		}.start();
		Log.i("ThreadStart  end", "ThreadStart  end");

	}

	public void SendHandle(View v) {
		final String commentStr = et.getText().toString();
		// Input that is empty or only whitespace shows a toast and sends nothing.
		if (commentStr == null || commentStr.trim().equals("")) {
			Toast.makeText(videoView_Content.this, "", Toast.LENGTH_SHORT)
					.show();
		} else {

			try {
				CyanRequestListener<SubmitResp> listener = new CyanRequestListener<SubmitResp>() {
					public void onRequestSucceeded(SubmitResp resp) {
						et.setText("");
						// After a successful submit the input is cleared and comments reload from
						// page 1.
						curPageNo = 1;
						handler = getHandler();
						ThreadStart();
					}

					public void onRequestFailed(CyanException e) {
						Log.i("error_msg", "" + e.error_msg);

						Toast.makeText(videoView_Content.this, e.error_msg,
								Toast.LENGTH_SHORT).show();
					}
				};
				// 提交评论内容
				sdk.submitComment(cytopicid, commentStr, replyId, attachUrl,
						43, score, "metadata", listener);

			} catch (CyanException e) {
				Toast.makeText(videoView_Content.this, e.error_msg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void HomeHandle(View v) {
		Intent i = new Intent();
		finish();
	}

	public void ClearHandle(View v) {
		et.setText("");
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();

	}

	/**
	 * Waits 500 ms and then restarts the page-1 load. onRefreshComplete runs right away, while
	 * ThreadStart's dialog covers the actual load.
	 */
	private class DisplayDataTask extends AsyncTask<Void, Void, List<Comment>> {

		@Override
		protected List<Comment> doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Comment> result) {
			curPageNo = 1;
			handler = getHandler();
			ThreadStart();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Waits one second and then requests the next page. The refresh indicator is cleared only when
	 * that request ends.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<Comment>> {

		@Override
		protected List<Comment> doInBackground(Void... params) {

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Comment> result) {
			try {
				// The page number is raised before the request and lowered on either failure path.
				// For example, page 2 becomes 3, a failure puts it back to 2, and the next pull
				// asks for 3 again.
				curPageNo++;
				sdk.getTopicComments(cytopicid, 30, curPageNo, null, 0, 0,
						new CyanRequestListener<TopicCommentsResp>() {
							@Override
							public void onRequestSucceeded(TopicCommentsResp data) {
								// New comments are appended to cydata, which the adapter reads, so
								// notifyDataSetChanged is enough to show them.
								cydata.addAll(data.comments);

								adapter.notifyDataSetChanged();
								// Call onRefreshComplete when the list has been
								// refreshed.
								mPullRefreshListView.onRefreshComplete();
							}

							@Override
							public void onRequestFailed(CyanException e) {
								Toast.makeText(videoView_Content.this,
										e.error_msg, Toast.LENGTH_SHORT).show();
								Log.i("get data else", "get data  else");
								curPageNo--;
								mPullRefreshListView.onRefreshComplete();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				curPageNo--;
				mPullRefreshListView.onRefreshComplete();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Does the same as ClearHandle: empties the input and focuses it.
	 */
	public void refreshHandle(View v) {

		et.setText("");
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
	}

	/** 横竖屏切换按钮的点击事件监听 */
	class Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.video_landport:
				// Requests the opposite orientation. islandport itself changes only when
				// onConfigurationChanged reports the new orientation.
				if (islandport) {
					Log.i("testwebview", "");
					videoView_Content.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					videolandport
							.setText("");
				} else {
					Log.i("testwebview", "");
					videoView_Content.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					videolandport
							.setText("");
				}

				break;
			default:
				break;
			}
		}
	}

	 class MyPlayerOnCompletionListener implements  
	        MediaPlayer.OnCompletionListener {  
	  
	    @Override  
	    public void onCompletion(MediaPlayer mp) {  
	    	Toast.makeText(videoView_Content.this,"", Toast.LENGTH_SHORT).show();
	    }  
	}  
	/**
	 * Handles HTML5 fullscreen video in videowebview by swapping the WebView for the page-supplied
	 * view inside the video_view frame.
	 */
	public class xWebChromeClient extends WebChromeClient {

		private Bitmap xdefaultvideo;
		private View xprogressvideo;

		// 视频播放相关的方法
		@Override
		public View getVideoLoadingProgressView() {
			// Inflated on the first request and then reused.
			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater
						.from(videoView_Content.this);
				xprogressvideo = inflater.inflate(
						R.layout.video_loading_progress, null);
			}
			return xprogressvideo;
		}

		/**
		 * 全屏播放视频，切换为横屏
		 */
		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			Log.i("onshow lailalala", "88888888888888888888888888");

			// Entering fullscreen forces landscape and hides the WebView before the check below.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			videowebview.setVisibility(View.GONE);

			// 如果一个视图已经存在，那么立刻终止
			if (xCustomView != null) {
				// If a view is already showing, the new one is refused through its callback and
				// the existing one stays.
				callback.onCustomViewHidden();
				return;
			}
			videoview.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			videoview.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {

			// Calling this when not in fullscreen does nothing, so onBackPressed reaches it only
			// through inCustomView.
			if (xCustomView == null)// 不是全屏播放状态
				return;

			// Hide the custom view.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);

			// Remove the custom view from its container.
			videoview.removeView(xCustomView);
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			// The callback is told only after the view has been removed and xCustomView cleared.
			xCustomViewCallback.onCustomViewHidden();
			videowebview.setVisibility(View.VISIBLE);
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			// Decoded once and then cached for later calls.
			if (xdefaultvideo == null) {
				xdefaultvideo = BitmapFactory.decodeResource(getResources(),
						R.drawable.videoicon);
			}
			return xdefaultvideo;
		}

		/**
		 * 接收网页标题，并设为界面标题
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The page's title becomes the activity title.
			videoView_Content.this.setTitle(title);
		}
	}

	public class xWebViewClientent extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
			// Returning false lets the WebView load the URL itself instead of handing it to
			// another app.
			return false;
		}
	}

	/**
	 * 初始化广告条
	 */
	private void initBanner() {
		// 广告条
		this.bv = new BannerView(this, ADSize.BANNER, Constants.APPID,
				Constants.BannerPosID);
		bv.setRefresh(30);
		bv.setADListener(new BannerADListener() {

			@Override
			public void onNoAD(int arg0) {
				Log.i("AD_DEMO", "BannerNoAD\u951b\u5b94Code=" + arg0);
			}

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
			}

			@Override
			public void onADExposure() {

			}

			@Override
			public void onADClosed() {

			}

			@Override
			public void onADClicked() {
				// Any click on the ad removes the banner for the rest of this activity.
				doCloseBanner();
				Toast.makeText(videoView_Content.this, "",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onADLeftApplication() {

			}

			@Override
			public void onADCloseOverlay() {

			}

			@Override
			public void onADOpenOverlay() {

			}

		});
		bannerContainer.addView(bv);
	}

	/*** 关闭广告条 */
	private void doCloseBanner() {
		// The view is removed before destroy, and bv is left null, so showing another banner means
		// running initBanner again.
		bannerContainer.removeAllViews();
		bv.destroy();
		bv = null;
	}

}
