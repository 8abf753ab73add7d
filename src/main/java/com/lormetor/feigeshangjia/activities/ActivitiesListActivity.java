/*
 * Shows the shop's two tiered promotions in two ListViews, lets the user add, edit or delete their
 * tiers, and lets the user pick a promotion to join. initData posts getMyActivities and fills
 * three things from the response: the NewActivity lists that are handed to EditActivity, the
 * ActivityItem row lists that the two adapters share, and the per-kind tier counts and
 * joined-activity label. It then refreshes both lists and stretches each ListView to the full
 * height of its rows. Adding and editing open EditActivity with request code 6, and an OK result
 * clears everything and reloads. Deleting a row shifts the remaining tiers into three slots, posts
 * them to the matching save endpoint and reloads.
 */
package com.lormetor.feigeshangjia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.bean.ActivityListBean;
import com.lormetor.feigeshangjia.bean.NewActivity;
import com.lormetor.ui.ActivityItem;
import com.lormetor.ui.DiaItem;
import com.lormetor.ui.WinDia;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.MyLayoutManager;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ActivitiesListActivity extends BaseActivity {
	private int currIndex = 1;

	/**
	 * Replaced by the last response item whose type is neither 2 nor 3; that item's name and
	 * cutAmount1 are shown in tv_activity.
	 */
	private NewActivity joinedActivity = new NewActivity();
	@ViewInject(R.id.listView_buyjian)
	private ListView list_buy;
	@ViewInject(R.id.listView_buyzeng)
	private ListView list_zeng;
	/**
	 * NewActivity objects built from type 2 items; cleared at the start of initData and passed
	 * whole to EditActivity as the "list" extra.
	 */
	private List<NewActivity> manjianList = new ArrayList<NewActivity>();
	/**
	 * The same for type 3 items, passed by addManZeng and by the second adapter's edit button.
	 */
	private List<NewActivity> manzengList = new ArrayList<NewActivity>();

	private NewActivity activity=null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_activity);
		setTitleWithBack("设置活动");

		initView();
		// initView has already started initData's request; that request's callback sets both
		// counts again from the response.
		buycount = 0;
		zengcount = 0;

	}

	/**
	 * 初始化所要用到的控件
	 */

	public ActivityAdapter activitybuyAdapter;// buy
	/**
	 * Each adapter holds the same List object as listDia or listZengDia, so adapter.list.clear()
	 * empties the field below as well.
	 */
	public ActivityZengAdapter activityzengAdapter;// zeng
	/**
	 * Rows for activitybuyAdapter, one per tier; initData only appends to this list, so callers
	 * clear it before reloading.
	 */
	private List<ActivityItem> listDia = new ArrayList<ActivityItem>();
	/**
	 * Rows for activityzengAdapter, filled and cleared the same way as listDia.
	 */
	private List<ActivityItem> listZengDia = new ArrayList<ActivityItem>();

	/**
	 * Tier count of the type 3 promotion, from 0 to 3, as last read by initData; addManZeng opens
	 * the editor only while it is below 3.
	 */
	private int zengcount = 0;
	/**
	 * The adapters must be set before setListViewHeightBasedOnChildren runs, because it returns
	 * early when a ListView has no adapter.
	 */
	private void initView() {

		activitybuyAdapter = new ActivityAdapter(listDia);
		activityzengAdapter = new ActivityZengAdapter(getApplicationContext(), listZengDia);

		list_buy.setAdapter(activitybuyAdapter);
		list_zeng.setAdapter(activityzengAdapter);
		// Measured again in initData's callback, once the rows are in the adapters.
		setListViewHeightBasedOnChildren(list_buy);
		setListViewHeightBasedOnChildren(list_zeng);
		initData();

	}

	@Event(type = View.OnClickListener.class, value = { R.id.tv_addactivity_jian })
	private void addManjian(View v) {
		// buycount holds the number of type 2 tiers, so a fourth tier is refused with a toast.
		if (buycount < 3) {
			Intent intent = new Intent(this, EditActivity.class);
			intent.putExtra("title", "满减活动");
			// The count travels as a string, e.g. "2" when two tiers exist; "type" "0" marks this
			// kind, and the empty edit values mean a new tier.
			intent.putExtra("count", "" + buycount);
			intent.putExtra("type", "0");
			intent.putExtra("editlist", "");
			intent.putExtra("editlist1", "");
			// The cast relies on the list being an ArrayList, which is Serializable.
			intent.putExtra("list", (Serializable) manjianList);
			// Request code 6 is the only one that onActivityResult reacts to.
			startActivityForResult(intent, 6);
		} else {
			WinToast.toast(Utils.context, "亲，最多只能添加3个活动");
		}
	}

	@Event(type = View.OnClickListener.class, value = { R.id.tv_addactivity_zeng })
	private void addManZeng(View v) {
		if (zengcount < 3) {
			Intent intent = new Intent(this, EditActivity.class);
			intent.putExtra("title", "满赠活动");
			intent.putExtra("count", "" + zengcount);
			intent.putExtra("type", "1");
			intent.putExtra("editlist", "");
			intent.putExtra("editlist1", "");
			intent.putExtra("list", (Serializable) manzengList);
			startActivityForResult(intent, 6);
		} else {
			WinToast.toast(Utils.context, "亲，最多只能添加3个活动");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit or any other request code leaves the lists untouched.
		if (resultCode == RESULT_OK && requestCode == 6) {
			manjianList.clear();
			manzengList.clear();
			// These clears are needed because initData appends rows without clearing listDia or
			// listZengDia itself.
			activitybuyAdapter.list.clear();
			activityzengAdapter.list.clear();
			initData();

		}
	}

	/**
	 * Adapter for the type 2 tiers; each row shows its limit and amount and has a delete button
	 * and an edit button.
	 */
	class ActivityAdapter extends BaseAdapter {
		public List<ActivityItem> list;

		public ActivityAdapter(List<ActivityItem> list) {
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

		/**
		 * Three tier slots, rebuilt on each delete and sent as limitAmount1..3 and cutAmount1..3;
		 * a slot holding "" is sent as empty.
		 */
		private String limit1;
		private String amount1;
		private String limit2;
		private String amount2;
		private String limit3;
		private String amount3;

		/**
		 * Copies the first three rows into the slots. Slots past list.size() keep their earlier
		 * values, but every delete branch below overwrites those slots with "".
		 */
		public void initMyData() {
			if (list.size() >= 1) {
				limit1 = list.get(0).getLimit();
				amount1 = list.get(0).getAmount();
				if (list.size() >= 2) {
					limit2 = list.get(1).getLimit();
					amount2 = list.get(1).getAmount();
					if (list.size() >= 3) {
						limit3 = list.get(2).getLimit();
						amount3 = list.get(2).getAmount();
					}
				}
			}

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder mHolder;
			if (convertView == null) {
				mHolder = new Holder();
				convertView = View.inflate(getApplicationContext(), R.layout.activity_item, null);
				mHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_activityname);
				mHolder.mDel = (ImageView) convertView.findViewById(R.id.iv_delactivity);
				mHolder.mEdit = (ImageView) convertView.findViewById(R.id.iv_editactivity);
				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();
			}

			mHolder.mTitle.setText("满" + list.get(position).getLimit() + "减" + list.get(position).getAmount());
			// The listeners are set again on every getView call, so a recycled row view always
			// acts on the position it currently shows.
			mHolder.mDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initMyData();
					// Removing position p shifts the later tiers forward and blanks the last slot.
					// For example, with (100,10),(200,25),(300,40), deleting position 0 leaves the
					// slots as (200,25),(300,40),("","").
					if (list.size() == 3) {
						if (position == 0) {
							limit1 = limit2;
							limit2 = limit3;
							limit3 = "";
							amount1 = amount2;
							amount2 = amount3;
							amount3 = "";
						} else if (position == 1) {
							limit2 = limit3;
							limit3 = "";
							amount2 = amount3;
							amount3 = "";
						} else {
							limit3 = "";
							amount3 = "";
						}

					} else if (list.size() == 2) {
						// With two rows, deleting the first moves the second into slot 1; in both
						// cases slots 2 and 3 end up blank.
						if (position == 0) {
							limit1 = limit2;
							amount1 = amount2;
							limit2 = "";
							amount2 = "";
							limit3 = "";
							amount3 = "";
						} else {
							limit2 = "";
							amount2 = "";
							limit3 = "";
							amount3 = "";
						}
					} else {
						// Only one row can reach this branch, so all three slots are blanked and
						// no tier is saved.
						limit1 = "";
						amount1 = "";
						limit2 = "";
						amount2 = "";
						limit3 = "";
						amount3 = "";
					}
					// Every tier of this kind is rewritten in one request; there is no per-tier
					// delete call.
					RequestParams params = new RequestParams(Utils.BaseUrl + "api/shop/activity/saveManJianActivity");
					params.addBodyParameter("access_id",
							SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
					// The first post carries only access_id. The tier values are added to the same
					// params object inside its success callback, and that object is posted a
					// second time.
					XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

						@Override
						public void successEnd(String result) {
							// The slots are read here, when the first response arrives, not when
							// the button was clicked.
							params.addBodyParameter("limitAmount1", limit1);
							params.addBodyParameter("cutAmount1", amount1);
							params.addBodyParameter("limitAmount2", limit2);
							params.addBodyParameter("cutAmount2", amount2);
							params.addBodyParameter("limitAmount3", limit3);
							params.addBodyParameter("cutAmount3", amount3);
							XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

								@Override
								public void successEnd(String result) {
									// The rows of both kinds are cleared before initData, because
									// initData appends to both lists.
									onLoadComplete();
									activityzengAdapter.list.clear();
									activitybuyAdapter.list.clear();
									initData();
								}
							});

						}
					});

				}
			});

			// Opens the editor for this row's tier. The result comes back through onActivityResult
			// with code 6, which reloads everything.
			mHolder.mEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivitiesListActivity.this, EditActivity.class);
					intent.putExtra("title", "编辑满减活动");
					intent.putExtra("count", "" + buycount);
					intent.putExtra("type", "0");
					intent.putExtra("list", (Serializable) manjianList);
					// editlist and editlist1 carry the limit and amount of the tapped row, as
					// shown in its title.
					intent.putExtra("editlist", list.get(position).getLimit());
					intent.putExtra("editlist1", list.get(position).getAmount());
					startActivityForResult(intent, 6);
				}
			});

			return convertView;

		}

		class Holder {
			TextView mTitle;
			ImageView mDel;
			ImageView mEdit;
		}
	}

	/**
	 * Mirrors ActivityAdapter for type 3 tiers. The amount is a text value sent as zeng1..3,
	 * deletes go to saveManZengActivity, and the editor receives zengcount and manzengList.
	 */
	class ActivityZengAdapter extends BaseAdapter {
		public List<ActivityItem> list;
		private Context cxt;

		public ActivityZengAdapter(Context cxt, List<ActivityItem> list) {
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

		private String limit1;
		private String zeng1;
		private String limit2;
		private String zeng2;
		private String limit3;
		private String zeng3;

		/**
		 * Same slot copy as ActivityAdapter.initMyData, with the same rule that slots past
		 * list.size() keep their earlier values.
		 */
		public void initMyData() {
			if (list.size() >= 1) {
				limit1 = list.get(0).getLimit();
				zeng1 = list.get(0).getAmount();
				if (list.size() >= 2) {
					limit2 = list.get(1).getLimit();
					zeng2 = list.get(1).getAmount();
					if (list.size() >= 3) {
						limit3 = list.get(2).getLimit();
						zeng3 = list.get(2).getAmount();
					}
				}
			}

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder mHolder;
			if (convertView == null) {
				mHolder = new Holder();
				convertView = View.inflate(cxt, R.layout.activity_item, null);
				mHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_activityname);
				mHolder.mDel = (ImageView) convertView.findViewById(R.id.iv_delactivity);
				mHolder.mEdit = (ImageView) convertView.findViewById(R.id.iv_editactivity);
				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();
			}

			mHolder.mTitle.setText("满" + list.get(position).getLimit() + "赠" + list.get(position).getAmount());

			mHolder.mDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initMyData();
					// The same shifting as in ActivityAdapter; e.g. deleting position 1 of three
					// rows puts row 3 into slot 2 and blanks slot 3.
					if (list.size() == 3) {
						if (position == 0) {
							limit1 = limit2;
							limit2 = limit3;
							limit3 = "";
							zeng1 = zeng2;
							zeng2 = zeng3;
							zeng3 = "";
						} else if (position == 1) {
							limit2 = limit3;
							limit3 = "";
							zeng2 = zeng3;
							zeng3 = "";
						} else {
							limit3 = "";
							zeng3 = "";
						}

					} else if (list.size() == 2) {
						if (position == 0) {
							limit1 = limit2;
							zeng1 = zeng2;
							limit2 = "";
							zeng2 = "";
							limit3 = "";
							zeng3 = "";
						} else {
							limit2 = "";
							zeng2 = "";
							limit3 = "";
							zeng3 = "";
						}
					} else {
						limit1 = "";
						zeng1 = "";
						limit2 = "";
						zeng2 = "";
						limit3 = "";
						zeng3 = "";
					}
					RequestParams params = new RequestParams(Utils.BaseUrl + "api/shop/activity/saveManZengActivity");
					params.addBodyParameter("access_id",
							SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
					XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

						@Override
						public void successEnd(String result) {
							// As with the other adapter, the tier values are added only after the
							// first post returns, and the same params object is posted again.
							params.addBodyParameter("limitAmount1", limit1);
							params.addBodyParameter("zeng1", zeng1);
							params.addBodyParameter("limitAmount2", limit2);
							params.addBodyParameter("zeng2", zeng2);
							params.addBodyParameter("limitAmount3", limit3);
							params.addBodyParameter("zeng3", zeng3);
							XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

								@Override
								public void successEnd(String result) {
									onLoadComplete();
									activityzengAdapter.list.clear();
									activitybuyAdapter.list.clear();
									initData();
								}
							});

						}
					});

				}
			});

			mHolder.mEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivitiesListActivity.this, EditActivity.class);
					intent.putExtra("title", "编辑满赠活动");
					// Unlike addManZeng, this runs even when zengcount is already 3, because
					// editing does not add a tier.
					intent.putExtra("count", "" + zengcount);
					intent.putExtra("type", "1");
					intent.putExtra("list", (Serializable) manzengList);
					intent.putExtra("editlist", list.get(position).getLimit());
					intent.putExtra("editlist1", list.get(position).getAmount());
					startActivityForResult(intent, 6);
				}
			});
			return convertView;
		}

		class Holder {
			TextView mTitle;
			ImageView mDel;
			ImageView mEdit;
		}
	}

	/**
	 * Tier count of the type 2 promotion, from 0 to 3, as set by initData; it limits addManjian
	 * and is passed as "count".
	 */
	private int buycount;

	/**
	 * 根据所有子项的高度设置ListView的高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// A ListView with no adapter keeps its current height.
		if (listAdapter == null) {
			return;
		}

		// Each row is built anew with getView(i, null, ...), without reusing a view, and measured
		// only to sum the heights.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// MeasureSpec 0 is UNSPECIFIED, so each row reports its natural height and is not
			// limited by the ListView.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The total is the sum of the row heights plus one divider between each pair of rows. For
		// example, three rows of 120px with 2px dividers give 360 + 2*2 = 364.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * 选择并参加优惠活动
	 * 
	 */
	@Event(type = View.OnClickListener.class, value = { R.id.activity_select })
	private void firstJian(View v) {
		// Fetches the promotions that can be joined, shows them in a picker, and joins the one the
		// user chooses.
		RequestParams params = new RequestParams(Utils.BaseUrl + "api/shop/activity/getUseFullActivities");
		params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		// This request always asks for activityType "1".
		params.addBodyParameter("activityType", "1");

		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				// Gson maps the response onto ActivityListBean. Each result gives one picker
				// entry, holding its name and its uid.
				ActivityListBean bean = Tools.getInstance().getGson().fromJson(result, ActivityListBean.class);
				final List<DiaItem> huodongList = new ArrayList<DiaItem>();
				for (int i = 0; i < bean.getResult().size(); i++) {
					DiaItem item = new DiaItem();
					item.setDiaName(bean.getResult().get(i).getName());
					item.setDiaId(bean.getResult().get(i).getUid());
					huodongList.add(item);
				}

				// pos indexes huodongList, which is in the same order as bean.getResult().
				WinDia.showCommenDialog(mcontext, "选择优惠活动", huodongList, new WinDia.OnListDiaClick() {
					@Override
					public void onItemClick(final int pos) {
						Log.e("onItemClick", "--pos---" + pos);
						RequestParams params = new RequestParams(Utils.BaseUrl + "api/shop/activity/joinActivity");
						params.addBodyParameter("access_id",
								SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
						// The server receives the chosen uid, not its name.
						params.addBodyParameter("activityUid", huodongList.get(pos).getDiaId());

						XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

							@Override
							public void successEnd(String result) {

								// The label changes only after joinActivity succeeds. initData
								// later shows the joined item's name together with its cutAmount1.
								tv_activity.setText(huodongList.get(pos).getDiaName());

							}
						});
					}
				});
			}
		});
	}

	@ViewInject(R.id.tv_activity)
	private TextView tv_activity;

	private ItemTouchHelper mItemTouchHelper;
	private RecyclerView recyclerView;
	private MyLayoutManager manager;

	/**
	 * The only loader of the screen's data; every reload path clears the adapter rows before
	 * calling it.
	 */
	private void initData() {
		manjianList.clear();
		manzengList.clear();
		RequestParams params = new RequestParams(Utils.BaseUrl + "api/shop/activity/getMyActivities");
		params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				// The access_id comes from shared preferences, and each request in this class
				// sends it.
				onLoadComplete();
				Log.e("---activity----", result);
				try {
					// activitype is declared outside the loop, so an item that gets no new type
					// keeps the previous item's type; before the first item it is 0, which falls
					// into the joined-activity branch.
					int activitype = 0;
					// The counts are reset before the items are read, so a response with no type 2
					// or type 3 item leaves both at 0.
					buycount = 0;
					zengcount = 0;
					JSONObject object = new JSONObject(result);
					JSONArray array = object.getJSONArray("result");
					if (array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							{
								// The contains checks in this loop search the whole response text,
								// not the current item. A key found anywhere counts, and getInt
								// then throws JSONException if this item lacks the key.
								if (result.contains("activityType"))
									activitype = array.getJSONObject(i).getInt("activityType");

								// Type 2 items feed manjianList and the listDia rows, type 3 items
								// feed the second kind, and any other type is taken as the joined
								// activity.
								if (activitype == 2) {
									NewActivity activity = new NewActivity();
									if (result.contains("activityType")) {
										activity.setActivityType(array.getJSONObject(i).getInt("activityType"));
										buycount = 0;
									}
									// Later pairs override earlier ones, so buycount ends at the
									// highest pair found. For example, with pairs 1 and 2 present
									// it is 2, and addManjian still allows one more tier.
									if (result.contains("limitAmount1") && result.contains("cutAmount1")) {
										activity.setCutAmount1(array.getJSONObject(i).getInt("cutAmount1"));
										activity.setLimitAmount1(array.getJSONObject(i).getInt("limitAmount1"));
										buycount = 1;
									}
									if (result.contains("limitAmount2") && result.contains("cutAmount2")) {
										activity.setCutAmount2(array.getJSONObject(i).getInt("cutAmount2"));
										activity.setLimitAmount2(array.getJSONObject(i).getInt("limitAmount2"));
										buycount = 2;
									}
									if (result.contains("limitAmount3") && result.contains("cutAmount3")) {
										activity.setCutAmount3(array.getJSONObject(i).getInt("cutAmount3"));
										activity.setLimitAmount3(array.getJSONObject(i).getInt("limitAmount3"));
										buycount = 3;
									}

									// One NewActivity is added per type 2 item, while the rows
									// below split it into one ActivityItem per tier.
									manjianList.add(activity);

									// The highest pair present decides how many rows are added, so
									// three pairs give the three rows "满limit1减cut1" through
									// "满limit3减cut3".
									if (result.contains("limitAmount3") && result.contains("cutAmount3")) {
										ActivityItem item = new ActivityItem();
										item.setLimit(activity.getLimitAmount1() + "");
										item.setAmount(activity.getCutAmount1() + "");
										listDia.add(item);
										ActivityItem item1 = new ActivityItem();
										item1.setLimit(activity.getLimitAmount2() + "");
										item1.setAmount(activity.getCutAmount2() + "");
										listDia.add(item1);
										ActivityItem item2 = new ActivityItem();
										item2.setLimit(activity.getLimitAmount3() + "");
										item2.setAmount(activity.getCutAmount3() + "");
										listDia.add(item2);
									} else if (result.contains("limitAmount2") && result.contains("cutAmount2")) {
										ActivityItem item = new ActivityItem();
										item.setLimit(activity.getLimitAmount1() + "");
										item.setAmount(activity.getCutAmount1() + "");
										listDia.add(item);
										ActivityItem item1 = new ActivityItem();
										item1.setLimit(activity.getLimitAmount2() + "");
										item1.setAmount(activity.getCutAmount2() + "");
										listDia.add(item1);
									} else if (result.contains("limitAmount1") && result.contains("cutAmount1")) {
										ActivityItem item = new ActivityItem();
										item.setLimit(activity.getLimitAmount1() + "");
										item.setAmount(activity.getCutAmount1() + "");
										listDia.add(item);
									}
								} else if (activitype == 3) {
									// The same as the type 2 branch, except the tier amount is a
									// string read with getString, and zengcount counts the pairs.
									NewActivity activity = new NewActivity();
									if (result.contains("activityType")) {
										activity.setActivityType(array.getJSONObject(i).getInt("activityType"));
										zengcount = 0;
									}
									if (result.contains("limitAmount1") && result.contains("zeng1")) {
										activity.setLimitAmount1(array.getJSONObject(i).getInt("limitAmount1"));
										activity.setZeng1(array.getJSONObject(i).getString("zeng1"));
										zengcount = 1;
									}
									if (result.contains("limitAmount2") && result.contains("zeng2")) {
										activity.setLimitAmount2(array.getJSONObject(i).getInt("limitAmount2"));
										activity.setZeng2(array.getJSONObject(i).getString("zeng2"));
										zengcount = 2;
									}
									if (result.contains("limitAmount3") && result.contains("zeng3")) {
										activity.setLimitAmount3(array.getJSONObject(i).getInt("limitAmount3"));
										activity.setZeng3(array.getJSONObject(i).getString("zeng3"));
										zengcount = 3;
									}

									manzengList.add(activity);

									// The row amount is the zeng text itself, with no number
									// conversion, and is shown after "赠" in the row title.
									if (result.contains("limitAmount3") && result.contains("zeng3")) {
										ActivityItem item = new ActivityItem();
										item.setLimit(activity.getLimitAmount1() + "");
										item.setAmount(activity.getZeng1());
										listZengDia.add(item);
										ActivityItem item1 = new ActivityItem();
										item1.setLimit(activity.getLimitAmount2() + "");
										item1.setAmount(activity.getZeng2());
										listZengDia.add(item1);
										ActivityItem item2 = new ActivityItem();
										item2.setLimit(activity.getLimitAmount3() + "");
										item2.setAmount(activity.getZeng3());
										listZengDia.add(item2);
									} else if (result.contains("limitAmount2") && result.contains("zeng2")) {

										ActivityItem item = new ActivityItem();
										item.setLimit(activity.getLimitAmount1() + "");
										item.setAmount(activity.getZeng1());
										listZengDia.add(item);
										ActivityItem item1 = new ActivityItem();
										item1.setLimit(activity.getLimitAmount2() + "");
										item1.setAmount(activity.getZeng2());
										listZengDia.add(item1);
									} else if (result.contains("limitAmount1") && result.contains("zeng1")) {
										ActivityItem item = new ActivityItem();
										item.setLimit(activity.getLimitAmount1() + "");
										item.setAmount(activity.getZeng1());
										listZengDia.add(item);
									}
								} else {
									// Only cutAmount1 and name are read for this item; its other
									// keys are ignored.
									NewActivity activity = new NewActivity();
									// These keys are looked for in this item, which need not have them.
									if (array.getJSONObject(i).has("cutAmount1"))
										activity.setCutAmount1(array.getJSONObject(i).getInt("cutAmount1"));
									if (array.getJSONObject(i).has("name"))
										activity.setName(array.getJSONObject(i).getString("name"));
									// If several items reach this branch, the label ends up
									// showing the last one.
									joinedActivity = activity;
									tv_activity.setText(joinedActivity.getName() + joinedActivity.getCutAmount1());

								}

							}
						}
					}
				} catch (Exception e) {
					// A parse error stops the loop. Rows and counts set before the error stay, and
					// the refresh below still runs.
					e.printStackTrace();
				}
				// Also after an empty or unreadable answer, whose rows the callers have cleared.
				activityzengAdapter.notifyDataSetChanged();
				activitybuyAdapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(list_buy);
				setListViewHeightBasedOnChildren(list_zeng);
			}
		});
	}
}
