/*
 * Public-field holder of user identity, locale, device id and two flags. Both flags start false,
 * pictureURl starts empty and the other fields start null.
 */
package com.garrefen.translate.Pojo;

public class WatchData {


    public String userId;

    public String userName;

    public String firstName;

    public String LastName;

    public String emailName;

    public String appLocale;
    public boolean isLogin = false;
    public String pictureURl="";
    public String deviceId;

    public boolean isLiveTranslationOn = false;

}
