/*
 * Binds a list of comment SDK Comment entities to ListView rows, one row per element, reusing
 * inflated rows through a ViewHolder kept in the view tag. Avatar and attached picture load
 * through a Volley ImageLoader. Its request queue is static and shared by every instance of this
 * adapter, while each instance gets its own BitmapCache. The list is held as given, not copied.
 */
package com.telriro.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.telriro.funtion.CircleNetworkImage;
import com.telriro.mnsj.R;

import java.util.List;

/** 畅言评论列表：头像、昵称、时间、内容和第一张附图 */
public class CycommentAdapter extends BaseAdapter {

	List<Comment> data;
	Context context;
	/**
	 * Built from the application context on the first construction, so it holds no Activity, and
	 * reused by every later adapter.
	 */
	private static RequestQueue queue;
	private ImageLoader imageLoader;

	public CycommentAdapter(Context c, List<Comment> da) {
		this.context = c;
		this.data = da;
		if (queue == null) {
			queue = Volley.newRequestQueue(c.getApplicationContext());
		}
		// A fresh cache per adapter instance, so bitmaps cached by one adapter are not found by
		// another.
		imageLoader = new ImageLoader(queue, new BitmapCache());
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

	class ViewHolder {
		CircleNetworkImage userimg;
		TextView nickname;
		TextView time;
		TextView content;
		NetworkImageView imagecontent;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment comment = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The holder goes into the tag so a recycled row reuses the views it already looked
			// up.
			convertView = LayoutInflater.from(context).inflate(R.layout.cy_comment_listitem, null);
			holder.userimg = (CircleNetworkImage) convertView.findViewById(R.id.image1);
			holder.nickname = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.imagecontent = (NetworkImageView) convertView.findViewById(R.id.imagecontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, because a recycled row still shows the previous
		// comment's values.
		holder.userimg.setImageUrl(comment.passport.img_url, imageLoader);
		holder.nickname.setText(comment.passport.nickname);
		// create_time is handed to funtion_comment_adapter.getStandardDate as its decimal string.
		holder.time.setText(funtion_comment_adapter.getStandardDate(String.valueOf(comment.create_time)));
		// Content is parsed as HTML, so tags in it render as styled text instead of showing
		// literally.
		holder.content.setText(Html.fromHtml(comment.content));
		// Only the first attachment is shown; with a null or empty list the view is GONE, which
		// also hides an image left from a recycled row.
		if (comment.attachments != null && comment.attachments.size() > 0) {
			holder.imagecontent.setVisibility(View.VISIBLE);
			holder.imagecontent.setImageUrl(comment.attachments.get(0).url, imageLoader);
		} else {
			holder.imagecontent.setVisibility(View.GONE);
		}
		return convertView;
	}
}
