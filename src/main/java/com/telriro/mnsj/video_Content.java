/*
 * Plays a web video page in a WebView and shows a paged comment thread for it from the Cyan
 * comment SDK, with banner and interstitial ads from the com.qq.e SDK. onCreate takes the title
 * and url extras and builds the comment topic key from the title. It picks a user identity from
 * the local login_user table or the device id, registers with the comment SDK, loads the url and
 * calls ThreadStart. ThreadStart loads page 1 of the topic on a worker thread and posts to the
 * Handler from getHandler, which dismisses the progress dialog and binds the list. Pull-down
 * reloads from page 1, pull-up appends the next page, and SendHandle posts a comment and then
 * reloads. xWebChromeClient moves the page's fullscreen video view into a FrameLayout and back,
 * and xCustomView records that state for the back key.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.Constants;
import com.telriro.adapter.CycommentAdapter;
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

public class video_Content extends Activity {

    /**
     * Passed as the reply id to submitComment; nothing in this class changes it, so every comment
     * is sent with 0.
     */
    private long replyId = 0;
    private String attachUrl = null;
    /**
     * Never assigned, so submitComment always receives 0 as the score.
     */
    private int score;

    private CycommentAdapter adapter;
    private ProgressDialog pd;
    private Document doc;
    String commkey;
    private CyanSdk sdk;
    private Context contx;
    private String html;
    /**
     * onCreate overwrites this with key before any SDK call, so the initial string is never sent.
     */
    private String topicId = "com.telriro.clans.topic";
    private List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
    /**
     * Comments currently listed. Each successful loadTopic replaces the list, and each pull-up
     * grows it with addAll; initListview builds the adapter over it.
     */
    List<Comment> cydata = new ArrayList<Comment>();
    /**
     * Stays 0 until the first loadTopic succeeds. submitComment and getTopicComments address the
     * thread by this id.
     */
    long cytopicid = 0;
    /**
     * Last comment page requested. Every reload resets it to 1, and GetDataTask raises it by one
     * per pull-up, lowering it again if the request fails.
     */
    int curPageNo = 1;
    private String userid = "";
    private String useridn = "";
    private long cycount = 0;
    private PullToRefreshListView mPullRefreshListView;
    EditText et;
    TextView hint;
    /**
     * Receives ThreadStart's result message. Callers assign a fresh getHandler() before each
     * ThreadStart, and it must be set before the worker thread sends.
     */
    Handler handler;
    String encoding = "UTF-8";
    String mimeType = "text/html";
    private String body = "";
    private String title = "";
    private String image = null;
    private String nextpageurl = "";
    private String lastpageurl = "";
    int total = 0;
    WebView mWebView;
    TextView webtitle;
    List<Comment> result = new ArrayList<Comment>();
    Handler handler1;
    int count = 0;
    int likecount = 0;
    int commentcount = 0;
    String likekey;
    Button refresh;
    Button likebutton;
    Button ucommentnumber;
    TextView ulikenumber;
    int pageid;
    /**
     * Replaced in onCreate by the "url" extra before it is used.
     */
    private String url = "http://blzz.gao7.com/detail-570556.shtm";
    String key;
    String name;
    private static final String TAG = null;
    boolean mystatus;
    String mystr;
    ViewGroup bannerContainer;
    BannerView bv;

    InterstitialAD iad;

    //数据库
    Cursor cursor;
    public DBManager dbHelper;
    private Button videolandport;
    private FrameLayout videoview;
    private WebView videowebview;
    private xWebChromeClient xwebchromeclient;
    /**
     * Non-null exactly while a page video is shown fullscreen in videoview; inCustomView and both
     * chrome-client callbacks test it.
     */
    private View xCustomView;
    /**
     * Saved in onShowCustomView and invoked by onHideCustomView to tell the WebView the fullscreen
     * view is gone.
     */
    private WebChromeClient.CustomViewCallback xCustomViewCallback;

    String imgurl;
    long testtime;
    /**
     * True means portrait. It is set from the configuration in onCreate, updated by
     * onConfigurationChanged, and read by the rotate button to choose the next orientation.
     */
    private Boolean islandport=true;

    /**
     * Order matters here: views and widgets are bound before handlers use them, and handler is
     * assigned before ThreadStart starts its worker thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);   // 全屏
        setContentView(R.layout.activity_main_video);

        this.hint = ((TextView) findViewById(R.id.hint));
//        系统banner广告
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        this.initBanner();
        // The banner was just added to bannerContainer by initBanner, so loading it here fills
        // that slot.
        this.bv.loadAD();

//        传递主题名称
        Intent intent = getIntent();
        name = intent.getStringExtra("title");
        webtitle = (TextView) this.findViewById(R.id.webtitle);
        webtitle.setText(name);
        // Makes the per-video comment topic: a title "Hog Rider" gives "Hog Ridersp", so each
        // title gets its own thread.
        key = name + "sp";
        Log.i("key", "" + key);

//           ----------------------------------- 数据库
        Context context = getApplicationContext();
        dbHelper = new DBManager(this);
        dbHelper.openDatabase();

        // Only the first row is read; moveToNext returning false means no saved login, and the
        // device identity is used instead.
        String sql = "select * from login_user";
        cursor = dbHelper.getDatabase().rawQuery(sql, null);
        Log.i("sql", "" + sql);
        if (!cursor.moveToNext()) {
            //读取手机imei
            TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            userid = TelephonyMgr.getDeviceId();
            if (userid == null)
                userid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // Builds a default nickname from characters 1 to 5 of the id. An id "9f3a6c1e0b2d4e57"
            // gives "f3a6c". An id shorter than 6 characters makes substring throw
            // StringIndexOutOfBoundsException.
            useridn = "迷你小朋友" + "-" + userid.substring(1, 6);

        } else {
            TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            userid = TelephonyMgr.getDeviceId();
            if (userid == null)
                userid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // With a saved login, the stored name and avatar url are used, while the device id
            // still becomes the account's refer id.
            useridn = cursor.getString(cursor.getColumnIndex("name"));
            imgurl = cursor.getString(cursor.getColumnIndex("url"));
        }
        // The database is closed before the SDK work starts; nothing later in this activity reads
        // it.
        cursor.close();
        dbHelper.closeDatabase();
        // 初始化sdk
        sdk = CyanSdk.getInstance(this);
        // 创建配置对象
        Config config = new Config();
        // topic_id 使用由主题名称生成的key
        topicId = key;

        // 注册畅言评论
        try {
            CyanSdk.register(this, "YOUR_CYAN_APP_ID",
                    "YOUR_CYAN_APP_KEY", "http://www.baidu.com",
                    config);
//             未登录时设置用户信息
            Log.i("gat", "" + (sdk.getAccessToken() != null));
            // Account info is set only when the SDK holds no access token, so an existing token's
            // identity is kept.
            if (sdk.getAccessToken() == null) {

                AccountInfo accountInfo = new AccountInfo();
                accountInfo.isv_refer_id = userid;
                accountInfo.nickname = useridn;
                accountInfo.img_url =imgurl;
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


        url = intent.getStringExtra("url");

        likekey = intent.getStringExtra("title");

        mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.htmllistshow);
        et = (EditText) findViewById(R.id.edit);
        hint = (TextView) findViewById(R.id.hint);

        // Must run before initListener and loadUrl, because it assigns videowebview and
        // videolandport.
        initwidget();
        // Both calls configure the single InterstitialAD from getIAD, and showAsPopup sets its
        // listener last.
        showAD();
        showAsPopup();
        // One listener serves both ends of the list: the header runs DisplayDataTask to reload
        // from page 1, and the footer runs GetDataTask to append the next page.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(video_Content.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);


                if (refreshView.isShownHeader()) {
                    mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
                            "正在刷新");
                    mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(
                            "下拉刷新");
                    mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
                            "释放开始刷新");
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            "最后更新时间:" + label);
                    new DisplayDataTask().execute();
                }

                if (refreshView.isShownFooter()) {
                    mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
                            "正在加载");
                    mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(
                            "上拉加载更多");
                    mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
                            "释放开始加载");
                    mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            "最后加载时间:" + label);

                    new GetDataTask().execute();
                }
            }

        });

        //设置屏幕为横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Taken from the configuration as read at this point. False means landscape, matching how
        // onConfigurationChanged sets the flag.
        islandport = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;

        Log.i("urlincs", url);

        videowebview.loadUrl(url);
        initListener();
        // A new getHandler() is created on the UI thread, so its handleMessage runs there even
        // though ThreadStart sends from a worker.
        handler = getHandler();
        ThreadStart();

    }

    /**
     * Only the rotate button gets a listener; the other buttons use the View-argument handler
     * methods below.
     */
    private void initListener() {
        videolandport.setOnClickListener(new Listener());
    }

    private void initwidget() {
        videoview = (FrameLayout) findViewById(R.id.video_view);
        videolandport = (Button) findViewById(R.id.video_landport);
        videowebview = (WebView) findViewById(R.id.video_webview);
        // JavaScript and DOM storage let the page run its player, the chrome client handles
        // fullscreen video, and the view client keeps link navigation inside this WebView.
        WebSettings ws = videowebview.getSettings();
        ws.setLoadWithOverviewMode(true);
        ws.setSavePassword(true);
        ws.setSaveFormData(true);
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        xwebchromeclient = new xWebChromeClient();
        videowebview.setWebChromeClient(xwebchromeclient);
        videowebview.setWebViewClient(new xWebViewClientent());
    }

    /*
     * 判断视频是否处于全屏播放状态，可在返回键的处理中使用
     * */
    public boolean inCustomView() {
        return (xCustomView != null);
    }

    //    全屏时按返加键执行退出全屏方法
    public void hideCustomView() {
        // Has no effect when no video is fullscreen, because onHideCustomView returns early while
        // xCustomView is null.
        xwebchromeclient.onHideCustomView();
    }

    //记录当前的横竖屏状态
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);
        // An orientation other than landscape or portrait leaves islandport unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            Log.i("webview", "   现在是横屏1");
            // 切换为横屏
            islandport = false;
        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            Log.i("webview", "   现在是竖屏1");
            // 切换为竖屏
            islandport = true;
        }

    }


    /**
     * Runs GetContent on a plain thread because it does blocking network I/O. The message keeps
     * what 0 on success, becomes -1 on any exception, and is sent to handler1.
     */
    private void HtmlThreadStart() {
        pd = ProgressDialog.show(video_Content.this, "芝麻开门", "努力加载中...");
        pd.setCancelable(true);
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    GetContent();
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                }

                handler1.sendMessage(msg);
            }
        }.start();

    }

    /**
     * On success, loads the extracted body as HTML with an empty base URL into the video WebView
     * and then starts the comment load. On failure, it only shows a toast.
     */
    private Handler getHtmlHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pd.dismiss();

                if (msg.what < 0) {
                    Toast.makeText(video_Content.this,
                            "网络被堵啦，或者页面已经不存在了。。。", Toast.LENGTH_SHORT).show();
                } else {
                    initListener();
                    Log.i("body", body);
                    videowebview.loadDataWithBaseURL("", body, mimeType, encoding, "about:blank");
                    handler = getHandler();
                    ThreadStart();

                }
            }
        };
    }

    /**
     * Forwarding pause and resume keeps the WebView in step with the activity's lifecycle.
     */
    @Override
    protected void onPause() {
        videowebview.onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        videowebview.onResume();
    }

    /**
     * Fetches the page, stretches every div.video to full width and height, and keeps only the
     * first div.vidwrap without its last table and first h1. The page must contain a div.vidwrap;
     * otherwise first() returns null and the next select throws NullPointerException.
     */
    public void GetContent() {

        String htmlstring = getHtmlString(url);
        Log.i("htmlstring", "" + htmlstring);
        Log.i("url in content", "" + url);
        doc = Jsoup.parse(htmlstring);

        //正文

        Elements ele_Img = doc.select("div.video");
        if (ele_Img.size() != 0) {
            for (Element ele_div : ele_Img) {
                ele_div.attr("style", "width:100%;height:100%");
            }
        }
        //正文

        Element elebody = doc.select("div.vidwrap").first();

//        去掉table标签
        Element rev1 = elebody.select("table").last();
        // A block with no table or no h1 is left as is, since last() and first() return null then.
        if (rev1!=null){
            rev1.remove();
        }

//        去掉标题标签
        Element rev2 = elebody.select("h1").first();
        if(rev2!=null){
            rev2.remove();
        }

        // Two line breaks are appended after the extracted markup.
        body = elebody.html() + "<br/><br/>";

    }

    /**
     * Sends a browser-like user-agent header, reads the whole response one byte at a time through
     * a buffer, and decodes it as UTF-8 whatever charset the server declares. It blocks, so
     * callers run it off the UI thread.
     */
    public String getHtmlString(String urlString) {
        String s = "";

        try {
            URL url = new URL(urlString);
            URLConnection ucon = url.openConnection();
            ucon.setRequestProperty("user-agent", "Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");
            try (InputStream instr = ucon.getInputStream()) {
                BufferedInputStream bis = new BufferedInputStream(instr);
                // 500 is only the starting capacity; the buffer grows as bytes are appended.
                ByteArrayBuffer baf = new ByteArrayBuffer(500);
                int current = 0;
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }

                s = EncodingUtils.getString(baf.toByteArray(), "utf-8");
            }
        } catch (Exception e) {
            // Every failure (bad URL, connection or read error) comes back as an unchecked
            // RuntimeException, which HtmlThreadStart's catch turns into a -1 message.
            throw new RuntimeException(e);
        }
        return s;
    }

    @Override
    public void onBackPressed() {
        // While a video is fullscreen, the first back press only leaves fullscreen; a later press
        // closes the activity.
        if(inCustomView()){
            hideCustomView();
        }else{
            // Loading a blank page first stops the current page, including any playing video,
            // before the activity finishes.
            videowebview.loadUrl("about:blank");
            Log.i("testwebview", "===>>>2");
            videowebview.goBack();
            finish();
        }

    }

    private Handler getHandler() {
        return new Handler() {
            public void handleMessage(Message msg) {
                // pd is shared by ThreadStart and HtmlThreadStart, so this dismisses whichever
                // dialog was stored last.
                pd.dismiss();
                if (msg.what < 0) {
                    Toast.makeText(video_Content.this, "数据获取失败", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Log.i("getHandler", "getHandler" + msg.what);
                    initListview();
                }
            }
        };
    }

    private void initListview() {
        // A new adapter is built on every successful load, so the list shows the cydata list that
        // loadTopic just set.
        adapter = new CycommentAdapter(this, cydata);
        ListView actualListView = mPullRefreshListView.getRefreshableView();

        registerForContextMenu(actualListView);
        actualListView.setAdapter(adapter);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ListView listView = (ListView) parent;
                Comment comment = (Comment) listView
                        .getItemAtPosition(position);

                String name = comment.passport.nickname;
                String content = comment.content;

                // Tapping a comment by "Tom" puts a bold, coloured "@Tom" into the input box and
                // focuses it, ready for the reply text.
                mystr = "@" + name;

                Spanned content1 = Html.fromHtml("<font color=#A67324><b>" + mystr + "</b></font>");

                et.setText(content1);
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                et.requestFocus();

            }
        });
    }

    private void ThreadStart() {
        // The end log is printed as soon as the thread starts, before the load finishes.
        Log.i("ThreadStart  start", "ThreadStart  start");
        pd = ProgressDialog.show(video_Content.this, "COC", "努力加载中……");
        new Thread() {
            public void run() {
                // Declared final so the anonymous listener can set what and send the same Message;
                // each path sends it once.
                final Message msg = new Message();
                try {
                    // Every caller sets curPageNo to 1 before this runs, matching the page number
                    // 1 requested here.
                    sdk.loadTopic(topicId, " ", "title", null, 30, 1, null, 0, 0,
                            new CyanRequestListener<TopicLoadResp>() {
                                public void onRequestSucceeded(
                                        TopicLoadResp data) {
                                    cytopicid = data.topic_id;
                                    // Earlier appended pages are dropped, because the list is
                                    // replaced by the SDK's first-page list.
                                    cydata = data.comments;
                                    cycount = data.cmt_sum;
                                    msg.what = 1;
                                    // Shows the topic's total count, e.g. a cmt_sum of 57 gives
                                    // "用户留言(57)：".
                                    hint.setText("用户留言(" + cycount
                                            + ")：");

                                    handler.sendMessage(msg);
                                }

                                public void onRequestFailed(CyanException e) {
                                    msg.what = -1;
                                    handler.sendMessage(msg);
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                    handler.sendMessage(msg);
                }
            }
        }.start();
        Log.i("ThreadStart  end", "ThreadStart  end");
    }

    public void SendHandle(View v) {
        String commentStr = et.getText().toString();
        // Text that is empty or only whitespace is rejected before anything is sent.
        if (commentStr == null || commentStr.trim().equals("")) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
        } else {
            try {


                CyanRequestListener<SubmitResp> listener = new CyanRequestListener<SubmitResp>() {
                    @Override
                    public void onRequestSucceeded(SubmitResp data) {
                        et.setText("");
                        // After a successful post the thread is reloaded from page 1 so the new
                        // comment appears, with a fresh handler as ThreadStart requires.
                        curPageNo = 1;
                        handler = getHandler();
                        ThreadStart();
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        Log.i("error_msg", "" + e.error_msg);
                        // 评论发表失败
                        Toast.makeText(video_Content.this, e.error_msg, Toast.LENGTH_SHORT).show();

                    }
                };
                // Addresses the topic by cytopicid, so a post can only reach the right thread
                // after a loadTopic has succeeded.
                sdk.submitComment(cytopicid, commentStr, replyId, attachUrl,
                        43, score, "metadata", listener);


            } catch (CyanException e) {
                Toast.makeText(this, e.error_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Closes the activity and returns to the previous screen.
     */
    public void HomeHandle(View v) {
        Intent intent = new Intent();
        finish();

    }

    /**
     * Empties the input box and puts the cursor in it.
     */
    public void ClearHandle(View v) {
        et.setText("");
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
    }

    /**
     * Does exactly what ClearHandle does.
     */
    public void refreshHandle(View v) {
        et.setText("");
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
    }

    /**
     * 拉动刷新
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<Comment>> {

        /**
         * The one-second sleep only keeps the footer animation visible; an interrupt ends the wait
         * early and is ignored.
         */
        @Override
        protected List<Comment> doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            return result;
        }

        /**
         * Runs on the UI thread and starts the real page request here. super.onPostExecute
         * therefore runs before that request completes.
         */
        @Override
        protected void onPostExecute(List<Comment> result) {


            try {
                // Pages hold 30 comments. After the first load of page 1, the first pull-up asks
                // for page 2 and the list can grow from 30 to 60.
                curPageNo++;
                sdk.getTopicComments(cytopicid, 30, curPageNo, null,
                        0, 0, new CyanRequestListener<TopicCommentsResp>() {
                            @Override
                            public void onRequestSucceeded(TopicCommentsResp data) {

                                // Appends the new page to the list in place and then notifies the
                                // adapter built by initListview.
                                cydata.addAll(data.comments);
                                adapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                            }

                            @Override
                            public void onRequestFailed(CyanException e) {

                                Toast.makeText(video_Content.this, e.error_msg, Toast.LENGTH_SHORT).show();
                                Log.i("get data else", "get data  else");
                                // Rolling back means the next pull-up asks for the same page
                                // again, so a failure skips no page.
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
     * 拉动刷新
     */
    private class DisplayDataTask extends AsyncTask<Void, Void, List<Comment>> {

        @Override
        protected List<Comment> doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // The half-second sleep only lets the header animation show before the reload.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<Comment> result) {

            // Resets paging so a later pull-up continues from page 2 of the new first page.
            curPageNo = 1;
            handler = getHandler();
            ThreadStart();
            // The header closes right away while ThreadStart's progress dialog covers the actual
            // load.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

    private void initBanner() {
        this.bv = new BannerView(this, ADSize.BANNER, Constants.APPID, Constants.BannerPosID);
        // Sets the banner's refresh interval to 30.
        bv.setRefresh(30);
        bv.setADListener(new BannerADListener() {
            @Override
            public void onNoAD(int code) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + code);
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {


            }


            @Override
            public void onADClicked() {
                // A click removes and destroys the banner, so it does not come back while this
                // activity is open.
                doCloseBanner();

                Toast.makeText(video_Content.this, "广告已关闭1", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onADExposure() {

            }
        });
        // The banner becomes visible only once it is attached to bannerContainer, which onCreate
        // binds before calling initBanner.
        bannerContainer.addView(bv);

    }

    private void doCloseBanner() {

        bannerContainer.removeAllViews();
        // bv is destroyed and set to null; nothing later in this class uses it.
        bv.destroy();
        bv = null;

    }

    private InterstitialAD getIAD() {
        // Creates the interstitial ad once and reuses it, so showAD and showAsPopup share one
        // object.
        if (iad == null) {
            iad = new InterstitialAD(this, Constants.APPID, Constants.InterstitialPosID);
        }
        return iad;

    }

    /**
     * 以弹窗形式展示插屏广告
     */
    private void showAsPopup() {
        // Installs a listener that shows the ad as a popup window when it arrives, then starts
        // loading it.
        getIAD().setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onNoAD(int arg0) {
                Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + arg0);
            }

            @Override
            public void onADReceive() {
                iad.showAsPopupWindow();
            }
        });
        iad.loadAD();
    }

    /**
     * 自插屏广告
     */
    private void showAD() {
        // Installs a listener that shows the ad as a full interstitial when it arrives, then
        // starts loading it.
        getIAD().setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onNoAD(int arg0) {
                Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + arg0);
            }

            @Override
            public void onADReceive() {
                iad.show();
            }
        });
        iad.loadAD();
    }

    class Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the rotate button is handled; clicks on any other view do nothing.
            switch (v.getId()){
                case(R.id.video_landport):
                    // Worked case: in portrait, islandport is true, so landscape is requested and
                    // the label offers a switch back to portrait; after rotation
                    // onConfigurationChanged sets the flag to false, and the next click requests
                    // portrait.
                    if (islandport){
                        Log.i("testwebview", "竖屏切换到横屏");
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        videolandport.setText("全屏不显示该按扭，点击切换竖屏");
                    }else{
                        Log.i("testwebview","横屏切换到竖屏");
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        videolandport.setText("全屏不显示该按扭，点击切换横屏");
                    }
                    break;
            }
        }
    }
    /**
     * Moves the page's fullscreen video view into the videoview FrameLayout and back, and supplies
     * a cached poster and loading view.
     */
    public class xWebChromeClient extends WebChromeClient {

        private Bitmap xdefaultvideo;
        private View xprogressvideo;
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            Log.i("onshow lailalala", "88888888888888888888888888");
            //全屏播放时设置为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            // The page view is hidden before the duplicate check below.
            videowebview.setVisibility(View.GONE);
            //如果一个视图已经包含在其中

            if (xCustomView != null) {
                // A second fullscreen request while one is showing is refused: the WebView is told
                // the new view is already hidden, and the current one stays.
                callback.onCustomViewHidden();
                return;
            }
            // The video view is shown in the FrameLayout, and the view and callback are saved so
            // onHideCustomView can undo this.
            videoview.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            videoview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView in reverse: it requests portrait, detaches and clears the
            // fullscreen view, then shows the page again.
            if (xCustomView == null)//不是全屏播放状态
                return;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            // The WebView is told only after the view is detached and xCustomView is cleared.
            xCustomViewCallback.onCustomViewHidden();
            videowebview.setVisibility(View.VISIBLE);
        }

        public Bitmap getDefaultVideoPoster() {
            if (xdefaultvideo == null) {
                // Decoded once on first request and cached in the field for later calls.
                xdefaultvideo = BitmapFactory.decodeResource(getResources(), R.drawable.videoicon);
            }
            return xdefaultvideo;
        }
        //      视频加载时进程loading
        public View getVideoLoadingProgressView() {
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(video_Content.this);
                // Inflated once with no parent and reused for every later video load.
                xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return xprogressvideo;
        }
//        点击视频时，顶头显示title
        @Override
        public void onReceivedTitle(WebView view, String title) {
            (video_Content.this).setTitle(title);
        }
    }
//    重写WebViewClient
    public class xWebViewClientent extends WebViewClient {


        /**
         * Returning false lets this WebView load the link itself instead of passing it to another
         * app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
            return false;
        }
    }

}
