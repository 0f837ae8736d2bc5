/*
 * Single-constant enum naming the subscription fragment as a screen type.
 */
package com.garrefen.translate.data_types;

public enum DTScreenType {

    SUBSCRIPTION_FRAGMENT,

}
