/*
 * Delivers a CityNameList through onLoaded and redeclares the inherited onFailure(String).
 */
package app.callback;

import com.drabetro.cloud.entities.CityNameList;

public interface CityNameCallback extends ResultCallback {
    void onLoaded(CityNameList data);

    @Override
    void onFailure(String failMsg);
}
