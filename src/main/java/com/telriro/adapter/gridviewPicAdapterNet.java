/*
 * Fills a grid with cells whose picture is downloaded. Each entry's "img" is a url handed to
 * Volley's NetworkImageView together with an ImageLoader, and "name" becomes the label. The
 * constructor builds the adapter's own request queue and BitmapCache, so all of its cells share
 * one queue and one cache.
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

/** 攻略格子：网络图片 img 和 name */
public class gridviewPicAdapterNet extends BaseAdapter {

	List<Map<String, Object>> data;
	private Context context;
	private ImageLoader imageLoader;

	public gridviewPicAdapterNet(Context c, List<Map<String, Object>> da) {
		this.context = c;
		this.data = da;
		// A fresh queue and cache are made for each adapter instance; they are not shared with
		// other adapters.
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
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> itemData = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridpic_item_net, null);
			holder.img = (NetworkImageView) convertView.findViewById(R.id.iv_item);
			holder.name = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When a recycled cell receives a different url, NetworkImageView cancels the earlier
		// request, so a late download does not land in the wrong cell.
		holder.img.setImageUrl((String) itemData.get("img"), imageLoader);
		// A missing "name" throws here; "img" is only cast, so a non-String value throws a
		// ClassCastException.
		holder.name.setText(itemData.get("name").toString());
		return convertView;
	}
}
