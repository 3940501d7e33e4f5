/*
 * Plain holder for a member's subscription details: platform, subscription id, expiry, payment
 * flag, type, and label and item limits. Each field has a getter and setter without checks, and
 * numeric fields stay 0 and strings null until set.
 */
package com.minetia.commom.membership;

public class User {
    private String platformType;
    private String subscriptionId;
    /**
     * Stored as a long, unlike the double expires in LoginResponseMesage.
     */
    private long expires;
    /**
     * An int flag rather than a boolean; no values are checked here.
     */
    private int hasPay;
    private int type;
    private int labelLimit;
    private int itemLimit;
    public int getHasPay() {
        return hasPay;
    }
    public void setHasPay(int hasPay) {
        this.hasPay = hasPay;
    }
    public long getExpires() {
        return expires;
    }
    public void setExpires(long expires) {
        this.expires = expires;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getLabelLimit() {
        return labelLimit;
    }
    public void setLabelLimit(int labelLimit) {
        this.labelLimit = labelLimit;
    }
    public int getItemLimit() {
        return itemLimit;
    }
    public void setItemLimit(int itemLimit) {
        this.itemLimit = itemLimit;
    }
    public String getPlatformType() {
        return platformType;
    }
    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    
    
}
