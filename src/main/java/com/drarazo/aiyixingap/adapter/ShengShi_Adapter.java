/*
 * Adapts a list of region entries for a spinner, showing each name in the platform's simple
 * spinner row.
 */
package com.drarazo.aiyixingap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 省市区下拉框的适配器
 */
public class ShengShi_Adapter extends BaseAdapter {
	private Context context;
	private List<MyListItem> list;

	public ShengShi_Adapter(Context context, List<MyListItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id; entries have no other id here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// That layout's root is a TextView, hence the cast below; recycled rows are reused and
			// only their text changes. BaseAdapter routes dropdown rows through getView too.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
