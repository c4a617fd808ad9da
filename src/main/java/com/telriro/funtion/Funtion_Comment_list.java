/*
 * An Android screen that shows a shared comment thread with image attachments, loaded through
 * CyanSdk into a pull-to-refresh list, with a banner ad above it. onCreate reads the stored login
 * from the local database (or builds an id from the device), registers that account with the SDK,
 * then calls ThreadStart, which loads page 1 and reports back through the Handler, which builds
 * the list. Pulling down reloads from page 1, and pulling up appends the next page. Posting needs
 * at least one uploaded picture: onActivityResult uploads each picked image and joins the returned
 * URLs into attachUrl with an "@gwd@" separator, and SendHandle submits text plus that string.
 */
package com.telriro.funtion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.telriro.adapter.funtion_comment_adapter;
import com.telriro.mnsj.PictureDisplayActivity;
import com.telriro.mnsj.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.sohu.cyan.android.sdk.activity.CyanCommentActivity;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.Config;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.AttachementResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;

import org.jsoup.nodes.Document;

public class Funtion_Comment_list extends Activity{

	/**
	 * Created in onCreate by getHandler and replaced before each reload; ThreadStart's loader
	 * posts what=1 or what=-1 to it.
	 */
	Handler handler;
	private CyanSdk sdk;
	EditText et;
	/**
	 * Holds the last page of comments the SDK returned; it is cleared before each full reload.
	 */
	List<Comment> latest;
	List<Comment> attach;
	private ProgressDialog pd;
	private String attachUrl;
	private long replyId ;
	private int score ;
	private String url="http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	private String topicId="com.telriro.clans.topic";
	TableLayout table;
	long ctime;
	/**
	 * Numeric topic id that loadTopic returns; submitComment and getTopicComments use it, so it
	 * stays 0 until the first load succeeds.
	 */
	long cytopicid=0;
	/**
	 * Last page fetched: 1 after a full load, raised by one for each pull-up.
	 */
	int curPageNo = 1;
	Cursor cursor;
    public DBManager dbHelper;
	private  LinkedList<String> mListItems;
	private ArrayAdapter<String> mAdapter;
	private List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Backing list handed to the adapter, so rows are added to or cleared from this same list
	 * instead of replacing it.
	 */
	List<Map<String, Object>> cydata = new ArrayList<Map<String, Object>>();
	private String userid="";
	private String useridn="";
	/**
	 * Total comment count from the topic, shown in the title and in the load toast.
	 */
	private long cycount =0;
	private PullToRefreshListView mPullRefreshListView;
	ListView listview;
	int displaypage;
	private String nextpageurl = "";
	private String lastpageurl =  "";
	private String tmpurl = "";
	private Document doc;
	private Matcher m;
	int pageid = 1;
	int fenxicata =1;
	int page=2;
	int count=0;
	long testtime;
	List<Map<String, Object>> result= new ArrayList<Map<String, Object>>();
	String mystr;
	Drawable drawable;
	String key;
	String imgurl;
	/**
	 * Set to the current instance in onCreate.
	 */
	public static  Funtion_Comment_list  myactivity;
	int total ;
	Button pic2,pic3,back,login,Btn,refresh;
	String puturl,puturl3,picurl;
	String CSDNURL="http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	private int urlpage=2;
	/**
	 * Mark which of the three image slots got a picked image; the cancel branches in
	 * onActivityResult choose their toast from these.
	 */
	boolean picboolean1=false;
	boolean picboolean2=false;
	boolean picboolean3=false;
	TextView onlinetext,title2tv;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	String path="";
	String path1="";
	String path2="";
	private String  title="";
	BannerView bv;
	ViewGroup bannerContainer;
	/**
	 * Builds the screen in order: banner, account resolution, SDK registration, views, first load,
	 * then the refresh listener.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funtion_comment_main);

		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
		this.initBanner();
		this.bv.loadAD();
		
		Intent intent = getIntent();
		// The topic key is set here, so the field's initial value never reaches the SDK.
		topicId = "mnsj.funtion.gwd.new";
		pageid = intent.getIntExtra("pageid", 1);
		sdk = CyanSdk.getInstance(Funtion_Comment_list.this);
		Config config = new Config();
		myactivity = this;
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		String sql = "select * from login_user";
		  // The login_user table decides the identity: its first row supplies uid, name and avatar
		  // URL.
		  cursor = dbHelper.getDatabase().rawQuery(sql,null);
		  Log.i("sql", ""+sql);
		  // With no saved login, the id comes from the device id, or a random number when that is
		  // null or empty.
		  if(!(cursor.moveToNext())){
		        TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);        
		        userid = TelephonyMgr.getDeviceId();
		        if(userid==null||userid.equals("")||userid.equals(null)){
		        	Random r=new Random();
		        	 // nextInt(1000000000) + 100000 lies between 100000 and 1000099999, so the id
		        	 // has at least six digits for the substring below.
		        	 int randNum = r.nextInt(1000000000) + 100000;
		        	 userid = randNum+"";
		        }
		    	// substring(1,6) takes characters two to six, so id 123456789 gives the suffix
		    	// "23456".
		    	useridn="迷你小朋友-"+userid.substring(1,6);
		  }else{
			  userid=cursor.getString(cursor.getColumnIndex("uid"));
			  useridn=cursor.getString(cursor.getColumnIndex("name"));
			  imgurl=cursor.getString(cursor.getColumnIndex("url"));
		  }
		  cursor.close();
		  dbHelper.closeDatabase();
		try {
			// Registration must come before setAccountInfo; a CyanException here skips the account
			// setup but the screen still loads.
			CyanSdk.register(Funtion_Comment_list.this, "YOUR_CYAN_APP_ID", "YOUR_CYAN_APP_KEY", "http://www.baidu.com", config);
			sdk = CyanSdk.getInstance(Funtion_Comment_list.this);
		 AccountInfo accountInfo = new AccountInfo();
		   accountInfo.isv_refer_id = userid;  // account id uniqid
		   accountInfo.nickname = useridn;  // account's name
		   accountInfo.img_url = imgurl;  // account's image url string
		   // The login result is only logged; loading does not wait for it.
		   sdk.setAccountInfo(accountInfo, new CallBack() {
			
			@Override
			public void success() {
				Log.i("login", "success");
			}
			
			@Override
			public void error(CyanException e) {
				Log.i("loginerror", e.error_msg);
			}
		});
		} catch (CyanException e) {
			e.printStackTrace();
		}
		pic2 = (Button) findViewById(R.id.pic2);
		pic3= (Button) findViewById(R.id.pic3);
		refresh =(Button) findViewById(R.id.refresh);
		back =(Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		login =(Button) findViewById(R.id.login);
		login.setVisibility(View.GONE);
		onlinetext =  (TextView) findViewById(R.id.onlinetext);
		onlinetext.setVisibility(View.GONE);
		title="迷你圈";
		title2tv =(TextView) findViewById(R.id.webhtmltitle);
		mPullRefreshListView =(PullToRefreshListView) findViewById(R.id.htmllistshow);
		et = (EditText) findViewById(R.id.edit);
		// The handler must exist before ThreadStart, because the loader thread posts its result to
		// it.
		handler = getHandler();	
		ThreadStart();
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(Funtion_Comment_list.this, System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					// The header means pull-down, which runs a full reload; the footer means
					// pull-up, which appends the next page.
					if(refreshView.isShownHeader()){
						mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
						mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
						mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
						new DisplayDataTask().execute();
					}
					if(refreshView.isShownFooter()){
						mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
						mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
						mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");

						mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
						new GetDataTask().execute();
					}
				}
			});
	}
	/**
	 * Runs after each successful full load: it builds a new adapter over cydata, wires row clicks
	 * and the image-click listener, and toasts the comment total.
	 */
	private void initListview() {
		Context ct2 = this.getApplicationContext();
		adapter = new funtion_comment_adapter(this, cydata,mListener );
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		
			registerForContextMenu(actualListView);
			actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				ListView listView = (ListView) arg0;
			     // Each row is a map made by getListItemData, so these keys match its keys.
			     Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(arg2);
				 String time = map.get("time").toString();
				 String content = map.get("content").toString();
				 String name= map.get("nickname").toString();
				 String picurl= map.get("attachurl").toString();
				 String nameurl= map.get("nameurl").toString();
				Intent intent = new Intent();
			// A per-comment thread key is formed by joining create time and content, so two
			// comments with equal time and text would open the same thread.
			intent.putExtra("key",time+content);
			intent.putExtra("topicSourceId", time+content);
			intent.putExtra("topicTitle", name);
			intent.setClass(Funtion_Comment_list.this,CyanCommentActivity.class);
			 startActivity(intent);
			}
		});

		// Uses the application context, because the toast only reports the count.
		Toast.makeText(ct2, "最新数据获取"+cycount+"条",Toast.LENGTH_SHORT).show();
	}
	/**
	 * Shows a progress dialog, then loads the first 30 comments of topicId on a new thread; the
	 * Handler dismisses the dialog and builds the list when the result arrives.
	 */
	private void ThreadStart(){
		Log.i("ThreadStart  start", "ThreadStart  start");
		pd = ProgressDialog.show(Funtion_Comment_list.this, "CoC", "努力加载中……");
		new Thread(){
			
				@Override
				public void run() {
					Log.i("ThreadStart  run", "ThreadStart  run");
					final Message msg = new Message();
					try {
						// Asks for page 1 with 30 comments; comments are appended to cydata, so
						// callers clear it first to avoid duplicates.
						sdk.loadTopic(topicId, " ", "title", null, 30, 1, null, 0, 0, new CyanRequestListener<TopicLoadResp>(){
							public void onRequestSucceeded(TopicLoadResp data){

								Funtion_Comment_list.this.cytopicid = data.topic_id;
								latest = data.comments;
								if (latest!= null) {
									for (Comment c : latest) {
										cydata.add(getListItemData(c));
									}
									}
								// The success path sets the title count and then signals what=1 so
								// the handler calls initListview.
								cycount=data.cmt_sum;
								msg.what = 1;
								title2tv.setText(title+"("+cycount+")");
								handler.sendMessage(msg);
								
							}
							public void onRequestFailed(CyanException e){
								msg.what = -1;
								handler.sendMessage(msg);
								
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception thrown while starting the request goes to the same failure
						// path, which dismisses the dialog and shows an error toast.
						msg.what = -1;
						handler.sendMessage(msg);
					}
				}
		}.start(); 
		Log.i("ThreadStart  end", "ThreadStart  end");
	}
	/**
	 * Turns one SDK comment into the row map that the adapter, the row-click handler and mListener
	 * read by key.
	 */
	private HashMap<String, Object> getListItemData(Comment c) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("id", c.comment_id);
        item.put("nickname", c.passport.nickname);
        item.put("nameurl", c.passport.img_url);
        item.put("nameid", c.passport.isv_refer_id);
		item.put("time", c.create_time);
		Log.i("time", ""+c.create_time);
		item.put("content",c.content);
		// The topic id is copied into each row, so rows loaded before loadTopic succeeds would
		// carry 0.
		item.put("topicid", cytopicid);
		// Only the first attachment's URL is kept; for multi-image posts that string already holds
		// every URL joined by "@gwd@".
		item.put("attachurl", c.attachments.get(0).url);
		Log.i("imgurlingetlist", ""+c.attachments.get(0).url);
    return item;
	}
	/**
	 * Returns a main-thread handler that dismisses the progress dialog first, so it closes on both
	 * success and failure.
	 */
	private Handler getHandler() {
		return new Handler() {
            public void handleMessage(Message msg) {
            	pd.dismiss();
                   if(msg.what < 0){
                	   Toast.makeText(Funtion_Comment_list.this, "数据获取失败", Toast.LENGTH_SHORT).show();
                   }else{
                	   Log.i("getHandler", "getHandler"+msg.what);
     					initListview();
                   }
               }
       }; 
	}

	
	
     @Override
	public void onBackPressed() {
    	 super.onBackPressed();  
	}
	/**
     * 评论发送按钮调用
     */
     
 	public void SendHandle(View v){
 		// Posting needs both an uploaded first image (attachUrl) and non-blank text; a missing
 		// image shows a toast and stops.
 		Context ct = this.getApplication().getApplicationContext();
		String commentStr = et.getText().toString();
		if (attachUrl == null || attachUrl.trim().equals("")) {
			Toast.makeText(this, "加个图呗~~", Toast.LENGTH_SHORT).show();
			
		}else{
		if (commentStr == null || commentStr.trim().equals("")) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			CyanRequestListener<SubmitResp> listener = new CyanRequestListener<SubmitResp>(){
				public void onRequestSucceeded(SubmitResp data){
					Toast.makeText(ct, "发表成功,id:"+data.id, Toast.LENGTH_SHORT).show();
					// A successful post resets to page 1, clears both lists and reloads the whole
					// topic, so the new comment appears in the list.
					curPageNo = 1;
					if (latest != null) {
						latest.clear();
					}
					cydata.clear();
					handler = getHandler();
					ThreadStart();
				}
				public void onRequestFailed(CyanException e){
					Toast.makeText(ct, e.error_msg, Toast.LENGTH_SHORT).show();
					
				}
			};
			Log.i("imgurlinlist", ""+attachUrl);
			// attachUrl is passed as a string now, so clearing it below does not change the
			// request already sent.
			sdk.submitComment(cytopicid, commentStr, replyId, attachUrl, 43, score, "metadata", listener);//发表评论
			// The form resets right after the request is sent, before any response: the image
			// slots go back to one add button and the text, URLs and flags are cleared.
			attachUrl=null;
			et.setHint("");
			et.setText("");  //清空编辑框内容
			et.setFocusable(true);
			et.setFocusableInTouchMode(true);
			et.requestFocus();  //编辑框获取焦点
			pic2.setBackgroundDrawable(getResources().getDrawable(R.drawable.add));
			pic3.setBackgroundDrawable(getResources().getDrawable(R.drawable.add));
			pic2.setVisibility(View.GONE);
			pic3.setVisibility(View.GONE);
			puturl=null;
			puturl3=null;
			picboolean1=false;
			picboolean2=false;
			picboolean3=false;
			refresh.setBackgroundDrawable(getResources().getDrawable(R.drawable.add));
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		} catch (CyanException e) {
			Toast.makeText(this, e.error_msg, Toast.LENGTH_SHORT).show();
			}
		}
 	}	
	/**
	 * Request codes 1, 2 and 3 are the three image slots. Each picked image is uploaded at once,
	 * and its URL joins attachUrl only when the upload succeeds.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.i("gwd-attachurl", "heool"+resultCode);
		switch (requestCode) {
		case 1:
			if (resultCode== Activity.RESULT_OK) {
				
			//先要获取一个已选好照片的URI
		      Uri picUri=data.getData();
		      // Slot 1 also reveals the second slot's button and marks the first button as filled.
		      path = MiPictureHelper.getPath(getApplicationContext(), picUri);
		      et.setHint("已加图1");
		      pic2.setVisibility(View.VISIBLE);
		      picboolean1=true;
		      refresh.setBackgroundDrawable(getResources().getDrawable(R.drawable.addok));
			try {
	    		CyanRequestListener<AttachementResp> listener = new CyanRequestListener<AttachementResp>(){
					public void onRequestSucceeded(AttachementResp data){
						  // Slot 1 replaces attachUrl outright, so picking a new first image
						  // discards earlier URLs.
						  attachUrl=data.url;
						
					}
					public void onRequestFailed(CyanException e){
						
						Toast.makeText(Funtion_Comment_list.this, e.error_msg, Toast.LENGTH_SHORT).show();			
						
					}
				};
				sdk.attachUpload(new File(path), listener);
				
				
	    	} catch (CyanException e) {
				e.printStackTrace();
			}
		}else{
			// A cancelled or failed pick keeps the earlier state; the toast depends on whether
			// this slot already had an image.
			if(picboolean1){
				Toast.makeText(this, "未更改图片1", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "您已取消或者图片正在准备中，稍等", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case 2:
			if (resultCode== Activity.RESULT_OK) {
			//先要获取一个已选好照片的URI
		      Uri picUri=data.getData();
		      path1 = MiPictureHelper.getPath(getApplicationContext(), picUri);
		      et.setHint("已加图1图2");
		      pic3.setVisibility(View.VISIBLE);
		      picboolean2=true;
		      pic2.setBackgroundDrawable(getResources().getDrawable(R.drawable.addok));
			try {
	    		CyanRequestListener<AttachementResp> listener = new CyanRequestListener<AttachementResp>(){
					public void onRequestSucceeded(AttachementResp data){
						puturl=data.url;
						// Appends to the existing string, for example "u1" becomes "u1@gwd@u2";
						// each upload of this slot adds one more segment.
						attachUrl=attachUrl+"@gwd@"+puturl;
					}
					public void onRequestFailed(CyanException e){
						
						Toast.makeText(Funtion_Comment_list.this, e.error_msg, Toast.LENGTH_SHORT).show();			
						
					}
				};
				sdk.attachUpload(new File(path1), listener);
				
				
	    	} catch (CyanException e) {
				e.printStackTrace();
			}
			}else{
				if(picboolean2){
					Toast.makeText(this, "未更改图片2", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "您已取消或者图片正在准备中，稍等", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 3:
			if (resultCode== Activity.RESULT_OK) {
				//先要获取一个已选好照片的URI
	 		      Uri picUri=data.getData();
	 		      path2 = MiPictureHelper.getPath(getApplicationContext(), picUri);
	 		      et.setHint("已加图1图2图3");
	 		      pic3.setBackgroundDrawable(getResources().getDrawable(R.drawable.addok));
	 		      picboolean3=true;
	 			try {
	 	    		CyanRequestListener<AttachementResp> listener = new CyanRequestListener<AttachementResp>(){
	 					public void onRequestSucceeded(AttachementResp data){
	 						puturl3=data.url;
	 						// The third URL is appended the same way, giving up to three segments
	 						// for mListener to split.
	 						attachUrl=attachUrl+"@gwd@"+puturl3;
	 					}
	 					public void onRequestFailed(CyanException e){
	 						
	 						Toast.makeText(Funtion_Comment_list.this, e.error_msg, Toast.LENGTH_SHORT).show();			
	 						
	 					}
	 				};
	 				sdk.attachUpload(new File(path2), listener);
	 				
	 				
	 	    	} catch (CyanException e) {
	 				e.printStackTrace();
	 			}
			}else{
				if(picboolean3){
					Toast.makeText(this, "未更改图片3", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "您已取消或者图片正在准备中，稍等", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Looks up the file path in the MediaStore DATA column of a content URI; returns null when the
	 * query gives no cursor or no rows.
	 */
	private String getAbsoluteImagePath(Uri uri) {
	    String imagePath = null;
	    Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
	    if (cursor != null && cursor.moveToFirst())
	        {

	        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

	           imagePath = cursor.getString(columnIndex);
	           Log.i("gwd-filename", "" + imagePath);
	        }

	    return imagePath;
	}
	/**
	 * Clears the text and all attachment state, so the next post needs a fresh first image; button
	 * images and visibility are left as they are.
	 */
	public void ClearHandle(View v){
		et.setText("");  //清空编辑框内容
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();  //编辑框获取焦点
		attachUrl=null;
		puturl=null;
		puturl3=null;
		picboolean1=false;
		picboolean2=false;
		picboolean3=false;
	}
	public void refreshHandle(View v){
		//触发事件，加图
		if(Constants.getSystem()) {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		startActivityForResult(i, 1);
		}else{
      Intent i = new Intent(Intent.ACTION_PICK,
	               MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
      startActivityForResult(i, 1); 
      
		}
	}
/**
 * The second image can be added only after the first upload has set attachUrl; otherwise the toast
 * asks the user to wait or pick a smaller image.
 */
public void secondPicHandle(View v){
		//触发事件，加图
		if(attachUrl==null||attachUrl.equals("")){
			Toast.makeText(this, "图片正在准备中，或者重新选择小点的图~", Toast.LENGTH_SHORT).show();
		}else{
		if(Constants.getSystem()) {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		startActivityForResult(i, 2);
		}else{
      Intent i = new Intent(Intent.ACTION_PICK,
	               MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
      startActivityForResult(i, 2); 
		}
	  }
}
/**
 * The third image needs the second upload's URL in puturl, which keeps the slots in order.
 */
public void thirdPicHandle(View v){
	//触发事件，加图
	if(puturl==null||puturl.equals("")){
		Toast.makeText(this, "图片正在准备中，或者重新选择小点的图~", Toast.LENGTH_SHORT).show();
	}else{
	if(Constants.getSystem()) {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	i.setType("image/*");
	startActivityForResult(i, 3);
	}else{
     Intent i = new Intent(Intent.ACTION_PICK,
	               MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
     startActivityForResult(i, 3); 
	}
  }
}
	/**
	 * Builds the banner with ids from Constants and adds it to bannerContainer; onCreate calls
	 * loadAD right after this.
	 */
	private void initBanner() {

		this.bv = new BannerView(this, ADSize.BANNER, Constants.APPID,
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

			// Clicking the ad removes and destroys the banner, so bv is null afterwards and no
			// other ad calls can follow.
			@Override
			public void onADClicked() {
				// 点击广告后即关闭该广告
				doCloseBanner();
				Toast.makeText(Funtion_Comment_list.this, "广告已关闭", Toast.LENGTH_SHORT).show();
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
		// 将广告条加入到容器中
		bannerContainer.addView(bv);
	}
	
	/**
	 * Empties the container before destroying the view, then drops the reference.
	 */
	private void doCloseBanner() {
		bannerContainer.removeAllViews();
        bv.destroy();
		bv = null;
	}
	/**
	 * Pull-down handler: waits 500 ms off the main thread, then resets paging, clears the lists
	 * and starts a full reload through ThreadStart.
	 */
	private  class DisplayDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {
		@Override
        protected List<Map<String, Object>> doInBackground(Void... params) {
    		try {
    			Thread.sleep(500);
    		} catch (InterruptedException e) {
    		}
            return result;
        }
         
        @Override
        protected void onPostExecute(List<Map<String, Object>> result) {
        	Log.i("DisplayDataTask", "===0000000000000000000000000");
        	curPageNo = 1;
        	if (latest != null) {
        		latest.clear();
        	}
    		cydata.clear();
    		handler = getHandler();
    		ThreadStart();
    		// The pull indicator ends at once, while the progress dialog from ThreadStart stays
    		// until the handler runs.
    		mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
	}
	/**
	 * Pull-up handler: waits 1000 ms, then fetches the next page of 30 comments and appends it to
	 * cydata.
	 */
	private  class GetDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {
		@Override
        protected List<Map<String, Object>> doInBackground(Void... params) 
        {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
            return result;
        }
         
        @Override
        protected void onPostExecute(List<Map<String, Object>> result) {
        	try {
        		// The page number rises before the request; failure lowers it again, so after page
        		// 1 a failed pull asks for page 2 again next time.
        		curPageNo+= 1;
    			sdk.getTopicComments(cytopicid, 30, curPageNo, null, 0, 0, new CyanRequestListener<TopicCommentsResp>(){
    			public void onRequestSucceeded(TopicCommentsResp data){
    						
    				latest = data.comments;
    				if (latest!= null) {
    					for (Comment c : latest) {
    						cydata.add(getListItemData(c));
    					}
    				}
    				   // Refreshes the existing adapter because cydata was changed in place; this
    				   // relies on initListview having run once.
    				   adapter.notifyDataSetChanged();
    				  mPullRefreshListView.onRefreshComplete();
    				}
    						
    			public void onRequestFailed(CyanException e){
    	    	    	Log.i("get data else", "get data  else");
    	    	    	curPageNo--;
    	    	    	mPullRefreshListView.onRefreshComplete();
    			}
    				
    			});	
        	} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
        }
    }
private funtion_comment_adapter adapter;

private funtion_comment_adapter.MyClickListener mListener = new funtion_comment_adapter.MyClickListener() {
	@Override
	public void myOnClick(int position, View v) {
		// attachurl 中多张图片以 "@gwd@" 分隔
		String[] pic = cydata.get(position).get("attachurl").toString().split("@gwd@");
		// image, imagecontent1 and imagecontent2 map to segments 0, 1 and 2; for "a@gwd@b",
		// imagecontent1 opens "b".
		if(v.getId() == R.id.image)
		{
			picurl=pic[0];
			Intent intent = new Intent();
			 intent.putExtra("imgurl", picurl);
			 intent.setClass(Funtion_Comment_list.this, PictureDisplayActivity.class);
			 Funtion_Comment_list.this.startActivity(intent);
		}
		if(v.getId() == R.id.imagecontent1)
		{
			picurl=pic[1];
			Intent intent = new Intent();
			 intent.putExtra("imgurl", picurl);
			 intent.setClass(Funtion_Comment_list.this, PictureDisplayActivity.class);
			 Funtion_Comment_list.this.startActivity(intent);
		}
		if(v.getId() == R.id.imagecontent2)
		{
			picurl=pic[2];
			Intent intent = new Intent();
			 intent.putExtra("imgurl", picurl);
			 intent.setClass(Funtion_Comment_list.this, PictureDisplayActivity.class);
			 Funtion_Comment_list.this.startActivity(intent);
		}
	}
	};
	
}
