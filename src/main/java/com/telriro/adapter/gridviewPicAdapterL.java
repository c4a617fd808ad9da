/*
 * Reuses gridviewPicAdapter unchanged except that cells are inflated from gridpic_iteml; binding
 * of img, name and base stays in the parent.
 */
package com.telriro.adapter;

import android.content.Context;

import com.telriro.mnsj.R;

import java.util.List;
import java.util.Map;

/** 问答格子：图片和名称，较宽的一格 */
public class gridviewPicAdapterL extends gridviewPicAdapter {

	public gridviewPicAdapterL(Context c, List<Map<String, Object>> da) {
		super(c, da);
		layoutId = R.layout.gridpic_iteml;
	}
}
