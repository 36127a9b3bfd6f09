/*
 * Shows the weather for one city: today's temperature, condition and wind, plus a grid of daily
 * forecasts. The city is remembered as a weather id under AppConfig.CITYCODE, and each successful
 * reply stores the returned id, so the next visit opens on the last city shown. Choosing another
 * city in ChangeCityActivity reloads by city name instead of by id. Every successful load also
 * sets RESULT_OK with the weather entity and city name, so the caller receives the last weather
 * shown when this screen closes.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.adapters.WeatherGridAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;

import java.io.Serializable;

/**
 * 天气：显示所选城市(存于 AppConfig.CITYCODE)今天的天气和 list 中各天的预报，可切换城市；
 * 取到的天气以 RESULT_OK 带回 "WeatherEntity" 和 "cityName"
 */
public class WeatherActivity extends BaseActivity {
    /**
     * Today's city, temperature, and condition with wind, rewritten on each successful load.
     */
    private TextView cityText, temperatureText, stateText;
    private WeatherGridAdapter adapter;
    /**
     * Holds only the latest weather request; loadWeather passes the previous one to
     * cancelApiRequest before replacing it.
     */
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_weather;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new WeatherGridAdapter();
    }

    @Override
    protected void initView() {
        int themeColor = ActivityUtils.getThemeColor(this);
        findView(R.id.title_layout).setBackgroundColor(themeColor);
        findView(R.id.weather_today).setBackgroundColor(themeColor);
        TextView backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.weather);
        TextView cityButton = findView(R.id.title_right);
        cityButton.setVisibility(View.VISIBLE);
        cityButton.setText(R.string.city_change);
        cityButton.setOnClickListener(this);
        cityText = findView(R.id.weather_city);
        temperatureText = findView(R.id.weather_temperature);
        stateText = findView(R.id.weather_state);
        ((GridView) findView(R.id.weather_grid)).setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        // Starts from the saved city id with no location name; before any successful load the
        // saved id is the empty default.
        loadWeather(XmlUtils.getInstance(this).getKeyStringValue(AppConfig.CITYCODE, ""), null);
    }

    /**
     * 天气模块除当天的字段外还有各天的 list，所以取整个应答自己解析
     */
    private void loadWeather(String weatherId, String location) {
        // The earlier request is handed to cancelApiRequest before the field is overwritten, so
        // its handle is not lost.
        cancelApiRequest(request);
        request = CTMediaCloudRequest.getInstance().requestWeather(weatherId, location, String.class, new CmsSubscriber<String>(this) {
            @Override
            public void onSuccess(String s) {
                // The common field of data is parsed once and used twice: mapped to WeatherEntity
                // for today's fields, and read raw for its list array.
                JSONObject data = JSON.parseObject(FastJsonTools.createJsonBean(s, BaseResultEntity.class).getData().getCommon());
                WeatherEntity weather = data.toJavaObject(WeatherEntity.class);
                // Saving the returned id means a city found by name, as after a city change, is
                // loaded by id on later visits.
                XmlUtils.getInstance(WeatherActivity.this).saveKey(AppConfig.CITYCODE, weather.getWeatherid());
                cityText.setText(weather.getCity());
                temperatureText.setText(weather.getTemperature());
                // Condition and wind are joined by two spaces; for example, "Sunny" and "NE 3"
                // display as "Sunny  NE 3".
                stateText.setText(weather.getWeather() + "  " + weather.getWind());
                JSONArray days = data.getJSONArray("list");
                // The grid is cleared before refilling, so a reply with no list leaves it empty
                // instead of showing the previous city's days.
                adapter.clearItems();
                if (days != null) {
                    adapter.initItems(WeatherActivity.this, days.toJavaList(WeatherInfo.class));
                }
                // Replaced on every success, so the result returned to the caller always reflects
                // the latest load.
                setResult(RESULT_OK, new Intent().putExtra("WeatherEntity", weather).putExtra("cityName", weather.getCity()));
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.title_right:
                // 502 is the request code that onActivityResult checks for.
                startActivityForResult(new Intent(this, ChangeCityActivity.class), 502);
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 502 && resultCode == RESULT_OK) {
            // The chosen city arrives under "City"; only its name is used, with a null weather id,
            // and the reply's id is then saved by loadWeather.
            CityEntity.CityGroup.City city = (CityEntity.CityGroup.City) data.getSerializableExtra("City");
            loadWeather(null, city.getName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    /**
     * 一天的预报，WeatherGridAdapter 的一格
     */
    public static class WeatherInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Each entry of the reply's list array is mapped onto these string fields by name.
         */
        private String date;
        private String temperature;
        private String state;
        private String icon;
        private String wind;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getWind() {
            return wind;
        }

        public void setWind(String wind) {
            this.wind = wind;
        }
    }
}
