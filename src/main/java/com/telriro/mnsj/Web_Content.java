/*
 * Shows one article inside a WebView. It takes a title and URL from the launching Intent,
 * downloads the page on a background thread and strips unwanted blocks with jsoup, then hands the
 * resulting HTML to the main thread through a Handler that loads it into the video-capable
 * WebView. A progress dialog shown before the download is dismissed by that Handler whether the
 * fetch succeeded or failed. A comment toolbar and a comment-count button are keyed by "mnsj" plus
 * the title, and a second thread loads that topic to show its comment count. A banner ad sits in
 * its own container, and a custom WebChromeClient plus an orientation toggle let embedded videos
 * go full screen and back.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.sohu.cyan.android.sdk.api.Config;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Web_Content extends Activity {

    WebView mWebView;
     String name;
     boolean mystatus;
     Handler handler;
     Button ucommentnumber;
     TextView webtitle;
    ViewGroup bannerContainer;
    public DBManager dbHelper;
    Cursor cursor;
    private ProgressDialog pd;
    BannerView bv;

    private CyanSdk sdk;
    /**
     * The initial value is replaced in onCreate by likekey, so the count lookup and the toolbars
     * share the same topic key.
     */
    private String topicId ="com.telriro.mnsj.topic";
    int cycount=0;
    int pageid;
    String encoding = "UTF-8";
    String mimeType = "text/html";
    private String html;
    private Document doc;
    private String body ="";
    private String title="";
    private String image=null;
    private String nextpageurl="";
    private String lastpageurl="";
    private Context contx;
    int likecount=0;
    int commentcount=0;
    TextView ulikenumber;

    Button likebutton;
    String likekey;    //评论话题对应的键
    String commkey;

    private FrameLayout videoview;
    private WebView videowebview;
    private Button videolandport;
    private View xCustomView;
    /**
     * Kept as a field so hideCustomView can call its onHideCustomView when back is pressed during
     * full-screen video.
     */
    private  xWebChromeClient xwebchromeclient;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    /**
     * True while the screen is portrait; the toggle button reads it to request the opposite
     * orientation, and onConfigurationChanged keeps it current.
     */
    private Boolean islandport = true;
    /**
     * Replaced by the Intent's url extra in onCreate before the download thread starts; if that
     * extra is absent, the field becomes null.
     */
    private String url="http://blzz.gao7.com/detail-570556.shtm";
    Button refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_content);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                ,      WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Config config = new Config();
        // The value is ARGB, so 0xFFFFFFFF is opaque white.
        config.ui.toolbar_bg = 0xFFFFFFFF; /* 自定义toolbar背景色 */

        try {
            CyanSdk.register(this, "YOUR_CYAN_APP_ID", "YOUR_CYAN_APP_KEY", "http://www.baidu.com", config);
        } catch (CyanException e) {
            e.printStackTrace();
        }
        sdk = CyanSdk.getInstance(this);

        // Must be looked up before initBanner, which adds the banner view to this container.
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        this.initBanner();
        this.bv.loadAD();

        /**
         * 获取intent传递过来的标题和网址
         */
        Intent intent=getIntent();
        name=intent.getStringExtra("title");
       url=intent.getStringExtra("url");
        Log.i("url in webcontent",""+url);
        // A title "X" gives the key "mnsjX". This key names the comment topic for both toolbars,
        // for the count lookup through topicId, and for the comment list opened by the count
        // button.
        likekey="mnsj"+name;
        topicId=likekey;
        sdk.addCommentToolbar((ViewGroup)findViewById(R.id.container), likekey, name, "");
        sdk.addCommentToolbar(this, likekey, name, "");

        webtitle= (TextView)findViewById(R.id.webtitle);

        ucommentnumber = (Button)findViewById(R.id.ucommentnumber);
        // Opens the comment list activity for this article's topic by passing likekey as the "key"
        // extra.
        ucommentnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("key",likekey);
                intent.setClass(Web_Content.this,Cy_Activity_commentList.class);
                startActivity(intent);
            }
        });

        webtitle.setText(name);

        initwidget();
        // The Handler is created here on the main thread and before HtmlThreadStart, because the
        // download thread posts its result message to it.
        handler = getHtmlHandler();
        HtmlThreadStart();

        // Runs independently of the page download; the count button's text is set whenever the
        // topic load answers.
        initLikeThread();//用来配置评论数目

	}

    //接下来的这些函数都是为视频全屏功能服务的
    private void initListener(){
        // Only attached after a successful load (see getHtmlHandler), so after a failed load the
        // orientation button does nothing.
        videolandport.setOnClickListener(new Listener());
    }

    private void initwidget(){
        videoview=(FrameLayout)findViewById(R.id.video_view);
        videolandport=(Button) findViewById(R.id.video_landport);
        videowebview=(WebView) findViewById(R.id.video_webview);
        // Settings for the WebView that shows the article body; DOM storage is enabled for page
        // scripts.
        WebSettings ws = videowebview.getSettings();
        ws.setLoadWithOverviewMode(true);
        ws.setSavePassword(true);
        ws.setSaveFormData(true);
        ws.setDomStorageEnabled(true);

        // The chrome client handles full-screen video, and the view client blocks link navigation.
        xwebchromeclient = new xWebChromeClient();
        videowebview.setWebChromeClient(xwebchromeclient);
        videowebview.setWebViewClient(new xWebViewClientent());
    }

    //横竖屏切换按钮
    class Listener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // When islandport is true the screen is portrait now, so the press asks for landscape.
            // The flag itself is flipped later in onConfigurationChanged, not here.
            switch (v.getId()){
                case R.id.video_landport:
                    if (islandport) {
                        Log.i("testwebview","竖屏切换到横屏");
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        videolandport.setText("全屏不显示该按扭，点击切换竖屏");
                    } else {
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

    //接下来是视频全屏相关内容
    public class xWebChromeClient extends WebChromeClient{

        private Bitmap xdefaultvideo;
        private View xprogressvideo;

        /**
         * Called when the page asks to show a video full screen. The activity switches to
         * landscape, the article WebView is hidden, and the player view is placed in videoview. If
         * a custom view is already held, the new request is declined through
         * callback.onCustomViewHidden instead.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.i("onshow lailalala","88888888888888888888888888");

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videowebview.setVisibility(View.GONE);

            //已有全屏视图时直接通知隐藏
            if (xCustomView != null)
            {   callback.onCustomViewHidden();}
            else {videoview.addView(view);
                xCustomView = view;
                xCustomViewCallback = callback;
                videoview.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Reverses onShowCustomView: it returns to portrait and detaches the player view. It then
         * clears xCustomView so inCustomView reports false, tells the WebView the view is hidden,
         * and shows the article again. It does nothing if no custom view is showing.
         */
        @Override
        public void onHideCustomView() {
            if (xCustomView == null) return;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            xCustomViewCallback.onCustomViewHidden();
            videowebview.setVisibility(View.VISIBLE);
        }
        /**
         * Decodes the poster resource once and reuses the cached Bitmap on later calls.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            if (xdefaultvideo == null) {
                xdefaultvideo = BitmapFactory.decodeResource(getResources(), R.drawable.videoicon);
            }
            return xdefaultvideo;

        }

        @Override
        public View getVideoLoadingProgressView() {

            // Inflated once and reused; the parent is null because the WebView attaches the view
            // itself.
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(Web_Content.this);
                xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return xprogressvideo;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Web_Content.this.setTitle(title);
        }
    }

    public  class xWebViewClientent extends WebViewClient {
        /**
         * Returning true consumes every link tap, so the WebView never navigates away from the
         * loaded article; the URL is only logged.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
            return true;
        }

    }

    /**
     * True while a full-screen video view is showing; onBackPressed checks it first.
     */
    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("testwebview","=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);
        // Keeps islandport matching the actual orientation, so the toggle button asks for the
        // other one. This includes the case where onShowCustomView or onHideCustomView changed the
        // orientation themselves.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("webview","   现在是横");
            islandport=false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("webview","   现在是竖");
            islandport=true;
        }
    }

    //这就是加载html的Thread，主要是通过jsoup库

    private void HtmlThreadStart() {
        // The dialog must exist before the thread starts, because the handler dismisses it. It is
        // cancelable, so the user can close it while the download continues.
        pd = ProgressDialog.show(this, "芝麻开门", "努力加载中..");
        pd.setCancelable(true);

        new Thread() {
            public void run() {

                // what stays 0 on success. Any exception from GetContent, including one from a
                // page without div.content, sets it to -1 so the handler shows the error toast.
                Message msg = new Message();
                try {
                    GetContent();
                } catch (Exception e) {
                    e.printStackTrace();msg.what= -1;}
                handler.sendMessage(msg);
            }
        }.start();
    }

    private Handler getHtmlHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Dismissed for both outcomes. On success, body was filled by GetContent on the
                // worker thread before the message was sent, so the finished HTML is ready here.
                pd.dismiss();
                if (msg.what < 0) {
                    Toast.makeText(Web_Content.this, "网络被堵啦，或页面已经不存在了", Toast.LENGTH_SHORT).show();
                      }
                else {
                        initListener();
                            videowebview.loadDataWithBaseURL("", body, mimeType, encoding, "about:blank");
                        }
                }
        };
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // bv is null once doCloseBanner has already run, for example after an ad click, which
        // keeps the banner from being destroyed twice.
        if (bv != null) {
            doCloseBanner();
        }
        super.onDestroy();
    }

    /**
     * Runs on the download thread. It fetches the page and scales every image to the screen width.
     * It then takes the first div.content element, removes blocks from it by text or class, and
     * stores its inner HTML in body. If the fetch fails, http_get returns "", the parsed document
     * has no div.content, and elebody.select throws; the thread turns that into the error message.
     */
    public void GetContent() {
        Log.i("url in content",""+url);
        String htmlstring=http_get(url);
        Log.i("htmlstring",""+htmlstring);
        doc= Jsoup.parse(htmlstring);

        Elements ele_Img1s = doc.getElementsByTag("img");
        // Width 100% with height auto makes each image fit the WebView width while keeping its
        // aspect ratio.
        if(ele_Img1s.size() != 0) {
            for (Element e_Img1 : ele_Img1s) {
                e_Img1.attr("width", "100%");
                e_Img1.attr("height", "auto");

            }
        }

        Element elebody = doc.select("div.content").first();


        //接下来是把一些不想要出现在body中的元素给去除
        Elements revs = elebody.select("p:contains(【)");
        if(revs.size() != 0) {

            for (Element revs11 : revs) {
                revs11.remove();
            }
        }

        Elements revs1 = elebody.select("p:contains(>>)");
        if(revs1.size() != 0) {

            for (Element revs100 : revs1) {
                revs100.remove();
            }

        }
        Elements revs2 = elebody.select("p:contains(更多新手)");
        if(revs2.size() != 0) {

            for (Element revs100 : revs2) {
                revs100.remove();
            }
        }

        Elements revs3 = elebody.select("p:contains(更多精彩)");
        if(revs3.size() != 0) {

            for (Element revs100 : revs3) {
                revs100.remove();
            }
        }

        // Removing a div also removes everything nested in it, so later selects cannot match those
        // children.
        Elements revs5 = elebody.select("div:contains(敬请关注>>>)");
        if(revs5.size() != 0) {

            for (Element revs100 : revs5) {
                revs100.remove();
            }
        }

        Elements revs4 = elebody.select("p:contains(点击进入)");
        if(revs4.size() != 0) {

            for (Element revs100 : revs4) {
                revs100.remove();
            }
        }

        // The same select runs three times, so at most the first three tables are removed, one per
        // step. With four tables, the fourth stays.
        Element rev = elebody.select("table").first();
        if (rev != null)
        { rev.remove(); }

        Element rev1 = elebody.select("table").first();
        if (rev1 !=null)
        { rev1.remove(); }
        Element rev2 = elebody.select("table").first();
        if (rev2 !=null)
        { rev2.remove(); }
        // From here on, each selector removes only its first match, except the download-app marker
        // below, which removes the last.
        Element rev3 = elebody.select("p:contains(查看其他装扮)").first();
        if (rev3 != null)
        {   rev3.remove();
        }
        Element rev4 = elebody.select("p:contains(游戏热门问答)").first();
        if (rev4 != null)
        {  rev4.remove();

        }
        Element rev5 = elebody.select("p:contains(请继续关注4399迷你世界专区)").first();
        if (rev5 != null)
        {  rev5.remove();
        }
        Element rev6 = elebody.select("p:contains(小编推荐)").first();
        if (rev6 != null)
        {  rev6.remove();
        }
        Element rev81 = elebody.select("p:contains(相关推荐：)").first();
        if (rev81 != null)
        {  rev81.remove();
        }
        Element rev9 = elebody.select("p:contains(热点推荐：)").first();
        if (rev9 != null)
        {  rev9.remove();
        }
        Element rev7 = elebody.select("p:contains(更多新手类攻略)").first();
        if (rev7 != null)
        {  rev7.remove();
        }
        Element rev8 = elebody.select("p:contains(点击查看>>)").first();
        if (rev8 != null)
        {  rev8.remove();
        }
        Element rev12 = elebody.select("p:contains(最新资讯，请关注4399玩个球！)").first();
        if (rev12 != null)
        {  rev12.remove();
        }
        // These class selectors each drop only the first div carrying that class, if any.
        Element rev13 = elebody.select("div.pages").first();
        if (rev13 != null)
        {  rev13.remove();
        }
        Element rev14 = elebody.select("p:contains(【玩个球：)").first();
        if (rev14 != null)
        {  rev14.remove();
        }
        Element rev15 = elebody.select("div.futit").first();
        if (rev15 != null)
        {  rev15.remove();
        }
        Element rev16 = elebody.select("div.enter_btn").first();
        if (rev16 != null)
        {  rev16.remove();
        }
        Element rev17 = elebody.select("div.tongji").first();
        if (rev17 != null)
        {  rev17.remove();
        }

        Element rev113 = elebody.select("p:contains(想了解迷你世界更多精品攻略)").first();
        if (rev113 != null)
        {  rev113.remove();
        }
        // last() picks the final matching paragraph, so earlier paragraphs with the same text
        // stay.
        Element rev20 = elebody.select("p:contains(好游快爆APP下载)").last();
        if (rev20 != null)
        {  rev20.remove();
        }
        Element rev121 = elebody.select("p:contains(http://www.3839.com)").first();
        if (rev121 != null)
        {  rev121.remove();
        }

        // Only the inner HTML is kept, so the div.content wrapper itself is dropped; the two line
        // breaks add space at the end of the page.
        body=elebody.html()+"<br/><br/>";
    }

    //这就是获取网页的祖传秘方
    public String getHtmlString(String urlString) {
        // Reads the response one byte at a time into a buffer that starts at 500 bytes and grows,
        // then decodes it as GB2312. Any failure, from a malformed URL to a read error, yields "".
        try {
            URL url = new URL(urlString);
            URLConnection ucon = url.openConnection();
            // Sends a fixed desktop browser user-agent string with the request.
            ucon.setRequestProperty("user-agent",
                    "Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");
            InputStream instr = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(instr);
            ByteArrayBuffer baf = new ByteArrayBuffer(500);

            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            return EncodingUtils.getString(baf.toByteArray(), "gb2312");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Asks the comment SDK for the topic named by topicId and writes its cmt_sum into the count
     * button; a sum of 12 puts 12 into the text. Failures are only logged, so the button keeps its
     * layout text.
     */
    public void initLikeThread() {

        new Thread() {
            @Override
            public void run() {
                try {     //刷新评论按钮上的评论数目
                    sdk.loadTopic(topicId, " ", "title", null, 30,
                            1, null, 0, 0, new CyanRequestListener<TopicLoadResp>() {
                                @Override
                                public void onRequestSucceeded(TopicLoadResp data) {
                                    //get request result
                                    cycount = data.cmt_sum;
                                    ucommentnumber= (Button)findViewById(R.id.ucommentnumber);
                                    ucommentnumber.setText("当前已有"+cycount+"条评论");
                                }
                                @Override
                                public void onRequestFailed(CyanException e) {
                                    //handle failued exception
                                    Log.i("error:",e.error_msg);
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen video. Only when no video view is showing does it blank
        // the WebView and close the activity.
        if (inCustomView()) {
            hideCustomView();
        } else {
        videowebview.loadUrl("about:blank");
        videowebview.goBack();
        finish();
        }
    }

    //接下来是用来获取html文档的祖传秘方，失败时最多重试3次
    private String http_get(String url) {

        // Makes up to three attempts. Each IOException bumps time and, while time is below 3,
        // waits one second and retries; the third failure prints the trace and leaves the loop.
        // Two timeouts followed by a success return the page with time at 2. A status other than
        // 200 is not retried and returns "".
        String responseBody="";
        HttpClient httpClient = getHttpClient();
        try {

            int time = 0;
            while (true) {
                try {
                    HttpGet httpGet = new HttpGet(url);

                    HttpResponse response = httpClient.execute(httpGet);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        byte[] bResult = EntityUtils.toByteArray(response.getEntity());
                        if (bResult != null) {
                            // The body bytes are decoded as GB2312 whatever charset the server
                            // declares.
                            responseBody = new String(bResult,"gb2312");
                        }
                    }
                    break;

                } catch (IOException e) {
                    ++time;
                    if (time < 3) {
                        try {
                            Thread.sleep(1 * 1000);
                        } catch (InterruptedException e2) {
                        }
                    } else {
                        e.printStackTrace();
                    }
                }
                // Stops the loop after the third failed attempt; a response of any status has
                // already left through the break above.
                if (time >= 3) {
                    break;
                }
            }
        } finally {
            // Each call builds its own client in getHttpClient. Shutting its connection manager
            // here frees that client's connections whether the request succeeded, failed, or threw
            // something other than IOException.
            httpClient.getConnectionManager().shutdown();
        }

        return responseBody;
    }

    private HttpClient getHttpClient() {

        HttpParams httpParams = new BasicHttpParams();
        // Six seconds to connect and thirty seconds of socket inactivity before a read fails. Both
        // time-outs raise IOExceptions, which http_get retries.
        HttpConnectionParams.setConnectionTimeout(httpParams, 6 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
        return new DefaultHttpClient(httpParams);

    }

    private void initBanner() {
        // The banner uses the app and position IDs from Constants, with a refresh interval of 30.
        this.bv = new BannerView(this, ADSize.BANNER, Constants.APPID, Constants.BannerPosID);
        bv.setRefresh(30);
        bv.setADListener(new BannerADListener() {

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
            public void onADClicked() {
                // A click closes and destroys the banner and nulls bv, so onDestroy skips its own
                // close.
                doCloseBanner();
                Toast.makeText(Web_Content.this,"广告已关闭",Toast.LENGTH_SHORT).show();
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
        });
        bannerContainer.addView(bv);
    }
    private void doCloseBanner() {

        // Removes the banner from the container before destroying it. Callers must ensure bv is
        // non-null, as onDestroy does.
        bannerContainer.removeAllViews();
        bv.destroy();
        bv = null;
    }
}
