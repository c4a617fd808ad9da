/*
 * Adapts a list of string-keyed maps, each one search result, to rows showing an image, title,
 * summary and date. Rows are recycled through a ViewHolder kept in the view tag. The image loads
 * through Volley with a request queue that is static and shared by every instance, while each
 * instance has its own BitmapCache.
 */
package com.telriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.telriro.mnsj.R;

import java.util.List;
import java.util.Map;

/** 网页搜索结果：title、content、date 和网络图片 img */
public class SearchWebAdapter extends BaseAdapter {

	List<Map<String, Object>> data;
	private Context context;
	/**
	 * Built from the application context on the first construction and reused by every later
	 * adapter.
	 */
	private static RequestQueue queue;
	private ImageLoader imageLoader;

	public SearchWebAdapter(Context c, List<Map<String, Object>> da) {
		this.context = c;
		this.data = da;
		if (queue == null) {
			queue = Volley.newRequestQueue(c.getApplicationContext());
		}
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
		NetworkImageView img;
		TextView title;
		TextView content;
		TextView date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> itemData = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_listitem, null);
			holder.img = (NetworkImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// img is cast, so it must be a String or null, or a ClassCastException is thrown.
		holder.img.setImageUrl((String) itemData.get("img"), imageLoader);
		// title, content and date must be present: an absent key yields null and toString throws
		// NullPointerException. Any object type is shown through its toString.
		holder.title.setText(itemData.get("title").toString());
		holder.content.setText(itemData.get("content").toString());
		holder.date.setText(itemData.get("date").toString());
		return convertView;
	}
}
