// Stand-in for Baidu OCR (com.baidu.ocr), written from its callers: the fields read off an ID
// card. The stand-in OCR recognises nothing, so it never hands one out.
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    private String name;
    private String gender;
    private String ethnic;
    private String idNumber;
    private String address;
    private String signDate;
    private String expiryDate;
    private String issueAuthority;

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getEthnic() {
        return ethnic;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getSignDate() {
        return signDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getIssueAuthority() {
        return issueAuthority;
    }
}
