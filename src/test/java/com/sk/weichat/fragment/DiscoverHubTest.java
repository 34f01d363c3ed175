/*
 * Drives the discover tab and the screens it leads to under Robolectric. It covers tiles, nearby
 * people and groups around a fixed location, the blacklist, group creation, the floating ball,
 * sharing, picking from the collection, remote messages, place picking and the chat image pager.
 * Most tests register a member with the static server, log in through AppTest and click views
 * found by their text with tap. They wait with settle, until or the main looper, then assert on
 * started intents, toasts, dialogs or server data. Each test uses its own phone number, so members
 * stay distinct on the shared server.
 */
package com.sk.weichat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static java.util.concurrent.TimeUnit.SECONDS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.AppTest;
import com.sk.weichat.R;
import com.sk.weichat.adapter.ChatImagePagerAdapter;
import com.sk.weichat.adapter.NearbyPositionAdapter;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.RemoteMessageHelper;
import com.sk.weichat.helper.WeChatShareHelper;
import com.sk.weichat.map.MapHelper;
import com.sk.weichat.ui.base.AccountHolder;
import com.sk.weichat.ui.contacts.BlackActivity;
import com.sk.weichat.ui.groupchat.CreateGroupActivity;
import com.sk.weichat.ui.me.MyCollection;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.view.window.CustomCancelView;
import com.sk.weichat.view.window.FloatWindow;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiscoverHubTest extends AppTest {

    /**
     * Registers the member with sex 1 at 31.2, 121.4 and logs in. The nickname ends in the phone's
     * last two digits: "13940000001".substring(9) is "01", which hubTilesOpenTheirScreens reads
     * back from the scan intent.
     */
    private static Activity loggedIn(String phone) throws Exception {
        server.addMember(phone, "阿明" + phone.substring(9), 1, 31.2, 121.4);
        return login(phone);
    }

    /**
     * Logs in and checks the discover radio button; settle lets the tab's content load before
     * callers read its views.
     */
    private static Activity discover(String phone) throws Exception {
        Activity main = loggedIn(phone);
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_discover);
        settle();
        return main;
    }

    /**
     * A bare Activity with no app layout, for tests that only need a context and a window to hold
     * views or dialogs.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Clicks the clickable row or cell that shows the text. */
    private static void tap(Activity activity, String text) {
        // Takes the first view whose text matches and climbs to the nearest ancestor with a click
        // listener, because the text usually sits in a child of the clickable row. With no match,
        // get(0) throws IndexOutOfBoundsException.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void hubTilesOpenTheirScreens() throws Exception {
        Activity main = discover("13940000001");
        // The first five texts of the content area must be the title and the four tiles, in this
        // order; any later texts are not checked.
        assertEquals(List.of("发现", "生活圈", "附近的人", "附近的群", "扫一扫"), visibleTexts(main.findViewById(R.id.main_content)).subList(0, 5));
        tap(main, "扫一扫");
        // The scan tile starts an activity that carries this member's nickname, derived as in
        // loggedIn.
        assertEquals("阿明01", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("nickName"));
        tap(main, "生活圈");
        assertEquals("com.sk.weichat.ui.life.LifeCircleActivity", next(main).getClass().getName());
    }

    @Test
    public void publicAccountOpensItsProfile() throws Exception {
        Activity main = discover("13940000002");
        // The public account row opens the profile for user id 10000; the name is read only after
        // settle, once the profile screen has loaded it.
        tap(main, "相亲官方号");
        BasicInfoActivity profile = next(main);
        assertEquals("10000", profile.getIntent().getStringExtra("userId"));
        settle();
        assertEquals("相亲官方号", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void nearbyPeopleFilteredBySex() throws Exception {
        // Both members are 0.001 and 0.002 degrees of latitude from the fix set below, about 110
        // and 220 metres away, so both count as nearby; one has sex 1 and the other 0.
        server.addMember("13940000011", "近男", 1, 45.101, 100.1);
        server.addMember("13940000012", "近女", 0, 45.102, 100.1);
        Activity main = discover("13940000013");
        tap(main, "附近的人");
        Activity nearby = next(main);
        fix(45.1, 100.1);
        String shown = visibleTexts(nearby.findViewById(R.id.fl_fragments)).toString();
        assertTrue(shown, shown.contains("近男") && shown.contains("近女"));
        nearby.findViewById(R.id.iv_title_right).performClick();
        // Choosing near_w_sex in the filter dialog must leave only the member with sex 0; one
        // second of looper time lets the filtered list appear.
        ShadowDialog.getLatestDialog().findViewById(R.id.near_w_sex).performClick();
        idleMainLooper(1, SECONDS);
        shown = visibleTexts(nearby.findViewById(R.id.fl_fragments)).toString();
        assertTrue(shown, !shown.contains("近男") && shown.contains("近女"));
    }

    @Test
    public void nearbyGroupJoined() throws Exception {
        loggedIn("13940000021");
        // The first member creates two rooms 0.1 degree apart, the second requiring verification;
        // a second member then searches for groups near the first room.
        call("room/create", "roomName", "近群21", "latitude", "46.1", "longitude", "101.1");
        call("room/create", "roomName", "验证群21", "latitude", "46.2", "longitude", "101.1", "isNeedVerify", "1");
        Activity main = discover("13940000022");
        tap(main, "附近的群");
        Activity groups = next(main);
        fix(46.1, 101.1);
        // Joining the open room starts its chat after settle and a second of looper time; the
        // chat's nickName extra is the room name.
        tap(groups, "加入");
        settle();
        idleMainLooper(1, SECONDS);
        assertEquals("近群21", next(groups).getIntent().getStringExtra("nickName"));
        // Another tap on a join button must bring up the dialog saying the group needs the owner's
        // verification.
        tap(groups, "加入");
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该群需要群主验证"));
    }

    @Test
    public void blacklistSortedRows() throws Exception {
        // addMember returns the new member's user id, which the blacklist call and the later
        // assertions use.
        String blocked = server.addMember("13940000031", "Bob", 1, 31.2, 121.4);
        loggedIn("13940000032");
        call("friends/blacklist/add", "toUserId", blocked);
        // This friend is saved only in the local database under the logged-in owner, beside the
        // member blacklisted on the server.
        Friend friend = new Friend();
        friend.setOwnerId(AccountHolder.getSelfUser(context()).getUserId());
        friend.setUserId("20001");
        friend.setNickName("Amy");
        FriendDao.getInstance().saveFriend(friend);
        Activity black = Robolectric.buildActivity(BlackActivity.class).setup().get();
        ListView list = black.findViewById(R.id.pull_refresh_list);
        // The blacklist fills after setup returns, so the test waits until the adapter has rows.
        until(() -> list.getAdapter().getCount() > 0);
        // Texts 1 to 3 must be the title, the section letter B and the blocked member's name.
        assertEquals(List.of("黑名单", "B", "Bob"), visibleTexts(black.getWindow().getDecorView()).subList(1, 4));
        // Loading the list leaves a preference key built from message_read_fire, then the blocked
        // id, then the owner's id.
        assertTrue(context().getSharedPreferences("weichat_preferences", 0).contains("message_read_fire" + blocked + friend.getOwnerId()));
        // The avatar opens the member by userId, while a click on the whole row opens the profile
        // flagged as coming from the blacklist.
        list.getChildAt(0).findViewById(R.id.avatar_img).performClick();
        assertEquals(blocked, shadowOf(black).getNextStartedActivity().getStringExtra("userId"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(next(black).getIntent().getBooleanExtra(BasicInfoActivity.EXTRA_FROM_BLACK_LIST, false));
    }

    @Test
    public void groupCreatedOnServer() throws Exception {
        loggedIn("13940000041");
        Activity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.group_name)).setText("相亲群ab");
        // The counter shows the typed length against a limit of 30 as soon as the name is set.
        assertEquals("8/30", ((TextView) create.findViewById(R.id.tv_number)).getText().toString());
        create.findViewById(R.id.btn_create).performClick();
        // Create opens a contacts screen, and confirming with nobody picked still creates the
        // room. It opens the room's chat, and the name can then be found through room/nearby.
        Activity contacts = next(create);
        contacts.findViewById(R.id.tv_title_right).performClick();
        settle();
        assertEquals("相亲群ab", next(contacts).getIntent().getStringExtra("nickName"));
        assertTrue(call("room/nearby").contains("相亲群ab"));
    }

    @Test
    public void groupNameChecks() throws Exception {
        loggedIn("13940000042");
        Activity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        // An empty name only toasts the empty-name error.
        create.findViewById(R.id.btn_create).performClick();
        assertEquals(create.getString(R.string.room_name_empty_error), ShadowToast.getTextOfLatestToast());
        EditText name = create.findViewById(R.id.group_name);
        // Sixteen characters are more than the field allows: the text is cleared, a toast names
        // the word limit and no screen starts.
        name.setText("一二三四五六七八九十一二三四五六");
        assertEquals("超过了字数限制", ShadowToast.getTextOfLatestToast());
        assertEquals("", name.getText().toString());
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void floatingBallNeedsOverlayPermission() throws Exception {
        Activity host = host();
        // FallbackCallback is looked up by name, show is called by reflection and a dynamic Proxy
        // implements the callback; any call on the proxy sets fellBack.
        Class<?> type = Class.forName(FloatWindow.class.getName() + "$FallbackCallback");
        Method show = FloatWindow.class.getMethod("show", Context.class, type);
        boolean[] fellBack = {false};
        Object callback = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> fellBack[0] = true);
        ShadowWindowManagerImpl windows = Shadow.extract(host.getSystemService(Context.WINDOW_SERVICE));
        // The window count before show is the baseline: without overlay permission, show must call
        // the fallback and add no window.
        int shown = windows.getViews().size();
        ShadowSettings.setCanDrawOverlays(false);
        show.invoke(FloatWindow.getInstance(), host, callback);
        assertTrue(fellBack[0] && windows.getViews().size() == shown);
        ShadowSettings.setCanDrawOverlays(true);
        // With permission the ball lands at index shown; clicking it starts an activity whose url
        // extra is article, and dismiss then removes the ball.
        show.invoke(FloatWindow.getInstance(), host, callback);
        windows.getViews().get(shown).performClick();
        FloatWindow.getInstance().dismiss();
        assertEquals("article", shadowOf(host).getNextStartedActivity().getStringExtra("url"));
        // Showing and then hiding the cancel view must leave it GONE once a second of animation
        // time has passed on the main looper.
        CustomCancelView cancel = new CustomCancelView(host);
        cancel.animateVisibility(true);
        cancel.animateVisibility(false);
        idleMainLooper(1, SECONDS);
        assertEquals(View.GONE, cancel.getVisibility());
    }

    @Test
    public void shareToWeChatNeedsItsApp() {
        // No WeChat app is installed on the Robolectric device, so sharing only toasts the tip
        // that WeChat is missing.
        WeChatShareHelper.shareToFriend(context(), "相亲活动", "周末见", "http://127.0.0.1/banner");
        assertEquals(context().getString(R.string.tip_no_wx_chat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectedItemPickedToSend() throws Exception {
        loggedIn("13940000051");
        // Adds a type 5 item holding plain text to the member's collection on the server.
        call("collection/add", "type", "5", "msg", "收藏的一句话");
        Activity collection = Robolectric.buildActivity(MyCollection.class,
                new Intent(context(), MyCollection.class).putExtra("IS_SEND_COLLECTION", true)).setup().get();
        RecyclerView rows = collection.findViewById(R.id.recyclerView);
        until(() -> rows.getChildCount() > 0);
        tap(collection, "收藏的一句话");
        ShadowDialog.getLatestDialog().findViewById(R.id.selection_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(collection).getResultCode());
        assertTrue(shadowOf(collection).getResultIntent().getStringExtra("data").contains("收藏的一句话"));
    }

    @Test
    public void remoteMessagesAcknowledged() throws Exception {
        loggedIn("13940000061");
        AccountHolder holder = AccountHolder.getInstance(context());
        ChatMessage message = new ChatMessage();
        message.setFromUserId("10021");
        // A message from 10021 raises no toast. From 10020 without a packet id, the missing
        // messageId error is toasted. reset clears it, so the final null check covers the calls
        // with p61 and c61.
        RemoteMessageHelper.handleChatMessage(context(), holder, message);
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        message.setFromUserId("10020");
        RemoteMessageHelper.handleChatMessage(context(), holder, message);
        settle();
        assertEquals("缺少参数 messageId", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        message.setPacketId("p61");
        RemoteMessageHelper.handleChatMessage(context(), holder, message);
        PublicMessage post = new PublicMessage();
        post.setMessageId("c61");
        RemoteMessageHelper.handlePublicMessage(context(), holder, post);
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearbyPlacePicked() {
        Activity host = host();
        RecyclerView list = new RecyclerView(host);
        host.setContentView(list);
        list.setLayoutManager(new LinearLayoutManager(host));
        NearbyPositionAdapter adapter = new NearbyPositionAdapter(host);
        List<MapHelper.PoiItem> picked = new ArrayList<>();
        adapter.setItemClickListener(picked::add);
        list.setAdapter(adapter);
        // The two places are set after the adapter is attached; one second of looper time lets the
        // RecyclerView lay out their rows.
        adapter.setItems(List.of(new MapHelper.PoiItem("人民广场", "黄浦区", new MapHelper.LatLng(31.23, 121.47)),
                new MapHelper.PoiItem("外滩", "中山东一路", new MapHelper.LatLng(31.24, 121.49))));
        idleMainLooper(1, SECONDS);
        assertEquals(List.of("人民广场", "黄浦区", "外滩", "中山东一路"), visibleTexts(list));
        // The first row starts checked; clicking the second row passes its PoiItem to the listener
        // and moves the check mark there.
        assertTrue(list.getChildAt(0).findViewById(R.id.check).isShown());
        list.getChildAt(1).findViewById(R.id.item_ll).performClick();
        idleMainLooper(1, SECONDS);
        assertEquals("外滩", picked.get(0).getName());
        assertTrue(list.getChildAt(1).findViewById(R.id.check).isShown() && !list.getChildAt(0).findViewById(R.id.check).isShown());
    }

    /**
     * Writes a blank PNG of the given size into the cache folder, so the pager loads a picture of
     * known shape.
     */
    private static File picture(Context context, String name, int width, int height) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void chatImagesPaged() throws Exception {
        Activity host = host();
        FrameLayout pager = new FrameLayout(host);
        host.setContentView(pager);
        ChatMessage local = new ChatMessage();
        // The local message has both a file path and a URL to a file the server lacks, so a
        // landscape image proves the path was used; the other message has only a file URI.
        local.setFilePath(picture(host, "local.png", 40, 30).getPath());
        local.setContent("http://127.0.0.1:" + server.port() + "/file/none.png");
        ChatMessage remote = new ChatMessage();
        remote.setContent(Uri.fromFile(picture(host, "remote.png", 20, 50)).toString());
        ChatImagePagerAdapter adapter = new ChatImagePagerAdapter(host, List.of(local, remote));
        ImageView first = (ImageView) adapter.instantiateItem(pager, 0);
        ImageView second = (ImageView) adapter.instantiateItem(pager, 1);
        // Images load asynchronously. The 40x30 picture must come out wider than tall and the
        // 20x50 one taller than wide, which shows each page got its own picture.
        until(() -> first.getDrawable() != null && second.getDrawable() != null);
        Drawable a = first.getDrawable(), b = second.getDrawable();
        assertTrue(a.getIntrinsicWidth() > a.getIntrinsicHeight() && b.getIntrinsicWidth() < b.getIntrinsicHeight());
    }
}
