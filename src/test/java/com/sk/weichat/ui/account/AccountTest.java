/*
 * Drives the account screens under Robolectric against the server held by AppTest. It covers code
 * login, which sends a phone number either to basic-info registration or straight to the main
 * screen, plus the login screen's own input checks, the agreement link, the third-party login
 * buttons, and full sign-up through photo verification. Each test builds an activity and clicks
 * its views. It calls settle() so pending work finishes, then uses next() to pick up the activity
 * that the click started, so the assertions follow the same path a user's taps would.
 */
package com.sk.weichat.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sk.weichat.AppTest;
import com.sk.weichat.R;
import com.sk.weichat.bean.event.MessageLogin;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.other.PrivacyAgreeActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    @Test
    public void smsLoginRoutesOnMemberStatus() throws Exception {
        // An unknown number lands on the basic-info form instead of the main screen. A login event
        // posted on the default EventBus must then make that form finish.
        Activity basicInfo = login("13800000001");
        assertEquals(RegisterUserBasicInfoActivity.class, basicInfo.getClass());
        EventBus.getDefault().post(new MessageLogin());
        assertTrue(basicInfo.isFinishing());
        // A number already added as a member skips registration, and login opens the main screen
        // directly.
        server.addMember("13800000002", "小红", 0, 30.5, 114.3);
        assertEquals(MainActivity.class, login("13800000002").getClass());
    }

    @Test
    public void loginScreenChecksPhoneAgreementAndCodeRequest() {
        AuthCodeActivity screen = Robolectric.buildActivity(AuthCodeActivity.class).setup().get();
        // Tapping the code button with an empty phone field only raises the empty-phone toast.
        screen.findViewById(R.id.send_again_btn).performClick();
        assertEquals(screen.getString(R.string.phone_number_not_be_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.phone_numer_edit)).setText("12");
        // A two-digit number is rejected before any request: the button stays enabled and the
        // server records no SMS code for "12".
        screen.findViewById(R.id.send_again_btn).performClick();
        settle();
        assertTrue(screen.findViewById(R.id.send_again_btn).isEnabled());
        assertNull(server.lastSmsCode("12"));

        ((CheckBox) screen.findViewById(R.id.cb_status)).setChecked(false);
        // With the agreement box unchecked, login is refused with the privacy toast.
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals(screen.getString(R.string.privacy_not_agree), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementAndPrivacyPagesOpen() throws Exception {
        AuthCodeActivity screen = Robolectric.buildActivity(AuthCodeActivity.class).setup().get();
        // Clicking the bracketed agreement text opens the agreement page, which receives its title
        // as the "title" extra.
        clickText(screen, "《用户协议》");
        Activity page = next(screen);
        assertEquals(PrivacyAgreeActivity.class, page.getClass());
        assertEquals("用户协议", page.getIntent().getStringExtra("title"));
    }

    @Test
    public void weChatAndQqLoginNeedTheirApps() {
        AuthCodeActivity screen = Robolectric.buildActivity(AuthCodeActivity.class).setup().get();
        // With neither app present under Robolectric, each button only shows its own missing-app
        // toast.
        screen.findViewById(R.id.wx_login_btn).performClick();
        assertEquals(screen.getString(R.string.tip_no_wx_chat), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.qq_login_btn).performClick();
        assertEquals(screen.getString(R.string.tip_no_qq_chat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpWithBasicInfoThenPhotoVerification() throws Exception {
        RegisterUserBasicInfoActivity basicInfo = (RegisterUserBasicInfoActivity) login("13800000003");
        EditText name = basicInfo.findViewById(R.id.name_edit);
        // Pressing Next with an empty name sets the name field's error instead of moving on.
        basicInfo.findViewById(R.id.next_step_btn).performClick();
        assertEquals(basicInfo.getString(R.string.name_empty_error), String.valueOf(name.getError()));

        name.setText("小明");
        basicInfo.findViewById(R.id.birthday_select_rl).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // DatePicker months are zero-based, so this date is 30 August 2000. The constellation
        // checked on the profile at the end of the test depends on it.
        views(picker, DatePicker.class).get(0).updateDate(2000, 7, 30);
        // The picker has no id to click, so its confirm button is found by its label among the
        // dialog's text views.
        views(picker, TextView.class).stream().filter(v -> "确认".contentEquals(v.getText())).findFirst().get().performClick();
        Thread.sleep(600);
        basicInfo.findViewById(R.id.next_step_btn).performClick();
        settle();
        RegisterActivity photo = next(basicInfo);
        // The photo step receives the sex chosen on the form as an int extra. The default -1 would
        // show that the extra was missing.
        assertEquals(1, photo.getIntent().getIntExtra("sex", -1));

        photo.findViewById(R.id.next_step_btn).performClick();
        // Next opens a choice dialog, and open_xc starts an activity for result to pick a picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.open_xc).performClick();
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        File picked = new File(photo.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 600×800 PNG is written to the cache dir, so the URI in the result points at a
            // decodable image.
            Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering the pick result with that file URI completes verification, and the main
        // screen opens next.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
        Activity main = next(photo);
        assertEquals(MainActivity.class, main.getClass());
        // A fresh CoreManager reads the stored self profile, whose status is now 2.
        assertEquals(2, new CoreManager(context()).getSelf().getStatus());
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_me);
        settle();
        Thread.sleep(600);
        main.findViewById(R.id.info_rl).performClick();
        assertEquals("处女座", ((TextView) next(main).findViewById(R.id.constellation_tv)).getText().toString());
    }
}
