/*
 * Holds one language entry, or one header row, for a language list; Gson fills it from the
 * languages JSON by the serialized names. The object can travel in a Parcel through writeToParcel
 * and the Parcel constructor. Equality and hashing treat two entries as equal when they are the
 * same language, so lookups in sets and lists match by language rather than by instance.
 */
package com.garrefen.translate.Pojo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A language of the languages file (code, country code, names in English and Chinese), or a
 * header row of a language list. Two entries are equal when they are the same language.
 */
public class LanguagePojo implements Parcelable {

    /**
     * The "" defaults hold for objects built by the constructors. They let a header keep a
     * non-null languageCode, which equals and hashCode use without a null check.
     */
    @SerializedName("lang_code")
    private String languageCode = "";

    @SerializedName("country_code")
    private String countryCode = "";

    @SerializedName("language_en")
    private String languageNameEn = "";

    @SerializedName("language_zh")
    private String languageNameZh = "";

    @SerializedName("is_header")
    private boolean header;

    @SerializedName("header_name")
    private String headerName = "";

    public LanguagePojo(String languageCode, String countryCode, String languageNameEn, String languageNameZh) {
        this.languageCode = languageCode;
        this.countryCode = countryCode;
        this.languageNameEn = languageNameEn;
        this.languageNameZh = languageNameZh;
    }

    /**
     * A header row keeps languageCode as "", so two headers differ only by headerName in equals.
     * Its display names are the header text, so getLanguageName shows the header text in either
     * app language.
     */
    public LanguagePojo(String headerName) {
        this.header = true;
        this.headerName = headerName;
        this.languageNameEn = headerName;
        this.languageNameZh = headerName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any change to one order
     * must be made in the other.
     */
    protected LanguagePojo(Parcel in) {
        languageCode = in.readString();
        countryCode = in.readString();
        languageNameEn = in.readString();
        languageNameZh = in.readString();
        header = in.readByte() != 0;
        headerName = in.readString();
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLanguageNameEn() {
        return languageNameEn;
    }

    /**
     * The name in the app's current language: Chinese when the app shows Chinese, else English.
     */
    public String getLanguageName(Context context) {
        // Takes the first locale of the app's resource configuration. Configuration.getLocales
        // needs API 24 or later.
        String appLanguage = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        // Matching is on the language part only, so both zh-CN and zh-TW give the Chinese name;
        // every other language gives the English one.
        return appLanguage.equals("zh") ? languageNameZh : languageNameEn;
    }

    public boolean isHeader() {
        return header;
    }

    public String getHeaderName() {
        return headerName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LanguagePojo)) return false;
        LanguagePojo other = (LanguagePojo) o;
        // Example: non-header entries with codes "EN" and "en" are equal. Headers built with the
        // header constructor both have code "", so they are equal only when their header names
        // match.
        return header == other.header && languageCode.equalsIgnoreCase(other.languageCode)
                && (!header || headerName.equals(other.headerName));
    }

    @Override
    public int hashCode() {
        // Lower-casing the code keeps the hash consistent with the case-insensitive equals.
        // Headers hash by header name, the only field that tells them apart.
        return header ? headerName.hashCode() : languageCode.toLowerCase().hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(languageCode);
        dest.writeString(countryCode);
        dest.writeString(languageNameEn);
        dest.writeString(languageNameZh);
        dest.writeByte((byte) (header ? 1 : 0));
        dest.writeString(headerName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable framework uses this CREATOR to rebuild entries and arrays of entries from a
     * Parcel.
     */
    public static final Creator<LanguagePojo> CREATOR = new Creator<LanguagePojo>() {
        @Override
        public LanguagePojo createFromParcel(Parcel in) {
            return new LanguagePojo(in);
        }

        @Override
        public LanguagePojo[] newArray(int size) {
            return new LanguagePojo[size];
        }
    };
}
