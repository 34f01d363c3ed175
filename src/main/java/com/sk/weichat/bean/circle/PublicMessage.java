/*
 * Models a post or collected item shaped like a message, with its author, its time and a Body.
 * Body.type tells which of its four resource lists carries the media. Each Resource in those lists
 * names one uploaded file by URL, with its length and size. fileName and emojiId belong to the
 * outer message, not to Body. Every list starts as null until it is set, so readers must check for
 * null before iterating.
 */
package com.sk.weichat.bean.circle;

import java.util.List;

/**
 * A post or collected item as a message: who (userId, nickName), when (time) and what (body).
 */
public class PublicMessage {
    private String messageId;
    private String userId;
    private String nickName;
    private long time;
    private String fileName;
    private String emojiId;
    /**
     * Stays null until setBody is called; getBody never creates a Body.
     */
    private Body body;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /**
     * type 1 text, 2 images, 3 video, 4 audio, 5 file.
     */
    public static class Body {
        private String text;
        /**
         * Selects the list to read: 2 images, 3 videos, 4 audios, 5 files, while 1 expects only
         * text. For example, a Body of type 2 with two Resources in images is a post with two
         * pictures.
         */
        private int type;
        /**
         * The setters keep the caller's own list, so later changes to that list show through the
         * getter.
         */
        private List<Resource> images;
        private List<Resource> audios;
        private List<Resource> videos;
        private List<Resource> files;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<Resource> getImages() {
            return images;
        }

        public void setImages(List<Resource> images) {
            this.images = images;
        }

        public List<Resource> getAudios() {
            return audios;
        }

        public void setAudios(List<Resource> audios) {
            this.audios = audios;
        }

        public List<Resource> getVideos() {
            return videos;
        }

        public void setVideos(List<Resource> videos) {
            this.videos = videos;
        }

        public List<Resource> getFiles() {
            return files;
        }

        public void setFiles(List<Resource> files) {
            this.files = files;
        }
    }

    /**
     * A file of a body: its URL, length (duration) and size.
     */
    public static class Resource {
        private String originalUrl;
        /**
         * Both values are longs that default to 0 when nothing is set, so a 0 cannot be told apart
         * from a missing value.
         */
        private long length;
        private long size;

        public String getOriginalUrl() {
            return originalUrl;
        }

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }

        public long getLength() {
            return length;
        }

        public void setLength(long length) {
            this.length = length;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }
}
