// Stand-in for Tencent's TencentLocation: a place read from the setting TencentLocationManager names.
package com.tencent.map.geolocation;

public class TencentLocation {
    public static final int ERROR_OK = 0;
    public static final int ERROR_NETWORK = 1;

    private final double latitude;
    private final double longitude;
    /** nation, province, city, district, town, village, street, street number */
    private final String[] parts = new String[8];

    /** From "latitude,longitude[,nation,province,city,district,town,village,street,streetNo]". */
    TencentLocation(String setting) {
        String[] f = setting.split(",", -1);
        latitude = Double.parseDouble(f[0].trim());
        longitude = Double.parseDouble(f[1].trim());
        for (int i = 0; i < parts.length; i++) {
            parts[i] = i + 2 < f.length ? f[i + 2].trim() : "";
        }
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getNation() { return parts[0]; }
    public String getProvince() { return parts[1]; }
    public String getCity() { return parts[2]; }
    public String getDistrict() { return parts[3]; }
    public String getTown() { return parts[4]; }
    public String getVillage() { return parts[5]; }
    public String getStreet() { return parts[6]; }
    public String getStreetNo() { return parts[7]; }
}
