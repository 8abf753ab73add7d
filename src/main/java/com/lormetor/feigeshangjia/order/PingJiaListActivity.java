/*
 * Shows the shop's customer reviews in a pull-to-refresh list, with two tabs whose radio buttons
 * set the "state" sent to the server to "0" or "1". Every load goes through initData, which posts
 * the access id, state, page number and a page size of 10. Resuming, pulling down and switching
 * tabs all restart at page 1, while pulling up moves to the next page. The success callback fills
 * the header star figures and either replaces or extends the shared dataList, which MAdapter reads
 * on every getView. In state "0" a row offers a button that opens PingJiaReplyActivity for that
 * comment; in state "1" the row shows the shop's reply instead.
 */
package com.lormetor.feigeshangjia.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.dawan.ViewPagerActivity;
import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.bean.PjiaResultBean;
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
import org.xutils.x;

public class PingJiaListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(R.id.listView)
	public PullToRefreshListView listView;
	@ViewInject(R.id.tv_zti)
	public TextView tv_zti;
	@ViewInject(R.id.rb_fwzliang)
	public RatingBar rb_fwzliang;
	@ViewInject(R.id.rb_spzliang)
	public RatingBar rb_spzliang;

	@ViewInject(R.id.tv_fwzliang)
	public TextView tv_fwzliang;
	@ViewInject(R.id.tv_spzliang)
	public TextView tv_spzliang;

	@ViewInject(R.id.rg_deal)
	public RadioGroup rg_deal;
	@ViewInject(R.id.tv_line1)
	public TextView tv_line1;
	@ViewInject(R.id.tv_line2)
	public TextView tv_line2;

	private MAdapter adapter;
	private int type;
	private View view;
	/**
	 * Current tab, sent as "state". MAdapter also reads it when drawing each row, so rows follow
	 * the tab selected now.
	 */
	private String actionStatus = "0";
	/**
	 * One-based page number sent as "pageNumber". Only pull-up raises it; every other path resets
	 * it to 1. Example: after opening, two pull-ups ask for pages 2 and 3.
	 */
	private int currIndex = 1;
	private List list = new ArrayList();
	/**
	 * Shared by the request callback, which fills it, and MAdapter, which renders it. Only an
	 * accepted page-1 answer clears it.
	 */
	private List<PjiaResultBean.CommentList> dataList = new ArrayList<PjiaResultBean.CommentList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingjialist_activity);

		setTitleWithBack("用户评价");

		adapter = new MAdapter(Utils.context);
		listView.setAdapter(adapter);
		// BOTH lets this view call onPullDownToRefresh as well as onPullUpToRefresh below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);

		// A tab switch sets the state, moves the underline to the chosen tab and reloads from page
		// 1.
		rg_deal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				String member_role = SharePreferenceUtil.getSharedStringData(
						mcontext, "manrole");
				switch (checkedId) {
				case R.id.rb_1:

					actionStatus = "0";
					tv_line1.setVisibility(View.VISIBLE);
					tv_line2.setVisibility(View.INVISIBLE);
					currIndex = 1;
					initData();

					break;
				case R.id.rb_2:
					actionStatus = "1";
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
	protected void onResume() {
		super.onResume();
		// Also runs when coming back from PingJiaReplyActivity, so a reply that was just posted
		// gets fetched, from page 1.
		currIndex = 1;
		initData();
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

	/**
	 * Builds the request from the current actionStatus and currIndex, so callers must set those
	 * fields before calling.
	 */
	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_id", SharePreferenceUtil.getSharedStringData(
				mcontext, "access_id"));
		params.put("state", actionStatus);
		params.put("pageNumber", "" + currIndex);
		params.put("pageSize", "10");
		BaseRequestParams baseRequestParams = new BaseRequestParams(
				Utils.BaseUrl + "api/shop/comment/getShopComment", mcontext,
				params);
		// Copies of the page and tab at send time, which the callback compares with the fields as
		// they are when the answer arrives.
		final int page = currIndex;
		final String state = actionStatus;

		XHttpUtils.getInstance().doHttpPost(baseRequestParams,
				new BaseRequestCallBack() {

					@Override
					public void successEnd(String result) {
						// Runs before the staleness check, so the pull indicator stops even when
						// the answer is dropped.
						listView.onRefreshComplete();
						// An answer for a page or tab that a later request has replaced is
						// dropped.
						if (page != currIndex || !state.equals(actionStatus)) {
							return;
						}

						PjiaResultBean pjiaResultBean = Tools.getInstance()
								.getGson()
								.fromJson(result, PjiaResultBean.class);

						// The header figures are rewritten from every accepted answer, including
						// later pages.
						tv_zti.setText(""
								+ pjiaResultBean.getResult().getShopStar()
										.getAllStar());
						tv_fwzliang.setText(""
								+ pjiaResultBean.getResult().getShopStar()
										.getServiceStar());
						tv_spzliang.setText(""
								+ pjiaResultBean.getResult().getShopStar()
										.getFoodStar());

						rb_fwzliang.setRating(pjiaResultBean.getResult()
								.getShopStar().getServiceStar());
						rb_spzliang.setRating(pjiaResultBean.getResult()
								.getShopStar().getFoodStar());

						// Because of the staleness check, currIndex here equals the page this
						// answer is for. Page 1 replaces the list and later pages append to it.
						if (1 == currIndex)
							dataList.clear();

						dataList.addAll(pjiaResultBean.getResult()
								.getCommentList());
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

	/**
	 * Reads the activity's dataList and actionStatus directly rather than holding its own copy.
	 */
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
			// A new row is inflated on every call and convertView is ignored, so each visibility
			// change below starts from the layout's defaults.
			convertView = mInflater.inflate(R.layout.pingjialist_activity_item,
					null);

			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_odesn = (TextView) convertView
					.findViewById(R.id.tv_odesn);
			TextView tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			RatingBar rb_service = (RatingBar) convertView
					.findViewById(R.id.rb_service);
			RatingBar rb_spin = (RatingBar) convertView
					.findViewById(R.id.rb_spin);
			TextView tv_bottom = (TextView) convertView
					.findViewById(R.id.tv_bottom2);

			TextView tv_sjiahfu = (TextView) convertView
					.findViewById(R.id.tv_sjiahfu);
			TextView tv_sjiacontent = (TextView) convertView
					.findViewById(R.id.tv_sjiacontent);
			LinearLayout lt_photo = (LinearLayout) convertView
					.findViewById(R.id.lt_photo);
			ImageView iv_photo1 = (ImageView) convertView
					.findViewById(R.id.iv_photo1);
			ImageView iv_photo2 = (ImageView) convertView
					.findViewById(R.id.iv_photo2);

			tv_name.setText(dataList.get(position).getMemberName());
			tv_time.setText(dataList.get(position).getAddTime());
			tv_odesn.setText(dataList.get(position).getOrderSn());
			tv_content.setText(dataList.get(position).getContent());

			rb_service.setRating(dataList.get(position).getServiceStar());
			rb_spin.setRating(dataList.get(position).getFoodStar());

			// With one path only iv_photo1 is bound and iv_photo2 is hidden. With two or more
			// paths the first two are shown. When Utils.isListCanUse rejects the list, the whole
			// photo strip is removed.
			if (Utils.isListCanUse(dataList.get(position).getImagePathList())) {
				if (dataList.get(position).getImagePathList().size() == 1) {
					x.image().bind(
							iv_photo1,
							Utils.BaseImgUrl
									+ dataList.get(position).getImagePathList()
											.get(0), imageOptions);
					iv_photo2.setVisibility(View.INVISIBLE);
				} else {
					x.image().bind(
							iv_photo1,
							Utils.BaseImgUrl
									+ dataList.get(position).getImagePathList()
											.get(0), imageOptions);
					x.image().bind(
							iv_photo2,
							Utils.BaseImgUrl
									+ dataList.get(position).getImagePathList()
											.get(1), imageOptions);
				}
			} else {
				lt_photo.setVisibility(View.GONE);
			}

			// State "0" wires the reply button. Any other state hides the button and shows the
			// shop's reply text.
			if (actionStatus.equals("0")) {
				tv_bottom.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mcontext,
								PingJiaReplyActivity.class);
						// The reply screen gets this comment's uid, and its reply is sent against
						// that uid.
						intent.putExtra("commentUid", dataList.get(position)
								.getUid());
						startActivity(intent);
					}
				});
			} else {
				tv_bottom.setVisibility(View.GONE);
				tv_sjiahfu.setVisibility(View.VISIBLE);
				tv_sjiacontent.setVisibility(View.VISIBLE);
				tv_sjiacontent.setText(dataList.get(position).getReply());
			}

			// Passes every image path of the comment, each prefixed with BaseImgUrl, to the pager,
			// which opens at index 0 for the first thumbnail.
			iv_photo1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext,
							ViewPagerActivity.class);
					String[] imgs;
					imgs = new String[dataList.get(position).getImagePathList()
							.size()];
					for (int i = 0; i < dataList.get(position)
							.getImagePathList().size(); i++) {
						imgs[i] = Utils.BaseImgUrl
								+ dataList.get(position).getImagePathList()
										.get(i);
					}
					intent.putExtra("imags", imgs);
					intent.putExtra("currentpage", 0);
					startActivity(intent);
				}
			});

			// Same image array as for iv_photo1, but the pager opens at index 1.
			iv_photo2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext,
							ViewPagerActivity.class);
					String[] imgs;
					imgs = new String[dataList.get(position).getImagePathList()
							.size()];
					for (int i = 0; i < dataList.get(position)
							.getImagePathList().size(); i++) {
						imgs[i] = Utils.BaseImgUrl
								+ dataList.get(position).getImagePathList()
										.get(i);
					}
					intent.putExtra("imags", imgs);
					intent.putExtra("currentpage", 1);
					startActivity(intent);
				}
			});

			return convertView;
		}
	}

}
