/*
 * Plain holder that ties an alert's id and name to the inventory item it concerns and to a picture
 * URL. The constructor sets all four values, and setters can replace any of them. Unlike the other
 * models here, it carries no SerializedName annotations and no parcelling code.
 */
package com.welbetix.android.data.api.model;

public class LovelyNotification {

    private String alertId, alertName, pictureUrl;
    private LovelyInventory inventory;

    public LovelyNotification(final String alertId, final String alertName, final LovelyInventory inventory,
                              final String pictureUrl) {
        this.alertId = alertId;
        this.alertName = alertName;
        this.inventory = inventory;
        this.pictureUrl = pictureUrl;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setInventory(LovelyInventory inventory) {
        this.inventory = inventory;
    }

    public String getAlertId() {
        return alertId;
    }

    public String getAlertName() {
        return alertName;
    }

    public LovelyInventory getInventory() {
        return inventory;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
