/*
 * Searches the database as soon as it opens, using the "sql" and "type" extras, and shows the
 * matching rows in a grid. The search box can rerun a filtered or a full query. Each query goes
 * through ThreadStart, which shows a progress dialog and calls getData on a worker thread. The
 * rows land in the shared data field, and a main-thread Handler binds them to the grid in
 * initListview. Tapping a result opens Web_Content with that row's url and name.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.gridviewPicAdapter;
import com.telriro.adapter.gridviewPicAdapterC;
import com.telriro.adapter.gridviewPicAdapterL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class SearchList extends Activity {
	
	Button home,back;
	Button Btn;
	private String url="";  
	private String title=""; 
	private String mysql="";
	private String keyword="";
	/**
	 * Rows read by the latest query. getData adds one per row, and each search resets it to 0
	 * first.
	 */
	private int count;
	Cursor cursor;
	private Matcher m;  
    private LinkedList<String> mListItems;
    Button googlebtn;
    public DBManager dbHelper;
    private ProgressDialog pd;   
    private gridviewPicAdapter searchadapter;
    private gridviewPicAdapterC searchadapterc;
    private gridviewPicAdapterL searchadapterl; 
    private GridView searchgridview;
    Handler handler;
    EditText etcontent;
    String type;
    int pageid=1;
    int fenxicata=1;
    int page=2;
    int displaypage;
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	String CSDNURL="http://www.faxingw.cn/nvshengfaxing/3_2_0_showlist.html";
	private int urlpage=2;
	private String table="";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchmain);
		searchgridview = (GridView) findViewById(R.id.searchgridview); 
		dbHelper = new DBManager(SearchList.this); 
		count=0;
		Intent intent =getIntent();
		mysql=intent.getStringExtra("sql");
		type=intent.getStringExtra("type");
		String etcontent1=intent.getStringExtra("etcontent");
		table=intent.getStringExtra("table");
		// 初始化标题
		TextView title2tv=(TextView) findViewById(R.id.webhtmltitle);
		// The "type" extra must be non-null, because equals is called on it here and in every
		// later query path.
		if (type.equals("tujian")) {
			title2tv.setText("图鉴搜一搜");
		}else {
			title2tv.setText("合成搜一搜");
		}
        googlebtn=(Button) findViewById(R.id.google);
        etcontent=(EditText) findViewById(R.id.etcontent);
        etcontent.setText(etcontent1);   
		// The handler must exist before ThreadStart, because the worker posts its result through
		// it. The "sql" extra is therefore run immediately.
		handler = getHandler();
        ThreadStart();
   	}
	
	public void GoogleHandle(View v){
		String googlekey=etcontent.getText().toString();
		Log.i("googlekey", "====="+googlekey);
		// 转义单引号，防止SQL注入
		String safekey=googlekey.replace("'", "''");
		String googlesql;
		if (type.equals("tujian")) {
			googlesql="select * from  tujian where name like '%"+safekey+"%'";
			Log.i("googlesql", "====="+googlesql);
		}else {
			// Outside the tujian case, type itself is used as the table name, so it must name an
			// existing table such as hecheng.
			googlesql="select * from  "+type+" where name like '%"+safekey+"%'";
		}
		mysql=googlesql;
		data.clear();
		handler = getHandler();
		count=0;
		ThreadStart();
	}
	
	public void refreshHandle(View v){
		String googlekey=etcontent.getText().toString();
		Log.i("googlekey", "====="+googlekey);
		// Lists every row of the table named by type, ignoring the keyword, and then clears the
		// box.
		String googlesql="select * from  "+type+" ";
		Log.i("googlesql", "====="+googlesql);
		etcontent.setText("");
		mysql=googlesql;
		data.clear();
		handler = getHandler();
		count=0;
		ThreadStart();
	}  
	
    /**
     * Runs on the main thread after each query and binds a new adapter over data. Result clicks
     * pass the name under the "title" key.
     */
    private void initListview() {    	
    	if (type.equals("tujian")) {
    		searchadapter = new gridviewPicAdapter(SearchList.this,data); 
    		searchgridview.setAdapter(searchadapter); 
		}else {
			searchadapterc = new gridviewPicAdapterC(SearchList.this,data);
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
                intent.setClass(SearchList.this, Web_Content.class);
                startActivity(intent);
			}
		});
    	Toast.makeText(SearchList.this, "搜索到"+count+"条", Toast.LENGTH_SHORT).show();
	}
    
    /*
     * 查询数据库
      */
	private List<Map<String, Object>> getData(String url) {
		// Runs mysql on the worker thread and maps each row to name, img (from imgname) and url,
		// adding base when type is "hecheng". The query must return those columns.
		result = new ArrayList<Map<String, Object>>();
		try { 
			boolean typeboolean=false;
			String sql=mysql;
			dbHelper.openDatabase();
            if (type.equals("hecheng")) {
            	Log.i("sql", "00000"+sql);
            	typeboolean=true;     
			}
            Cursor cursor = dbHelper.getDatabase().rawQuery(sql,null);  
            // The cursor starts before the first row, so the first moveToNext lands on row 0.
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
	 * Shows a cancelable progress dialog and then queries on a new thread. The handler still
	 * dismisses the dialog if the user has already hidden it.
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
					// An empty result sends 0, which still binds an empty grid and shows a toast
					// reporting 0.
					msg.what = data.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	private Handler getHandler() {
		// Built on the main thread with no arguments, so handleMessage runs there and may update
		// views.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(SearchList.this, "是不是没流量啦。。", Toast.LENGTH_SHORT)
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
   }
