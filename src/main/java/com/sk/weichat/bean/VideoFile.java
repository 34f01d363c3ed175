/*
 * Carries one local video entry as three plain fields with accessors; nothing here reads the file.
 */
package com.sk.weichat.bean;

/**
 * A local video file; _id is the media store id, fileLength the duration.
 */
public class VideoFile {
    /**
     * When unset, _id and fileLength stay 0 and filePath stays null.
     */
    private int _id;
    private String filePath;
    private long fileLength;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
}
