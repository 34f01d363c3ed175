/*
 * Lists country or area codes from two parallel resource arrays and hands the tapped code back to
 * the caller through setResult before closing.
 */
package com.sk.weichat.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * Country/area phone code picker: answers result code 110 with the int "MOBILE_PREFIX".
 */
public class SelectPrefixActivity extends BaseActivity {
    public static final int RESULT_PREFIX = 110;

    {
        // An instance initializer runs before onCreate, so the login check in BaseActivity already
        // sees this screen as open to users who are not logged in.
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_prefix);
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screens_select_prefix);
        String[] names = getResources().getStringArray(R.array.screens_prefix_names);
        final int[] codes = getResources().getIntArray(R.array.screens_prefix_codes);
        String[] rows = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // The names and codes arrays are matched by index, so a name with code 44 shows as
            // "name  +44". Both arrays must be in the same order.
            rows[i] = names[i] + "  +" + codes[i];
        }
        ListView listView = findViewById(R.id.lv_prefix);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("MOBILE_PREFIX", codes[position]);
            // Callers must check for result code 110 rather than RESULT_OK. The code comes back as
            // an int extra, without the plus sign.
            setResult(RESULT_PREFIX, data);
            finish();
        });
    }
}
