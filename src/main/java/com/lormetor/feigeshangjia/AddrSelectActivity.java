/*
 * Lets the user pick an address from nearby places. Two Baidu searches both write into the shared
 * infolist. First, a reverse geocode of a point replaces the list with that point's POIs. It runs
 * from the stored coordinates at start, then again whenever a map drag ends at a new centre.
 * Second, a city keyword search built from the "city" and "address" extras fills the list with its
 * POI hits. Both searches need a usable "lontitude" preference, and each result callback clears
 * the loading state. Tapping a row returns its name and address with RESULT_OK and finishes.
 */
package com.lormetor.feigeshangjia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.lormetor.base.BaseActivity;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**地址选择
 */
public class AddrSelectActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

	@ViewInject(R.id.pulllistView)
	private PullToRefreshListView mlistView;
	private SearchAdapter adapter;

	/**
	 * Backing list for SearchAdapter; the reverse geocode replaces it, and the POI callbacks clear
	 * it and then append to it.
	 */
	List<PoiInfo> infolist = new ArrayList<PoiInfo>();
	private int page = 1, pageNum = 10;
	@ViewInject(R.id.bmapView)
	private MapView bmapView;
	/**
	 * Rebuilt for each reverse geocode, after the previous instance is destroyed.
	 */
	GeoCoder mSearch = null;
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;

	BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

		// Map centre when a gesture starts, compared with the centre when it ends.
		LatLng startLng;
		LatLng finishLng;

		@Override
		public void onMapStatusChangeStart(MapStatus status) {
			startLng = status.target;
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
			finishLng = status.target;
			// 经纬度改变时重新获取位置列表
			if (startLng.latitude != finishLng.latitude || startLng.longitude != finishLng.longitude) {
				LatLng target = status.target;
				double latitude = target.latitude;
				double longitude = target.longitude;
				getLocationList(true, latitude, longitude);
			}
		}

		@Override
		public void onMapStatusChange(MapStatus status) {
		}

	};
	private String city;
	private String qu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectaddr);
		setTitleWithBack("更多地址");
		initView();
		// Zeros make getLocationList fall back to the stored coordinates. Both this search and the
		// city search then run at once, so the result that arrives later decides the list.
		getLocationList(true, 0.0, 0.0);
		//添加城市搜索
		city = getIntent().getStringExtra("city");
		qu = getIntent().getStringExtra("address");
		//开始查找
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		searchPlace();
	}

	// 城市内关键字检索
	public void searchPlace() {
		// No keyword search is made when the city extra is missing or unusable.
		if (Utils.isStrCanUse(city)) {
			// The stored longitude is checked only as proof that a location was obtained; the city
			// search itself does not use it.
			if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude"))) {
				mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(qu));
				onLoading();
			}else {
				WinToast.toast(Utils.context, "定位失败");
			}
		}
	}

	/** 获取位置列表 */
	private void getLocationList(boolean isdialog, Double latitude, Double longitude) {
		if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude"))) {
			// Destroying the old geocoder first keeps one instance alive, so only the newest
			// request reports back here.
			if (mSearch != null) {
				mSearch.destroy();
			}
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);
			LatLng location = null;
			// A zero in either coordinate means "no point given". For example, (0.0, 0.0) from
			// onCreate reads the stored "latitude" and "lontitude" strings instead. Unlike
			// initView, a non-numeric stored value makes Double.valueOf throw here.
			if(0.0!=latitude&&0.0!=longitude) {
				location=new LatLng(latitude, longitude);
			}else {
				location=new LatLng(Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "latitude")),
						Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude")));
			}
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(location));
			// Every call in this class passes true, so each geocode shows the loading state.
			if (isdialog) {
				onLoading();
			}
		}else {
			WinToast.toast(Utils.context, "定位失败");
		}
	}

	private void initView() {
		adapter = new SearchAdapter(mcontext);
		mlistView.setAdapter(adapter);
		mlistView.setMode(PullToRefreshBase.Mode.DISABLED);
		mlistView.setOnRefreshListener(this);

		// When the preferences are missing or unparsable, the catch keeps 0.0, and the map then
		// centres on (0, 0).
		double latitude = 0.0, longitude = 0.0;
		try {
			latitude = Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "latitude"));
			longitude = Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Zoom level 18 centres the map closely on the saved point.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 18.0f);
		// 地图比例尺级别
		bmapView.getMap().animateMapStatus(mapStatusUpdate);
		bmapView.showZoomControls(false);
		bmapView.getMap().setOnMapStatusChangeListener(onMapStatusChangeListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down only ends the refresh; the mode is set to DISABLED anyway.
		mlistView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		// No forward geocode is requested here, but the loading state is still cleared.
		onLoadComplete();
		mlistView.onRefreshComplete();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		onLoadComplete();
		mlistView.onRefreshComplete();
		// The list is replaced wholesale; a null POI list leaves it empty.
		List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
		infolist.clear();
		if (null != poiList) {
			infolist.addAll(poiList);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		onLoadComplete();
		mlistView.onRefreshComplete();
		// A null or not-found result leaves the current list untouched.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {

		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<PoiInfo> allPoi = result.getAllPoi();
			if (null != allPoi) {
				// page is never changed from 1, so every successful POI result replaces the list
				// rather than paging onto it.
				if (page == 1) {
					infolist.clear();
				}
				infolist.addAll(allPoi);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mPoiSearch always exists after onCreate, while mSearch stays null when no longitude was
		// stored.
		mPoiSearch.destroy();
		if (mSearch != null) {
			mSearch.destroy();
		}
		bmapView.onDestroy();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		onLoadComplete();
		mlistView.onRefreshComplete();
		if (poiDetailResult.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only name and address are filled, the two fields the rows show and return.
			PoiInfo poiinfo=new PoiInfo();
			poiinfo.name = poiDetailResult.getName();
			poiinfo.address = poiDetailResult.getAddress();
			if (page == 1) {
				infolist.clear();
			}
			infolist.add(poiinfo);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {
	}

	public class SearchAdapter extends BaseAdapter {

		private Context context;

		public SearchAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return infolist.size();
		}

		@Override
		public Object getItem(int position) {
			return infolist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Views are recycled without a holder, so both TextViews are looked up on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_addrsearch_list, null);
			}
			TextView tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			TextView tv_area2 = (TextView) convertView.findViewById(R.id.tv_area2);
			tv_area.setText(infolist.get(position).name);
			tv_area2.setText(infolist.get(position).address);
			// Rebound each call so the click reads the current position's entry.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The caller receives the place name as "addrName" and its street address as
					// "address".
					intent.putExtra("addrName", infolist.get(position).name);
					intent.putExtra("address", infolist.get(position).address);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}

	}

}
