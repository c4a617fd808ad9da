/*
 * Shows a grid of video search results parsed from HTML pages, with three sort tabs, a keyword
 * search, page-by-page loading on pull-up and a banner ad. Each listing change sets url for the
 * first page and midurl for later pages, clears the shown list, installs getHandler and calls
 * ThreadStart, whose worker thread parses the page with getData and posts the item count to that
 * handler, which then builds the adapter. Pulling up runs GetDataTask, which advances urlpage,
 * fetches midurl plus the page number through ThreadStart1 and lets getHandler1 append the new
 * items. The fields data, result, count, urlpage and handler are shared between the UI thread and
 * these worker threads, and handler must be assigned before each thread starts because the thread
 * reads it only when it finishes.
 */
package com.telriro.mnsj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.telriro.adapter.ykVideoAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.youku.cloud.mnsj.PlayerActivity;

import java.io.BufferedInputStream;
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

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class YK_Frame extends Fragment {	
	
	Button Btn;	
	Drawable drawable;
	ImageView reddot;
	private Activity mActivity = null; 
	private View view;
	private Document doc;
	private String html;
	EditText etcontent;
	Handler handler;
	private ProgressDialog pd; 
	private Matcher m;
	private ArrayAdapter<String> mAdapter;
	private LinkedList<String> mListItems;
	String searchcontent;
	/**
	 * First results page of the current listing; ThreadStart fetches it, and each sort tab or
	 * search overwrites it before reloading.
	 */
	private String url = "http://www.soku.com/search_video/q_%E8%BF%B7%E4%BD%A0%E4%B8%96%E7%95%8C_limitdate_0?spm=a2h0k.8191407.0.0&site=14&_lg=10&orderby=1";
	private String nextpageurl = "";
	private String lastpageurl = "";
	private String tmpurl = "";
	private String title = "";
	/**
	 * Highest page GetDataTask will request; every listing sets it to 30, so with urlpage starting
	 * at 1 the pull-up path can fetch pages 2 through 30.
	 */
	int maxpageid = 0;
	int pageid = 1;
	int fenxicata = 1;
    int page =2;
    /**
     * Number of cards parsed since the last reset; getData adds one per card that yields all its
     * fields, and the toasts report it, so it is zeroed before each load.
     */
    int count = 0;
	
	private String table = "";
	ListView listview;
	
	/**
	 * Items shown in the grid; ThreadStart's worker thread replaces the whole list, and
	 * getHandler1 appends later pages to it.
	 */
	List<Map<String,Object>> data=new ArrayList<Map<String,Object>>();
	/**
	 * Items of the last page fetched by ThreadStart1, held until getHandler1 appends them to data.
	 */
	List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
	
	ViewGroup bannerContainer;
	BannerView bv;
	int displaypage;
	Button zdbf;
	Button zhpx;
	Button zxfb;
	Button googlebtn;
	Button morebtn;
	Button refreshbtn;
	/**
	 * Paging URL prefix ending in a page parameter; GetDataTask appends urlpage to it, so page 3
	 * is midurl followed by "3".
	 */
	String midurl ;
	
	/**
	 * Full URL of the next page for ThreadStart1, built by GetDataTask as midurl plus urlpage.
	 */
	String CSDNURL = "";
	/**
	 * Page last requested in the current listing; reset to 1 for every new listing, raised by
	 * GetDataTask and lowered again by getHandler1 when that page fails, so a later pull retries
	 * it.
	 */
	private int urlpage=2;
	
	 public  DBManager dbHelper ;
	 
	 private ykVideoAdapter adapter;
	 private PullToRefreshGridView mPullRefreshGridView;
	 
	 @Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			bannerContainer = (ViewGroup) this.mActivity.findViewById(R.id.bannerContainer);
			OnlineConfigAgent.getInstance().updateOnlineConfig(mActivity);//在线参数
			String onlyforsh192 = OnlineConfigAgent.getInstance().getConfigParams(this.mActivity, "onlyforsh192");
			OnlineConfigAgent.getInstance().setDebugMode(true);//true 表示线下调试状态
			// When the online parameter equals "no", the interstitial position id in Constants is
			// set to "1".
			if(onlyforsh192.equals("no")){
				Constants.InterstitialPosID="1";
			}
			// initBanner needs bannerContainer, found just above, and creates bv, so loadAD can
			// only follow it.
			initBanner();


			bv.loadAD();  // 如果不调用 loadAD 接口，将不会请求广告
			dbHelper = new DBManager(mActivity);
			midurl = "http://www.soku.com/search_video/q_迷你世界_orderby_1_limitdate_0?spm=a2h0k.8191407.0.0&site=14&page=";
			maxpageid = 30;
			
			zxfb = (Button)this.mActivity.findViewById(R.id.zxfb);
			zdbf = (Button)this.mActivity.findViewById(R.id.zdbf);
			zhpx = (Button)this.mActivity.findViewById(R.id.zhpx);
			    morebtn = (Button)this.mActivity.findViewById(R.id.more);
			    reddot = (ImageView)this.mActivity.findViewById(R.id.reddot);
		        // The search box is kept in myet, which the tabs clear and the search button
		        // reads.
		        myet = (EditText)this.mActivity.findViewById(R.id.searchcontent);
		        myet.setHint("搜索更多精彩视频");
		        googlebtn = (Button)this.mActivity.findViewById(R.id.google);
			    morebtn.setOnClickListener(new Button.OnClickListener(){  
		            public void onClick(View v) {
		            	reddot.setVisibility(View.GONE);
		            	Intent intent = new Intent();
		            	intent.setClass(mActivity, MoreList.class);
		                mActivity.startActivity(intent);
		            }
		        });
				// Each sort tab runs the same reset: highlight itself, clear the search box, set
				// the paging prefix and first-page URL for its order, empty data, zero count, set
				// urlpage back to 1, install getHandler and start the load; without the reset,
				// pages of two listings would be mixed.
				zxfb.setOnClickListener(new Button.OnClickListener(){  
			            public void onClick(View v) {
			            	setBackground(zxfb);
			            	myet.setText("");
			            	midurl = "http://www.soku.com/search_video/q_迷你世界_orderby_2_limitdate_0?spm=a2h0k.8191407.0.0&site=14&page=";
			    			maxpageid = 30;
			    			url = "http://www.soku.com/search_video/q_%E8%BF%B7%E4%BD%A0%E4%B8%96%E7%95%8C_limitdate_0?spm=a2h0k.8191407.0.0&site=14&_lg=10&orderby=2";
			    			data.clear();
			    			count = 0;
			    			urlpage = 1;
			    			handler = getHandler();			    	    	
			    			ThreadStart();
			            }
			        });		
				zdbf.setOnClickListener(new Button.OnClickListener(){  
			            public void onClick(View v) {
			            	setBackground(zdbf);
			            	myet.setText("");
			            	midurl = "http://www.soku.com/search_video/q_迷你世界_orderby_3_limitdate_0?spm=a2h0k.8191407.0.0&site=14&_lg=10&page=";
			    			maxpageid = 30;
			    			
			    			url = "http://www.soku.com/search_video/q_%E8%BF%B7%E4%BD%A0%E4%B8%96%E7%95%8C_limitdate_0?spm=a2h0k.8191407.0.0&site=14&_lg=10&orderby=3";
			    			data.clear();
			    			count = 0;
			    			urlpage = 1;
			    			handler = getHandler();			    	    	
			    			ThreadStart();
			            }
			        });		
				
				zhpx.setOnClickListener(new Button.OnClickListener(){  
			            public void onClick(View v) {
			            	setBackground(zhpx);
			            	myet.setText("");			            	
			            	midurl = "http://www.soku.com/search_video/q_迷你世界_orderby_1_limitdate_0?spm=a2h0k.8191407.0.0&site=14&page=";
			    			maxpageid = 30;
			    			url = "http://www.soku.com/search_video/q_%E8%BF%B7%E4%BD%A0%E4%B8%96%E7%95%8C_limitdate_0?spm=a2h0k.8191407.0.0&site=14&_lg=10&orderby=1";
			    			data.clear();
			    			count = 0;
			    			urlpage = 1;
			    			handler = getHandler();			    	    	
			    			ThreadStart();
			            }
			        });		
			     googlebtn.setOnClickListener(new Button.OnClickListener(){  
						    public void onClick(View v) {  
						    	// The typed text moves into the hint, every copy of the fixed
						    	// keyword is removed and the keyword is put back in front, so
						    	// input "abc" becomes the keyword followed by "abc" with the
						    	// keyword once at the start.
						    	searchcontent = myet.getText().toString();
						    	myet.setText("");
						    	myet.setHint("搜索'"+searchcontent+"'的结果");
						    	searchcontent = searchcontent.replaceAll("迷你世界", "");
						    	searchcontent = "迷你世界"+searchcontent;				    	
						    	Button refresh = (Button)mActivity.findViewById(R.id.refresh);
						    	// The refresh button is not one of the three tabs, so passing it
						    	// leaves all tabs in the unselected color.
						    	setBackground(refresh);
						    	
						    	if(searchcontent.equals("")||(searchcontent.equals(null))){
						    	}else{
							    	// Both URLs carry the URL-encoded search text; once they are
							    	// set, the same reset-and-load sequence as the tabs runs.
							    	midurl = "http://www.soku.com/search_video/q_"+URLEncoder.encode(searchcontent)+"_orderby_1_limitdate_0?spm=a2h0k.8191407.0.0&site=14&page=";
							    	maxpageid = 30;
							    	url = "http://www.soku.com/search_video/q_"+URLEncoder.encode(searchcontent)+"?f=1&kb=02114040kv41000_%E8%BF%B7%E4%BD%A0%E4%B8%96%E7%95%8C_"
							    			+URLEncoder.encode(searchcontent)+"_rp=1498922860598S2D";
							    	Log.i("url", ""+url);

							    	data.clear();
					    			count = 0;
					    			urlpage = 1;
					    			handler = getHandler();			    	    	
					    			ThreadStart();
						    	}					    
						    }			    
				   });	
				title = "游戏视频分享";

				TextView title2tv = (TextView) mActivity.findViewById(R.id.webhtmltitle);
				title2tv.setText(""+title);
				
				/** 找到GridView */
				mPullRefreshGridView = (PullToRefreshGridView) mActivity.findViewById(R.id.mygridview);
				// The first load uses the url from the field declaration together with the midurl
				// set above.
				count = 0;
				urlpage = 1;
				data.clear();								            
    			handler = getHandler();
	            ThreadStart();
                /** 设置下拉刷新事件监听器 */
                mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                        /** 设置最后更新标签 */
                        String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        // The header pull does not reload data; DisplayDataTask only ends the
                        // refresh after a short delay.
                        if (refreshView.isShownHeader()) {
                            /** 设置头部刷新标签 */
                            mPullRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                            mPullRefreshGridView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                            mPullRefreshGridView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");

                            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);

                            // 执行刷新
                            new DisplayDataTask().execute();
                        }
                        // The footer pull loads the next page through GetDataTask.
                        if (refreshView.isShownFooter()) {
                            /** 设置底部加载标签 */
                            mPullRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                            mPullRefreshGridView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                            mPullRefreshGridView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");

                            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);

                            // 执行加载
                            new GetDataTask().execute();
                        }
                    }
                });
			
		}
	
	
	
	public void GoogleHandle(View v){
		String googlekey = etcontent.getText().toString();
		Log.i("googlekey", "====="+googlekey);
		String googlesql = "select * from "+table+" where  name like '%"+googlekey+"%'";
		Intent intent=new Intent();//启动一个意图
		intent.putExtra("sql", googlesql);
		intent.putExtra("etcontent", googlekey);
		intent.putExtra("table", table);
		Log.i("google---GoogleHandle------", "aaaaa");

	}
	
	
	/**
	 * Builds a new adapter over the current data list and binds it to the grid; getHandler calls
	 * this after every first-page load, so each new listing gets a fresh adapter.
	 */
	private void initListview(){
		
		adapter = new ykVideoAdapter(mActivity, data);
		mPullRefreshGridView.setAdapter(adapter);
		
		mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	GridView listView = (GridView) parent;
				// Each item is a map built by getData: "url" holds the card's _log_vid attribute,
				// "realurl" its link and "content" its title, all passed as extras to
				// PlayerActivity.
				Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
		        String url = (String) map.get("url");
		        String realurl = (String) map.get("realurl");
		        String title = (String) map.get("content");
				Log.i("gwdurl--page", "==="+url);
				Log.i("gwdurl--page", "==="+realurl);
				Log.i("gwdurl--page", "==="+title);

				Intent intent=new Intent();//启动一个意图
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.putExtra("realurl", realurl);

				intent.setClass(mActivity, PlayerActivity.class);                			
				mActivity.startActivity(intent);   
            }
        });


		Toast.makeText(mActivity, "数据获取"+count+"条", Toast.LENGTH_SHORT).show();
		
	}
	


	/**
	 * Reads the whole response byte by byte into a growing buffer and decodes it as gb2312; any
	 * exception, including a malformed URL, is swallowed and the empty string s is returned
	 * instead.
	 */
	public String http_get(String urlString) {
	    URL url;
	    String s="";
	    try {
	        url = new URL(urlString);

	        URLConnection ucon = url.openConnection();
	        // try-with-resources closes the input stream on both normal return and failure.
	        try (InputStream instr = ucon.getInputStream()) {
	            BufferedInputStream bis = new BufferedInputStream(instr);
	            ByteArrayBuffer baf = new ByteArrayBuffer(500);

	            int current = 0;
	            for(;;)
	            {
	                current = bis.read();
	                if (current == -1)
	                    break;
	                baf.append((byte) current);

	            }
	            return EncodingUtils.getString(baf.toByteArray(), "gb2312");
	        }

	    } catch (Exception e) {
	    }
	    return s;
	}
	/**
	 * Downloads the page with getHtmlString, then turns every result card matched by the selector
	 * into a map; when any of the eight elements is missing, first() returns null, the resulting
	 * NullPointerException is caught and that card is skipped without touching count.
	 */
	private List<Map<String,Object>> getData(String myurl){
		List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
		// A network failure makes getHtmlString throw a RuntimeException, which is not caught here
		// and reaches ThreadStart, where it becomes message -1.
		html = getHtmlString(myurl);
		Log.i("html==","=="+html);
		doc = Jsoup.parse(html);
		Elements lists = doc.select("div.sk-vlist.clearfix>div.v");
		
		for (Element list: lists) {
			try{
				String name = list.select("div.v-meta.va>div.v-meta-title>a").first().attr("title");
				String imgurl = list.select("div.v-thumb>img").first().attr("src");			
				String url = list.select("div.v-link>a").first().attr("_log_vid");			
				String realurl = list.select("div.v-link>a").first().attr("href");			
				String bfcount = list.select("div.v-meta.va>div.v-meta-entry>div.v-meta-data>span.r").first().text();
				String username = list.select("div.v-meta.va>div.v-meta-entry>div.v-meta-data>span.username").first().text();				
				String playtime = list.select("div.v-thumb>div.v-thumb-tagrb>span.v-time").first().text();
				String number = list.select("div.v-meta-data>span.pub").first().text();
				
								
				Log.i("name==","=="+name);		
				Log.i("imgurl==","=="+imgurl);
				Log.i("url==","=="+url);
				
		        Map<String,Object> map= new HashMap<String,Object>();
		        // "playtime" combines the duration with the span.pub text, and "username" below
		        // combines the user name with the span.r text.
		        map.put("playtime", "播放时间："+playtime+"      播放次数："+number);

		        map.put("imgurl", imgurl);
		        map.put("url", url);
		        map.put("realurl", realurl);
		        map.put("content", name);
		        map.put("username", "用户："+username+"\t\t时间："+bfcount);
		        // count grows only after every field was read, so it equals the number of maps
		        // added.
		        count ++;
		        result.add(map);		        
		        
			}catch(Exception e){
				e.printStackTrace();
			}
	
		}
		return result;
		
	}
	
	/**
	 * Variant of getData with a looser card selector that reads four elements, leaves "username"
	 * empty, stores the link href as "url" and sets no "realurl".
	 */
	private List<Map<String,Object>> getData1(String myurl){
		List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
		html = getHtmlString(myurl);
		Log.i("html==","=="+html);
		doc = Jsoup.parse(html);
		Elements lists = doc.select("div.sk-vlist>div.v");
		Log.i("lists==","=="+ lists);
		
		for (Element list: lists) {
			try{
				String name = list.select("div.v-meta.va>div.v-meta-title>a").first().attr("title");
				String imgurl = list.select("div.v-thumb>img").first().attr("src");
				String url = list.select("div.v-link>a").first().attr("href");
				String bfcount = "";
				String playtime = list.select("div.v-thumb>div.v-thumb-tagrb>span.v-time").first().text();
				
								
				Log.i("name==","=="+name);		
				Log.i("imgurl==","=="+imgurl);
				Log.i("url==","=="+url);
				
		        Map<String,Object> map= new HashMap<String,Object>();
		        map.put("playtime", "播放时间："+playtime);

		        map.put("imgurl", imgurl);
		        map.put("url", url);
		        map.put("content", name);
		        map.put("username", bfcount);
		        count ++;
		        result.add(map);		        
		        
			}catch(Exception e){
				e.printStackTrace();
			}
	
		}
		return result;
		
	}
	
	/**
	 * Shows a cancelable progress dialog, then on a worker thread replaces data with the parsed
	 * first page of url and posts its size, or -1 on any failure, to the Handler held in the
	 * handler field at that moment.
	 */
	private void ThreadStart(){
		pd = ProgressDialog.show(mActivity, "芝麻开门", "努力加载中……");
		pd.setCancelable(true);
		new Thread(){
			@Override
			public void run() {
				Message msg = new Message();
				try{
					data = getData(url);
					// A page with no parsable cards gives what = 0, which the handler treats as
					// success and shows an empty grid.
					msg.what = data.size();
				} catch(Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
		
		
		
	}
	/**
	 * Same flow as ThreadStart, but the page at url is parsed with getData1.
	 */
	private void ThreadStart2(){
		pd = ProgressDialog.show(mActivity, "芝麻开门", "努力加载中……");
		pd.setCancelable(true);
		new Thread(){
			@Override
			public void run() {
				Message msg = new Message();
				try{
					data = getData1(url);
					msg.what = data.size();
				} catch(Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
		
		
		
	}
	
	
	
	
	/**
	 * The handler is created on the UI thread by the click listeners and onActivityCreated, so
	 * handleMessage runs there and can touch views; it first dismisses the dialog ThreadStart
	 * showed, so pd must be set before the message arrives.
	 */
	private Handler getHandler(){
		return new Handler(){
			public void handleMessage(Message msg) {
				pd.dismiss();
				// On failure no new adapter is built; the existing one, if any, is notified after
				// data was cleared by the caller.
				if(msg.what < 0) {
					Toast.makeText(mActivity, "数据获取失败", Toast.LENGTH_SHORT).show();
					if(adapter != null)
						adapter.notifyDataSetChanged();
				} else {
					initListview();

				}
			};
		};
	}

	/**
	 * Fetches CSDNURL with getData on a worker thread into result, without a progress dialog, and
	 * reports the size or -1 to handler, which GetDataTask has set to getHandler1.
	 */
	private void ThreadStart1(){
		
		
		new Thread(){
			@Override
			public void run() {
				Message msg = new Message();
				try{
					result = getData(CSDNURL);
					msg.what = result.size();
				} catch(Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
		
		
		
	}
	/**
	 * Handles a later page: on failure it steps urlpage back; on success it appends result to
	 * data, creates the adapter if no first page was ever shown, and notifies it. Both branches
	 * end the pull-to-refresh state, which would otherwise stay in its refreshing state.
	 */
	private Handler getHandler1(){
		return new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what < 0) {
					Toast.makeText(mActivity, "数据获取失败", Toast.LENGTH_SHORT).show();
					// If GetDataTask raised urlpage from 3 to 4 and page 4 failed, urlpage returns
					// to 3, so the next pull requests page 4 again.
					urlpage--;
					mPullRefreshGridView.onRefreshComplete();
				} else {
					data.addAll(result);
					if(adapter == null)
						initListview();
					Toast.makeText(mActivity, "再挖取"+count+"条", Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();
	                /** 刷新完毕，下拉刷新继续响应new OnRefreshListener() */
	                mPullRefreshGridView.onRefreshComplete();
				}
			};
		};
	}

	public void BackHandle(View v){
	}
	public void refreshHandle(View v){
	}
	
		
	/**
	 * Downloads url with a fixed desktop browser user-agent and decodes the bytes as UTF-8; unlike
	 * http_get it wraps any failure in a RuntimeException, so callers see the error rather than an
	 * empty page.
	 */
	public String getHtmlString(String url){
		String html = "";
		try{
			URL jiexiurl = new URL(url);
			URLConnection conn = jiexiurl.openConnection();
			conn.setRequestProperty("user-agent","Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");
			try (InputStream is = conn.getInputStream()) {
				BufferedInputStream buff = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(500);
				int current = 0;
				while((current=buff.read())!=-1){
					baf.append((byte)current);
				}
				html = EncodingUtils.getString(baf.toByteArray(),"utf-8");			
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		return html;
	}
    /**
     * Dismisses the progress dialog and toasts either a failure message or the current count.
     */
    private Handler getHtmlHandler(){
		return new Handler(){
			public void handleMessage(Message msg) {
				pd.dismiss();
				if(msg.what < 0)
					Toast.makeText(mActivity, "更新失败，网络不给力呀", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(mActivity, "成功更新"+count, Toast.LENGTH_SHORT).show();
			};
		};
	}
	// Keeps letters and digits, writes every other character as '%' plus its octal code
	public static String escape(String src) {
	    int i;
	    char j;
	    StringBuffer tmp = new StringBuffer();
	    tmp.ensureCapacity(src.length() * 6);
	    for (i = 0; i < src.length(); i++) {
	        j = src.charAt(i);
	        // isLowerCase and isUpperCase also accept non-ASCII letters, so a character such as
	        // 'é' is kept, while caseless characters such as CJK ideographs are escaped.
	        if (Character.isDigit(j) || Character.isLowerCase(j)
	                || Character.isUpperCase(j))
	            tmp.append(j);
	        else if (j < 256) {
	            tmp.append("%");
	            // Codes below 8 get a leading 0 so they still take two digits: code 5 becomes
	            // "%05", and a space (32, octal 40) becomes "%40".
	            if (j < 8)
	                tmp.append("0");
	            tmp.append(Integer
	                    .toString(j, 8));
	        } else {
	            // Codes from 256 up are written the same way with no padding, so code 19968 gives
	            // "%47000".
	            tmp.append("%");
	            tmp.append(Integer.toString(j, 8));
	        }
	    }
	    return tmp.toString();
	}
	
	
	
	private EditText myet;
	/**
	 * Runs the same search flow as the search button listener, but looks up and reads the box
	 * itself and builds a different first-page URL.
	 */
	public void SearchHandle(View v) throws UnsupportedEncodingException{
		
    	myet = (EditText)this.mActivity.findViewById(R.id.searchcontent);
		searchcontent = myet.getText().toString();
		searchcontent = searchcontent.replaceAll("迷你世界", "");
		searchcontent = "迷你世界"+searchcontent;		
		Button refresh = (Button)this.mActivity.findViewById(R.id.refresh);
		setBackground(refresh);
		if(searchcontent.equals("")||(searchcontent.equals(null))){
    	}else{
    		midurl = "http://www.soku.com/search_video/q_"+URLEncoder.encode(searchcontent)+"_orderby_1_limitdate_0?site=14&page=";
			maxpageid = 30;
			url = "http://www.soku.com/search_video/q_"+URLEncoder.encode(searchcontent)+"?f=1&kb=02122010kv41000_%E9%83%A8%E8%90%BD%E5%86%B2%E7%AA%81_"
    			+URLEncoder.encode(searchcontent)+"_rp=1453285980219wzM";  
			Log.i("url", ""+url);
			
			data.clear();
			count = 0;
			urlpage = 1;
			handler = getHandler();		
			ThreadStart();
    	}
		
	}
	/**
	 * Looks the three tabs up again, paints all of them #CDC9C9 and then btn #EEE9E9, so exactly
	 * one tab looks selected when btn is a tab and none does when it is another button.
	 */
	private void setBackground(Button btn){
		zxfb = (Button)this.mActivity.findViewById(R.id.zxfb);
		zdbf = (Button)this.mActivity.findViewById(R.id.zdbf);
		zhpx = (Button)this.mActivity.findViewById(R.id.zhpx);
		Button []allBtn={zxfb,zdbf,zhpx};
		for(int i=0;i<=2;i++){
			Log.i("btn", ""+allBtn[i]);
			allBtn[i].setBackgroundColor(Color.parseColor("#CDC9C9"));
		}
		btn.setBackgroundColor(Color.parseColor("#EEE9E9"));
		
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		this.mActivity = this.getActivity();
		if(view == null){
			view = inflater.inflate(R.layout.yk_sp_main_list,null);
		}
		ViewGroup parent = (ViewGroup)view.getParent();
		if(parent != null){
			parent.removeView(view);
		}
		return view;
	}
	
	//banner广告
	private void initBanner() {

		// The banner refreshes every 30 seconds and is added to bannerContainer at the end, so
		// that container must already be set.
		bv = new BannerView(this.mActivity, ADSize.BANNER,Constants.APPID,Constants.BannerPosID);
		bv.setRefresh(30); //设置刷新频率为30s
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
				// Clicking the ad removes and destroys this banner and shows a closing toast.
				doCloseBanner();
				Toast.makeText(mActivity, "广告已关闭", Toast.LENGTH_SHORT).show();
				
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
	/**
	 * The view is removed from its container before it is destroyed, and bv is cleared so the
	 * destroyed banner is not used again.
	 */
	private void doCloseBanner() {
		bannerContainer.removeAllViews();
		bv.destroy();
		bv = null;
	}

	/**
	 * Waits one second off the UI thread; onPostExecute then runs on the UI thread, advances
	 * urlpage and, while it stays within maxpageid, builds CSDNURL and starts ThreadStart1 with
	 * getHandler1. Past the limit it shows an end message and finishes the refresh itself.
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
		protected void onPostExecute(List<Map<String, Object>> results) {
			urlpage++;
			// With maxpageid 30, urlpage 29 becomes 30 and page 30 is fetched; the next pull makes
			// it 31 and only the end message appears.
			if(urlpage<=maxpageid){
				CSDNURL = midurl+urlpage;
	    		// count is zeroed so that getHandler1's toast reports only the items of this page.
	    		count = 0;
				handler = getHandler1();
	    		ThreadStart1();
			}else{
				Toast.makeText(mActivity, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
		        /** 刷新完毕，下拉刷新继续响应new OnRefreshListener() */
		        mPullRefreshGridView.onRefreshComplete();
			}	

			super.onPostExecute(results);
		}
	}
	/**
	 * Serves the header pull: it waits half a second and then only calls onRefreshComplete,
	 * leaving the grid content unchanged.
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
		protected void onPostExecute(List<Map<String, Object>> results) {
			Log.i("DisplayDataTask", "===0000000000000000000000000");
			mPullRefreshGridView.onRefreshComplete();
			
			super.onPostExecute(results);
		}
		
	}
}
