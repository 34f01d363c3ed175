/*
 * Holds one item of the user's collection. type tells which field carries it: url for media and
 * files, msg for text, with fileName, fileLength and fileSize describing a file.
 */
package com.sk.weichat.bean.collection;

/**
 * A collected item. type 1 images (url is a comma-separated list), 2 video, 3 file, 4 audio,
 * 5 text (in msg).
 */
public class CollectionEvery {
    private String emojiId;
    private int type;
    private String collectContent;
    private String msg;
    /**
     * For type 1, url.split(",") gives the image URLs, so "a.jpg,b.jpg" yields two entries. A
     * single image has no comma and yields one.
     */
    private String url;
    private String fileName;
    /**
     * fileLength and fileSize are longs that stay 0 when they are absent.
     */
    private long fileLength;
    private long fileSize;
    private long createTime;

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCollectContent() {
        return collectContent;
    }

    public void setCollectContent(String collectContent) {
        this.collectContent = collectContent;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
