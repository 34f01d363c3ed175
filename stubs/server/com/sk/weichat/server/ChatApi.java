// Part of the stand-in for the app's own server (stubs/server): the chat-app side (public accounts, rooms,
// blacklist, collections, chat messages and remote-message acknowledgements). Lists here are plain arrays.
package com.sk.weichat.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ChatApi {

    static void register(StandInServer s) {
        Store st = s.store;

        // E44: page (0-based) and limit.
        s.route("public/list", r -> {
            r.me();
            return slice(new ArrayList<>(st.publicAccounts), r.num("page", 0), r.num("limit", 50));
        });

        // E45: rooms nearest first when the caller's place is known (0,0 = unknown), else newest first.
        s.route("room/nearby", r -> {
            Store.Member me = r.me();
            double lat = r.dbl("latitude");
            double lng = r.dbl("longitude");
            List<Store.Room> list = new ArrayList<>(st.rooms.values());
            Collections.reverse(list);
            if (Store.located(lat, lng)) {
                list.sort(Comparator.comparingDouble(room -> Store.located(room.latitude, room.longitude)
                        ? Store.km(lat, lng, room.latitude, room.longitude) : Double.MAX_VALUE));
            }
            List<Object> rooms = new ArrayList<>();
            for (Store.Room room : list) {
                JSONObject o = st.roomJson(room, me);
                if (Store.located(lat, lng) && Store.located(room.latitude, room.longitude)) {
                    o.put("distance", Store.km(lat, lng, room.latitude, room.longitude));
                }
                rooms.add(o);
            }
            return slice(rooms, r.num("pageIndex", 0), r.num("pageSize", 20));
        });

        // E46
        s.route("room/join", r -> {
            Store.Member me = r.me();
            Store.Room room = st.rooms.get(r.need("roomId"));
            if (room == null) {
                throw new Req.Fail("群组不存在");
            }
            room.userIds.add(me.userId);
            return null;
        });

        // Group creation (the contact-selection step of "create group"): the creator owns and joins it,
        // the invited userIds (JSON array or comma list in "text") join too.
        s.route("room/create", r -> {
            Store.Member me = r.me();
            String name = r.p("roomName", r.p("name", r.p("groupName")));
            if (name == null || name.trim().isEmpty()) {
                throw new Req.Fail("群名称不能为空");
            }
            Store.Room room = new Store.Room();
            room.id = st.hex();
            room.jid = r.p("jid", st.hex());
            room.name = name.trim();
            room.desc = r.p("desc", "");
            room.ownerId = me.userId;
            room.latitude = r.dbl("latitude");
            room.longitude = r.dbl("longitude");
            if (!Store.located(room.latitude, room.longitude)) {
                room.latitude = me.latitude;
                room.longitude = me.longitude;
            }
            for (String option : new String[]{"isRead", "isLook", "isNeedVerify", "isShowMember", "isAllowSendCard"}) {
                if (r.p(option) != null) {
                    room.options.put(option, r.num(option, 0));
                }
            }
            room.userIds.add(me.userId);
            String invited = r.p("text");
            if (invited != null) {
                List<String> ids = new ArrayList<>();
                if (invited.trim().startsWith("[")) {
                    for (Object o : JSON.parseArray(invited)) {
                        ids.add(String.valueOf(o));
                    }
                } else {
                    Collections.addAll(ids, invited.split(","));
                }
                for (String id : ids) {
                    if (st.member(id.trim()) != null) {
                        room.userIds.add(id.trim());
                    }
                }
            }
            st.rooms.put(room.id, room);
            return st.roomJson(room, me);
        });

        // E47: the caller's blocked users, as AttentionUser rows (status -1 = blocked, blackStatus 2).
        s.route("friends/blacklist", r -> {
            Store.Member me = r.me();
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Long> e : me.blacklist.entrySet()) {
                Store.Member other = st.member(e.getKey());
                JSONObject o = new JSONObject(true);
                o.put("userId", me.userId);
                o.put("toUserId", e.getKey());
                o.put("toNickName", other == null ? null : other.profile.getString("nickName"));
                o.put("remarkName", "");
                o.put("createTime", e.getValue() / 1000);
                o.put("status", -1);
                o.put("blackStatus", 2);
                o.put("offlineNoPushMsg", 0);
                o.put("openTopChatTime", 0);
                o.put("isOpenSnapchat", false);
                o.put("chatRecordTimeOut", 0);
                o.put("companyId", 0);
                list.add(o);
            }
            return list;
        });

        // Feeds for the blacklist above.
        s.route("friends/blacklist/add", r -> {
            Store.Member me = r.me();
            String id = r.need("toUserId");
            if (st.member(id) == null || id.equals(me.userId)) {
                throw new Req.Fail("用户不存在");
            }
            me.blacklist.put(id, System.currentTimeMillis());
            return null;
        });
        s.route("friends/blacklist/delete", r -> {
            if (r.me().blacklist.remove(r.need("toUserId")) == null) {
                throw new Req.Fail("不在黑名单中");
            }
            return null;
        });

        // E48: the caller's saved items, newest first.
        s.route("collection/list", r -> {
            List<JSONObject> list = new ArrayList<>(r.me().collections);
            Collections.reverse(list);
            return list;
        });

        // Feed for the collection above: type 1 images, 2 video, 3 file, 4 audio, 5 text.
        s.route("collection/add", r -> {
            Store.Member me = r.me();
            int type = r.num("type", 5);
            if (type < 1 || type > 5) {
                throw new Req.Fail("type 应为 1..5");
            }
            JSONObject o = new JSONObject(true);
            o.put("emojiId", st.hex());
            o.put("type", type);
            o.put("msg", r.p("msg"));
            o.put("collectContent", r.p("collectContent", r.p("msg")));
            o.put("url", r.p("url"));
            o.put("fileName", r.p("fileName"));
            o.put("fileLength", r.num("fileLength", 0));
            o.put("fileSize", r.num("fileSize", 0));
            o.put("createTime", System.currentTimeMillis() / 1000);
            if (type == 5 ? o.getString("msg") == null : o.getString("url") == null) {
                throw new Req.Fail(type == 5 ? "缺少参数 msg" : "缺少参数 url");
            }
            me.collections.add(o);
            return o;
        });

        // E49 / E50: acknowledgements of server-sent messages.
        s.route("message/chat/ack", r -> {
            r.me().ackedMessages.add(r.need("messageId"));
            return null;
        });
        s.route("message/circle/ack", r -> {
            r.me().ackedMessages.add(r.need("messageId"));
            return null;
        });

        // A chat message sent through the server (CoreManager.sendChatMessage).
        s.route("message/send", r -> {
            Store.Member me = r.me();
            String to = r.need("toUserId");
            if (st.member(to) == null) {
                throw new Req.Fail("用户不存在");
            }
            JSONObject o = new JSONObject(true);
            o.put("fromUserId", me.userId);
            o.put("toUserId", to);
            o.put("content", r.p("content", ""));
            o.put("packetId", r.p("packetId", st.hex()));
            o.put("timeSend", System.currentTimeMillis() / 1000);
            st.chatMessages.add(o);
            return null;
        });
    }

    private static List<Object> slice(List<?> all, int pageIndex, int pageSize) {
        List<Object> out = new ArrayList<>();
        int size = Math.max(1, pageSize);
        for (int i = Math.max(0, pageIndex) * size; i < all.size() && i < (Math.max(0, pageIndex) + 1) * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }
}
