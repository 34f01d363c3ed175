/*
 * Loads one page of up to 50 nearby users when the fragment's view is set up, and shows them as
 * plain text rows. The network callback fills allUsers. showUsers then rebuilds both shownUsers
 * and the adapter's rows from it under the current sex filter, so filterBySex can be called at any
 * time without a new request. shownUsers and the adapter rows stay index-aligned, which is how a
 * row click finds its user.
 */
package com.sk.weichat.ui.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.ArrayUser;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.me.MinePersonalActivity;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Nearby people around the current location (the nearbyUserUrl JSON request of the card deck),
 * filtered by sex: "" everyone, "1" male, "0" female. A row opens the member's profile.
 */
public class NearbyListFragment extends BaseFragment {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final int PAGE_SIZE = 50;

    /**
     * Every user from the last response. An error callback leaves it unchanged.
     */
    private final List<User> allUsers = new ArrayList<>();
    /**
     * Users that pass the filter, in the same order as the adapter rows: row position n is
     * shownUsers.get(n).
     */
    private final List<User> shownUsers = new ArrayList<>();
    private String sex = "";
    private ArrayAdapter<String> adapter;
    private TextView emptyText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nearby_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean isFirst) {
        emptyText = findViewById(R.id.tv_empty);
        ListView listView = findViewById(R.id.lv_nearby);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getActivity(), MinePersonalActivity.class);
            intent.putExtra("memberId", shownUsers.get(position).getMemberId());
            startActivity(intent);
        });
        loadUsers();
    }

    /**
     * If this is called before the list is set up, the value is kept and applied when the first
     * response arrives. Null means everyone.
     */
    public void filterBySex(String sex) {
        this.sex = sex == null ? "" : sex;
        showUsers();
    }

    private void loadUsers() {
        Map<String, String> params = new HashMap<>();
        double latitude = MyApplication.getInstance().getLocationHelper().getLatitude();
        double longitude = MyApplication.getInstance().getLocationHelper().getLongitude();
        // A coordinate of exactly 0 is treated as unknown and left out of the request.
        if (latitude != 0) {
            params.put("latitudeFrom", String.valueOf(latitude));
        }
        if (longitude != 0) {
            params.put("longitudeFrom", String.valueOf(longitude));
        }
        params.put("pageNum", "1");
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        // The parameters go as a JSON body, not as form fields or a query string.
        Request request = new Request.Builder()
                .url(coreManager.getConfig().nearbyUserUrl)
                .post(RequestBody.create(JSON_MEDIA_TYPE, JSON.toJSONString(params)))
                .build();
        OkHttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new ObjectCallback<ArrayUser>(ArrayUser.class) {
            @Override
            public void onResponse(ObjectResult<ArrayUser> result) {
                // Clearing happens before the success check, so an unsuccessful answer empties the
                // list instead of keeping the old users.
                allUsers.clear();
                if (result.getSuccess() == 0 && result.getValue() != null && result.getValue().getRecords() != null) {
                    allUsers.addAll(result.getValue().getRecords());
                }
                showUsers();
            }

            @Override
            public void onError(Call call, Exception e) {
                // An error keeps allUsers as it was, so the empty notice shows if nothing had
                // loaded before.
                showUsers();
            }
        });
    }

    private void showUsers() {
        // The response can arrive before initData or after the fragment is detached. Without this
        // guard, getString would fail on a fragment that is not added.
        if (adapter == null || !isAdded()) {
            return;
        }
        shownUsers.clear();
        List<String> rows = new ArrayList<>();
        for (User user : allUsers) {
            // The filter compares text: a user with sex 1 matches "1". Any other value, including
            // a filter such as "2", matches nobody.
            if (TextUtils.isEmpty(sex) || sex.equals(String.valueOf(user.getSex()))) {
                shownUsers.add(user);
                String row = user.getNickName() + "  " + getString(R.string.screens_age_years, user.getAge());
                // The distance part is shown only when the server sends a distance.
                if (!TextUtils.isEmpty(user.getDistance())) {
                    row += "  " + getString(R.string.screens_distance_km, user.getDistance());
                }
                rows.add(row);
            }
        }
        adapter.clear();
        adapter.addAll(rows);
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
