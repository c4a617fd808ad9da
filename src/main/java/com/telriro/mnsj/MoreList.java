/*
 * Shows two fixed grids of labelled links built from paired string arrays, and searches a local
 * database by name on a background thread. GoogleHandle and refreshHandle write a query into
 * mysql, create a fresh main-thread Handler and call ThreadStart. ThreadStart shows a progress
 * dialog and runs getData off the UI thread. The rows come back through the shared data field, and
 * a Message whose what is the row count, or -1 on failure, tells the handler to bind them to the
 * grid in initListview. Tapping any grid item starts another activity, passing the item's url and
 * name.
 */
package com.telriro.mnsj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.gridviewAdapter;
import com.telriro.adapter.gridviewPicAdapter;
import com.telriro.adapter.gridviewPicAdapterC;
import com.telriro.adapter.gridviewPicAdapterL;
import com.youku.cloud.mnsj.sp_MainList;
import com.youku.cloud.mnsj.sp_MainList_zb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class MoreList extends Activity {
	
	Button home,back;
	Button Btn;
	private String url="";  
	private String title=""; 
	/**
	 * SQL text that getData runs. It is first taken from the "sql" extra, and each search or
	 * refresh overwrites it before a query starts.
	 */
	private String mysql="";
	private String keyword="";
	private String table="";
	/**
	 * Rows read by the latest query. getData adds one per row, and both search handlers reset it
	 * to 0 first, so the toast in initListview counts only that query.
	 */
	private int count;
	Cursor cursor;
	private Matcher m;  
    private LinkedList<String> mListItems;
    Button googlebtn;
    public DBManager dbHelper;
    private ProgressDialog pd;  
    private GridView jsztgridview; 
    private GridView gxspgridview;
    private gridviewAdapter jsztadapter,gxspadapter;
    private gridviewPicAdapter searchadapter;
    private gridviewPicAdapterC searchadapterc;
    private gridviewPicAdapterL searchadapterl; 
    private GridView searchgridview;
    /**
     * Must be assigned before ThreadStart, because the worker thread posts its result through it.
     * Each search builds a new one with getHandler.
     */
    Handler handler;
    EditText etcontent;
    String type;
    int pageid=1;
    int fenxicata=1;
    int page=2;
    int displaypage;
    List<Map<String, Object>> jsztgvrz = new ArrayList<Map<String, Object>>(); 
	List<Map<String, Object>> gxspgvrz = new ArrayList<Map<String, Object>>(); 
	/**
	 * Rows for the search grid. The worker thread replaces it with getData's list, and the adapter
	 * reads it on the main thread once the message arrives.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	String CSDNURL="http://www.faxingw.cn/nvshengfaxing/3_2_0_showlist.html";
	private int urlpage=2;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moremain);
		// Looks up the same view id as jsztgridview. A search therefore replaces the fixed list in
		// that grid, and its click listener, with the query results.
		searchgridview = (GridView) findViewById(R.id.jszt); 
		dbHelper = new DBManager(MoreList.this); 
		count=0;
		Intent intent =getIntent();
		mysql=intent.getStringExtra("sql");
		// Picks the table and adapter for later searches: "tujian" uses the tujian table and
		// gridviewPicAdapter, and any other value uses hecheng and gridviewPicAdapterC.
		type=intent.getStringExtra("type");
		String etcontent1=intent.getStringExtra("etcontent");		
        googlebtn=(Button) findViewById(R.id.google);
        etcontent=(EditText) findViewById(R.id.etcontent);
        jsztgridview=(GridView) findViewById(R.id.jszt);
        gxspgridview=(GridView) findViewById(R.id.gxsp);
        etcontent.setText(etcontent1);      
      
        // Each adapter item is a map from jsztgvrz, so the cast holds. Its url and name are passed
        // to sp_MainList.
        jsztgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				GridView gridview = (GridView) arg0;  
                @SuppressWarnings("unchecked")  
                Map<String, Object> map = (Map<String, Object>) gridview.getItemAtPosition(arg2);  
                String url=(String) map.get("url");
                String title=(String) map.get("name");
                Log.i("homeurl",""+url);
                Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("name", title);
				intent.setClass(MoreList.this, sp_MainList.class);
				startActivity(intent);
			}
		});
        
      // Same lookup as the first grid, but items come from gxspgvrz and open sp_MainList_zb.
      gxspgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				GridView gridview = (GridView) arg0;  
                @SuppressWarnings("unchecked")  
                Map<String, Object> map = (Map<String, Object>) gridview.getItemAtPosition(arg2);  
                String url=(String) map.get("url");
                String title=(String) map.get("name");
                Log.i("homeurl",""+url);
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.putExtra("name", title);
            	intent.setClass(MoreList.this, sp_MainList_zb.class);
                startActivity(intent);
			}
		});
			
        // Only fills and sizes the two fixed grids. No database query runs until the user searches
        // or refreshes.
        initMoreListview();
	}
	
	public void GoogleHandle(View v){
		String googlekey=etcontent.getText().toString();
		Log.i("googlekey", "====="+googlekey);
		// 转义单引号，防止SQL注入
		String safekey=googlekey.replace("'", "''");
		String googlesql;
		if ("tujian".equals(type)) {
			googlesql="select * from  tujian where name like '%"+safekey+"%'";
			Log.i("googlesql", "====="+googlesql);
		}else {
			googlesql="select * from  hecheng where name like '%"+safekey+"%'";
		}
		mysql=googlesql;
		// Clears the old rows, makes a new handler and zeroes the counter before the worker
		// starts, so the toast reports only this query.
		data.clear();
		handler = getHandler();
		count=0;
		ThreadStart();
	}
	/**
	 * Lists every row of the current table and ignores the typed keyword, which it then clears
	 * from the box.
	 */
	public void refreshHandle(View v){
		String googlekey=etcontent.getText().toString();
		Log.i("googlekey", "====="+googlekey);
		String googlesql;
		googlesql="select * from  "+("tujian".equals(type) ? "tujian" : "hecheng")+" ";	
		Log.i("googlesql", "====="+googlesql);
		etcontent.setText("");
		mysql=googlesql;
		data.clear();
		handler = getHandler();
		count=0;
		ThreadStart();
	}  
	
    /**
     * Runs on the main thread from the handler after each query. It binds a new adapter over data
     * every time, and result clicks open Web_Content with the name under the "title" key rather
     * than "name".
     */
    private void initListview() {  
    	if ("tujian".equals(type)) {
    		searchadapter = new gridviewPicAdapter(MoreList.this,data); 
    		searchgridview.setAdapter(searchadapter); 
		}else {
			searchadapterc = new gridviewPicAdapterC(MoreList.this,data); 
			searchgridview.setAdapter(searchadapterc);
		}       
        
        searchgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				GridView gridview = (GridView) arg0;  
                @SuppressWarnings("unchecked")  
                Map<String, Object> map = (Map<String, Object>) gridview.getItemAtPosition(arg2);  
                String url=(String) map.get("url");
                String title=(String) map.get("name");
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.putExtra("title", title); 
                Log.i("url--search", "==="+url);
                Log.i("title-search", "==="+title);
                intent.setClass(MoreList.this, Web_Content.class);
                startActivity(intent);
			}
		});
    	Toast.makeText(MoreList.this, "搜索到"+count+"条", Toast.LENGTH_SHORT).show();
	}
    
    /*
     * 查询数据库
      */
	private List<Map<String, Object>> getData(String url) {
		// Runs mysql on the worker thread and turns each row into a map of name, img (from the
		// imgname column) and url, adding base when type is "hecheng". The query must return those
		// columns.
		result = new ArrayList<Map<String, Object>>();
		try { 
			boolean typeboolean=false;
			String sql=mysql;
			dbHelper.openDatabase();
            // The base column is read only when type equals "hecheng" exactly.
            if ("hecheng".equals(type)) {
            	Log.i("sql", "00000"+sql);
            	typeboolean=true;     
			}
            Cursor cursor = dbHelper.getDatabase().rawQuery(sql,null);  
            // The cursor starts before the first row, so the first moveToNext lands on row 0. The
            // loop runs exactly getCount times.
            for (int i = 0; i < cursor.getCount(); i++) {
                // 游标移到下一个  
                cursor.moveToNext();  
                // 在移动游标后刷新后得到这一个数据（记录）  
                // 获取想要的数据  
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", cursor.getString(cursor.getColumnIndex("name")));
                map.put("img", cursor.getString(cursor.getColumnIndex("imgname")));
                map.put("url", cursor.getString(cursor.getColumnIndex("url")));
                if (typeboolean) {
                	 map.put("base", cursor.getString(cursor.getColumnIndex("base")));
				}
                result.add(map);
            	count++;
            }
            cursor.close();
            dbHelper.closeDatabase();
	} catch (Exception e) {
            e.printStackTrace();
            dbHelper.closeDatabase();
            throw new RuntimeException(e);
	} 
		return result;
}  

	/**
	 * Shows a cancelable progress dialog, then queries on a new thread. The user can hide the
	 * dialog with back, and the handler's dismiss still runs later.
	 */
	private void ThreadStart() {
		// 进度条
		pd = ProgressDialog.show(this, "迷你世界", "坐飞机赶来中……");
		pd.setCancelable(true);

		// 线程开启
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				// 查询数据
				try {
					data = getData(url);
					// An empty result sends 0, which still reaches initListview: the grid shows
					// empty and the toast reports 0.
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
	 * A Handler built with no arguments binds to the calling thread's looper. Here that is the
	 * main thread, so handleMessage may touch views and the dialog.
	 */
	private Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(MoreList.this, "是不是没流量啦。。", Toast.LENGTH_SHORT)
					.show();
				}else{
					/*
					 * 填充listview
					 */
					initListview();
					}

			}
		};
	}
	
	public void BackHandle(View v) {
		finish();
	}
	/**
	 * Sets the grid's height to the sum of its row heights, measuring only the first item of each
	 * row of three. For example, 12 items measure indexes 0, 3, 6 and 9, giving four rows, while 6
	 * items give two. A row's height is taken from its first item only.
	 */
	public static void setGridViewHeightBasedOnChildren(GridView listView) {  
	        // 获取listview的adapter  
	        ListAdapter listAdapter = listView.getAdapter();  
	        if (listAdapter != null) {
	            // 固定列数
	            int col = 3;
	            int totalHeight = 0;  
	            // i每次加col，每一行只计算一次item的高度  
	  
	            for (int i = 0; i < listAdapter.getCount(); i += col) {  
	                // 获取listview的每一个item  
	                View listItem = listAdapter.getView(i, null, listView);  
	                // 测量item  
	                listItem.measure(0, 0);
	                // 获取item的高度  
	                totalHeight += listItem.getMeasuredHeight();  
	            }  
	  
	            // 获取listview的布局参数  
	            ViewGroup.LayoutParams params = listView.getLayoutParams();  
	            // 设置高度  
	            params.height = totalHeight;  
	            // 设置margin  
	            ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);  
	            // 设置参数  
	            listView.setLayoutParams(params);
	        } else{
	        	return;
	        }
	       }  
	
	/**
	 * Pairs name i with url i. The name array sets the loop length, so each url array needs at
	 * least as many entries. An exception is only logged, leaving the lists partly filled.
	 */
	private void initMoreListview() {
		
		jsztgvrz.clear(); 
		gxspgvrz.clear(); 
		try {
			for (int i=0;i<jsztstr.length;i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name",jsztstr[i]);
				map.put("url",jszturl[i]);
				jsztgvrz.add(map); 
			}
			for (int i=0;i<gxspstr.length;i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name",gxspstr[i]);
				map.put("url",gxspurl[i]);
				gxspgvrz.add(map); 
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		jsztadapter = new gridviewAdapter(MoreList.this,jsztgvrz);
		gxspadapter = new gridviewAdapter(MoreList.this,gxspgvrz);
		jsztgridview.setAdapter(jsztadapter);
	    gxspgridview.setAdapter(gxspadapter);
		// Runs after the adapters are set, because the height is measured from each adapter's
		// views.
		setGridViewHeightBasedOnChildren(jsztgridview);
		setGridViewHeightBasedOnChildren(gxspgridview);
	}
	/**
	 * Labels for the first grid, matched by index with jszturl: twelve entries each.
	 */
	String[] jsztstr ={"小狐妖W遥清水","杨宫梓",
					 "亚当熊","有爱吥孤单",
					 "大侠客解说","小五","笑笑小悠",
					 "血舞Crazy","三人员","星星知多少-","暗墨解说","狄克海威"};
	String[] jszturl ={"http://list.youku.com/albumlist/show/id_50796586.html?spm=a2h0k.8191403.0.0&sf=11201",
						"http://list.youku.com/albumlist/show/id_50101700.html?spm=a2h0k.8191403.0.0&sf=11101",
						"http://list.youku.com/albumlist/show/id_50284528.html?spm=a2h0k.8191403.0.0&sf=11001",
						"http://list.youku.com/albumlist/show/id_49751278.html?spm=a2h0k.8191403.0.0&sf=10901",
						"http://list.youku.com/albumlist/show/id_50679816.html?spm=a2h0k.8191403.0.0&sf=10801",
						"http://list.youku.com/albumlist/show/id_28712043.html?spm=a2h0k.8191403.0.0&sf=10701",
						"http://list.youku.com/albumlist/show/id_49655200.html?spm=a2h0k.8191403.0.0&sf=10401",
						"http://list.youku.com/albumlist/show/id_50134854.html?spm=a2h0k.8191403.0.0&sf=10301",
						"http://list.youku.com/albumlist/show/id_49603393.html?spm=a2h0k.8191403.0.0&sf=10201",
						"http://list.youku.com/albumlist/show/id_49261935.html?spm=a2h0k.8191403.0.0&sf=10101",
						"http://list.youku.com/albumlist/show/id_50432493.html?spm=a2h0k.8191403.0.0&sf=10501",
						"http://list.youku.com/albumlist/show/id_50282598.html?spm=a2h0k.8191403.0.0&sf=20601"};
	/**
	 * Labels for the second grid, matched by index with gxspurl: six entries each.
	 */
	String[] gxspstr ={"最强吐槽","恶搞新编","爆笑网剧","趣事精选","萌宝逗宠","开心一刻"};
	String[] gxspurl ={"http://fun.youku.com/index/tucao?spm=a2hfu.20010219.nav-second.5~1~3!3~A",
						"http://fun.youku.com/index/egao?spm=a2hfu.20021533.nav-second.5~1~3!4~A",
						"http://fun.youku.com/index/drama?spm=a2hfu.20021538.nav-second.5~1~3!5~A",
						"http://fun.youku.com/index/qushi?spm=a2hfu.20021539.nav-second.5~1~3!6~A",
						"http://fun.youku.com/index/meng?spm=a2hfu.20021541.nav-second.5~1~3!7~A",
						"http://fun.youku.com/index/happy?spm=a2hfu.20010255.nav-second.5~1~3!8~A"};
	
}
