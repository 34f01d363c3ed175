/*
 * Turns one server base URL into a flat set of public endpoint strings, which callers read
 * straight from the fields; nothing here sends a request. create joins the base with fixed
 * relative paths. For several pairs of fields it gives the second field the very same string as
 * the first, so both names reach one endpoint. The app-settings fields at the bottom are not
 * touched by create and keep their initializer values. All fields are public and mutable, and each
 * alias holds its own reference to an immutable String, so writing one later does not change its
 * partner.
 */
package com.sk.weichat.bean;

/**
 * The app's server configuration: every endpoint URL the screens call, plus the settings that ship with the app.
 * Built from the one server base URL setting by {@link #create(String)}.
 */
public class ConfigBean {

    // ---- account and sign-up
    public String sendAuthCodeUrl;
    public String smsLoginUrl;
    public String loginUrl;
    public String registerUrl;
    public String loginSecureCheckUrl;
    public String verifyPasswordUrl;
    public String userPhotoAuthUrl;
    public String avatarUploadUrl;

    // ---- own profile
    public String userGetUrl;
    public String userInfoUrl;
    public String userUpdateUrl;
    /**
     * After create this holds the same URL as userUpdateUrl, but it is a separate field, so
     * setting either one later leaves the other unchanged.
     */
    public String USER_UPDATE;
    public String uploadLicenseUrl;
    public String loveDeclarationUrl;
    public String photoListUrl;
    public String photoAddUrl;
    public String deletePhotoUrl;
    public String realNameUrl;
    public String vipRouleListUrl;
    public String vipOrderCreateUrl;
    public String vipOrderPayUrl;

    // ---- likes, follows, members
    public String LIKE_ME_LIST;
    public String likeListUrl;
    public String likeUserUrl;
    /**
     * Filled by create with the same string as likeUserUrl.
     */
    public String memberLikeUrl;
    public String nearbyUserUrl;
    public String memberInfoUrl;
    public String followListUrl;
    public String followUrl;
    public String unfollowUrl;
    /**
     * Filled by create with the same string as unfollowUrl.
     */
    public String cancelFollowUrl;

    // ---- feed, posts, comments
    public String recordsUrl;
    /**
     * create gives circleRecordListUrl and recordListApi the recordsUrl string, so all three
     * fields name one endpoint.
     */
    public String circleRecordListUrl;
    public String recordListApi;
    public String msgBackGroundApi;
    public String releaseDetailUrl;
    public String releaseAddUrl;
    public String deleteReleaseUrl;
    public String likeUrl;
    public String unlikeUrl;
    public String commentListUrl;
    public String addCommentUrl;
    public String deleteCommentUrl;
    public String lifeCommentUrl;

    // ---- chat-app side
    public String publicNumberListUrl;
    public String nearbyRoomListUrl;
    public String roomJoinUrl;
    public String roomCreateUrl;
    public String blackListUrl;
    public String collectionListUrl;
    public String CHAT_MESSAGE_URL;
    public String CIRCLE_MESSAGE_URL;
    public String sendChatMessageUrl;

    // ---- settings that ship with the app
    public boolean hideAreaCode = false;
    public boolean enablePublicNumber = true;
    public int nearbyMapMode = 0;
    public String headImageUrl = null;
    public String phoneNumber;
    public PopularApp popularApp = new PopularApp();
    /**
     * Starts as the same PopularApp object as popularApp, so a flag changed through settings is
     * seen through popularApp and the other way round, until either field points at a new object.
     */
    public PopularApp settings = popularApp;

    /** Which discover tiles and like/chat features are on (1 = on). */
    public static class PopularApp {
        /**
         * Every flag starts at 1, so a new PopularApp has all four on until something writes
         * another value.
         */
        public int lifeCircle = 1;
        public int peopleNearby = 1;
        public int groupNearby = 1;
        public int scan = 1;
    }

    /** All URLs under the given server base URL (which ends with "/"). */
    public static ConfigBean create(String baseUrl) {
        // Each URL is plain concatenation, so the base must end with "/": a base of "api/" gives
        // "api/user/login", while "api" would give "apiuser/login". A null base puts the text
        // "null" at the front of every URL, because that is how Java string concatenation treats
        // null.
        ConfigBean c = new ConfigBean();
        c.sendAuthCodeUrl = baseUrl + "sms/send";
        c.smsLoginUrl = baseUrl + "user/sms/login";
        c.loginUrl = baseUrl + "user/login";
        c.registerUrl = baseUrl + "user/register";
        c.loginSecureCheckUrl = baseUrl + "user/login/check";
        c.verifyPasswordUrl = baseUrl + "user/password/verify";
        c.userPhotoAuthUrl = baseUrl + "user/photo/auth";
        c.avatarUploadUrl = baseUrl + "user/avatar/upload";

        c.userGetUrl = baseUrl + "user/get";
        c.userInfoUrl = baseUrl + "user/info";
        c.userUpdateUrl = baseUrl + "user/update";
        c.USER_UPDATE = c.userUpdateUrl;
        c.uploadLicenseUrl = baseUrl + "user/license/recognize";
        c.loveDeclarationUrl = baseUrl + "user/loveDeclaration";
        c.photoListUrl = baseUrl + "photo/list";
        c.photoAddUrl = baseUrl + "photo/add";
        c.deletePhotoUrl = baseUrl + "photo/delete";
        c.realNameUrl = baseUrl + "user/realName";
        c.vipRouleListUrl = baseUrl + "vip/plans";
        c.vipOrderCreateUrl = baseUrl + "vip/order/create";
        c.vipOrderPayUrl = baseUrl + "vip/order/pay";

        c.LIKE_ME_LIST = baseUrl + "like/me";
        c.likeListUrl = baseUrl + "like/mine";
        c.likeUserUrl = baseUrl + "member/like";
        c.memberLikeUrl = c.likeUserUrl;
        c.nearbyUserUrl = baseUrl + "member/nearby";
        c.memberInfoUrl = baseUrl + "member/info";
        c.followListUrl = baseUrl + "follow/list";
        c.followUrl = baseUrl + "follow/add";
        c.unfollowUrl = baseUrl + "follow/cancel";
        c.cancelFollowUrl = c.unfollowUrl;

        c.recordsUrl = baseUrl + "release/list";
        c.circleRecordListUrl = c.recordsUrl;
        c.recordListApi = c.recordsUrl;
        c.msgBackGroundApi = baseUrl + "user/msgBackGround";
        c.releaseDetailUrl = baseUrl + "release/detail";
        c.releaseAddUrl = baseUrl + "release/add";
        c.deleteReleaseUrl = baseUrl + "release/delete";
        c.likeUrl = baseUrl + "release/like";
        c.unlikeUrl = baseUrl + "release/unlike";
        c.commentListUrl = baseUrl + "comment/list";
        c.addCommentUrl = baseUrl + "comment/add";
        c.deleteCommentUrl = baseUrl + "comment/delete";
        c.lifeCommentUrl = baseUrl + "comment/more";

        c.publicNumberListUrl = baseUrl + "public/list";
        c.nearbyRoomListUrl = baseUrl + "room/nearby";
        c.roomJoinUrl = baseUrl + "room/join";
        c.roomCreateUrl = baseUrl + "room/create";
        c.blackListUrl = baseUrl + "friends/blacklist";
        c.collectionListUrl = baseUrl + "collection/list";
        c.CHAT_MESSAGE_URL = baseUrl + "message/chat/ack";
        c.CIRCLE_MESSAGE_URL = baseUrl + "message/circle/ack";
        c.sendChatMessageUrl = baseUrl + "message/send";
        // Every call returns a new instance, and instances built earlier keep the URLs of the base
        // they were made from.
        return c;
    }
}
