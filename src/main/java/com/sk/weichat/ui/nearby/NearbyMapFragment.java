/*
 * Supplies only the layout for the map tab. initData leaves the view as inflated, with no data,
 * listeners or location use.
 */
package com.sk.weichat.ui.nearby;

import android.os.Bundle;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseFragment;

/**
 * The map tab of nearby people; there is no map here, only its notice.
 */
public class NearbyMapFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nearby_map;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean isFirst) {
    }
}
