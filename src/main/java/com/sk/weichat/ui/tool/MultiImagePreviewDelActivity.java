/*
 * Shows the given image paths in a swipeable pager with a "current/total" title, lets the user
 * delete the shown image, and hands the remaining paths back to the caller on exit. Paths and the
 * optional PhotoList records arrive as intent extras and are kept at matching indexes, so a delete
 * removes from both; with records present, the delete goes through the server first. The
 * com.xiangqin.hllongpress broadcast opens a SaveWindow for the current image, whose buttons
 * identify a QR code, save to the album or start the editor. An edit result replaces the current
 * path and sends that broadcast again, reopening the window. Page views are cached per index in
 * itemViews and reused by the adapter.
 */
package com.sk.weichat.ui.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sk.weichat.AppConstants;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.PhotoList;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.QrCodeHelper;
import com.sk.weichat.util.BitmapUtil;
import com.sk.weichat.util.FileUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.SaveWindow;
import com.sk.weichat.view.ZoomImageView;
import com.sk.weichat.view.imageedit.IMGEditActivity;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class MultiImagePreviewDelActivity extends BaseActivity {

    /**
     * Request code given to the editor; onActivityResult matches it to swap in the edited file.
     */
    public final static int REQUEST_EDIT_IMAGE = 1;
    private static final String TAG = "MultiImage";
    /**
     * Optional records from the "photos" extra, index-aligned with imagePaths; when non-null,
     * deletes call the server before removing locally.
     */
    private List<PhotoList> photos;
    /**
     * Filled only by markRemoved and read only by isMarked.
     */
    private List<Integer> removedPositions = new ArrayList<>();
    private ArrayList<String> imagePaths;
    /**
     * Index of the selected page, kept in step by updatePosition; the delete dialog acts on this
     * index.
     */
    private int position;
    /**
     * Path last bound by instantiateItem, which may be a neighbouring page the pager created ahead
     * of time; the receiver only tests it for emptiness.
     */
    private String currentImage;
    /**
     * Path of the selected page, set by updatePosition and by an edit result; save, edit and the
     * action window all act on it.
     */
    private String currentPath;
    private boolean changeSelected;

    private ViewPager viewPager;
    /**
     * Output file chosen just before the editor starts and read back in onActivityResult.
     */
    private String editedPath;
    private TextView titleView;
    private ImageActionReceiver receiver = new ImageActionReceiver();
    private ImageView rightButton;
    private TextView centerTitle;
    private SaveWindow saveWindow;
    private PagerImageAdapter pagerAdapter;
    /**
     * One ZoomImageView per index, reused across instantiateItem calls so refreshCurrentImage and
     * destroyItem can find the view for a page.
     */
    SparseArray<View> itemViews = new SparseArray<>();

    /**
     * @see BaseActivity#onCreate(Bundle)
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fullScreen = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_preview_del);
        if (getIntent() != null) {
            imagePaths = (ArrayList<String>) getIntent().getSerializableExtra("images");
            photos = (List<PhotoList>) getIntent().getSerializableExtra("photos");
            if (imagePaths != null) {
                for (String path : imagePaths) {
                    Log.e(TAG, "dateSource:" + path);
                }
            }

            position = getIntent().getIntExtra("position", 0);
            changeSelected = getIntent().getBooleanExtra("change_selected", false);
        }

        // A missing extra becomes an empty list, so size checks and the adapter count see zero
        // rather than null.
        if (imagePaths == null) {
            imagePaths = new ArrayList<String>();
        }

        // initViews must run first: initViewPager calls updatePosition, which writes to
        // centerTitle.
        initViews();
        initViewPager();
        registerActionReceiver();
    }

    private void initViews() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        rightButton = findViewById(R.id.iv_title_right);
        centerTitle = findViewById(R.id.tv_title_center);
        rightButton.setImageResource(R.mipmap.view_del);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With one image left the delete is refused, so the list never becomes empty;
                // removeImage repeats this rule.
                if (imagePaths.size() > 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage("要删除这张图片吗?");
                    builder.setNeutralButton(MyApplication.getInstance().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //从相册删除的图片要走删除接口
                            if (photos != null) {
                                deleteOnServer(position);
                            } else {
                                removeImage(position);
                            }
                        }
                    });
                    builder.create().show();
                } else {
                    ToastUtil.show(MultiImagePreviewDelActivity.this, "该图片已是最后一张图片了");
                }

            }
        });
    }

    /**
     * Returns the paths with deletes and edits applied; the title back arrow, the system back key
     * and onBackClicked all end here. Zero animations after finish drop the exit transition.
     */
    private void finishWithResult() {
        Intent result = new Intent();
        result.putExtra("images", imagePaths);
        setResult(AppConstants.RESULT_CODE_MULTI_IMAGE_PREVIEW, result);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected boolean onBackClicked() {
        finishWithResult();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerActionReceiver, called from onCreate.
        unregisterReceiver(receiver);
    }

    private void initViewPager() {
        getSupportActionBar().hide();
        viewPager = findViewById(R.id.view_pager);
        viewPager.setPageMargin(10);
        pagerAdapter = new PagerImageAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The page listener is attached only after setCurrentItem, so the title for the start page
        // is set here directly.
        updatePosition(position);

        // An out-of-range start leaves the pager on the first page while position keeps the given
        // value until a page is selected; e.g. 3 images and position 5 show page one titled "3/3".
        if (position < imagePaths.size()) {
            viewPager.setCurrentItem(position);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePosition(position);
            }
        });
    }

    /**
     * When position is past the end (a starting position out of range), the title shows "n/n"
     * and currentPath keeps its previous value.
     */
    public void updatePosition(int position) {
        // Writes the field, not the parameter of the same name.
        MultiImagePreviewDelActivity.this.position = position;
        if (position >= imagePaths.size()) {
            centerTitle.setText(imagePaths.size() + "/" + imagePaths.size());
        } else {
            currentPath = imagePaths.get(position);
            centerTitle.setText((position + 1) + "/" + imagePaths.size());
        }
    }

    /**
     * Sends the PhotoList id at index which as "ids" to deletePhotoUrl; the local list is
     * untouched until the response arrives.
     */
    public void deleteOnServer(final int which) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", String.valueOf(photos.get(which).getId()));
        OkHttpClientManager.get()
                .url(coreManager.getConfig().deletePhotoUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(MultiImagePreviewDelActivity.this);
                    }

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        // The page is removed locally only when the result reports success 0.
                        // Network errors leave the page in place.
                        if (result.getSuccess() == 0) {
                            removeImage(which);
                        } else {
                            ToastUtil.show(MultiImagePreviewDelActivity.this, "删除失败");
                        }
                    }
                });
    }

    /**
     * Adds a position only once; isMarked does a linear search.
     */
    void markRemoved(int pos) {
        if (!isMarked(pos)) {
            removedPositions.add(pos);
        }
    }

    /**
     * Also guards direct calls: an index past the end is ignored, as is any delete that would
     * leave no image.
     */
    void removeImage(int pos) {
        if (imagePaths.size() <= 1 || pos >= imagePaths.size()) {
            return;
        }
        imagePaths.remove(pos);
        if (photos != null) {
            photos.remove(pos);
        }
        // getItemPosition returns POSITION_NONE, so this rebuilds every page and later pages pick
        // up their shifted paths; the pager moves back a page when the last one went.
        pagerAdapter.notifyDataSetChanged();
        // Reads the pager's item after the rebuild rather than the old position; e.g. 3 images,
        // deleting index 0 while on it leaves the item at 0, now showing the former second path,
        // titled "1/2".
        updatePosition(viewPager.getCurrentItem());
    }

    boolean isMarked(int pos) {
        return removedPositions.indexOf(pos) != -1;
    }

    /**
     * Both actions are accepted, but onReceive does nothing for com.xiangqin.hlsingledown.
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xiangqin.hlsingledown");
        intentFilter.addAction("com.xiangqin.hllongpress");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK edit is handled here; any other result code is passed to the
        // superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT_IMAGE:
                    currentPath = editedPath;
                    // The edited file replaces the path at the current page, so finishWithResult
                    // returns it; the view is reloaded and the broadcast reopens the action window
                    // for the new file.
                    imagePaths.set(viewPager.getCurrentItem(), editedPath);
                    pagerAdapter.refreshCurrentImage();
                    sendBroadcast(new Intent("com.xiangqin.hllongpress"));
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles the SaveWindow buttons; each instance carries the path that was saved when its
     * window opened.
     */
    class MoreActionsListener implements View.OnClickListener {
        private String savedImagePath;

        public MoreActionsListener(String savedImagePath) {
            this.savedImagePath = savedImagePath;
        }

        @Override
        public void onClick(View v) {
            // savedImagePath is the path of the image saved for the action window; an empty value means
            // the image could not be saved, so it cannot be identified.
            saveWindow.dismiss();

            // QR identification reads the saved copy, while saving and editing read currentPath.
            switch (v.getId()) {
                case R.id.identification_qr_code:
                    if (TextUtils.isEmpty(savedImagePath)) {
                        Toast.makeText(MultiImagePreviewDelActivity.this, R.string.unrecognized, Toast.LENGTH_SHORT).show();
                    } else {
                        QrCodeHelper.identify(mContext, savedImagePath);
                    }
                    break;
                case R.id.save_image:
                    FileUtils.saveToAlbum(MultiImagePreviewDelActivity.this, currentPath);
                    break;
                case R.id.edit_image:
                    // Gets a File for currentPath through ImageLoader and starts the editor only
                    // once it has loaded.
                    ImageLoader.load(MultiImagePreviewDelActivity.this, currentPath, new ImageLoader.SimpleBitmapCallback() {

                        @Override
                        public void onBitmapLoaded(@NonNull File file) {
                            launchEditor(file);
                        }
                    });
                    break;
            }
        }

        private void launchEditor(File file) {
            // A fresh output path is stored before the editor starts, so onActivityResult knows
            // which file to show.
            editedPath = FileUtils.getEditFile().getAbsolutePath();
            IMGEditActivity.start(MultiImagePreviewDelActivity.this, Uri.fromFile(file), editedPath, REQUEST_EDIT_IMAGE);
        }
    }

    /**
     * Reads imagePaths directly, so every change to that list must be followed by
     * notifyDataSetChanged, as removeImage does.
     */
    class PagerImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imagePaths.size();
        }

        /**
         * Reloads currentPath into the cached view of the current page; instantiateItem stores a
         * view in itemViews for each page it creates.
         */
        public void refreshCurrentImage() {
            ImageLoader.getInstance().refresh(currentPath, (ZoomImageView) itemViews.get(viewPager.getCurrentItem()));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int index) {
            // A cached view for this index is added back and bound to whatever path now sits at
            // the index, which after a delete may be a different image.
            View view = itemViews.get(index);
            if (view == null) {
                view = new ZoomImageView(MultiImagePreviewDelActivity.this);
                itemViews.put(index, view);
            }

            currentImage = imagePaths.get(index);
            final ImageView imageView = (ImageView) view;
            final String url = currentImage;
            //判断是否要显示GIF动画
            if (url.endsWith(".gif")) {
                ImageLoader.loadGif(mContext, url, R.drawable.image_download_fail_icon, imageView);
            } else {
                // A failed load shows the same fail icon passed in as the error drawable.
                ImageLoader.load(mContext, url, R.drawable.image_download_fail_icon, bitmap ->
                                showBitmap(imageView, bitmap),
                        exception -> showLoadError(imageView, exception));
            }

            container.addView(view);
            return view;
        }

        private static void showBitmap(ImageView imageView, Bitmap data) {
            imageView.setImageBitmap(data);
        }

        private static void showLoadError(ImageView imageView, Exception e) {
            imageView.setImageResource(R.drawable.image_download_fail_icon);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cached view leaves the container but stays in itemViews for reuse; only an index
            // with no cached view goes to the PagerAdapter default.
            final View imageView = itemViews.get(position);
            if (imageView == null) {
                super.destroyItem(container, position, object);
            } else {
                container.removeView(imageView);
            }
        }
    }

    /**
     * Reacts to the two actions registered in registerActionReceiver.
     */
    class ImageActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.xiangqin.hlsingledown")) {
            } else if (intent.getAction().equals("com.xiangqin.hllongpress")) {
                if (TextUtils.isEmpty(currentImage)) {
                    Toast.makeText(MultiImagePreviewDelActivity.this, getString(R.string.image_is_null), Toast.LENGTH_SHORT).show();
                    return;
                }

                String qrPath = null;

                // Any path containing "http" is loaded as a bitmap and saved first; other paths
                // are saved straight from the file. Either way QR identification is enabled only
                // when saving returned a non-empty path.
                if (currentPath.contains("http")) {
                    ImageLoader.load(mContext, currentPath, ImageActionReceiver.this::showBitmapSaveWindow, ImageActionReceiver::ignoreError);
                } else {
                    qrPath = BitmapUtil.saveImage(MultiImagePreviewDelActivity.this, currentPath);
                    saveWindow = new SaveWindow(MultiImagePreviewDelActivity.this,
                            !TextUtils.isEmpty(qrPath), new MoreActionsListener(qrPath));
                    saveWindow.show();
                }
            }
        }

        /**
         * A failed remote load is dropped, so no window opens for that press.
         */
        private static void ignoreError(Exception e) {
            // do nothing
        }

        /**
         * Saves the loaded bitmap and opens the window with that saved path, as the local-file
         * branch does.
         */
        private void showBitmapSaveWindow(Bitmap bitmap) {
            String qrPath = BitmapUtil.saveImage(MultiImagePreviewDelActivity.this, bitmap);
            saveWindow = new SaveWindow(MultiImagePreviewDelActivity.this,
                    !TextUtils.isEmpty(qrPath), new MoreActionsListener(qrPath));
            saveWindow.show();
        }
    }

}
