/*
 * Shows a grid of video search results scraped from HTML search pages, with pull-to-refresh paging
 * and a banner ad. onCreate reads the start url from the launching Intent and calls ThreadStart,
 * which runs getData on a background thread and posts the item count to whatever Handler is in the
 * shared handler field. getHandler's handler then dismisses the progress dialog and binds the
 * shared data list to a fresh adapter. Pulling up runs GetDataTask, which advances urlpage, builds
 * CSDNURL from midurl, swaps in getHandler1 and calls ThreadStart1 so the new page is appended.
 * The sort buttons and the search box reset data, count and urlpage and reinstall getHandler
 * before reloading.
 */
package com.youku.cloud.mnsj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.telriro.adapter.ykVideoAdapter;
import com.telriro.mnsj.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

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

public class sp_MainList_zb extends Activity{
	
	/**
	 * Built by initListview over the data list; stays null until the first load reports a
	 * non-negative count.
	 */
	private  ykVideoAdapter adapter;
	private PullToRefreshGridView mPullRefreshGridView;
	Button googlebtn;
	private EditText myet;
	EditText etcontent;
	public DBManager dbHelper;
	private ProgressDialog pd;
	Button refreshbtn;
	Handler handler ;
	/**
	 * Overwritten in onCreate by the Intent's url extra, and later by HeroHandle or SearchHandle;
	 * ThreadStart always fetches from this field.
	 */
	private String url="http://www.soku.com/search_video/q_%E8%BF%B7%E4%BD%A0%E4%B8%96%E7%95%8C_limitdate_0?spm=a2h0k.8191407.0.0&site=14&_lg=10&orderby=2";
	private String nextpageurl= "";
	private String lastpageurl= "";
	private String tmpurl= "";
	private String html;
	private Document doc;
	private String title="";
	/**
	 * Upper bound on urlpage for pull-up paging; every setter in this class uses 30.
	 */
	int maxpageid = 0;
	int pageid = 1;
	int fenxicata=1;
	int displaypage;
	int page = 2;
	int count = 0; 

	ListView listview;
	TableLayout mytable  ;
	private String table = "";
	Button Btn, zxfb, zdbf, zhpx;
	/**
	 * Backs the adapter. ThreadStart's thread replaces it with a new list, while getHandler1
	 * appends to it on the UI thread.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>(); 
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(); 
	String searchcontent;
	Drawable drawable;
	/**
	 * Url of the next page, built in GetDataTask as midurl followed by urlpage.
	 */
	String CSDNURL = "";
	/**
	 * Number of the last page requested. GetDataTask increments it before building CSDNURL, and
	 * getHandler1 decrements it on failure so the next pull asks for the same page again. The
	 * buttons and search reset it to 1, so the first pull after a reset fetches page 2.
	 */
	private int urlpage = 2;
	private ArrayAdapter<String> mAdapter;
	private LinkedList<String> mListItems;
	private Matcher m;
	/**
	 * Page-url prefix ending in "page="; null until a sort button or a search sets it, and while
	 * null GetDataTask reports the end of the list.
	 */
	String midurl;
	ViewGroup bannerContainer;
	/**
	 * Created by initBanner; doCloseBanner sets it to null, which onDestroy checks before
	 * destroying it.
	 */
	BannerView bv;
	/**
	 * Reads pageid, url and name from the Intent, sets up the banner, the title and the first sort
	 * highlight, then starts the first load and wires the pull listener.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yk_sp_main_list_more);		
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);	
		// initBanner creates bv and attaches it, so it must run before loadAD.
		initBanner();
		bv.loadAD();
		Intent intent = getIntent();
		pageid = intent.getIntExtra("pageid", 1);
		dbHelper = new DBManager( this);		
		url = intent.getStringExtra("url");
		String name = intent.getStringExtra("name");
		maxpageid = 30;
		 
		zxfb = (Button) findViewById(R.id.zxfb);
		zdbf = (Button) findViewById(R.id.zdbf);
		zhpx = (Button) findViewById(R.id.zhpx);
		mytable  = (TableLayout) findViewById(R.id.table);
		setBackground(zxfb);
		title = ">> "+name +" 的视频";
		
		TextView title2tv = (TextView)findViewById(R.id.webhtmltitle);
		
		title2tv.setText( ""+title);
        
		//设置刷新监听
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.mygridview);
		
		// The handler must be installed before ThreadStart, because the background thread posts to
		// this field as soon as the fetch ends.
		handler = getHandler();
		ThreadStart();
		// Pulling down only ends the refresh animation after a short delay; pulling up loads the
		// next page.
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
		// 刷新最新数据
			@Override
				public void onRefresh(PullToRefreshBase<GridView> refreshView) {
					// Current date and time, shown as the last-updated text in both branches.
					String label = DateUtils.formatDateTime(sp_MainList_zb.this,
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			
					// Header pull: set the refresh labels and run DisplayDataTask, which reloads
					// nothing.
					if (refreshView.isShownHeader()) {
					mPullRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
					mPullRefreshGridView.getLoadingLayoutProxy().setPullLabel(
					"下拉刷新");
					mPullRefreshGridView.getLoadingLayoutProxy().setReleaseLabel(
					"释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
					new DisplayDataTask().execute();
					}
			
					// Footer pull: set the loading labels and run GetDataTask, which fetches the
					// next page when one remains.
					if (refreshView.isShownFooter()) { 
						mPullRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					mPullRefreshGridView.getLoadingLayoutProxy().setPullLabel(
					 "上拉加载更多");
					mPullRefreshGridView.getLoadingLayoutProxy().setReleaseLabel(
					"释放开始加载");
					mPullRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
					new GetDataTask().execute();
				    }
				}
		});

	}

	/**
	 * Builds a LIKE query string from the search box text and the table field, and puts it into an
	 * Intent's extras with the keyword and table name.
	 */
	public void GoogleHandle(View v){
		etcontent = (EditText) findViewById(R.id.searchcontent);
		String googlekey = etcontent.getText().toString();

		Log.i("googlekey","====="+ googlekey );
		String googlesql = "select * from " + table + " where  name like '%" + googlekey + "%'";
		Intent intent = new Intent();
		intent.putExtra("sql", googlesql);
		intent.putExtra("etcontent", googlekey );
		intent.putExtra("table", table);
		Log.i("google---GoogleHandle------", "aaaaa");
	}

    /**
     * Replaces the adapter with a new one over data and installs the item click handler, then
     * shows a toast with the number of parsed items in count.
     */
    private void initListview(){	

		adapter = new ykVideoAdapter(sp_MainList_zb.this, data);
		mPullRefreshGridView.setAdapter(adapter);
		mPullRefreshGridView.setOnItemClickListener((new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
										long arg3) {
				GridView listView = (GridView) arg0;
			 	// Each item is one of the maps built by getData or getData1, so the url, realurl
			 	// and content keys match theirs.
			 	Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(arg2);
				String url = (String) map.get("url");
				String realurl = (String) map.get("realurl");
				String title  = (String) map.get("content");
			    Log.i("url--page","==="+realurl);
			
				Intent intent = new Intent();
				// The player receives the short url, the full link and the title; the title is
				// taken from the map's content key.
				intent.putExtra("url", url);
				intent.putExtra("realurl", realurl);
				intent.putExtra("title", title);
			
				intent.setClass(sp_MainList_zb.this, PlayerActivity.class);
				startActivity(intent);
			}
		}));
		Toast.makeText(sp_MainList_zb.this, "数据获取" + count + "条", Toast.LENGTH_SHORT).show();
    }

    /**
     * Makes up to three attempts. A non-200 status returns "" at once without retrying, while an
     * IOException waits one second and tries again. For example, two failures then a 200 return
     * the body on the third attempt; three failures leave repeat at 3, break, and return "". The
     * body is decoded as gb2312.
     */
    private String http_get(String url) {
		String strResult = "";
		try {
			int repeat = 0;
			for (;;) {
				HttpClient client = getHttpClient();
				HttpGet request = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(request);
					// 只有返回值为200时才读取内容，否则直接返回空串
					if (response.getStatusLine().getStatusCode() == 200) {
						// A null body falls through to return the empty string.
						byte[] bResult = EntityUtils.toByteArray(response.getEntity());
						if (bResult != null) {
						strResult = new String(bResult, "gb2312");
						return strResult;
						}
					}
					return strResult;
				} catch (IOException e) {
					repeat++;
					if (repeat < 3) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
					} else {
						e.printStackTrace();
					}
				}
				if (repeat >= 3) {
					break;
				}
			}
		} finally {
		}
		return strResult;
    }

    /**
     * A new client is built for each attempt, with a 6 s connect timeout and a 30 s read timeout.
     */
    private HttpClient getHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		return new DefaultHttpClient(httpParams);

    }
    /**
     * Fetches the page through getHtmlString, so a network failure throws a RuntimeException to
     * the calling thread. It then selects each result card and builds a map with playtime, imgurl,
     * url, realurl, content and username keys. The html and doc fields hold the last page fetched.
     */
    private List<Map<String, Object>> getData(String myurl) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		html = getHtmlString(myurl);
		Log.i("gwdurl==", "==" + myurl);
		doc = Jsoup.parse(html);
		Elements lists = doc.select("div.yk-row>div.yk-col4>div.v");
		for (Element list : lists) {
			// If a card lacks one of the selected elements, first() returns null and the call
			// throws; the catch skips that card and continues with the rest.
			try {
			String name = list.select("div.v-link>a").first().attr("title");
			// The src and href values are used without a scheme, so "http:" is put in front.
			String imgurl = "http:"+list.select("div.v-thumb>img").first().attr("src");
			String realurl = "http:" +list.select("div.v-link>a").first().attr("href");
			// Takes characters 29 through 45 (17 characters) of realurl; a shorter link throws,
			// and the card is skipped by the catch.
			String url = realurl.substring(29, 46);
			Log.i("uid", "" + url );
			String username = "fromyk";
			String number = list.select("div.v-meta.va>div.v-meta-entry>span.v-num").first().text();	
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("playtime", "播放次数："+number);
			map.put("imgurl", imgurl);
			map.put("url", url);
			map.put("realurl", realurl);
			map.put("content", name);
			map.put("username", "用户：" + username);
			// count grows once per card kept, so it equals the number of maps added since the last
			// reset.
			count++;
			result.add(map);
			} 
			catch (Exception e) {
			e.printStackTrace();
		}
	   
	}

	return result;
	
	}

	/**
	 * Parses a different card layout: the title comes from the meta block, links and images are
	 * used as given, no realurl key is stored, and username is empty. ThreadStart2 is the only
	 * caller.
	 */
	private List<Map<String, Object>> getData1(String myurl) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		html = getHtmlString(myurl);
		Log.i("html==", "==" + html);
		doc = Jsoup.parse(html);
		Elements lists = doc.select("div.sk-vlist>div.v");
		Log.i("lists==", "==" + lists);
		for (Element list : lists) {
			try {
			String name = list.select("div.v-meta.va>div.v-meta-title>a").first().attr("title");
			String imgurl = list.select("div.v-thumb>img").first().attr("src");
			String url = list.select("div.v-link>a").first().attr("href");
			String bfcount =  "";
			String playtime = list.select("div.v-thumb>div.v-thumb-tagrb>span.v-time").first().text();	
			Log.i("name==", "==" + name );
			Log.i("imgurl==", "==" + imgurl);
			Log.i("url==", "==" + url);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("playtime", "播放时间："+ playtime);
			map.put("imgurl", imgurl);
			map.put("url", url);
			map.put("content", name);
			map.put("username", bfcount );
			count++;
			result.add(map);
			} 
			catch (Exception e) {
			e.printStackTrace();
		}
	   
	}

	return result;
	
	}

    //启动链接多页面task
    private void ThreadStart() {
	// The dialog is cancelable, and getHandler's handler dismisses it when the result arrives.
	pd = ProgressDialog.show(this, "芝麻开门" , "努力加载中……");
	pd.setCancelable(true);

	new Thread() {
	    public void run() {
		Message msg = new Message();
		try {	    
		    // The data field is replaced on the worker thread; the adapter is only rebuilt later
		    // in the handler.
		    data = getData(url);
			
		    // Only a negative count means failure, so an empty page still reaches initListview.
		    msg.what = data.size();
		} catch (Exception e) {
		    e.printStackTrace();
		    msg.what = -1;
		}
		// The message goes to whichever Handler is in the field at send time.
		handler.sendMessage(msg);
	    }
	}.start();
    }
    //启动链接多页面task
    private void ThreadStart2() {
		// Same flow as ThreadStart, but it parses with getData1.
		pd = ProgressDialog.show(this, "芝麻开门" , "努力加载中……");
		pd.setCancelable(true);

		new Thread() {
	    public void run() {
		Message msg = new Message();
		try {	    
		    data = getData1(url);
			
		    msg.what = data.size();
		} catch (Exception e) {
		    e.printStackTrace();
		    msg.what = -1;
		}
		handler.sendMessage(msg);
	    }
	}.start();
    }
    //ui进程3 多页面
    private Handler getHandler() {
	// Dismisses the dialog first, since both ThreadStart variants show one before posting. On
	// failure it only refreshes an existing adapter; on success it rebuilds the grid over the
	// newly replaced data.
	return new Handler() {
	    public void handleMessage(Message msg) {
		pd.dismiss();
		if (msg.what < 0) {
		    Toast.makeText(sp_MainList_zb.this, "数据获取失败", Toast.LENGTH_SHORT)
			    .show();
		    if (adapter != null)
			adapter.notifyDataSetChanged();
		} else {
		    initListview();
		}

	    }
	};
    }
    
  //启动链接单页面task
    private void ThreadStart1() {

	// No progress dialog here. The page's list travels in msg.obj so the worker thread does not
	// touch data; getHandler1 appends it on the UI thread.
	new Thread() {
	    public void run() {
		Message msg = new Message();
		try {			
		    msg.obj = getData(CSDNURL);
			
		    msg.what = ((List<?>) msg.obj).size();
		} catch (Exception e) {
		    e.printStackTrace();
		    msg.what = -1;
		}
		handler.sendMessage(msg);
	    }
	}.start();
	
    }
    //ui进程4 单页面
    private Handler getHandler1() {
	// On failure, urlpage is stepped back so the next pull retries the same page. On success, the
	// list is appended, an adapter is created if none exists yet, and the refresh ends. This
	// handler does not touch pd.
	return new Handler() {
	    public void handleMessage(Message msg) {
		if (msg.what < 0) {
		    Toast.makeText(sp_MainList_zb.this, "数据获取失败", Toast.LENGTH_SHORT)
			    .show();
		    urlpage--;
		    mPullRefreshGridView.onRefreshComplete();
		} else {
			Toast.makeText(sp_MainList_zb.this, "再挖取" + count + "条",
				Toast.LENGTH_SHORT).show();
		    data.addAll((List<Map<String, Object>>) msg.obj);
		    // The adapter is still null when the first full load failed, so the first appended
		    // page builds it.
		    if (adapter == null)
			initListview();
		    adapter.notifyDataSetChanged();
		    mPullRefreshGridView.onRefreshComplete();
		}

	    }
	};
    }
    
    public void BackHandle(View v) {
		finish();
    }

    public void refreshHandle ( View v){
    }
    
    /**
     * Waits one second, then decides in onPostExecute on the UI thread whether another page may be
     * loaded.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return result;
		}
	
		@Override
		protected void onPostExecute(List<Map<String, Object>> result1) {
			// With urlpage at 1, it becomes 2 and CSDNURL is midurl + "2". Once urlpage reaches
			// 31, which exceeds maxpageid 30, the end-of-list toast is shown instead.
			urlpage = urlpage+1; 
			if (midurl != null && urlpage <= maxpageid) {
				CSDNURL = midurl + urlpage;
				count = 0;
				// getHandler1 must replace the field before ThreadStart1 posts, so the page is
				// appended instead of replacing data.
				handler = getHandler1();
				ThreadStart1();
			} else {
				Toast.makeText(sp_MainList_zb.this, "木有啦~~到底啦~~", Toast.LENGTH_SHORT)
			    .show();
				mPullRefreshGridView.onRefreshComplete();
			}
			super.onPostExecute(result1);
		}
    }
    
    /**
     * Waits half a second, then ends the pull-down animation without loading data.
     */
    private class DisplayDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {
		@Override
		//更新完后结束刷新
		protected List<Map<String, Object>> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return result;
		}
	
		@Override
		protected void onPostExecute(List<Map<String, Object>> result1) {
			Log.i("DisplayDataTask","===0000000000000000000000000");
			mPullRefreshGridView.onRefreshComplete();
			super.onPostExecute(result1);
		}
    }

    
  //get方式提交，获取网页内容
    public String getHtmlString(String urlString) {
		// Sends a desktop user-agent header and reads the body byte by byte into a buffer that
		// starts at 500 bytes and grows, then decodes it as UTF-8. The stream is closed by
		// try-with-resources, and any exception is rethrown wrapped in a RuntimeException.
		String s = "";
		try { 
	
		    URL url = new URL(urlString); 
		    URLConnection ucon = url.openConnection();
		    ucon.setRequestProperty("user-agent", "Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");
		  
		    try (InputStream instr = ucon.getInputStream()) {

			    BufferedInputStream bis = new BufferedInputStream(instr);

			    ByteArrayBuffer baf = new ByteArrayBuffer(500);
			    int current = 0;
			    while ((current = bis.read()) != -1) {
			    baf.append((byte) current);
			    } 
			    /* Convert the Bytes read to a String. */
			    s = EncodingUtils.getString(baf.toByteArray(), "utf-8");
		    }

		} catch (Exception e) {
		    throw new RuntimeException(e);
		}
		return s;
    }
	    
    /**
     * Dismisses the dialog and shows either a failure toast or a success toast with count.
     */
    private Handler getHtmlHandler() {
	return  new Handler() {
            public void handleMessage(Message msg) {
            pd.dismiss();
	
		
                if (msg.what < 0) {
                    Toast.makeText(sp_MainList_zb.this, "更新失败，网络不给力呀", Toast.LENGTH_SHORT).show();
				
                } else {
                    Toast.makeText(sp_MainList_zb.this, "成功更新"+count, Toast.LENGTH_SHORT)
                            .show();

                }
    
	    }
	};
    }
    
    /**
     * Each of the three sort buttons highlights itself, clears the search box, and installs its
     * own midurl and first-page url, which differ in the orderby value (2, 3 or 1). It then clears
     * data, count and urlpage and reinstalls getHandler so the result replaces the grid.
     */
    public void HeroHandle(View view) {
		int vid = view.getId();
		myet = (EditText) findViewById(R.id.searchcontent);
		switch (vid) {
			case R.id.zxfb:
				
				setBackground(zxfb);
				myet.setText("");
				midurl = "http://www.soku.com/search_video/q_%E9%83%A8%E8%90%BD%E5%86%B2%E7%AA%81_orderby_2_limitdate_0?site=14&_lg=1&page=";
				maxpageid = 30;
				url = "http://www.soku.com/search_video/q_%E9%83%A8%E8%90%BD%E5%86%B2%E7%AA%81_limitdate_0?site=14&_lg=1&orderby=2"; 
				data.clear();			
				count = 0;
				urlpage = 1; 
				handler = getHandler();
				ThreadStart();
				break;
			case R.id.zdbf:
				
				setBackground(zdbf);
				myet.setText("");
				midurl = "http://www.soku.com/search_video/q_%E9%83%A8%E8%90%BD%E5%86%B2%E7%AA%81_orderby_3_limitdate_0?site=14&_lg=1&page=";
				maxpageid = 30;
				url = "http://www.soku.com/search_video/q_%E9%83%A8%E8%90%BD%E5%86%B2%E7%AA%81_limitdate_0?site=14&_lg=1&orderby=3"; 
				data.clear();			
				count = 0;
				urlpage = 1; 
				
				handler = getHandler();
				ThreadStart();
				break;
			case R.id.zhpx:
				
				setBackground(zhpx);
				myet.setText("");
				midurl = "http://www.soku.com/search_video/q_%E9%83%A8%E8%90%BD%E5%86%B2%E7%AA%81_orderby_1_limitdate_0?site=14&page=";
				maxpageid = 30;
				url = "http://www.soku.com/search_video/q_%E9%83%A8%E8%90%BD%E5%86%B2%E7%AA%81_limitdate_0?site=14&_lg=1&orderby=1"; 
				data.clear();			
				count = 0;
				urlpage = 1; 
				
				handler = getHandler();
				ThreadStart();
				break;
			default:
				break;
		}
    }
    
    /**
     * Letters and digits are kept. Other chars below 256 become "%" plus their octal value,
     * zero-padded below 8: a space (32) becomes "%40" and a tab (9) becomes "%11". Larger chars
     * get "%" and unpadded octal, so 256 becomes "%400". A null src throws.
     */
    public static String escape(String src) {
    	int i;
    	char j;
    	StringBuffer tmp = new StringBuffer();
    	tmp.ensureCapacity(src.length() * 6);
    	for (i = 0; i < src.length(); i++) {
    		j = src.charAt(i);
    		if (Character.isDigit(j) || Character.isLowerCase(j)
    				|| Character.isUpperCase(j))
    			tmp.append(j);
	    	else if (j < 256) { 
	    		tmp.append("%");
	    		if (j < 8)
	    			tmp.append("0");
	    		tmp.append(Integer.toString(j,8));
	    		} 
	    	else {
		    	tmp.append("%");
		    	tmp.append(Integer.toString(j,8));
		    	}
    		}
    	return tmp.toString();
   	}

   	/**
   	 * Removes every occurrence of a fixed phrase from the typed text and puts one copy in front,
   	 * so the query starts with the phrase exactly once. It then builds midurl and url with the
   	 * one-argument URLEncoder.encode, which uses the platform default charset, and reloads like
   	 * the sort buttons do.
   	 */
   	public void SearchHandle(View view) throws UnsupportedEncodingException {
   	   	
    	myet = (EditText) findViewById(R.id.searchcontent);
    	searchcontent = myet.getText().toString();
    	
	    	searchcontent = searchcontent.replaceAll("迷你世界", "");
	    	searchcontent = "迷你世界" + searchcontent;
	    	// Passing the refresh button greys all three sort buttons and highlights only the
	    	// refresh button.
	    	Button refresh = (Button) findViewById(R.id.refresh);
			setBackground(refresh);
	
	
	if (!searchcontent.equals("") && !searchcontent.equals(null)) {
	    midurl = "http://www.soku.com/search_video/q_"
		    + URLEncoder.encode(searchcontent)
		    + "_orderby_1_limitdate_0?site=14&page=";
	    maxpageid = 30;
	    url = "http://www.soku.com/search_video/q_"
		    + URLEncoder.encode(searchcontent)
		    + "?f=1&kb=02122010kv41000_%E9%83%A8%E8%90%BD%E5%86%B2%E7%AA%81_"
		    + URLEncoder.encode(searchcontent) + "_rp=1453285980219wzM";
	    Log.i("url", "" + url);
	    data.clear();
	    count = 0;
	    urlpage = 1; 
		handler = getHandler();
	    ThreadStart();
	}
	}
    
    //设置按钮点击后的背景
    private void setBackground(Button btn){
	// Looks the three sort buttons up again and greys them, then highlights btn; the highlight
	// must come after the loop, or the loop would grey it again.
	zxfb = (Button) findViewById(R.id.zxfb);
	zdbf = (Button) findViewById(R.id.zdbf);
	zhpx = (Button) findViewById(R.id.zhpx);

	Button[] allBtn = { zxfb, zdbf, zhpx };
	for (int i = 0; i <= 2; i++) {
	    Log.i("btn", "" + allBtn[i]);
	    allBtn[i].setBackgroundColor(Color.parseColor("#CDC9C9"));
	}
	btn.setBackgroundColor(Color.parseColor("#EEE9E9"));

    }
    
    /**
     * Creates the banner with a refresh interval of 30 and attaches it to bannerContainer;
     * clicking the ad closes and destroys the banner.
     */
    private void initBanner() {
		// 加载条幅广告
		bv = new BannerView(this, ADSize.BANNER, Constants.APPID,Constants.BannerPosID);
		bv.setRefresh(30);
		bv.setADListener(new BannerADListener() {
			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
			}
	
			@Override
			public void onNoAD(int arg0) {
				Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0);
			}
	
			@Override
			public void onADClicked() {
				doCloseBanner();
				Toast.makeText(sp_MainList_zb.this, "广告已关闭", Toast.LENGTH_SHORT).show();

			}
	
			@Override
			public void onADLeftApplication() {}
			@Override
			public void onADClosed() {}
			@Override
			public void onADExposure() {}
			@Override
			public void onADOpenOverlay() {}
			@Override
			public void onADCloseOverlay() {}
		});
		bannerContainer.addView(bv);
    }
    
    /**
     * bv is null here if doCloseBanner already destroyed it, which avoids a second destroy.
     */
    @Override
    protected void onDestroy() {
		if (bv != null) {
			bv.destroy();
		}
		super.onDestroy();
    }

    /**
     * Detaches and destroys the banner, then clears bv so onDestroy skips it.
     */
    private void doCloseBanner() {
		bannerContainer.removeAllViews();
		bv.destroy();
		bv = null;
    }
	
}
