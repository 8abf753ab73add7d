/*
 * Lists the shop's business statistics in a pull-to-refresh list, grouped by day or by month
 * according to the radio group, which sets "sortType" to "day" or "month". initData posts the
 * access id, page number, page size and sort type, and shows a loading indicator. On success it
 * replaces dataList for page 1 or appends to it for later pages. MAdapter renders each entry as a
 * dated heading, an order count, a food count and an amount. Resuming, pulling down and switching
 * tabs restart at page 1, pulling up moves to the next page, and a failed later page steps the
 * counter back.
 */
package com.lormetor.feigeshangjia.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.bean.YingyetjiListBean;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class YingYeTongJiListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(R.id.listView)
	public PullToRefreshListView listView;

	@ViewInject(R.id.rg_deal)
	public RadioGroup rg_deal;
	@ViewInject(R.id.tv_line1)
	public TextView tv_line1;
	@ViewInject(R.id.tv_line2)
	public TextView tv_line2;

	private MAdapter adapter;
	/**
	 * One-based page number sent as "pageNumber". Only pull-up raises it.
	 */
	private int currIndex = 1;
	/**
	 * Page size sent as "pageSize".
	 */
	private int pageNum = 10;
	private List list = new ArrayList();
	private List<YingyetjiListBean.YingyeResult> dataList = new ArrayList<YingyetjiListBean.YingyeResult>();
	/**
	 * Sent as "sortType". MAdapter also reads it to choose the heading suffix.
	 */
	private String actionStatus = "day";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yingyetongjilist_activity);

		setTitleWithBack("营业统计");

		adapter = new MAdapter(this);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);

		// A tab switch sets the sort type, moves the underline and reloads from page 1.
		rg_deal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				String member_role = SharePreferenceUtil.getSharedStringData(
						mcontext, "manrole");
				switch (checkedId) {
				case R.id.rb_1:

					actionStatus = "day";
					tv_line1.setVisibility(View.VISIBLE);
					tv_line2.setVisibility(View.INVISIBLE);
					currIndex = 1;
					initData();

					break;
				case R.id.rb_2:
					actionStatus = "month";
					tv_line2.setVisibility(View.VISIBLE);
					tv_line1.setVisibility(View.INVISIBLE);
					currIndex = 1;
					initData();
					break;

				default:
					break;
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		currIndex = 1;
		initData();
	}

	/**
	 * Reads currIndex, pageNum and actionStatus at call time, so callers must set them first.
	 */
	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_id", SharePreferenceUtil.getSharedStringData(
				mcontext, "access_id"));
		params.put("pageNumber", "" + currIndex);
		params.put("pageSize", "" + pageNum);
		params.put("sortType", actionStatus);

		BaseRequestParams baseRequestParams = new BaseRequestParams(
				Utils.BaseUrl + "api/shop/statistics/getMyStatistics", mcontext,
				params);
		// Snapshot of the page and tab this request is for. The callback checks it against the
		// live fields to drop out-of-date answers.
		final int page = currIndex;
		final String state = actionStatus;
		onLoading();
		XHttpUtils.getInstance().doHttpPost(baseRequestParams,
				new BaseRequestCallBack() {

					@Override
					public void successEnd(String result) {
						// Both the loading indicator and the pull indicator are closed before the
						// staleness check, so a dropped answer still ends them.
						onLoadComplete();
						listView.onRefreshComplete();
						// An answer for a page or tab that a later request has replaced is
						// dropped.
						if (page != currIndex || !state.equals(actionStatus)) {
							return;
						}
						YingyetjiListBean yingyetjiListBean = Tools
								.getInstance().getGson()
								.fromJson(result, YingyetjiListBean.class);
						// After the staleness check, currIndex equals the page this answer is for.
						// Page 1 replaces the list and later pages append to it.
						if (currIndex == 1)
							dataList.clear();

						dataList.addAll(yingyetjiListBean.getResult());
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						// A failed pull-up asks for the same page again next time.
						if (currIndex > 1) {
							currIndex--;
						}
					}
				});
		
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currIndex = 1;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		currIndex++;
		initData();
	}

	class MAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public MAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored.
			convertView = mInflater.inflate(
					R.layout.yingyetongjilist_activity_item, null);
			TextView tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			TextView tv_allnum = (TextView) convertView
					.findViewById(R.id.tv_allnum);
			TextView tv_allcpinnum = (TextView) convertView
					.findViewById(R.id.tv_allcpinnum);
			TextView tv_allmoneynnum = (TextView) convertView
					.findViewById(R.id.tv_allmoneynnum);

			
			// The heading suffix depends on the tab selected when the row is drawn.
			if(actionStatus.equals("day")){
				tv_date.setText(dataList.get(position).getDate()+"当天订单详情");
			}else{
				tv_date.setText(dataList.get(position).getDate()+"当月订单详情");
			}
			// Order count and amount are shown with a unit suffix appended to the raw value.
			tv_allnum.setText(dataList.get(position).getOrderNum()+"份");
			// The food count is set only when Utils.isStrCanUse accepts it. Otherwise the row
			// keeps the layout's own text for that field.
			if(Utils.isStrCanUse(dataList.get(position).getFoodNum())){
				tv_allcpinnum.setText(dataList.get(position).getFoodNum()+"份");
			}
			tv_allmoneynnum.setText(dataList.get(position).getAmount()+"元");

			return convertView;
		}
	}

}
