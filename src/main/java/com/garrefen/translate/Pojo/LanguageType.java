/*
 * Maps each constant to the lowercase string it carries, exposed by getCode: field names such as
 * country_code, and the language codes en and zh.
 */
package com.garrefen.translate.Pojo;

/*
 Enum for the Language String and its code
*/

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
    LANG_CODE("lang_code");

    private String languageCode;

    LanguageType(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getCode() {
        return this.languageCode;
    }
}
