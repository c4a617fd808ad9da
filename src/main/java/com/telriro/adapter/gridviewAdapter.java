/*
 * Fills a grid with text cells. Each entry is a map whose "name" value, turned into a string,
 * becomes the label of an inflated grid_item view. A ViewHolder kept in the tag saves the lookup
 * when a cell is recycled.
 */
package com.telriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telriro.mnsj.R;

import java.util.List;
import java.util.Map;

/** 文字格子：显示条目的 name */
public class gridviewAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, so later changes to it appear once
	 * notifyDataSetChanged is called.
	 */
	List<Map<String, Object>> data;
	private Context context;

	public gridviewAdapter(Context c, List<Map<String, Object>> da) {
		this.context = c;
		this.data = da;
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
		// The position doubles as the id, so ids change whenever entries are inserted or removed.
		return position;
	}

	class ViewHolder {
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> itemData = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An entry without a "name" key throws a NullPointerException here.
		holder.name.setText(itemData.get("name").toString());
		return convertView;
	}
}
