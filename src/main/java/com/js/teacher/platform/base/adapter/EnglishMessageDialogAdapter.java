/*
 * Lists accounts in a dialog. Each row shows a text from the AccountInfo and an icon that reflects
 * its remembered flag. The adapter only reads the items and changes no selection itself.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.AccountInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class EnglishMessageDialogAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<AccountInfo> items;
	
	public EnglishMessageDialogAdapter(Context context, ArrayList<AccountInfo> items) {
		this.context = context;
		this.items = items;
		// Replacing a null list with an empty one makes getCount return 0. Every later method can
		// then use items without a null check.
		if (this.items == null) {
			this.items = new ArrayList<AccountInfo>();
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EnglishMessageDialogHolder holder = null;
		if (convertView == null) {
			holder = new EnglishMessageDialogHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_english_message_dialog, null);
			holder.rootView = (RelativeLayout) convertView.findViewById(R.id.rl_item_english_message_dialog_background);
			ViewUtils.adaptLayout(holder.rootView);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_english_msg_dialog_name);
			holder.selectIconView = (ImageView) convertView.findViewById(R.id.iv_english_msg_dialog_select);
			convertView.setTag(holder);
		} else {
			holder = (EnglishMessageDialogHolder) convertView.getTag();
		}
		
		AccountInfo info = items.get(position);
		// The row text is whatever getPassword returns.
		String name = info.getPassword();
		holder.nameView.setText(name);
		
		// The icon is set in both branches, since a recycled row would otherwise keep the previous
		// item's image.
		if (info.isRemembered()) {
			holder.selectIconView.setImageResource(R.drawable.icon_english_choose_selected);
		} else {
			holder.selectIconView.setImageResource(R.drawable.icon_english_choose_no_selected);
		}
		
		return convertView;
	}

	class EnglishMessageDialogHolder {
		public RelativeLayout rootView;
		public TextView nameView;
		public ImageView selectIconView;
	}

}
