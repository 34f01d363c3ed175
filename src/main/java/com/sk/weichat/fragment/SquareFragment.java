/*
 * Builds the discovery screen: a horizontal row of action tiles picked by the popularApp config
 * flags, an optional header image, and, when public numbers are enabled, a list of public accounts
 * fetched from the server. The life-circle tile carries a badge that is set from three sources: an
 * unread count read from ZanDao on a background thread, MessageEventHongdian events on the
 * EventBus, and the pending flag on MainActivity, read once after the row is laid out. All badge
 * updates go through updateLifeCircleBadge, which changes the item in actionItems and rebinds only
 * that position. EventBus registration in initData is undone in onDestroy.
 */
package com.sk.weichat.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.AppUtil;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.event.MessageEventHongdian;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.ZanDao;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.AccountHolder;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.life.LifeCircleActivity;
import com.sk.weichat.ui.me.NearPersonActivity;
import com.sk.weichat.ui.nearby.NearGroupActivity;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.ui.other.QRcodeActivity;
import com.sk.weichat.util.ClickUtil;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.ThreadHelper;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SquareFragment extends BaseFragment {

	com.google.android.gms.ads.AdView adView;
	private PublicNumberAdapter publicNumberAdapter;
	private ActionAdapter actionAdapter;

	/**
	 * Built once in initData. ActionAdapter reads it by position, and badge updates change its
	 * items in place.
	 */
	private List<ActionItem> actionItems;

	public int unreadCount = 0;

	@Override
	protected void initData(Bundle savedInstanceState, boolean isUpdate) {
		TextView titleTxt = findViewById(R.id.tv_title_center);
		titleTxt.setText(getString(R.string.find));
		findViewById(R.id.iv_title_left).setVisibility(View.GONE);//隐藏返回键
		ImageView ivTitleRight = findViewById(R.id.iv_title_right);
		RecyclerView rvAction = findViewById(R.id.rvAction);
		// Tiles scroll horizontally rather than wrapping.
		rvAction.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
		actionItems = buildActionItems();
		rvAction.setAdapter(actionAdapter = new ActionAdapter());
		// With no item animator, notifyItemChanged on badge updates redraws the tile without a
		// change animation.
		rvAction.setItemAnimator(null);
		// Registration pairs with the unregister in onDestroy; until then onHongdianEvent receives
		// badge events on the main thread.
		EventBus.getDefault().register(this);
		ImageView ivTopReg = findViewById(R.id.head);

		// TextUtils.isEmpty covers both null and "", so either hides the header image.
		if (!TextUtils.isEmpty(coreManager.getConfig().headImageUrl)) {
			ImageLoader.displayImage(requireContext(), coreManager.getConfig().headImageUrl, ivTopReg);
		} else {
			ivTopReg.setVisibility(View.GONE);
		}

		// 获取"生活圈"未读数
		ThreadHelper.doAsync(this,
				error -> onLifeCircleCountError(error),
				callback -> loadLifeCircleCountTask(callback));
		if (!coreManager.getConfig().enablePublicNumber) {
			// 不显示公众号
			findViewById(R.id.llHotNumber).setVisibility(View.GONE);
		} else {
			RecyclerView rvPublicNumber = findViewById(R.id.rvPublicNumber);
			rvPublicNumber.setHasFixedSize(true);
			rvPublicNumber.setNestedScrollingEnabled(false);
			rvPublicNumber.setLayoutManager(new LinearLayoutManager(requireContext()));
			rvPublicNumber.setAdapter(publicNumberAdapter = new PublicNumberAdapter());
			// 获取公众号
			loadPublicNumbers();
		}

		// 下面，在显示的时候呢，刷新一下标记
		rvAction.post(this::refreshBadgeFromMain);
	}

	private void onLifeCircleCountError(Throwable error) throws Exception {
		AppUtil.logError("获取生活圈新消息数量失败，", error);
		// The toast is posted only while the fragment is still attached to an activity.
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(this::showCountError);
		}
	}

	private void showCountError() {
		ToastUtil.showToast(requireContext(), R.string.tip_get_life_circle_number_failed);
	}

	private void loadLifeCircleCountTask(ThreadHelper.TaskCallback callback) throws Exception {
		String userId = coreManager.getSelf().getUserId();
		// A raw count such as 3 is passed on unchanged; the adapter reduces it at bind time.
		int count = ZanDao.getInstance().countUnread(userId);
		// The cast chooses the UiTask lambda type; the UI-thread task receives the fragment as an
		// argument and not through this.
		callback.onUiThread((ThreadHelper.UiTask<SquareFragment>) fragment -> applyLifeCircleCount(count, fragment));
	}

	private static void applyLifeCircleCount(int count, SquareFragment fragment) throws Exception {
		fragment.updateLifeCircleBadge(count);
	}

	private void refreshBadgeFromMain() {
		// The flag is static on MainActivity and is cleared here, so it raises the badge only
		// once.
		if (MainActivity.lifeCircleBadgePending) {
			MainActivity.lifeCircleBadgePending = false;
			setBadge(-1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onHongdianEvent(MessageEventHongdian messageEventHongdian) {
		setBadge(messageEventHongdian.number);
	}

	private void setBadge(int number) {
		// Any nonzero number, such as 7 or -1, becomes -1; only 0 stays 0.
		int count = number == 0 ? 0 : -1;
		updateLifeCircleBadge(count);
	}

	private void updateLifeCircleBadge(int count) {
		// Only the first tile titled life_circle is updated; when lifeCircle is disabled there is
		// no such tile and nothing changes.
		for (int i = 0; i < actionItems.size(); i++) {
			ActionItem item = actionItems.get(i);
			if (item.titleRes == R.string.life_circle) {
				item.badgeCount = count;
				actionAdapter.notifyItemChanged(i);
				return;
			}
		}
	}

	private List<ActionItem> buildActionItems() {
		List<ActionItem> data = new LinkedList<>();
		ConfigBean.PopularApp popularApp = coreManager.getConfig().popularApp;
		// Tiles are added in a fixed order, each only when its flag is above 0; with only
		// peopleNearby and scan enabled, the row has two tiles at positions 0 and 1.
		if (popularApp.lifeCircle > 0) {
			data.add(new ActionItem(R.string.life_circle, R.mipmap.square_item_life_new, launchActivityAction(LifeCircleActivity.class)));
		}
		if (popularApp.peopleNearby > 0) {
			data.add(new ActionItem(R.string.near_person, R.mipmap.square_item_nearby_new, launchActivityAction(NearPersonActivity.class)));
		}
		if (popularApp.groupNearby > 0) {
			data.add(new ActionItem(R.string.near_group, R.mipmap.square_item_group_new, launchActivityAction(NearGroupActivity.class)));
		}
		if (popularApp.scan > 0) {
			// The activity is captured when the list is built and reused on every scan tap.
			data.add(new ActionItem(R.string.scanning, R.mipmap.square_item_sao_new, launchQrAction(getActivity())));
		}
		// Copying into an ArrayList gives the adapter constant-time get(position), where
		// LinkedList would walk the list.
		return new ArrayList<>(data);
	}

	private Runnable launchActivityAction(Class<? extends Activity> activityClass) {
		return () -> startActivityOf(activityClass);
	}

	private void startActivityOf(Class activityClass) {
		startActivity(new Intent(requireContext(), activityClass));
	}

	private Runnable launchQrAction(Activity activity) {
		return () -> showQrCode(activity);
	}

	private static void showQrCode(Activity activity) {
		// Integer math: a 1080 px wide screen gives 1080 / 16 = 67, then 67 * 9 = 603.
		QRcodeActivity.start(DensityUtil.getScreenWidth(MyApplication.getInstance()) / 16 * 9,
				AccountHolder.getSelfUser(activity).getUserId(), AccountHolder.getSelfUser(activity).getNickName());
	}

	private Runnable comingSoonAction() {
		return this::showComingSoon;
	}

	private void showComingSoon() {
		ToastUtil.showToast(requireContext(), R.string.tip_coming_soon);
	}

	/**
	 * 获取公众号账号
	 */
	private void loadPublicNumbers() {
		Map<String, String> params = new HashMap<>();
		params.put("access_token", coreManager.getSelfStatus().accessToken);
		// Page 0 with limit 50 asks for only the first 50 accounts.
		params.put("page", String.valueOf(0));
		params.put("limit", String.valueOf(50));

		// The loading dialog is dismissed in both onResponse and onError.
		LoadingHelper.showLoading(requireActivity(), (DialogInterface.OnCancelListener) null);
		OkHttpClientManager.post()
				.url(coreManager.getConfig().publicNumberListUrl)
				.params(params)
				.build()
				.execute(new ArrayCallback<User>(User.class) {
					@Override
					public void onResponse(ArrayResult<User> result) {
						LoadingHelper.dismissLoading();
						// On a failed check the adapter keeps its previous list.
						if (Result.checkSuccess(getContext(), result)) {
							List<User> dataList = result.getData();
							publicNumberAdapter.setData(dataList);
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						LoadingHelper.dismissLoading();
						ToastUtil.showNetError(getContext());
					}
				});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_square;
	}

	private class PublicNumberAdapter extends RecyclerView.Adapter<NoticeViewHolder> {

		/**
		 * An empty list makes getItemCount 0 until the first response arrives.
		 */
		private List<User> publicNumbers = Collections.emptyList();

		public void setData(List<User> publicNumbers) {
			// The adapter keeps its own copy, so later changes to the result list do not reach it.
			this.publicNumbers = new ArrayList<>(publicNumbers);
			notifyDataSetChanged();
		}

		@NonNull
		@Override
		public NoticeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
			return new NoticeViewHolder(getLayoutInflater().inflate(R.layout.item_square_public_number, viewGroup, false));
		}

		@Override
		public void onBindViewHolder(@NonNull NoticeViewHolder viewHolder, int position) {
			User user = publicNumbers.get(position);

			Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), user.getUserId());
			if (friend != null) {
				// A non-empty remark name on a matching friend overrides the account's nickname.
				viewHolder.titleView.setText(TextUtils.isEmpty(friend.getRemarkName()) ? user.getNickName() : friend.getRemarkName());
			} else {
				viewHolder.titleView.setText(user.getNickName());
			}

			ImageLoader.getInstance().displayAvatar(user.getNickName(), user.getUserId(), viewHolder.iconView, false);

			viewHolder.itemView.setOnClickListener(v -> openPublicNumber(user, v));
		}

		private void openPublicNumber(User user, View v) {
			Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), user.getUserId());
			// Friend status 2 or 8 always opens the profile; otherwise publicType 1 opens
			// getRedirectUrl() through ACTION_VIEW, and any other type opens the profile.
			if (friend != null && (friend.getStatus() == 2 || friend.getStatus() == 8)) {
				BasicInfoActivity.start(requireContext(), user.getUserId());
			} else {
				if (user.getPublicType() == 1) {
					Uri uri = Uri.parse(user.getRedirectUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} else {
					BasicInfoActivity.start(requireContext(), user.getUserId());
				}
			}
		}

		@Override
		public int getItemCount() {
			return publicNumbers.size();
		}
	}

	private static class NoticeViewHolder extends RecyclerView.ViewHolder {
		ImageView iconView;
		TextView titleView;

		NoticeViewHolder(@NonNull View itemView) {
			super(itemView);
			iconView = itemView.findViewById(R.id.notice_iv);
			titleView = itemView.findViewById(R.id.notice_tv);
		}
	}

	private class ActionAdapter extends RecyclerView.Adapter<ActionViewHolder> {

		private void adjustWidth(View root, View rvAction, View nameView) {
			ViewGroup.LayoutParams params = root.getLayoutParams();
			int textWidth = nameView.getWidth() + DensityUtil.dp2px(requireContext(), 8);
			params.width = Math.max(textWidth, rvAction.getWidth() / 5);
			root.setLayoutParams(params);
		}

		@NonNull
		@Override
		public ActionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
			View view = getLayoutInflater().inflate(R.layout.item_square_action, viewGroup, false);
			ActionViewHolder holder = new ActionViewHolder(view);
			// 设置宽度为1/4
			int screenWidth = DensityUtil.getScreenWidth(viewGroup.getContext());
			ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
			// A 1080 px screen gives 270 px tiles, so four tiles fill the width and any more
			// scroll.
			layoutParams.width = screenWidth / 4;
			holder.itemView.setLayoutParams(layoutParams);
			return holder;
		}

		@Override
		public void onBindViewHolder(@NonNull ActionViewHolder holder, int position) {
			ActionItem item = actionItems.get(position);
			// The listener is set again on each bind so a recycled holder runs its current item's
			// action.
			holder.itemView.setOnClickListener(v -> runIfClicked(item, v));
			holder.iconView.setImageResource(item.iconRes);
			holder.nameView.setText(item.titleRes);
			// Any nonzero badgeCount is shown as -1, e.g. a raw ZanDao count of 3.
			ClickUtil.updateNumber(holder.numberView, item.badgeCount == 0 ? 0 : -1);
		}

		private void runIfClicked(ActionItem item, View v) {
			if (ClickUtil.canClick(v)) {
				item.action.run();
			}
		}

		@Override
		public int getItemCount() {
			return actionItems.size();
		}
	}

	private static class ActionViewHolder extends RecyclerView.ViewHolder {

		private final View rootView;
		private final TextView nameView;
		private final ImageView iconView;
		private final TextView numberView;

		public ActionViewHolder(View itemView) {
			super(itemView);
			rootView = itemView.findViewById(R.id.llRoot);
			nameView = itemView.findViewById(R.id.tvActionName);
			iconView = itemView.findViewById(R.id.ivActionImage);
			numberView = itemView.findViewById(R.id.tvNumber);
		}
	}

	/**
	 * A single tile. titleRes also serves as the key updateLifeCircleBadge searches for, and
	 * badgeCount is the only field that changes after construction.
	 */
	private static class ActionItem {
		private final int titleRes;
		private int iconRes;
		private final Runnable action;
		private int badgeCount = 0;

		ActionItem(int titleRes, int iconRes, Runnable action, int badgeCount) {
			this.titleRes = titleRes;
			this.iconRes = iconRes;
			this.action = action;
			this.badgeCount = badgeCount;
		}

		/**
		 * New tiles start with badge 0.
		 */
		ActionItem(int titleRes, int iconRes, Runnable action) {
			this(titleRes, iconRes, action, 0);
		}
	}
}
