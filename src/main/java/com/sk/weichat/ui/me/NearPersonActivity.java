/*
 * Shows people near the user once a location is known. onCreate shows a loading indicator and asks
 * the shared LocationHelper for a location. A location-update broadcast, or an EventLocation whose
 * fail count reaches the limit, hides the indicator and builds a new list fragment in the
 * container. The title bar's filter icon opens a sex-choice dialog that passes "", "1" or "0" to
 * that fragment's filterBySex. Both the receiver and the event-bus registration made in onCreate
 * are undone in onDestroy.
 */
package com.sk.weichat.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.weichat.AppConstants;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.event.EventLocation;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.location.LocationHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.nearby.NearbyListFragment;
import com.sk.weichat.ui.nearby.NearbyMapFragment;
import com.sk.weichat.ui.nearby.UserSearchActivity;
import com.sk.weichat.util.ActivityUtil;
import com.sk.weichat.util.FragmentSwitcher;
import com.sk.weichat.view.NearSeachDialog;
import com.sk.weichat.view.NearSelectSexDialog;
import com.sk.weichat.view.TabHeaderView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class NearPersonActivity extends BaseActivity {
	LinearLayout rootLayout;

	private TabHeaderView headerBar;
	private FragmentSwitcher fragmentSwitcher;
	private NearbyListFragment nearbyListFragment;
	private NearbyMapFragment nearbyMapFragment;
	private NearSeachDialog searchDialog;
	private NearSelectSexDialog sexDialog;
	/**
	 * Created and registered in onCreate and unregistered in onDestroy; it reacts only to the
	 * location-update action.
	 */
	private BroadcastReceiver locationReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardcast);
		initViews();
		EventBus.getDefault().register(this);
		ActivityUtil.setMode(this, 1);
		LoadingHelper.showLoading(this);
		MyApplication.getInstance().getLocationHelper().requestLocation();

		locationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(LocationHelper.ACTION_LOCATION_UPDATE)) {
					LoadingHelper.dismissLoading();
					// Every broadcast builds a fresh switcher and list fragment and shows it.
					showNearbyList();
				}
			}
		};
		registerReceiver(locationReceiver, new IntentFilter(LocationHelper.ACTION_LOCATION_UPDATE));
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onLocationEvent(EventLocation event) {
		// The check is an equality, so this fallback runs when the fail count hits the limit
		// exactly, and the list is then shown without a location.
		if (event.getFailCount() == AppConstants.LOCATION_FAILED_LIMIT) {
			LoadingHelper.dismissLoading();
			showNearbyList();
		}
	}

	/**
	 * Only the list fragment is added, so index 0 is the single fragment the switcher can show.
	 */
	private void showNearbyList() {
		// 不使用地图模式，直接显示列表
		nearbyListFragment = new NearbyListFragment();
		fragmentSwitcher = new FragmentSwitcher(this, R.id.fl_fragments);
		fragmentSwitcher.addFragments(nearbyListFragment);
		// 就默认选中列表吧
		fragmentSwitcher.showFragment(0);
	}

	private void initViews() {
		getSupportActionBar().hide();
		findViewById(R.id.iv_title_left).setOnClickListener(v -> onBackClick(v));
		rootLayout = findViewById(R.id.rl_root);
		TextView title = findViewById(R.id.tv_title_center);
		title.setText(getString(R.string.near_person));
		// 标题两个图标 一个搜索 一个性别筛选
		ImageView searchIcon = findViewById(R.id.iv_title_right_right);
		// The search icon is hidden, so onSearchClick cannot be reached from the title bar; the
		// other right icon opens the sex filter.
		searchIcon.setVisibility(View.GONE);
		searchIcon.setImageResource(R.mipmap.search_icon);
		searchIcon.setOnClickListener(v -> onSearchClick(v));

		ImageView sexFilterIcon = findViewById(R.id.iv_title_right);
		sexFilterIcon.setVisibility(View.VISIBLE);
		sexFilterIcon.setImageResource(R.mipmap.near_person);
		sexFilterIcon.setOnClickListener(v -> onNearClick(v));
	}

	private void onBackClick(View view) {
		finish();
	}

	private void onSearchClick(View view) {
		startActivity(new Intent(this, UserSearchActivity.class));
	}

	/**
	 * Maps dialog choices to filterBySex values: an empty string for everyone, and "1" and "0" as
	 * the male and female callbacks give. SexOptionClickListener uses the same values.
	 */
	NearSeachDialog.SearchDialogListener searchDialogListener = new NearSeachDialog.SearchDialogListener() {
		@Override
		public void onSelectAll() {
			nearbyListFragment.filterBySex("");
		}

		@Override
		public void onSelectMale() {
			nearbyListFragment.filterBySex("1");
		}

		@Override
		public void onSelectFemale() {
			nearbyListFragment.filterBySex("0");
		}

		@Override
		public void onCancel() {
			searchDialog.dismiss();
		}
	};

	private void onNearClick(View view) {
		showSexDialog();
	}

	private void showSexDialog() {
		sexDialog = new NearSelectSexDialog(this, new SexOptionClickListener());
		sexDialog.show();
	}

	/**
	 * Closes the dialog first, then filters the list by the clicked view's id; any other id only
	 * closes the dialog.
	 */
	class SexOptionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			sexDialog.dismiss();
			switch (v.getId()) {
				case R.id.near_sex:
					// 查看所有人
					nearbyListFragment.filterBySex("");
					break;
				case R.id.near_m_sex:
					// 查看男性
					nearbyListFragment.filterBySex("1");
					break;
				case R.id.near_w_sex:
					// 查看女性
					nearbyListFragment.filterBySex("0");
					break;
			}
		}
	}


	/**
	 * Builds both list and map fragments. When nearbyMapMode is 0, only the list is added and
	 * shown. Otherwise a two-tab header is inserted at the top of ll_content, tab indexes map to
	 * fragment indexes (0 for the list, 1 for the map), and tab 1 is made current.
	 */
	private void setupTabs() {
		headerBar = new TabHeaderView(this);
		nearbyListFragment = new NearbyListFragment();
		nearbyMapFragment = new NearbyMapFragment();
		fragmentSwitcher = new FragmentSwitcher(this, R.id.fl_fragments);

		if (coreManager.getConfig().nearbyMapMode == 0) {
			// 不使用地图模式，直接显示列表
			fragmentSwitcher.addFragments(nearbyListFragment);
			// 就默认选中列表吧
			fragmentSwitcher.showFragment(0);
		} else {
			fragmentSwitcher.addFragments(nearbyListFragment, nearbyMapFragment);

			// 使用地图模式，加上地图
			headerBar.getSecondTab().setText(getString(R.string.map));
			headerBar.getFirstTab().setText(getString(R.string.near_person));

			((LinearLayout) findViewById(R.id.ll_content)).addView(headerBar.getView(), 0);
			headerBar.setOnTabSelectListener(index -> selectTab(index));
			headerBar.setCurrentTab(1);
		}
	}

	private void selectTab(int index) {
		fragmentSwitcher.showFragment(index);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(locationReceiver);
	}

}
