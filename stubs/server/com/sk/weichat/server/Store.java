// Part of the stand-in for the app's own server (stubs/server): the in-memory state and its JSON views.
package com.sk.weichat.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Everything the server knows. Callers hold the server lock while they read or change it.
 */
class Store {
    final SecureRandom random = new SecureRandom();
    final Map<String, Member> members = new LinkedHashMap<>();      // by userId (= memberId = imUserId)
    final Map<String, String> smsCodes = new HashMap<>();           // phone -> last code sent
    final Map<String, String> tokens = new HashMap<>();             // access token -> userId
    final Set<String> uploadTokens = new LinkedHashSet<>();
    final Map<String, byte[]> files = new HashMap<>();              // upload key -> content
    final Map<String, Release> releases = new LinkedHashMap<>();    // oldest first
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final List<Plan> plans = new ArrayList<>();
    final Map<String, Order> orders = new HashMap<>();
    final List<JSONObject> publicAccounts = new ArrayList<>();
    final List<JSONObject> chatMessages = new ArrayList<>();
    private int nextUserId = 10000100;
    private int nextPhotoId = 1;

    Store() {
        // The VIP plans and the official account ship with the server.
        plans.add(new Plan("1", "月卡会员", 3000, 31));
        plans.add(new Plan("2", "季卡会员", 6800, 92));
        plans.add(new Plan("3", "年卡会员", 19800, 366));
        // The official account is a member too (no phone, no basic info), so its profile opens.
        Member official = new Member();
        official.userId = "10000";
        official.profile.put("nickName", "相亲官方号");
        members.put(official.userId, official);
        JSONObject account = new JSONObject(true);
        account.put("userId", official.userId);
        account.put("nickName", official.profile.getString("nickName"));
        account.put("publicType", 0);
        publicAccounts.add(account);
    }

    // ---------------------------------------------------------------- models

    static class Member {
        String userId;
        String telephone;
        String password;
        double latitude;
        double longitude;
        String location;
        long createTime = System.currentTimeMillis();
        int status;             // 0 needs basic info, 1 needs photo, 2 done
        int verified;           // real name: 0 none, 1 ok, 2 rejected
        int videoState;         // 0 none, 1 reviewing, 2 ok
        int imageState;         // avatar: 0 none, 1 reviewing, 2 ok
        long expiredMillis;
        String realName;
        String idCardNum;
        String idCardPhotos;
        /** Plain profile values, under the User property names. */
        final JSONObject profile = new JSONObject(true);
        final List<Photo> photos = new ArrayList<>();
        final Map<String, Long> liked = new LinkedHashMap<>();      // memberId -> time (likeType 1)
        final Map<String, Long> passed = new LinkedHashMap<>();     // memberId -> time (likeType 0)
        final Map<String, Long> following = new LinkedHashMap<>();  // memberId -> time
        final Map<String, Long> blacklist = new LinkedHashMap<>();  // userId -> time
        final List<JSONObject> collections = new ArrayList<>();
        final Set<String> ackedMessages = new LinkedHashSet<>();
    }

    static class Photo {
        int id;
        String url;
        int status;             // 0 pending review, 2 approved
    }

    static class Release {
        String releaseId;
        String memberId;
        int type;               // 1 text, 2 images, 3 video
        String content;
        String img;             // JSON array text of image URLs
        String video;
        String videoCoverImage;
        String x;               // latitude
        String y;               // longitude
        String city;
        String myArea;
        String address;
        long time = System.currentTimeMillis();
        final Set<String> zans = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        String commentId;
        String releaseId;
        String memberId;
        String content;
        String sufferCommentId; // parent comment id; null for a comment on the post
        String levelCommentId;
        String commentMemberId;
        long time = System.currentTimeMillis();
    }

    static class Room {
        String id;
        String jid;
        String name;
        String desc;
        String ownerId;
        double latitude;
        double longitude;
        long time = System.currentTimeMillis();
        final JSONObject options = new JSONObject(true);
        final Set<String> userIds = new LinkedHashSet<>();
    }

    static class Plan {
        final String cardId;
        final String title;
        final int retailPrice;  // fen
        final int days;

        Plan(String cardId, String title, int retailPrice, int days) {
            this.cardId = cardId;
            this.title = title;
            this.retailPrice = retailPrice;
            this.days = days;
        }

        JSONObject json() {
            JSONObject o = new JSONObject(true);
            o.put("cardId", cardId);
            o.put("title", title);
            o.put("retailPrice", retailPrice);
            o.put("dailyPrice", Math.round(retailPrice / (double) days));
            return o;
        }
    }

    String lastOrderCode;

    static class Order {
        String orderCode;
        String userId;
        Plan plan;
        boolean paid;
        long time = System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- helpers

    Member newMember(String phone) {
        Member m = new Member();
        m.userId = String.valueOf(nextUserId++);
        m.telephone = phone;
        m.profile.put("loveExperience", 0);
        members.put(m.userId, m);
        return m;
    }

    Member member(String memberId) {
        return memberId == null ? null : members.get(memberId);
    }

    Member memberByPhone(String phone) {
        for (Member m : members.values()) {
            if (phone.equals(m.telephone)) {
                return m;
            }
        }
        return null;
    }

    String newToken(Member m) {
        String token = hex();
        tokens.put(token, m.userId);
        return token;
    }

    /** 1 while a paid VIP period runs. */
    static int vip(Member m) {
        return m.expiredMillis > System.currentTimeMillis() ? 1 : 0;
    }

    boolean online(Member m) {
        return tokens.containsValue(m.userId);
    }

    Photo addPhoto(Member m, String url, int index) {
        Photo p = new Photo();
        p.id = nextPhotoId++;
        p.url = url;
        m.photos.add(Math.min(index, m.photos.size()), p);
        return p;
    }

    String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Whole years since a "yyyy-MM-dd" birthday, or -1 when it can't be read. */
    static int ageOf(String birthday) {
        try {
            String[] parts = birthday.split("-");
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - Integer.parseInt(parts[0].trim());
            int month = Integer.parseInt(parts[1].trim());
            int day = Integer.parseInt(parts[2].trim().substring(0, Math.min(2, parts[2].trim().length())));
            if (now.get(Calendar.MONTH) + 1 < month || (now.get(Calendar.MONTH) + 1 == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
                age--;
            }
            return age;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0088;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static boolean located(double lat, double lng) {
        return lat != 0 || lng != 0;
    }

    // ---------------------------------------------------------------- JSON views

    /** A member as the app's User bean reads it, seen by the viewer (may be null). */
    JSONObject userJson(Member m, Member viewer) {
        JSONObject o = new JSONObject(true);
        o.put("userId", m.userId);
        o.put("memberId", m.userId);
        o.put("imUserId", m.userId);
        o.putAll(m.profile);
        if (m.profile.containsKey("birthday")) {
            int age = ageOf(m.profile.getString("birthday"));
            if (age >= 0) {
                o.put("age", age);
            }
        }
        o.put("telephone", m.telephone);
        o.put("phone", m.telephone);
        o.put("telephoneNoAreaCode", m.telephone);
        o.put("status", m.status);
        o.put("verified", m.verified);
        o.put("videoState", m.videoState);
        o.put("imageState", m.imageState);
        o.put("isRealMember", vip(m));
        if (m.expiredMillis > 0) {
            o.put("expiredTime", date(m.expiredMillis));
        }
        JSONArray photoList = new JSONArray();
        for (Photo p : m.photos) {
            JSONObject po = new JSONObject(true);
            po.put("id", p.id);
            po.put("url", p.url);
            po.put("status", p.status);
            photoList.add(po);
        }
        o.put("photoList", photoList);
        o.put("photoNo", m.photos.size());
        boolean online = online(m);
        o.put("online", online);
        o.put("isOnline", online);
        int circleNum = 0;
        for (Release r : releases.values()) {
            if (r.memberId.equals(m.userId)) {
                circleNum++;
            }
        }
        o.put("circleNum", circleNum);
        o.put("attentionNum", m.following.size());
        o.put("likeNum", m.liked.size());
        int beingLiked = 0;
        for (Member other : members.values()) {
            if (other.liked.containsKey(m.userId)) {
                beingLiked++;
            }
        }
        o.put("beingLikedNum", beingLiked);
        if (viewer != null && viewer != m) {
            boolean iLike = viewer.liked.containsKey(m.userId);
            boolean likesMe = m.liked.containsKey(viewer.userId);
            o.put("isLike", iLike ? 1 : 0);
            o.put("memberLikeStatus", iLike && likesMe ? 2 : (iLike || likesMe ? 1 : 0));
            if (located(viewer.latitude, viewer.longitude) && located(m.latitude, m.longitude)) {
                o.put("distance", String.format(java.util.Locale.US, "%.2f", km(viewer.latitude, viewer.longitude, m.latitude, m.longitude)));
            }
        }
        return o;
    }

    /** A post as the app's Records bean reads it. */
    JSONObject releaseJson(Release r, Member viewer) {
        Member author = members.get(r.memberId);
        JSONObject o = new JSONObject(true);
        o.put("releaseId", r.releaseId);
        o.put("memberId", r.memberId);
        o.put("type", r.type);
        o.put("content", r.content);
        o.put("img", r.img);
        o.put("video", r.video);
        o.put("videoCoverImage", r.videoCoverImage);
        o.put("x", r.x);
        o.put("y", r.y);
        o.put("city", r.city);
        o.put("myArea", r.myArea);
        o.put("address", r.address);
        o.put("createDate", date(r.time));
        o.put("zanNum", r.zans.size());
        o.put("commentNum", r.comments.size());
        boolean like = viewer != null && r.zans.contains(viewer.userId);
        o.put("islike", like);
        o.put("isAttention", viewer != null && viewer.following.containsKey(r.memberId) ? 1 : 0);
        if (author != null) {
            o.put("nickname", author.profile.getString("nickName"));
            o.put("image", author.profile.getString("image"));
            o.put("headImage", author.profile.getString("image"));
            o.put("sex", author.profile.get("sex"));
            o.put("birthday", author.profile.getString("birthday"));
            int age = ageOf(author.profile.getString("birthday"));
            if (age >= 0) {
                o.put("age", age);
            }
            o.put("verified", author.verified);
            o.put("videoState", author.videoState);
            o.put("isRealMember", vip(author));
            o.put("imUserId", author.userId);
        }
        return o;
    }

    /** A comment as the app's Comments bean reads it (without its replies). */
    JSONObject commentJson(Comment c) {
        Member author = members.get(c.memberId);
        JSONObject o = new JSONObject(true);
        o.put("commentId", c.commentId);
        o.put("commentReleaseId", c.releaseId);
        o.put("uid", c.memberId);
        o.put("memberId", c.memberId);
        o.put("nickName", author == null ? null : author.profile.getString("nickName"));
        o.put("headImage", author == null ? null : author.profile.getString("image"));
        o.put("content", c.content);
        o.put("createDate", date(c.time));
        o.put("levelCommentId", c.levelCommentId);
        o.put("sufferCommentId", c.sufferCommentId == null ? "" : c.sufferCommentId);
        return o;
    }

    /** A room as the app's NearRoomItemBean reads it. */
    JSONObject roomJson(Room room, Member viewer) {
        Member owner = members.get(room.ownerId);
        JSONObject o = new JSONObject(true);
        o.put("id", room.id);
        o.put("jid", room.jid);
        o.put("name", room.name);
        o.put("desc", room.desc);
        o.put("userId", room.ownerId);
        o.put("nickname", owner == null ? null : owner.profile.getString("nickName"));
        o.put("userSize", room.userIds.size());
        o.put("inGroup", viewer != null && room.userIds.contains(viewer.userId));
        o.put("latitude", room.latitude);
        o.put("longitude", room.longitude);
        o.put("createTime", room.time / 1000);
        o.putAll(room.options);
        return o;
    }
}
