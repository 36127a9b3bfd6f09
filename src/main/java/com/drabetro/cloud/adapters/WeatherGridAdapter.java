/*
 * Grid adapter that binds each WeatherActivity.WeatherInfo into a cell with date, temperature,
 * state and wind labels plus an icon. The icon is a TextView rather than an image, and
 * BgTool.setWeatherIcon draws the info's icon value into it using color_ffffff. Cells are recycled
 * through a holder kept as the view tag, and every field is rewritten on each bind, so no value is
 * left over from the cell's previous item.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.activities.WeatherActivity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

public class WeatherGridAdapter extends ListAdapter2<WeatherActivity.WeatherInfo> {

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        WeatherViewHolder holder;
        if (convertView == null) {
            holder = new WeatherViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_weather_grid, null);
            holder.date = (TextView) convertView.findViewById(R.id.item_weather_date);
            holder.icon = (TextView) convertView.findViewById(R.id.item_weather_icon);
            holder.temperature = (TextView) convertView.findViewById(R.id.item_weather_temperature_difference);
            holder.state = (TextView) convertView.findViewById(R.id.item_weather_state);
            holder.wind = (TextView) convertView.findViewById(R.id.item_weather_wind);
            convertView.setTag(holder);
        } else {
            holder = (WeatherViewHolder) convertView.getTag();
        }
        WeatherActivity.WeatherInfo weatherInfo = items.get(position);

        // 传递数据
        holder.date.setText(weatherInfo.getDate());
        holder.temperature.setText(weatherInfo.getTemperature());
        holder.state.setText(weatherInfo.getState());
        // The icon value from WeatherInfo goes straight to BgTool together with the colour
        // resource; this adapter does not interpret it.
        BgTool.setWeatherIcon(context, holder.icon, R.color.color_ffffff, weatherInfo.getIcon());
        holder.wind.setText(weatherInfo.getWind());

        return convertView;
    }

    private class WeatherViewHolder {
        TextView date;
        TextView icon;
        TextView temperature;
        TextView state;
        TextView wind;
    }
}
