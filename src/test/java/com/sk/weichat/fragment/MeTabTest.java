/*
 * Exercises the me tab and the screens it opens: profile summary, the editor and its pickers,
 * avatar and licence upload, the QR card and the love declaration. It also covers the photo album
 * with preview and delete, real-name verification, video upload, VIP purchase and chat font size.
 * meTab registers a member, logs in and shows the tab, and open clicks a row and returns the
 * started screen. answer and pickFromAlbum hand results back explicitly, because Robolectric does
 * not deliver activity results by itself. Failures are forced by pointing the app at port 1, by an
 * expired access token or by a stale preview.
 */
package com.sk.weichat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sk.weichat.AppTest;
import com.sk.weichat.R;
import com.sk.weichat.config.AppConfig;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.me.MyImageListActivity;
import com.sk.weichat.ui.tool.MultiImagePreviewDelActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.view.SaveWindow;
import com.sk.weichat.view.ZoomImageView;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;

import com.sk.weichat.bean.User;
import com.sk.weichat.ui.me.LoveOtherActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.bean.event.EventPaySuccess;
import de.greenrobot.event.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AppTest {

    /**
     * Registers the member with sex 0, logs in and shows the tab, cast to MainActivity because the
     * tests read its fragments.
     */
    private static MainActivity meTab(String phone) throws Exception {
        server.addMember(phone, "小美", 0, 30.5, 114.3);
        MainActivity main = (MainActivity) login(phone);
        refresh(main);
        return main;
    }

    /** Shows the "me" tab again, which refetches my profile. */
    private static void refresh(MainActivity main) {
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_eye);
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_me);
        // settle lets the refetch finish before callers read the tab.
        settle();
    }

    /**
     * Finds the MeFragment among the main screen's fragments; get() throws NoSuchElementException
     * if none has been added.
     */
    private static MeFragment me(MainActivity main) {
        return (MeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).findFirst().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Each open waits 600 ms of real time before its click, so chained opens cost that much per
     * screen.
     */
    private static <T extends Activity> T open(Activity from, int id) throws Exception {
        Thread.sleep(600);
        from.findViewById(id).performClick();
        return next(from);
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    private static void answer(Activity from, Activity screen) {
        // The screen's own starting intent is passed as the request, with the code and data it
        // set, so from's onActivityResult receives that screen's result.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * A blank 60x60 PNG, used for every photo the tests put in the gallery.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Puts a file in the device's media store. */
    private static Uri toGallery(Uri collection, String name, byte[] data) throws Exception {
        // Only the display name is set on insert; the bytes are then written through the resolver
        // at the new item's URI.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        Uri item = context().getContentResolver().insert(collection, values);
        try (OutputStream out = context().getContentResolver().openOutputStream(item)) {
            out.write(data);
        }
        return item;
    }

    private static void pickFromAlbum(Activity from, String name) throws Exception {
        // Answers the latest startActivityForResult with RESULT_OK and a new gallery image, as a
        // pick from the album would.
        Intent data = new Intent().setData(toGallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name, png()));
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    private static void allowMedia(Activity screen) {
        // Reports request code 1 as answered with 0, PackageManager.PERMISSION_GRANTED; the
        // permission name passed here is not a real one.
        screen.onRequestPermissionsResult(1, new String[]{"media"}, new int[]{0});
    }

    /** Adds photos through the album screen and the photo picker; returns the album's grid. */
    private static RecyclerView addPhotos(MainActivity main, int count) throws Exception {
        // The gallery photos are inserted before the picker opens, and its grid must show exactly
        // count of them, so the gallery must hold no other images.
        Activity album = open(main, R.id.ll_xc);
        settle();
        for (int i = 0; i < count; i++) {
            toGallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "p" + i + ".png", png());
        }
        RecyclerView grid = album.findViewById(R.id.rl_xc);
        // In an empty album the only cell is the add cell, at index 0.
        grid.getChildAt(0).performClick();
        Activity picker = next(album);
        allowMedia(picker);
        RecyclerView images = picker.findViewById(R.id.photo_picker_grid);
        until(() -> images.getChildCount() == count);
        for (int i = 0; i < count; i++) {
            images.getChildAt(i).performClick();
        }
        // Done finishes the picker with the chosen photos, answer hands them to the album, and the
        // album then shows count photos plus the add cell.
        picker.findViewById(R.id.photo_picker_done).performClick();
        answer(album, picker);
        until(() -> grid.getChildCount() == count + 1);
        return grid;
    }

    /** Opens the photo at the position; as on Android, the preview gets its own copy of the extras. */
    private static Activity preview(RecyclerView grid, int position) {
        grid.getChildAt(position).performClick();
        Parcel parcel = Parcel.obtain();
        // setDataPosition(0) rewinds the parcel, so createFromParcel reads the intent from its
        // start.
        shadowOf((Activity) grid.getContext()).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(MultiImagePreviewDelActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    private static void delete(Activity preview) {
        // Delete asks for confirmation; the positive button confirms, and settle waits for the
        // server call.
        preview.findViewById(R.id.iv_title_right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void slide(View control, float x) {
        // A down and an up at the same x, with y at 10 and both at time 0, make a tap at that
        // point on the slider.
        control.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void profileSummary() throws Exception {
        List<String> texts = visibleTexts(meTab("13930000001").findViewById(R.id.main_content));
        // A new member shows zero photos, no verification, zero posts, zero follows and zero
        // likes.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("小美", "0张", "未认证", "0条动态", "关注0个人", "0人喜欢了你", "0个")));
    }

    @Test
    public void rowsAndRedrawWaitForTheProfile() throws Exception {
        server.addMember("13930000015", "小美", 0, 30.5, 114.3);
        MainActivity main = (MainActivity) login("13930000015");
        // Nothing serves port 1 on the local host, so the profile fetch fails after refresh and
        // after the sync broadcast; every row must then start nothing.
        context().getSharedPreferences(AppConfig.PREFS_NAME, 0).edit().putString(AppConfig.KEY_SERVER_URL, "http://127.0.0.1:1/").commit();
        refresh(main);
        context().sendBroadcast(new Intent("com.xiangqin.hlsync_self_data_notify"));
        settle();
        for (int row : new int[]{R.id.info_rl, R.id.ll_xc, R.id.rl_real, R.id.rl_video, R.id.my_space_rl}) {
            // The pause keeps the clicks 600 ms apart, as in open.
            Thread.sleep(600);
            main.findViewById(row).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void editProfileThroughEachPicker() throws Exception {
        MainActivity main = meTab("13930000002");
        Activity edit = open(main, R.id.info_rl);
        for (int row : new int[]{R.id.education_select_rl, R.id.weight_select_rl, R.id.constellation_select_rl,
                R.id.height_select_rl, R.id.car_select_rl, R.id.married_select_rl, R.id.income_select_rl,
                R.id.home_select_rl, R.id.history_select_rl, R.id.occupation_select_rl, R.id.blood_select_rl,
                R.id.experience_select_rl}) {
            edit.findViewById(row).performClick();
            View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // In each picker dialog, position 1 is chosen in the first ListView, then the text
            // view reading 确认 confirms the choice.
            views(picker, ListView.class).get(0).performItemClick(null, 1, 1);
            views(picker, TextView.class).stream().filter(v -> "确认".contentEquals(v.getText())).findFirst().get().performClick();
        }
        // City and hometown open an area screen; picking the first entry at each of three levels
        // finishes it, and answer returns the choice to the editor.
        for (int row : new int[]{R.id.city_select_rl, R.id.hometown_select_rl}) {
            Activity area = open(edit, row);
            for (int level = 0; level < 3; level++) {
                ((ListView) area.findViewById(R.id.lv_area)).performItemClick(null, 0, 0);
            }
            answer(edit, area);
        }
        ((EditText) edit.findViewById(R.id.name_edit)).setText("小美美");
        ((EditText) edit.findViewById(R.id.edit_school)).setText("武汉大学");
        settle();
        // The editor's texts are recorded, then back saves and closes it; after refresh, the
        // reopened editor must show the same texts.
        List<String> shown = visibleTexts(edit.getWindow().getDecorView());
        edit.onBackPressed();
        settle();
        assertTrue(edit.isFinishing());
        refresh(main);
        assertEquals(shown, visibleTexts(open(main, R.id.info_rl).getWindow().getDecorView()));
    }

    @Test
    public void changeAvatar() throws Exception {
        ComponentName cropper = new ComponentName("com.android.camera", "com.android.camera.CropActivity");
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        // Registers a crop activity with a filter for the CROP action on images, so the crop
        // intent the editor sends after the album pick can resolve.
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(cropper);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(cropper, filter);
        MainActivity main = meTab("13930000003");
        String userId = me(main).user.getUserId();
        Activity edit = open(main, R.id.info_rl);
        edit.findViewById(R.id.rl_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.open_xc).performClick();
        pickFromAlbum(edit, "face.png");
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // The cropped image is written to the URI in EXTRA_OUTPUT, then RESULT_OK tells the editor
        // to upload it.
        try (OutputStream out = edit.getContentResolver().openOutputStream(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(png());
        }
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Polls, refreshing each time, until the avatar URL ends in /file/o/, then userId modulo
        // 10000, then the id; for user 10005 that is /file/o/5/10005.
        until(() -> {
            refresh(main);
            return String.valueOf(me(main).user.getImage()).endsWith("/file/o/" + Integer.parseInt(userId) % 10000 + "/" + userId);
        });
    }

    @Test
    public void uploadBusinessLicence() throws Exception {
        Activity edit = open(meTab("13930000004"), R.id.info_rl);
        edit.findViewById(R.id.rlLicense).performClick();
        // Position 1 in the dialog's list starts the album pick; after the upload, the latest
        // dialog must report a PNG licence image.
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0).performItemClick(null, 1, 1);
        pickFromAlbum(edit, "licence.png");
        settle();
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("已收到营业执照图片 (PNG"));
    }

    @Test
    public void myQrCodeCard() throws Exception {
        MainActivity main = meTab("13930000005");
        Activity card = open(open(main, R.id.info_rl), R.id.qccodeforshiku);
        assertEquals("小美", text(card, R.id.tv_name));
        // The QR bitmap's pixels are decoded with ZXing, and the code must hold the member's user
        // id.
        Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int size = code.getWidth();
        int[] pixels = new int[size * size];
        code.getPixels(pixels, 0, size, 0, 0, size, size);
        BinaryBitmap scan = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, pixels)));
        assertEquals(me(main).user.getUserId(), new QRCodeReader().decode(scan).getText());
    }

    @Test
    public void loveDeclaration() throws Exception {
        MainActivity main = meTab("13930000006");
        Activity edit = open(main, R.id.info_rl);
        Activity love = open(edit, R.id.rl_love);
        ((EditText) love.findViewById(R.id.et_content)).setText("真诚相待");
        // Saving toasts success; answer brings the text back to the editor, and refresh shows it
        // on the tab.
        love.findViewById(R.id.tv_title_right).performClick();
        settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        answer(edit, love);
        assertEquals("真诚相待", text(edit, R.id.et_content));
        refresh(main);
        assertEquals("真诚相待", text(main, R.id.tv_love_declaration));
    }

    @Test
    public void albumViewAndAdd() throws Exception {
        MainActivity main = meTab("13930000007");
        // Two uploaded photos must show as 2张 on the tab after refresh.
        RecyclerView grid = addPhotos(main, 2);
        refresh(main);
        assertEquals("2张", text(main, R.id.tv_number));
        // A GIF goes up as it is; a picture that can't be compressed goes up as the original.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Activity album = (Activity) grid.getContext();
        for (String name : new String[]{"a.gif", "broken.png"}) {
            File file = new File(context().getCacheDir(), name);
            // Each file is 200 KB of zero bytes and no real image; the last cell opens the picker,
            // and the path comes back in select_result.
            Files.write(file.toPath(), new byte[200 * 1024]);
            grid.getChildAt(grid.getChildCount() - 1).performClick();
            Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(file.getPath())));
            shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
            int cells = grid.getChildCount();
            // Each upload must add exactly one cell to the grid.
            until(() -> grid.getChildCount() == cells + 1);
        }
        // A reload the server refuses leaves the album as it was.
        OkHttpClientManager.setAccessToken("expired");
        ((MyImageListActivity) album).loadPhotos();
        settle();
        // Four photos plus the add cell make 5 items, the same as before the refused reload.
        assertEquals(5, grid.getAdapter().getItemCount());
    }

    @Test
    public void previewAndDeletePhotos() throws Exception {
        RecyclerView grid = addPhotos(meTab("13930000008"), 3);
        // Position 2 is the third of three photos, hence 3/3.
        Activity preview = preview(grid, 2);
        assertEquals("3/3", text(preview, R.id.tv_title_center));
        // A long press on the image (the broadcast its view sends) offers save, edit and cancel.
        preview.sendBroadcast(new Intent(ZoomImageView.ACTION_LONG_PRESS));
        // Waits until the latest dialog is a SaveWindow that is showing; the cancel button closes
        // it without saving.
        until(() -> ShadowDialog.getLatestDialog() instanceof SaveWindow && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.save_cancel).performClick();
        delete(preview);
        // Deleting the last photo moves to the new last one, so the title goes 2/2, then 1/1.
        assertEquals("2/2", text(preview, R.id.tv_title_center));
        delete(preview);
        assertEquals("1/1", text(preview, R.id.tv_title_center));
        preview.onBackPressed();
        // Back finishes the preview with its result, which the album applies: one photo is left,
        // plus the add cell.
        answer((Activity) grid.getContext(), preview);
        until(() -> grid.getChildCount() == 2);
    }

    @Test
    public void deleteFailsOrStopsAtTheLastPhoto() throws Exception {
        RecyclerView grid = addPhotos(meTab("13930000009"), 2);
        // Both previews show the same photo from separate intent copies; after the second deletes
        // it, the stale one still counts two.
        Activity stale = preview(grid, 1);
        Activity preview = preview(grid, 1);
        delete(preview);
        assertEquals("1/1", text(preview, R.id.tv_title_center));
        // With one photo left, the delete button only toasts and asks nothing.
        preview.findViewById(R.id.iv_title_right).performClick();
        assertEquals("该图片已是最后一张图片了", ShadowToast.getTextOfLatestToast());
        // Deleting the already deleted photo from the stale preview fails and leaves its title at
        // 2/2.
        delete(stale);
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertEquals("2/2", text(stale, R.id.tv_title_center));
    }

    @Test
    public void realNameVerification() throws Exception {
        MainActivity main = meTab("13930000010");
        Activity real = open(main, R.id.rl_real);
        real.findViewById(R.id.iv_card).performClick();
        Activity camera = next(real);
        // The camera result carries an 80x50 bitmap in data, and answer then passes the camera
        // screen's own result on to the verification screen.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888));
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photo);
        answer(real, camera);
        // Text recognition fails on the blank picture, yet the card image is still stored under
        // the member's id and today's date, which the request checks for status 200.
        until(() -> "识别出错,请手动输入".equals(ShadowToast.getTextOfLatestToast()));
        String card = "http://127.0.0.1:" + server.port() + "/file/" + me(main).user.getUserId() + "/" + TimeUtil.getDateString() + "/sfz.jpg";
        assertEquals(200, ((HttpURLConnection) new URL(card).openConnection()).getResponseCode());
        ((EditText) real.findViewById(R.id.tv_name)).setText("张三");
        ((EditText) real.findViewById(R.id.tv_number)).setText("11010519491231002X");
        // With both name and number filled in, OK submits and finishes the screen; the tab then
        // reads verified.
        real.findViewById(R.id.btn_ok).performClick();
        settle();
        assertTrue(real.isFinishing());
        refresh(main);
        assertEquals("认证通过", text(main, R.id.tv_smrz));
    }

    @Test
    public void emptyNameIdNumberOrDeclarationIsRefused() throws Exception {
        MainActivity main = meTab("13930000011");
        Activity real = open(main, R.id.rl_real);
        // The checks run in order: an empty name first, then an empty ID number; the declaration
        // screen refuses empty text as well.
        real.findViewById(R.id.btn_ok).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) real.findViewById(R.id.tv_name)).setText("张三");
        real.findViewById(R.id.btn_ok).performClick();
        assertEquals("身份证号码不能为空", ShadowToast.getTextOfLatestToast());
        Activity love = open(open(main, R.id.info_rl), R.id.rl_love);
        love.findViewById(R.id.tv_title_right).performClick();
        assertEquals("爱的宣言不能为空!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadImageVideo() throws Exception {
        MainActivity main = meTab("13930000012");
        Activity video = open(main, R.id.rl_video);
        // A 2 KB clip goes into the video store, and its DATA path is read back so a frame can be
        // registered for it.
        Uri item = toGallery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", new byte[2048]);
        String clip;
        try (Cursor cursor = context().getContentResolver().query(item, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            clip = cursor.getString(0);
        }
        // The retriever shadow returns this 40x30 bitmap for the clip at time 1, which gives the
        // upload a thumbnail.
        ShadowMediaMetadataRetriever.addFrame(clip, 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        Activity pick = open(video, R.id.tv_upload);
        allowMedia(pick);
        ((ListView) pick.findViewById(R.id.lv_videos)).performItemClick(null, 0, 0);
        // The profile update fails: over the network once both files are up, then on the server.
        Map<?, ?> files = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "store"), "files");
        int stored = files.size();
        answer(video, pick);
        // Waits up to 100 rounds of 50 ms, five seconds, for two more stored files before the
        // server URL moves to port 1.
        for (int i = 0; i < 100 && files.size() < stored + 2; i++) {
            Thread.sleep(50);
        }
        // Only the profile update then meets the closed port, so the network error is toasted.
        context().getSharedPreferences(AppConfig.PREFS_NAME, 0).edit().putString(AppConfig.KEY_SERVER_URL, "http://127.0.0.1:1/").commit();
        until(() -> "网络异常，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        // Back on the server but with an expired token, the same result toasts the login prompt;
        // with the token restored, a third answer leaves the video under review.
        pointAppAtServer();
        String token = OkHttpClientManager.getAccessToken();
        OkHttpClientManager.setAccessToken("expired");
        answer(video, pick);
        until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        OkHttpClientManager.setAccessToken(token);
        answer(video, pick);
        until(() -> {
            refresh(main);
            return "审核中".equals(text(main, R.id.tv_xxsp));
        });
        // The stored video URL must end in .mp4 and lie under /file/ followed by the user id.
        assertTrue(me(main).user.getVideo().endsWith(".mp4"));
        assertTrue(me(main).user.getVideo().contains("/file/" + me(main).user.getUserId() + "/"));
    }

    @Test
    public void vipCenterShowsPlansAndBuyStaysUnpaid() throws Exception {
        MainActivity main = meTab("13930000013");
        Activity vip = open(main, R.id.my_space_rl);
        settle();
        // The VIP screen must list the member, the no-VIP text and a month plan priced at 30 and
        // 0.97.
        assertTrue(visibleTexts(vip.getWindow().getDecorView()).containsAll(Arrays.asList("小美", vip.getString(R.string.no_vip), "月卡会员", "30", "0.97")));
        // Buying goes to the WeChat SDK, whose sendReq failure shows in the log; the screen stays
        // open and the member stays unpaid.
        vip.findViewById(R.id.tv_buy).performClick();
        settle();
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq failed")));
        assertFalse(vip.isFinishing());
        refresh(main);
        assertEquals(0, me(main).user.getIsRealMember());

        // Once the server marks the last order paid, the reopened screen drops the no-VIP text,
        // and a posted EventPaySuccess finishes it.
        server.markOrderPaid(server.lastOrderCode());
        refresh(main);
        settle();
        vip = open(main, R.id.my_space_rl);
        assertFalse(visibleTexts(vip.getWindow().getDecorView()).contains(vip.getString(R.string.no_vip)));
        EventBus.getDefault().post(new EventPaySuccess());
        assertTrue(vip.isFinishing());
        User other = new User();
        other.setImUserId("10000");
        other.setNickName("小丽");
        // LoveOtherActivity opened for user 10000 starts ChatActivity from its chat button.
        LoveOtherActivity mutual = Robolectric.buildActivity(LoveOtherActivity.class,
                new Intent(context(), LoveOtherActivity.class).putExtra("user", other)).setup().get();
        mutual.findViewById(R.id.tv_chat).performClick();
        assertEquals(ChatActivity.class, next(mutual).getClass());
    }

    @Test
    public void chatFontSize() throws Exception {
        MainActivity main = meTab("13930000014");
        ((ViewGroup) main.findViewById(R.id.tb_title)).getChildAt(2).performClick();
        Activity settings = next(main);
        Activity font = open(settings, R.id.rl_font_size);
        // Sliding to x 10000, past the right end, picks the largest step: the sample text becomes
        // 21 sp and saving stores font_size 5.
        slide(font.findViewById(R.id.control_font), 10000);
        assertEquals(21 * font.getResources().getDisplayMetrics().scaledDensity, ((TextView) font.findViewById(R.id.tv1)).getTextSize(), 0.1f);
        font.findViewById(R.id.tv_title_right).performClick();
        // getInt's default of 1 is what would come back if nothing had been saved.
        assertEquals(5, PreferenceUtil.getInt(context(), "font_size", 1));
        font = open(settings, R.id.rl_font_size);
        slide(font.findViewById(R.id.control_font), 0);
        // Sliding to 0 and leaving by the back arrow must not save, so font_size stays 5.
        font.findViewById(R.id.iv_title_left).performClick();
        assertEquals(5, PreferenceUtil.getInt(context(), "font_size", 1));
    }
}
