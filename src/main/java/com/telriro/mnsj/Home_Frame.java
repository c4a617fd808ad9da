/*
 * Builds a home-screen fragment with five grids of article links, a rotating four-page image
 * banner and a search box. onCreateView inflates the layout, creates the Volley request queue and
 * image loader, and fills the grids: two from fixed title/URL arrays and three from random rows of
 * a local database. onActivityCreated runs afterwards and needs that queue and those grids. It
 * reads remote configuration into static Constants fields, may start an update or promotion
 * screen, then builds the banner and attaches click listeners. Every tap builds an Intent with
 * "url" and "title" extras, or with "sql" and "type" for "more" cells, and starts another
 * activity.
 */
package com.telriro.mnsj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.telriro.adapter.BitmapCache;
import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.telriro.adapter.MyImgScroll;
import com.telriro.adapter.gridviewAdapter;
import com.telriro.adapter.gridviewPicAdapter;
import com.telriro.adapter.gridviewPicAdapterL;
import com.telriro.funtion.SearchWebList;
import com.telriro.funtion.appwall_app;
import com.telriro.funtion.update_app;
import com.telriro.funtion.version;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.youku.cloud.mnsj.sp_MainList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields set in onCreateView are read in onActivityCreated, so the fragment depends on the normal
 * lifecycle order between them.
 */
public class Home_Frame extends Fragment {

	/**
	 * Banner pages handed to myPager.start; InitViewPagerNetWork replaces the list each time it
	 * runs.
	 */
	private List<View> listViews = null; // 图片组
	private MyImgScroll myPager; // 页卡内容
	/**
	 * Holds the dot indicators; it is passed to myPager.start together with the two dot drawables.
	 */
	private LinearLayout ovalLayout;// 圆点容器
	private Activity mActivity = null;
	private View view;
	private GridView xsgridview;//新手
	private GridView gsgridview;// 攻略
	private GridView hcgridview;//合成
	private GridView tjgridview;//图鉴
	private GridView wdgridview;//问答
	private gridviewAdapter xsgvadapter,gsgvadapter;// gridViewAdapter
	private gridviewPicAdapter hcgvpadapter,tjgvpadapter;// gridViewAdapter
	private gridviewPicAdapterL wdgvpadapter;
    Context context;
	/**
	 * Created in each onCreateView and stopped in onDestroyView; imageLoader fetches banner images
	 * through it.
	 */
	private RequestQueue queue;
    private ImageLoader imageLoader;
	Button  version,wdall,hcall;
	EditText myet ;
	Button search;
	/**
	 * The id strings start empty so the later emptiness checks leave Constants untouched when a
	 * config value is missing or too short to split.
	 */
	String bannerid = "";
	String appid = "";
	String iposid = "";
	String banneridbd = "";
	String appidbd = "";
	String banneridop = "";
	String appidop = "";
	/**
	 * Four banner slots of image URL, target URL and title; defaults are set in onActivityCreated
	 * and may be replaced by the "home_images" config.
	 */
	String imgurl01,contenturl01,title01,imgurl02,contenturl02,title02,imgurl03,contenturl03,title03,imgurl04,contenturl04,title04;
	/**
	 * Backing lists for the five grids; each map has "name" and "url" keys, and the three picture
	 * grids also have "img".
	 */
	List<Map<String, Object>> xsgridviewrz = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> gsgridviewrz = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> hcgridviewrz = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> tjgridviewrz = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> wdgridviewrz = new ArrayList<Map<String, Object>>();
	private DBManager dbHelper;
	/**
	 * Parallel with xsurl by index. initListview reads exactly 11 entries from each, so both
	 * arrays need at least 11 items.
	 */
	String[] xsrm = { "界面详解", "基本操作", "怎么挖矿", "下载教程", "联机教程", "电脑板下载", "怎么存档" ,"下载存档","工具制作","游戏第一天","录制视频"};
	String[] xsurl = { "http://news.4399.com/gonglue/mnsj/xinde/m/596839.html", "http://news.4399.com/gonglue/mnsj/xinde/m/597411.html",
			"http://news.4399.com/gonglue/mnsj/xinde/m/596913.html", "http://news.4399.com/gonglue/mnsj/wenda/m/636705.html",
			"http://news.4399.com/gonglue/mnsj/xinde/m/595729.html", "http://news.4399.com/mnsj/wenda/m/705458.html",
			"http://news.4399.com/mnsj/wenda/m/706457.html", "http://news.4399.com/mnsj/wenda/m/705025.html", "http://news.4399.com/mnsj/wenda/m/637208.html",
			"http://news.4399.com/gonglue/mnsj/xinde/m/597309.html", "http://news.4399.com/qiu/xinde/688612.html" };
	/**
	 * Parallel with gsurl by index; initListview reads exactly 12 entries from each.
	 */
	String[] gsjj = { "提升战力", "获取食物", "制作烤肉", "自动门", "小麦种植", "工具台", "农场怎么做", "地心人", "远古黑龙", "怎么去地狱", "怎么睡觉", "哪里找钻石"};
	String[] gsurl = {
			"http://news.4399.com/mnsj/xinde/m/639248.html", "http://news.4399.com/mnsj/wenda/m/638625.html",
			"http://news.4399.com/mnsj/wenda/m/638818.html", "http://news.4399.com/gonglue/mnsj/xinde/m/595590.html",
			"http://news.4399.com/mnsj/wenda/m/638592.html","http://news.4399.com/gonglue/mnsj/xinde/m/597351.html",
			"http://news.4399.com/gonglue/mnsj/xinde/m/597562.html","http://news.4399.com/mnsj/wenda/m/640831.html",
			"http://news.4399.com/mnsj/wenda/m/641519.html", "http://news.4399.com/mnsj/wenda/m/707256.html",
	        "http://news.4399.com/mnsj/wenda/m/707582.html", "http://news.4399.com/mnsj/wenda/m/705844.html" };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity  = getActivity();
		context = mActivity.getApplicationContext();
		queue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(queue, new BitmapCache());
		// Inflated with no root, so the view has no parent and no layout params from container at
		// this point.
		view = inflater.inflate(R.layout.home_frame_layout, null );
		xsgridview = (GridView) view.findViewById(R.id.xsgridview);
		gsgridview = (GridView) view.findViewById(R.id.gsgridview);
		hcgridview = (GridView) view.findViewById(R.id.hcgridview);
		tjgridview = (GridView) view.findViewById(R.id.tjgridview);
		wdgridview = (GridView) view.findViewById(R.id.wdgridview);
		version=(Button) view.findViewById(R.id.more);
		wdall=(Button) view.findViewById(R.id.wdall);
		hcall=(Button) view.findViewById(R.id.hcall);
		// The "all" buttons open SearchList with a whole-table query and a type string, the same
		// extras the grids' "more" cells send.
		wdall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("type", "wenda");
				intent.putExtra("sql", "select * from  wenda");
				intent.setClass(mActivity.getApplicationContext(), SearchList.class);
				mActivity.startActivity(intent);
			}
		});
		// The button held in the field named version opens the version activity.
		version.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity.getApplicationContext(), version.class);
				mActivity.startActivity(intent);
			}
		});
		hcall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("sql", "select * from  hecheng");
				intent.putExtra("type", "hecheng");
				intent.setClass(mActivity.getApplicationContext(), SearchList.class);
				mActivity.startActivity(intent);
			}
		});
		// Fills and sizes the grids. It needs mActivity and the grid fields assigned above.
		initListview();
		// A view that already has a parent cannot be attached again, so any parent is detached
		// before the view is returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		queue.stop();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		OnlineConfigAgent.getInstance().updateOnlineConfig(mActivity);
		String value = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj_app_banner_id");
		String value2 = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj_app_banner_id02");
		String value3 = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj_app_banner_id03");
		String valuebd = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj_app_banner_id_bd");
		String valueop = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj_app_banner_id_oppo");
		String gamedownload = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "game_download");
		String mnsjdownload = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj_download");
		String homeimages = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "home_images");
	    String update = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "update");
	    String gamevisible = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "game_visiable");
	    String oppo_inpos = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "oppo_inpos");
	    String gamewallapp = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "gamewallapp");
	    String gamewallapptext = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "gamewallapptext");
	    String gamewallversion = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "gamewallversion");
		String onlyforsh192 = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "onlyforsh192");
	    OnlineConfigAgent.getInstance().getConfigParams(mActivity, "onlyforsh192al");
	    String ssnxys = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "ssnxys");
	    String ssnxws = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "ssnxws");
		// Version code of the package named in Constants.APP_PACKAGENAME; 0 when that package is
		// not found.
		int versioncode = getVersionCode(context);
		
	    // With no "update" config, the update screen opens only if the version code is below 1.
	    // For example, "update" = "25" with an installed code of 24 starts update_app.
	    int updatever = 1;
	    // Stays 0 unless "gamewallversion" is set, so the promotion screen needs a remote number
	    // above Constants.gamewallversionlocal.
	    int gamewallversionremote = 0;
	    int gamewallversionlocal = Constants.gamewallversionlocal;
		OnlineConfigAgent.getInstance().setDebugMode(true);

		// Default banner slots, kept when "home_images" is empty or does not split into exactly 12
		// fields.
		imgurl01 = "http://newsimg.5054399.com/uploads/170714/_095155121.jpg";
		contenturl01 = "http://v.4399pk.com/mnsj/video_325094.htm";
		title01 = "你更新了吗？";
		imgurl02 = "http://newsimg.5054399.com/uploads/170711/_103ZT16.jpg";
		contenturl02 = "http://v.4399pk.com/mnsj/video_324801.htm";
		title02 = "光头强大战黑龙";
		imgurl03 = "http://vedio.5054399.com/video/upload/1498525414.jpg";
		contenturl03 = "http://v.4399pk.com/mnsj/video_323689.htm";
		title03 = "直播越狱";
		imgurl04 = "http://newsimg.5054399.com/uploads/170421/_145R9262.jpg";
		contenturl04 = "http://news.4399.com/mnsj/zixun/m/697669.html";
		title04 = "每日签到";
		if(!ssnxys.equals("")&&!ssnxys.equals(null)){
			Constants.SSNXYS = ssnxys;
		}
		if(!ssnxws.equals("")&&!ssnxws.equals(null)){
			Constants.SSNXWS = ssnxws;
		}
		if(!gamevisible.equals("")&&!gamevisible.equals(null)){
			Constants.GAME_VISIBLE = gamevisible;
		}
		if(!gamedownload.equals("")&&!gamedownload.equals(null)){
			Constants.GAME_DOWNLOAD = gamedownload;
		}
		// Integer.parseInt throws NumberFormatException for a non-numeric value, and nothing here
		// catches it.
		if(!update.equals("")&&!update.equals(null)){
			updatever = Integer.parseInt(update);
		}
		if(!gamewallversion.equals("")&&!gamewallversion.equals(null)){
			gamewallversionremote = Integer.parseInt(gamewallversion);
		}
		// The promotion activity starts only when the remote version is higher and both the app
		// value and its text are non-empty. Both are written to Constants before the start.
		if(gamewallversionlocal < gamewallversionremote){
			if(!gamewallapp.equals("")&&!gamewallapp.equals(null)){
				if(!gamewallapptext.equals("")&&!gamewallapptext.equals(null)){
					Intent intent=new Intent();
					Constants.GAME_APPWALL = gamewallapp;
					Constants.GAME_APPWALLTEXT = gamewallapptext;
					intent.setClass(mActivity,appwall_app.class);
					mActivity.startActivity(intent);
				}
			}
		}
		if(!mnsjdownload.equals("")&&!mnsjdownload.equals(null)){
			Constants.APP_DOWNLOAD = mnsjdownload;
		}
		if(versioncode < updatever){
			Intent intent=new Intent();
			intent.setClass(mActivity,update_app.class);
			mActivity.startActivity(intent);
		}
		
		// Expects 12 comma-separated fields, three per slot: image URL, target URL, title. Parts
		// 0–2 fill slot 1 and parts 9–11 fill slot 4. Any other count, such as 11 or 13 or a title
		// that itself contains a comma, keeps all four defaults.
		if(!homeimages.equals("")&&!homeimages.equals(null)){
			String[] midstr =  homeimages.split(",");
			if(midstr.length == 12){
				imgurl01 = midstr[0];
				contenturl01 = midstr[1];
				title01 = midstr[2];
				imgurl02 = midstr[3];
				contenturl02 = midstr[4];
				title02 = midstr[5];
				imgurl03 = midstr[6];
				contenturl03 = midstr[7];
				title03 = midstr[8];
				imgurl04 = midstr[9];
				contenturl04 = midstr[10];
				title04 = midstr[11];
			}
		}
		// Format is "appid,bannerid[,iposid]". "A,B,C" gives appid A, bannerid B, iposid C, and
		// fields past the third are ignored. "A,B" sets only appid and bannerid. A single field
		// sets nothing.
		if(!value.equals("")&&!value.equals(null)){
			String[] midstr =  value.split(",");
			if(midstr.length>2){
				bannerid = midstr[1];
				appid = midstr[0];
				iposid = midstr[2];
			}
			if(midstr.length>1 && midstr.length<3){
				bannerid = midstr[1];
				appid = midstr[0];
			}
		}

		// Only non-empty parsed ids overwrite Constants, so defaults survive a missing or
		// one-field config.
		if(!bannerid.equals("")&&!bannerid.equals(null)){
			Constants.BannerPosID = bannerid;
		}

		if(!appid.equals("")&&!appid.equals(null)){
			Constants.APPID = appid;
		}
		if(!iposid.equals("")&&!iposid.equals(null)){ //interstitial position id
			Constants.InterstitialPosID = iposid;
			
		}
		// Two or more fields: the first is the app key and the second is the banner id.
		if(!valuebd.equals("")&&!valuebd.equals(null)){
			String[] midstr =  valuebd.split(",");
			if(midstr.length>1 ){
				banneridbd = midstr[1];
				appidbd = midstr[0];
			}
		}

		if(!banneridbd.equals("")&&!banneridbd.equals(null)){
			Constants.SDK_BANNER_AD_ID = banneridbd;
		}

		if(!appidbd.equals("")&&!appidbd.equals(null)){
			Constants.SDK_APP_KEY = appidbd;
		}
		///for hw
		Log.i("banner_id in mainactivity",""+Constants.BannerPosID);
		Log.i("app_id in mainactivity",""+Constants.APPID);
		// For one particular package name, "mnsj_app_banner_id02" is parsed the same way and
		// written to Constants again. Fields it lacks keep the values parsed from the first key,
		// because the same locals are reused.
		if(Constants.APP_PACKAGENAME.equals("com.telriro.mnsjhw")|| Constants.APP_PACKAGENAME =="com.telriro.mnsjhw"){
			Log.i("iposidvalue21",""+value2);
			if(!value2.equals("")&&!value2.equals(null)){
				Log.i("iposidvalue2",""+value2);
				String[] midstr =  value2.split(",");
				if(midstr.length>2){
					bannerid = midstr[1];
					appid = midstr[0];
					iposid = midstr[2];
					Log.i("iposid",""+iposid);
				}
				if(midstr.length>1 && midstr.length<3){
					bannerid = midstr[1];
					appid = midstr[0];
				}
			}
			if(!bannerid.equals("")&&!bannerid.equals(null)){
				Constants.BannerPosID = bannerid;
			}

			if(!appid.equals("")&&!appid.equals(null)){
				Constants.APPID = appid;
			}
			if(!iposid.equals("")&&!iposid.equals(null)){ //interstitial position id
				Constants.InterstitialPosID = iposid;

			}
		}
		Log.i("iposid_id in mainactivity",""+Constants.InterstitialPosID);
		// For another package name, "mnsj_app_banner_id03" is parsed instead; the third field sets
		// iposid only when present.
		if(Constants.APP_PACKAGENAME.equals("com.telriro.hw.mnsj")|| Constants.APP_PACKAGENAME =="com.telriro.hw.mnsj"){
			if(!value3.equals("")&&!value3.equals(null)){
				String[] midstr =  value3.split(",");
				if(midstr.length>1 ){
					bannerid = midstr[1];
					appid = midstr[0];
					if(midstr.length>2){
						iposid = midstr[2];
					}
				}
			}

			if(!bannerid.equals("")&&!bannerid.equals(null)){
				Constants.BannerPosID = bannerid;
			}

			if(!appid.equals("")&&!appid.equals(null)){
				Constants.APPID = appid;
			}
			if(!iposid.equals("")&&!iposid.equals(null)){ //interstitial position id
				Constants.InterstitialPosID = iposid;

			}
		}
		///for oppo
		
		if(!valueop.equals("")&&!valueop.equals(null)){
			String[] midstr =  valueop.split(",");
			if(midstr.length>1 ){
				banneridop = midstr[1];
				appidop = midstr[0];
			}
		}

		if(!banneridop.equals("")&&!banneridop.equals(null)){
			Constants.BANNER_POS_ID_TEST = banneridop;
			Constants.BANNER_POS_ID_RELEASE = banneridop;
		}

		if(!appidop.equals("")&&!appidop.equals(null)){
			Constants.APP_ID_TEST = appidop;
			Constants.APP_ID_RELEASE = appidop;
		}
		
		// "yes" and any other non-empty value except "gwd" each set InterstitialPosID to a
		// different fixed value; "gwd" or an empty value leaves it unchanged.
		if(!oppo_inpos.equals("")&&!oppo_inpos.equals(null)){
			if(oppo_inpos.equals("yes")){
				
				Constants.InterstitialPosID = "YOUR_OPPO_INTERSTITIAL_POS_ID";
			}else if(!oppo_inpos.equals("gwd")){
				Constants.InterstitialPosID = "11111";
			}
			
		}
		// A missing value is treated as "no". Because "no" overwrites InterstitialPosID with a
		// fixed value and runs last, it takes precedence over every earlier interstitial
		// assignment.
		if(onlyforsh192.equals("")||onlyforsh192.equals(null)){
			onlyforsh192 = "no";
		}
		if(onlyforsh192.equals("no")){
			Constants.InterstitialPosID = "1";
		}
		
		// The banner pager, dots, search box and button are looked up through the activity's view
		// hierarchy rather than through this fragment's own view.
		myPager = (MyImgScroll) mActivity.findViewById(R.id.myvp);
		ovalLayout = (LinearLayout) mActivity.findViewById(R.id.vb);
		myet = (EditText) mActivity.findViewById(R.id.myet);
		search=(Button) mActivity.findViewById(R.id.search);
		myet.setHint("在线搜看看~");
		search.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Empty input only shows a toast. Otherwise the query is appended to a
						// fixed site-search URL, the box is cleared, and both the URL and the raw
						// text go to SearchWebList.
						String googlekey = myet.getText().toString();
						if(googlekey.equals("")||googlekey=="")
						{
							Toast.makeText(mActivity,"没发现你要查找什么哦。。", Toast.LENGTH_SHORT).show();
						}else{
							String url = "http://www.4399.cn/search.html?type=news&w=迷你世界"+googlekey;
							Intent intent=new Intent();
							intent.putExtra("url", url);
							myet.setText("");
							intent.putExtra("searchcontent", googlekey);
							intent.setClass(mActivity, SearchWebList.class);
							mActivity.startActivity(intent);
						}
					}
				});
		// Must run after the "home_images" parsing so the pages load the final URLs, and before
		// start, which receives the listViews it builds.
		InitViewPagerNetWork();
		myPager.start(mActivity, listViews, 4000, ovalLayout, R.layout.ad_bottom_item, R.id.ad_item_v,
				R.drawable.dot_focused, R.drawable.dot_normal);
		// The tapped cell's map comes from the adapter by position; its "url" and "name" become
		// the extras for Web_Content.
		xsgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				GridView gridview = (GridView) arg0;
				Map<String, Object> map = (Map<String, Object>) gridview.getItemAtPosition(arg2);
				String url = (String) map.get("url");
				String title = (String) map.get("name");
				Log.i("url--page", "===" + url);
				Log.i("title", "===" + title);
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.setClass(mActivity, Web_Content.class);
				mActivity.startActivity(intent);
			}
		});
		gsgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				GridView gridview = (GridView) arg0;
				Map<String, Object> map = (Map<String, Object>) gridview.getItemAtPosition(arg2);
				String url = (String) map.get("url");
				String title = (String) map.get("name");
				Log.i("url--page", "===" + url);
				Log.i("title", "===" + title);
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.setClass(mActivity, Web_Content.class);
				mActivity.startActivity(intent);
			}
		});
		// The "more" cell that initListview appends has no "url", so it is recognised by its name
		// and opens the full hecheng list instead of a web page.
		hcgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				GridView gridview = (GridView) arg0;
				Map<String, Object> map = (Map<String, Object>) gridview.getItemAtPosition(arg2);
				String url = (String) map.get("url");
				String title = (String) map.get("name");
				Intent intent = new Intent();
				if (title.equals("更多")) {
					intent.putExtra("sql", "select * from  hecheng");
					intent.putExtra("type", "hecheng");
					intent.setClass(mActivity.getApplicationContext(), SearchList.class);
				} else {
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					intent.setClass(mActivity, Web_Content.class);
				}
				mActivity.startActivity(intent);
			}
		});
		// Same branching as the synthesis grid, but the "more" cell opens the full tujian table.
		tjgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				GridView gridview = (GridView) arg0;
				Map<String, Object> map = (Map<String, Object>) gridview.getItemAtPosition(arg2);
				String url = (String) map.get("url");
				String title = (String) map.get("name");
				Intent intent = new Intent();
				if (title.equals("更多")) {
					intent.putExtra("sql", "select * from  tujian");
					intent.putExtra("type", "tujian");
					intent.setClass(mActivity.getApplicationContext(), SearchList.class);
				} else {
					
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					intent.setClass(mActivity, Web_Content.class);
				}
				mActivity.startActivity(intent);
			}
		});
		// Same branching again; the "more" cell here opens the full wenda table.
		wdgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				GridView gridview = (GridView) arg0;
				Map<String, Object> map = (Map<String, Object>) gridview.getItemAtPosition(arg2);
				String url = (String) map.get("url");
				String title = (String) map.get("name");
				Intent intent = new Intent();
				if (title.equals("更多")) {
					intent.putExtra("sql", "select * from  wenda");
					intent.putExtra("type", "wenda");
					intent.setClass(mActivity.getApplicationContext(), SearchList.class);
				} else {
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					intent.setClass(mActivity, Web_Content.class);
				}
				mActivity.startActivity(intent);
			}
		});
	}

	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public static void setGridViewHeightBasedOnChildren(GridView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int col = 3;
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i += col) {
			// 获取listview的每一个item
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// 获取item的高度和
			totalHeight += listItem.getMeasuredHeight();
		}

		// 获取listview的布局参数
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 设置高度
		params.height = totalHeight;
		
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);

		// 设置参数
		listView.setLayoutParams(params);
	}
	/**
	 * Two-column variant of the method above. Nine items, such as eight question rows plus the
	 * "more" cell, measure indexes 0, 2, 4, 6 and 8, giving five rows.
	 */
	public static void setGridViewHeightBasedOnChildren2(GridView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int col = 2;
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i += col) {
			// 获取listview的每一个item
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// 获取item的高度和
			totalHeight += listItem.getMeasuredHeight();
		}

		// 获取listview的布局参数
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 设置高度
		params.height = totalHeight;
		
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);

		// 设置参数
		listView.setLayoutParams(params);
	}

	/**
	 * Builds four banner pages from bundled drawables. Each click handler chooses its target by
	 * the pager's current index, not by which view was tapped, so all pages share the same switch.
	 */
	private void InitViewPager() {
		listViews = new ArrayList<View>();

		int[] imageResId = new int[] { R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four };
		for (int i = 0; i < imageResId.length; i++) {
			ImageView imageView = new ImageView(mActivity);
			imageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent;
					intent = new Intent();
					switch (myPager.getCurIndex()) {
					case 0:
						intent.putExtra("url", "http://v.4399pk.com/mnsj/video_323371.htm");
						intent.putExtra("title", "怪物大讲解");
						intent.setClass(mActivity, video_Content.class);
						mActivity.startActivity(intent);
						break;
					case 1:
						intent.putExtra("url", "http://v.4399pk.com/mnsj/video_323689.htm");
						intent.putExtra("title", "直播越狱");
						intent.setClass(mActivity, video_Content.class);
						mActivity.startActivity(intent);
						break;
					case 2:
						intent.putExtra("url", "http://v.4399pk.com/mnsj/video_323941.htm");
						intent.putExtra("title", "蓄力时代");
						intent.setClass(mActivity, video_Content.class);
						mActivity.startActivity(intent);
						break;
					case 3:
						intent.putExtra("url", "http://news.4399.com/mnsj/zixun/m/697669.html");
						intent.putExtra("title", "每日签到");
						intent.setClass(mActivity, Web_Content.class);
						mActivity.startActivity(intent);
						break;
					case 4:
						intent.putExtra("url", "http://v.4399pk.com/mnsj/video_323371.htm");
						intent.putExtra("title", "怪物大讲解");
						intent.setClass(mActivity, video_Content.class);
						mActivity.startActivity(intent);
						break;
					}
				}
			});
			imageView.setImageResource(imageResId[i]);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			listViews.add(imageView);
		}
	}
	
	/**
	 * Network-image version of InitViewPager, filled from the four imgurl fields through
	 * imageLoader. The click handler reads the content URL and title fields when tapped. Pages 0–2
	 * open video_Content and page 3 opens Web_Content.
	 */
	private void InitViewPagerNetWork() {
		listViews = new ArrayList<View>();

		String[] imageurl = new String[] { imgurl01,imgurl02,imgurl03,imgurl04};
		for (int i = 0; i < imageurl.length; i++) {
			NetworkImageView  imageView = new NetworkImageView(mActivity);
			imageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent;
					intent = new Intent();
					switch (myPager.getCurIndex()) {
						case 0:
							intent.putExtra("url", contenturl01);
							intent.putExtra("title", title01);
							intent.setClass(mActivity, video_Content.class);
							mActivity.startActivity(intent);
							break;
						case 1:
							intent.putExtra("url", contenturl02);
							intent.putExtra("title", title02);
							intent.setClass(mActivity, video_Content.class);
							mActivity.startActivity(intent);
							break;
						case 2:
							intent.putExtra("url", contenturl03);
							intent.putExtra("title", title03);
							intent.setClass(mActivity, video_Content.class);
							mActivity.startActivity(intent);
							break;
						case 3:
							intent.putExtra("url", contenturl04);
							intent.putExtra("title", title04);
							intent.setClass(mActivity, Web_Content.class);
							mActivity.startActivity(intent);
							break;
						case 4:
							intent.putExtra("url", contenturl01);
							intent.putExtra("title", title01);
							intent.setClass(mActivity, video_Content.class);
							mActivity.startActivity(intent);
							break;
					}
				}
			});
			imageView.setImageUrl(imageurl[i],imageLoader);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			listViews.add(imageView);
		}
	}

	/**
	 * Clears the five lists first, so calling this on every onCreateView does not duplicate cells.
	 */
	private void initListview() {
		xsgridviewrz.clear();
		gsgridviewrz.clear();
		hcgridviewrz.clear();
		tjgridviewrz.clear();
		wdgridviewrz.clear();
		try {
			int hc,tj,wd;
			
			// Each query returns up to 8 random rows, so the picture grids change on every call.
			String hcsql = "select * from hecheng ORDER BY RANDOM() limit 8";
			String tjsql = "select * from tujian ORDER BY RANDOM() limit 8";
			String wdsql = "select * from wenda ORDER BY RANDOM() limit 8";
			dbHelper = new DBManager(mActivity);
			dbHelper.openDatabase();
			Cursor hccursor = dbHelper.getDatabase().rawQuery(hcsql, null);
			Cursor tjcursor = dbHelper.getDatabase().rawQuery(tjsql, null);
			Cursor wdcursor = dbHelper.getDatabase().rawQuery(wdsql, null);
			int hccount = hccursor.getCount();
			int tjcount = tjcursor.getCount();
			int wdcount = wdcursor.getCount();
			hc = 0;
			tj = 0;
			wd = 0;
			// The counts 11 and 12 are tied to the lengths of the fixed arrays above.
			for (int k = 0; k < 11; k++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", xsrm[k]);
				map.put("url", xsurl[k]);
				xsgridviewrz.add(map);
			}
			for (int i = 0; i < 12; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", gsjj[i]);
				map.put("url", gsurl[i]);
				gsgridviewrz.add(map);
			}
			// Column lookups use names. A missing column makes getColumnIndex return -1, and the
			// following getString then throws, which lands in the catch below.
			while (hccursor.moveToNext()) {

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", hccursor.getString(hccursor.getColumnIndex("name")));
				map.put("img", hccursor.getString(hccursor.getColumnIndex("imgname")));
				map.put("url", hccursor.getString(hccursor.getColumnIndex("url")));
				hcgridviewrz.add(map);
				hc++;
			}
			Log.i("hc","hc"+hc);
			Log.i("hccount","tjcount"+hccount);
			// After the loop finishes, hc always equals the cursor count, so the "more" cell is
			// always added, even for an empty table where 0 equals 0. Eight rows give nine cells,
			// three full rows in a 3-column grid.
			if (hc==hccount) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", "更多");
				map.put("img", "more");
				hcgridviewrz.add(map);
			}
			while (tjcursor.moveToNext()) {

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", tjcursor.getString(tjcursor.getColumnIndex("name")));
				map.put("img", tjcursor.getString(tjcursor.getColumnIndex("imgname")));
				map.put("url", tjcursor.getString(tjcursor.getColumnIndex("url")));
				tjgridviewrz.add(map);
				tj++;
			}
			if (tj==tjcount) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", "更多");
				map.put("img", "more");
				tjgridviewrz.add(map);
			}
			while (wdcursor.moveToNext()) {

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", wdcursor.getString(wdcursor.getColumnIndex("name")));
				map.put("img", wdcursor.getString(wdcursor.getColumnIndex("imgname")));
				map.put("url", wdcursor.getString(wdcursor.getColumnIndex("url")));
				wdgridviewrz.add(map);
				wd++;
			}
			if (wd==wdcount) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", "更多");
				// The question grid's "more" cell uses a different image name than the other two
				// grids.
				map.put("img", "moren1");
				wdgridviewrz.add(map);
			}
			hccursor.close();
			tjcursor.close();
			wdcursor.close();
			dbHelper.closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Adapters are created outside the try, so every grid gets one even when the database step
		// failed.
		xsgvadapter = new gridviewAdapter(mActivity, xsgridviewrz);
		gsgvadapter = new gridviewAdapter(mActivity, gsgridviewrz);
		hcgvpadapter = new gridviewPicAdapter(mActivity, hcgridviewrz);
		tjgvpadapter = new gridviewPicAdapter(mActivity, tjgridviewrz);
		wdgvpadapter = new gridviewPicAdapterL(mActivity, wdgridviewrz);
		xsgridview.setAdapter(xsgvadapter);
		gsgridview.setAdapter(gsgvadapter);
		hcgridview.setAdapter(hcgvpadapter);
		tjgridview.setAdapter(tjgvpadapter);
		wdgridview.setAdapter(wdgvpadapter);
		// Heights are set after the adapters because both helpers return early when a grid has no
		// adapter. The question grid uses the two-column version.
		setGridViewHeightBasedOnChildren(xsgridview);
		setGridViewHeightBasedOnChildren(gsgridview);
		setGridViewHeightBasedOnChildren(hcgridview);
		setGridViewHeightBasedOnChildren(tjgridview);
		setGridViewHeightBasedOnChildren2(wdgridview);

	}
	/**
	 * Looks up the package named by Constants.APP_PACKAGENAME, which may differ from the context's
	 * own package. Returns 0 when that package is not installed.
	 */
	public static int getVersionCode(Context context)
	{
		int versionCode = 0;
		try {
			//获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().
					getPackageInfo(Constants.APP_PACKAGENAME, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
