/*
 * Pairs each constant with a lowercase string code that getCode() returns; LANGUAGE_EN and
 * LANGUAGE_ZH carry "en" and "zh", the others snake_case keys.
 */
package com.garrefen.translate.data_types;

public enum LanguageType {

    TEXT("text"),

    ICON("icon"),

    CATEGORY("category"),

    PHRASES("phrases"),

    DESC("desc"),

    COUNTRY_NAME("country_name"),

    LANGUAGE_EN("en"),

    LANGUAGE_ZH("zh"),

    COUNTRY_CODE("country_code"),

    LANGUAGE("language"),

    LANG_CODE("lang_code"),

    ;

    private String languageCode;

    LanguageType( String languageCode ) {

        this.languageCode = languageCode;

    } // LanguageType


    public String getCode() { return languageCode; }

}
