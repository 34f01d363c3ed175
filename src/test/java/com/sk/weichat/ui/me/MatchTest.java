/*
 * Robolectric tests of the matching screens: the nearby card deck, the mutual-like screen, the
 * who-likes-me and whom-I-like lists, the follow list and its failure toasts, and the radar view's
 * drawing. Each test stores members on the shared test server with add, logs in through AppTest's
 * login and drives the UI with clicks, synthetic touch events and looper idling. Order matters: a
 * member who likes first must log in and swipe before the other member logs in, so the second
 * login can see that like. Every test uses its own phone numbers and latitude band (50 to 55
 * degrees), and the card order within a test follows the small latitude gaps between its members.
 */
package com.sk.weichat.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.AppTest;
import com.sk.weichat.R;
import com.sk.weichat.bean.circle.Records;
import com.sk.weichat.config.AppConfig;
import com.sk.weichat.ui.circle.range.SendShuoshuoActivity;
import com.sk.weichat.ui.dialog.VipCreateDialog;
import com.sk.weichat.ui.life.DiscoverDetailActivity;
import com.sk.weichat.view.tantanRadarView.TantanRadarView;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MatchTest extends AppTest {

    /** Stores a member at latitude lat, longitude 13.4. */
    private static void add(String phone, String nick, double lat) {
        // Every member sits on the same longitude, so distances come only from the latitude gap:
        // 0.001 degree is about 111 m.
        server.addMember(phone, nick, 1, lat, 13.4);
    }

    /** Logs in as the member: MainActivity on the eye tab. */
    private static Activity member(String phone, String nick, double lat) throws Exception {
        add(phone, nick, lat);
        return login(phone);
    }

    /** The card deck, once location has failed 3 times (about 6 s each) and the nearby page has come. */
    private static RecyclerView deck(Activity main) {
        // Twenty seconds covers the three location attempts of about 6 s each (18 s) with 2 s to
        // spare. A further second of idling after settle runs whatever the page's arrival queued.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main.findViewById(R.id.recyclerView);
    }

    /** Drags the top card by dx and lets it fly off. */
    private static void swipe(RecyclerView deck, int dx) {
        // One drag goes DOWN at the deck's centre, then ten MOVEs 10 ms apart, each carrying the
        // pointer a tenth of dx further, then UP at t + 110 ms at centre + dx. With dx equal to
        // the deck width, the pointer ends a full width off centre.
        long t = SystemClock.uptimeMillis();
        float x = deck.getWidth() / 2f, y = deck.getHeight() / 2f;
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        }
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        // A second of idling lets the card's fly-off finish before the deck is read again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
    }

    /** Logs in as phone and swipes the nearest member's card (dx > 0 likes, < 0 passes). */
    private static Activity swipeNearest(String phone, int... dxs) throws Exception {
        Activity main = login(phone);
        RecyclerView deck = deck(main);
        for (int dx : dxs) {
            // Each entry is only a sign: 1 becomes a full-width drag to the right and -1 one to
            // the left, applied in turn to the successive top cards.
            swipe(deck, dx * deck.getWidth());
        }
        return main;
    }

    /** Opens the "me" tab and taps one of its rows. */
    private static Activity fromMe(Activity main, int row) throws Exception {
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_me);
        settle();
        // Sleeps in wall-clock time, which idling the Robolectric looper does not advance.
        Thread.sleep(600);
        main.findViewById(row).performClick();
        Activity screen = next(main);
        settle();
        return screen;
    }

    private static List<String> texts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    @Test
    public void nearbyCardsOpenMemberProfile() throws Exception {
        // Seen from 小明 at 50.0, 小美 is 0.001 degree away (about 111.19 m, shown as 0.11Km) and 小兰
        // 0.002 degree away. So 小美's card is on top and 小兰's comes next.
        add("13920000002", "小美", 50.001);
        add("13920000003", "小兰", 50.002);
        Activity main = member("13920000001", "小明", 50.0);
        RecyclerView deck = deck(main);
        assertTrue(texts(main).containsAll(List.of("小美 , 31岁", "距离你0.11Km")));
        swipe(deck, -deck.getWidth());
        // After 小美's card is passed, the deck's last child is taken as the new top card, 小兰's.
        deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.ll_content).performClick();
        Activity profile = next(main);
        settle();
        assertEquals(MinePersonalActivity.class, profile.getClass());
        assertTrue(texts(profile).containsAll(List.of("小兰 , 31岁", "暂无动态")));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_remaks).getVisibility());
    }

    @Test
    public void likingALikerOpensMutualScreen() throws Exception {
        // 小丽 at 51.001 is 0.001 degree from 小刚 and 0.0015 degree from 小芳, so her one right swipe
        // likes 小刚. 小刚 at 51.0 has 小芳 nearest (0.0005) and 小丽 next (0.001), so he passes 小芳 and
        // then likes 小丽, which makes the like mutual.
        add("13920000012", "小丽", 51.001);
        add("13920000013", "小芳", 50.9995);
        member("13920000011", "小刚", 51.0);
        swipeNearest("13920000012", 1);
        Activity main = swipeNearest("13920000011", -1, 1);
        Activity love = next(main);
        assertEquals(LoveOtherActivity.class, love.getClass());
        assertTrue(texts(love).contains("你和小丽互相喜欢了"));
        love.findViewById(R.id.tv_chat).performClick();
        // Chat is expected to open the VIP dialog rather than a conversation.
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipCreateDialog);
        love.findViewById(R.id.tv_next).performClick();
        assertTrue(love.isFinishing());
    }

    @Test
    public void likeListsShowWhoLikedMeAndWhomILiked() throws Exception {
        // 阿强 at 52.001 has 阿明 (0.001 degree) nearer than 阿珍 (0.002), so he likes 阿明. 阿明 then
        // passes 阿强 and likes 阿珍, which leaves one entry in each list.
        add("13920000022", "阿强", 52.001);
        add("13920000023", "阿珍", 52.003);
        member("13920000021", "阿明", 52.0);
        swipeNearest("13920000022", 1);
        Activity main = swipeNearest("13920000021", -1, 1);
        Activity likeMe = fromMe(main, R.id.ll_like_me);
        assertTrue(texts(likeMe).contains("阿强"));
        likeMe.findViewById(R.id.tv_like).performClick();
        // Liking back from the list is expected to need VIP as well.
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipCreateDialog);
        Activity meLike = fromMe(main, R.id.ll_me_like);
        assertTrue(texts(meLike).contains("阿珍"));
    }

    @Test
    public void followedMemberIsListedAndUnfollowed() throws Exception {
        member("13920000032", "阿美", 53.001);
        // 阿美 stays logged in through this declaration call and the post below, so both belong to
        // her.
        call("user/loveDeclaration", "loveDeclaration", "执子之手");
        String bao = server.addMember("13920000033", "阿宝", 1, 53.002, 13.4);
        String cai = server.addMember("13920000034", "阿彩", 1, 53.003, 13.4);
        SendShuoshuoActivity send = Robolectric.buildActivity(SendShuoshuoActivity.class).setup().get();
        ((EditText) send.findViewById(R.id.et_content)).setText("今天天气真好");
        send.findViewById(R.id.tv_title_right).performClick();
        settle();
        // The send screen returns the stored post as its msg_id result. Its release id opens the
        // detail screen, where 阿伟 follows the post's author, 阿美.
        Records post = (Records) Shadows.shadowOf(send).getResultIntent().getSerializableExtra("msg_id");
        Activity main = member("13920000031", "阿伟", 53.0);
        call("follow/add", "attentionMemberId", cai);
        // The pause puts 阿宝's follow strictly after 阿彩's. The cancels of rows 0 and 1 below must
        // leave 阿彩, so the list is expected newest first: 阿美, 阿宝, 阿彩.
        Thread.sleep(5);
        call("follow/add", "attentionMemberId", bao);
        DiscoverDetailActivity detail = Robolectric.buildActivity(DiscoverDetailActivity.class,
                new Intent().putExtra("releaseId", post.getReleaseId())).setup().get();
        settle();
        detail.findViewById(R.id.tv_gz).performClick();
        settle();
        Activity follows = fromMe(main, R.id.rl_follow);
        assertTrue(texts(follows).containsAll(List.of("阿美", "执子之手", "阿宝", "阿彩")));
        // Two cancels whose replies come in order, the second sent before the first reply is handled.
        RecyclerView rows = follows.findViewById(R.id.rl_like);
        rows.getChildAt(0).findViewById(R.id.tv_gz).performClick();
        // Polling OkHttp's dispatcher, instead of calling settle, lets the first cancel's request
        // complete without idling the main looper. Its reply is then still unhandled when the
        // second cancel goes out.
        while (OkHttpClientManager.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0) {
            Thread.sleep(10);
        }
        rows.getChildAt(1).findViewById(R.id.tv_gz).performClick();
        settle();
        List<String> left = texts(follows);
        // The list of remaining texts is the failure message, so a failing run shows what was
        // left.
        assertTrue(left.toString(), left.contains("阿彩") && !left.contains("阿宝") && !left.contains("执子之手"));
        // findViewById takes the first tv_gz in the tree, which here is expected to be the one row
        // left, 阿彩's.
        follows.findViewById(R.id.tv_gz).performClick();
        settle();
        assertTrue(texts(follows).contains("你还没有关注任何人"));
    }

    @Test
    public void listsShowEmptyTextsThenFailures() throws Exception {
        Activity main = member("13920000041", "阿亮", 54.0);
        assertTrue(texts(fromMe(main, R.id.ll_like_me)).contains("还没有人喜欢你哦~~~"));
        assertTrue(texts(fromMe(main, R.id.ll_me_like)).contains("你还没有喜欢的人，\n快去眼缘寻找你的缘分吧！"));
        // Both the saved config and the HTTP client get the bad token, so every list request is
        // expected to be refused and to show the content-failure toast.
        AppConfig.getInstance(context()).setAccessToken("expired");
        OkHttpClientManager.setAccessToken("expired");
        for (int row : new int[]{R.id.ll_like_me, R.id.ll_me_like, R.id.rl_follow}) {
            // Resetting first means the assertion reads only the toast of this row's screen.
            ShadowToast.reset();
            fromMe(main, row);
            assertEquals("获取内容失败！", ShadowToast.getTextOfLatestToast());
        }
        // Points the app at port 1 on the loopback address, where the test expects no connection,
        // so each request becomes a network failure. commit writes the value at once, before the
        // next screen reads it.
        context().getSharedPreferences(AppConfig.PREFS_NAME, 0).edit().putString(AppConfig.KEY_SERVER_URL, "http://127.0.0.1:1/").commit();
        for (int row : new int[]{R.id.ll_like_me, R.id.ll_me_like, R.id.rl_follow}) {
            ShadowToast.reset();
            fromMe(main, row);
            assertEquals("网络异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * NATIVE graphics mode makes Robolectric rasterise real pixels, which the pixel checks below
     * need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void radarTurnsAndRipplesOnTap() throws Exception {
        // The cached header photo: white top-left quarter, blue elsewhere.
        File head = new File(context().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(head)) {
            // Scaling the 2×2 pixels to 200×200 without filtering keeps hard edges, so each source
            // pixel becomes a 100×100 block of one exact colour.
            Bitmap.createScaledBitmap(Bitmap.createBitmap(new int[]{Color.WHITE, Color.BLUE, Color.BLUE, Color.BLUE}, 2, 2,
                    Bitmap.Config.ARGB_8888), 200, 200, false).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The avatar path is set before login so the radar can find the photo when it is built.
        AppConfig.getInstance(context()).setAvatarPath(head.getPath());
        Activity main = member("13920000051", "阿华", 55.0);
        View radar = ((ViewGroup) main.findViewById(R.id.rl_seacher)).getChildAt(0);
        // A point 25 px right of and below the radar's centre is expected to land on the photo's
        // blue part, which shows the photo is drawn there.
        assertEquals(Color.BLUE, draw(radar).getPixel(radar.getWidth() / 2 + 25, radar.getHeight() / 2 + 25));
        Bitmap before = draw(radar);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Half a second of looper time must change the picture, which shows the radar turns.
        assertFalse(before.sameAs(draw(radar)));
        // The red count before the tap is the baseline: a centre tap must add more than 100
        // strongly red pixels.
        int red = reds(draw(radar));
        long t = SystemClock.uptimeMillis();
        float x = radar.getWidth() / 2f, y = radar.getHeight() / 2f;
        radar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        radar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        draw(radar);
        assertTrue(reds(draw(radar)) > red + 100);
        // Three bytes are not a decodable PNG. Building another radar with that cached file must
        // not throw, and that ends the test.
        Files.write(head.toPath(), new byte[]{1, 2, 3});
        new TantanRadarView(main);
    }

    private static Bitmap draw(View view) {
        // Draws the view at its laid-out size onto a fresh ARGB bitmap, giving a snapshot that
        // sameAs and getPixel can compare.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int reds(Bitmap bitmap) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                // A pixel counts when red is above 200, green and blue are below 60 and alpha is
                // above 150. For example, 0xFFE02020 (224, 32, 32, opaque) counts, while white,
                // blue or a faint translucent red do not.
                n += Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60 && Color.alpha(c) > 150 ? 1 : 0;
            }
        }
        return n;
    }
}
