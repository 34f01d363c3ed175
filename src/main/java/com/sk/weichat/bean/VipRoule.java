/*
 * Holds one VIP plan as read from the server, and is also the reply to creating an order, where
 * orderCode is the field that matters. It has no logic, and every field stays null or zero until a
 * setter or a JSON mapper fills it.
 */
package com.sk.weichat.bean;

/**
 * A VIP plan (cardId, title; prices in fen). The order-create reply is one too, carrying
 * orderCode.
 */
public class VipRoule {
    private String cardId;
    private String title;
    /**
     * Whole fen, so 1990 means 19.90 yuan; divide by 100 before display.
     */
    private int retailPrice;
    private int dailyPrice;
    private String orderCode;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(int retailPrice) {
        this.retailPrice = retailPrice;
    }

    public int getDailyPrice() {
        return dailyPrice;
    }

    public void setDailyPrice(int dailyPrice) {
        this.dailyPrice = dailyPrice;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
