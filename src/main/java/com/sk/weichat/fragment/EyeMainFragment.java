/*
 * Shows nearby users as a swipeable card deck and reports each left or right swipe to the server
 * as a dislike or like. Loading starts on a location update broadcast, or on a location event
 * whose failure count equals the limit. loadUsers posts coordinates and a page number, appends the
 * returned records to the users list and refreshes EyeCardAdapter, which reads that same list. The
 * swipe listener fades the like and dislike icons while dragging, calls likeUser when a card
 * leaves, and asks for the next page once three or fewer cards remain. pageNum and totalPages are
 * shared between that listener and the asynchronous network callbacks.
 */
package com.sk.weichat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.lin.cardlib.CardLayoutManager;
import com.lin.cardlib.CardSetting;
import com.lin.cardlib.CardTouchHelperCallback;
import com.lin.cardlib.OnSwipeCardListener;
import com.lin.cardlib.utils.ReItemTouchHelper;
import com.sk.weichat.AppConstants;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.ArrayUser;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.event.EventLocation;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.ChatMessageFactory;
import com.sk.weichat.db.dao.ChatRecordDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.location.LocationHelper;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.me.LoveOtherActivity;
import com.sk.weichat.ui.me.MinePersonalActivity;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.cardswipelayout.CardSwipeHelper;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class EyeMainFragment extends BaseFragment {
    /**
     * Content type for the JSON bodies posted by likeUser and loadUsers; both build the body from
     * a map of string parameters.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    ItemTouchHelper itemTouchHelper;
    CardSwipeHelper cardSwipeHelper;
    RecyclerView recyclerView;
    EyeCardAdapter adapter;

    /**
     * Backing list for the adapter and also the list handed to CardTouchHelperCallback, so both
     * work on the same deck of cards.
     */
    ArrayList<User> users = new ArrayList<>();

    private RelativeLayout searchLayout;
    private RelativeLayout contentLayout;

    /**
     * pageNum starts at 1 and grows; a failed page request steps it back. The users list is only
     * appended to in this class, so earlier pages stay in the deck.
     */
    private int pageNum = 1;
    /**
     * With pageSize 10 and a server total of 25, totalPages works out to (25 + 9) / 10 = 3.
     */
    private int pageSize = 10;
    /**
     * Recomputed from the total on every successful page response; it stays 0 until the first one
     * arrives.
     */
    private int totalPages;
    /**
     * Kept in a field so onDestroy can unregister the same instance it registered here.
     */
    private BroadcastReceiver locationReceiver;

    @Override
    protected void initData(Bundle savedInstanceState, boolean isHidden) {
        // Registers for EventBus so onLocationUpdate receives EventLocation posts; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        findViews();

        // Nothing loads here directly. The first page is requested only when the receiver below
        // sees a location broadcast, or when onLocationUpdate sees the failure limit.
        MyApplication.getInstance().getLocationHelper().requestLocation();

        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each matching broadcast calls loadUsers with the current pageNum, so repeated
                // location updates request that same page again.
                if (intent.getAction().equals(LocationHelper.ACTION_LOCATION_UPDATE)) {
                    loadUsers();
                }
            }
        };
        getContext().registerReceiver(locationReceiver, new IntentFilter(LocationHelper.ACTION_LOCATION_UPDATE));
    }

    /**
     * Binds the search and content panels and the RecyclerView, then sets up the card layout and
     * adapter. onLocationUpdate calls it again, which rebinds every one of them.
     */
    private void findViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        searchLayout = (RelativeLayout) findView(R.id.rl_seacher);
        contentLayout = (RelativeLayout) findView(R.id.rl_contnet);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new EyeCardAdapter();
        recyclerView.setAdapter(adapter);
        setupCardLayout();

    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLocationUpdate(EventLocation loc) {
        // Only a failure count equal to LOCATION_FAILED_LIMIT triggers the reload; other counts
        // are ignored here.
        if (loc.getFailCount() == AppConstants.LOCATION_FAILED_LIMIT) {
            LoadingHelper.dismiss();
            // Rebuilds views and adapter before loading. The load then proceeds without
            // coordinates if the helper still reports 0 for them.
            findViews();

            loadUsers();
        }
    }
    /**
     * Configures the card deck. The swipe listener drives icon alpha and like or dislike calls,
     * and the touch callback and CardLayoutManager share the same CardSetting. Swipe handling is
     * attached through the layout manager.
     */
    private void setupCardLayout() {
        CardSetting cardConfig = new CardSetting();
        cardConfig.setSwipeListener(new OnSwipeCardListener<User>() {

            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float dX, float dY, int direction, float ratio) {
                EyeCardAdapter.CardViewHolder holder = (EyeCardAdapter.CardViewHolder) viewHolder;
                // The sign of ratio picks which icon shows, and its absolute value is the
                // alpha. At exactly 0 both icons are hidden.
                if (ratio < 0) {
                    holder.dislikeIcon.setAlpha(Math.abs(ratio));
                } else if (ratio > 0) {
                    holder.likeIcon.setAlpha(Math.abs(ratio));
                } else {
                    holder.dislikeIcon.setAlpha(0f);
                    holder.likeIcon.setAlpha(0f);
                }
            }

            @Override
            public void onSwipedOut(RecyclerView.ViewHolder viewHolder, User user, int swipeDirection) {
                EyeCardAdapter.CardViewHolder holder = (EyeCardAdapter.CardViewHolder) viewHolder;
                // 划出后复原喜欢/不喜欢图标
                holder.dislikeIcon.setAlpha(0f);
                holder.likeIcon.setAlpha(0f);
                // A right swipe sends likeType 1 and a left swipe sends likeType 0; any other
                // direction sends nothing.
                switch (swipeDirection) {
                    case ItemTouchHelper.RIGHT:
                        likeUser(1, user);
                        break;
                    case ItemTouchHelper.LEFT:
                        likeUser(0, user);
                        break;
                    default:
                        break;
                }

                Log.e("EyeMainFragment", "adapter.getItemCount() " + adapter.getItemCount());
                // 剩余卡片不多时加载下一页
                if (adapter.getItemCount() <= 3) {
                    // Each swipe at 3 cards or fewer asks for the next page, so a page that failed
                    // and was stepped back is asked for again.
                    pageNum++;
                    loadUsers();
                    // Runs straight after loadUsers is queued, before any response. The new
                    // records are shown later by the adapter.notifyDataSetChanged call in
                    // handleLoadResult.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onSwipedClear() {
            }

        });

        // The callback receives the users list itself, so records appended later by loadUsers are
        // visible to it without being passed again.
        CardTouchHelperCallback<User> cardCallback = new CardTouchHelperCallback<>(recyclerView, users, cardConfig);

        ReItemTouchHelper touchHelper = new ReItemTouchHelper(cardCallback);
        final CardLayoutManager cardLayoutManager = new CardLayoutManager(touchHelper, cardConfig);
        recyclerView.setLayoutManager(cardLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new EyeCardAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Posts likeType and memberId for one swiped user. type is 1 for like and 0 for dislike, as
     * chosen in onSwipedOut. Follow-up chat work happens only in handleLikeResult.
     */
    public void likeUser(final int type, final User user) {
        HashMap<String, String> params = new HashMap<>();
        params.put("likeType", String.valueOf(type));
        params.put("memberId", user.getMemberId());
        final JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
        final Request request = new Request.Builder()
                .url(coreManager.getConfig().likeUserUrl)
                .post(body)
                .build();
        // The request is enqueued asynchronously, so the callbacks run after the card has already
        // left the deck.
        OkHttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new ObjectCallback(User.class) {
            @Override
            public void onResponse(Object response) {
                ObjectResult<User> objectResult = (ObjectResult<User>) response;
                handleLikeResult(objectResult);
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.e("test", "onError");
                // On network failure the swipe is not retried; the card is gone and only a toast
                // is shown.
                ToastUtil.showNetError(getContext());
            }

            // Acts only when all three hold: success code 0, type 1 (a like), and the lifeCircle
            // setting equal to 1. Dislikes and failed likes end here with no further effect.
            public void handleLikeResult(ObjectResult<User> objectResult) {
                if (objectResult.getSuccess() == 0 && type == 1 && coreManager.getConfig().settings.lifeCircle == 1) {
                    // A non-null returned user leads to the greeting plus opening
                    // LoveOtherActivity with that user. A null value leads to the greeting alone.
                    if (objectResult.getValue() != null) {
                        if (!isNotLoggedIn()) {
                            // The greeting is built and sent with the eye_hello_content text. Its
                            // content is then switched to eye_hello_content_me before the local
                            // save, so the stored record carries that second string.
                            ChatMessage chatMessage = ChatMessageFactory.createTextMessage(user.getImUserId(), user.getNickName(), getString(R.string.eye_hello_content));
                            coreManager.sendChatMessage(user.getImUserId(), chatMessage);
                            chatMessage.setContent(getString(R.string.eye_hello_content_me));
                            // If the user is not yet a friend, addFriendFromMessage runs first and
                            // the message is saved after it. A friend entry is created before its
                            // chat record is written.
                            if (FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), user.getImUserId()) != null) {
                                ChatRecordDao.getInstance().saveMessage(coreManager.getSelf().getUserId(), user.getImUserId(), chatMessage);
                            } else {
                                FriendDao.getInstance().addFriendFromMessage(chatMessage);
                                ChatRecordDao.getInstance().saveMessage(coreManager.getSelf().getUserId(), user.getImUserId(), chatMessage);
                            }
                        }
                        // Opens LoveOtherActivity with the user object the server returned, not
                        // the swiped User passed to likeUser. This step runs even when the login
                        // check above skipped the greeting.
                        Intent intent = new Intent(getContext(), LoveOtherActivity.class);
                        intent.putExtra("user", objectResult.getValue());
                        startActivity(intent);

                    } else {
                        if (!isNotLoggedIn()) {
                            ChatMessage chatMessage = ChatMessageFactory.createTextMessage(user.getImUserId(), user.getNickName(), getString(R.string.eye_hello_content));
                            coreManager.sendChatMessage(user.getImUserId(), chatMessage);
                            chatMessage.setContent(getString(R.string.eye_hello_content_me));
                            if (FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), user.getImUserId()) != null) {
                                ChatRecordDao.getInstance().saveMessage(coreManager.getSelf().getUserId(), user.getImUserId(), chatMessage);
                            } else {
                                FriendDao.getInstance().addFriendFromMessage(chatMessage);
                                ChatRecordDao.getInstance().saveMessage(coreManager.getSelf().getUserId(), user.getImUserId(), chatMessage);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Has a side effect: it starts the core service when it is not ready yet, then reports the
     * inverse of the current login state. Callers skip sending when this returns true.
     */
    public boolean isNotLoggedIn() {
        if (!coreManager.isServiceReady()) {
            coreManager.initService(getActivity());
        }
        return !coreManager.isLoggedIn();
    }

    /**
     * Requests one page of nearby users for the current pageNum. A successful response appends to
     * users; a failed one steps pageNum back by one, but never below 1.
     */
    private void loadUsers() {
        HashMap<String, String> params = new HashMap<>();
        double latitudeFrom = MyApplication.getInstance().getLocationHelper().getLatitude();
        double longitudeFrom = MyApplication.getInstance().getLocationHelper().getLongitude();
        // A coordinate equal to 0 is left out of the request, so a missing fix sends no position
        // rather than a zero one. Each axis is checked on its own.
        if (latitudeFrom != 0) {
            params.put("latitudeFrom", String.valueOf(latitudeFrom));
        }
        if (longitudeFrom != 0) {
            params.put("longitudeFrom", String.valueOf(longitudeFrom));
        }
        // Captures the page number now, because pageNum can change through other swipes or errors
        // before the response arrives. The range check in handleLoadResult compares this captured
        // value.
        final int page = pageNum;
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
        final Request request = new Request.Builder()
                .url(coreManager.getConfig().nearbyUserUrl)
                .post(body)
                .build();
        OkHttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new ObjectCallback(ArrayUser.class) {
            @Override
            public void onResponse(Object response) {
                ObjectResult<ArrayUser> objectResult = (ObjectResult<ArrayUser>) response;
                handleLoadResult(objectResult);
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.e("test", "onError");
                // The failed page is asked for again by the next load.
                pageNum = Math.max(1, pageNum - 1);
                ToastUtil.showNetError(getContext());
                // Even after a failure the search panel is swapped for the content panel one
                // second later, so the deck is shown, possibly empty.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }

            // Whatever the outcome, the search panel is hidden and the content panel shown one
            // second after the response arrives.
            public void handleLoadResult(ObjectResult<ArrayUser> objectResult) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }, 1000);
                // Both the shared result check and a success code of 0 must pass; anything else
                // steps pageNum back so the next load asks for it again.
                if (Result.checkSuccess(getContext(), objectResult) && objectResult.getSuccess() == 0) {
                    // Ceiling division. A total of 0 gives totalPages 0, so even page 1 fails the
                    // check below and nothing is added.
                    totalPages = (objectResult.getValue().getTotal() + pageSize - 1) / pageSize;
                    // A page past the last one is dropped, so a page asked for beyond totalPages
                    // adds nothing.
                    if (page <= totalPages) {
                        users.addAll(objectResult.getValue().getRecords());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    pageNum = Math.max(1, pageNum - 1);
                }
            }
        });
    }

    /**
     * The edges count as inside. x and y must be screen coordinates, the same space as
     * getLocationOnScreen. The inset is 0, so the view's own edges are used.
     */
    private boolean isInsideView(View view, float x, float y) {
        // Fills location with the view's top-left corner in screen pixels; the bounds below are
        // measured from that point.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        final int inset = 0;
        if (x < left + inset || x > left + view.getWidth() - inset || y < top + inset || y > top + view.getHeight() - inset) {
            return false;
        }
        return true;
    }

    /**
     * Same test as isInsideView, but the box is a fixed 336 by 429 dp from the view's screen
     * corner, converted with DensityUtil. The view's actual width and height are not used.
     */
    private boolean isInsideCard(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int inset = 0;
        // For x, the right bound is left plus dp2px(336); for y, the bottom bound is top plus
        // dp2px(429). Points on the edges count as inside.
        if (x < left + inset || x > left + DensityUtil.dp2px(getContext(), 336.0F) - inset || y < top + inset || y > top + DensityUtil.dp2px(getContext(), 429.0F) - inset) {
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Context context = getContext();
        // getContext can already be null at this point, and unregistering needs a context. The
        // receiver is then left as is.
        if (locationReceiver != null && context != null) {
            context.unregisterReceiver(locationReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Layout inflated by BaseFragment; it must contain recyclerView, rl_seacher and rl_contnet for
     * findViews to bind them.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_eye_main;
    }

    /**
     * Binds each card from users by position and opens MinePersonalActivity when a card's content
     * area is tapped. The item count is the users list size.
     */
    private class EyeCardAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_eye_item_card, viewGroup, false);
            return new CardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolderRaw, final int i) {
            CardViewHolder viewHolder = (CardViewHolder) viewHolderRaw;
            ImageView avatar = viewHolder.avatar;
            TextView nameText = viewHolder.nameText;
            TextView verifiedView = viewHolder.verifiedView;
            TextView constellation = viewHolder.constellationText;
            TextView photoNumberText = viewHolder.photoNumberText;
            LinearLayout contentLayout = viewHolder.contentLayout;
            TextView addressText = viewHolder.addressText;

            // Every field comes from users.get(i), so the list must not shrink between
            // notifyDataSetChanged and binding.
            ImageLoader.getInstance().displayImage(users.get(i).getImage(), avatar);

            // The name line joins the nickname, " , ", the age and a fixed suffix; for example, a
            // nickname of Ann with age 25 starts "Ann , 25".
            nameText.setText(users.get(i).getNickName() + " , " + users.get(i).getAge() + "岁");
            photoNumberText.setText(users.get(i).getPhotoNo() + "");
            // Only the parts present are appended: an online tag, the residence, then the distance
            // in km. Each part gets its own colour, and a user with none of them gets empty text.
            SpanUtils addressTextSpan = new SpanUtils();
            if (users.get(i).isOnline()) {
                addressTextSpan.append("在线 ").setForegroundColor(Color.parseColor("#5AC6B2"));
            }
            if (!TextUtils.isEmpty(users.get(i).getCurrentResidence())) {
                addressTextSpan.append(users.get(i).getCurrentResidence() + " ").setForegroundColor(Color.parseColor("#AAAAAA"));
            }
            if (!TextUtils.isEmpty(users.get(i).getDistance())) {
                addressTextSpan.append("距离你" + users.get(i).getDistance() + "Km").setForegroundColor(Color.parseColor("#AAAAAA"));
            }
            addressText.setText(addressTextSpan.create());

            // Only a verified value of exactly 1 shows the badge; any other value hides it.
            if (users.get(i).getVerified() == 1) {
                verifiedView.setVisibility(View.VISIBLE);
            } else {
                verifiedView.setVisibility(View.GONE);
            }
            // Constellation values 0 to 11 each map to one fixed zodiac label. Any other value
            // sets no text, so the view keeps whatever it showed before.
            switch (users.get(i).getConstellation()) {
                case 0:
                    constellation.setText("白羊座");
                    break;
                case 1:
                    constellation.setText("金牛座");
                    break;
                case 2:
                    constellation.setText("双子座");
                    break;
                case 3:
                    constellation.setText("巨蟹座");
                    break;
                case 4:
                    constellation.setText("狮子座");
                    break;
                case 5:
                    constellation.setText("处女座");
                    break;
                case 6:
                    constellation.setText("天秤座");
                    break;
                case 7:
                    constellation.setText("天蝎座");
                    break;
                case 8:
                    constellation.setText("射手座");
                    break;
                case 9:
                    constellation.setText("摩羯座");
                    break;
                case 10:
                    constellation.setText("水瓶座");
                    break;
                case 11:
                    constellation.setText("双鱼座");
                    break;
            }

            // The listener captures i at bind time. A tap opens the profile of the user at that
            // position in the current list.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MinePersonalActivity.class);
                    intent.putExtra("memberId", users.get(i).getMemberId());
                    com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        /**
         * Looks up each card's views once at creation. likeIcon and dislikeIcon have their alpha
         * set by the swipe listener in setupCardLayout, not by onBindViewHolder.
         */
        public class CardViewHolder extends RecyclerView.ViewHolder {
            ImageView avatar;
            ImageView likeIcon;
            ImageView dislikeIcon;
            ImageView followIcon;
            ImageView vipIcon;

            TextView nameText;
            TextView verifiedView;
            TextView constellationText;
            TextView photoNumberText;
            LinearLayout contentLayout;
            RelativeLayout imageLayout;
            RelativeLayout bottomLayout;
            TextView addressText;


            CardViewHolder(View view) {
                super(view);
                avatar = (ImageView) view.findViewById(R.id.iv_avatar);
                likeIcon = (ImageView) view.findViewById(R.id.iv_like);
                dislikeIcon = (ImageView) view.findViewById(R.id.iv_dislike);
                followIcon = (ImageView) view.findViewById(R.id.iv_gz);
                vipIcon = (ImageView) view.findViewById(R.id.iv_vip);
                nameText = (TextView) view.findViewById(R.id.tv_name);
                verifiedView = view.findViewById(R.id.tv_sm);
                constellationText = (TextView) view.findViewById(R.id.tv_xz);
                contentLayout = view.findViewById(R.id.ll_content);
                imageLayout = view.findViewById(R.id.rl_imge_content);
                bottomLayout = view.findViewById(R.id.rl_content_bottom);
                addressText = view.findViewById(R.id.tv_address);
                photoNumberText = view.findViewById(R.id.tv_photo_number);
            }
        }
    }


}
