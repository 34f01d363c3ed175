/*
 * Process-wide entry point. onCreate stores the singleton and restores the saved access token into
 * the HTTP client. It then loads the profile option lists from assets, which the rest of the app
 * reads as public fields. initAfterLogin repeats the token step after a login, so requests switch
 * to the new user.
 */
package com.sk.weichat;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.Utils;
import com.sk.weichat.bean.AssetJsonBean;
import com.sk.weichat.location.LocationHelper;
import com.sk.weichat.ui.base.CoreManager;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class MyApplication extends Application {
    public static boolean isCluster;
    public static boolean isSecureChatEnabled;
    public static String joiningRoomJid;
    private static MyApplication instance;

    /**
     * The profile option lists, key to label, from assets/options.json.
     */
    public List<AssetJsonBean> bloodTypeList;
    public List<AssetJsonBean> occupationList;
    public List<AssetJsonBean> marryHistoryList;
    public List<AssetJsonBean> estateList;
    public List<AssetJsonBean> incomeList;
    public List<AssetJsonBean> whenToMarryList;
    public List<AssetJsonBean> carList;
    public List<AssetJsonBean> heightList;
    public List<AssetJsonBean> constellationList;
    public List<AssetJsonBean> weightList;
    public List<AssetJsonBean> educationList;

    /**
     * Returns null until onCreate has run; getContext returns the same object.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Video URLs are played directly: there is no caching proxy.
     */
    public static VideoProxy getProxy(Context context) {
        // The context is not used, and each call returns a new pass-through object.
        return new VideoProxy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the calls below and anything they reach may call getInstance.
        instance = this;
        // The utility library tracks the top activity from here (its own start-up provider is not merged).
        Utils.init(this);
        // The token is read from the stored self status at start-up, so a user still logged in
        // from the last run keeps sending authorized requests.
        OkHttpClientManager.setAccessToken(new CoreManager(this).getSelfStatus().accessToken);
        loadOptionLists();
    }

    private void loadOptionLists() {
        JSONObject options;
        // try-with-resources closes the asset stream even when parsing fails.
        try (InputStream in = getAssets().open("options.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at the end. For example, a
            // 10,000-byte file takes three reads of 4096, 4096 and 1808 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            options = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A missing asset stops start-up with an exception instead of leaving the lists null.
            throw new IllegalStateException("assets/options.json is missing", e);
        }
        // Each key must exist in options.json as an array. toJavaList maps every element's key,
        // value and secondOccupation fields onto AssetJsonBean.
        bloodTypeList = options.getJSONArray("bloodType").toJavaList(AssetJsonBean.class);
        occupationList = options.getJSONArray("occupation").toJavaList(AssetJsonBean.class);
        marryHistoryList = options.getJSONArray("marryHistory").toJavaList(AssetJsonBean.class);
        estateList = options.getJSONArray("estate").toJavaList(AssetJsonBean.class);
        incomeList = options.getJSONArray("income").toJavaList(AssetJsonBean.class);
        whenToMarryList = options.getJSONArray("whenToMarry").toJavaList(AssetJsonBean.class);
        carList = options.getJSONArray("car").toJavaList(AssetJsonBean.class);
        heightList = options.getJSONArray("height").toJavaList(AssetJsonBean.class);
        constellationList = options.getJSONArray("constellation").toJavaList(AssetJsonBean.class);
        weightList = options.getJSONArray("weight").toJavaList(AssetJsonBean.class);
        educationList = options.getJSONArray("education").toJavaList(AssetJsonBean.class);
    }

    public LocationHelper getLocationHelper() {
        return LocationHelper.getInstance(this);
    }

    public void setPayPassword(String userId, String payPassword) {
        // Each user gets a separate preference key, e.g. user 42 writes "pay_password_42". apply
        // writes to disk in the background and returns at once.
        getSharedPreferences(com.sk.weichat.config.AppConfig.PREFS_NAME, MODE_PRIVATE).edit()
                .putString("pay_password_" + userId, payPassword).apply();
    }

    /**
     * Runs once the login user and its settings are stored: the HTTP client takes the new token
     * and the location is refreshed for the nearby lists.
     */
    public void initAfterLogin() {
        // The token must be set before the location request or any later call, so those requests
        // carry the new login.
        OkHttpClientManager.setAccessToken(new CoreManager(this).getSelfStatus().accessToken);
        getLocationHelper().requestLocation();
    }

    public static class VideoProxy {
        public String getProxyUrl(String url) {
            // Returns the URL unchanged.
            return url;
        }
    }
}
