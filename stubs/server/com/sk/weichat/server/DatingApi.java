// Part of the stand-in for the app's own server (stubs/server): likes, follows, member cards and profiles,
// posts (releases), their likes and comments.
package com.sk.weichat.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route handlers for likes, follows, member profiles, posts and comments, registered on the same
 * StandInServer and Store as the chat routes. Newest-first orders come either from sorting by the
 * stored millisecond timestamps or from reversing the store's iteration order. Every list goes
 * through page, which uses a 1-based pageNum and also returns the full count as total. Comments on
 * a post are stored as one flat list and linked through sufferCommentId. repliesUnder follows each
 * comment's chain of parents, so a reply to a reply is listed under the top comment and is removed
 * when that top comment is deleted.
 */
class DatingApi {

    static void register(StandInServer s) {
        Store st = s.store;

        // E22: members who liked the caller, newest first.
        s.route("like/me", r -> {
            Store.Member me = r.me();
            List<Store.Member> likers = new ArrayList<>();
            for (Store.Member m : st.members.values()) {
                if (m.liked.containsKey(me.userId)) {
                    likers.add(m);
                }
            }
            likers.sort(Comparator.comparing((Store.Member m) -> m.liked.get(me.userId)).reversed());
            return page(r, users(st, likers, me));
        });

        // E23: members the caller liked, newest first.
        s.route("like/mine", r -> {
            Store.Member me = r.me();
            return page(r, users(st, newestFirst(st, me.liked), me));
        });

        // E28 / E29: like (1) or pass (0); the liked member comes back only when the like is mutual.
        s.route("member/like", r -> {
            Store.Member me = r.me();
            Store.Member target = st.member(r.need("memberId"));
            if (target == null) {
                throw new Req.Fail("用户不存在");
            }
            if (target == me) {
                throw new Req.Fail("不能喜欢自己");
            }
            int type = r.num("likeType", 1);
            if (type == 1) {
                me.passed.remove(target.userId);
                me.liked.put(target.userId, System.currentTimeMillis());
                if (target.liked.containsKey(me.userId)) {
                    return st.userJson(target, me);
                }
            } else if (type == 0) {
                me.liked.remove(target.userId);
                me.passed.put(target.userId, System.currentTimeMillis());
            } else {
                throw new Req.Fail("likeType 应为 0 或 1");
            }
            return null;
        });

        // E30: other members who finished basic info, nearest first when the caller's place is known.
        s.route("member/nearby", r -> {
            Store.Member me = r.me();
            double lat = r.dbl("latitudeFrom");
            double lng = r.dbl("longitudeFrom");
            if (Store.located(lat, lng)) {
                me.latitude = lat;
                me.longitude = lng;
            }
            List<Store.Member> list = new ArrayList<>();
            for (Store.Member m : st.members.values()) {
                if (m != me && m.status >= 1) {
                    list.add(m);
                }
            }
            Collections.reverse(list);
            if (Store.located(me.latitude, me.longitude)) {
                list.sort(Comparator.comparingDouble(m -> Store.located(m.latitude, m.longitude)
                        ? Store.km(me.latitude, me.longitude, m.latitude, m.longitude) : Double.MAX_VALUE));
            }
            return page(r, users(st, list, me));
        });

        // E26: memberInfoUrl + "/" + memberId (the server also takes ?memberId=).
        s.route("member/info", r -> {
            Store.Member me = r.me();
            Store.Member m = st.member(r.need("memberId"));
            if (m == null) {
                throw new Req.Fail("用户不存在");
            }
            return st.userJson(m, me);
        });

        // E24: members the caller follows, newest first.
        s.route("follow/list", r -> {
            Store.Member me = r.me();
            JSONArray list = users(st, newestFirst(st, me.following), me);
            for (Object o : list) {
                ((JSONObject) o).put("attentionMemberId", ((JSONObject) o).getString("memberId"));
            }
            return page(r, list);
        });

        // E40
        s.route("follow/add", r -> {
            Store.Member me = r.me();
            Store.Member m = st.member(r.need("attentionMemberId"));
            if (m == null) {
                throw new Req.Fail("用户不存在");
            }
            if (m == me) {
                throw new Req.Fail("不能关注自己");
            }
            me.following.put(m.userId, System.currentTimeMillis());
            return null;
        });

        // E25 / E41
        s.route("follow/cancel", r -> {
            if (r.me().following.remove(r.need("attentionMemberId")) == null) {
                throw new Req.Fail("没有关注这个用户");
            }
            return null;
        });

        // E27 / E31 / E33: with isAttention it is the feed (0 all, 1 followed members), otherwise one
        // member's posts. Newest first.
        s.route("release/list", r -> {
            Store.Member me = r.me();
            String attention = r.p("isAttention");
            String memberId = r.p("memberId", me.userId);
            List<Store.Release> list = new ArrayList<>();
            for (Store.Release rel : st.releases.values()) {
                boolean take;
                if (attention == null) {
                    take = rel.memberId.equals(memberId);
                } else if ("1".equals(attention)) {
                    take = me.following.containsKey(rel.memberId);
                } else {
                    take = true;
                }
                if (take) {
                    list.add(rel);
                }
            }
            Collections.reverse(list);
            JSONArray records = new JSONArray();
            for (Store.Release rel : list) {
                records.add(st.releaseJson(rel, me));
            }
            return page(r, records);
        });

        // Publishing a post (the send screens): type 1 text, 2 images, 3 video.
        s.route("release/add", r -> {
            Store.Member me = r.me();
            Store.Release rel = new Store.Release();
            rel.releaseId = st.hex();
            rel.memberId = me.userId;
            rel.type = r.num("type", 1);
            rel.content = r.p("content", "");
            rel.img = imagesOf(r.p("img", r.p("images")));
            rel.video = r.p("video");
            rel.videoCoverImage = r.p("videoCoverImage");
            rel.x = r.p("x", r.p("latitude"));
            rel.y = r.p("y", r.p("longitude"));
            rel.city = r.p("city");
            rel.myArea = r.p("myArea");
            rel.address = r.p("address");
            if (rel.type == 1 && rel.content.trim().isEmpty()) {
                throw new Req.Fail("内容不能为空");
            } else if (rel.type == 2 && "[]".equals(rel.img)) {
                throw new Req.Fail("没有图片");
            } else if (rel.type == 3 && rel.video == null) {
                throw new Req.Fail("没有视频");
            } else if (rel.type < 1 || rel.type > 3) {
                throw new Req.Fail("type 应为 1、2 或 3");
            }
            st.releases.put(rel.releaseId, rel);
            return st.releaseJson(rel, me);
        });

        // E34
        s.route("release/detail", r -> st.releaseJson(release(st, r), r.me()));

        // E42
        s.route("release/delete", r -> {
            Store.Release rel = release(st, r);
            if (!rel.memberId.equals(r.me().userId)) {
                throw new Req.Fail("只能删除自己的动态");
            }
            st.releases.remove(rel.releaseId);
            return null;
        });

        // E38 / E39
        s.route("release/like", r -> {
            Store.Member me = r.me();
            release(st, r).zans.add(me.userId);
            return null;
        });
        s.route("release/unlike", r -> {
            Store.Member me = r.me();
            release(st, r).zans.remove(me.userId);
            return null;
        });

        // E35: comments on the post, newest first, each with all replies under it (oldest first).
        s.route("comment/list", r -> {
            r.me();
            Store.Release rel = release(st, r);
            JSONArray records = new JSONArray();
            List<Store.Comment> tops = new ArrayList<>();
            for (Store.Comment c : rel.comments) {
                if (c.sufferCommentId == null) {
                    tops.add(c);
                }
            }
            Collections.reverse(tops);
            for (Store.Comment top : tops) {
                JSONObject o = st.commentJson(top);
                JSONArray replyData = new JSONArray();
                for (Store.Comment c : repliesUnder(rel, top.commentId)) {
                    replyData.add(st.commentJson(c));
                }
                JSONObject reply = new JSONObject(true);
                reply.put("replyNum", replyData.size());
                reply.put("replyData", replyData);
                o.put("reply", reply);
                records.add(o);
            }
            return page(r, records);
        });

        // E36: a comment on the post, or a reply to the comment sufferCommentId.
        s.route("comment/add", r -> {
            Store.Member me = r.me();
            Store.Release rel = release(st, r);
            String text = r.p("comment");
            if (text == null || text.trim().isEmpty()) {
                throw new Req.Fail("内容不能为空");
            }
            Store.Comment c = new Store.Comment();
            c.commentId = st.hex();
            c.releaseId = rel.releaseId;
            c.memberId = me.userId;
            c.content = text;
            c.sufferCommentId = r.p("sufferCommentId");
            if (c.sufferCommentId != null && comment(rel, c.sufferCommentId) == null) {
                throw new Req.Fail("回复的评论不存在");
            }
            c.levelCommentId = r.p("levelCommentId", c.sufferCommentId == null ? rel.releaseId : c.sufferCommentId);
            c.commentMemberId = r.p("commentMemberId");
            rel.comments.add(c);
            return st.commentJson(c);
        });

        // E37: only the author deletes a comment; its replies go with it.
        s.route("comment/delete", r -> {
            Store.Member me = r.me();
            Store.Release rel = release(st, r);
            Store.Comment c = comment(rel, r.need("commentId"));
            if (c == null) {
                throw new Req.Fail("评论不存在");
            }
            if (!c.memberId.equals(me.userId)) {
                throw new Req.Fail("只能删除自己的评论");
            }
            JSONObject o = st.commentJson(c);
            rel.comments.removeAll(repliesUnder(rel, c.commentId));
            rel.comments.remove(c);
            return o;
        });

        // E43: the replies under commentId in the post releaseId (an empty page when there are none).
        s.route("comment/more", r -> {
            r.me();
            JSONArray records = new JSONArray();
            Store.Release rel = st.releases.get(r.p("releaseId", ""));
            if (rel != null) {
                for (Store.Comment c : repliesUnder(rel, r.p("commentId", ""))) {
                    records.add(st.commentJson(c));
                }
            }
            return page(r, records);
        });
    }

    /** {total, records} for pageNum (1-based) and pageSize; total is the full count. */
    static JSONObject page(Req r, JSONArray all) {
        int pageNum = Math.max(1, r.num("pageNum", 1));
        int pageSize = Math.max(1, r.num("pageSize", 10));
        JSONArray records = new JSONArray();
        for (int i = (pageNum - 1) * pageSize; i < all.size() && i < pageNum * pageSize; i++) {
            records.add(all.get(i));
        }
        JSONObject o = new JSONObject(true);
        o.put("total", all.size());
        o.put("records", records);
        return o;
    }

    private static JSONArray users(Store st, List<Store.Member> list, Store.Member viewer) {
        JSONArray out = new JSONArray();
        for (Store.Member m : list) {
            out.add(st.userJson(m, viewer));
        }
        return out;
    }

    private static List<Store.Member> newestFirst(Store st, Map<String, Long> byTime) {
        List<Map.Entry<String, Long>> entries = new ArrayList<>(byTime.entrySet());
        entries.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        List<Store.Member> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : entries) {
            Store.Member m = st.member(e.getKey());
            if (m != null) {
                out.add(m);
            }
        }
        return out;
    }

    private static Store.Release release(Store st, Req r) {
        Store.Release rel = st.releases.get(r.need("releaseId"));
        if (rel == null) {
            throw new Req.Fail("动态不存在");
        }
        return rel;
    }

    private static Store.Comment comment(Store.Release rel, String commentId) {
        for (Store.Comment c : rel.comments) {
            if (c.commentId.equals(commentId)) {
                return c;
            }
        }
        return null;
    }

    /** Every comment whose chain of parents reaches commentId, oldest first. */
    private static List<Store.Comment> repliesUnder(Store.Release rel, String commentId) {
        Map<String, Store.Comment> byId = new HashMap<>();
        for (Store.Comment c : rel.comments) {
            byId.put(c.commentId, c);
        }
        List<Store.Comment> out = new ArrayList<>();
        for (Store.Comment c : rel.comments) {
            Store.Comment p = c;
            while (p.sufferCommentId != null && byId.containsKey(p.sufferCommentId)) {
                p = byId.get(p.sufferCommentId);
                if (p.commentId.equals(commentId)) {
                    out.add(c);
                    break;
                }
            }
        }
        return out;
    }

    /** Post images as the JSON-array text Records.img holds; a comma list is accepted too. */
    private static String imagesOf(String raw) {
        if (raw == null || raw.trim().isEmpty()) {
            return "[]";
        }
        String t = raw.trim();
        if (t.startsWith("[")) {
            return JSON.parseArray(t).toJSONString();
        }
        JSONArray list = new JSONArray();
        for (String u : t.split(",")) {
            if (!u.trim().isEmpty()) {
                list.add(u.trim());
            }
        }
        return list.toJSONString();
    }
}
