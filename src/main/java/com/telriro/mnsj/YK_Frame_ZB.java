/*
 * Shows a pull-to-refresh grid of video entries scraped from search-result pages, with a banner ad
 * above it. The initial load, the three sort buttons and the search all clear data, reset count
 * and urlpage, and install a fresh Handler. Each then starts a worker thread that downloads a page
 * with getHtmlString, parses it with Jsoup in getData or getData1, and posts the list size (or -1
 * on failure) to that Handler. The Handler runs on the UI thread, closes the progress dialog and
 * rebuilds the adapter through initListview. Footer pulls go through GetDataTask, ThreadStart1 and
 * getHandler1, which append the field result to data instead of replacing it.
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

/**
 * The lifecycle order matters: onCreateView stores mActivity, and onActivityCreated uses it
 * afterwards for every findViewById and for the banner.
 */
public class YK_Frame_ZB extends Fragment {

	// 接收消息异步处理，相当于消息队列
	Handler handler;
	Button Btn;
	EditText etcontent;

	/**
	 * Prefix for paged loads; GetDataTask appends the page number to it to build CSDNURL.
	 */
	String midurl, searchcontent;
	Button zdbf, zhpx, zxfb;
	private EditText myet;
	private ProgressDialog pd;
	private LinkedList<String> mListItems;
	Button googlebtn;
	Button refreshbtn;
	private ArrayAdapter<String> mAdapter;
	private PullToRefreshGridView mPullRefreshGridView;
	private ykVideoAdapter adapter;
	private Document doc;
	private String html;
	private Matcher m;
	/**
	 * Page fetched by ThreadStart and ThreadStart2; the sort buttons and the search overwrite it
	 * before each load.
	 */
	private String url = "http://www.huya.com/g/2683"; // 网址
	private String nextpageurl = "";
	private String lastpageurl = "";
	private String tmpurl = "";
	private String title = "";
	int maxpageid = 0; // 最大页码，默认值先设为0
	int pageid = 1; // 当前页码，默认为第一面
	int fenxicata = 1;
	int displaypage; // 显示页码
	int page = 2;

	/**
	 * Number of items parsed since the last reset. getData and getData1 increment it on the worker
	 * thread, and the toasts show it.
	 */
	int count = 0;
	ListView listview;

	public DBManager dbHelper;
	private String table = "";
	/**
	 * Backs the adapter. ThreadStart and ThreadStart2 replace it as a whole from the worker
	 * thread, while getHandler1 appends to it in place.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * Holding list for a footer page; ThreadStart1 fills it and getHandler1 copies it into data.
	 */
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	String CSDNURL = "";
	/**
	 * Page counter for footer loads. Each new search or sort sets it to 1, GetDataTask increments
	 * it, and getHandler1 decrements it again when the load fails.
	 */
	private int urlpage = 2;
	private Activity mActivity = null;

	private View view;

	// 广告
	/** 广告条的容器 */
	ViewGroup bannerContainer;
	/** 广告条 */
	BannerView bv;
	Drawable drawable;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 广告代码
		bannerContainer = (ViewGroup) mActivity.findViewById(R.id.bannerContainer);
		// bannerContainer must already be assigned, because initBanner adds the new BannerView to
		// it; loadAD can only follow once bv exists.
		initBanner();
		bv.loadAD();

		dbHelper = new DBManager(mActivity);

		// Initial paged prefix, used until a sort button or search replaces it.
		midurl = "http://www.soku.com/search_video/q_汤米清水_orderby_1_limitdate_0?spm=a2h0k.8191407.0.0&site=14&page="; // 初始网址
		maxpageid = 30;
		zxfb = (Button) mActivity.findViewById(R.id.zxfb);
		zdbf = (Button) mActivity.findViewById(R.id.zdbf);
		zhpx = (Button) mActivity.findViewById(R.id.zhpx);
		myet = (EditText) mActivity.findViewById(R.id.searchcontent);
		googlebtn = (Button) mActivity.findViewById(R.id.google);

		// Each sort button runs the same sequence: highlight itself, clear the search box, set
		// both URLs, clear data and the counters, then load with the getData1 parser. The handler
		// must be assigned before ThreadStart2, because the worker reads the field when it posts
		// its result.
		zxfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(zxfb);
				myet.setText("");
				midurl = "http://www.soku.com/search_video/q_迷你世界_orderby_2_limitdate_0?spm=a2h0k.8191407.0.0&site=14&page="; // 初始网址
				maxpageid = 30;
				url = "http://www.soku.com/search_video/q_%E8%BF%B7%E4%BD%A0%E4%B8%96%E7%95%8C_limitdate_0?spm=a2h0k.8191407.0.0&site=14&_lg=10&orderby=2"; // 网址
				data.clear();
				count = 0;
				urlpage = 1;
				handler = getHandler();
				ThreadStart2();
			}
		});
		zdbf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(zdbf);
				myet.setText("");
				midurl = "http://www.soku.com/search_video/q_迷你世界_orderby_3_limitdate_0?spm=a2h0k.8191407.0.0&site=14&_lg=10&page="; // 初始网址
				maxpageid = 30;
				url = "http://www.soku.com/search_video/q_%E8%BF%B7%E4%BD%A0%E4%B8%96%E7%95%8C_limitdate_0?spm=a2h0k.8191407.0.0&site=14&_lg=10&orderby=3"; // 网址
				data.clear();
				count = 0;
				urlpage = 1;
				handler = getHandler();
				ThreadStart2();

			}
		});
		zhpx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(zhpx);
				myet.setText("");
				midurl = "http://www.soku.com/search_video/q_迷你世界_orderby_1_limitdate_0?spm=a2h0k.8191407.0.0&site=14&page="; // 初始网址
				maxpageid = 30;
				url = "http://www.soku.com/search_video/q_%E8%BF%B7%E4%BD%A0%E4%B8%96%E7%95%8C_limitdate_0?spm=a2h0k.8191407.0.0&site=14&_lg=10&orderby=1"; // 网址
				data.clear();
				count = 0;
				urlpage = 1;
				handler = getHandler();
				ThreadStart2();
			}
		});
		// 设置google按钮的响应函数
		googlebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取关键字
				searchcontent = myet.getText().toString();
				// Removing every occurrence of the fixed prefix before prepending it leaves
				// exactly one copy at the front, whether or not the user typed it.
				searchcontent = searchcontent.replaceAll("迷你世界", "");
				searchcontent = "迷你世界" + searchcontent;
				// The refresh button is not one of the three sort buttons, so setBackground dims
				// all three and highlights this one.
				Button refresh = (Button) mActivity.findViewById(R.id.refresh);
				setBackground(refresh);
				// 查询的关键字不能为空
				if (!searchcontent.equals("") && !searchcontent.equals(null)) {
					// 改变url根据关键字查询
					midurl = "http://www.soku.com/search_video/q_" + URLEncoder.encode(searchcontent)
							+ "_orderby_1_limitdate_0?spm=a2h0k.8191407.0.0&site=14&page="; // 改变初始网址
					maxpageid = 30;
					url = "http://www.soku.com/search_video/q_" + URLEncoder.encode(searchcontent)
							+ "?f=1&kb=02114040kv41000_%E8%BF%B7%E4%BD%A0%E4%B8%96%E7%95%8C_"
							+ URLEncoder.encode(searchcontent) + "_rp=1498922860598S2D"; // 网址
					Log.i("url", "" + url); // 网址
					data.clear();
					count = 0;
					urlpage = 1;
					handler = getHandler();
					ThreadStart2();
				}
			}
		});

		// 设置title
		title = "游戏视频分享";
		TextView title2tv = (TextView) mActivity.findViewById(R.id.webhtmltitle);
		title2tv.setText("" + title);

		// 列表数据
		// 下拉刷新的listview
		mPullRefreshGridView = (PullToRefreshGridView) mActivity.findViewById(R.id.mygridview);
		// The first load uses ThreadStart, so it parses the initial url with getData rather than
		// getData1.
		count = 0;
		urlpage = 1;
		data.clear();
		handler = getHandler();
		ThreadStart();
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				if (refreshView.isShownHeader()) {
					mPullRefreshGridView.getLoadingLayoutProxy()
							.setRefreshingLabel("正在刷新");
					mPullRefreshGridView.getLoadingLayoutProxy()
							.setPullLabel("下拉刷新");
					mPullRefreshGridView.getLoadingLayoutProxy()
							.setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel("最后更新时间:" + label);
					// Do work to refresh the list here.
					new DisplayDataTask().execute();

				}
				// A footer pull hands control to GetDataTask, which decides whether to fetch the
				// next page.
				if(refreshView.isShownFooter()) {
					mPullRefreshGridView.getLoadingLayoutProxy()
							.setRefreshingLabel("正在加载");
					mPullRefreshGridView.getLoadingLayoutProxy()
							.setPullLabel("上拉加载更多");
					mPullRefreshGridView.getLoadingLayoutProxy()
							.setReleaseLabel("释放开始加载");
					mPullRefreshGridView.getLoadingLayoutProxy()
							.setLastUpdatedLabel("最后加载时间:" + label);
					new GetDataTask().execute();
				}
			}
		});
	}

	/**
	 * 根据关键字生成本地数据库查询
	 */
	public void GoogleHandle(View v) {
		// 获取输入关键字
		String googlekey = etcontent.getText().toString();
		Log.i("googlekey", "=====" + googlekey);
		// 定义查询sql
		String googlesql = "select * from " + table + " where  name like '%" + googlekey.replace("'", "''") + "%'";
		Intent intent = new Intent();
		intent.putExtra("sql", googlesql);
		intent.putExtra("etcontent", googlekey);
		intent.putExtra("table", table);
		Log.i("google---GoogleHandle------", "aaaaa");
	}

	/** 初始化视频列表数据 */
	private void initListview() {
		// 初始化adapter
		adapter = new ykVideoAdapter(mActivity, data);
		// The adapter wraps the current data list object. Later appends by getHandler1 show up
		// after notifyDataSetChanged, but a full reload replaces data, so this method builds a new
		// adapter each time.
		mPullRefreshGridView.setAdapter(adapter);
		// 定义item的click listener，实现页面的跳转
		mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				GridView lv = (GridView) arg0;
				// Items are the maps built by getData or getData1, so the keys read here must
				// match the keys put there.
				Map<String, Object> m = (Map<String, Object>) lv.getItemAtPosition(position);
				String url = (String) m.get("url");
				String realurl = (String) m.get("realurl");
				String title = (String) m.get("content");
				Log.i("gwdurl--page", "===" + url);
				Log.i("gwdurl--page", "===" + realurl);
				Log.i("gwdurl--page", "===" + title);
				Intent intent = new Intent();
				intent.putExtra("url", url); // 传递过去的是网页地址
				intent.putExtra("title", title); // 传递过去的是网页标题
				intent.putExtra("realurl", realurl); // 传递过去的是真实地址
				intent.setClass(mActivity, PlayerActivity.class); // 跳转到播放页面
				mActivity.startActivity(intent);
			}
		});
		// count here covers only the load that has just finished, because every caller resets it
		// before starting the worker.
		Toast.makeText(mActivity, "数据获取" + count + "条", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 根据URL获取页面源代码，只返回源代码
	 * 
	 * @return
	 */
	public String http_get(String urlString) {
		// Reads the response one byte at a time into a buffer that starts at 500 bytes and grows,
		// then decodes it as gb2312. Any exception is swallowed and the empty string is returned.
		String s = "";
		try {
			URL url = new URL(urlString);
			URLConnection ucon = url.openConnection();
			try (InputStream instr = ucon.getInputStream()) {
				BufferedInputStream bis = new BufferedInputStream(instr);
				ByteArrayBuffer baf = new ByteArrayBuffer(500);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				return EncodingUtils.getString(baf.toByteArray(), "gb2312");
			}
		} catch (Exception e) {
		}
		return s;
	}

	/** 获取视频列表数据 */
	private List<Map<String, Object>> getData(String myurl) {
		// This local list shadows the result field; callers decide whether the return value goes
		// to data or to result.
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		html = getHtmlString(myurl);
		Log.i("html==", "==" + html);

		// Jsoup's parse accepts any markup, so a page with no matching nodes simply yields an
		// empty list.
		doc = Jsoup.parse(html);
		// 定位到最外层的节点
		Elements lists = doc.select("ul.live-list.clearfix>li");

		// 遍历所有视频信息
		for (Element list : lists) {
			// first() and last() return null when a selector matches nothing, so a missing node
			// throws here. The catch skips that item, and count is not incremented for it.
			try {
				// 提取名称
				String name = list.select("a").last().attr("title");
				// 提取封面图片
				String imgurl = list.select("a>img.pic").first().attr("data-original");
				// 提取视频地址
				String url = list.select("a").first().attr("href");
				// 保存数据
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("imgurl", imgurl);
				map.put("url", url);
				map.put("content", name);
				// 用来统计数据个数
				count++;
				result.add(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/** 获取视频列表数据 */
	private List<Map<String, Object>> getData1(String myurl) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		html = getHtmlString(myurl);
		Log.i("html==", "==" + html);

		doc = Jsoup.parse(html);
		// 定位到最外层的节点
		Elements lists = doc.select("div.sk-vlist>div.v");
		Log.i("lists==", "==" + lists);
		// 遍历所有视频信息
		for (Element list : lists) {
			// Same per-item rule as getData: any missing node drops the item without counting it.
			try {
				// 提取名称
				String name = list.select("div.v-meta.va>div.v-meta-title>a").first().attr("title");
				// 提取封面图片
				String imgurl = list.select("div.v-thumb>img").first().attr("src");
				// 提取视频地址
				String url = list.select("div.v-link>a").first().attr("href");
				// 播放次数
				String bfcount = "";
				// 播放时间
				String playtime = list.select("div.v-thumb>div.v-thumb-tagrb>span.v-time").first().text();
				Log.i("name==", "==" + name);
				Log.i("imgurl==", "==" + imgurl);
				Log.i("url==", "==" + url);
				// 保存数据
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("playtime", "播放时间：" + playtime);
				map.put("imgurl", imgurl);
				map.put("url", url);
				map.put("content", name);
				// Stored as an empty string so the key is always present in these maps.
				map.put("username", bfcount);
				count++;
				result.add(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/** 多线程更新视频列表数据 */
	private void ThreadStart() {
		// Shown on the UI thread before the worker starts and dismissed by getHandler's
		// handleMessage. Because it is cancelable, the user can hide it early.
		pd = ProgressDialog.show(mActivity, "芝麻开门", "努力加载中……");
		pd.setCancelable(true);
		// 开启线程，完成数据获取
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// getHtmlString wraps network failures in RuntimeException, which lands in the
					// catch below and becomes -1.
					data = getData(url);
					// 发送消息队列要处理的结果,msg.what含义：发送用户定义的消息代码
					msg.what = data.size(); // 处理结果返回为数据宽度
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				// The handler field is read at send time, so the message goes to whichever Handler
				// the last load installed.
				handler.sendMessage(msg); // 将消息发送到消息队列，然后返回本线程
			}
		}.start();
	}

	/** 多线程更新视频列表数据 */
	private void ThreadStart2() {
		pd = ProgressDialog.show(mActivity, "芝麻开门", "努力加载中……");
		pd.setCancelable(true);
		// 开启线程，完成数据获取
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					data = getData1(url);
					// 发送消息队列要处理的结果,msg.what含义：发送用户定义的消息代码
					msg.what = data.size(); // 处理结果返回为数据宽度
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg); // 将消息发送到消息队列，然后返回本线程
			}
		}.start();
	}

	/** 多线程更新视频列表结果处理 */
	private Handler getHandler() {
		// 接收消息异步处理，相当于消息队列
		return new Handler() {
			// Runs on the UI thread, since getHandler is called from click and lifecycle
			// callbacks. A negative what means failure. Zero or more items still rebuild the list,
			// so an empty page shows a count of 0.
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				// 关闭进度对话框
				pd.dismiss();
				// 显示结果
				if (msg.what < 0) {
					Toast.makeText(mActivity, "数据获取失败", Toast.LENGTH_SHORT).show();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				} else {
					initListview();
				}
			}
		};
	}

	/** 多线程更新视频列表数据 */
	private void ThreadStart1() {
		// 开启线程，完成数据获取
		new Thread() {
			@Override
			public void run() {
				// No progress dialog is shown for footer loads; the pull indicator stays visible
				// until getHandler1 calls onRefreshComplete.
				Message msg = new Message();
				try {
					// Writes the field result, not data, so the current list is left intact until
					// getHandler1 appends to it.
					result = getData(CSDNURL);
					// 发送消息队列要处理的结果,msg.what含义：发送用户定义的消息代码
					msg.what = result.size(); // 处理结果返回为数据宽度
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg); // 将消息发送到消息队列，然后返回本线程
			}
		}.start();
	}

	/** 多线程更新视频列表结果处理 */
	private Handler getHandler1() {
		// 接收消息异步处理，相当于消息队列
		return new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				// 显示结果
				if (msg.what < 0) {
					Toast.makeText(mActivity, "数据获取失败", Toast.LENGTH_SHORT).show();
					// Undoes GetDataTask's increment, so the next footer pull asks for the same
					// page again.
					urlpage--;
					mPullRefreshGridView.onRefreshComplete();
				} else {
					// Appends to the same list the adapter already holds. The adapter is built
					// only when no earlier load created one.
					data.addAll(result);
					if (adapter == null)
						initListview();
					// 显示获取到条目数
					Toast.makeText(mActivity, "再挖取" + count + "条", Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();
					mPullRefreshGridView.onRefreshComplete();
				}
			}
		};
	}

	public void BackHandle(View v) {
	}

	public void refreshHandle(View v) {
	}

	/**
	 * Unlike http_get, this sends a user-agent header, decodes the body as UTF-8 and rethrows
	 * failures, so the worker threads can report them as -1.
	 */
	public String getHtmlString(String urlString) {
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
				// 这里是以UTF-8编码读取网页内容
				return EncodingUtils.getString(baf.toByteArray(), "utf-8");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 将非字母数字字符转换为以%开头的八进制形式
	 */
	public static String escape(String src) {
		// Letters and digits, including non-ASCII ones accepted by Character, are kept; every
		// other char becomes % followed by its code in octal.
		int i;
		char j;
		StringBuffer tmp = new StringBuffer();
		tmp.ensureCapacity(src.length() * 6);
		for (i = 0; i < src.length(); i++) {
			j = src.charAt(i);
			if (Character.isDigit(j) || Character.isLowerCase(j) || Character.isUpperCase(j))
				tmp.append(j);
			else if (j < 256) {
				tmp.append("%");
				// Only codes below 8 are padded to two digits. Tab (9) becomes %11, a space (32)
				// becomes %40, and 7 becomes %07.
				if (j < 8)
					tmp.append("0");
				tmp.append(Integer.toString(j, 8));
			} else {
				// Codes of 256 and above are written unpadded; for example 20013 becomes %47055.
				tmp.append("%");
				tmp.append(Integer.toString(j, 8));
			}
		}
		return tmp.toString();
	}

	/**
	 * 程序逻辑实现 1.输入关键字 2.根据关键字生成新的url地址 3.刷新当前页面
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public void SearchHandle(View v) throws UnsupportedEncodingException {
		// 获取关键字
		myet = (EditText) mActivity.findViewById(R.id.searchcontent);
		// Mirrors the search button's listener, including the single-prefix rule, but fetches the
		// EditText again and uses a different URL suffix.
		searchcontent = myet.getText().toString();
		searchcontent = searchcontent.replaceAll("迷你世界", "");
		searchcontent = "迷你世界" + searchcontent;
		Button refresh = (Button) mActivity.findViewById(R.id.refresh);
		setBackground(refresh);
		// 查询的关键字不能为空
		if (!searchcontent.equals("") && !searchcontent.equals(null)) {
			// 改变url根据关键字查询
			midurl = "http://www.soku.com/search_video/q_" + URLEncoder.encode(searchcontent)
					+ "_orderby_1_limitdate_0?site=14&page="; // 改变初始网址
			maxpageid = 30;
			url = "http://www.soku.com/search_video/q_" + URLEncoder.encode(searchcontent)
					+ "?f=1&kb=02122010kv41000_%E9%83%A8%E8%90%BD%E5%86%B2%E7%AA%81_"
					+ URLEncoder.encode(searchcontent) + "_rp=1453285980219wzM"; // 网址
			Log.i("url", "" + url); // 网址
			data.clear();
			count = 0;
			urlpage = 1;
			handler = getHandler();
			ThreadStart2();
		}
	}

	/**
	 * 设置按钮的属性
	 * 
	 * @param btn
	 */
	private void setBackground(Button btn) {
		// 设置默认点击
		zxfb = (Button) mActivity.findViewById(R.id.zxfb);
		zdbf = (Button) mActivity.findViewById(R.id.zdbf);
		zhpx = (Button) mActivity.findViewById(R.id.zhpx);
		// The three sort buttons are fetched again on each call. All three get the darker gray,
		// and then the chosen button alone gets the lighter shade.
		Button[] allBtn = { zxfb, zdbf, zhpx };
		for (int i = 0; i <= 2; i++) {
			Log.i("btn", "" + allBtn[i]);
			allBtn[i].setBackgroundColor(Color.parseColor("#CDC9C9"));
		}
		// 设置选中的点击
		btn.setBackgroundColor(Color.parseColor("#EEE9E9"));
	}

	/**
	 * 多线程进行数据展示
	 * 
	 */
	private class DisplayDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// The header pull waits 500 ms and returns the field result unchanged;
				// onPostExecute ignores the value.
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			Log.i("DisplayDataTask", "===0000000000000000000000000");
			// Only closes the pull indicator; data and the adapter are untouched.
			mPullRefreshGridView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 多线程进行数据更新的上拉加载逻辑
	 * 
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
		protected void onPostExecute(List<Map<String, Object>> result) {
			// The next page is fetched only while the incremented counter is at most 1. Each new
			// load resets urlpage to 1, so a footer pull makes it 2 and takes the else branch.
			urlpage = urlpage + 1;
			// 执行刷新操作
			if (urlpage <= 1) {
				// count is reset so the toast reports only the newly appended items. getHandler1
				// is installed before ThreadStart1 posts to the handler field.
				CSDNURL = midurl + urlpage;
				count = 0;
				handler = getHandler1();
				ThreadStart1();
			} else {
				Toast.makeText(mActivity, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
				mPullRefreshGridView.onRefreshComplete();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 显示布局
		mActivity = this.getActivity();
		// The inflated view is cached on the fragment, so a recreated fragment view reuses the
		// same hierarchy.
		if (view == null) {
			view = inflater.inflate(R.layout.yk_sp_main_list, null);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		// A View can have only one parent; returning it while still attached would make the
		// framework throw IllegalStateException when it adds it again.
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	// 广告
	private void initBanner() {
		// The app and placement IDs come from Constants and are passed straight to the banner SDK.
		this.bv = new BannerView(mActivity, ADSize.BANNER, Constants.APPID, Constants.BannerPosID);
		bv.setRefresh(30);
		bv.setADListener(new BannerADListener() {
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
				// A click removes and destroys the banner, leaving bv null; onActivityCreated is
				// the only place that builds a new one.
				doCloseBanner();
				Toast.makeText(mActivity, "广告已关闭", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onADLeftApplication() {

			}

			@Override
			public void onNoAD(int arg0) {
				Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0);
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
		// The banner is detached from the container before it is destroyed, and the reference is
		// cleared afterwards.
		bannerContainer.removeAllViews();
		bv.destroy();
		bv = null;
	}

}
