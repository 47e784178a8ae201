package com.billing.system;

import android.app.Activity;

// Placeholder so that its callers compile; its own issue writes this screen.
public class BillingGridWithTables extends Activity {
}
