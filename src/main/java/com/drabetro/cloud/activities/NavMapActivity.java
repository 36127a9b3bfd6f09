/*
 * Shows one destination on a Tencent map and hands it to an external navigation app. initData
 * reads the address and coordinates from intent extras, and afterViewInit uses them to centre the
 * map and drop a titled marker. Each lifecycle callback is forwarded to the map view. The
 * navigation button opens a two-option dialog. Each option checks whether its target package is
 * present before it launches an intent built from the address, the coordinates and the app name.
 */
package com.drabetro.cloud.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseMapActivity;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.LocationUtils;
import com.cytero.librarys.utils.Logger;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapController;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.drabetro.wnnews.R;

import java.io.File;
import java.net.URISyntaxException;

/**
 * 导航地图
 *
 */
public class NavMapActivity extends BaseMapActivity {
    private RelativeLayout titleLayout;
    private TextView backView;
    private TextView titleView;
    private TextView navButton;

    private MapView mapView;
    private MapController mapController;

    private Marker marker;

    private String address;
    /**
     * Decimal degrees from the launching intent. Both default to 0 when the extra is missing,
     * which puts the marker and centre at 0,0.
     */
    private double longitude, latitude;

    @Override
    protected void initData(Bundle savedInstanceState) {
        address = getIntent().getStringExtra("address");
        longitude = getIntent().getDoubleExtra("longitude", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(com.drabetro.wnnews.R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));

        backView = (TextView) findView(com.drabetro.wnnews.R.id.tx_indicatorright);
        backView.setOnClickListener(this);
        titleView = (TextView) findView(com.drabetro.wnnews.R.id.tx_indicatorcentra);
        titleView.setText(com.drabetro.wnnews.R.string.location);
        BgTool.setTextBgIcon(this, backView, com.drabetro.wnnews.R.string.txicon_top_back_48);

        mapView = (MapView) findView(com.drabetro.wnnews.R.id.navmap_mapview);
        navButton = (TextView) findView(com.drabetro.wnnews.R.id.navmap_nav);
        navButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The zoom is fixed at 15 before centring, and the controller is then kept in a field for
        // the calls that follow.
        mapView.getController().setZoom(15);
        mapController = mapView.getController();
        // GeoPoint takes integer microdegrees, so degrees are scaled by 1E6 and truncated:
        // latitude 39.915 becomes 39915000. The same point is first set as the centre and then
        // animated to.
        GeoPoint destGeopoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
        mapController.setCenter(destGeopoint);
        mapView.invalidate();
        mapController.animateTo(destGeopoint);

        // The marker uses the unscaled LatLng and has the address as its title, so showInfoWindow
        // below displays the address over the pin.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .title(address)
                .icon(BitmapDescriptorFactory.defaultMarker())
                .draggable(true);

        marker = mapView.addMarker(markerOptions);
        marker.showInfoWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.drabetro.wnnews.R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case com.drabetro.wnnews.R.id.navmap_nav: // 开始导航
                showNavOptions();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The map view gets each lifecycle event the activity receives. In every case it is
        // forwarded before the super call.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    private void showNavOptions() {
        DialogUtils.getInstance(this).showAlertDialogOption(getString(com.drabetro.wnnews.R.string.open_nav_baidu),
                getString(com.drabetro.wnnews.R.string.open_nav_gaode), true, new DialogUtils.OnAlertDialogOptionListener() {

                    @Override
                    public void onClickOption(int index) {
                        // Index 0 is the first option string passed above (open_nav_baidu) and 1
                        // is the second (open_nav_gaode). Any other index does nothing.
                        switch (index) {
                            case 0:
                                navigateBaidu();
                                break;
                            case 1:
                                navigateGaode();
                                break;
                        }
                    }
                });
    }

    private void navigateGaode() {
        // 调起高德地图导航界面
        String gaodeUri = "androidamap://navi?sourceApplication=" + getString(R.string.app_name) + "&poiname=" + address
                + "&lat=" + latitude + "&lon=" + longitude + "&dev=1&style=2";
        // The URI carries the address as the POI name, the raw decimal coordinates and the app
        // name. setPackage below limits the launch to the package that was checked, and if that
        // package is not found a toast is shown instead.
        Logger.i(gaodeUri);
        if (isAppInstalled("com.autonavi.minimap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gaodeUri));
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent); // 启动调用
        } else {
            showToast(com.drabetro.wnnews.R.string.no_gaode_app);
        }
    }

    // 腾讯定位数据
    private void navigateBaidu() {
        // The route origin is the device's current location, written as the concatenation of its
        // nation through street number. The destination is given by the address name only, with no
        // coordinates, and the mode is driving. A null location shows location_fail and stops.
        if (isAppInstalled("com.baidu.BaiduMap")) {
            TencentLocation location = LocationUtils.getInstance().getLocation();
            if (location == null) {
                showToast(com.drabetro.wnnews.R.string.location_fail);
                return;
            }

            String baiduWebUri = "intent://map/direction?origin=name:" + location.getNation()
                    + location.getProvince() + location.getCity() + location.getDistrict() + location.getTown()
                    + location.getVillage() + location.getStreet() + location.getStreetNo() + "&destination=name:"
                    + address + "&mode=driving&src=" + getString(R.string.app_name) + "#Intent;"
                    + "scheme=bdapp;package=com.baidu.BaiduMap;end";
            Logger.i(baiduWebUri);
            try {
                // Intent.getIntent parses the intent: URI form, taking the scheme and target
                // package from the #Intent;...;end fragment. A parse failure is only printed, so
                // nothing opens.
                startActivity(Intent.getIntent(baiduWebUri));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            showToast(com.drabetro.wnnews.R.string.no_baidu_app);
        }
    }

    @SuppressLint("SdCardPath")
    private boolean isAppInstalled(String packageName) {
        // Installation is inferred only from whether a directory named after the package exists
        // under /data/data.
        File file = new File("/data/data/" + packageName);
        return file.exists();
    }

    @Override
    protected int getLayoutId() {
        return com.drabetro.wnnews.R.layout.aty_navmap;
    }
}
