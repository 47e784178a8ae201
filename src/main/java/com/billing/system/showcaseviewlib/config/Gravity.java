package com.billing.system.showcaseviewlib.config;

public enum Gravity {

    /**
     * Automatically choose position of details depending on available space
     */
    auto,

    /**
     * Place details at the center of the overlay. Good when used with DismissType.selfView
     */
    center,

}
