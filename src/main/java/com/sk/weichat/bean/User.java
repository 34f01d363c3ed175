/*
 * Serves both as the fastjson model for member data in replies and as the ORMLite row of the login
 * user, so one class defines the JSON keys and the table columns at once. Each @DatabaseField
 * becomes a column, and each getter/setter pair becomes a JSON property; fields without the
 * annotation travel only in JSON. LoginRegisterResult extends this class, so changing a field here
 * changes the login reply model too. Values are stored as sent: nothing in this class derives,
 * validates or converts them.
 */
package com.sk.weichat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * A member as the server sends it (fastjson: JSON keys = property names), also the row of the
 * login user that UserDao stores (primary key userId). photoList is not stored.
 * Codes: sex 1 male, 0 female; birthday "yyyy-MM-dd"; status 0 needs basic info, 1 needs photo
 * auth, other values done; verified 0 none, 1 passed, 2 rejected; videoState 0 none, 1 under
 * review, 2 passed; isRealMember 1 is VIP (until expiredTime); imageState below 2 means the avatar
 * is under review; loveExperience 0..3; memberLikeStatus 2 is a mutual like; publicType 1 opens
 * redirectUrl. education, whenToMarry, marryHistory, income, estate, car, height, weight, bloodType
 * and constellation are keys of the option lists in MyApplication.
 */
@DatabaseTable
public class User implements Serializable {
    /**
     * userId is the primary key, so storing a second User with the same userId targets the same
     * row instead of adding a new one. It must be set before the row is written or looked up.
     */
    @DatabaseField(id = true)
    private String userId;
    @DatabaseField
    private String nickName;
    @DatabaseField
    private String memberId;
    /**
     * memberId, imUserId, account and userId are four independent strings, and nothing here keeps
     * them consistent with one another.
     */
    @DatabaseField
    private String imUserId;
    @DatabaseField
    private String account;
    @DatabaseField
    private String phone;
    @DatabaseField
    private String telephoneNoAreaCode;
    @DatabaseField
    private String image;
    /**
     * Since below 2 means under review, a missing value (0) also counts as under review.
     */
    @DatabaseField
    private int imageState;
    @DatabaseField
    private String msgBackGroundUrl;
    /**
     * A missing status reads as 0, which is the needs-basic-info state.
     */
    @DatabaseField
    private int status;
    /**
     * Because 0 means female, an absent sex value cannot be told apart from female.
     */
    @DatabaseField
    private int sex;
    /**
     * birthday and age are stored independently. Nothing here recomputes age from birthday, so the
     * two can disagree if only one of them is updated.
     */
    @DatabaseField
    private String birthday;
    @DatabaseField
    private int age;
    @DatabaseField
    private int constellation;
    /**
     * The region is four separate int ids, and any missing level stays 0.
     */
    @DatabaseField
    private int countryId;
    @DatabaseField
    private int provinceId;
    @DatabaseField
    private int cityId;
    @DatabaseField
    private int areaId;
    /**
     * currentResidence and hometown are free text kept beside the region ids, not derived from
     * them.
     */
    @DatabaseField
    private String currentResidence;
    @DatabaseField
    private String hometown;
    /**
     * Kept as a String, so it is stored and shown as sent, with no numeric parsing here.
     */
    @DatabaseField
    private String distance;
    /**
     * A boolean property, so fastjson names it online through isOnline and setOnline.
     */
    @DatabaseField
    private boolean online;
    @DatabaseField
    private int verified;
    @DatabaseField
    private int videoState;
    @DatabaseField
    private String video;
    /**
     * Nothing here compares expiredTime with the current time, so this class never clears an
     * isRealMember of 1 when it expires.
     */
    @DatabaseField
    private int isRealMember;
    @DatabaseField
    private String expiredTime;
    @DatabaseField
    private String loveDeclaration;
    @DatabaseField
    private String description;
    /**
     * These option fields are int keys. An unset one reads as 0, so whether 0 stands for a real
     * option depends on the lists they index.
     */
    @DatabaseField
    private int education;
    @DatabaseField
    private String school;
    @DatabaseField
    private String job;
    @DatabaseField
    private int whenToMarry;
    @DatabaseField
    private int marryHistory;
    @DatabaseField
    private int income;
    @DatabaseField
    private int estate;
    @DatabaseField
    private int car;
    @DatabaseField
    private int height;
    @DatabaseField
    private int weight;
    @DatabaseField
    private int bloodType;
    @DatabaseField
    private int loveExperience;
    /**
     * A separately stored count that is not derived from photoList, so the two can differ.
     */
    @DatabaseField
    private int photoNo;
    private List<PhotoList> photoList;
    /**
     * These counters are stored as the server sends them; nothing here increments or recounts
     * them.
     */
    @DatabaseField
    private int circleNum;
    @DatabaseField
    private int attentionNum;
    @DatabaseField
    private int beingLikedNum;
    @DatabaseField
    private int likeNum;
    /**
     * isLike is an int flag separate from memberLikeStatus, and the two are not kept in step here.
     */
    @DatabaseField
    private int isLike;
    @DatabaseField
    private int memberLikeStatus;
    @DatabaseField
    private String attentionMemberId;
    /**
     * redirectUrl only matters when publicType is 1; the two fields are set independently.
     */
    @DatabaseField
    private int publicType;
    @DatabaseField
    private String redirectUrl;

    /**
     * ORMLite needs this no-arg constructor to build rows, and fastjson can also use it to create
     * the object before it sets properties.
     */
    public User() {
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

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTelephoneNoAreaCode() {
        return telephoneNoAreaCode;
    }

    public void setTelephoneNoAreaCode(String telephoneNoAreaCode) {
        this.telephoneNoAreaCode = telephoneNoAreaCode;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getImageState() {
        return imageState;
    }

    public void setImageState(int imageState) {
        this.imageState = imageState;
    }

    public String getMsgBackGroundUrl() {
        return msgBackGroundUrl;
    }

    public void setMsgBackGroundUrl(String msgBackGroundUrl) {
        this.msgBackGroundUrl = msgBackGroundUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getConstellation() {
        return constellation;
    }

    public void setConstellation(int constellation) {
        this.constellation = constellation;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getCurrentResidence() {
        return currentResidence;
    }

    public void setCurrentResidence(String currentResidence) {
        this.currentResidence = currentResidence;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getVerified() {
        return verified;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getIsRealMember() {
        return isRealMember;
    }

    public void setIsRealMember(int isRealMember) {
        this.isRealMember = isRealMember;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getLoveDeclaration() {
        return loveDeclaration;
    }

    public void setLoveDeclaration(String loveDeclaration) {
        this.loveDeclaration = loveDeclaration;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getWhenToMarry() {
        return whenToMarry;
    }

    public void setWhenToMarry(int whenToMarry) {
        this.whenToMarry = whenToMarry;
    }

    public int getMarryHistory() {
        return marryHistory;
    }

    public void setMarryHistory(int marryHistory) {
        this.marryHistory = marryHistory;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getEstate() {
        return estate;
    }

    public void setEstate(int estate) {
        this.estate = estate;
    }

    public int getCar() {
        return car;
    }

    public void setCar(int car) {
        this.car = car;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getBloodType() {
        return bloodType;
    }

    public void setBloodType(int bloodType) {
        this.bloodType = bloodType;
    }

    public int getLoveExperience() {
        return loveExperience;
    }

    public void setLoveExperience(int loveExperience) {
        this.loveExperience = loveExperience;
    }

    public int getPhotoNo() {
        return photoNo;
    }

    public void setPhotoNo(int photoNo) {
        this.photoNo = photoNo;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made to it alter this User.
     */
    public List<PhotoList> getPhotoList() {
        return photoList;
    }

    /**
     * Keeps the caller's list itself, so later changes by the caller show through getPhotoList.
     */
    public void setPhotoList(List<PhotoList> photoList) {
        this.photoList = photoList;
    }

    public int getCircleNum() {
        return circleNum;
    }

    public void setCircleNum(int circleNum) {
        this.circleNum = circleNum;
    }

    public int getAttentionNum() {
        return attentionNum;
    }

    public void setAttentionNum(int attentionNum) {
        this.attentionNum = attentionNum;
    }

    public int getBeingLikedNum() {
        return beingLikedNum;
    }

    public void setBeingLikedNum(int beingLikedNum) {
        this.beingLikedNum = beingLikedNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getMemberLikeStatus() {
        return memberLikeStatus;
    }

    public void setMemberLikeStatus(int memberLikeStatus) {
        this.memberLikeStatus = memberLikeStatus;
    }

    public String getAttentionMemberId() {
        return attentionMemberId;
    }

    public void setAttentionMemberId(String attentionMemberId) {
        this.attentionMemberId = attentionMemberId;
    }

    public int getPublicType() {
        return publicType;
    }

    public void setPublicType(int publicType) {
        this.publicType = publicType;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
