/*
 * Extends User, so a login or register reply deserializes into one object that holds both the
 * member profile and the session fields declared here. It can be passed wherever a User is
 * expected. The fields declared here carry no ORMLite annotations, so only the inherited User
 * columns describe a stored row.
 */
package com.sk.weichat.bean;

/**
 * The reply to login and register: the login user itself plus the session. accessToken is sent
 * with later requests; imageToken and fileToken are the upload tokens (stored under
 * Constants.IMAGE_TOKEN_KEY and FILE_TOKEN_KEY). walletUserNo, realNameCertified and
 * isSupportSecureChat are 1 when on.
 */
public class LoginRegisterResult extends User {
    /**
     * Kept exactly as received; nothing here checks that it is non-empty, so callers must do that
     * before they rely on it.
     */
    private String accessToken;
    private String password;
    private String payPassword;
    /**
     * These three flags are ints, not booleans, so a test must compare against 1. Any other value,
     * including the 0 left when the key is missing, reads as off.
     */
    private int walletUserNo;
    private int realNameCertified;
    private int isSupportSecureChat;
    /**
     * The two upload tokens are separate strings with no link between them here, so each must be
     * read and stored on its own.
     */
    private String imageToken;
    private String fileToken;
    /**
     * Stays null when the reply had no settings entry, so getSettings must be checked before the
     * object is saved.
     */
    private LoginAuto.Settings settings;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public int getWalletUserNo() {
        return walletUserNo;
    }

    public void setWalletUserNo(int walletUserNo) {
        this.walletUserNo = walletUserNo;
    }

    public int getRealNameCertified() {
        return realNameCertified;
    }

    public void setRealNameCertified(int realNameCertified) {
        this.realNameCertified = realNameCertified;
    }

    public int getIsSupportSecureChat() {
        return isSupportSecureChat;
    }

    public void setIsSupportSecureChat(int isSupportSecureChat) {
        this.isSupportSecureChat = isSupportSecureChat;
    }

    public String getImageToken() {
        return imageToken;
    }

    public void setImageToken(String imageToken) {
        this.imageToken = imageToken;
    }

    public String getFileToken() {
        return fileToken;
    }

    public void setFileToken(String fileToken) {
        this.fileToken = fileToken;
    }

    public LoginAuto.Settings getSettings() {
        return settings;
    }

    public void setSettings(LoginAuto.Settings settings) {
        this.settings = settings;
    }
}
