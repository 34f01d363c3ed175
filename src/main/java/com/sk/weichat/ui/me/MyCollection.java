/*
 * Lists the user's collected items and, when opened with IS_SEND_COLLECTION set to true, lets one
 * be picked and returned to the caller as JSON. loadCollections posts the user's id and token to
 * collectionListUrl. Each reply clears messages, and a successful one runs convertCollections,
 * which keeps the raw list in collections and builds one PublicMessage per item into messages, the
 * list CollectionAdapter shows. Item clicks map the adapter position back into collections, so
 * both lists must keep the same order. Audio stops on pause, and all videos are released whenever
 * the activity finishes.
 */
package com.sk.weichat.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sk.weichat.AppUtil;
import com.sk.weichat.R;
import com.sk.weichat.adapter.CollectionAdapter;
import com.sk.weichat.audio_x.AudioManager;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.bean.collection.CollectionEvery;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.SelectionFrame;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JVCideoPlayerStandardforchat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyCollection extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private CollectionAdapter collectionAdapter;
    /**
     * This is the list handed to CollectionAdapter. loadCollections clears and refills this same
     * object and then notifies the adapter.
     */
    private List<PublicMessage> messages;
    /**
     * Raw server items, index-aligned with messages. It is null until the first successful load.
     */
    private List<CollectionEvery> collections;
    /**
     * Read once from the IS_SEND_COLLECTION intent extra and false when the extra is absent.
     */
    private boolean isSendMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_my_collection);
        if (getIntent() != null) {
            isSendMode = getIntent().getBooleanExtra("IS_SEND_COLLECTION", false);
        }
        messages = new ArrayList<PublicMessage>();
        initTitleBar();
        initRecyclerView();
        loadCollections();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any audio playback when the screen leaves the foreground.
        AudioManager.getInstance().stop();
    }

    @Override
    public void onBackPressed() {
        // While JVCideoPlayerStandardforchat.backPress() returns true, the back key does nothing here.
        if (!JVCideoPlayerStandardforchat.backPress()) {
            finish();
        }
    }

    @Override
    public void finish() {
        // The title back button, the back key and the send confirmation all close through this
        // override, so JCVideoPlayer.releaseAllVideos() always runs before the activity ends.
        JCVideoPlayer.releaseAllVideos();
        super.finish();
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText(R.string.my_collection);
    }

    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        collectionAdapter = new CollectionAdapter(this, messages);
        if (isSendMode) {
            collectionAdapter.setMode(2);
        } else {
            collectionAdapter.setMode(1);
        }
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            onRefresh(refreshLayout);
        });
        recyclerView.setAdapter(collectionAdapter);
        collectionAdapter.setOnItemClickListener(viewHolder -> {
            onItemClick(viewHolder);
        });
    }

    /**
     * A refresh reloads the whole list. The spinner is stopped in the reply or error callback of
     * loadCollections.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadCollections();
    }

    /**
     * Clicks do nothing outside send mode. The adapter position indexes collections, which
     * convertCollections keeps aligned one to one with messages.
     */
    private void onItemClick(CollectionAdapter.ViewHolder viewHolder) {
        if (this.isSendMode) {
            final int position = viewHolder.getAdapterPosition();
            final CollectionEvery every = collections.get(position);
            if (every != null) {
                // 多加个确认提示
                SelectionFrame selectionFrame = new SelectionFrame(this);
                selectionFrame.setData(null, getString(R.string.tip_confirm_send), new SelectionFrame.OnSelectionListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent();
                        try {
                            // The chosen item is serialized with fastjson into the "data" extra.
                            // RESULT_OK is set and the screen closes only if serialization
                            // succeeds; otherwise a parse-error toast shows and the screen stays
                            // open.
                            intent.putExtra("data", JSON.toJSONString(every));
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } catch (JSONException e) {
                            ToastUtil.showToast(mContext, getString(R.string.parse_exception));
                            e.printStackTrace();
                        }
                    }
                });
                selectionFrame.show();
            } else {
                // A null entry in the server list ends here: AppUtil.unreachable() is called and a
                // server-error toast is shown.
                AppUtil.unreachable();
                ToastUtil.showToastRes(mContext, R.string.tip_server_error);
            }
        }
    }

    /**
     * Shows a loading dialog that both callbacks dismiss.
     */
    public void loadCollections() {
        LoadingHelper.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", coreManager.getSelf().getUserId());
        OkHttpClientManager.post().url(coreManager.getConfig().collectionListUrl).params(params).build().execute(new ArrayCallback<CollectionEvery>(CollectionEvery.class) {
            @Override
            public void onResponse(ArrayResult<CollectionEvery> result) {
                LoadingHelper.dismiss();
                // messages is cleared on every reply, even one with a failing result code, which
                // then leaves the list empty. A network error keeps the previous items on screen.
                messages.clear();
                refreshLayout.finishRefresh();
                // Only a result code of 1 with non-null data is converted; the adapter is notified
                // in either case.
                if (result.getResultCode() == 1 && result.getData() != null) {
                    convertCollections(result.getData());
                }
                collectionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismiss();
                refreshLayout.finishRefresh();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * Appends without clearing, so callers must clear messages first, as loadCollections does.
     * Every message gets the current user's id and nickname and the item's create time, and the
     * item's emojiId is used as both the message id and the emoji id.
     */
    public void convertCollections(List<CollectionEvery> collections) {
        this.collections = collections;
        for (int i = 0; i < collections.size(); i++) {
            CollectionEvery every = collections.get(i);
            PublicMessage message = new PublicMessage();
            message.setUserId(this.coreManager.getSelf().getUserId());
            message.setNickName(this.coreManager.getSelf().getNickName());
            message.setTime(collections.get(i).getCreateTime());
            message.setMessageId(every.getEmojiId());
            message.setFileName(every.getFileName());
            // Keeps only the part after the last '/'. For example, "a/b/c.mp3" gives "c.mp3", and
            // a name with no '/' has lastIndexOf -1, so substring(0) keeps it whole. A null name
            // throws and is stored unchanged as null.
            String fileName = every.getFileName();
            try {
                fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
                message.setFileName(fileName);
            } catch (Exception e) {
                message.setFileName(fileName);
            }
            message.setEmojiId(collections.get(i).getEmojiId());

            PublicMessage.Body body = new PublicMessage.Body();
            // The text is set from collectContent first, so types not matched below keep that text
            // and leave the body type unset.
            body.setText(every.getCollectContent());
            // Item type codes are remapped to body types: 5 becomes 1 (text taken from msg), 1
            // becomes 2 (images), 4 stays 4 (audio), 2 becomes 3 (video) and 3 becomes 5 (file).
            if (every.getType() == 5) {
                body.setType(1);
                // Also writes msg back into collectContent on the raw item, so the object later
                // serialized for sending carries the text in that field.
                every.setCollectContent(every.getMsg());
                body.setText(every.getCollectContent());
            } else if (every.getType() == 1) {
                body.setType(2);
                List<PublicMessage.Resource> images = new ArrayList<>();
                String imageUrls = every.getUrl();
                if (!TextUtils.isEmpty(imageUrls)) {
                    // The comma-separated url becomes one image resource per part, so "u1,u2"
                    // gives two images. An empty or null url gives an empty image list.
                    String[] urls = imageUrls.split(",");
                    for (String url : urls) {
                        PublicMessage.Resource imagesItem = new PublicMessage.Resource();
                        imagesItem.setOriginalUrl(url);
                        images.add(imagesItem);
                    }
                }
                body.setImages(images);
            } else if (every.getType() == 4) {
                body.setType(4);
                List<PublicMessage.Resource> audios = new ArrayList<>();
                // Audio, video and file items each wrap their single url with the item's file
                // length and size in a one-element resource list.
                PublicMessage.Resource audiosItem = new PublicMessage.Resource();
                audiosItem.setLength(every.getFileLength());
                audiosItem.setSize(every.getFileSize());
                audiosItem.setOriginalUrl(every.getUrl());
                audios.add(audiosItem);
                body.setAudios(audios);

            } else if (every.getType() == 2) {
                body.setType(3);
                List<PublicMessage.Resource> videos = new ArrayList<>();
                PublicMessage.Resource videosItem = new PublicMessage.Resource();
                videosItem.setOriginalUrl(every.getUrl());
                videosItem.setLength(every.getFileLength());
                videosItem.setSize(every.getFileSize());
                videos.add(videosItem);
                body.setVideos(videos);
            } else if (every.getType() == 3) {
                body.setType(5);
                List<PublicMessage.Resource> files = new ArrayList<>();
                PublicMessage.Resource filesItem = new PublicMessage.Resource();
                filesItem.setOriginalUrl(every.getUrl());
                filesItem.setLength(every.getFileLength());
                filesItem.setSize(every.getFileSize());
                files.add(filesItem);
                body.setFiles(files);
            }
            message.setBody(body);
            messages.add(message);
        }
    }

}
