// Stand-in for the publisher's SDK (sign-in, billing, sharing; not served): the order handed to pay.
package com.junhai.sdk.bean;

public class PayInfo {
    private String productDescribe;
    private String junhaiProductId;
    private String productName;
    private String orderId;
    private String rate;
    private String notifyUrl;
    private String amount;
    private String count;
    private String currencyCode;
    private RoleInfo roleInfo;

    public void setProductDescribe(String productDescribe) {
        this.productDescribe = productDescribe;
    }

    public void setJunhaiProductId(String junhaiProductId) {
        this.junhaiProductId = junhaiProductId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    @Override
    public String toString() {
        return "PayInfo{productId=" + junhaiProductId + ", productName=" + productName
                + ", productDescribe=" + productDescribe + ", orderId=" + orderId + ", amount=" + amount
                + ", count=" + count + ", currencyCode=" + currencyCode + ", rate=" + rate
                + ", notifyUrl=" + notifyUrl + ", roleInfo=" + roleInfo + "}";
    }
}
