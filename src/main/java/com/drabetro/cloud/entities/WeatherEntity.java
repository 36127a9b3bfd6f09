/*
 * Serializable bean for one weather record: an id, city, weather text, temperature and wind, all
 * kept as strings exactly as set, so any parsing into numbers falls to the caller.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 天气
 */
public class WeatherEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String weatherid;
    private String city;
    private String weather;
    /**
     * Kept as text, not a number, so any unit stays inside the string.
     */
    private String temperature;
    private String wind;

    public String getWeatherid() {
        return weatherid;
    }

    public void setWeatherid(String weatherid) {
        this.weatherid = weatherid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }
}
