/*
 * Exercises the square feed under Robolectric against the server: publishing, post detail with
 * likes, follows, comments and replies, a member's own and others' post lists, and the life circle
 * entry. The square feed is made of the latest and following DiscoverFragment lists. The private
 * helpers build a typical session. feed() registers and logs in a member, publishes posts through
 * a standalone send screen and switches to the square tab. list() picks a fragment by its
 * isAttention argument, row() and find() scroll rows into view to read their texts, and pull()
 * fakes the swipes for refresh and load-more.
 */
package com.sk.weichat.ui.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.AppTest;
import com.sk.weichat.R;
import com.sk.weichat.config.AppConfig;
import com.sk.weichat.fragment.DiscoverFragment;
import com.sk.weichat.server.StandInServer;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.circle.LongTextShowActivity;
import com.sk.weichat.ui.circle.range.SendShuoshuoActivity;
import com.sk.weichat.ui.me.MinePersonalActivity;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FeedTest extends AppTest {

    /**
     * Adds the member at coordinates 30.5, 114.3 and logs in. It then posts each text in order and
     * returns the main activity on the square tab.
     */
    private static FragmentActivity feed(String phone, String nick, String... posts) throws Exception {
        server.addMember(phone, nick, 1, 30.5, 114.3);
        FragmentActivity main = (FragmentActivity) login(phone);
        for (String text : posts) {
            post(text);
        }
        return tab(main, R.id.tab_square);
    }

    /**
     * Checks a tab on the bottom RadioGroup and settles. It returns the same activity so that
     * calls can chain.
     */
    private static <T extends Activity> T tab(T main, int id) {
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(id);
        settle();
        return main;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Finds the DiscoverFragment whose isAttention argument matches: 0 for the latest list, and 1
     * for the list that followed authors' posts reach. It fails the test when no such fragment is
     * attached.
     */
    private static RecyclerView list(FragmentActivity main, int attention) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverFragment && f.getArguments().getInt("isAttention") == attention) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError();
    }

    /**
     * Scrolls first because findViewHolderForAdapterPosition returns null for positions that are
     * not laid out. The settle call binds the holder before its visible texts are read.
     */
    private static String row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        settle();
        return visibleTexts(list.findViewHolderForAdapterPosition(i).itemView).toString();
    }

    /**
     * Sends down, two moves and up to the list's parent at x 100, with y set to 250 +
     * dy·min(i,2)/2. A dy of 300 gives 250, 400, 550, 550, a downward drag that refreshes. A dy of
     * -300 gives 250, 100, -50, -50, an upward drag that loads more.
     */
    private static void pull(RecyclerView list, int dy) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            ((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 100, 250 + dy * Math.min(i, 2) / 2, 0));
        }
        settle();
        // Advances the main looper one second so that delayed callbacks from the gesture run
        // before the list is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Hands the screen's result code and data back to the caller, as the framework would when that
     * screen returns.
     */
    private static void returnTo(Activity caller, Activity screen) {
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        settle();
    }

    /**
     * The add button opens a popup window. The given button inside it picks the post type and
     * starts the next screen.
     */
    private static Activity publish(Activity main, int button) throws Exception {
        main.findViewById(R.id.iv_add).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        return next(main);
    }

    private static void post(String text) {
        post(Robolectric.buildActivity(SendShuoshuoActivity.class).setup().get(), text);
    }

    /**
     * Fills in the text and taps the title-bar send button, then settles up to 50 times until the
     * screen finishes. If it never finishes, the screen is returned anyway after 50 rounds.
     */
    private static Activity post(Activity send, String text) {
        ((EditText) send.findViewById(R.id.et_content)).setText(text);
        send.findViewById(R.id.tv_title_right).performClick();
        for (int i = 0; i < 50 && !send.isFinishing(); i++) {
            settle();
        }
        return send;
    }

    /**
     * Scans rows from the top, scrolling each into view, and returns the first index whose texts
     * contain the given text. It throws if no row does.
     */
    private static int find(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (row(list, i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Clicks the row showing the text and returns the activity that click started, cast to
     * whatever type the caller expects.
     */
    private static <T extends Activity> T open(Activity from, RecyclerView list, String text) throws Exception {
        list.findViewHolderForAdapterPosition(find(list, text)).itemView.performClick();
        T screen = next(from);
        settle();
        return screen;
    }

    /**
     * Types into the comment box and taps send. An empty string is sent as is, which the
     * error-path test relies on.
     */
    private static void send(Activity detail, String text) {
        ((EditText) detail.findViewById(R.id.comment_et)).setText(text);
        detail.findViewById(R.id.send_iv).performClick();
        settle();
    }

    /**
     * A long press opens a sheet dialog. The first child of its content holds a ListView at index
     * 1, and the helper clicks that list's item 0.
     */
    private static void longPressDelete(RecyclerView comments, int position) {
        comments.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ListView) ((ViewGroup) sheet.getChildAt(0)).getChildAt(1)).performItemClick(null, 0, 0);
        settle();
    }

    @Test
    public void publishThenBrowseWithRefreshAndMore() throws Exception {
        // Replaces the server with a new instance from start(0) and re-points the app at it, so
        // the counts in this test come from that instance.
        server.stop();
        server = StandInServer.start(0);
        pointAppAtServer();
        FragmentActivity main = feed("13910000001", "作者一");
        RecyclerView latest = list(main, 0);
        // The latest list stays hidden until it has a post.
        assertFalse(latest.isShown());
        // Publishes text only through the picture entry and returns the result to main, after
        // which the new post shows in the first row.
        returnTo(main, post(publish(main, R.id.btn_send_picture), "第一条动态"));
        assertTrue(latest.isShown() && row(latest, 0).contains("第一条动态"));

        Activity video = publish(main, R.id.btn_send_video);
        File clip = new File(video.getCacheDir(), "clip.mp4");
        // 2048 zero bytes saved as clip.mp4 make the video file. The picker's result passes its
        // path inside a video_list JSON array.
        Files.write(clip.toPath(), new byte[2048]);
        video.findViewById(R.id.btn_pick_video).performClick();
        shadowOf(video).receiveResult(shadowOf(video).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("video_list", "[{\"filePath\":\"" + clip.getAbsolutePath() + "\"}]"));
        returnTo(main, post(video, "视频动态"));
        assertTrue(row(latest, 1).contains("视频动态"));
        MinePersonalActivity profile = Robolectric.buildActivity(MinePersonalActivity.class,
                new Intent().putExtra("memberId", new CoreManager(context()).getSelf().getMemberId())).setup().get();
        settle();
        // The author's profile preview player takes the published video's URL, which ends in .mp4.
        assertTrue(String.valueOf(((JCVideoPlayer) profile.findViewById(R.id.preview_video)).url).endsWith(".mp4"));

        // Ten more posts make twelve in total, more than one page.
        for (int i = 1; i <= 10; i++) {
            post("动态" + i);
        }
        latest.scrollToPosition(0);
        settle();
        // A refresh with an invalid token is tried first. After the token is restored, the second
        // refresh loads the first page: 10 rows, with the newest post first.
        String token = OkHttpClientManager.getAccessToken();
        OkHttpClientManager.setAccessToken("expired");
        pull(latest, 300);
        OkHttpClientManager.setAccessToken(token);
        pull(latest, 300);
        assertEquals(10, latest.getAdapter().getItemCount());
        assertTrue(row(latest, 0).contains("动态10"));
        // Scrolls to the last row, then points the server URL at an unreachable port so that the
        // first load-more fails. With the URL restored, the second load-more brings the list to 12
        // rows.
        row(latest, 9);
        context().getSharedPreferences(AppConfig.PREFS_NAME, 0).edit().putString(AppConfig.KEY_SERVER_URL, "http://127.0.0.1:1/").commit();
        pull(latest, -300);
        pointAppAtServer();
        pull(latest, -300);
        assertEquals(12, latest.getAdapter().getItemCount());
        DiscoverFragment fragment = FragmentManager.findFragment(latest);
        // The new-message hint stays hidden after this call.
        fragment.refreshNewMessageHint();
        assertFalse(fragment.getView().findViewById(R.id.ll_new_message).isShown());

        // The own-posts list under the Me tab pages the same way: a load-more with an expired
        // token comes before the real one.
        tab(main, R.id.tab_me).findViewById(R.id.rl_dt).performClick();
        RecyclerView mine = next(main).findViewById(R.id.recyclerView);
        settle();
        row(mine, 9);
        OkHttpClientManager.setAccessToken("expired");
        pull(mine, -300);
        OkHttpClientManager.setAccessToken(token);
        pull(mine, -300);
        assertEquals(12, mine.getAdapter().getItemCount());
    }

    @Test
    public void detailLikesFollowsCommentsRepliesAndFullText() throws Exception {
        // The author posts from 30.5, 114.3 and the viewer reads from 30.502. 0.002° of latitude
        // is about 222 m, which the detail's distance text must match as a 2xx m value.
        fix(30.5, 114.3);
        feed("13910000002", "作者二", "一\n二\n三\n四\n五\n六\n七\n八");
        fix(30.502, 114.3);
        FragmentActivity main = feed("13910000003", "看客");
        RecyclerView latest = list(main, 0);
        DiscoverDetailActivity detail = open(main, latest, "八");
        assertTrue(text(detail, R.id.time_tv).matches(".*距离2\\d\\dm"));
        // Remembers the post's row, so that like and comment counts can be checked on the list
        // after each action in the detail.
        int at = find(latest, "八");
        List<String> texts = visibleTexts(detail.getWindow().getDecorView());
        assertTrue(texts.contains("作者二") && texts.contains("+ 关注"));

        // Likes, then unlikes: the detail counter and the list row go to 1 and back to 0.
        detail.findViewById(R.id.llThumb).performClick();
        settle();
        assertEquals("1", text(detail, R.id.tvThumb));
        assertTrue(row(latest, at).contains("赞 1"));
        Thread.sleep(600);
        detail.findViewById(R.id.llThumb).performClick();
        settle();
        assertTrue(row(latest, at).contains("赞 0"));

        // Following swaps the follow button for the followed badge and puts the author's post into
        // the following list.
        detail.findViewById(R.id.tv_gz).performClick();
        settle();
        assertTrue(detail.findViewById(R.id.tv_ygz).isShown());
        find(list(main, 1), "八");

        // The first comment sets the counter to 1. Tapping that comment turns the box into a
        // reply, with the commenter named in the hint.
        send(detail, "你好");
        RecyclerView comments = detail.findViewById(R.id.rlv_city_detail);
        assertEquals("1", text(detail, R.id.tvComment));
        comments.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("回复：看客", ((EditText) detail.findViewById(R.id.comment_et)).getHint().toString());
        // The reply nests under its comment with a one-reply summary, and the list row counts both
        // comments: 2.
        send(detail, "回你");
        texts = visibleTexts(comments);
        assertTrue(texts.contains("你好") && texts.contains("回你") && texts.contains("共1条回复 ›"));
        assertTrue(row(latest, at).contains("评论 2"));
        // A further top-level comment must not render the reply a second time.
        send(detail, "再评");
        assertEquals(1, Collections.frequency(visibleTexts(comments), "回你"));

        // The summary opens the replies screen, where the reply is long-pressed and deleted. A
        // freshly opened detail no longer shows it.
        clickText(detail, "共1条回复 ›");
        DetailMoreCommentActivity replies = next(detail);
        settle();
        assertTrue(visibleTexts(replies.findViewById(R.id.rl_comments)).contains("回你"));

        longPressDelete(replies.findViewById(R.id.rl_comments), 0);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("删除成功", ((TextView) toast.findViewById(android.R.id.message)).getText().toString());
        assertFalse(visibleTexts(open(main, latest, "八").findViewById(R.id.rlv_city_detail)).contains("回你"));

        // Deleting both top-level comments from the first detail screen shows the empty
        // placeholder, while the counter text still reads 1.
        longPressDelete(comments, 0);
        longPressDelete(comments, 0);
        assertTrue(visibleTexts(comments).contains("还没有评论，快来抢沙发吧"));
        assertEquals("1", text(detail, R.id.tvComment));

        // The full-text screen copies the body to the clipboard on tap, and the copied text ends
        // with the post's last line.
        detail.findViewById(R.id.open_tv).performClick();
        LongTextShowActivity full = next(detail);
        full.findViewById(R.id.body_tv).performClick();
        assertEquals(full.getString(R.string.tip_copied_to_clipboard), ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) full.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getText().toString().endsWith("八"));
    }

    @Test
    public void myPostsAndMembersPostsThenDeleteMine() throws Exception {
        // The other member logs in and posts first, so the feed of the second login holds both
        // posts.
        String author = server.addMember("13910000005", "作者五", 0, 30.5, 114.3);
        login("13910000005");
        post("作者五的帖子");
        FragmentActivity main = feed("13910000006", "我", "我的一条");
        find(list(main, 0), "我的一条");
        // Opens the author's profile by member id. Its more row opens a screen that lists that
        // member's posts under a titled header.
        MinePersonalActivity profile = Robolectric.buildActivity(MinePersonalActivity.class,
                new Intent().putExtra("memberId", author)).setup().get();
        settle();
        profile.findViewById(R.id.rl_more).performClick();
        Activity theirs = next(profile);
        settle();
        List<String> texts = visibleTexts(theirs.getWindow().getDecorView());
        assertTrue(texts.contains("作者五的动态") && texts.contains("作者五的帖子"));

        tab(main, R.id.tab_me);
        main.findViewById(R.id.rl_dt).performClick();
        Activity mine = next(main);
        settle();
        RecyclerView rows = mine.findViewById(R.id.recyclerView);
        // The own-posts list holds only the one post this member made.
        assertEquals(1, rows.getAdapter().getItemCount());
        DiscoverDetailActivity detail = open(mine, rows, "我的一条");
        // Delete asks for confirmation. Confirming finishes the detail, and the square's latest
        // list then has no row showing the post.
        detail.findViewById(R.id.lldel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selection_confirm).performClick();
        settle();
        assertTrue(detail.isFinishing());
        RecyclerView latest = list(tab(main, R.id.tab_square), 0);
        for (int i = 0; i < latest.getAdapter().getItemCount(); i++) {
            assertFalse(row(latest, i).contains("我的一条"));
        }
    }

    @Test
    public void lifeCircleOpensFromDiscoverTab() throws Exception {
        server.addMember("13910000007", "圈友", 1, 30.5, 114.3);
        // The first entry in the discover tab's rvAction list opens the life circle. That screen
        // lists the post made after login.
        Activity main = tab(login("13910000007"), R.id.tab_discover);
        post("圈友的动态");
        ((RecyclerView) main.findViewById(R.id.rvAction)).findViewHolderForAdapterPosition(0).itemView.performClick();
        LifeCircleActivity circle = next(main);
        settle();
        assertTrue(visibleTexts(circle.getWindow().getDecorView()).contains("生活圈"));
        find(circle.findViewById(R.id.recyclerView), "圈友的动态");
    }

    @Test
    public void emptyOrFailedCommentAndFailedDelete() throws Exception {
        FragmentActivity main = feed("13910000008", "评论者", "错误路径");
        DiscoverDetailActivity detail = open(main, list(main, 0), "错误路径");
        // Empty text is stopped with the empty-content toast. Whitespace-only text gets past that
        // check, and the send then ends with the failed-comment toast.
        send(detail, "");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        send(detail, "  ");
        assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
        send(detail, "要删的");
        // A second detail screen for the same post keeps its own comment list. After the first
        // screen deletes the comment, deleting it again from the second screen shows the
        // failed-delete toast.
        DiscoverDetailActivity again = open(main, list(main, 0), "错误路径");
        longPressDelete(detail.findViewById(R.id.rlv_city_detail), 0);
        longPressDelete(again.findViewById(R.id.rlv_city_detail), 0);
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
    }
}
