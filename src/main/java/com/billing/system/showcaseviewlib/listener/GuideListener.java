/*
 * Declares the callback that receives the view when a guide is dismissed.
 */
package com.billing.system.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {

    void onDismiss(View view);

}
