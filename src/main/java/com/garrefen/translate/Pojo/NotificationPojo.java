/*
 * Mutable holder for one notification's type, id, title, description and time, all kept as strings
 * with no parsing or validation.
 */
package com.garrefen.translate.Pojo;

public class NotificationPojo {

    /**
     * Accessor names differ from the field names; for example, getNotificationType reads type and
     * getNotificationId reads notification_id. Each getter returns null until its setter runs.
     */
    private String type;
    private String notification_id;
    private String notification_title;
    private String notification_description;
    /**
     * Time is stored as an unparsed string, so any ordering or formatting falls to the code that
     * reads it.
     */
    private String notification_time;

    public String getNotificationType() {
        return type;
    }

    public void setNotificationType(String type) {
        this.type = type;
    }

    public String getNotificationId() {
        return notification_id;
    }

    public void setNotificationId(String notification_id) {
        this.notification_id = notification_id;
    }

    public String getNotificationTitle() {
        return notification_title;
    }

    public void setNotificationTitle(String notification_title) {
        this.notification_title = notification_title;
    }

    public String getNotificationDescription() {
        return notification_description;
    }

    public void setNotificationDescription(String notification_description) {
        this.notification_description = notification_description;
    }

    public String getNotificationTime() {
        return notification_time;
    }

    public void setNotificationTime(String notification_time) {
        this.notification_time = notification_time;
    }
}
