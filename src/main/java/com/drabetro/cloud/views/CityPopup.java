/*
 * A drop-down popup built in code: a city line, a weather line and a "change city" line, stacked
 * vertically on a white padded background. The two clickable lines start activities for a result
 * on the hosting activity, so the results arrive there, not here. setCity shows the name at once
 * and asks CTMediaCloudRequest for that city's weather, which setWeather writes when it arrives.
 * The many one-line methods are aliases of showAsDropDown, isShowing, setOnDismissListener,
 * setCity and setWeather.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.activities.ChangeCityActivity;
import com.drabetro.cloud.activities.WeatherActivity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;

/**
 * Popup under the home header: the city with its weather. "Change city" opens the city list
 * (result 502, then the city's weather is fetched); the weather opens the weather page (result 600).
 */
public class CityPopup extends PopupWindow {
    private final Activity activity;
    private final TextView cityText, weatherText;

    public CityPopup(final Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xffffffff);
        // A single DIMEN_10DP value pads all four sides.
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        content.setPadding(padding, padding, padding, padding);
        cityText = createText(content, 16);
        weatherText = createText(content, 14);
        weatherText.setText(R.string.weather);
        TextView changeButton = createText(content, 14);
        changeButton.setText(R.string.city_change);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 502 lets the host activity tell the city list's result apart; the
                // popup takes no part in handling it.
                activity.startActivityForResult(new Intent(activity, ChangeCityActivity.class), 502);
            }
        });
        weatherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 600 marks the weather page's result for the host activity.
                activity.startActivityForResult(new Intent(activity, WeatherActivity.class), 600);
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together with a background drawable let a touch outside
        // the popup dismiss it; the transparent ColorDrawable supplies that background with no
        // visible colour.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private TextView createText(LinearLayout parent, int sp) {
        TextView text = new TextView(activity);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(0xff333333);
        // The vertical padding reuses the sp value as raw pixels, halved; e.g. 16 gives 8px above
        // and below.
        text.setPadding(0, sp / 2, 0, sp / 2);
        parent.addView(text);
        return text;
    }

    public void setDismissListener(OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    public boolean isPopupShowing() {
        return isShowing();
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public void showPopup(View anchor) {
        show(anchor);
    }

    /** Shows the chosen city and fetches its weather. */
    public void setCity(final CityEntity.CityGroup.City city) {
        cityText.setText(city.getName());
        // The weather line changes only on success; on failure it keeps its previous text,
        // initially the weather label.
        CTMediaCloudRequest.getInstance().requestWeather(null, city.getName(), WeatherEntity.class, new CmsSubscriber<WeatherEntity>(activity) {
            @Override
            public void onSuccess(WeatherEntity weather) {
                // setWeather also rewrites the city line, with the same name.
                setWeather(weather, city.getName());
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    public void updateCity(CityEntity.CityGroup.City city) {
        setCity(city);
    }

    public void setWeather(WeatherEntity weather, String cityName) {
        cityText.setText(cityName);
        // Weather and temperature are joined with a single space; string concatenation turns a
        // null field into the text "null".
        weatherText.setText(weather.getWeather() + " " + weather.getTemperature());
    }

    public void updateWeather(WeatherEntity weather, String cityName) {
        setWeather(weather, cityName);
    }
}
