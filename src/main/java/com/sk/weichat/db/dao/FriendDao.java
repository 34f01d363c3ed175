/*
 * Keeps contact rows for each login user, looked up by owner and userId. saveFriend,
 * updateFriendStatus and addFriendFromMessage all build on getFriend, so each of them touches at
 * most the first matching row. deleteFriend instead removes every row its query matches.
 */
package com.sk.weichat.db.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.SQLiteHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contacts and groups of each login user (ownerId). friendId is the peer's userId or a room jid.
 */
public class FriendDao {
    private static FriendDao instance;

    private final RuntimeExceptionDao<Friend, Integer> dao;

    private FriendDao() {
        dao = SQLiteHelper.getInstance().getRuntimeExceptionDao(Friend.class);
    }

    public static synchronized FriendDao getInstance() {
        if (instance == null) {
            instance = new FriendDao();
        }
        return instance;
    }

    private List<Friend> query(String ownerId, String friendId) {
        Map<String, Object> values = new HashMap<>();
        values.put("ownerId", ownerId);
        // With no friendId the query matches every row of ownerId; getFriends relies on this.
        if (friendId != null) {
            // friendId arguments are matched against the Friend userId column.
            values.put("userId", friendId);
        }
        return dao.queryForFieldValuesArgs(values);
    }

    /**
     * The row of friendId for ownerId, or null when there is none.
     */
    public Friend getFriend(String ownerId, String friendId) {
        // A null id returns null before any query is made, so no query ever matches on a null
        // column.
        if (ownerId == null || friendId == null) {
            return null;
        }
        List<Friend> friends = query(ownerId, friendId);
        return friends.isEmpty() ? null : friends.get(0);
    }

    /**
     * All rows of ownerId.
     */
    public List<Friend> getFriends(String ownerId) {
        return query(ownerId, null);
    }

    /**
     * The rows of ownerId that are on the blacklist (status -1).
     */
    public List<Friend> getAllBlacklists(String ownerId) {
        Map<String, Object> values = new HashMap<>();
        values.put("ownerId", ownerId);
        // Only status decides membership here; the isBlack value written by updateFriendStatus is
        // not checked.
        values.put("status", -1);
        return dao.queryForFieldValuesArgs(values);
    }

    /**
     * Stores the friend, replacing the row of the same owner and userId.
     */
    public void saveFriend(Friend friend) {
        Friend stored = getFriend(friend.getOwnerId(), friend.getUserId());
        if (stored != null) {
            // Reusing the stored _id makes update replace the existing row. Without a match,
            // create adds a new row with a new _id.
            friend.set_id(stored.get_id());
            dao.update(friend);
        } else {
            dao.create(friend);
        }
    }

    public void updateFriendStatus(String ownerId, String friendId, int status, int blackStatus) {
        Friend friend = getFriend(ownerId, friendId);
        if (friend != null) {
            friend.setStatus(status);
            friend.setIsBlack(blackStatus);
            dao.update(friend);
        }
    }

    public void deleteFriend(String ownerId, String friendId) {
        // Uses query rather than getFriend, so every matching row is removed, and a null friendId
        // removes all rows of ownerId.
        dao.delete(query(ownerId, friendId));
    }

    /**
     * Adds the receiver of an outgoing message (toUserId, toUserName) as a contact of its sender,
     * unless that row exists already.
     */
    public void addFriendFromMessage(ChatMessage message) {
        // The sender becomes the owner, so the contact appears in the sender's list. A row that
        // already exists keeps its fields unchanged.
        if (getFriend(message.getFromUserId(), message.getToUserId()) != null) {
            return;
        }
        Friend friend = new Friend();
        friend.setOwnerId(message.getFromUserId());
        friend.setUserId(message.getToUserId());
        friend.setNickName(message.getToUserName());
        friend.setRoomFlag(0);
        // Seconds, like ChatMessage.timeSend.
        friend.setTimeCreate(System.currentTimeMillis() / 1000);
        dao.create(friend);
    }

    /**
     * The same as addFriendFromMessage.
     */
    public void createFriendByMessage(ChatMessage message) {
        addFriendFromMessage(message);
    }
}
