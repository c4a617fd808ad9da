/*
 * Fills a grid with picture cells. Each map entry gives a drawable resource name under "img",
 * resolved by name at bind time, and a "name" label. Subclasses change only layoutId. When the
 * inflated layout contains tv_content, the cell also shows the entry's "base" text, or hides that
 * line when "base" is absent.
 */
package com.telriro.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telriro.mnsj.R;

import java.util.List;
import java.util.Map;

/** 图片格子：本地图片 img（drawable 名）和 name；布局里有 tv_content 时再显示 base（合成材料） */
public class gridviewPicAdapter extends BaseAdapter {

	List<Map<String, Object>> data;
	Context context;
	/**
	 * Subclass constructors overwrite this. It is read only when a cell is inflated, so it must be
	 * set before the first getView.
	 */
	int layoutId = R.layout.gridpic_item;

	public gridviewPicAdapter(Context c, List<Map<String, Object>> da) {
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
		return position;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
		TextView base;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> itemData = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_item);
			holder.name = (TextView) convertView.findViewById(R.id.tv_item);
			// Stays null when the layout has no tv_content; getView checks for that before binding
			// base.
			holder.base = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String img = (String) itemData.get("img");
		// getIdentifier returns 0 when no drawable has that name, and this lookup runs on every
		// bind.
		int resId = context.getResources().getIdentifier(img, "drawable", context.getPackageName());
		Log.i("gridviewPicAdapter", img + "=" + resId);
		holder.img.setImageResource(resId);
		holder.name.setText(itemData.get("name").toString());
		if (holder.base != null) {
			Object base = itemData.get("base");
			// Visibility and text are both reset on every bind because a recycled cell keeps its
			// old state. For example, a cell reused from an entry with base for one without must
			// switch back to GONE.
			holder.base.setVisibility(base == null ? View.GONE : View.VISIBLE);
			holder.base.setText(base == null ? "" : base.toString());
		}
		return convertView;
	}
}
