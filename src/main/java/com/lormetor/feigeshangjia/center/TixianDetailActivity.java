/*
 * Lists withdrawal records page by page in a pull-to-refresh list. currIndex is the page number
 * and pageNum the page size. loadData posts them with the filters type "1" and checks "1,2,3" to
 * the withdrawalsRecord endpoint and adds the parsed results to dataList, which MAdapter reads
 * directly. Pulling down resets to page 1, so the reply replaces the list; pulling up asks for the
 * next page and appends it.
 */
package com.lormetor.feigeshangjia.center;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.bean.WithdrawalsRecordBean;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TixianDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private MAdapter adapter;
	/**
	 * Page numbers start at 1. loadData treats 1 as the signal to replace rather than append.
	 */
	private int currIndex = 1;
	private int pageNum = 10;
	/**
	 * Shared between loadData, which fills it, and MAdapter, which reads it for counts and rows.
	 */
	private List<WithdrawalsRecordBean.WithdrawalsRecordResult> dataList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian_detail);
		setTitleWithBack("提现记录");

		
		adapter = new MAdapter(this);
		listView.setAdapter(adapter);
		// Mode.BOTH enables both pull directions. The listener set next routes them to
		// onPullDownToRefresh and onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		loadData();
	}
	
	private void loadData() {
		Map<String, String> param = new HashMap<>();
		param.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		param.put("pageNumber", currIndex + "");
		param.put("type","1");
		param.put("pageSize", pageNum + "");
		param.put("checks","1,2,3");
		BaseRequestParams request = new BaseRequestParams(
				Utils.BaseUrl + "api/member/checkIn/withdrawalsRecord", mcontext, param);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(request, new BaseRequestCallBack() {
			@Override
			public void successEnd(String resultStr) {
				onLoadComplete();
				Log.e("tx", resultStr);
				WithdrawalsRecordBean bean = Tools.getInstance().getGson()
						.fromJson(resultStr, WithdrawalsRecordBean.class);
				// The list is cleared in the callback, not before the request, so old rows stay
				// visible until page 1 returns. Example: after pages 1 and 2 show 20 rows, a pull
				// down sets currIndex to 1, and the reply replaces all 20 with the first 10.
				if (currIndex == 1) {
					dataList.clear();
				}
				dataList.addAll(bean.getResult());
				// The adapter reads dataList directly, so this redraw is what makes new rows
				// appear.
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				onLoadComplete();
			}

		});
	}
	
	class MAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context context;

		public MAdapter(Context c) {
			context = c;
			mInflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row instead of reusing convertView.
			convertView = mInflater.inflate(R.layout.item_balance_detail, null);
			TextView tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			TextView tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			
			tv_des.setText(dataList.get(position).getResult());
			tv_data.setText(dataList.get(position).getAdd_time());
			// Amounts are shown as a deduction: money "50" becomes "-￥50".
			tv_price.setText("-￥"+dataList.get(position).getMoney());
			// The colour comes from the result text: "待审核" is black, "审核通过" is red, and any other
			// status is gray.
			if("待审核".equals(dataList.get(position).getResult())) {
				tv_price.setTextColor(getResources().getColor( R.color.black));
			}else if("审核通过".equals(dataList.get(position).getResult())) {
				tv_price.setTextColor(getResources().getColor( R.color.red));
			}else {
				tv_price.setTextColor(getResources().getColor( R.color.text_gray));
			}
			return convertView;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currIndex = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number grows before the request is sent, so from page 1 a pull up asks for page
		// 2 with pageSize 10.
		currIndex++;
		loadData();
	}
	
	
	
}
