/*
 * Lets the user pick a region level by level from a bundled JSON tree and returns the names
 * chosen. The tree is parsed once in onCreate. level records which list is on screen, and onPick
 * reads the tapped entry from that level's array, keeps its name and children, then either shows
 * the next level or finishes. The list always opens at provinces, and back steps up one level
 * before leaving.
 */
package com.sk.weichat.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Region picker over assets/areas.json: levels 2 province, 3 city, 4 county. It starts at level
 * "area_type" (below the country, "area_parent_id" 1) and drills down to level "area_deep".
 * Returns "province_name", "city_name" and "county_name".
 */
public class SelectAreaActivity extends BaseActivity {
    private static final int LEVEL_PROVINCE = 2;
    private static final int LEVEL_CITY = 3;
    private static final int LEVEL_COUNTY = 4;

    /**
     * How many levels to walk before returning, from 2 (provinces only) to 4 (down to counties).
     */
    private int deep;
    private int level;
    /**
     * Provinces and cities are objects with a "name" and a child array ("cities" or "counties").
     * Counties are plain strings.
     */
    private JSONArray provinces;
    private JSONArray cities;
    private JSONArray counties;
    private String provinceName;
    private String cityName;
    private TextView titleText;
    private ArrayAdapter<String> adapter;

    {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        getSupportActionBar().hide();
        // Capped at the county level. A value of 2 or lower finishes on the first tap, and a
        // missing extra goes all the way to counties.
        deep = Math.min(LEVEL_COUNTY, getIntent().getIntExtra("area_deep", LEVEL_COUNTY));
        // The title arrow goes through onBackPressed, so it steps up a level just like the system
        // back key.
        findViewById(R.id.iv_title_left).setOnClickListener(v -> onBackPressed());
        titleText = findViewById(R.id.tv_title_center);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = findViewById(R.id.lv_area);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onPick(position));
        provinces = loadAreas();
        show(LEVEL_PROVINCE);
    }

    private JSONArray loadAreas() {
        try (InputStream in = getAssets().open("areas.json")) {
            // available() sizes the buffer. The loop fills it until it is full or the stream ends,
            // and only the bytes actually read are decoded.
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return JSON.parseArray(new String(bytes, 0, read, StandardCharsets.UTF_8));
        } catch (IOException e) {
            // An unreadable asset gives an empty array, so the list opens empty instead of
            // failing.
            return new JSONArray();
        }
    }

    private void show(int newLevel) {
        level = newLevel;
        List<String> names = new ArrayList<>();
        if (level == LEVEL_PROVINCE) {
            titleText.setText(R.string.screens_select_province);
            for (int i = 0; i < provinces.size(); i++) {
                names.add(provinces.getJSONObject(i).getString("name"));
            }
        } else if (level == LEVEL_CITY) {
            titleText.setText(R.string.screens_select_city);
            for (int i = 0; i < cities.size(); i++) {
                names.add(cities.getJSONObject(i).getString("name"));
            }
        } else {
            titleText.setText(R.string.screens_select_county);
            for (int i = 0; i < counties.size(); i++) {
                names.add(counties.getString(i));
            }
        }
        adapter.clear();
        adapter.addAll(names);
    }

    private void onPick(int position) {
        if (level == LEVEL_PROVINCE) {
            JSONObject province = provinces.getJSONObject(position);
            provinceName = province.getString("name");
            // The children are kept in a field so that show, and a later back step, can draw this
            // level's list.
            cities = province.getJSONArray("cities");
            if (deep <= LEVEL_PROVINCE) {
                // With deep 2 only province_name is set, and city and county come back null.
                finishWith(null);
            } else {
                show(LEVEL_CITY);
            }
        } else if (level == LEVEL_CITY) {
            JSONObject city = cities.getJSONObject(position);
            cityName = city.getString("name");
            counties = city.getJSONArray("counties");
            if (deep <= LEVEL_CITY) {
                // With deep 3 the province and city names are returned, and county is null.
                finishWith(null);
            } else {
                show(LEVEL_COUNTY);
            }
        } else {
            // At county level the tapped string is itself the county name, and all three names are
            // returned.
            finishWith(counties.getString(position));
        }
    }

    private void finishWith(String countyName) {
        Intent data = new Intent();
        data.putExtra("province_name", provinceName);
        data.putExtra("city_name", cityName);
        data.putExtra("county_name", countyName);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // From city or county, the previous list is redrawn from the stored arrays. From provinces
        // the activity closes with no result set, which the caller receives as RESULT_CANCELED.
        if (level > LEVEL_PROVINCE) {
            show(level - 1);
        } else {
            super.onBackPressed();
        }
    }
}
