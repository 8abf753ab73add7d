/*
 * Adapts a caller-supplied list of ActivityItem to list rows. Each row shows "满{limit}赠{amount}"
 * with delete and edit icons. Clicks on those icons only raise a toast naming the row position.
 */
package com.lormetor.feigeshangjia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetor.ui.ActivityItem;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.Utils;

import java.util.List;

public class ActivityZengAdapter extends BaseAdapter{
	private Context cxt;
	/**
	 * The constructor keeps the caller's list by reference, so changes to it show only after
	 * notifyDataSetChanged.
	 */
	public List<ActivityItem> list;
	public ActivityZengAdapter(Context context, List<ActivityItem> mlist) {
		cxt = context;
		list = mlist;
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
		// The id is just the position, so it shifts whenever items are inserted or removed.
		return position;
	}
	
	/**
	 * Cached child views, stored as the row's tag so recycled rows skip findViewById.
	 */
	static class Holder{
		TextView mTitle;
		ImageView mDel,mEdit;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null) {
			holder=new Holder();
			convertView=View.inflate(cxt, R.layout.activity_item, null);
			holder.mTitle=(TextView) convertView.findViewById(R.id.tv_activityname);
			holder.mDel=(ImageView) convertView.findViewById(R.id.iv_delactivity);
			holder.mEdit=(ImageView) convertView.findViewById(R.id.iv_editactivity);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		// For example, limit 100 and amount 20 show "满100赠20".
		holder.mTitle.setText("满"+list.get(position).getLimit()+"赠"+list.get(position).getAmount());
		// Listeners are rebound on every call so a recycled row reports its current position, not
		// the one it was first built for.
		holder.mDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WinToast.toast(Utils.context, "要删除"+position);
			}
		});
		holder.mEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WinToast.toast(Utils.context, "要编辑的"+position);
			}
		});
		return convertView;
	}
}
