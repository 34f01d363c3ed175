/*
 * Each setter stores one extra under the activity's key, so a second call to the same setter
 * replaces the first value; extras never set take the activity's defaults.
 */
package com.sk.weichat.view.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.sk.weichat.view.photopicker.PhotoPickerActivity;
import com.sk.weichat.view.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * Intent for PhotoPickerActivity. Start it for a result; the picked file paths come back under
 * PhotoPickerActivity.EXTRA_RESULT ("select_result") and the "original" flag under
 * PhotoPickerActivity.EXTRA_RESULT_ORIGINAL ("select_result_Original").
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    /**
     * Every value other than MULTI, null included, becomes MODE_SINGLE.
     */
    public void setSelectModel(SelectModel model) {
        putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, model == SelectModel.MULTI
                ? PhotoPickerActivity.MODE_MULTI : PhotoPickerActivity.MODE_SINGLE);
    }

    public void setCrop(boolean crop) {
        putExtra(PhotoPickerActivity.EXTRA_CROP, crop);
    }

    public void setMaxTotal(int total) {
        putExtra(PhotoPickerActivity.EXTRA_SELECT_COUNT, total);
    }

    /**
     * These paths seed the activity's selection and are not checked against the maximum.
     */
    public void setSelectedPaths(ArrayList<String> imagePaths) {
        putStringArrayListExtra(PhotoPickerActivity.EXTRA_DEFAULT_SELECTED_LIST, imagePaths);
    }

    public void setShowAnimation(boolean show) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_ANIMATION, show);
    }

    public void setOriginal(boolean original) {
        putExtra(PhotoPickerActivity.EXTRA_ORIGINAL, original);
    }
}
