/*
 * Six permission kinds, named after the matching Android runtime permissions.
 */
package com.garrefen.translate.data_types;

public enum PermissionType {

    CAMERA,

    CALL_PHONE,

    READ_PHONE_STATE,

    RECORD_AUDIO,

    READ_EXTERNAL_STORAGE,

    WRITE_EXTERNAL_STORAGE,

}
