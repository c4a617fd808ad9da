/*
 * Binds a list of comment maps to list rows, showing nickname, HTML content, a relative time, up
 * to three attachment images and an avatar. The constructor reads the logged-in user's name, id
 * and avatar URL once from the local login table, so rows written by that user show the stored
 * avatar. Each getView registers the comment SDK and requests the comment count for a key built
 * from the item's time plus content. The listener callback writes that count only if the row still
 * carries the same key. Attachment URLs are split from one string, rewritten per host and loaded
 * through one shared Volley queue. Image clicks reach the caller's MyClickListener with the row
 * position as the view tag.
 */
package com.telriro.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.telriro.funtion.CircleNetworkImage;
import com.telriro.mnsj.R;
import com.sohu.cyan.android.sdk.api.Config;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class funtion_comment_adapter extends BaseAdapter {

	boolean urlboolean = true;
	private long cytopicid;
	private CyanSdk sdk;
	/**
	 * Four loaders share one queue but each has its own BitmapCache: imageLoader serves the
	 * avatar, and imageLoader1 to imageLoader3 serve the three attachment slots.
	 */
	private ImageLoader imageLoader, imageLoader1, imageLoader2, imageLoader3;
	/**
	 * Static, so every adapter instance shares one queue; it is built from the application
	 * context.
	 */
	private static RequestQueue queue;
	List<Map<String, Object>> data;
	private Context context;
	private String topicId;
	private String[] list;
	String imgurl0, imgurl1, imgurl2;
	String userurl, username, userid;
	public DBManager dbHelper;
	
	Cursor cursor;
	private MyClickListener mListener;

	/**
	 * onClick casts the view tag to Integer, so every view given this listener must carry its row
	 * position as an Integer tag before it is clicked.
	 */
	public abstract static class MyClickListener implements View.OnClickListener {
		public abstract void myOnClick(int position, View v);

		@Override
		public void onClick(View v) {
			myOnClick((Integer) v.getTag(), v);
		}
	}

	
	/**
	 * URLs matching pattern1 get "_c120" appended; URLs matching pattern2 that contain the comment
	 * image host are rewritten to a resized-fill URL.
	 */
	Pattern pattern1, pattern2;
	int commentcount;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
			Locale.getDefault());

	public funtion_comment_adapter(Context c, List<Map<String, Object>> da,
			MyClickListener listener) {
		this.context = c;
		this.data = da;
		this.mListener = listener;

		pattern1 = Pattern.compile("http://img\\.itc\\.cn/.*");
		pattern2 = Pattern
				.compile("((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?");

		if (queue == null) {
			queue = Volley.newRequestQueue(c.getApplicationContext());
		}
		imageLoader = new ImageLoader(queue, new BitmapCache());
		imageLoader1 = new ImageLoader(queue, new BitmapCache());
		imageLoader2 = new ImageLoader(queue, new BitmapCache());
		imageLoader3 = new ImageLoader(queue, new BitmapCache());

		// Only the first row of login_user is read, so the table must hold at least one row before
		// the adapter is built.
		dbHelper = new DBManager(this.context);
		dbHelper.openDatabase();
	    String sql = "select * from login_user";
	    cursor = dbHelper.getDatabase().rawQuery(sql, null);
	    cursor.moveToNext();
	    username = cursor.getString(cursor.getColumnIndex("name"));
	    userid = cursor.getString(cursor.getColumnIndex("uid"));
	    userurl = cursor.getString(cursor.getColumnIndex("url"));
	    cursor.close();
	    dbHelper.closeDatabase();
	   
	}

	public List<Map<String, Object>> getComments() {
		return data;
	}

	/**
	 * Replaces the whole backing list rather than appending to it.
	 */
	public void addComments(List<Map<String, Object>> newData) {
		this.data = newData;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 构造一个ViewHolder
	class ViewHolder {
		NetworkImageView  imagecontent, imagecontent1, imagecontent2;
		TextView nickname;
		TextView time;
		TextView content;
		TextView reply;
		TextView ding;
		TextView cai;
		CircleNetworkImage image1;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The SDK is fetched and registered on every bind, before any loadTopic call uses it.
		sdk = CyanSdk.getInstance(context);
		Config config = new Config();
		try {
			sdk.register(context, "YOUR_CYAN_APP_ID",
					"YOUR_CYAN_APP_KEY", "http://www.baidu.com",
					config);
		} catch (CyanException e1) {

			e1.printStackTrace();
		}

		// Expected keys are topicid (a Long), time, content, nickname, nameid, attachurl and
		// nameurl; those read outside the try blocks must be non-null.
		final Map<String, Object> itemData = data.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.funtion_comment_item, null);

			holder.imagecontent = (NetworkImageView) convertView
					.findViewById(R.id.image);
			holder.imagecontent1 = (NetworkImageView) convertView
					.findViewById(R.id.imagecontent1);
			holder.imagecontent2 = (NetworkImageView) convertView
					.findViewById(R.id.imagecontent2);
			holder.image1 = (CircleNetworkImage) convertView
					.findViewById(R.id.image1);

			holder.nickname = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);

			holder.reply = (TextView) convertView.findViewById(R.id.reply);

			convertView.setTag(holder); // 将Holder存储到convertView中
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		// Shared field overwritten by every bound row; the failure callback resets it to 0.
		cytopicid = (Long)itemData.get("topicid");
		
		// The topic key is the time string joined to the content, e.g. time "1000" and content
		// "hi" give "1000hi".
		topicId = itemData.get("time").toString()
				+ itemData.get("content").toString();
		final String itemTopicId = topicId;
		// The reply label's tag marks which item the row currently shows, so the asynchronous
		// callback can spot a recycled row.
		holder.reply.setTag(topicId);
		holder.imagecontent.setTag(topicId);

		try {

			sdk.loadTopic(topicId, " ", "title", null, 30, 1, null, 0, 0,
					new CyanRequestListener<TopicLoadResp>() {

						@Override
						public void onRequestSucceeded(TopicLoadResp data) {

							commentcount = data.cmt_sum;

							// If the row was rebound to another item before the response arrived,
							// the tags differ and a placeholder is shown instead of a count for
							// the wrong comment.
							if (holder.reply.getTag().toString().equals(itemTopicId)) {
								holder.reply.setText("吐槽(" + commentcount + ")");
							} else {
								holder.reply.setText("吐槽(...)");
							}

						}

						@Override
						public void onRequestFailed(CyanException e) {
							// On failure the reply label is left as it was.
							cytopicid = 0;
						}
					});
		} catch (Exception e) {

			e.printStackTrace();
		}
		// 显示数据
		holder.nickname.setText(itemData.get("nickname").toString());

		String id = itemData.get("nameid").toString();
		holder.content.setText(Html.fromHtml(itemData.get("content")
				.toString()));

		holder.time.setText(getStandardDate(itemData.get("time").toString()));
		String imgurl = null;

		String url0 = null;
		String nameimageurl = null;
		String url1 = null;
		String url2 = null;

		// Any exception here is only logged; URLs not yet assigned stay null, so their image views
		// are hidden below.
		try {
			imgurl = itemData.get("attachurl").toString();
			Log.i("imgurlinadapter", "" + imgurl);

			// Attachments are joined by "@gwd@", e.g. "a@gwd@b" gives two parts; split drops
			// trailing empty parts, and a string without the separator gives one part.
			String[] strs = imgurl.split("@gwd@");
		

			// With two parts the second goes to imagecontent1, and the first goes to imagecontent
			// in the shared code further down.
			if (strs.length == 2) {
				holder.imagecontent1.setVisibility(View.VISIBLE);
				imgurl = strs[0];
				imgurl1 = strs[1];
				
				Matcher matcher3 = pattern1.matcher(imgurl1);
				Matcher matcher4 = pattern2.matcher(imgurl1);
				if (matcher3.matches()) {
					url1 = imgurl1 + "_c120";
				} else if (matcher4.matches() && imgurl1.contains("sohucs.com")) {

					// strarray[1] is everything after the host name, e.g. the path "/p/1.jpg",
					// which is appended to the resized-fill prefix.
					String[] strarray = imgurl1.split("sohucs\\.com");

					url1 = "http://comment.bjcnc.img.sohucs.com/c_fill,w_400,h_250,a_auto"
							+ strarray[1];
					// 设置高度
					ViewGroup.LayoutParams params1 = holder.imagecontent1.getLayoutParams();
					// Height is set in pixels through the layout params; the two-image layout uses
					// 400 here and for the first image.
					params1.height = 400;
					holder.imagecontent1.setLayoutParams(params1);
				} else {
					url1 = imgurl1;
				}
				holder.imagecontent1.setOnClickListener(mListener);
				holder.imagecontent1.setTag(position);
			}else if(strs.length==3){
			holder.imagecontent1.setVisibility(View.VISIBLE);
			holder.imagecontent2.setVisibility(View.VISIBLE);
			imgurl=strs[0];
			imgurl0=strs[0];
			imgurl1=strs[1];
			imgurl2=strs[2];
			
			Matcher matcher3 = pattern1.matcher(imgurl1);
			Matcher matcher4 = pattern2.matcher(imgurl1);
	
			Matcher matcher5 = pattern1.matcher(imgurl2);
			Matcher matcher6 = pattern2.matcher(imgurl2);
			if (matcher3.matches()) {
				url1 = imgurl1 + "_c120";
			} else if (matcher4.matches() && imgurl1.contains("sohucs.com")) {

				String[] strarray = imgurl1.split("sohucs\\.com");
	
				url1 = "http://comment.bjcnc.img.sohucs.com/c_fill,w_150,h_120,a_auto"
						+ strarray[1];
				// 设置高度
				ViewGroup.LayoutParams params1 = holder.imagecontent1.getLayoutParams();
				params1.height = 350;
				holder.imagecontent1.setLayoutParams(params1);
			} else {
				url1 = imgurl1;
			}
			
			if(matcher5.matches()){
				url2 = imgurl2 + "_c120";
			}else if(matcher6.matches() && imgurl2.contains("sohucs.com")){
				String[] strarray2 = imgurl2.split("sohucs\\.com");
	
				url2 = "http://comment.bjcnc.img.sohucs.com/c_fill,w_150,h_120,a_auto"
						+ strarray2[1];
				// 设置高度
				ViewGroup.LayoutParams params2 = holder.imagecontent2.getLayoutParams();
				params2.height = 350;
				holder.imagecontent2.setLayoutParams(params2);
			}else {
				url2 = imgurl2;
			}
			holder.imagecontent1.setOnClickListener(mListener);
			holder.imagecontent1.setTag(position);
			holder.imagecontent2.setOnClickListener(mListener);
			holder.imagecontent2.setTag(position);
			
			}else{
				holder.imagecontent1.setVisibility(View.GONE);
				holder.imagecontent2.setVisibility(View.GONE);
			} 
			// Read inside the try, so an earlier exception leaves nameimageurl null for the
			// avatar.
			nameimageurl=itemData.get("nameurl").toString();

			// The first image's fill size depends on the part count: three gives the small size,
			// two the medium size, and any other count the large size with height 800.
			Matcher matcher1 = pattern1.matcher(imgurl);
			Matcher matcher2 = pattern2.matcher(imgurl);
			if (matcher1.matches()) {
				url0 = imgurl + "_c120";
			} else if (matcher2.matches() && imgurl.contains("sohucs.com")) {

				String[] strarray = imgurl.split("sohucs\\.com");

				//如果是三张图片
				if(strs.length==3){
					url0 = "http://comment.bjcnc.img.sohucs.com/c_fill,w_150,h_120,a_auto"
							+ strarray[1];
					// 设置高度
					ViewGroup.LayoutParams params = holder.imagecontent.getLayoutParams();
					params.height = 350;
					holder.imagecontent.setLayoutParams(params);
					
				}else if(strs.length==2){
					url0 = "http://comment.bjcnc.img.sohucs.com/c_fill,w_400,h_250,a_auto"
							+ strarray[1];
					// 设置高度
					ViewGroup.LayoutParams params = holder.imagecontent.getLayoutParams();
					params.height = 400;
					holder.imagecontent.setLayoutParams(params);
					
				}else{
				url0 = "http://comment.bjcnc.img.sohucs.com/c_fill,w_800,h_600,a_auto"
						+ strarray[1];
				// 设置高度
				ViewGroup.LayoutParams params = holder.imagecontent.getLayoutParams();
				params.height = 800;
				holder.imagecontent.setLayoutParams(params);
				}
			} else {
				url0 = imgurl;
			}
			// Setting the position tag here replaces the topic key set earlier on this view, so
			// MyClickListener receives an Integer.
			holder.imagecontent.setOnClickListener(mListener);
			holder.imagecontent.setTag(position);
		} catch (Exception e) {
		
			e.printStackTrace();
		}

		// The default resource shows while Volley fetches the URL.
		if(url0!=null){
			Log.i("imgurl-2",""+imgurl);
			holder.imagecontent.setVisibility(View.VISIBLE);
			holder.imagecontent.setDefaultImageResId(R.drawable.picwait);
			holder.imagecontent.setImageUrl(url0, imageLoader1);
		}else{
			holder.imagecontent.setVisibility(View.GONE);
		}
		
		if(url1!=null){
			Log.i("imgurl-2",""+imgurl);
			holder.imagecontent1.setVisibility(View.VISIBLE);
			holder.imagecontent1.setDefaultImageResId(R.drawable.picwait);
			holder.imagecontent1.setImageUrl(url1, imageLoader2);
		}else{
			holder.imagecontent1.setVisibility(View.GONE);
		}
		
		if(url2!=null){
			holder.imagecontent2.setVisibility(View.VISIBLE);
			holder.imagecontent2.setDefaultImageResId(R.drawable.picwait);
			holder.imagecontent2.setImageUrl(url2, imageLoader3);
		}else{
			holder.imagecontent2.setVisibility(View.GONE);
		}
	
		// The user's stored avatar is used only when this comment's nameid equals the logged-in
		// uid; otherwise the comment's own nameurl is loaded.
		if(userurl != null && id.equals(userid)){
			holder.image1.setVisibility(View.VISIBLE);
			holder.image1.setImageUrl(userurl, imageLoader);
		}else{
			holder.image1.setVisibility(View.VISIBLE);
			holder.image1.setImageUrl(nameimageurl, imageLoader);
		}
		

		return convertView;
	}

	private String transferLongToDate(String dateFormat, Long millSec) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Date date = new Date(millSec);
		return sdf.format(date);
	}

	/**
	 * Takes epoch milliseconds as a decimal string; Long.parseLong throws NumberFormatException on
	 * anything else.
	 */
	public static String getStandardDate(String timeStr) {

		StringBuffer sb = new StringBuffer();

		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - t;
		// time / 1000 is integer division, so seconds are truncated before ceil, while the other
		// units use float division and round up. For example, 90000 ms elapsed gives second 90,
		// minute 2, hour 1 and day 1, which yields "2分钟前".
		long second = (long) Math.ceil(time / 1000); // 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f); // 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

		// Each "unit - 1 > 0" test means the rounded-up count is at least 2, so the largest such
		// unit wins.
		if (day - 1 > 0) {
			sb.append(day + "天");
		} else if (hour - 1 > 0) {
			// With day at most 1, hour can still round up to 24, which is shown as one day.
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + "小时");
			}
		} else if (minute - 1 > 0) {
			if (minute == 60) {
				sb.append("1小时");
			} else {
				sb.append(minute + "分钟");
			}
		} else if (second - 1 > 0) {
			if (second == 60) {
				sb.append("1分钟");
			} else {
				sb.append(second + "秒");
			}
		} else {
			// Reached when elapsed time is at most one second, or negative for a future timestamp.
			sb.append("刚刚");
		}
		// Every result except "刚刚" gets the "前" suffix.
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}

}
