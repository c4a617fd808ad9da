/*
 * Shows news search results scraped from a web page in a pull-to-refresh list. A worker thread
 * downloads the HTML with http_get, and getData turns each list item into a map with title, url,
 * date, content and img. A main-thread Handler then dismisses the progress dialog and binds the
 * list. Pulling down reloads the first page; pulling up moves urlpage forward and loads the next
 * page, which getHandler1 appends. The fields data, result, count, url and handler are shared
 * between the threads and tasks, so handler must be set before each fetch starts.
 */
package com.telriro.funtion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.telriro.adapter.SearchWebAdapter;
import com.telriro.mnsj.R;
import com.telriro.mnsj.Web_Content;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchWebList extends Activity {

	Handler handler;
	private ProgressDialog pd;
	private String url = "";
	private String title = "";
	private String mysql = "";
	private String keyword = "";
	int pageid=1;
	int fenxicata=1;
	int page = 2;
	int displaypage;

	private Document doc;
	private ListView searchlistview;
	private SearchWebAdapter searchadapter;
	/**
	 * True until the first getData call, which sets pagecountint. Later calls leave the page count
	 * unchanged.
	 */
	boolean searchfirst = true; 
	/**
	 * Rows the list currently shows. A full load replaces this list, and a page load appends to it
	 * in place.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();	
	/**
	 * Rows from the most recent getData call. For page loads this is the buffer that getHandler1
	 * appends to data.
	 */
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	Button Btn;
	Button home;
	Button back;
	private Matcher m;
	String CSDNURL = "http://www.faxingw.cn/nvshengfaxing/3_2_0_showlist.html";
	String searchcontent;
	/**
	 * Results page used by pull-up loading. It is raised before each page load and lowered again
	 * if that load fails.
	 */
	private int urlpage=1;
	String pagecountstr;
	int pagecountint;
	public DBManager dbHelper;
	Cursor cursor;
	String type;
	Button googlebtn;
	EditText etcontent;
	private PullToRefreshListView mPullRefreshListView;
	private LinkedList<String> mListItems;
	private String table = "";
	ViewGroup bannerContainer;
	BannerView bv;
	/**
	 * Number of items parsed since the last reset. getData raises it once per parsed item, and the
	 * toasts report it.
	 */
	private int count = 0;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.searchmain1);
		// add webads
		bannerContainer = (ViewGroup) this
				.findViewById(R.id.bannerContainer);
		// The banner is created and added to its container before loadAD is called on it.
		initBanner();
		bv.loadAD();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.gllistshow);
		/** 初始化数据库帮助类 **/
		dbHelper = new DBManager(this);
		count = 0; 
		// get key
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		searchcontent = intent.getStringExtra("searchcontent");
		String etcontent1 = intent.getStringExtra("etcontent");
		table = intent.getStringExtra("table");
		TextView title2tv = (TextView) findViewById(R.id.webhtmltitle);
		title2tv.setText(">> 搜索'"+searchcontent+"'的结果");
		googlebtn = (Button)findViewById(R.id.google);
		etcontent = (EditText) findViewById(R.id.etcontent);
		etcontent.setText(etcontent1);
		mPullRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						SearchWebList.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				if (refreshView.isShownHeader()) {
					mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
					mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy()
					.setLastUpdatedLabel("最后更新时间:" + label);
					new DisplayDataTask().execute();
				}

				if (refreshView.isShownFooter()) {
					mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
					new GetDataTask().execute();
				}
			}
		});
		// The worker thread posts to whatever handler holds when it finishes, so handler is
		// assigned before the thread starts.
		handler = getHandler();
		ThreadStart();
	}
	public void GoogleHandle(View v) {
		String googlekey = etcontent.getText().toString();
		// A non-empty entry is appended to a fixed search term to form a new url. Data and count
		// are reset, and the first-page load runs again.
		if (!googlekey.equals("") && googlekey != "") {
			url = "http://www.4399.cn/search.html?type=news&w=迷你世界"+googlekey;
			data.clear();
			count = 0;
			handler = getHandler();
			ThreadStart();
		} else {
			Toast.makeText(this, "没发现你要查找什么哦。。", Toast.LENGTH_SHORT).show();
		}
	}

	public  void refreshHandle(View v) {
		String googlekey = etcontent.getText().toString();
		Log.i("googlekey", "====="+googlekey);
		String googlesql = "select * from  tujian ";
		Log.i("googlesql", "====="+googlesql);
		etcontent.setText("");
		// The query text is stored in mysql. The reload itself still fetches the current url, with
		// data and count reset.
		mysql = googlesql;
		data.clear();
		handler = getHandler();
		count = 0;
		ThreadStart();
	}

	/**
	 * Called on the main thread after each full load. It wraps data in a new adapter every time
	 * and reports count in a toast.
	 */
	private void initListview() {
		searchadapter = new SearchWebAdapter(this, data);
		searchlistview = mPullRefreshListView
				.getRefreshableView();
		registerForContextMenu(searchlistview);
		searchlistview.setAdapter(searchadapter);
		searchlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Each row is a map built by getData; its url and title are passed on to
				// Web_Content.
				ListView listView = (ListView) arg0;
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) listView
				.getItemAtPosition(arg2);
				String url = (String) map.get("url");
				String title = (String) map.get("title");

				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				Log.i("url--search", "==="+url);
				Log.i("title-search", "==="+title);
				intent.setClass(SearchWebList.this,
						Web_Content.class);
				startActivity(intent);
			}
		});
		Toast.makeText(this, "搜索到" + count + "条", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Runs on a worker thread. Each li under ul.m-newslist.j-lazyimg becomes one map. If a
	 * required element is missing, first() returns null, the resulting exception is caught, and
	 * the item is skipped without being counted. The returned list is also stored in result.
	 */
	private List<Map<String, Object>> getData(String url) {

		result = new ArrayList<Map<String, Object>>();
		Log.i("url", "===" + url);
		String htmlstring = http_get(url);

		doc = Jsoup.parse(htmlstring);
		/**加载网页数据**/
		
		if(searchfirst == true ){
            // The page count is set from a fixed string and is not read from the page.
            pagecountstr = "10";
            Log.i("pagecountstr", "===" + pagecountstr);
            // 转化成页码
            try {
                    pagecountint = Integer.valueOf(pagecountstr);
            } catch (NumberFormatException e) {
                    e.printStackTrace();
            }
            searchfirst = false;
    	}

		Elements listtitles = doc
				.select("ul.m-newslist.j-lazyimg>li");
		for (Element list : listtitles) {
			try{
			String listtitle = list.select("h4>a").first().text();
			String listcontent = list.select("p.m-info").first().text();
			String link = list.select("a").first().attr("href");
			String imageurl = list.select("a.m-pic>img").first().attr("src");
			Log.i("imageurlaa", "===" + imageurl);
			// The date comes from the last p.m-time element in the item, while the other fields
			// take the first match.
			String date = list.select("p.m-time").last().text();
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", listtitle);
			map.put("url", link);
			map.put("date", date);
			map.put("content", listcontent);
			map.put("img", imageurl);
			count++;
			result.add(map);
			}catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return result;
	}

	private void ThreadStart() {
		// The dialog can be cancelled. msg.what carries the item count, or -1 when the download or
		// parsing throws, and the handler treats a negative value as a network failure.
		pd = ProgressDialog.show(this, "迷你世界", "坐飞机赶来中……");
		pd.setCancelable(true);
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// data is replaced by the new list, and initListview then wraps it in a fresh
					// adapter.
					data = getData(url);
					msg.what = data.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * The Handler is created on the main thread, so the list is built there. It dismisses pd,
	 * which the preceding ThreadStart showed.
	 */
	private Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0)
					Toast.makeText(SearchWebList.this, "是不是没流量啦。。", Toast.LENGTH_SHORT).show();
				else
					initListview();
			}
		};
	}
	public void BackHandle(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// bv is already null if an ad click closed the banner, so destroy is not called twice.
		if (bv != null) {
			doCloseBanner();
		}
		super.onDestroy();
	}

	// get网页html
	public String http_get(String urlString) {
		/** 从指定网址获取HTML代码 **/
		String s = "";
		try {
			// Reads the whole response one byte at a time into a growing buffer and decodes it as
			// UTF-8 whatever the server declares. Any failure is rethrown unchecked, which the
			// fetch threads turn into msg.what of -1.
			URL url = new URL(urlString);
			URLConnection ucon = url.openConnection();
			try (InputStream instr = ucon.getInputStream()) {
				BufferedInputStream bis = new BufferedInputStream(instr);
				ByteArrayBuffer baf = new ByteArrayBuffer(500);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				s = EncodingUtils.getString(baf.toByteArray(), "utf-8");						
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return s;
	}

	/**
	 * Does the same as ThreadStart but with no dialog, and stores the rows in result instead of
	 * data so getHandler1 can append them.
	 */
	private void ThreadStart1() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					result = getData(url);
					msg.what = result.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler getHandler1() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(SearchWebList.this, "网络不给力哇。。", Toast.LENGTH_SHORT).show();
					// On failure urlpage is lowered again, so the next pull-up requests the same
					// page.
					urlpage--;
					mPullRefreshListView.onRefreshComplete();
				} else {
					Toast.makeText(SearchWebList.this, "再挖取" + count + "条", Toast.LENGTH_SHORT).show();
					// The rows are appended to the list the adapter already holds, so
					// notifyDataSetChanged is enough to redraw.
					data.addAll(result);
					searchadapter.notifyDataSetChanged();

					mPullRefreshListView.onRefreshComplete();
				}
			}

		};
	}
	//add ads
	private void initBanner() {
		// The banner is built with the app and placement ids from Constants.
		bv = new BannerView(this, ADSize.BANNER, Constants.APPID,
				Constants.BannerPosID); 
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
				// Clicking the ad removes and destroys the banner.
				doCloseBanner();
				Toast.makeText(SearchWebList.this, "广告已关闭", Toast.LENGTH_SHORT).show();				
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
		bannerContainer.removeAllViews();
		bv.destroy();
		// Clearing bv is what lets onDestroy skip a second destroy.
		bv = null;
	}
	/**
	 * doInBackground only waits one second. The actual fetch starts from onPostExecute on the main
	 * thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {
		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return result;
		}
		@Override
		protected void onPostExecute(List<Map<String, Object>> result1) {
			urlpage++;
			Log.i("pagecountint",pagecountint+"");
			
			// Pages hold 10 results, so the limit is pagecountint/10. With pagecountint at 10 the
			// limit is 1, so the first pull-up raises urlpage to 2, fails the check and shows the
			// end-of-list toast.
			if(urlpage <=(pagecountint/10)){
				// count is reset so the next toast reports only this page's items.
				count = 0;
				url = "http://so3.5054399.com/search.php?p="+urlpage+"&q="+searchcontent+"&c=qiu&dm=news.4399.com";
				handler = getHandler1();
				ThreadStart1();
			}else{
				Toast.makeText(SearchWebList.this, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();	
				mPullRefreshListView.onRefreshComplete();
			}
			super.onPostExecute(result1);
		}
	}
	/**
	 * Waits half a second, then clears data and reruns the full first-page load. The pull
	 * indicator is completed at once, and the progress dialog covers the load.
	 */
	private class DisplayDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {
		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return result;
		}
		@Override
		protected void onPostExecute(List<Map<String, Object>> result1) {
			data.clear();
			count = 0;
			handler = getHandler();
			ThreadStart();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result1);
		}
	}
}
