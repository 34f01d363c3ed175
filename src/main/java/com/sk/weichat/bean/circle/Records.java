/*
 * Holds one post of the circle feed, with a summary of its author and the login user's relation to
 * it. type decides which of content, img and video carries the post, and the location arrives as
 * strings that callers must parse. Likes, comment counts and the follow flag are stored as
 * received, and nothing here keeps them consistent with one another.
 */
package com.sk.weichat.bean.circle;

import java.io.Serializable;

/**
 * A post. type 1 text, 2 images (img is a JSON array string of URLs), 3 video. x is the latitude
 * and y the longitude, as numeric text. createDate is "yyyy-MM-dd HH:mm:ss". isAttention 1 means the
 * login user follows the author. image (avatar) and age describe the author.
 */
public class Records implements Serializable {
    /**
     * Serializable lets the whole post pass through Java serialization. This works because every
     * field is a String, an int or a boolean.
     */
    private String releaseId;
    private String memberId;
    private String nickname;
    private String image;
    private int age;
    private int type;
    private String content;
    /**
     * For type 2 this holds text such as ["a.jpg","b.jpg"], which a JSON parser turns into a
     * two-element list. It is a string, not a list, so it must be parsed before use.
     */
    private String img;
    private String video;
    private String videoCoverImage;
    /**
     * Parse with Double.parseDouble, so "31.25" gives 31.25. Null throws NullPointerException and
     * non-numeric text throws NumberFormatException, so callers should check the value first.
     */
    private String x;
    private String y;
    private String city;
    private String myArea;
    private String address;
    /**
     * Kept as the sent string. A SimpleDateFormat with the pattern "yyyy-MM-dd HH:mm:ss" reads it
     * back into a Date.
     */
    private String createDate;
    private int zanNum;
    /**
     * islike is a boolean while isAttention is an int flag. The JavaBeans "is" prefix for booleans
     * is why its getter is named isIslike.
     */
    private boolean islike;
    private int commentNum;
    private int isAttention;

    public String getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(String releaseId) {
        this.releaseId = releaseId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoCoverImage() {
        return videoCoverImage;
    }

    public void setVideoCoverImage(String videoCoverImage) {
        this.videoCoverImage = videoCoverImage;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMyArea() {
        return myArea;
    }

    public void setMyArea(String myArea) {
        this.myArea = myArea;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getZanNum() {
        return zanNum;
    }

    public void setZanNum(int zanNum) {
        this.zanNum = zanNum;
    }

    public boolean isIslike() {
        return islike;
    }

    public void setIslike(boolean islike) {
        this.islike = islike;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }
}
