/*
 * Fragment that shows the "wenda" rows in a picture grid with a banner ad above it.
 * onActivityCreated first creates the banner in bannerContainer and starts loading it, then looks
 * up the grids and buttons and wires them. The search button opens SearchWebList with a URL built
 * from the keyword, the wenda button reloads all rows and highlights itself, and getdata opens
 * Get_WebData. Both the wenda handler and initListview fill the shared contentresult list and
 * install a new adapter over it. doCloseBanner is called both when the banner is clicked and from
 * onDestroyView, and the null check on bv keeps the second call from running.
 */
package com.telriro.mnsj;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.telriro.adapter.Get_WebData;
import com.telriro.adapter.MyImgScroll;
import com.telriro.adapter.gridviewPicAdapter;
import com.telriro.adapter.gridviewPicAdapterC;
import com.telriro.adapter.gridviewPicAdapterL;
import com.telriro.funtion.SearchWebList;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WP_Frame_List extends Fragment{
	private MyImgScroll myPager;
	private LinearLayout ovalLayout;
	private View view;
	private Button search,about,getdata,more;

	private gridviewPicAdapter contentadapter;
	private gridviewPicAdapterC contentadapterc;
	private gridviewPicAdapterL contentadapterl;
	GridView contentgridview;
	GridView contentgridviewc;

	private EditText et;
	private Button wenda,wendatitle,hcgj,hczw,hczw1,hcfk,hcall,tj,dt;

	private List<View> listViews = null;
	private Activity mActivity = null;
	List<Map<String, Object>> spdata = new ArrayList<Map<String, Object>>(); 
	List<Map<String, Object>> contentresult = new ArrayList<Map<String, Object>>(); 
	private DBManager dbHelper;
	Handler handler;
	String bannerid = "",appid = "";
	ViewGroup bannerContainer;
	BannerView bv;
	LinearLayout menu;
	int judge = 0;
	
	/**
	 * bannerContainer must be found before initBanner, which adds the banner to it, and loadAD
	 * must follow initBanner, which creates bv.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		//广告
		bannerContainer = (ViewGroup)mActivity.findViewById(R.id.bannerContainer);
		this.initBanner();
		bv.loadAD();	
		
		contentgridview = (GridView) mActivity.findViewById(R.id.contentgridview);
		contentgridviewc = (GridView) mActivity.findViewById(R.id.contentgridviewc);

		et = (EditText) mActivity.findViewById(R.id.myet);
		menu = (LinearLayout) mActivity.findViewById(R.id.menu);
		search = (Button) mActivity.findViewById(R.id.search);
		hcall = (Button) mActivity.findViewById(R.id.hcall);
		hcgj = (Button) mActivity.findViewById(R.id.hcgj);
		hczw = (Button) mActivity.findViewById(R.id.hczw);
		hczw1 = (Button) mActivity.findViewById(R.id.hczw1);
		hcfk = (Button) mActivity.findViewById(R.id.hcfk);
		tj = (Button) mActivity.findViewById(R.id.tj);
		wenda = (Button) mActivity.findViewById(R.id.wenda);
		wendatitle = (Button)  mActivity.findViewById(R.id.wendatitle);
		
		// Starting state: the main grid is visible and the title button is hidden.
		contentgridview.setVisibility(View.VISIBLE);
		wendatitle.setVisibility(View.GONE);
		contentresult.clear();
		et.setHint("输入关键字搜索更多问答哦~");
		
		search.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				String googlekey = et.getText().toString();
				// A non-empty keyword is required. It is appended directly after a fixed search
				// prefix and also passed on as the searchcontent extra.
				if (!googlekey.equals("") && googlekey != "") {
					String url = "http://www.4399.cn/search.html?type=news&w=迷你世界" + googlekey;
					Intent intent = new Intent();		
					intent.putExtra("url", url);
					intent.putExtra("searchcontent", googlekey);
					intent.setClass(mActivity, SearchWebList.class);
					mActivity.startActivity(intent);
				} else {
					Toast.makeText(mActivity, "没发现你要查找什么哦。。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		wenda.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// Highlights the wenda text and hides the menu and the second grid so that only
				// the main grid shows.
				judge = 2;
				setBackground1(wenda);	
				menu.setVisibility(View.GONE);
				contentgridviewc.setVisibility(View.GONE);
				contentgridview.setVisibility(View.VISIBLE);

				try {
					// The handler clears the list itself so the reload replaces the rows instead
					// of adding to them.
					contentresult.clear();
					String sql = "select * from wenda";
					dbHelper = new DBManager(mActivity);
					dbHelper.openDatabase();
					Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
					while (cursor.moveToNext()) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", cursor.getString(cursor.getColumnIndex("name")));
						map.put("img", cursor.getString(cursor.getColumnIndex("imgname")));
						map.put("url", cursor.getString(cursor.getColumnIndex("url")));
						contentresult.add(map);
					}
					cursor.close();
					dbHelper.closeDatabase();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This call sits after the try block, so the database is closed on the exception
				// path as well.
				dbHelper.closeDatabase();
				contentadapterl = new gridviewPicAdapterL(mActivity,
						contentresult);
				contentgridview.setAdapter(contentadapterl);
				
			}	
		});	
		
		

		getdata = (Button)mActivity.findViewById(R.id.getdata);
		getdata.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, Get_WebData.class);
				mActivity.startActivity(intent);
			}
			
		});

		// initListview appends to contentresult, so the list is emptied first.
		contentresult.clear();
		initListview();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = this.getActivity();
		// The inflated view is cached and detached from any previous parent before it is returned,
		// because Android rejects a view that already has a parent.
		if (view == null) {
			view = inflater.inflate(R.layout.wp_frame_layout, null);
		}
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}
	
	/**
	 * Checks for null because doCloseBanner nulls bv, which happens when an ad click has already
	 * closed the banner.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (bv != null) {
			doCloseBanner();
		}
	}
	
	/**
	 * Reads all rows into contentresult, which callers clear beforehand, then installs the adapter
	 * and the click listener that opens Web_Content with the row's url and title.
	 */
	private void initListview(){
		try {
			/*更新list视图*/
			String sql = "select * from wenda ";
			dbHelper = new DBManager(mActivity);
			dbHelper.openDatabase();
			Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				map.put("img", cursor.getString(cursor.getColumnIndex("imgname")));
				map.put("url", cursor.getString(cursor.getColumnIndex("url")));
				contentresult.add(map);
			}
			cursor.close();
			dbHelper.closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			dbHelper.closeDatabase();
		}
		contentadapterl = new gridviewPicAdapterL(mActivity, contentresult);
		contentgridview.setAdapter(contentadapterl);
		
		contentgridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				GridView gridview = (GridView) parent;
				Map<String, Object> map = (Map<String, Object>) gridview.getItemAtPosition(position);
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
	}

	/**
	 * Resets the four hc buttons to the unselected colours and sets hcall's text to the highlight
	 * colour, then highlights btn. The buttons are found again on each call, but hcall must
	 * already be set by onActivityCreated.
	 */
	private void setBackground(Button btn){
		hcgj = (Button) mActivity.findViewById(R.id.hcgj);
		hczw = (Button) mActivity.findViewById(R.id.hczw);
		hczw1 = (Button) mActivity.findViewById(R.id.hczw1);
		hcfk = (Button) mActivity.findViewById(R.id.hcfk);
		Button[] allBtn = {hcgj,hczw,hczw1,hcfk,};
		// The bound 3 covers indices 0 to 3 of the four-element array.
		for(int i = 0; i<=3; i++){/*将除了上次选中的Buttonq，设置为未选中的背景色*/
			Log.i("btn", ""+allBtn[i]);
			allBtn[i].setBackgroundColor(Color.parseColor("#2F4F4F"));
			allBtn[i].setTextColor(Color.parseColor("#ffffff"));
			hcall.setTextColor(Color.parseColor("#FF6A6A"));
		}
		// For hcall the same reset is repeated and the method returns without giving any hc button
		// the selected background.
		if(btn == hcall){
			for(int i = 0; i<=3; i++){/*将除了上次选中的Buttonq，设置为未选中的背景色*/
				allBtn[i].setBackgroundColor(Color.parseColor("#2F4F4F"));
				allBtn[i].setTextColor(Color.parseColor("#ffffff"));
				hcall.setTextColor(Color.parseColor("#FF6A6A"));
			}
			return ;
		}
		btn.setBackgroundColor(Color.parseColor("#FFF8DC"));
		btn.setTextColor(Color.parseColor("#FF6A6A"));
	}
	/**
	 * Sets black text on wenda, hcall and tj (indices 0 to 2), then gives btn the highlight text
	 * colour.
	 */
	private void setBackground1(Button btn){
		hcall = (Button) mActivity.findViewById(R.id.hcall);
		tj = (Button) mActivity.findViewById(R.id.tj);
		wenda = (Button) mActivity.findViewById(R.id.wenda);
		Button[] allBtn = {wenda,hcall,tj,};
		for(int i = 0; i<=2; i++){/*将除了上次选中的Buttonq，设置为未选中的背景色*/
			Log.i("btn", ""+allBtn[i]);
			allBtn[i].setTextColor(Color.parseColor("#000000"));
		}
		btn.setTextColor(Color.parseColor("#FF6A6A"));
	}
	//以下为初始化广告和关闭广告
	//初始化广告banner
	private void initBanner() {
		// The ids are read from Constants when the banner is built, so later changes to those
		// fields do not affect this instance.
		this.bv = new BannerView(mActivity, ADSize.BANNER, Constants.APPID, Constants.BannerPosID);
		bv.setRefresh(30);
		bv.setADListener(new BannerADListener() {
			
			public void onNoAD(int errorCode) {
				Log.i("AD_DEMO", "BannerNoAD，eCode=" + errorCode);
			}
			
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
			}
			
			public void onADOpenOverlay() {
			}
			
			public void onADLeftApplication() {
			}
			
			public void onADCloseOverlay() {
				
			}
			
			// Clicking the ad removes and destroys the banner, so it does not come back while this
			// view lives.
			public void onADClicked() {
				//点击banner广告时关闭广告
				doCloseBanner();
				Toast.makeText(mActivity, "广告已关闭", Toast.LENGTH_SHORT).show();
			}

			public void onADExposure() {
			}

			@Override
			public void onADClosed() {
				
			}
		});
		// Adding bv to the container is what puts the banner on screen.
		this.bannerContainer.addView(this.bv);
	}
	
	// 将广告视图从ViewTree中移除，并删除广告对象
	private void doCloseBanner() {
		// The steps run in order: detach the view, destroy the ad, then null bv so onDestroyView's
		// check skips a second close.
		this.bannerContainer.removeAllViews();
		this.bv.destroy();
		this.bv = null;
	}
}
