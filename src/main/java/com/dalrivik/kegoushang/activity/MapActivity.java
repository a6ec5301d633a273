/*
 * Lets the user pick a place on a Baidu map and returns it to the calling screen as an Intent
 * result. A LocationClient fix every 10 s updates the device-location layer and the remembered
 * province, city and district, and the first fix also centers the map. Whenever the map settles, a
 * reverse-geocode request for places within 500 m of its center replaces the shared list behind
 * the RecyclerView. The search button replaces that list with keyword suggestions. sure_tv returns
 * the adapter's selected entry together with the province, city and district of the last fix.
 */
package com.dalrivik.kegoushang.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.adapter.MapAdapter;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.listener.MyItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity {

    private MapView mapView;
    private BaiduMap map;
    private LocationClient mLocationClient;
    /**
     * Only the first usable fix recenters the map. Later fixes, every 10 s, just move the location
     * marker, so they do not pull the map away from where the user has panned.
     */
    boolean isFirstLoc = true;
    private GeoCoder mCoder;
    /**
     * Set from each location fix, so it stays null until the first one arrives. It is used as the
     * city filter for suggestion searches and is returned by sure_tv.
     */
    private String city;
    private String province;
    private String district;
    private TextView sure_tv;
    private PoiSearch mPoiSearch;
    /**
     * Handles replies from mPoiSearch. For a null or not-found result it shows a toast and returns
     * early.
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult result) {
            //获取POI检索结果
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                Toast.makeText(MapActivity.this, "未找到结果", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            result.getAllPoi();

        }

        public void onGetPoiDetailResult(PoiDetailSearchResult result) {
            //获取Place详情页检索结果
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                Toast.makeText(MapActivity.this, "未找到结果", Toast.LENGTH_LONG)
                        .show();
                return;
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };
    private RecyclerView recyclerView;
    private MapAdapter mapAdapter;
    private TextView tv_search;
    private List<Poi> poiList=new ArrayList<>();
    private  double Latitude;
    private double Longitude;
    private List<PoiInfo> poiInfoList=new ArrayList<>();
    private EditText editText;
    //逆地理编码结果：刷新周边地点列表
    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A failed lookup is dropped, and the list keeps its previous entries.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            list.clear();
            // This local poiList hides the field of the same name. Only the reverse-geocoded
            // places go into list.
            List<PoiInfo> poiList = result.getPoiList();
            if (poiList!=null){
            list.addAll(poiList);
            }
            // Resetting to 0 after each refresh makes sure_tv return the first nearby place,
            // unless another row is picked afterwards.
            mapAdapter.setSelectedPosition(0);
            mapAdapter.notifyDataSetChanged();
        }
    };
    SuggestionSearch mSuggestionSearch;

    OnGetSuggestionResultListener suggestionListener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult suggestionResult) {
            if (suggestionResult != null && suggestionResult.getAllSuggestions() != null) {
                list.clear();
                // Suggestions are copied into PoiInfo so the adapter shows one element type for
                // both sources. The suggestion key becomes the name, the district becomes the
                // address and pt becomes the location. A suggestion without pt (no place to
                // center on or hand back) is left out.
                List<SuggestionResult.SuggestionInfo> suggestions=new ArrayList<>();
                suggestions.addAll(suggestionResult.getAllSuggestions());
                for (SuggestionResult.SuggestionInfo suggestion:suggestions
                ) {
                    if (suggestion.pt == null) continue;
                    //构造数据
                    PoiInfo info=new PoiInfo();
                    info.setCity(suggestion.getCity());
                    info.setName(suggestion.getKey());
                    info.setLocation(suggestion.pt);
                    info.setAddress(suggestion.getDistrict());
                    list.add(info);
                }
                //定位到第一个结果
                if (!list.isEmpty()) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(list.get(0).location).zoom(18.0f);
                map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
                // onClick uses getSelectedPosition() as an index into list, so setting 0 makes sure_tv return
                // the first suggestion, the one the map was just centered on.
                mapAdapter.setSelectedPosition(0);
                mapAdapter.notifyDataSetChanged();

            }
        }
    };
    /**
     * The one list instance shared by the adapter and both result listeners. Listeners clear and
     * refill it in place, then notify the adapter, so it must not be reassigned after bindView.
     */
    private List<PoiInfo> list;

    @Override
    public void init(IntentParameter parameter) {

    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_map);
    }

    @Override
    public void bindView() {
        recyclerView = findViewById(R.id.recycle_view);
        editText = findViewById(R.id.et_search);
        mapView = findViewById(R.id.bmapView);
        sure_tv = findViewById(R.id.sure_tv);
        tv_search = findViewById(R.id.tv_search);
        map = mapView.getMap();
        // The my-location layer must be enabled for the data passed to setMyLocationData to be
        // drawn.
        map.setMyLocationEnabled(true);
        //创建PoiSearch实例
        mPoiSearch = PoiSearch.newInstance();
        //设置poi检索监听者；
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

        //poi数据----list
        list = new ArrayList<>();
        //布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(MapActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        //adapter
        mapAdapter = new MapAdapter(list,MapActivity.this);
        recyclerView.setAdapter(mapAdapter);

        }

    @Override
    public void bindListener() {
        sure_tv.setOnClickListener(this);
        //创建建议查询的实例
        mSuggestionSearch = SuggestionSearch.newInstance();
        //设置建议查询监听者
        mSuggestionSearch.setOnGetSuggestionResultListener(suggestionListener);

        // Tapping a row only moves the map to that place. When the map settles, the reverse
        // geocode there replaces the list and resets the selection to 0.
        mapAdapter.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes list directly, so it must come from the rows currently shown.
                PoiInfo poiInfo = list.get(position);
                //获取该位置的经纬度
                LatLng latLng=new LatLng(poiInfo.location.latitude,poiInfo.location.longitude);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(latLng).zoom(18.0f);
                map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
        });
        map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

                // Each time the map settles, places within 500 m of the new center are requested.
                // The answer arrives in geoCoderListener and replaces list.
                LatLng pointCenter = mapStatus.target;
                //以地图中心点位置发起逆地理编码
                mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(pointCenter).radius(500));
            }
        });
        tv_search.setOnClickListener(this);
        // mCoder is created here, before any map movement can call onMapStatusChangeFinish.
        mLocationClient = new LocationClient(MapActivity.this);
        mCoder = GeoCoder.newInstance();
        mCoder.setOnGetGeoCodeResultListener(geoCoderListener);
        //设置定位服务的属性
        LocationClientOption locationClientOption=new LocationClientOption();
        //设置可获取当前位置的详细地址
        locationClientOption.setIsNeedAddress(true);
        //使用新版逆地理编码
        locationClientOption.setNeedNewVersionRgc(true);
        //设置可使用GPS
        locationClientOption.setOpenGps(true);
        //设置坐标类型
        locationClientOption.setCoorType("bd09ll");
        //设置更新时间
        locationClientOption.setScanSpan(10000);
        //将定位参数设置到client
        mLocationClient.setLocOption(locationClientOption);
        //注册监听者
        MyLocationListener listener = new MyLocationListener();
        mLocationClient.registerLocationListener(listener);
        // Fixes begin arriving in MyLocationListener after start. The first one triggers the
        // initial center, the reverse geocode and the nearby list.
        mLocationClient.start();
        }

    @Override
    public void widgetClicker(View v) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.sure_tv:
                // The value is used as an index into list; with no place listed yet there is
                // nothing to hand back.
                int count = mapAdapter.getSelectedPosition();
                if (count >= list.size()) break;
                final PoiInfo poiInfo = list.get(count);

                Intent intent = new Intent();
                // province, city and district come from the device's last fix, not from the chosen
                // place. Only street and the coordinates describe the selected entry. Before the
                // first fix, these three are null.
                intent.putExtra("provice",province);
                intent.putExtra("city",city);
                intent.putExtra("district",district);
                intent.putExtra("street",poiInfo.address);
                // Coordinates go out as strings built by concatenation, for example a latitude of
                // 39.915 becomes "39.915".
                intent.putExtra("Latitude",""+poiInfo.location.latitude);
                intent.putExtra("Longitude",""+poiInfo.location.longitude);
                // Result code 1 is what the caller receives with this Intent.
                setResult(1, intent);
                finish();
                break;

            case R.id.tv_search:
                // The keyword is sent as typed. If no fix has arrived yet, city is still null
                // here. The reply arrives in suggestionListener.
                mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                        .keyword(editText.getText().toString())
                        .city(city));

                break;
        }
    }

    /**
     * Receives every fix from mLocationClient. It stores the address fields and coordinates,
     * updates the marker, and recenters the map on the first usable fix only.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }
            int locType =  location.getLocType();
            // Criteria and network errors show a toast and return before any field is touched, so
            // the values from the last good fix stay in place.
            if(locType == BDLocation.TypeCriteriaException){
                Toast.makeText(MapActivity.this, "请在设置中打开定位功能，重新发起定位", Toast.LENGTH_SHORT).show();
                return;
            }else if(locType == BDLocation.TypeNetWorkException){
                Toast.makeText(MapActivity.this, "没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位", Toast.LENGTH_SHORT).show();
                return;
            }
            //获取街道信息

            province=location.getProvince();
            city=location.getCity();
            district=location.getDistrict();
            poiList=location.getPoiList();
            Latitude=location.getLatitude();
            Longitude=location.getLongitude();

            // Accuracy comes from the fix radius, and direction is in degrees clockwise from 0 to
            // 360, as the inline note says.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            map.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                // Animating to the fix fires onMapStatusChangeFinish when it settles, and that
                // loads the nearby places.
                map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

    }

    @Override
    protected void onResume() {
        // MapView needs the activity's resume, pause and destroy calls forwarded to it.
        mapView.onResume();
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Location updates are stopped first, so no new fix is delivered while the map is being
        // torn down.
        mLocationClient.stop();
        // 关闭定位图层
        map.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        mPoiSearch.destroy();
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }
}
