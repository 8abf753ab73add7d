/*
 * Lets the user pick a province, then a city, then a county, and hands all three ids and names
 * back to the calling screen as the activity result. Each level is loaded by a POST request whose
 * callback fills one of three lists and puts a new adapter on the single ListView. The click
 * handler decides the current level by which list is non-empty, clears it, and starts the next
 * request. Only the county pick ends the screen with RESULT_OK; the back button finishes it
 * without setting a result.
 */
package com.lormetor.feigeshangjia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetor.adapter.CityAdapter;
import com.lormetor.adapter.QuAdapter;
import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.bean.City;
import com.lormetor.feigeshangjia.bean.CityBean;
import com.lormetor.feigeshangjia.bean.ProvinceBean;
import com.lormetor.feigeshangjia.bean.Qu;
import com.lormetor.feigeshangjia.bean.Sheng;
import com.lormetor.feigeshangjia.bean.ShiBean;
import com.lormetor.feigeshangjia.register.RegisterActivity;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class AreaActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.list)
	public ListView listView;

	/**
	 * Province rows; non-empty only while the province level is showing, since a pick clears it
	 * before cities load.
	 */
	private List<Sheng> shengList = new ArrayList<Sheng>();
	private List<City> cList = new ArrayList<City>();
	private List<Qu> qList = new ArrayList<Qu>();
	private AreaAdapter areaAdapter;
	private CityAdapter cityAdapter;
	private QuAdapter quAdapter;
	/**
	 * Selected ids are kept across levels so the final county click can return the province and
	 * city chosen earlier.
	 */
	private String pid;
	private String cid;
	private String quid;
	
	@ViewInject(R.id.tv_common_title)
	public TextView tv_common_title;

	@ViewInject(R.id.iv_common_back)
	public ImageView iv_common_back;

	@ViewInject(R.id.login)
	public TextView login;
	
	private String pname;//省
	private String cname;//市
	private String qname;//区
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the injected view fields are used only
		// after super.onCreate returns.
		setContentView(R.layout.activity_list);
		super.onCreate(savedInstanceState);
		login.setVisibility(View.GONE);
		iv_common_back.setOnClickListener(this);
		initView();
		initProvince();
	}

	public void initView() {
		// Drill down province -> city -> county; the non-empty list shows the current level
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Branch order matters: after a province pick shengList is empty, so the next
				// click falls to cList. For example, tapping row 2 reads shengList.get(2), clears
				// the list and requests cities for that province id.
				if (shengList.size() > 0) {
					pid = shengList.get(position).getProvinceId();
					pname = shengList.get(position).getProvice();
					shengList.clear();
					initCity(pid);
				} else if (cList.size() > 0) {
					cname = cList.get(position).getCity();
					cid = cList.get(position).getCityId();
					cList.clear();
					initQu(cid);
				} else if (qList.size() > 0) {
					qname = qList.get(position).getCountyName();
					quid = qList.get(position).getCountyId();
					qList.clear();
					// The extras keys "pid", "cid", "qid", "proname", "cname" and "qname" are what
					// the caller reads back, so renaming any of them breaks the receiving side.
					Intent intent = new Intent(mcontext, RegisterActivity.class);
					intent.putExtra("pid", pid);
					intent.putExtra("cid", cid);
					intent.putExtra("qid", quid);
					intent.putExtra("proname", pname);
					intent.putExtra("cname", cname);
					intent.putExtra("qname", qname);
					
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	private void initProvince() {
		// The province request sends an empty parameter map.
		Map<String, String> params = new HashMap<String, String>();
		onLoading();
		BaseRequestParams requestParms = new BaseRequestParams(Utils.BaseUrl
				+ "api/common/getAllProvince", this, params);

		XHttpUtils.getInstance().doHttpPost(requestParms,
				new BaseRequestCallBack() {

					@Override
					public void successEnd(String result) {
						// Gson parses the response, and each result entry's name and id are copied
						// into a Sheng row; an empty result leaves nothing to tap.
						ProvinceBean provinceBean = Tools.getInstance()
								.getGson()
								.fromJson(result, ProvinceBean.class);
						for (int i = 0; i < provinceBean.getResult().size(); i++) {
							Sheng sheng = new Sheng();
							sheng.setProvice(provinceBean.getResult()
									.get(i).getProvinceName());
							sheng.setProvinceId(provinceBean.getResult()
									.get(i).getProvinceId());
							shengList.add(sheng);
						}

						tv_common_title.setText("选择省");
						areaAdapter = new AreaAdapter(mcontext, shengList);
						listView.setAdapter(areaAdapter);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// Errors are only passed to the base callback, so the list stays on its
						// previous state.
						super.onError(ex, isOnCallback);
					}
				});
	}

	private void initCity(String id) {
		Map<String, String> map = new HashMap<String, String>();
		// The key "provinceId" carries the id taken from the tapped province row.
		map.put("provinceId", id);
		onLoading();
		BaseRequestParams baseRequestParams = new BaseRequestParams(
				Utils.BaseUrl + "api/common/getCityByProvinceId", this, map);

		XHttpUtils.getInstance().doHttpPost(baseRequestParams,
				new BaseRequestCallBack() {

					@Override
					public void successEnd(String result) {
						ShiBean shiBean = Tools.getInstance().getGson()
								.fromJson(result, ShiBean.class);
						for (int i = 0; i < shiBean.getResult().size(); i++) {
							City city = new City();
							city.setCity(shiBean.getResult().get(i)
									.getCityName());
							city.setCityId(shiBean.getResult().get(i)
									.getCityId());
							cList.add(city);
						}

						tv_common_title.setText("选择市");
						// A new adapter is built for each level, so the list switches from
						// provinces to cities here.
						cityAdapter = new CityAdapter(AreaActivity.this, cList);
						listView.setAdapter(cityAdapter);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
					}
				});
	}

	private void initQu(String id) {
		Map<String, String> map = new HashMap<String, String>();
		// The key "cityId" carries the id taken from the tapped city row.
		map.put("cityId", id);
		onLoading();
		BaseRequestParams baseRequestParams = new BaseRequestParams(
				Utils.BaseUrl + "api/common/getCountyByCityId", this, map);

		XHttpUtils.getInstance().doHttpPost(baseRequestParams,
				new BaseRequestCallBack() {

					@Override
					public void successEnd(String result) {

						CityBean cityBean = Tools.getInstance().getGson()
								.fromJson(result, CityBean.class);
						for (int i = 0; i < cityBean.getResult().size(); i++) {
							Qu qu = new Qu();
							qu.setCountyName(cityBean.getResult().get(i)
									.getCountyName());
							qu.setCountyId(cityBean.getResult().get(i)
									.getCountyId());
							qList.add(qu);
						}

						// From here on a click matches the qList branch and finishes the activity.
						tv_common_title.setText("选择区");
						quAdapter = new QuAdapter(mcontext, qList);
						listView.setAdapter(quAdapter);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_back:
			// finish() without setResult leaves the default RESULT_CANCELED for the caller.
			finish();
			break;
		default:
			break;
		}

	}

}
