/*
 * Reads latitude, longitude and address strings from the intent and shows them. A tap sends a geo:
 * URI to whatever app handles map views.
 */
package com.sk.weichat.ui.map;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * A post's place: address and coordinates (latitude/longitude come as text), with a button that
 * shows the point in the device's map app.
 */
public class MapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_map);
        getSupportActionBar().hide();
        final String latitude = getIntent().getStringExtra("latitude");
        final String longitude = getIntent().getStringExtra("longitude");
        final String address = getIntent().getStringExtra("address");
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screens_location);
        ((TextView) findViewById(R.id.tv_address)).setText(address);
        // Missing or non-numeric text becomes 0, so both the label and the map link still get a
        // number.
        double lat = parse(latitude);
        double lng = parse(longitude);
        ((TextView) findViewById(R.id.tv_coordinates)).setText(getString(R.string.screens_coordinates_line, lat, lng));
        findViewById(R.id.btn_open_map).setOnClickListener(v -> {
            // The address is URL-encoded and wrapped in parentheses as a label after the query
            // point; a null address adds no label.
            String label = address == null ? "" : "(" + Uri.encode(address) + ")";
            // For example, 22.5, 114.1 and address "Park" give geo:22.5,114.1?q=22.5,114.1(Park).
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + label));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.screens_no_map_app, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            // Double.parseDouble throws NullPointerException for null, so a missing extra also
            // ends up here as 0.
            return 0;
        }
    }
}
