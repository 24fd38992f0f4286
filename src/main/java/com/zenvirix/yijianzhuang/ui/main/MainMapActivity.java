/*
 * Shows a map screen where the user confirms one location: the point passed in through the intent
 * extras, a point tapped on the map, or the device's first location fix. Each of these writes the
 * same shared fields (latitude, longitude, districtName), sets locationChosen, and replaces the
 * single marker. Tapped and located points are reverse-geocoded asynchronously, and
 * onRegeocodeSearched later refreshes the address label and districtName. The confirm button
 * stores the point in UserSession and returns it to the caller as RESULT_OK extras.
 */
package com.zenvirix.yijianzhuang.ui.main;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.utils.UserSession;

public class MainMapActivity extends HHBaseActivity implements OnClickListener,
		AMap.OnMyLocationChangeListener, OnGeocodeSearchListener {

	private TextureMapView mapView;

	private AMap aMap;

	private TextView addressView;

	private double latitude;

	private double longitude;

	private GeocodeSearch geocodeSearch;

	private Marker marker = null;

	private String districtName;
	
	/**
	 * firstLocate limits onMyLocationChange to the first fix. locationChosen gates the confirm
	 * button, so confirming does nothing until some source has supplied a point.
	 */
	private boolean firstLocate=true,locationChosen=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mapView is assigned only in initView, so this call depends on the base class having run
		// initView inside super.onCreate. The TextureMapView has to receive each lifecycle call
		// forwarded here and below.
		mapView.onCreate(savedInstanceState);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_main_map,
				null);
		mapView = findView(view, R.id.mv_main_map);
		addressView = findView(view, R.id.tv_main_map_address);
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onDestroy() {
		 super.onDestroy();
		 mapView.onDestroy();
	}

	@Override
	public void initValues() {
		// initMap must run before the marker code below because it creates aMap and geocodeSearch.
		initMap();
		initSearchBar();
		districtName=getIntent().getStringExtra("district_name");
		// District and address are joined with no separator, so "DistrictA" and "1 Main St" show
		// as "DistrictA1 Main St".
		addressView.setText(districtName+getIntent().getStringExtra("address"));
		// Missing coordinate extras default to 0.
		latitude=getIntent().getDoubleExtra("lat", 0);
		longitude=getIntent().getDoubleExtra("lon", 0);
		LatLng latLng=new LatLng(latitude, longitude);
		// Only one marker is kept. Any old one is removed before the new one is added, and the
		// same pattern repeats in the tap handler and in onActivityResult.
		if (null==marker) {
			marker=aMap.addMarker(new MarkerOptions().position(latLng));
		}else {
			marker.remove();
			marker=aMap.addMarker(new MarkerOptions().position(latLng));
		}
		locationChosen=true;
		// CameraPosition takes target, zoom 17, tilt 30 and bearing 30. moveCamera jumps there at
		// once, replacing the zoom animation started in initMap.
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 30, 30)));
	}

	@Override
	public void initListeners() {
		aMap.setOnMapClickListener(new OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng latLng) {
				// A tap moves the marker and stores the coordinates immediately. districtName and
				// the label keep their old values until the 500 m reverse-geocode started below
				// reports back.
				if (null==marker) {
					marker=aMap.addMarker(new MarkerOptions().position(latLng));
				}else {
					marker.remove();
					marker=aMap.addMarker(new MarkerOptions().position(latLng));
				}
				latitude=latLng.latitude;
				longitude=latLng.longitude;
				LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude,
						latLng.longitude);
				RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint,
						500f, GeocodeSearch.AMAP);
				geocodeSearch.getFromLocationAsyn(regeocodeQuery);
				locationChosen=true;
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result under request code 10 is applied exactly as the launch extras are in
		// initValues.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 10:
				if (null!=data) {
					districtName=data.getStringExtra("district_name");
					addressView.setText(districtName+data.getStringExtra("address"));
					latitude=data.getDoubleExtra("lat", 0);
					longitude=data.getDoubleExtra("lon", 0);
					LatLng latLng=new LatLng(latitude, longitude);
					if (null==marker) {
						marker=aMap.addMarker(new MarkerOptions().position(latLng));
					}else {
						marker.remove();
						marker=aMap.addMarker(new MarkerOptions().position(latLng));
					}
					locationChosen=true;
					aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 30, 30)));
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_key_search_back:
			finish();
			break;
		case R.id.tv_search_cancel:
			// Coordinates are stored in the session as strings, so 39.9 becomes "39.9". The
			// session and the returned intent carry the same three values.
			if (locationChosen) {
				UserSession.putValue(getPageContext(), "la", latitude+"");
				UserSession.putValue(getPageContext(), "lo", longitude+"");
				UserSession.putValue(getPageContext(), "district_name", districtName);
				Intent intent=new Intent();
				intent.putExtra("district_name", districtName);
				intent.putExtra("lat", latitude);
				intent.putExtra("lon", longitude);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		// The search box is made non-focusable in initSearchBar, so tapping it only closes this
		// screen.
		case R.id.et_key_word:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {

	}

	private void initSearchBar() {
		View view = View.inflate(getPageContext(),
				R.layout.include_map_top_search, null);
		LinearLayout top = findView(view, R.id.llayout_top);
		EditText keyEdit = findView(view, R.id.et_key_word);
		TextView cancelView = findView(view, R.id.tv_search_cancel);
		TextView backView = findView(view, R.id.tv_key_search_back);
		// These three calls turn the text field into a click target that never shows a cursor or
		// keyboard.
		keyEdit.setCursorVisible(false);
		keyEdit.setFocusable(false);
		keyEdit.setFocusableInTouchMode(false);
		keyEdit.setHint(R.string.search);
		cancelView.setText(R.string.sure);
		backView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		keyEdit.setOnClickListener(this);
		backView.setVisibility(View.VISIBLE);
		// The bar height is 48 dp converted to pixels for the current screen density.
		top.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(getPageContext(), 48.0f)));
		// The base activity's top bar contents are replaced by this search bar.
		getBaseTopLayout().removeAllViews();
		getBaseTopLayout().setOrientation(LinearLayout.VERTICAL);
		getBaseTopLayout().addView(view);
	}
	
	private void initMap() {
		if (null == aMap) {
			aMap = mapView.getMap();
		}
		MyLocationStyle myLocationStyle= new MyLocationStyle();
		myLocationStyle.myLocationType(1);
		myLocationStyle.strokeColor(ContextCompat.getColor(getPageContext(), R.color.map_location_bg));
		myLocationStyle.radiusFillColor(ContextCompat.getColor(getPageContext(), R.color.map_location_bg));
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(false);
		// Sets an animated zoom to level 17 for the map's opening view.
		CameraUpdate cameraUpdate=CameraUpdateFactory.zoomTo(17);
		aMap.animateCamera(cameraUpdate);
		aMap.getUiSettings().setScaleControlsEnabled(true);
		geocodeSearch = new GeocodeSearch(getPageContext());
		geocodeSearch.setOnGeocodeSearchListener(this);
		aMap.setOnMyLocationChangeListener(this);
	}

	@Override
	public void onMyLocationChange(Location location) {
		// Only the first fix is used. Later fixes are ignored, so the chosen point does not follow
		// the device as it moves.
		if (firstLocate) {
			LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(),location.getLongitude());
			RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint,
					500f, GeocodeSearch.AMAP);
			geocodeSearch.getFromLocationAsyn(regeocodeQuery);
			latitude=location.getLatitude();
			longitude=location.getLongitude();
			locationChosen=true;
			firstLocate=false;
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// A failed search (no result or address) is ignored; rCode is not read. The city is stored
		// in the session, and the district feeds the confirm result.
		if (null == result || null == result.getRegeocodeAddress()) {
			return;
		}
		String address = result.getRegeocodeAddress().getFormatAddress();
		UserSession.putValue(getPageContext(), "city_name", result.getRegeocodeAddress().getCity());
		districtName=result.getRegeocodeAddress().getDistrict();
		// Unlike initValues, the label shows only the formatted address, without a district
		// prefix.
		addressView.setText(address);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
	}

}
