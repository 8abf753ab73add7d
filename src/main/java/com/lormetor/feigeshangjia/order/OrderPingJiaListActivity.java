/*
 * Shows the review comments left for one order, whose order number arrives as the "orderSn" intent
 * extra. Each time the screen resumes, initData posts the stored access id and that order number
 * to the comment endpoint, parses the JSON into OderPjiaResultBean and fills dataList, which the
 * inner adapter reads row by row. Each row shows the reviewer, ratings, text and at most two
 * photos, then either a reply button or the shop's existing reply. Tapping a photo opens
 * ViewPagerActivity with every image URL of that comment, and tapping the reply button opens
 * PingJiaReplyActivity.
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
import com.lormetor.feigeshangjia.bean.OderPjiaResultBean;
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

/**
 * Pull-to-refresh callbacks are implemented, but onCreate sets the list mode to DISABLED, so the
 * pull gestures are switched off and loading happens in onResume.
 */
public class OrderPingJiaListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.lt_top)
	public LinearLayout lt_top;// 顶部横条
	@ViewInject(R.id.tv_fwzliang)
	public TextView tv_fwzliang;// 服务质量文字
	@ViewInject(R.id.tv_spzliang)
	public TextView tv_spzliang;// 商品质量文字
	@ViewInject(R.id.tv_line1)
	public TextView tv_line1;// 竖线
	@ViewInject(R.id.tv_line2)
	public TextView tv_line2;// 竖线
	@ViewInject(R.id.rb_spzliang)
	public RatingBar rb_spzliang;// 星级图标
	@ViewInject(R.id.rb_fwzliang)
	public RatingBar rb_fwzliang;// 星级图标
	private View view;
	@ViewInject(R.id.rg_deal)
	public RadioGroup rg_deal;
	@ViewInject(R.id.tv_zti)
	public TextView tv_zti;
	@ViewInject(R.id.listView)
	public PullToRefreshListView listView;

	private MAdapter adapter;
	private String actionStatus = "0";
	/**
	 * Page counter checked in successEnd: while it is 1 the response replaces the list, and at any
	 * higher value it is appended.
	 */
	private int currIndex = 1;
	private List list = new ArrayList();
	private String orderSn = "";
	/**
	 * Shared between the adapter, which reads it by position, and the network callback, which
	 * clears and refills it on the main thread before notifying the adapter.
	 */
	private List<OderPjiaResultBean.CommentList> dataList = new ArrayList<OderPjiaResultBean.CommentList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingjialist_activity);
		setTitleWithBack("评价详情");
		orderSn = this.getIntent().getStringExtra("orderSn");
		// The list starts empty, so nothing shows until the first response from the request fired
		// in onResume.
		adapter = new MAdapter(Utils.context);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnRefreshListener(this);
		// The summary bar with the overall ratings is hidden, so only the comment list is shown.
		lt_top.setVisibility(View.GONE);
	}

	class MAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public MAdapter(Context context) {
			super();
			this.context = context;
			this.mInflater = LayoutInflater.from(this.context);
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so each row starts
			// from layout defaults and the visibility changes below cannot carry over from another
			// comment.
			View view = mInflater
					.inflate(R.layout.pingjialist_activity_item, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_odesn = (TextView) view.findViewById(R.id.tv_odesn);
			TextView tv_content = (TextView) view
					.findViewById(R.id.tv_content);
			RatingBar rb_service = (RatingBar) view
					.findViewById(R.id.rb_service);
			RatingBar rb_spin = (RatingBar) view.findViewById(R.id.rb_spin);
			TextView tv_bottom2 = (TextView) view.findViewById(R.id.tv_bottom2);
			TextView tv_sjiahfu = (TextView) view
					.findViewById(R.id.tv_sjiahfu);
			TextView tv_sjiacontent = (TextView) view
					.findViewById(R.id.tv_sjiacontent);
			LinearLayout lt_photo = (LinearLayout) view
					.findViewById(R.id.lt_photo);
			ImageView iv_photo1 = (ImageView) view.findViewById(R.id.iv_photo1);
			ImageView iv_photo2 = (ImageView) view.findViewById(R.id.iv_photo2);
			tv_name.setText(dataList.get(position).getMemberName());
			tv_time.setText(dataList.get(position).getAddTime());
			tv_odesn.setText(dataList.get(position).getOrderSn());
			tv_content.setText(dataList.get(position).getContent());
			rb_service.setRating(dataList.get(position).getServiceStar());
			rb_spin.setRating(dataList.get(position).getFoodStar());

			// With one path, only the first photo is bound and the second is made INVISIBLE, so it
			// keeps its space. With any other usable size, indexes 0 and 1 are bound, so a comment
			// with three paths shows only its first two in the row.
			if (Utils.isListCanUse(dataList.get(position).getImagePathList())) {
				/*
				 * 1.isNull ? 则图片布局隐藏 size＝2，则显示两张图片，添加监听，参数为0，1。 size=1,则显示一张图片，添加监听，参数为0
				 */
				if (dataList.get(position).getImagePathList().size() == 1) {
					x.image().bind(
							iv_photo1,
							(Utils.BaseImgUrl + dataList.get(position)
									.getImagePathList().get(0)),
							imageOptions);
					iv_photo2.setVisibility(View.INVISIBLE);
				} else {
					x.image().bind(
							iv_photo1,
							(Utils.BaseImgUrl + dataList.get(position)
									.getImagePathList().get(0)),
							imageOptions);
					x.image().bind(
							iv_photo2,
							(Utils.BaseImgUrl + dataList.get(position)
									.getImagePathList().get(1)),
							imageOptions);
				}
			} else {
				// With no usable image list, the whole photo strip collapses.
				lt_photo.setVisibility(View.GONE);
			}

			/*
			 * state＝0 ？ 则评论图标显示 ：商家回复文字
			 */

			if (dataList.get(position).getState().equals("0")) {
				tv_bottom2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it_item = new Intent(mcontext,
								PingJiaReplyActivity.class);
						it_item.putExtra("commentUid", dataList.get(position)
								.getUid());
						startActivity(it_item);
					}
				});
			} else {
				tv_bottom2.setVisibility(View.GONE);
				tv_sjiahfu.setVisibility(View.VISIBLE);
				tv_sjiacontent.setVisibility(View.VISIBLE);
				tv_sjiacontent.setText(dataList.get(position).getReply());
			}

			// The array holds the URLs of all image paths of the comment, not just the two shown,
			// so the viewer can page through them. Page 0 opens it at the first image.
			iv_photo1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it_view_all = new Intent(mcontext,
							ViewPagerActivity.class);

					String[] tupian = new String[dataList.get(position)
							.getImagePathList().size()];

					for (int kk = 0; kk < dataList.get(position)
							.getImagePathList().size(); kk++) {
						tupian[kk] = Utils.BaseImgUrl
								+ dataList.get(position).getImagePathList()
										.get(kk);
					}
					it_view_all.putExtra("imags", tupian);
					it_view_all.putExtra("currentpage", 0);
					startActivity(it_view_all);
				}
			});

			// Same array as the first photo, but the viewer opens at index 1, matching the second
			// thumbnail.
			iv_photo2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it_view_all = new Intent(mcontext,
							ViewPagerActivity.class);

					String[] tupian = new String[dataList.get(position)
							.getImagePathList().size()];

					for (int kk = 0; kk < dataList.get(position)
							.getImagePathList().size(); kk++) {
						tupian[kk] = Utils.BaseImgUrl
								+ dataList.get(position).getImagePathList()
										.get(kk);
					}
					it_view_all.putExtra("imags", tupian);
					it_view_all.putExtra("currentpage", 1);
					startActivity(it_view_all);
				}
			});
			return view;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means that coming back from PingJiaReplyActivity fetches the
		// list again, so a newly posted reply appears without a manual refresh.
		initData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes successEnd clear the list before adding the response.
		currIndex = 1;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raising the counter makes successEnd append the response to the rows already loaded.
		currIndex++;
		initData();
	}

	private void initData() {
		Map<String, String> map = new HashMap<String, String>();

		map.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		map.put("orderSn", orderSn);

		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/shop/comment/getOrderComments", mcontext, map);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {

				OderPjiaResultBean pjresult = Tools.getInstance().getGson()
						.fromJson(result, OderPjiaResultBean.class);

				// For example, with currIndex 1 a response of 5 comments leaves 5 rows. With
				// currIndex 2 it leaves the earlier rows plus those 5.
				if (1 == currIndex) {
					dataList.clear();
				}

				dataList.addAll(pjresult.getResult());

				// The adapter reads dataList directly, so it must be told the data changed before
				// the ListView redraws.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Failures are only passed to the base callback; dataList and the visible rows
				// keep their previous contents.
				super.onError(ex, isOnCallback);
			}
		});
	}

}
