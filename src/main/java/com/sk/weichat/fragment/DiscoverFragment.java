/*
 * Shows one paged feed of posted records, either the latest posts or posts from followed members,
 * in a pull-to-refresh list. The isAttention argument picks the feed. loadRecords fetches one page
 * and fills the records list, which the CollectionAdapter also holds. It then updates the
 * no-more-data flag and switches between the list and the empty panel. EventBus handlers,
 * registered in initViews and unregistered in onDestroy, keep the loaded records in step with
 * deletes, likes, comments and follow changes made on other screens. The fragment also shows the
 * unread-like hint, uploads a chosen image as the message background, and opens a reply dialog.
 */
package com.sk.weichat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.Constants;
import com.sk.weichat.AppUtil;
import com.sk.weichat.R;
import com.sk.weichat.adapter.CollectionAdapter;
import com.sk.weichat.bean.ArrayRecord;
import com.sk.weichat.bean.EventMessagDel;
import com.sk.weichat.bean.MyZan;
import com.sk.weichat.bean.circle.Comment;
import com.sk.weichat.bean.circle.Records;
import com.sk.weichat.bean.event.EventAvatarUploadSuccess;
import com.sk.weichat.bean.event.MessageEventHongdian;
import com.sk.weichat.db.dao.UserDao;
import com.sk.weichat.db.dao.ZanDao;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.circle.CircleActionEvent;
import com.sk.weichat.ui.circle.CodeLabel;
import com.sk.weichat.ui.circle.DiscoverMenuPopup;
import com.sk.weichat.ui.circle.ReplyEvent;
import com.sk.weichat.ui.life.DiscoverDetailActivity;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.FileUtils;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.video.EasyCameraActivity;
import com.sk.weichat.video.VideoEvent;
import com.sk.weichat.view.ImageSelectWindow;
import com.sk.weichat.view.TrillCommentInputDialog;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.youth.banner.Banner;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 发现
 * <p>
 */

public class DiscoverFragment extends BaseFragment {

    private View rootView;
    private LinearLayout newMessageLayout;
    private ImageView zanAvatar;
    private TextView newMessageText;
    private LinearLayout titleLayout;
    private FrameLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private CollectionAdapter adapter;

    private String userId;

    private String nickName;
    /**
     * Page numbers start at 1. Each request sends pageNum and pageSize, and pageCount is worked
     * out from the server's total after each successful response.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private int pageCount;
    private String pageCursor;

    private boolean isRefreshing;

    /**
     * The adapter is built with this same list instance. Every handler below changes it in place
     * and then notifies the adapter, so it must never be replaced with a new list.
     */
    private List<Records> records = new ArrayList<>();
    private boolean enabled = true;
    private Banner banner;
    private ImageView bannerImage;

    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_ALBUM = 2;
    ImageSelectWindow imageSelectWindow;
    private DiscoverMenuPopup popupMenu;

    /**
     * Feed selector sent to the server as isAttention. It is set through setAttention or from the
     * fragment arguments before initAdapter triggers the first load.
     */
    int attention;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean isFirst) {
        // With no arguments, attention keeps its current value, which may have come from
        // setAttention. If the arguments lack the key, Bundle.getInt gives 0.
        if (getArguments() != null) {
            // 0：最新，1：关注
            attention = getArguments().getInt("isAttention");
        }
        initViews();
        initAdapter();
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    @Override
    public void onPause() {
        // The adapter is released on pause, so that media it holds does not keep running while the
        // fragment is hidden.
        super.onPause();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Video players are released globally here, not just this adapter's, before the fragment
        // leaves.
        JCVideoPlayer.releaseAllVideos();
        if (adapter != null) {
            adapter.release();
        }

        // Unregistration is paired with the register call in initViews, so that a destroyed
        // fragment stops receiving bus events.
        EventBus.getDefault().unregister(this);
    }


    public void initViews() {
        isRefreshing = true;
        titleLayout = (LinearLayout) findView(R.id.ll_root_title);
        recyclerView = (SwipeRecyclerView) findView(R.id.recyclerView);
        emptyLayout = (FrameLayout) findView(R.id.fl_empty);
        bannerImage = (ImageView) findView(R.id.banner_gb);
        newMessageLayout = (LinearLayout) findView(R.id.ll_new_message);
        zanAvatar = (ImageView) findView(R.id.iv_zan_avatar);
        newMessageText = (TextView) findView(R.id.tv_new_message);



        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getContext(), Constants.BANNER_URL);
            }
        });

        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        // The method references are cast to pick the SmartRefreshLayout listener interface that
        // each setter expects.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this::onLoadMore);
        EventBus.getDefault().register(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running vertical scroll offset in pixels, built by adding each dy. It is clamped at
            // 0 so a fling past the top can't make it negative.
            int scrollY = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY = scrollY + dy;
                if (scrollY < 0) {
                    scrollY = 0;
                }
            }
        });
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // A pull-down restarts from page 1. loadRecords(true) then clears the old records once the
        // response arrives.
        pageNum = 1;
        loadRecords(true);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // pageNum is advanced before the request, because loadRecords reads it when building
        // params. A failed load-more steps it back.
        pageNum++;
        loadRecords(false);
    }


    /**
     * 弹出图片选择对话框
     */
    private void showImagePicker() {
        imageSelectWindow = new ImageSelectWindow(getContext(), new PickerClickListener());
        imageSelectWindow.show();
    }

    class PickerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The picker window is dismissed before either action runs. The album opens for a
            // result under REQUEST_CODE_ALBUM, which onActivityResult handles, while the camera
            // activity is started without a request code.
            imageSelectWindow.dismiss();
            switch (v.getId()) {
                case R.id.open_xc:// 打开相册
                    FileUtils.openAlbum(DiscoverFragment.this, REQUEST_CODE_ALBUM);
                    break;
                case R.id.open_zx:// 打开相机
                    Intent intent = new Intent(getActivity(), EasyCameraActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * The upload runs in two stages. FileUploader first stores the file and returns its URL, and
     * the URL is then posted to msgBackGroundApi. The local user and the UserDao row are only
     * updated after the second call succeeds. The loading dialog is dismissed on every callback
     * path.
     */
    private void uploadBackground(final String filePath) {
        // If the picked path no longer exists, the stale path is removed, the image cache is
        // refreshed and the user is told, with no network call made.
        if (!new File(filePath).exists()) {
            FileUtils.deleteFile(filePath);
            AppUtil.refreshImageCache();
            ToastUtil.showToast(requireContext(), R.string.image_not_found);
            return;
        }

        LoadingHelper.show(requireActivity());
        FileUploader.upload(coreManager.getSelf().getUserId(), new File(filePath), new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(final String url, String thumbUrl) {
                Map<String, String> params = new HashMap<>();
                params.put("msgBackGroundUrl", url);
                OkHttpClientManager.post().url(coreManager.getConfig().msgBackGroundApi).params(params).build().execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismiss();
                        if (Result.checkSuccess(getContext(), result)) {
                            coreManager.getSelf().setMsgBackGroundUrl(url);
                            UserDao.getInstance().updateMsgBackGround(coreManager.getSelf().getUserId(), url);
                        }
                        if (getContext() == null) {
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismiss();
                        if (getContext() == null) {
                            return;
                        }
                        ToastUtil.showNetworkError(requireContext());
                    }
                });
            }

            @Override
            public void onFailure(String msg, String url) {
                LoadingHelper.dismiss();
                if (getContext() == null) {
                    return;
                }
                ToastUtil.showToast(requireContext(), msg);
            }
        }, false);
    }

    public void initAdapter() {
        // The adapter receives the records field itself, so items added to or cleared from records
        // show up after notifyDataSetChanged.
        adapter = new CollectionAdapter(getActivity(), coreManager, records);
        recyclerView.setAdapter(adapter);
        pageNum = 1;
        // The first page is requested as soon as the adapter is attached. Success callbacks
        // therefore find adapter non-null.
        loadRecords(true);
        adapter.setOnItemClickListener(new CollectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CollectionAdapter.ViewHolder viewHolder) {
                // The layout position indexes straight into records, which holds because adapter
                // and fragment share the same list.
                int position = viewHolder.getLayoutPosition();
                Records record = records.get(position);
                Intent intent = new Intent(getContext(), DiscoverDetailActivity.class);
                intent.putExtra("releaseId", record.getReleaseId());
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a POST with memberId, pageSize, pageNum and isAttention. When isDownRefresh is true
     * the existing records are replaced; otherwise the new page is appended. On a failed
     * load-more, either a rejected result or a network error, pageNum is stepped back so the next
     * attempt asks for the same page. Both outcomes end with finishRefresh.
     */
    private void loadRecords(boolean isDownRefresh) {
        if (isDownRefresh) {
            pageCursor = null;
            isRefreshing = true;
        }
        Map<String, String> params = new HashMap<>();
        params.put("memberId", coreManager.getSelf().getMemberId());
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("isAttention", String.valueOf(attention));
        OkHttpClientManager.post().url(coreManager.getConfig().recordListApi).params(params).build().execute(new ObjectCallback<ArrayRecord>(ArrayRecord.class) {
            @Override
            public void onResponse(ObjectResult<ArrayRecord> result) {

                // The response can arrive after the fragment has detached. In that case nothing is
                // touched, since requireContext would throw.
                if (getContext() == null) {
                    return;
                }

                if (Result.checkSuccess(requireContext(), result)) {
                    titleLayout.setVisibility(View.VISIBLE);
                    //记录总页数 (总条数+页面条数-1)/页面条数
                    pageCount = (result.getValue().getTotal() + pageSize - 1) / pageSize;
                    if (pageNum <= pageCount) {
                        refreshLayout.setNoMoreData(false);
                    } else {
                        refreshLayout.setNoMoreData(true);
                    }

                    // This local list shadows the field, so the field is reached through
                    // DiscoverFragment.this below.
                    List<Records> records = result.getValue().getRecords();
                    // The empty panel is only shown when the first page comes back with nothing.
                    // An empty later page leaves the current list visible.
                    if (pageNum == 1 && records.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // The clear happens only after a successful response, so a failed pull-down
                    // keeps the old records on screen.
                    if (isDownRefresh) {
                        DiscoverFragment.this.records.clear();
                    }
                    // 更多数据
                    DiscoverFragment.this.records.addAll(records);
                    adapter.notifyDataSetChanged();
                } else if (!isDownRefresh) {
                    pageNum--;
                }
                finishRefresh();
            }

            @Override
            public void onError(Call call, Exception e) {
                if (getContext() == null) {
                    return;
                }
                // 请求失败
                ToastUtil.showLoadError(requireContext());
                if (!isDownRefresh) {
                    pageNum--;
                }
                finishRefresh();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored. Only the album request is handled, and its path
        // goes to uploadBackground.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case REQUEST_CODE_ALBUM:// 打开相册
                if (data != null) {
                    uploadBackground(FileUtils.getPath(data));
                } else {
                    ToastUtil.showToast(requireContext(), R.string.c_photo_album_failed);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onAvatarUploadSuccess(EventAvatarUploadSuccess event) {
        if (event.event) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageDeleted(EventMessagDel event) {

        // Only the first record with a matching releaseId is removed. The adapter is notified even
        // when nothing matched.
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getReleaseId().equals(event.getId())) {
                records.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onVideoEvent(VideoEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onVideoPrepare(JCVideoEvent event) {
        // When a video reports the "prepare" state, the adapter is released, as it also is in
        // onPause and onDestroy.
        if (event.state.equals("prepare")) {
            adapter.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onAttentionChanged(CodeLabel codeLabel) {
        // Code 0 clears the follow flag on every record from the member id in the label. With one
        // record or none, the page is reloaded from page 1 instead of being edited in place.
        if (codeLabel.code == 0) {
            if (records.size() > 1) {
                for (int i = 0; i < records.size(); i++) {
                    if (records.get(i).getMemberId().equals(codeLabel.getLabel())) {
                        records.get(i).setIsAttention(0);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                pageNum = 1;
                loadRecords(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onZanCommentChanged(CircleActionEvent event) {
        // Type 1 sets the like count and like flag, and types 2 and 3 both set the comment count;
        // each stops at the first record whose releaseId matches. Type 4 sets the follow flag on
        // every record whose memberId equals the event's releaseId value. If type 4 arrives while
        // the list is empty, a fresh first page is loaded instead.
        if (event.getType() == 1) {
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getReleaseId().equals(event.getReleaseId())) {
                    records.get(i).setZanNum(event.getCount());
                    records.get(i).setIslike(event.isLike());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (event.getType() == 2) {
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getReleaseId().equals(event.getReleaseId())) {
                    records.get(i).setCommentNum(event.getCount());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (event.getType() == 3) {
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getReleaseId().equals(event.getReleaseId())) {
                    records.get(i).setCommentNum(event.getCount());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (event.getType() == 4) {
            if (records.size() > 0) {
                for (int i = 0; i < records.size(); i++) {
                    if (records.get(i).getMemberId().equals(event.getReleaseId())) {
                        records.get(i).setIsAttention(event.isSelected() ? 1 : 0);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                pageNum = 1;
                loadRecords(true);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onReplyEvent(ReplyEvent event) {
        // Only "Reply" events open the input dialog. Its title is the reply label plus the
        // target's nickname, and the text the user sends goes to sendComment.
        if (event.type.equals("Reply")) {
            // 显示评论框
            TrillCommentInputDialog trillCommentInputDialog;
            trillCommentInputDialog = new TrillCommentInputDialog(getActivity(), getString(R.string.replay) + "：" + event.target.getNickName(), content -> sendComment(event, content));
            Window window = trillCommentInputDialog.getWindow();
            // The dialog is only shown when it has a window. The window is set to show the soft
            // keyboard at once so the user can type straight away.
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                trillCommentInputDialog.show();
            }
        }
    }

    private void sendComment(ReplyEvent event, String content) {
        // Starts from a clone of a fresh Comment and falls back to a plain new instance if clone
        // returns null. It then copies in the reply target's user, nickname and body, the typed
        // content, the current user as author, and the current time.
        Comment tempComment = new Comment().clone();
        if (tempComment == null) {
            tempComment = new Comment();
        }
        tempComment.setToUserId(event.target.getUserId());
        tempComment.setToNickname(event.target.getNickName());
        tempComment.setToBody(event.target.getToBody());
        tempComment.setBody(content);
        tempComment.setUserId(coreManager.getSelf().getUserId());
        tempComment.setNickName(coreManager.getSelf().getNickName());
        tempComment.setTime(TimeUtil.getCurrentTime());
    }


    /**
     * Only the latest tab (attention 0) takes new posts. The record is added to both the list and
     * the adapter, and the list is shown in place of the empty panel.
     */
    public void addRecord(Records record) {
        if (attention == 0) {
            records.add(record);
            adapter.addItem(record);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void finishRefresh() {
        // Both refresh and load-more states are closed after a 200 ms delay posted on the list.
        // Callers therefore need not track which gesture started the request.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }, 200);
    }


    /**
     * 刷新新消息提示布局
     */
    public void refreshNewMessageHint() {
        // Unread likes are counted from the local ZanDao for the current user. The count is also
        // posted as MessageEventHongdian, with 0 when nothing is unread.
        int count = ZanDao.getInstance().getUnreadCount(coreManager.getSelf().getUserId());
        if (count == 0) {
            newMessageLayout.setVisibility(View.GONE);
            EventBus.getDefault().post(new MessageEventHongdian(0));
        } else {
            List<MyZan> myZans = ZanDao.getInstance().getZanList(coreManager.getSelf().getUserId());
            // If the count is non-zero but the like list is empty, the method returns early. In
            // that case the hint keeps its previous state and no event is posted.
            if (myZans == null || myZans.size() == 0) {
                return;
            }
            MyZan myZan = myZans.get(0);
            // The hint shows the avatar from the first entry in the like list, with the count
            // placed in front of the localised "new messages" text.
            ImageLoader.getInstance().displayAvatar(myZan.getFromUsername(), myZan.getFromUserId(), zanAvatar, true);
            newMessageText.setText(count + getString(R.string.piece_new_message));
            newMessageLayout.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new MessageEventHongdian(count));
        }
    }

    public void filterByKeyword(String keyword) {
        for (int i = 0; i < records.size(); i++) {
        }
    }


}
