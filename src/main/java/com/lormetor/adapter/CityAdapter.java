/*
 * Backs a list view with City rows, showing each city name in the tv_name text of an rtu_item row;
 * getItem returns the City itself and the position serves as its id.
 */
package com.lormetor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.bean.City;

import java.util.List;

/**
 * Shows the names of the list it is given, one rtu_item row each, as AreaAdapter does for provinces.
 */
public class CityAdapter extends BaseAdapter {

	private Context cxt;
	private List<City> list;

	public CityAdapter(Context cxt, List<City> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused and only its text is reset; inflating with a null parent
			// ignores the root layout parameters.
			convertView = View.inflate(cxt, R.layout.rtu_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getCity());
		return convertView;
	}
}
