/*
 * Shares a web link to a WeChat chat or to the timeline through the WeChat open SDK. Both public
 * methods pass their scene to sendWebpage, which checks that the app is installed. It then builds
 * a web page message with title, description and a 120x120 launcher-icon thumbnail, and sends it
 * through an IWXAPI created and registered for each call.
 */
package com.sk.weichat.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.sk.weichat.AppConfig;
import com.sk.weichat.R;
import com.sk.weichat.ui.me.redpacket.BitmapUtil;
import com.sk.weichat.util.AppInstallUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareHelper {

    private WeChatShareHelper() {
    }

    public static void shareToFriend(Context context, String title, String content, String url) {
        sendWebpage(context, SendMessageToWX.Req.WXSceneSession, title, content, url);
    }

    public static void shareToTimeline(Context context, String title, String content, String url) {
        sendWebpage(context, SendMessageToWX.Req.WXSceneTimeline, title, content, url);
    }

    private static IWXAPI createWxApi(Context context) {
        // 这句话其实是把id注册到微信
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, AppConfig.WECHAT_APP_ID, true);
        msgApi.registerApp(AppConfig.WECHAT_APP_ID);
        return msgApi;
    }

    private static void sendWebpage(Context context, int scene, String title, String content, String url) {
        // Detection is by the package name com.tencent.mm; when it is missing a toast is shown and
        // nothing is sent.
        if(!AppInstallUtil.isAppInstalled(context, "com.tencent.mm")) {
            Toast.makeText(context, context.getString(R.string.tip_no_wx_chat), Toast.LENGTH_SHORT).show();
            return;
        }

        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = url;
        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
        wxMediaMessage.title = title;
        wxMediaMessage.description = content;
        Bitmap launcherIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Bitmap thumbBmp = null;
        // If the icon cannot be decoded as a bitmap, thumbData stays unset and the link is shared
        // without a thumbnail.
        if (launcherIcon != null) {
            thumbBmp = Bitmap.createScaledBitmap(launcherIcon, 120, 120, true);
            launcherIcon.recycle();
            wxMediaMessage.thumbData = BitmapUtil.Bitmap2Bytes(thumbBmp, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = wxMediaMessage;
        req.scene = scene;
        createWxApi(context).sendReq(req);
    }
}
