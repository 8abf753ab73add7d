/*
 * Screen for adding or editing one tier of a spend-threshold promotion: a money reduction when
 * type is "0", a gift otherwise. onCreate reads the title, the existing tier count, the type and
 * the edited tier's old limit and amount from the intent, shows the matching inputs and chooses
 * the save endpoint. On confirm it validates the inputs and rebuilds the whole set of up to three
 * tiers as body parameters. Tiers already stored in the first element of the passed list are
 * copied, and the new or edited tier takes its slot. A successful post returns RESULT_OK and
 * closes the screen.
 */
package com.lormetor.feigeshangjia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.bean.NewActivity;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class EditActivity extends BaseActivity{
	@ViewInject(R.id.tv_okadd)
	private TextView tv_add;
	@ViewInject(R.id.et_jianmoney)
	private EditText et_jianMoney;
	@ViewInject(R.id.et_allmoney)
	private EditText et_manmoney;
	@ViewInject(R.id.tv_jian)
	private TextView tv_jian;
	@ViewInject(R.id.tv_zeng)
	private TextView tv_zeng;
	@ViewInject(R.id.et_zeng)
	private EditText et_zeng;
	@ViewInject(R.id.tv_yuan)
	private TextView tv_yuan;
	/**
	 * Relative endpoint chosen in onCreate from type and appended to Utils.BaseUrl when saving.
	 */
	private String url;
	private String type;	//标有   0为满减      1为满赠
	
	private String limit;	//编辑上个界面传来的值    也就是满多少金额  
	private String amount;	//编辑上个界面传来的值    减钱还是赠送的具体东西
	/**
	 * Replaced in onCreate by the "list" extra. Only element 0 is read, and it holds all existing
	 * tiers' limits and amounts.
	 */
	private List<NewActivity> manList = new ArrayList<>();
	/**
	 * Number of tiers already present. It decides which slot a new tier fills and how many slots
	 * are resent.
	 */
	private int count;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_activity);	
		// 获取信息
		String title = getIntent().getStringExtra("title");
		// Parsed from a string extra, so a missing or non-numeric value throws here.
		count = Integer.valueOf(getIntent().getStringExtra("count"));
		type = getIntent().getStringExtra("type");
		// limit and amount both non-empty means editing the tier whose threshold equals limit.
		// Either one empty means adding a new tier. Both are dereferenced with equals, so the
		// extras must be present.
		limit = getIntent().getStringExtra("editlist");
		amount = getIntent().getStringExtra("editlist1");
		// 设置标题
		setTitleWithBack(title);		
		// Type "0" shows the reduction amount with its currency unit. Any other type shows the
		// gift text field instead.
		if (type.equals("0")) {
			tv_jian.setVisibility(View.VISIBLE);
			tv_zeng.setVisibility(View.GONE);
			tv_yuan.setVisibility(View.VISIBLE);
			et_jianMoney.setVisibility(View.VISIBLE);
			et_zeng.setVisibility(View.GONE);
			url = "api/shop/activity/saveManJianActivity";
			// Fields are prefilled only when editing, that is when both old values exist.
			if (limit.equals("")||amount.equals("")) {
			} else {
				et_manmoney.setText(limit);
				et_jianMoney.setText(amount);
			}
		} else {
			et_jianMoney.setVisibility(View.GONE);
			et_zeng.setVisibility(View.VISIBLE);
			tv_yuan.setVisibility(View.GONE);
			tv_jian.setVisibility(View.GONE);
			tv_zeng.setVisibility(View.VISIBLE);
			url = "api/shop/activity/saveManZengActivity";
			if (limit.equals("")||amount.equals("")) {
			} else {
				et_manmoney.setText(limit);
				et_zeng.setText(amount);
			}
		}
		// Must be present whenever existing tiers are copied, because element 0 is read for count
		// 1 to 3.
		manList = (List<NewActivity>) getIntent().getSerializableExtra("list");
		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String limitAmount = et_manmoney.getText().toString().trim();
				String cutAmount = ""; // 为营销的钱数量
				String zengAmount = ""; // 为营销的赠送数量

				// 看满减满赠的是否输入
				if (et_jianMoney.getVisibility() == View.VISIBLE) {
					cutAmount = et_jianMoney.getText().toString().trim();
					// Empty input shows a toast and returns before any request is built.
					if (cutAmount == null || cutAmount.equals("")) {
						WinToast.toast(Utils.context, "请输入减钱金额");
						return;
					}
				} else {
					zengAmount = et_zeng.getText().toString().trim();
					if (zengAmount.equals("")){
						WinToast.toast(Utils.context, "请输入赠送东西");
						return;
					}
				}
				//看满减营销的钱数是否输入
				if (limitAmount == null || limitAmount.equals("")){
					WinToast.toast(Utils.context, "请输入满足参加活动的金额");
					return;
				}
				// 进行网络请求
				RequestParams params = new RequestParams(Utils.BaseUrl+ url);
				// Every save sends the stored access_id along with the full tier set.
				params.addBodyParameter("access_id",
						SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
				if (type.equals("0")) {
					// Adding appends after the existing tiers. For example, with count 1, tier 1
					// is copied from manList and the new values become limitAmount2/cutAmount2.
					// Any count other than 1 or 2, such as 0, sends the new values as tier 1 only.
					if (limit.equals("")||amount.equals("")){
						if (count == 2){
							// Stored values are turned into strings by concatenating with "".
							params.addBodyParameter("limitAmount1", manList.get(0).getLimitAmount1()+"");
							params.addBodyParameter("cutAmount1", manList.get(0).getCutAmount1()+"");
							params.addBodyParameter("limitAmount2", manList.get(0).getLimitAmount2()+"");
							params.addBodyParameter("cutAmount2", manList.get(0).getCutAmount2()+"");
							params.addBodyParameter("limitAmount3", limitAmount);
							params.addBodyParameter("cutAmount3", cutAmount);
						} else if (count == 1){
							params.addBodyParameter("limitAmount1", manList.get(0).getLimitAmount1()+"");
							params.addBodyParameter("cutAmount1", manList.get(0).getCutAmount1()+"");
							params.addBodyParameter("limitAmount2", limitAmount);
							params.addBodyParameter("cutAmount2", cutAmount);
						}else {
							params.addBodyParameter("limitAmount1", limitAmount);
							params.addBodyParameter("cutAmount1", cutAmount);
						}
					}else {
						// Editing finds the slot by comparing each stored limit with the old limit
						// parsed as an integer. The first match is overwritten and the other slots
						// are copied. Example: count 3 with stored limits 50, 100, 200 and limit
						// "100" overwrites tier 2 and copies tiers 1 and 3. If nothing matches, or
						// count is outside 1 to 3, only access_id is posted.
						if (count == 3){
							if (manList.get(0).getLimitAmount1() == Integer.valueOf(limit)){
								params.addBodyParameter("limitAmount1", limitAmount);
								params.addBodyParameter("cutAmount1", cutAmount);
								params.addBodyParameter("limitAmount2", manList.get(0).getLimitAmount2()+"");
								params.addBodyParameter("cutAmount2", manList.get(0).getCutAmount2()+"");
								params.addBodyParameter("limitAmount3", manList.get(0).getLimitAmount3()+"");
								params.addBodyParameter("cutAmount3", manList.get(0).getCutAmount3()+"");
							}else if (manList.get(0).getLimitAmount2() == Integer.valueOf(limit)){
								params.addBodyParameter("limitAmount1", manList.get(0).getLimitAmount1()+"");
								params.addBodyParameter("cutAmount1", manList.get(0).getCutAmount1()+"");
								params.addBodyParameter("limitAmount2", limitAmount);
								params.addBodyParameter("cutAmount2", cutAmount);
								params.addBodyParameter("limitAmount3", manList.get(0).getLimitAmount3()+"");
								params.addBodyParameter("cutAmount3", manList.get(0).getCutAmount3()+"");
							}else if (manList.get(0).getLimitAmount3() == Integer.valueOf(limit)){
								params.addBodyParameter("limitAmount1", manList.get(0).getLimitAmount1()+"");
								params.addBodyParameter("cutAmount1", manList.get(0).getCutAmount1()+"");
								params.addBodyParameter("limitAmount2", manList.get(0).getLimitAmount2()+"");
								params.addBodyParameter("cutAmount2", manList.get(0).getCutAmount2()+"");
								params.addBodyParameter("limitAmount3", limitAmount);
								params.addBodyParameter("cutAmount3", cutAmount);
							}
						}else if (count == 2){
							if (manList.get(0).getLimitAmount1() == Integer.valueOf(limit)){
								params.addBodyParameter("limitAmount1", limitAmount);
								params.addBodyParameter("cutAmount1", cutAmount);
								params.addBodyParameter("limitAmount2", manList.get(0).getLimitAmount2()+"");
								params.addBodyParameter("cutAmount2", manList.get(0).getCutAmount2()+"");
							}else if (manList.get(0).getLimitAmount2() == Integer.valueOf(limit)){
								params.addBodyParameter("limitAmount1", manList.get(0).getLimitAmount1()+"");
								params.addBodyParameter("cutAmount1", manList.get(0).getCutAmount1()+"");
								params.addBodyParameter("limitAmount2", limitAmount);
								params.addBodyParameter("cutAmount2", cutAmount);
							}
						}else if (count == 1){
							// With one tier, the edited values always go to tier 1 without
							// matching.
							params.addBodyParameter("limitAmount1", limitAmount);
							params.addBodyParameter("cutAmount1", cutAmount);
						}
					}
				} else {
					// The gift branch follows the same slot rules as the reduction branch, sending
					// zeng1 to zeng3 in place of cutAmount1 to cutAmount3.
					if (limit.equals("")||amount.equals("")){
						if (count == 2){
							params.addBodyParameter("limitAmount1", manList.get(0).getLimitAmount1()+"");
							params.addBodyParameter("zeng1", manList.get(0).getZeng1()+"");
							params.addBodyParameter("limitAmount2", manList.get(0).getLimitAmount2()+"");
							params.addBodyParameter("zeng2", manList.get(0).getZeng2()+"");
							params.addBodyParameter("limitAmount3", limitAmount);
							params.addBodyParameter("zeng3", zengAmount);
						} else if (count == 1){
							params.addBodyParameter("limitAmount1", manList.get(0).getLimitAmount1()+"");
							params.addBodyParameter("zeng1", manList.get(0).getZeng1()+"");
							params.addBodyParameter("limitAmount2", limitAmount);
							params.addBodyParameter("zeng2", zengAmount);
						}else {
							params.addBodyParameter("limitAmount1", limitAmount);
							params.addBodyParameter("zeng1", zengAmount);
						}
					}else {
						// Same matching as the reduction edit. For example, with limits 50, 100,
						// 200 and limit "200", the new gift goes to zeng3 and tiers 1 and 2 are
						// copied.
						if (count == 3){
							if (manList.get(0).getLimitAmount1() == Integer.valueOf(limit)){
								params.addBodyParameter("limitAmount1", limitAmount);
								params.addBodyParameter("zeng1", zengAmount);
								params.addBodyParameter("limitAmount2", manList.get(0).getLimitAmount2()+"");
								params.addBodyParameter("zeng2", manList.get(0).getZeng2()+"");
								params.addBodyParameter("limitAmount3", manList.get(0).getLimitAmount3()+"");
								params.addBodyParameter("zeng3", manList.get(0).getZeng3()+"");
							}else if (manList.get(0).getLimitAmount2() == Integer.valueOf(limit)){
								params.addBodyParameter("limitAmount1", manList.get(0).getLimitAmount1()+"");
								params.addBodyParameter("zeng1", manList.get(0).getZeng1()+"");
								params.addBodyParameter("limitAmount2", limitAmount);
								params.addBodyParameter("zeng2", zengAmount);
								params.addBodyParameter("limitAmount3", manList.get(0).getLimitAmount3()+"");
								params.addBodyParameter("zeng3", manList.get(0).getZeng3()+"");
							}else if (manList.get(0).getLimitAmount3() == Integer.valueOf(limit)){
								params.addBodyParameter("limitAmount1", manList.get(0).getLimitAmount1()+"");
								params.addBodyParameter("zeng1", manList.get(0).getZeng1()+"");
								params.addBodyParameter("limitAmount2", manList.get(0).getLimitAmount2()+"");
								params.addBodyParameter("zeng2", manList.get(0).getZeng2()+"");
								params.addBodyParameter("limitAmount3", limitAmount);
								params.addBodyParameter("zeng3", zengAmount);
							}
						}else if (count == 2){
							// With two tiers, a limit that matches neither stored limit adds no
							// tier parameters.
							if (manList.get(0).getLimitAmount1() == Integer.valueOf(limit)){
								params.addBodyParameter("limitAmount1", limitAmount);
								params.addBodyParameter("zeng1", zengAmount);
								params.addBodyParameter("limitAmount2", manList.get(0).getLimitAmount2()+"");
								params.addBodyParameter("zeng2", manList.get(0).getZeng2()+"");
							}else if (manList.get(0).getLimitAmount2() == Integer.valueOf(limit)){
								params.addBodyParameter("limitAmount1", manList.get(0).getLimitAmount1()+"");
								params.addBodyParameter("zeng1", manList.get(0).getZeng1()+"");
								params.addBodyParameter("limitAmount2", limitAmount);
								params.addBodyParameter("zeng2", zengAmount);
							}
						}else if (count == 1){
							// With one tier, the edit always replaces tier 1.
							params.addBodyParameter("limitAmount1", limitAmount);
							params.addBodyParameter("zeng1", zengAmount);
						}
					}
				}
				// Only success is handled here. The screen hides the loading state, returns
				// RESULT_OK with an empty intent so the caller can refresh, and finishes. Failures
				// use the base callback and leave the screen open for another try.
				XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
					@Override
					public void successEnd(String result_data) {
						onLoadComplete();
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}
		});
		
		
	}

	
	
	
}
