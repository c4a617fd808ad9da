/*
 * Plays a video named by the launching Intent in a Youku player view, shows banner and
 * interstitial ads, and lists Cyan comments for a topic keyed by the video id under the player.
 * onCreate wires the ads, reads the Intent, finds the views and starts playback, then starts
 * ThreadStart to load the topic. ThreadStart's success callback fills cytopicid, cydata and
 * cycount and posts to handler, whose handleMessage rebuilds the list through initListview.
 * Pulling the list header reloads page one, and pulling the footer appends the next page through
 * curPageNo. SendHandle posts to cytopicid, so it depends on a finished topic load and triggers
 * another one on success.
 */
package com.youku.cloud.mnsj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.Constants;
import com.telriro.adapter.CycommentAdapter;
import com.telriro.mnsj.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.youku.cloud.module.PlayerErrorInfo;
import com.youku.cloud.player.PlayerListener;
import com.youku.cloud.player.VideoDefinition;
import com.youku.cloud.player.YoukuPlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayerActivity extends Activity {
	 private boolean local = false;
	/**
	 * Replaced in readIntent by a key built from the video id, so each video gets its own comment
	 * topic.
	 */
	private String topicId = "com.telriro.clans.topic";
	private long replyId;
	private String attachUrl;
	private YoukuPlayerView youkuPlayerView;
	private TextView txt1;
	private String vid;
	private String password;
	private PullToRefreshListView mPullRefreshListView;
	
	private List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	List<Comment> cydata = new ArrayList<Comment>();
	private CycommentAdapter adapter;
	/**
	 * Stays 0 until loadTopic succeeds; submitComment and getTopicComments both use it as the
	 * target topic.
	 */
	long cytopicid = 0;
	/**
	 * Last comment page shown; reset to 1 on each full reload and moved up or back by GetDataTask.
	 */
	int curPageNo = 1;
	private CyanSdk sdk;
	private String userid = "";
	private String useridn = "";
	private long cycount = 0;
	
	List<Comment> data = new ArrayList<Comment>();
	List<Comment> result = new ArrayList<Comment>();
	int count = 0;
	int total = 0;
	 int likecount = 0;
	 int commentcount = 0;
	 boolean mystatus;
	private int score;
	/**
	 * handler is replaced by a fresh getHandler() before every ThreadStart call, because the
	 * loader thread posts its result to this field.
	 */
	Handler handler,handler1;

	EditText et;
	Button btn_send;
	ViewGroup bannerContainer;
	BannerView bv;
	InterstitialAD iad;
	TextView hint;
	
	private boolean isFromLocal = false;
	private String id = "";
	String realurl = "";
	String urlid = "";
	String commkey;
	String title = "";
	String likekey;
	String key;
	Button ucommentnumber;
	TextView ulikenumber;
	Button likebutton;
	String mystr;
	int pageid;
	long testtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yk_player);
		sdk = CyanSdk.getInstance(this);
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);	
		// initBanner adds the banner to bannerContainer, so the container must be looked up first.
		initBanner();
		this.bv.loadAD();
		readIntent();
		// initView must run before ThreadStart, because the load callback writes to hint and the
		// handler clears et.
		initView();
		
		showAD();
		showAsPopup();

		youkuPlayerView = (YoukuPlayerView) findViewById(R.id.baseview);
		txt1 = (TextView) findViewById(R.id.txt1);

		youkuPlayerView.attachActivity(this);
		youkuPlayerView.setPreferVideoDefinition(VideoDefinition.VIDEO_HD);
		youkuPlayerView.setShowBackBtn(true);

		youkuPlayerView.setPlayerListener(new MyPlayerListener());

		autoplayvideo();

		initEvent();
		
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.htmllistshow);

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Timestamp of this pull, shown as the last-updated label of whichever end was
				// dragged.
				String label = DateUtils.formatDateTime(PlayerActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Header pull reloads the newest page; footer pull below loads the next older
				// page.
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
		
		// Assigned before ThreadStart so the loader thread never posts to a null handler.
		handler = getHandler();
		ThreadStart();
		
		
	}

	private void readIntent()
	{
		Intent intent = getIntent();

		vid = intent.getStringExtra("url");
		realurl = intent.getStringExtra("realurl");
		title = intent.getStringExtra("title");
		// For example, a vid of "abc" gives the topic key "minishijievideo" followed by "abc", and
		// that key is used as topicId for loadTopic.
		key = "minishijievideo"+vid;
		topicId = key;
		Log.i("gwdvid", vid);
	}
	/**
	 * Picks one of three play paths: a local file when local is set, a password-protected Youku
	 * video when password is non-empty, or a public Youku video otherwise.
	 */
	private void autoplayvideo() {
		if (local) {

			youkuPlayerView.playLocalVideo(vid);
		} else {

			if (TextUtils.isEmpty(password)) {
				youkuPlayerView.playYoukuVideo(vid);
			} else {
				youkuPlayerView.playYoukuPrivateVideo(vid, password);
			}
		}
	}

	@Override
	protected void onPause() {
		// The player is paused before the Activity's own pause, and resumed in the same order in
		// onResume.
		youkuPlayerView.onPause();
		Log.e("ykplayer", "player onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		youkuPlayerView.onResume();
		Log.e("ykplayer", "player onResume");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// bv is null once doCloseBanner has run after a banner click, so it is destroyed only if
		// still present.
		if (bv != null) {
			bv.destroy();
		}
		youkuPlayerView.onDestroy();
		Log.e("ykplayer", "player onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.e("ykplayer", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@SuppressLint("NewApi")
	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
		Log.e("ykplayer", "onSaveInstanceState2");
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves full screen; only a second press in small-screen mode closes the
		// Activity.
		if (youkuPlayerView.isFullScreen()) {
			youkuPlayerView.goSmallScreen();
		} else {
			super.onBackPressed();
		}
	}

	private void initEvent() {
		findViewById(R.id.btn0).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				youkuPlayerView.showControllerView();
			}

		});

		findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				youkuPlayerView.hideControllerView();
			}

		});
	}

	private class MyPlayerListener extends PlayerListener {

		@Override
		public void onComplete() {
			super.onComplete();

		}

		@Override
		public void onError(int code, PlayerErrorInfo info) {

			// Shows the player's error description in the text view under the player.
			txt1.setText(info.getDesc());
		}

		@Override
		public void OnCurrentPositionChanged(int msec) {
			super.OnCurrentPositionChanged(msec);
		}

		@Override
		public void onVideoNeedPassword(int code) {
			super.onVideoNeedPassword(code);
		}

		@Override
		public void onVideoSizeChanged(int width, int height) {
			super.onVideoSizeChanged(width, height);
		}

	}
	
	
	/**
	 * Loads the comment topic on a new thread and reports the outcome to handler with what=1 on
	 * success or what=-1 on failure.
	 */
	private void ThreadStart()
	{
		Log.i ("ThreadStart  start", "ThreadStart  start");
		Context ct1 = getApplicationContext();
		
		new Thread()
		{
			public void run()
			{
				Log.i ("ThreadStart  run", "ThreadStart  run");
				// One Message is shared by both callbacks and the catch block; each path posts it
				// once.
				Message msg = new Message();
				try
				{

					
					sdk.loadTopic(topicId," ", "title", null, 30, 1, null, 0,0, new CyanRequestListener<TopicLoadResp>() {
	                    @Override
	                    public void onRequestSucceeded(TopicLoadResp data) {
	                            // Saves the topic id, first page of comments and total comment
	                            // count that the list, paging and posting rely on.
	                            cytopicid = data.topic_id;
	                            cydata = data.comments;
	                            cycount = data.cmt_sum;
	      						msg.what=1;      						
	      						hint.setText("用户留言(" + cycount+ ")条");
	      						handler.sendMessage(msg);
	                    }
	                    @Override
	                    public void onRequestFailed(CyanException e) {
	                            Toast.makeText(ct1, e.error_msg, Toast.LENGTH_SHORT).show();
	                            msg.what=-1;
	      						handler.sendMessage(msg);
	                    }
					});
					
					
				}
				catch (Exception e)
				{
					// Catches exceptions thrown by the loadTopic call itself, as opposed to
					// failures reported through onRequestFailed.
					e.printStackTrace();
					msg.what=-1;
					handler.sendMessage(msg);
				}
			};
		}.start();
		Log.i ("ThreadStart  end", "ThreadStart  end");
	}
	private Handler getHandler()
	{
		return new Handler() 
		{
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) 
			{
				// A negative what marks a failed load; any other value rebuilds the list from
				// cydata and clears the input box.
				if(msg.what<0)
				{
					Toast.makeText(PlayerActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Log.i ("getHandler", "getHandler" + msg.what);
					initListview();
					et.setText("");
				}
			}
		};
	}

	/**
	 * Works like getHandler but also shows a "sent" toast when the result is a success.
	 */
	private Handler getHandler1()
	{
		return new Handler() 
		{
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) 
			{
				if(msg.what<0)
				{
					Toast.makeText(PlayerActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Log.i ("getHandler", "getHandler" + msg.what);
					Toast.makeText(PlayerActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
					initListview();
					et.setText("");
				}
			}
		};
	}
	private void initListview()
	{
		Context ct2 = getApplicationContext();
		// A new adapter is built over the current cydata list on every reload; GetDataTask later
		// appends to that same list and notifies the adapter.
		adapter = new CycommentAdapter(this, cydata);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				ListView listView = (ListView) parent;

				// A tapped row fills the input with a bold, coloured "@nickname" and focuses it,
				// so the reply addresses that commenter.
				Comment comment = (Comment) listView.getItemAtPosition(position);

				String name = comment.passport.nickname;
				String content = comment.content;

				mystr = "@" + name;

				Spanned content1 = Html.fromHtml("<font color=#A67324><b>" + mystr + "</b></font>");

				et.setText(content1);

				et.setFocusable(true);
				et.setFocusableInTouchMode(true);
				et.requestFocus();
			}

		});
		// Reports cycount, the topic's total comment count from loadTopic, not the number of rows
		// on the page.
		Toast.makeText(ct2, "最新数据获取" + cycount + "条", Toast.LENGTH_SHORT).show();
	}
	public void SendHandle(View v)
	{
		
		Context ct = getApplication().getApplicationContext();
		String commentStr = et.getText().toString();
		// Input that is empty or only whitespace is rejected before any request is made.
		if ( commentStr == null || commentStr.trim().equals(""))
		{
			Toast.makeText(this, "写点东东吧。。", Toast.LENGTH_SHORT).show();
			return;
		}
		try
		{
			CyanRequestListener<SubmitResp> listener = new CyanRequestListener<SubmitResp>() {

				@Override
				public void onRequestFailed(CyanException e) {
					Toast.makeText(ct, e.error_msg, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onRequestSucceeded(SubmitResp data) {
					// After a successful post the list goes back to page one and the whole topic
					// is reloaded; the handler then clears the input box.
					curPageNo = 1;
					handler = getHandler();
					ThreadStart();
				}

			};
			sdk.submitComment(cytopicid, commentStr, replyId, attachUrl, 43, score, "metadata", listener);

		}
		// 异常
		catch (CyanException e)
		{
			Toast.makeText(this, e.error_msg, Toast.LENGTH_SHORT).show();
		}
	}
	public void ClearHandle(View v)
	{
		LinearLayout jm = (LinearLayout) findViewById(R.id.glmj_id);
		jm.setVisibility(View.GONE);
	}
	public void WebHandle(View v)
	{
		Intent intent = new Intent();
		// Passes the real URL, the video id as "urlid" and the title to the ykvideo_Content
		// screen.
		intent.putExtra("url", realurl);
		intent.putExtra("urlid", vid);
		intent.putExtra("title", title);
		intent.setClass(this, ykvideo_Content.class);
		startActivity(intent);
	}
	private void initView() {
		btn_send = (Button) findViewById(R.id.send_btn);
		et = (EditText) findViewById(R.id.edit);
		hint = (TextView) findViewById(R.id.hint);
	}
	private void initBanner() {
		// The banner uses the app id and banner slot from Constants and is added to
		// bannerContainer at the end of this method.
		this.bv = new BannerView(this, ADSize.BANNER, Constants.APPID,
				Constants.BannerPosID);
		this.bv.setRefresh(30);
		this.bv.setADListener(new BannerADListener() {
			@Override
			public void onNoAD(int code) {
				Log.i("AD_DEMO", "BannerNoAD，eCode=" + code);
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
				// Clicking the banner removes it for the rest of this Activity's life and shows a
				// toast that it was closed.
				doCloseBanner();
				Toast.makeText(PlayerActivity.this, "广告已关闭",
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
		bannerContainer.addView(this.bv);
	}
	private void doCloseBanner() {
		bannerContainer.removeAllViews();
		bv.destroy();
		// Cleared so onDestroy skips a second destroy of the same banner.
		bv = null;
	}

	/**
	 * Creates the interstitial once and hands back the same instance on later calls, so showAD and
	 * showAsPopup share it.
	 */
	private InterstitialAD getIAD() {
		if (this.iad == null) {
			this.iad = new InterstitialAD(this, Constants.APPID,
					Constants.InterstitialPosID);
		}
		return this.iad;
	}

	/**
	 * Sets a listener that shows the ad as a popup window once it arrives, then starts a load;
	 * onCreate calls this right after showAD on the same instance.
	 */
	private void showAsPopup() {
		getIAD().setADListener(new AbstractInterstitialADListener() {

			@Override
			public void onNoAD(int code) {
				Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + code);
			}

			@Override
			public void onADReceive() {
				iad.showAsPopupWindow();
			}
		});
		// Reads the field directly, which works because getIAD on the line above has already
		// assigned it.
		this.iad.loadAD();
	}

	/**
	 * Sets a listener that shows the interstitial full-size once received, then starts a load.
	 */
	private void showAD() {
		getIAD().setADListener(new AbstractInterstitialADListener() {

			@Override
			public void onNoAD(int code) {
				Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + code);
			}

			@Override
			public void onADReceive() {
				iad.show();
			}
		});
		this.iad.loadAD();
	}
	
	
	/**
	 * Footer pull handler: waits one second in the background, then requests the next comment page
	 * on the main thread and appends it.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<Comment>> {

        @Override
        protected List<Comment> doInBackground(Void... params) {
                // Simulates a background job.
                try {
                        Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                // Returns the result field, which nothing in this class fills; the data arrives in
                // onPostExecute instead.
                return result;
        }

        @Override
        protected void onPostExecute(List<Comment> result) {
                //加载更多 上拉加载更多的时候会调到这个函数
                try {
                        // The page is advanced before the request, e.g. from 1 to 2, and stepped
                        // back to 1 on failure so the next pull asks for page 2 again.
                        curPageNo++;
                        sdk.getTopicComments(cytopicid, 30, curPageNo, null, 0, 0, new CyanRequestListener<TopicCommentsResp>() {

                                @Override
                                public void onRequestFailed(CyanException e) {
                                          Log.i("get data else", "get data  else");
                                          curPageNo--;
                                          mPullRefreshListView.onRefreshComplete();
                                }

                                @Override
                                public void onRequestSucceeded(TopicCommentsResp data) {
                                	// New rows are appended to cydata, the list the current
                                	// adapter shows, so notifyDataSetChanged is enough to show
                                	// them.
                                	cydata.addAll(data.comments);
                                    adapter.notifyDataSetChanged();
                                    // The footer spinner is ended on both success and failure, so
                                    // a failed load does not leave the list stuck refreshing.
                                    mPullRefreshListView.onRefreshComplete();
                                }
                        });
                }
                catch (Exception e) {
                        e.printStackTrace();
                }
                super.onPostExecute(result);
        }
}
	/**
	 * Header pull handler: waits half a second, then reloads the topic from page one on a new
	 * loader thread.
	 */
	private class DisplayDataTask extends AsyncTask<Void, Void, List<Comment>> {

        @Override
        protected List<Comment> doInBackground(Void... params) {
                // Simulates a background job.
                try {
                        Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                return result;
        }

        @Override
        protected void onPostExecute(List<Comment> result) {
                //刷新最新的评论
                Log.i("DisplayDataTask", "===0000000000000000000000000");
                curPageNo = 1;
        		handler = getHandler();
                ThreadStart();
                // The spinner ends here, before ThreadStart's load finishes; the list itself is
                // rebuilt later, when handler receives the result.
                mPullRefreshListView.onRefreshComplete();
                super.onPostExecute(result);
        }
}
}
