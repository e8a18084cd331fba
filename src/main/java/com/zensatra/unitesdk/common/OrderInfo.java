/*
 * Plain data holder for one purchase order: game and server ids, user and role, product, amount,
 * channel, title, order numbers and price details. Every field starts as null or 0, and each
 * setter stores its argument without checking it. Implementing Serializable lets an instance be
 * written with Java object serialization, such as SpUtil.saveObj performs.
 */
package com.zensatra.unitesdk.common;

import java.io.Serializable;

/**
 * 订单信息
 */
public class OrderInfo implements Serializable {

    private String appId;
    /**
     * gameId and serverId are int while appId, userId and roleId are Strings, so the numeric ids
     * are limited to the int range.
     */
    private int gameId;
    private String userId;
    /**
     * A float keeps about seven significant digits, so 19.99 is held as 19.9899997..., and exact
     * money arithmetic on this value needs care.
     */
    private float amount;
    private int serverId;
    private String roleId;
    private String productId;
    private String channel;
    private String title;
    private String cpOrder;
    private String ext_params;
    private String source;
    private String orderNo;
    private String priceCurrencyCode;
    /**
     * Kept as the String it was given; nothing here parses it as a number.
     */
    private String priceAmountMicros;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getExt_params() {
        return ext_params;
    }

    public void setExt_params(String ext_params) {
        this.ext_params = ext_params;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }
}
