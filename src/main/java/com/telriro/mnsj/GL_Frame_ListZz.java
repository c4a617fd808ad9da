/*
 * Shows a pull-to-refresh grid of entries scraped from a web list page, with a banner ad above it.
 * On first inflate, ThreadStart runs a worker thread that downloads and parses the page through
 * http_get and getData, then posts a Message to the handler field, whose main-thread callback
 * builds the grid or reports failure. Pulling down runs DisplayDataTask, which clears the list and
 * repeats that load. Pulling up runs GetDataTask, which may fetch a further page through
 * ThreadStart1 and getHandler1. The handler field is swapped before each load so each result
 * reaches the matching callback.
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

public class GL_Frame_ListZz extends Fragment {
	private Activity mActivity = null;
	private ProgressDialog pd;
	private PullToRefreshGridView mPullRefreshGridView;
	private ArrayAdapter<String> mAdapter;
	private View view;
	private gridviewPicAdapterNet adapter;
	private Document doc;
	/**
	 * Running total of entries parsed by getData; reset to zero before each fresh load so the
	 * toasts report only the latest fetch.
	 */
	int count = 0;
	/**
	 * Replaced by getHandler or getHandler1 before each load; a worker thread posts to whichever
	 * instance is stored here when it finishes.
	 */
	Handler handler ;
	/**
	 * Page number appended to CSDNURL1 when building CSDNURL; getHandler1 rolls it back when a
	 * page load fails.
	 */
	int urlpage = 1;
	String url = "http://news.4399.com/mnsj/ditu/";
	String CSDNURL;
	String CSDNURL1="http://v.4399pk.com/mnsj/list_page_";
	GridView spgridview;
	/**
	 * data is the list bound to the grid adapter, while result holds the entries from the latest
	 * getData call and is appended to data after a further page loads.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	
	//-----------广告变量开始-------------
	BannerView bv;
	ViewGroup bannerContainer;
	//-----------广告变量结束-------------

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//-------------广告栏布局开始---------------
		bannerContainer = (ViewGroup) mActivity.findViewById(R.id.bannerContainer);
		this.initBanner();
		this.bv.loadAD();
		//-------------广告栏布局结束---------------
		mPullRefreshGridView = (PullToRefreshGridView) this.view.findViewById(R.id.mygridview);
		// ---------------设置监听器开始------------------------------------
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// 下拉更新刷新
				String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// A visible header means the user pulled down, which reloads the first page.
				if (refreshView.isShownHeader()) {
					mPullRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
					mPullRefreshGridView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					mPullRefreshGridView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					// 更新更新提示器的时间
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
					new DisplayDataTask().execute();
				} // 上拉更新刷新
				// A visible footer means the user pulled up, which asks for a further page.
				if (refreshView.isShownFooter()) {
					mPullRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					mPullRefreshGridView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					mPullRefreshGridView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					mPullRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
					new GetDataTask().execute();
				}
			}
		});
		// --------------------设置监听器结束------------------------------------
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		// 将我们开始的页面放到这里
		if (this.view == null) {
			this.view = inflater.inflate(R.layout.sp_main_list, null);
			this.handler=this.getHandler();
			this.ThreadStart();
		}
		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，
		// 要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) this.view.getParent();
		// A cached view still attached to its old parent cannot be returned again, so it is
		// detached first.
		if (parent != null) {
			parent.removeView(this.view);
		}
		return this.view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// bv is null once doCloseBanner has run, for example after an ad click, so the banner is
		// released at most once.
		if (bv != null) {
			doCloseBanner();
		}
	}


	// 填充列表数据
	private void initListview() {
		// A fresh adapter is built on every first-page load and bound to the current data list,
		// which later pages extend in place.
		this.adapter = new gridviewPicAdapterNet(mActivity, this.data);
		this.mPullRefreshGridView.setAdapter(this.adapter);
		this.mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				GridView listView = (GridView) parent;
				// Each item is a map from getData with keys name, img and url; the url and name
				// are passed to Web_Content as extras.
				Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
				String url = (String) map.get("url");
				String title = (String) map.get("name");
				Log.i("url--page", "===" + title);
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.setClass(mActivity, Web_Content.class);
				mActivity.startActivity(intent);
			}
		});
		Toast.makeText(this.mActivity, "数据获取" + this.count + "条", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads the whole response one byte at a time into a growable buffer and decodes it as GB2312.
	 * Any failure is rethrown unchecked, and the worker threads catch it and turn it into a -1
	 * message.
	 */
	public String http_get(String urlString) {
		String szTmpStr = "";
		try {
			java.net.URL url = new java.net.URL(urlString);
			URLConnection ucon = url.openConnection();
			try (InputStream is = ucon.getInputStream()) {
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(500);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				szTmpStr = EncodingUtils.getString(baf.toByteArray(), "gb2312");
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return szTmpStr;
	}

	private List<Map<String, Object>> getData(String url) {
		// Each li matched by the selector yields one map holding the text and href of its first
		// anchor and the src of that anchor's image. An item lacking either throws inside the try
		// and is skipped, so three items where one has no image give two maps and raise count by
		// two.
		this.result = new ArrayList<Map<String, Object>>();
		Log.i("url", "===" + url);
		String htmlstring = this.http_get(url);
		this.doc = Jsoup.parse(htmlstring);
		Elements listtitles = this.doc.select("ul.clist.l170.cf>li");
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
				map.put("url", link);
				this.count++;
				this.result.add(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this.result;
	}

	// 获取第一页中的数据
	private void ThreadStart() {
		// The dialog is cancelable, and the handler dismisses it once the worker reports.
		this.pd = ProgressDialog.show(mActivity, "芝麻开门", "努力加载中……");
		this.pd.setCancelable(true);
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					GL_Frame_ListZz.this.data = GL_Frame_ListZz.this.getData(GL_Frame_ListZz.this.url);
					// The list size becomes msg.what, so zero entries still count as success and
					// only -1 marks a failure.
					msg.what = GL_Frame_ListZz.this.data.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				GL_Frame_ListZz.this.handler.sendMessage(msg);
			}
		}.start();
	}

	// 获取后几页的数据
	private void ThreadStart1() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// CSDNURL must be set before this runs, because GetDataTask builds it from
					// CSDNURL1 and urlpage. No dialog is shown here, so getHandler1's dismiss acts
					// on the dialog from the last ThreadStart.
					GL_Frame_ListZz.this.result = GL_Frame_ListZz.this.getData(GL_Frame_ListZz.this.CSDNURL);
					msg.what = GL_Frame_ListZz.this.result.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				GL_Frame_ListZz.this.handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				// A negative value signals a failed download or parse; otherwise the grid is
				// rebuilt from data.
				if (msg.what < 0) {
					Toast.makeText(mActivity, "数据获取失败", Toast.LENGTH_SHORT).show();
				} else { 
					initListview();
				}
			}
		};
	}

	private Handler getHandler1() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(mActivity, "网络不给力哇。。", Toast.LENGTH_SHORT).show();
					// Undoes the increment from GetDataTask so the same page is requested on the
					// next pull-up.
					urlpage--;
					mPullRefreshGridView.onRefreshComplete();
				} else {
					// count was reset before this page loaded, so the toast shows only this page's
					// entries, which are then appended to the bound list.
					Toast.makeText(mActivity, "再挖取" + count + "条", Toast.LENGTH_SHORT).show();
					data.addAll(result);
					adapter.notifyDataSetChanged();
					mPullRefreshGridView.onRefreshComplete();
				}
			}
		};
	}

	private void initBanner() {
		bv = new BannerView(mActivity, ADSize.BANNER, Constants.APPID, Constants.BannerPosID);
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
				// 点击后关闭广告
				doCloseBanner();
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
		bannerContainer.addView(bv);
	}

	private void doCloseBanner() {
		bannerContainer.removeAllViews();
		bv.destroy();
		bv = null;
	}

	// 刷新加载数据
	private class GetDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			try {
				// Only delays onPostExecute; the returned list is not used there.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return GL_Frame_ListZz.this.result;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			// The page number is advanced first, and a further page is fetched only while it stays
			// at most 1. Otherwise the end-of-list toast is shown and the footer indicator is
			// stopped.
			GL_Frame_ListZz.this.urlpage++;
			if (GL_Frame_ListZz.this.urlpage <= 1) {
				GL_Frame_ListZz.this.count = 0;// 数量重新赋值零
				GL_Frame_ListZz.this.CSDNURL = GL_Frame_ListZz.this.CSDNURL1 + GL_Frame_ListZz.this.urlpage + ".htm";
				// Swaps in getHandler1 so the worker's message appends to the grid rather than
				// rebuilding it.
				GL_Frame_ListZz.this.handler=GL_Frame_ListZz.this.getHandler1();
				GL_Frame_ListZz.this.ThreadStart1();
				
			} 
			else {
				Toast.makeText(mActivity, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
				GL_Frame_ListZz.this.mPullRefreshGridView.onRefreshComplete();
			}
			// 下载完了需要调用一下
			super.onPostExecute(result);
		}
	}

	// 刷新加载数据：重新获取第一页的数据
	private class DisplayDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return GL_Frame_ListZz.this.result;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			// Clears the bound list and count, switches back to the first-page handler and
			// reloads. The pull indicator is stopped at once, while the progress dialog covers the
			// reload.
			GL_Frame_ListZz.this.data.clear();
			GL_Frame_ListZz.this.count = 0;// 数量重新赋值零
			GL_Frame_ListZz.this.handler=GL_Frame_ListZz.this.getHandler();
			GL_Frame_ListZz.this.ThreadStart();
			GL_Frame_ListZz.this.mPullRefreshGridView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}
}
