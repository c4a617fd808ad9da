/*
 * Shows a pull-to-refresh grid of guide entries scraped from a listing page, with an ad banner
 * placed in the host activity. onCreateView inflates the layout once and starts a worker thread.
 * That thread downloads the page with http_get, parses list items in getData and posts the item
 * count to the shared handler, whose main-thread callback builds the adapter over data. Pulling
 * the header clears data and repeats that first load, while pulling the footer may fetch a
 * numbered page into result and append it through a second handler. The handler field is swapped
 * before each thread starts, so it decides whether a finished load rebuilds the grid or appends to
 * it.
 */
package com.telriro.mnsj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.GridView;
import android.widget.Toast;

import com.telriro.adapter.Constants;
import com.telriro.adapter.gridviewPicAdapterNet;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GL_Frame_ListDl extends Fragment {

	GridView spgridview;
	private PullToRefreshGridView mPullRefreshGridView;
	private ArrayAdapter<String> mAdapter;
	private gridviewPicAdapterNet adapter;
	private ProgressDialog pd;
	private Activity mActivity = null;
	private Document doc;
	/**
	 * Items parsed since the last reset; getData increments it per item and the toasts report it,
	 * so reloads set it back to 0 first.
	 */
	int count = 0;
	/**
	 * The worker threads read this field only when they finish, so it must be assigned before the
	 * thread is started.
	 */
	Handler handler;
	/**
	 * Page number for the footer load; it is stepped back when that fetch fails.
	 */
	int urlpage = 1;
	
	// 列表页面地址
	String url = "http://news.4399.com/gonglue/mnsj/dianshi/";
	String CSDNURL1 = "http://v.4399pk.com/mnsj/list_page_";
	/**
	 * Built as CSDNURL1 followed by the page number and ".htm", so page 2 ends in
	 * "list_page_2.htm".
	 */
	String CSDNURL;

	/**
	 * data backs the adapter and result holds the latest parsed page; after the first load both
	 * refer to the same list, because getData returns its result field.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

	/**
	 * 广告横幅
	 */
	BannerView bv;
	ViewGroup bannerContainer;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up in the activity's layout, not in the fragment's view.
		bannerContainer = (ViewGroup) mActivity.findViewById(R.id.bannerContainer);

		this.initBanner();
		this.bv.loadAD();

		// view was set in onCreateView, which runs before onActivityCreated.
		mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.mygridview);

		// 设置事件监听，用于处理刷新时的回调函数
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Abbreviated date and time of this pull, shown as the last update label.
				String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// 顶部刷新时
				if (refreshView.isShownHeader()) {
					mPullRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
					mPullRefreshGridView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					mPullRefreshGridView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);

					// 实现和加载ListView中的数据
					new DisplayDataTask().execute();
				}

				// 底部刷新时
				if (refreshView.isShownFooter()) {
					mPullRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					mPullRefreshGridView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					mPullRefreshGridView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					mPullRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);

					// 实现和加载ListView中的数据
					new GetDataTask().execute();
				}

			}
		});
	}

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		// The inflated view is kept across view recreations, so inflation and the initial load
		// happen once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.sp_main_list, null);
			// 启动线程并等到列表数据
			this.handler = getHandler();
			this.ThreadStart();
		}

		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// bv is already null when a click closed the banner, which prevents a second destroy.
		if (bv != null) {
			doCloseBanner();
		}
	}

	/**
	 * 初始化GridView
	 */
	private void initListview() {
		// A new adapter is built on every successful full load, over whichever list data points to
		// now.
		adapter = new gridviewPicAdapterNet(mActivity, data);
		this.mPullRefreshGridView.setAdapter(adapter);
		// 设置GridView中的事件
		this.mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// 在这个事件中传链接到页面详情页
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GridView listView = (GridView) parent;
				// Items are the maps made by getData, keyed name, img and url.
				Map<String, Object> itemData = (Map<String, Object>) listView.getItemAtPosition(position);
				String url = (String) itemData.get("url");
				String title = (String) itemData.get("name");
				Log.i("url--page", "===" + title);

				Intent mIntent = new Intent();
				// 这里的url是webView中要加载的网站链接
				mIntent.putExtra("url", url);
				mIntent.putExtra("title", title);
				mIntent.setClass(mActivity, Web_Content.class);
				GL_Frame_ListDl.this.mActivity.startActivity(mIntent);
			}
		});
		// Shown even when zero items were parsed, since a count of 0 still counts as success.
		Toast.makeText(mActivity, "数据获取" + count + "条", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Blocks while it reads the whole body byte by byte into a buffer that starts at 500 bytes and
	 * grows, then decodes it as GB2312. Any failure is rethrown as a RuntimeException, which the
	 * worker threads turn into -1, so it must not run on the main thread.
	 */
	public String http_get(String url_path) {
		String html = "";
		try {
			URL url = new URL(url_path);
			URLConnection ucon = url.openConnection();

			try (InputStream instr = ucon.getInputStream()) {

				BufferedInputStream bis = new BufferedInputStream(instr);

				ByteArrayBuffer baf = new ByteArrayBuffer(500);

				int current = 0;
				while ((current = bis.read()) != -1) {

					baf.append((byte) current);

				}
				html = EncodingUtils.getString(baf.toByteArray(), "gb2312");
			}
		} catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		return html;
	}

	/**
	 * Replaces the result field with a new list. Each li of the ul with classes clist, l170 and cf
	 * becomes one map. An li without a link or image makes first() return null, and the resulting
	 * exception skips that item uncounted. An empty page yields an empty list.
	 */
	private List<Map<String, Object>> getData(String url) {
		result = new ArrayList<Map<String, Object>>();
		Log.i("url", "===" + url);
		String htmlstring = this.http_get(url);

		// 得到HTML对象
		this.doc = Jsoup.parse(htmlstring);
		Elements listtitles = doc.select("ul.clist.l170.cf>li");
		for (Element list : listtitles) {
			try {
				String listtitle = list.select("a").first().text();
				String link = list.select("a").first().attr("href");
				Log.i("link", "===" + link);
				String imageurl = list.select("a>img").first().attr("src");
				Log.i("imageurl", "===" + imageurl);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", listtitle);
				map.put("img", imageurl);
				map.put("url", link);// 后面详情页面根据这个链接加载webview网页
				count++;
				result.add(map);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	private void ThreadStart() {
		// Cancelling the dialog does not stop the thread; the handler dismisses it in either case.
		pd = ProgressDialog.show(mActivity, "芝麻开门", "努力加载中……");
		pd.setCancelable(true);
		/* 开启一个新线程，在新线程里执行耗时的方法 */
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();

				try {
					data = getData(url);
					// what carries the item count, or -1 on failure; both handlers branch on its
					// sign.
					msg.what = data.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}

				handler.sendMessage(msg);// 执行耗时的方法之后发送消给handler
			}
		}.start();
	}

	private void ThreadStart1() {
		/* 开启一个新线程，在新线程里执行耗时的方法 */
		new Thread() {
			@Override
			public void run() {
				{
					Message msg = new Message();

					try {
						// Fills result rather than data, so the append handler can add it to the
						// shown list.
						result = getData(CSDNURL);
						msg.what = result.size();
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
					}

					handler.sendMessage(msg);// 执行耗时的方法之后发送消给handler
				}
			}
		}.start();
	}

	/**
	 * Handler() binds to the looper of the thread that creates it; every call site runs on the
	 * main thread, so handleMessage may touch the UI.
	 */
	private Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();// 隐藏对话框
				if (msg.what < 0) {
					Toast.makeText(mActivity, "数据获取失败", Toast.LENGTH_SHORT).show();
				} else
					initListview();
			}
		};
	}

	private Handler getHandler1() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();// 隐藏对话框
				if (msg.what < 0) {
					Toast.makeText(mActivity, "网络不给力哇。。", Toast.LENGTH_SHORT).show();
					// Stepping back lets the next footer pull retry the same page.
					urlpage--;
					mPullRefreshGridView.onRefreshComplete();
				} else {
					Toast.makeText(mActivity, "再挖取" + count + "条", Toast.LENGTH_SHORT).show();
					// Appending in place and notifying keeps the existing adapter and scroll
					// position.
					data.addAll(result);
					adapter.notifyDataSetChanged();
					mPullRefreshGridView.onRefreshComplete();
				}
			}
		};
	}

	// 顶部刷新
	private class DisplayDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {

			try {
				// Simulates a background job.
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}

			// Only a 500 ms pause happens here; the real reload starts in onPostExecute on the
			// main thread.
			return result;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			// 先清空之前的数据
			data.clear();
			// Reset so the toast after this reload counts only its own items.
			count = 0;
			GL_Frame_ListDl.this.handler = getHandler();
			GL_Frame_ListDl.this.ThreadStart();
			// The pull indicator is released as soon as the reload thread starts; the progress
			// dialog covers the load itself.
			mPullRefreshGridView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	// 底部刷新
	private class GetDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			try {
				// Simulates a background job.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			// The page is advanced before the bound check. The fetch runs only while the advanced
			// value is at most 1; otherwise the end-of-list toast shows and the indicator is
			// released at once.
			urlpage++;
			if (urlpage <= 1) {
				count = 0;
				CSDNURL = CSDNURL1 + urlpage + ".htm";
				// Swapped to the append handler before the thread starts, so its result is added
				// to data rather than rebuilding the grid.
				GL_Frame_ListDl.this.handler = getHandler1();
				GL_Frame_ListDl.this.ThreadStart1();
			} else {
				Toast.makeText(mActivity, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
				mPullRefreshGridView.onRefreshComplete();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 初始化广告横幅
	 */
	private void initBanner() {
		// 创建Banner广告对象
		this.bv = new BannerView(mActivity, ADSize.BANNER, Constants.APPID, Constants.BannerPosID);
		// 设置广告轮播时间，单位为s
		bv.setRefresh(30);
		// The callbacks only log, except a click, which removes the banner.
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
				GL_Frame_ListDl.this.doCloseBanner();
				Toast.makeText(mActivity, "广告已关闭", Toast.LENGTH_SHORT).show();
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

		/* 将广告横幅加入容器 */
		this.bannerContainer.addView(this.bv);

	}

	/**
	 * 关闭广告横幅
	 */
	private void doCloseBanner() {
		// The view is removed from the container before the banner is destroyed; nulling bv marks
		// it closed for onDestroyView.
		this.bannerContainer.removeAllViews();
		this.bv.destroy();
		this.bv = null;
	}
}
