/*
 * Shows the rows of the local "wenda" table as a picture grid and lets the user filter them by
 * name. onCreateView inflates the layout once and keeps it, and onActivityCreated then finds the
 * widgets through the host activity. onActivityCreated also copies ad ids from a remote config
 * parameter into Constants, wires the search and getdata buttons, and calls initListview to fill
 * the grid with every row. The search handler and initListview both fill the shared contentresult
 * list, one map per row with name, img and url keys, and give it to a new adapter. Tapping a cell
 * opens Web_Content with that row's url and title.
 */
package com.telriro.mnsj;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
import com.telriro.adapter.gridviewPicAdapterL;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WD_Frame_List extends Fragment{
	private MyImgScroll myPager;
	private LinearLayout ovalLayout;
	private View view;
	private Button search,about,getdata,more;
	private EditText et;

	private gridviewPicAdapterL contentadapter;
	GridView contentgridview;


	private List<View> listViews = null;
	private Activity mActivity = null;
	List<Map<String, Object>> spdata = new ArrayList<Map<String, Object>>(); 
	List<Map<String, Object>> contentresult = new ArrayList<Map<String, Object>>(); 
	private DBManager dbHelper;
	Handler handler;
	String bannerid = "",appid = "";
	ViewGroup bannerContainer;
	
	
	/**
	 * Widgets are looked up through mActivity, which onCreateView sets, so this relies on
	 * onCreateView having run first.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		et = (EditText) mActivity.findViewById(R.id.myet);
		search = (Button) mActivity.findViewById(R.id.search);
		search.setHint("输入待搜索的名称~");	
		//更新获取友盟控制台参数
		OnlineConfigAgent.getInstance().updateOnlineConfig(mActivity);
		String value = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "shooter_online_ad");
		OnlineConfigAgent.getInstance().setDebugMode(true);
		// The value is expected as at least two comma-separated parts: part 0 becomes appid and
		// part 1 bannerid, so "A,B" gives appid A and bannerid B.
		if (!value.equals("") && !value.equals(null)) {
			String[] midstr = value.split(",");
			bannerid = midstr[1];
			appid = midstr[0];
		}
		// Constants are overwritten only when a non-empty id was parsed, so their existing values
		// stay otherwise.
		if (!bannerid.equals("") && !bannerid.equals(null)) {
			Constants.BannerPosID = bannerid;
		}
		if (!appid.equals("") && !appid.equals(null)) {
			Constants.APPID = appid;
		}
		Log.i("banner_id in mainactivity", "" + Constants.BannerPosID);
		Log.i("app_id in mainactivity", "" + Constants.APPID);
		
		search.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				try {
					String etstr = et.getText().toString();
					// Empty input shows a toast instead of querying.
					if (!etstr.equals("") && !etstr.equals(null)) {
						// Cleared first so that a search replaces the grid contents instead of
						// adding to them.
						contentresult.clear();
						String sql = "select * from wenda  where name like ?";
						dbHelper = new DBManager(mActivity);
						dbHelper.openDatabase();
						// The text is wrapped in % on both sides and passed as a bind argument, so
						// "abc" becomes "%abc%" and matches any name containing abc.
						Cursor cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { "%" + etstr + "%" });
						while (cursor.moveToNext()) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("name", cursor.getString(cursor.getColumnIndex("name")));
							map.put("img", cursor.getString(cursor.getColumnIndex("imgname")));
							map.put("url", cursor.getString(cursor.getColumnIndex("url")));
							contentresult.add(map);
						}
						cursor.close();
						dbHelper.closeDatabase();

						contentadapter = new gridviewPicAdapterL(mActivity,contentresult);
						contentgridview.setAdapter(contentadapter);

					} else {
						Toast.makeText(mActivity, "请输入要搜索的材料名称", Toast.LENGTH_SHORT).show();
					}
					// The input is cleared on both paths, after a search and after the toast.
					et.setText("");
				} catch (Exception e) {
					e.printStackTrace();
					dbHelper.closeDatabase();
				}
			}
		});
		
		// Assigned here, before initListview runs below, because initListview sets its adapter and
		// listener.
		contentgridview = (GridView) mActivity.findViewById(R.id.contentgridview);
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
		// The inflated view is cached across calls. A reused view may still be attached to its old
		// container, and Android rejects adding a view that already has a parent, so it is
		// detached first.
		if (view == null) {
			view = inflater.inflate(R.layout.wd_frame_layout, null);
		}
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;

	}
	
	/**
	 * Reads all rows into contentresult, which callers clear beforehand, then installs the adapter
	 * and the click listener that opens a row's page.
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
		// The adapter is set even when the query threw, so the grid then shows whatever rows were
		// read before the failure.
		contentadapter = new gridviewPicAdapterL(mActivity, contentresult);
		contentgridview.setAdapter(contentadapter);
		
		contentgridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				GridView gridview = (GridView) parent;
				// The cast expects the adapter to return the row map from contentresult for each
				// position.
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
}
