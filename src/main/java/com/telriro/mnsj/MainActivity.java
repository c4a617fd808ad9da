/*
 * Main screen with a bottom tab bar. onCreate inflates one tab view per entry of the parallel
 * fragments, labels and icons arrays and wires its click to showTab. showTab marks only the chosen
 * tab as selected, which lets the selector drawables switch state, and swaps that tab's fragment
 * into the content area.
 */
package com.telriro.mnsj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainActivity extends FragmentActivity {

	/**
	 * The three arrays are parallel: the loop runs over fragments.length and indexes labels and
	 * icons with the same i, so all three must keep the same length and order.
	 */
	private Fragment[] fragments = { new Home_Frame(), new GL_Frame_ListDl(), new GL_Frame_ListZz(),
			new WD_Frame_List(), new WP_Frame_List(), new YK_Frame(), new YK_Frame_TQ(), new YK_Frame_ZB() };
	private String[] labels = { "首页", "攻略", "地图", "问答", "搜索", "视频", "清水", "直播" };
	private int[] icons = { R.drawable.home, R.drawable.selector_tab1_background,
			R.drawable.selector_tab2_background, R.drawable.selector_tab3_background,
			R.drawable.selector_tab4_background, R.drawable.selector_tab5_background,
			R.drawable.selector_tab6_background, R.drawable.selector_tab7_background };
	private LinearLayout tabs;
	/**
	 * Starts at -1 so the first showTab(0) is not skipped as already shown.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = (LinearLayout) findViewById(R.id.bottomll);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < fragments.length; i++) {
			// A final copy of i for the click listener to capture.
			final int index = i;
			View tab = inflater.inflate(R.layout.tab_item_view, tabs, false);
			((ImageView) tab.findViewById(R.id.imageview)).setImageResource(icons[i]);
			((TextView) tab.findViewById(R.id.textview)).setText(labels[i]);
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showTab(index);
				}
			});
			tabs.addView(tab);
		}
		showTab(0);
	}

	private void showTab(int index) {
		// Tapping the tab that is already shown does nothing, which avoids a needless fragment
		// replace.
		if (index == current) {
			return;
		}
		current = index;
		Log.i("MainActivity", "tab " + labels[index]);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setSelected(i == index);
		}
		// Each tab's fragment object is created once with the activity and reused on every switch;
		// replace swaps out whatever fragment currently sits in realtabcontent.
		getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, fragments[index]).commit();
	}
}
