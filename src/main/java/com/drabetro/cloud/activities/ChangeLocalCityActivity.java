/*
 * Lets the user pick a local city from a letter-indexed, searchable list and returns the chosen
 * name to the caller. When the intent carries both coordinates the list comes from a network
 * request, which also stores the cities in the database on a background thread; otherwise it is
 * read from the database by category id on a background thread and passed back to the main thread
 * through cityHandler. Both paths turn plain names into CityItems via buildCityItems, which
 * derives the index letter and sorts. Typing or searching filters cityItems, and the side bar is
 * rebuilt from whatever list is shown.
 */
package com.drabetro.cloud.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.ApiClient;
import app.callback.CityNameCallback;
import app.storage.db.DatabaseOperator;
import app.storage.db.DatabaseProvider;

import com.drabetro.cloud.activities.listview.CityComparator;
import com.drabetro.cloud.activities.listview.CityItem;
import com.drabetro.cloud.activities.listview.ClearEditText;
import com.drabetro.cloud.activities.listview.CityListAdapter;
import com.drabetro.cloud.activities.listview.PinyinHelper;
import com.drabetro.cloud.activities.listview.SideBar;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CityNameList;
import com.drabetro.cloud.entities.LocaCityEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChangeLocalCityActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener,
        TextWatcher, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    private String[] areaNames;
    private ListView listView;
    private String nowArea;
    private CityListAdapter cityAdapter;
    private RelativeLayout localLayout, loadingLayout, retryLayout;
    private TextView nowCityText;
    private TextView localCityText;
    private SideBar sideBar;
    private boolean dataLoaded;
    private PinyinHelper pinyinHelper;
    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;
    private DatabaseProvider<CityItem> dbTemplate;
    private ClearEditText searchEdit;
    private String catId;
    private String longitude;
    private String latitude;
    private com.loopj.android.http.AsyncHttpClient locationRequest;
    private boolean loading = false;
    private List<CityItem> cityItems;
    private CityComparator pinyinComparator;// 自定义比较器
    /**
     * Created during field initialisation, so it is bound to the thread that builds the activity;
     * queryCities relies on this to move database results back onto that thread before touching
     * views.
     */
    private Handler cityHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Object object = msg.obj;
            if (null != object) {
                LocaCityEntity entity = (LocaCityEntity) object;
                if (entity.getClist() != null) {
                    // Only the names are taken from the database rows; buildCityItems then
                    // recomputes each letter and index, so stored letters are not reused.
                    List<CityItem> cities = entity.getClist();
                    List<String> areas = new ArrayList<String>();
                    for (int i = 0; i < cities.size(); i++) {
                        areas.add(cities.get(i).getName());
                    }

                    String[] area = toArray(areas);
                    cityItems = buildCityItems(area);
                    cityAdapter.setItems(cityItems);
                    updateSideBarLetters(cityItems);
                    loadingLayout.setVisibility(View.GONE);
                    localLayout.setVisibility(View.VISIBLE);
                    dataLoaded = true;
                }
            }
        }
    };

    private void loadLocation() {
        // The request reply is handled in the callback below; a null result only clears the
        // loading flag and leaves the loading view as it is.
        locationRequest = ApiClient.getInstance().fetchCityList(this,
                new CityNameCallback() {

                    @Override
                    public void onLoaded(CityNameList result) {
                        loading = false;
                        if (result != null) {
                            nowArea = result.getNowarea();
                            // The city names come from the same reply that names the current area,
                            // and the current area is shown in both the now-city and local-city
                            // labels.
                            areaNames = result.getAreaname();
                            // 定位内容
                            cityItems = buildCityItems(areaNames);
                            cityAdapter.setItems(cityItems);
                            updateSideBarLetters(cityItems);
                            nowCityText.setText(nowArea);
                            localCityText.setText(nowArea);
                            loadingLayout.setVisibility(View.GONE);
                            localLayout.setVisibility(View.VISIBLE);
                            // Runs after the adapter is filled, so the database write works from
                            // the cityItems just built.
                            saveCities();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(R.string.dataisfail);
                        loading = false;
                        updateLoadState(R.drawable.loading_cup, R.string.load_fail);
                    }
                }, longitude, latitude);
    }

    private void saveCities() {
        // Each call starts its own thread and quits it after the single posted message, so the
        // thread ends once the writes are done.
        HandlerThread saveThread = new HandlerThread("save");
        saveThread.start();

        new Handler(saveThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (cityItems != null && cityItems.size() > 0) {
                    // Calls update with the first item before calling save for every item,
                    // including that first one again.
                    DatabaseOperator.getInstance(ChangeLocalCityActivity.this).update(dbTemplate, cityItems.get(0));
                    for (int i = 0; i < cityItems.size(); i++) {
                        DatabaseOperator.getInstance(ChangeLocalCityActivity.this).save(dbTemplate, cityItems.get(i));
                    }
                }
                saveThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    private void queryCities() {
        HandlerThread queryThread = new HandlerThread("query");
        queryThread.start();

        new Handler(queryThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Reads rows of the citylist table whose menuid equals the trimmed catId, so catId
                // must be non-null here.
                List<CityItem> items = DatabaseOperator.getInstance(
                        ChangeLocalCityActivity.this).queryList(dbTemplate, CityItem.class,
                        "citylist",
                        " where menuid=?",
                        new String[]{catId.trim()});
                LocaCityEntity entity = new LocaCityEntity(items);
                // Message what value 1 is not checked by cityHandler; only the entity object
                // carried in obj matters.
                cityHandler.obtainMessage(1, entity).sendToTarget();
                queryThread.quit();
            }

        }.sendEmptyMessage(1);
    }

    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void afterViewInit() {
        Intent intent = getIntent();
        longitude = intent.getStringExtra("longitue");
        latitude = intent.getStringExtra("latitude");
        catId = intent.getStringExtra("strCatID");
        retryLayout.setVisibility(View.VISIBLE);
        updateLoadState(R.drawable.loading, R.string.loading);
        loading = true;
        // The network path needs both coordinates; if either extra is missing a toast is shown and
        // the stored list is used instead.
        if (longitude != null && latitude != null) {
            loadLocation();
        } else {
            ToastUtils.show(this, getResources().getString(R.string.cannot_location));
            queryCities();
        }
        // The adapter is set after the load has been started; both load paths deliver through
        // callbacks, which call setItems on this adapter.
        cityAdapter = new CityListAdapter(this, new ArrayList<CityItem>());
        listView.setAdapter(cityAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chagelocal_city;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        dbTemplate = new DatabaseProvider<CityItem>(this);
    }

    @Override
    protected void initView() {
        localLayout = (RelativeLayout) findView(R.id.changcity_local);
        loadingLayout = (RelativeLayout) findView(R.id.newslistrela);
        // 实例化汉字转拼音类
        pinyinHelper = PinyinHelper.getInstance();
        pinyinComparator = new CityComparator();

        nowCityText = (TextView) findView(R.id.tv_city);
        // 此处返回定位的城市;
        localCityText = (TextView) findView(R.id.localcity);
        // 加载城市列表
        listView = (ListView) findView(R.id.country_lvcountry);
        listView.setOnItemClickListener(this);

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setOnTouchingLetterChangedListener(this);
        // 城市搜索栏和搜索按钮搜索的逻辑
        searchEdit = (ClearEditText) findViewById(R.id.filter_edit);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);

        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        // 设置title标题
        titleText.setText(R.string.city_local);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);

        retryLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        retryLayout.setOnClickListener(this);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadText = (TextView) findView(R.id.add_load_text);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_indicatorright:
                finishActi(ChangeLocalCityActivity.this, 1);
                break;
            case R.id.news_content_BigImageView:
                // The retry panel always reruns the network request, and only when no load is
                // flagged as running.
                if (!loading) {
                    updateLoadState(R.drawable.loading, R.string.loading);
                    loading = true;
                    loadLocation();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the network request kept in locationRequest when the activity is destroyed.
        cancleApiRequest(this, locationRequest);
    }

    /**
     * 搜索按钮的事件处理
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An empty or blank query shows a toast and returns false so the action is not consumed; a
        // real query hides the keyboard, filters, and returns true.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                ToastUtils.show(this, getResources().getString(R.string.input_search_content));
                return false;
            }
            // 隐藏键盘
            closeKeyboard();
            filterCities(searchEdit.getText().toString().trim());
            return true;
        }
        return false;
    }

    /**
     * listview的OnItemClick监听的处理
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String name = ((CityItem) cityAdapter.getItem(position)).getName();
        Intent intent = new Intent();
        intent.putExtra("name", name);
        // Returns with result code 100 and the name in the "name" extra, and also stores the name
        // under the "name" key via XmlUtils so it is kept beyond this screen.
        setResult(100, intent);
        XmlUtils.getInstance(this).saveKey("name", name);
        finish();
    }

    /**
     * 搜索框变化时的事件响应处理
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filters on every edit, with the raw untrimmed text, unlike the search action, which
        // trims first.
        filterCities(s.toString());
    }

    /**
     * EditText中内容过滤
     *
     * @param filterStr 过滤内容
     */
    private void filterCities(String filterStr) {
        // 城市列表尚未加载时不做过滤
        if (cityItems == null) {
            return;
        }
        List<CityItem> filterDateList = new ArrayList<CityItem>();
        // 如果搜索框内容为空，就恢复原来的数据
        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter reuses the cityItems list itself, so the sort below reorders that
            // shared list in place.
            filterDateList = cityItems;
        } else {
            filterDateList.clear();
            for (CityItem cities : cityItems) {
                String name = cities.getName();
                // 城市名匹配
                if (name.indexOf(filterStr.toString()) != -1 ||
                        pinyinHelper.getPinyin(name).startsWith(
                                filterStr.toString())) {
                    filterDateList.add(cities);
                }
            }
        }
        Collections.sort(filterDateList, pinyinComparator);// 对过滤后的新对象进行重新排序
        cityAdapter.setItems(filterDateList);
        updateSideBarLetters(filterDateList);
    }

    private void updateSideBarLetters(List<CityItem> list) {
        // An empty or null list clears the side bar by passing null.
        if (list == null || list.size() == 0) {
            sideBar.setLetters(null);
            return;
        }
        // Keeps each letter once, in the order first met; since lists are sorted by
        // pinyinComparator, the side bar follows the list order.
        List<String> letters = new ArrayList<String>();
        for (int i = 0; list != null && i < list.size(); i++) {
            String letter = list.get(i).getLetter();
            if (!containsName(letters, letter)) {
                letters.add(letter);
            }
        }
        sideBar.setLetters(letters.toArray(new String[letters.size()]));
    }

    /**
     * 将字符串列表转换为数组
     */
    public String[] toArray(List<String> stringList) {
        String[] result = new String[stringList.size()];
        stringList.toArray(result);
        return result;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void updateLoadState(int rid, int sid) {
        loadText.setText(sid);
        if (R.drawable.loading == rid) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(rid);
        }
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // Only the first character of the touched letter is used; position -1 means no section for
        // it, so the list is not scrolled.
        int position = cityAdapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            listView.setSelection(position);
        }
    }

    /**
     * A null name never counts as present, and an empty or null letters list always gives false.
     */
    private boolean containsName(List<String> letters, String name) {
        if (letters == null || letters.size() == 0) {
            return false;
        }
        if (name != null) {
            for (String item : letters) {
                if (name.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds one CityItem per name, takes the first character of its pinyin and uppercases it; a
     * result of A to Z becomes the letter, anything else becomes "#". For example, a pinyin
     * starting with "b" gives "B", and one starting with a digit gives "#".
     */
    public List<CityItem> buildCityItems(String[] rawNames) {
        List<CityItem> items = new ArrayList<CityItem>();
        for (int i = 0; i < rawNames.length; i++) {
            CityItem item = new CityItem();
            item.setName(rawNames[i]);
            String sortString = pinyinHelper.getPinyin(rawNames[i]).substring(0, 1)
                    .toUpperCase();
            if (sortString.matches("[A-Z]")) {
                item.setLetter(sortString.toUpperCase());
            } else {
                item.setLetter("#");
            }
            // catId must parse as an int; a missing or non-numeric catId makes Integer.parseInt
            // throw a NumberFormatException.
            item.setIndex(Integer.parseInt(catId));
            items.add(item);
        }

        Collections.sort(items, pinyinComparator);// 排序
        return items;
    }
}
