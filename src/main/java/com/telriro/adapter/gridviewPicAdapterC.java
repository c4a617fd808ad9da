/*
 * Reuses gridviewPicAdapter unchanged except that cells are inflated from gridpic_itemc; the
 * parent decides from that layout whether a base line appears.
 */
package com.telriro.adapter;

import android.content.Context;

import com.telriro.mnsj.R;

import java.util.List;
import java.util.Map;

/** 合成格子：图片、名称和合成材料 base */
public class gridviewPicAdapterC extends gridviewPicAdapter {

	public gridviewPicAdapterC(Context c, List<Map<String, Object>> da) {
		super(c, da);
		layoutId = R.layout.gridpic_itemc;
	}
}
