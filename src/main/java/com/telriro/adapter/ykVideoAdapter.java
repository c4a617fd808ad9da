/*
 * Binds a list of videos. Each row shows a cover downloaded from the "imgurl" url, the "content"
 * title, and the optional "playtime" and "username" strings, which become empty text when missing.
 * Covers go through one Volley queue and BitmapCache built per adapter. Rows are recycled with a
 * ViewHolder that keeps the four child views.
 */
package com.telriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.telriro.mnsj.R;

import java.util.List;
import java.util.Map;

/** 视频列表：封面 imgurl、标题 content、playtime、username（可缺） */
public class ykVideoAdapter extends BaseAdapter {

	List<Map<String, Object>> data;
	private Context context;
	private ImageLoader imageLoader;

	public ykVideoAdapter(Context c, List<Map<String, Object>> da) {
		this.context = c;
		this.data = da;
		imageLoader = new ImageLoader(Volley.newRequestQueue(c), new BitmapCache());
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
		TextView content;
		TextView playtime;
		TextView username;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> itemData = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yk_sp_list_item, null);
			holder.img = (NetworkImageView) convertView.findViewById(R.id.image);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			// The playtime text goes into the view with id time.
			holder.playtime = (TextView) convertView.findViewById(R.id.time);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When a recycled row gets a different cover url, NetworkImageView drops the previous
		// request, so an old cover does not appear on the new row.
		holder.img.setImageUrl((String) itemData.get("imgurl"), imageLoader);
		// Unlike playtime and username, content is required: a missing key throws a
		// NullPointerException.
		holder.content.setText(itemData.get("content").toString());
		Object playtime = itemData.get("playtime");
		Object username = itemData.get("username");
		// Both optional fields are set even when absent, so a recycled row never keeps the
		// previous video's time or author.
		holder.playtime.setText(playtime == null ? "" : playtime.toString());
		holder.username.setText(username == null ? "" : username.toString());
		return convertView;
	}
}
