/*
 * An Android activity that plays a video web page in a WebView, forced to landscape, with a
 * collapsible pull-to-refresh comment list from CyanSdk and banner and interstitial ads over it.
 * onCreate works out the user identity from the local login_user table, falling back to the device
 * id, and registers that account with the comment SDK. It then wires the widgets, loads the URL
 * passed in the Intent and calls ThreadStart, which loads the comment topic and posts to the
 * Handler from getHandler so the list is rebuilt. Pulling down reloads page one, and pulling up
 * appends the next 30-comment page to cydata. xWebChromeClient swaps the page for the player's
 * fullscreen view inside videoview and back again, and onBackPressed checks xCustomView to tell
 * which state it is in.
 */
package com.telriro.mnsj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.Constants;
import com.telriro.adapter.CycommentAdapterTm;
import com.telriro.adapter.DBManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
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

/**
 * Comment state (cydata, cycount, cytopicid, curPageNo) is written by SDK callbacks and read by
 * the list, the input box and the paging tasks, so they all depend on the latest topic load.
 */
public class video_Content_zb extends Activity {
	/** 腾讯有声视频代码 S **/

	private final static String TAG = null;  

	// 全屏时视频加载view  
	private FrameLayout videoview;  

	/**
	 * Rotation toggle button; Listener rewrites its label each time it requests a new orientation.
	 */
	private Button videolandport;  
	// 声明当前页面WebView  
	private WebView videowebview;  

	// 声明xWebChromeClient对象  
	private xWebChromeClient xwebchromeclient;  

	// 声明全屏化webview显示的view对象  
	private View xCustomView;  

	// 声明全屏化webview的Callback对象  
	private WebChromeClient.CustomViewCallback xCustomViewCallback;

	/** 广点通插屏代码 S **/
	private InterstitialAD iad;

	/** 广点通插屏代码 E **/

	/** 搜狐畅言评论代码 S **/
	private CycommentAdapterTm adapter;
	String commkey;
	private PullToRefreshListView mPullRefreshListView;
	private long replyId;
	EditText et;
	/**
	 * Replaced in onCreate by the game title plus "mnsjsp", e.g. title "Foo" gives "Foomnsjsp",
	 * and sent to loadTopic as the topic key.
	 */
	private String topicId="com.telriro.clans.topic";
	private String attachUrl;
	private int score;
	String key;
	String mystr;
	private List<HashMap<String,Object>> listData=new ArrayList<HashMap<String,Object>>();
	private CyanSdk sdk;
	Button likebutton,ucommentnumber;
	TextView  hint;
	/**
	 * Replaced as a whole list by each topic load and appended to by page loads; the adapter holds
	 * the list it was built on, so a reload only shows after initListview builds a new adapter.
	 */
	List<Comment> cydata=new ArrayList<Comment>();//评论数据集
	/**
	 * Server-side topic id from the last successful loadTopic; it stays 0 until then, and both
	 * submitComment and getTopicComments use it.
	 */
	long cytopicid=0,testtime;// 话题id
	Cursor cursor ;
	public DBManager dbHelper;
	int pageid;//页码
	/**
	 * Number of the last comment page shown: reset to 1 on a full reload, raised before a
	 * next-page request and lowered again if that request fails.
	 */
	int curPageNo = 1 ;
	private String userid="";
	private String useridn="";
	/**
	 * Total comment count from the topic load, shown in the hint text of the collapse toggle.
	 */
	private long cycount=0;
	/**
	 * True while the comment panel is expanded; the hint click listener flips it.
	 */
	private boolean clickboolean=true;
	Handler handler1;//加载网页用
	String encoding = "UTF-8" ;
	String mimeType = "text/html" ;
	/** 搜狐畅言评论代码 E **/
	private String body = "";
	private String title="";
	private String image = null;
	private Document doc;
	private String html;
	String name,imgurl,likekey;
	private String nextpageurl="";
	private String lastpageurl="";
	TextView ulikenumber,webtitle;
	ViewGroup bannerContainer;// 显示横幅广告的区域
	BannerView bv;
	LinearLayout glmj_id;
	RelativeLayout ll01;
	private ProgressDialog pd;
	boolean mystatus;
	/**
	 * Default only; onCreate overwrites it with the Intent's "url" extra before the WebView loads
	 * it.
	 */
	private String url = "http://blzz.gao7.com/detail-570556.shtm";
	WebView mWebView;
	/** 评论分页代码 S **/
	int total=0; // 总条数
	/**
	 * Returned unchanged by both paging AsyncTasks; their onPostExecute work doesn't read it.
	 */
	List<Comment> result = new ArrayList<Comment>();
	Button refresh;
	int count=0;
	int likecount=0;
	int commentcount=0;
	/**
	 * Recreated through getHandler before every ThreadStart, because the topic callbacks send
	 * their result message to it.
	 */
	Handler handler;
	/** 搜狐畅言评论代码 E **/
	/** 腾讯有声视频代码 S **/

	private Boolean islandport = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏显示 并隐藏系统程序栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main_video_zb);
		hint=(TextView) findViewById(R.id.hint);
		/** 腾讯广点通横幅广告*/
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
		// Must run after bannerContainer is found, since initBanner adds the banner view to it.
		initBanner();
		this.bv.loadAD();

		//查询选中的游戏名称
		Intent intent = getIntent();
		name = intent.getStringExtra("title");
		webtitle=(TextView) findViewById(R.id.webtitle);
		ll01=(RelativeLayout) findViewById(R.id.zbrl);
		// mutate() gives this view its own drawable, so the alpha of 90 out of 255 doesn't change
		// other views that share the same background resource.
		ll01.getBackground().mutate().setAlpha(90);
		glmj_id=(LinearLayout) findViewById(R.id.glmj_id);
		webtitle.setText(name);
		webtitle.setVisibility(View.GONE);
		// The same key becomes the comment topic id on the next line.
		key=name+"mnsjsp";
		topicId=key;
		Log.i("key", ""+key);	
		Context context = getApplicationContext();
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		String sql = "select * from login_user";
		cursor = dbHelper.getDatabase().rawQuery(sql, null);
		Log.i("sql", ""+sql);
		// With no stored login row, the nickname comes from characters 1 to 5 of the device id,
		// e.g. id "A1234567" gives "迷你小朋友-12345"; otherwise the first row's name and url columns
		// are used.
		if(!cursor.moveToNext()){
			TelephonyManager TelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
			userid = TelephonyMgr.getDeviceId();
			if (userid == null)
				userid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			useridn=("迷你小朋友-"+userid.substring(1,6));
		}else{
			//读取已登录用户的信息
			TelephonyManager TelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
			userid = TelephonyMgr.getDeviceId();
			if (userid == null)
				userid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			useridn=cursor.getString(cursor.getColumnIndex("name"));
			imgurl=cursor.getString(cursor.getColumnIndex("url"));
		}
		// Closed before the database, since the cursor reads through that connection.
		cursor.close();
		dbHelper.closeDatabase();
		// 搜狐畅言评论代码，相关内容
		sdk = CyanSdk.getInstance(this);
		Config config = new Config();
		try {
			CyanSdk.register(
					this,
					"YOUR_CYAN_APP_ID",
					"YOUR_CYAN_APP_KEY",
					"http://www.baidu.com",
					config);
			Log.i("gat",""+(sdk.getAccessToken() != null));
			//判断当前注册用户是否存在
			if(sdk.getAccessToken() == null){
				AccountInfo accountInfo = new AccountInfo();
				accountInfo.isv_refer_id=userid;
				accountInfo.nickname =useridn;
				accountInfo.img_url = imgurl;
				sdk.setAccountInfo(accountInfo, new CallBack() {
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
		// Set before videowebview.loadUrl further down, which loads this value.
		url=intent.getStringExtra("url");
		/** 评论分页代码 S **/
		likekey=intent.getStringExtra("title");	
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.htmllistshow);

		et = (EditText) findViewById(R.id.edit);
		hint=(TextView) findViewById(R.id.hint);
		// Toggles the comment list and input row; collapsing also makes the panel background fully
		// transparent, and both labels show the current comment total.
		hint.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// 点击切换聊天列表的显示和隐藏
				if(clickboolean==true){
					mPullRefreshListView.setVisibility(View.GONE); 
					glmj_id.setVisibility(View.GONE);
					ll01.getBackground().mutate().setAlpha(00);
					hint.setText("点击展开聊天：("+cycount+")："); 
					clickboolean=false;
				}else{
					mPullRefreshListView.setVisibility(View.VISIBLE); 
					glmj_id.setVisibility(View.VISIBLE);
					hint.setText("点击收起："+"("+cycount+")："); 
					ll01.getBackground().mutate().setAlpha(90);
					clickboolean=true;
				}
			}
		});
		// Must precede initListener and loadUrl, which use the button and WebView found in
		// initwidget.
		initwidget();
		/** 插屏广告 S **/
		this.showAD();
		this.showAsPopup();
		/** 插屏广告 E **/
		/** 评论分页代码 E **/
		mPullRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						video_Content_zb.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				// Header showing means a pull-down, which reloads page one; footer showing means a
				// pull-up, which appends the next page.
				if (refreshView.isShownHeader()) {
					mPullRefreshListView.getLoadingLayoutProxy()
					.setRefreshingLabel("正在刷新");
					mPullRefreshListView.getLoadingLayoutProxy()
					.setPullLabel("下拉刷新");
					mPullRefreshListView.getLoadingLayoutProxy()
					.setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + label);
					new DisplayDataTask().execute();
				}
				if (refreshView.isShownFooter()) {
					mPullRefreshListView.getLoadingLayoutProxy()
					.setRefreshingLabel("正在加载");
					mPullRefreshListView.getLoadingLayoutProxy()
					.setPullLabel("上拉加载更多");
					mPullRefreshListView.getLoadingLayoutProxy()
					.setReleaseLabel("释放开始加载");
					mPullRefreshListView.getLoadingLayoutProxy()
					.setLastUpdatedLabel("最后加载时间:" + label);
					new GetDataTask().execute();
				}
			}
		});

		// 设置横屏  
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Read right after the request, so the configuration may still be portrait;
		// onConfigurationChanged corrects the flag once rotation happens.
		islandport = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;


		//加载游戏相应的视频播放地址
		videowebview.loadUrl(url);
		initListener();

		// Assigned before ThreadStart because the SDK callbacks send to it.
		handler = getHandler();
		ThreadStart();
	}  

	private void initListener() {  
		//设置监听  
		videolandport.setOnClickListener(new Listener());

	}  

	/** 腾讯有声视频监听 S **/
	class Listener implements android.view.View.OnClickListener{  

		@Override  
		public void onClick(View v) {  
			// Only the rotation button is handled; other ids fall through to default.
			switch(v.getId()){  
			case R.id.video_landport:  
				if(islandport){  
					// 切换为横屏  
					Log.i("testwebview","竖屏切换到横屏");  

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
					videolandport.setText("全屏不显示该按扭，点击切换竖屏"); 
				}else{  
					// 切换为竖屏  
					Log.i("testwebview","横屏切换到竖屏");  

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
					videolandport.setText("全屏不显示该按扭，点击切换横屏"); 
				}  
				break;  
			default:   
				break;            
			}  
		}  

	}  

	/**
	 * Looks up the video widgets and configures the WebView with JavaScript and DOM storage
	 * enabled, which the video page's player script is given.
	 */
	private void initwidget() {  

		// 获取横竖屏切换按钮对象  
		videoview = (FrameLayout) findViewById(R.id.video_view);  
		videolandport = (Button) findViewById(R.id.video_landport); 

		videowebview = (WebView) findViewById(R.id.video_webview);  

		WebSettings ws  = videowebview.getSettings();
		ws.setLoadWithOverviewMode(true); // 缩放至屏幕的大小  
		ws.setSavePassword(true);    // 设置webview保存密码  
		ws.setSaveFormData(true);    // 设置webview保存表单数据  
		ws.setJavaScriptEnabled(true); // 设置支持Javascript  
		ws.setDomStorageEnabled(true);  // 开启DOM storage API 功能  
		// The client is kept in a field so hideCustomView can call its onHideCustomView directly.
		videowebview.setWebChromeClient(xwebchromeclient = new xWebChromeClient());  
		videowebview.setWebViewClient(new xWebViewClientent());
	} 


	// 在当前WebView中打开链接  
	public class xWebViewClientent extends WebViewClient{  

		@Override  
		public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			Log.i("webviewtest", "shouldOverrideUrlLoading: "+url);  
			// Returning false lets this WebView load the link itself instead of handing it to
			// another app.
			return false;  
		}  

	}  

	// 播放网络视频全屏调用的方法  
	public class xWebChromeClient extends WebChromeClient{  

		private Bitmap xdefaultvideo;  
		private View xprogressvideo;  

		@Override  
		// 播放网络视频时全屏会被调用的方法  
		public void onShowCustomView(View view, CustomViewCallback callback) {   
			Log.i("onshow lailalala", "88888888888888888888888888");
			// The page is hidden before the duplicate check, so a refused second request still
			// leaves the WebView hidden.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
			videowebview.setVisibility(View.GONE);   
			// 如果已有全屏视图，直接结束新的全屏请求  
			if (xCustomView != null) {  
				callback.onCustomViewHidden(); 
				return;  
			}  
			// The player's fullscreen view goes into videoview, and the callback is kept so
			// onHideCustomView can tell the page later.
			videoview.addView(view); 
			xCustomView = view;  
			xCustomViewCallback = callback;  
			videoview.setVisibility(View.VISIBLE); 
		}  

		@Override  
		// 视频播放退出全屏会被调用的  
		public void onHideCustomView() {  
			if(xCustomView == null)// 不是全屏播放状态  
				return;    

			// Hide the custom view.  
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
			// Order matters: the view is removed and xCustomView cleared before the callback is
			// told, so inCustomView reports false afterwards.
			xCustomView.setVisibility(View.GONE);  

			// Remove the custom view from its container.  
			videoview.removeView(xCustomView);  
			xCustomView = null;  
			videoview.setVisibility(View.GONE);  
			xCustomViewCallback.onCustomViewHidden();  
			// Show the content view.  
			videowebview.setVisibility(View.VISIBLE);  
		}  

		@Override  
		// 视频加载时的默认图片  
		public Bitmap getDefaultVideoPoster() {  
			// Decoded once on first request and cached for later poster requests.
			if (xdefaultvideo == null) {    
				xdefaultvideo = BitmapFactory.decodeResource(getResources(), R.drawable.videoicon);  
			}    
			return xdefaultvideo;  
		}  

		@Override  
		// 视频加载时View  
		public View getVideoLoadingProgressView() {  

			// Inflated once with no parent and reused on every call.
			if (xprogressvideo == null)   
			{       
				LayoutInflater inflater = LayoutInflater.from(video_Content_zb.this);  
				xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);  
			}  
			return xprogressvideo;  
		}  

		@Override  
		public void onReceivedTitle(WebView view, String title) {  
			video_Content_zb.this.setTitle(title);  
		}  
	}  
	// 判断是否全屏  
	public boolean inCustomView() {  
		// Non-null only between onShowCustomView and onHideCustomView, so this is the fullscreen
		// test used by onBackPressed.
		return (xCustomView != null);  
	}  

	// 全屏时按返加键执行退出全屏方法  
	public void hideCustomView() {  
		xwebchromeclient.onHideCustomView();  
	}  

	// 重写onConfigurationChanged方法  
	@Override  
	public void onConfigurationChanged(Configuration newConfig) {  
		Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");  
		super.onConfigurationChanged(newConfig);  

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  

			Log.i("webview", "   现在是横屏1");  
			islandport = false;  
		}else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){  

			Log.i("webview", "   现在是竖屏1");  
			islandport = true;  
		}  
	}  

	/** 腾讯有声视频监听 E **/

	// 后台加载网页内容
	private void HtmlThreadStart(){
		// Runs GetContent on a background thread behind a cancelable progress dialog; the message
		// sent afterwards has what 0 on success and -1 after any exception.
		pd = ProgressDialog.show(this, "芝麻开门", "努力加载中...");
		pd.setCancelable(true);
		new Thread()
		{
			@Override
			public void run()
			{
				Message msg = new Message();
				try
				{
					GetContent();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					msg.what = -1;
				}
				handler1.sendMessage(msg);
			}
		}.start();
	}

	private Handler getHtmlHandler()
	{
		return new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Dismisses the dialog first in both branches; on success it rewires the button,
				// reloads the video URL and restarts the comment load, just as onCreate does.
				pd.dismiss();
				if ((msg.what < 0))
				{
					Toast.makeText(video_Content_zb.this, "网络被堵啦，或者页面已经不存在了。。。", Toast.LENGTH_SHORT)
					.show();
				} else
				{						
					initListener();
					Log.i("body", body);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					videowebview.loadUrl(url);
					handler = getHandler();
					ThreadStart();
				}
			}
		};
	}


	protected void onPause(){
		// Pausing the WebView here stops its timers and media while the activity is hidden;
		// onResume resumes it after super.
		videowebview.onPause();
		super.onPause();

	}

	protected void onResume(){
		super.onResume();
		videowebview.onResume();
	}
	public void GetContent() {
		Log.i("gwdurlzb", ""+url);
		String htmlstring=http_get(url);
		Log.i("gwdhello", ""+url);
		Log.i("gwdhtmlstring", ""+htmlstring);
		// Any failure here, including a missing div.player-video that makes first() return null,
		// throws and is turned into a -1 message by HtmlThreadStart.
		doc = Jsoup.parse(htmlstring);
		Log.i("gwddoc", ""+doc);	
		//视频内容控制大小
		Elements ele_Img = doc.select("player-video");
		if(ele_Img.size()!=0){
			for (Element element : ele_Img) {		
				element.attr("style","width:100%;height:100%");				
			}
		}
		//获取主体内容
		Element elebody = doc.select("div.player-video").first();
		// body becomes the inner HTML of the first div.player-video followed by two line breaks.
		body=elebody.html()+"<br/><br/>";
	}
	/**
	 * Reads the whole response one byte at a time into a growing ByteArrayBuffer (500 bytes to
	 * start) and decodes it as UTF-8; any error comes back wrapped in a RuntimeException, and
	 * try-with-resources closes the stream.
	 */
	public String http_get(String urlString){
		String s="";
		try {
			URL url = new URL(urlString);


			URLConnection ucon = url.openConnection();
			// Sends a fixed desktop browser user-agent string with the request.
			ucon.setRequestProperty("user-agent", "Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");
			try (InputStream instr = ucon.getInputStream()) {
				BufferedInputStream bis = new BufferedInputStream(instr);
				ByteArrayBuffer baf = new ByteArrayBuffer(500);

				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				Log.i("gwdtag6", ""+url);	
				s = EncodingUtils.getString(baf.toByteArray(), "utf-8");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return s;
	}




	/** 下面是评论代码 S，搜狐畅言最新 **/

	//返回时会调用该方法，清空标识符；  
	@Override  
	public void onBackPressed() {  

		// 判断当前是否全屏  
		if (inCustomView()) {  
			// Back first leaves fullscreen video; only a second press leaves the page.
			hideCustomView();  

		} else {  
			// Loading about:blank stops the playing video before the activity finishes.
			videowebview.loadUrl("about:blank");  
			Log.i("testwebview", "===>>>2");  
			videowebview.goBack();  
			finish();  
		}  
	}  

	private Handler getHandler()
	{
		return new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Negative what means the topic load failed; any other value rebuilds the list
				// from the current cydata.
				if ((msg.what < 0))
				{
					Toast.makeText(video_Content_zb.this, "数据获取失败", Toast.LENGTH_SHORT)
					.show();
				} else
				{
					Log.i("getHandler", "getHandler"+msg.what);
					initListview();
				}
			}
		};
	}

	private void initListview(){		

		// Clears the input box, then binds a new adapter to cydata as it is now.
		et.setText("");

		adapter=new CycommentAdapterTm(this,cydata);
		ListView actualListView = mPullRefreshListView.getRefreshableView(); 
		registerForContextMenu(actualListView);

		actualListView.setAdapter(adapter); 

		//点击item中的数据的时候触发事件
		actualListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						ListView listView=(ListView)arg0;
						Comment comment=(Comment)listView.getItemAtPosition(arg2);
						String name=comment.passport.nickname;
						String content=comment.content;
						// Tapping a comment fills the input with "@" and the author's nickname in
						// bold colored text, e.g. "Tom" gives "@Tom", then focuses the box for a
						// reply.
						mystr="@"+name;	
						Spanned content1 = Html.fromHtml("<font color=#A67324><b>" + mystr + "</b></font>"   ) ; 
						et.setText(content1);		
						et.setFocusable(true);
						et.setFocusableInTouchMode(true);
						et.requestFocus();

					}
				});
	}
	private void ThreadStart(){	
		Log.i("ThreadStart  start", "ThreadStart  start");
		new Thread()
		{
			@Override
			public void run()
			{
				Message msg = new Message();
				try
				{
					// Loads page 1 of the topic with 30 comments per page; success stores the
					// topic id, first page and total count before sending what 1, and failure
					// sends -1.
					sdk.loadTopic(topicId, " ", "title", null, 30, 1, null, 0, 0, new CyanRequestListener<TopicLoadResp>(){
						@Override
						public void onRequestSucceeded(TopicLoadResp data) {	
							cytopicid = data.topic_id;
							cydata = data.comments;
							cycount= data.cmt_sum;
							msg.what =1;
							hint.setText("点击收起："+"("+cycount+")："); 
							handler.sendMessage(msg);
						}
						@Override
						public void onRequestFailed(CyanException e) {
							msg.what =-1;
							handler.sendMessage(msg);
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
					msg.what = -1;
					handler.sendMessage(msg);
				}
			}
		}.start();
		Log.i("ThreadStart  end", "ThreadStart  end");

	}


	// 发送按钮事件
	public void SendHandle(View v) {			

		CyanRequestListener<com.sohu.cyan.android.sdk.http.response.SubmitResp> listener = new CyanRequestListener<com.sohu.cyan.android.sdk.http.response.SubmitResp>() {
			@Override
			public void onRequestSucceeded(com.sohu.cyan.android.sdk.http.response.SubmitResp data) {
				// A successful post resets paging and reloads the topic from page one, so the new
				// comment shows in a fresh list.
				curPageNo=1;
				handler =getHandler();
				ThreadStart();
			}
			@Override
			public void onRequestFailed(CyanException e) {
				Log.i("error_msg",""+e.error_msg);
				Toast.makeText(video_Content_zb.this, e.error_msg, Toast.LENGTH_SHORT).show();
			}
		};



		// Empty or whitespace-only input is rejected with a toast before anything is sent.
		String commentStr = et.getText().toString();
		if (commentStr == null || commentStr.trim().equals("")) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			// Uses cytopicid from the last topic load, which is still 0 if no load has succeeded.
			sdk.submitComment(cytopicid, commentStr, replyId, attachUrl, 43, score, "metadata", listener);	
		} catch (CyanException e) {
			Toast.makeText(this, e.error_msg, Toast.LENGTH_SHORT).show();
		}
	}



	// 关闭当前页面
	public void HomeHandle(View v){
		// The Intent is never used; the method just closes the activity.
		Intent intent = new Intent();
		finish();
	}

	/**
	 * Empties the input box and returns focus to it; refreshHandle below does the same.
	 */
	public void ClearHandle(View v) {		

		et.setText("");	
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();		

	}
	//刷新按钮事件
	public void refreshHandle(View v) {		
		et.setText("");	
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();	
	}	
	/** 下面是评论代码 E，搜狐畅言最新 **/	



	/** 下面是拉动刷新更多数据显示评论 S **/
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

			curPageNo=1;
			handler =getHandler();
			ThreadStart();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	/**
	 * Waits 1000 ms, then asks for the next page and appends it to cydata, e.g. after a first load
	 * curPageNo goes from 1 to 2, and back to 1 if the request fails or throws.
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
		protected void onPostExecute(final List<Comment> result) {
			try {
				curPageNo++;
				sdk.getTopicComments(cytopicid,30,curPageNo
						,null,0,0, new CyanRequestListener<TopicCommentsResp>() {
					@Override
					public void onRequestSucceeded(TopicCommentsResp data) {
						cydata.addAll(data.comments);
						adapter.notifyDataSetChanged();	
						// The refresh indicator is only ended once the page result or error
						// arrives.
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onRequestFailed(CyanException e) {
						Toast.makeText(video_Content_zb.this, e.error_msg,
								Toast.LENGTH_SHORT).show();
						Log.i("get data else", "get data  else");
						curPageNo--;
						mPullRefreshListView.onRefreshComplete();
					}
				});
			}catch (Exception e) {
				e.printStackTrace();
				curPageNo--;
				mPullRefreshListView.onRefreshComplete();
			}
			super.onPostExecute(result);
		}
	}	


	/** 腾讯广点通横幅广告*/
	private void initBanner() {
		// Creates the banner with the app and slot ids from Constants, sets its refresh value to
		// 30 and adds it to the container; a click on it removes it through doCloseBanner.
		this.bv = new BannerView(this, ADSize.BANNER, Constants.APPID,
				Constants.BannerPosID);
		this.bv.setRefresh(30);
		this.bv.setADListener(new BannerADListener() {

			@Override
			public void onNoAD(int arg0) {
				Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0);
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
			public void onADLeftApplication() {
			}

			@Override
			public void onADOpenOverlay() {
			}

			@Override
			public void onADCloseOverlay() {
			}




			@Override
			public void onADClicked() {
				doCloseBanner();
				Toast.makeText(video_Content_zb.this, "广告已关闭1", Toast.LENGTH_SHORT)
				.show();
			}
		});
		bannerContainer.addView(bv);
	}

	/**
	 * Empties the container and destroys the banner, leaving bv null afterwards.
	 */
	private void doCloseBanner() {
		bannerContainer.removeAllViews();
		this.bv.destroy();
		this.bv = null;
	}
	/** 腾讯广点通插屏广告 */
	private InterstitialAD getIAD() {
		// Created lazily so that showAD and showAsPopup share one interstitial instance.
		if (this.iad == null) {
			this.iad = new InterstitialAD(this, Constants.APPID,
					Constants.InterstitialPosID);
		}
		return this.iad;
	}

	private void showAsPopup() {
		getIAD().setADListener(new AbstractInterstitialADListener() {

			@Override
			public void onNoAD(int arg0) {
				Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + arg0);
			}

			@Override
			public void onADReceive() {
				// Once an ad arrives it is shown as a popup window; showAD below shows it with
				// show() instead.
				video_Content_zb.this.iad.showAsPopupWindow();
			}
		});
		this.iad.loadAD();
	}

	private void showAD() {
		getIAD().setADListener(new AbstractInterstitialADListener() {

			@Override
			public void onNoAD(int arg0) {
				Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + arg0);
			}

			@Override
			public void onADReceive() {
				video_Content_zb.this.iad.show();
			}
		});
		this.iad.loadAD();
	}






}
