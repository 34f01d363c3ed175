/*
 * Drives WeChat sign-in in two halves. The static wxLogin call sends an authorization request to
 * the WeChat app, or shows a tip when WeChat is not installed. WeChat then opens this activity
 * with its answer, and onCreate or onNewIntent hands the intent back to the SDK. The SDK calls
 * onReq or onResp, and both close the screen, so the activity never stays visible.
 */
package com.kuxin.im.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sk.weichat.AppConfig;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login: wxLogin asks WeChat for an authorization; WeChat answers through this activity
 * (the SDK's callback screen, in the wxapi package). A refused or failed authorization is shown.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first on this instance.
     */
    private IWXAPI api;

    {
        // An instance initializer runs before any constructor body and before onCreate, so
        // BaseActivity already sees the flag when the unsigned-in WeChat callback arrives.
        noLoginRequired();
    }

    public static void wxLogin(Context context) {
        // This instance is local and discarded after sendReq; the answer does not come back here
        // but arrives through a new WXEntryActivity.
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppConfig.WECHAT_APP_ID, true);
        api.registerApp(AppConfig.WECHAT_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, context.getString(R.string.tip_no_wx_chat), Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the WeChat scope that lets the returned authorization read the user's
        // profile, not only an id.
        req.scope = "snsapi_userinfo";
        // The state value is echoed back by WeChat with the response.
        req.state = "wx_login";
        api.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConfig.WECHAT_APP_ID, false);
        // handleIntent returns false when the intent carries no WeChat request or response; the
        // activity then closes at once instead of staying as an empty screen.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new WeChat intent rather than the one the
        // activity was first started with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response ends the activity; only a non-OK code shows a message, using WeChat's own
        // error text when it sent one and a generic failure string otherwise.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, TextUtils.isEmpty(resp.errStr) ? getString(R.string.screens_wx_auth_failed) : resp.errStr,
                    Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
