/*
 * Shared keyboard shortcut constants. Letter chars cover menu and billing actions, and int key
 * codes cover help, item code search, back and enter. The letters are case-sensitive, so
 * Go2PendingBill 'B' is a different key from Billing 'b'.
 */
package com.billing.system.interfaces;

import android.view.KeyEvent;

//Below key codes can be used anywhere throughout the application
public interface KeyCode {
    public final static char Billing = 'b';
    /**
     * Bills reuses the same 'b' as Billing, so one key press matches both names.
     */
    public final static char Bills = 'b';
    public final static char Reports = 'r';
    public final static char Settings = 's';
    public final static char Help = 'h';
    public final static int KeyboardHelp = 131;
    public final static int Escape = KeyEvent.KEYCODE_BACK; //4
    public final static int Enter = KeyEvent.KEYCODE_ENTER; //66
    public final static char CustomerRecords = 'c';
    public final static char Feedback = 'f';
    public final static char LogOut = 'l';


    public final static char NewBill = 'n';
    public final static int ItemCodeSearch = 132;
    public final static char Go2PendingBill = 'B';
    /**
     * BillingNew and NewBill are both 'n' and cannot be told apart by value.
     */
    public final static char BillingNew = 'n';


    //For Activity Billing --> Process Bill
    public final static char ProcessBill = 'O';
    public final static char ProcessPrintNewBill = 'W';
    public final static char ProcessPrintBill = 'P';
    public final static char ProcessPDFBill = 'F';
    public final static char ProcessShareBill = 'U';


    public final static char BillingNewItemSearch = 'w';
    public final static char BillingNewItemCode = 'q';

    public final static char DiscountBill = 'd';
    public final static char ViewBillInfo = 'I';

}
