/*
 * Shows a room's avatar by treating the room id like a user id, through the shared image loader,
 * on a lazily created singleton.
 */
package com.sk.weichat.helper;

import com.sk.weichat.R;
import com.sk.weichat.view.HeadView;

/**
 * Group / room avatars, served like user avatars under the room's id.
 */
public class AvatarHelper {
    private static AvatarHelper instance;

    public static AvatarHelper getInstance() {
        if (instance == null) {
            instance = new AvatarHelper();
        }
        return instance;
    }

    public void displayRoomAvatar(String roomId, String roomJid, HeadView view) {
        // avatarSource maps the room id, and the default personal image shows both while loading
        // and on failure.
        ImageLoader.displayImage(view.getContext(), ImageLoader.avatarSource(roomId),
                R.mipmap.default_personal_img, R.mipmap.default_personal_img, view);
    }
}
