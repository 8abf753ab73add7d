/*
 * Shows province names in a ListView, one rtu_item row per Sheng. It keeps the caller's list
 * object rather than a copy, so the row count follows changes made to that list.
 */
package com.lormetor.feigeshangjia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormetor.feigeshangjia.bean.Sheng;

import java.util.List;

public class AreaAdapter extends BaseAdapter {

	private Context cxt;
	private List<Sheng> list;

	public AreaAdapter(Context cxt, List<Sheng> list) {
		this.cxt = cxt;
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
		// The position doubles as the id, because Sheng rows carry no numeric key here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		// A recycled row keeps its Holder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			mHolder = new Holder();
			convertView = View.inflate(cxt, R.layout.rtu_item, null);
			mHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.mTitle.setText(list.get(position).getProvice());
		return convertView;
	}

	static class Holder {
		TextView mTitle;

	}
}
