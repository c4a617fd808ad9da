/*
 * Renders each live-chat comment as one line of rich text: the nickname in a fixed colour and a
 * full-width colon, then the comment body. It uses the data list and context kept by
 * CycommentAdapter.
 */
package com.telriro.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.telriro.mnsj.R;

import java.util.List;

/** 直播聊天：透明底的一行“昵称：内容” */
public class CycommentAdapterTm extends CycommentAdapter {

	public CycommentAdapterTm(Context c, List<Comment> da) {
		super(c, da);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment comment = data.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cy_comment_listitem_tm, null);
			// The tag holds the content TextView itself rather than a holder object, so recycled
			// rows skip findViewById; the cast after this block relies on that.
			convertView.setTag(convertView.findViewById(R.id.content));
		}
		TextView content = (TextView) convertView.getTag();
		// Only the nickname is HTML-escaped, so characters such as < or & in a name show literally
		// inside the font tag.
		content.setText(Html.fromHtml("<font color=#A67324>" + TextUtils.htmlEncode(comment.passport.nickname)
				+ "：</font>" + comment.content));
		return convertView;
	}
}
