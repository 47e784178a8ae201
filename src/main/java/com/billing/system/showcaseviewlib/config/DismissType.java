package com.billing.system.showcaseviewlib.config;

public enum DismissType {
    /**
     * Dismiss the overlay is the user touches anywhere outside the overlay
     */
    outside,

    /**
     * Dismiss only if user taps anywhere on screen including the overlay
     */
    anywhere,

    /**
     * Dismiss only if user taps on the target view included in the overlay
     */
    targetView,

    /**
     * Dismiss the overlay only when the user taps on the overlay itself,
     * anywhere outside the target view.
     */
    selfView

}
