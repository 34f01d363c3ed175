/*
 * Shows the current user's membership status and a selectable list of plans, then runs a purchase
 * through the WeChat payment SDK. On creation it reads the User from the "sm" extra, fills the
 * header and fetches the plans; the first plan is preselected. Tapping buy shows a loading dialog
 * and chains two posts: one creates an order for the selected card, and the next requests payment
 * parameters for that order's code, which startWechatPay hands to the SDK. The activity listens on
 * EventBus and closes when an EventPaySuccess arrives.
 */
package com.sk.weichat.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.bar.TitleBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.PayOrder;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.VipRoule;
import com.sk.weichat.bean.event.EventPaySuccess;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.AccountHolder;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.StatusBarUtil;
import com.sk.weichat.util.TimeUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class VipCenterActivity extends BaseActivity {
    RecyclerView vipList;
    VipRouleAdapter adapter;
    private TitleBar titleBar;
    private RoundedImageView avatarImage;
    private TextView nameText,timeText,buyText;
    /**
     * This is the plan that buy will order. It is set by the list response and by each item click,
     * and read by requestVipRoule.
     */
    VipRoule selectedRoule;
    private User user;
    /**
     * Created once per activity with the configured WeChat app id, and used only to send the
     * PayReq.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_center);
        // This registration is matched by unregister in onDestroy, so the bus stops delivering to
        // a destroyed activity.
        EventBus.getDefault().register(this);
        getSupportActionBar().hide();
        // initViews reads the nickname, image and membership fields from this object, so the extra
        // must be present before it runs.
        user = (User) getIntent().getSerializableExtra("sm");
        wxApi = WXAPIFactory.createWXAPI(VipCenterActivity.this, com.sk.weichat.AppConfig.WECHAT_APP_ID);
        initViews();
        loadVipRoules();
        vipList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        adapter = new VipRouleAdapter(0, null);
        vipList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Selection is held in two places, the adapter's highlight position and
                // selectedRoule, and both are updated together here.
                VipCenterActivity.this.adapter.setSelectedPosition(position);
                selectedRoule = VipCenterActivity.this.adapter.getItem(position);
            }
        });
        buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog stays up across both chained posts, and every failure branch
                // and the final success dismiss it.
                LoadingHelper.showLoading(VipCenterActivity.this);
                requestVipRoule();
            }
        });
        StatusBarUtil.setStatusBar(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any EventPaySuccess posted on the default bus closes this screen, delivered on the main
     * thread as the annotation requests.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventPaySuccess event) {
        finish();
    }

    private void initViews() {
        vipList = findViewById(R.id.rl_vip);
        titleBar = findViewById(R.id.tb_title);
        avatarImage = findViewById(R.id.avatar_img);
        nameText = findViewById(R.id.tv_name);
        timeText = findViewById(R.id.tv_time);
        buyText = findViewById(R.id.tv_buy);

        titleBar.setTitle("");
        titleBar.setOnTitleBarListener(new com.hjq.bar.OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        if (nameText != null) {
            nameText.setText( user.getNickName());
        }

        if (avatarImage != null) {
            ImageLoader.getInstance().loadImage(user.getImage(), avatarImage);
        }
        String time;
        // For members, the expiry is normalised by formatDate and parsed with a yyyy-MM-dd
        // pattern, which reads only the leading date and ignores the time after it. It is then
        // reformatted with TimeUtil.dateFormat. A parse failure only prints the stack trace and
        // leaves timeText unchanged.
        if (user.getIsRealMember() == 1){
            time = formatDate(user.getExpiredTime());
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = myFmt.parse(time);
            timeText.setText(""+TimeUtil.dateFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
            findViewById(R.id.tv_vip_mark).setVisibility(View.VISIBLE);
        }else {
            timeText.setText(R.string.no_vip);
            findViewById(R.id.tv_vip_mark).setVisibility(View.GONE);
        }



    }

    /**
     * Turns a value shaped like date T hh:mm:ss.fff into the date, a space, and the first eight
     * characters after T (hh:mm:ss). Strings without T are returned as they are. If fewer than
     * eight characters follow T, substring throws.
     */
    public String formatDate(String time){
        if (time.contains("T")) {
            String[] times = time.split("T");
            time = times[1].substring(0, 8);
            time = times[0] + " " + time;
        }
        return time;
    }

    private void requestVipRoule() {
        HashMap<String, String> params = new HashMap<>();
        // The order is built from the selected plan's cardId, so a plan must be selected by this
        // point; orderFrom is the fixed string 1.
        params.put("cardId", selectedRoule.getCardId());
        params.put("orderFrom", "1");
        OkHttpClientManager.post().url(AccountHolder.getConfig(MyApplication.getInstance()).vipOrderCreateUrl)
                .params(params).build(true, true).execute(new ObjectCallback<VipRoule>(VipRoule.class) {
            @Override
            public void onResponse(ObjectResult<VipRoule> result) {
                // On success, the returned VipRoule carries the orderCode that requestPayOrder
                // needs. On any failure the dialog closes and the flow stops.
                if (Result.checkSuccess(VipCenterActivity.this, result)) {
                    requestPayOrder(result.getValue());
                } else {
                    LoadingHelper.dismissLoading();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
            }
        });
    }

    private void requestPayOrder(VipRoule rouleBean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderCode", rouleBean.getOrderCode());
        params.put("terminal", "1");
        OkHttpClientManager.post().url(AccountHolder.getConfig(MyApplication.getInstance()).vipOrderPayUrl)
                .params(params).build(true, true).execute(new ObjectCallback<PayOrder>(PayOrder.class) {
            @Override
            public void onResponse(ObjectResult<PayOrder> result) {
                if (Result.checkSuccess(VipCenterActivity.this, result)) {
                    // The dialog closes here before the SDK call, and also on each failure branch.
                    LoadingHelper.dismissLoading();
                    startWechatPay(result.getValue());
                } else {
                    LoadingHelper.dismissLoading();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
            }
        });
    }

    private void startWechatPay(PayOrder payOrder) {
        // Without pay data nothing is sent; the dialog is already closed, so the screen simply
        // stays as it is.
        if (payOrder == null || payOrder.getData() == null) {
            return;
        }
        // Each PayReq field is copied one-to-one from the server's pay data, including the sign,
        // so the request goes out exactly as the server prepared it.
        PayReq req = new PayReq();
        req.appId = payOrder.getData().getAppid();
        req.partnerId = payOrder.getData().getPartnerid();
        req.prepayId = payOrder.getData().getPrepayid();
        req.nonceStr = payOrder.getData().getNoncestr();
        req.timeStamp = payOrder.getData().getTimestamp();
        req.packageValue = payOrder.getData().getPackageX();
        req.sign = payOrder.getData().getSign();
        wxApi.sendReq(req);
    }

    private void loadVipRoules() {
        HashMap<String, String> params = new HashMap<>();
        OkHttpClientManager.get().url(AccountHolder.getConfig(MyApplication.getInstance()).vipRouleListUrl)
                .params(params).build().execute(new ArrayCallback<VipRoule>(VipRoule.class) {
            @Override
            public void onResponse(ArrayResult<VipRoule> result) {
                if (Result.checkSuccess(VipCenterActivity.this, result)) {
                    // The first plan becomes the default choice, matching the adapter's initial
                    // selectedPosition of 0. An empty list makes get(0) throw.
                    selectedRoule = result.getValue().get(0);
                    adapter.setNewInstance(result.getValue());
                }
            }

            // A failed load leaves the list empty and selectedRoule unset.
            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * The adapter is an inner class so convert can reach the activity's context. It highlights the
     * row whose layout position equals selectedPosition.
     */
    public class VipRouleAdapter extends BaseQuickAdapter<VipRoule, BaseViewHolder> {
        private int selectedPosition = 0;

        public VipRouleAdapter(int layoutResId, List<VipRoule> data) {
            super(R.layout.adapter_vip_money, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VipRoule item) {
            // The selected row gets the vip_roule_xz check image and color_f9b172 price text, and
            // every other row is reset to vip_roule_wx and color_333333.
            if (helper.getLayoutPosition() == selectedPosition) {
                helper.setBackgroundResource(R.id.iv_check, R.mipmap.vip_roule_xz);
                helper.setTextColor(R.id.tv_money, VipCenterActivity.this.context.getResources().getColor(R.color.color_f9b172));
            } else {
                helper.setBackgroundResource(R.id.iv_check, R.mipmap.vip_roule_wx);
                helper.setTextColor(R.id.tv_money, VipCenterActivity.this.context.getResources().getColor(R.color.color_333333));
            }

            helper.setText(R.id.tv_month, item.getTitle());
            NumberFormat df = new DecimalFormat("##.##");
            // Prices are integers in hundredths. A retailPrice of 1990 becomes 19.9 and the ##.##
            // pattern shows it as 19.9, while 3000 shows as 30 with no decimals.
            double rPrice =(double) item.getRetailPrice()/100;
            double dPrice = (double) item.getDailyPrice()/100;
            helper.setText(R.id.tv_money, ""+df.format(rPrice));
            helper.setText(R.id.tv_day_money, ""+df.format(dPrice)+"");
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            // A full refresh redraws both the old and the new selected rows; without it the
            // previous highlight would remain.
            notifyDataSetChanged();
        }
    }
}
