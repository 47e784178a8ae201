/*
 * Decides whether the app counts as purchased for a given email by matching it against a
 * licensed-user list built in code. saveCustomPurchasedUsers stores the email and opens the
 * default SharedPreferences. It then fills the list, restaurant entries first and general ones
 * after, and scans it. On the first entry whose email equals the given one exactly, it records the
 * licence in preferences and in static fields, which the static getters then expose. The flags,
 * email, name and preferences handle are static, so every instance and caller shares them, and the
 * getters report defaults until a call has matched.
 */
package com.billing.system.purchases;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.billing.system.helpers.MyAppHelper;

import java.util.ArrayList;

public class CustomAppPurchasedUsers extends Application {
    Context con;
    /**
     * Static, so the email passed to the latest call overwrites it for all instances;
     * checkPurchaseState compares entries against it.
     */
    static String email ="";
    /**
     * Static handle opened in saveCustomPurchasedUsers; checkPurchaseState calls pref.edit(), so
     * it must be set first or a null reference is hit.
     */
    private static SharedPreferences pref;
    /**
     * Stays "none" until a call finds a matching email, then keeps the last matched entry's name.
     */
    static String  userName="none";

    //ArrayList containing Class PUsers (Purchased Users) details
    ArrayList<PUsers> purchasedUsers = new ArrayList<>();

    /**
     * Set to true only by a matching entry with basicLicense. Nothing here sets it back to false,
     * so a later call with an unknown email leaves an earlier true in place.
     */
    static boolean userCustomAppPurchased = false;
    static boolean userWiFiAddonPurchased = false;

    //Check App is purchased by valid user
    public void saveCustomPurchasedUsers(Context con, String email){
        this.con = con;
        // Writes the static field through this, so the value is shared by every instance.
        this.email = email;
        // Must run before checkPurchaseState, which writes through this handle.
        pref = PreferenceManager.getDefaultSharedPreferences(con);
        // Appends both lists again on each call without clearing, so repeated calls on one
        // instance grow the list. The scan still stops at the first hit, so the outcome does not
        // change.
        savePurchasedUsers();
        // Runs only after the list is filled; on an empty list it would match nothing.
        checkPurchaseState();
    }

    /**
     * Appends the general billing entries, each with basicLicense and wifiLicence true.
     */
    private void purchasedUserGeneralBilling(){
        //**** SAVE CUSTOM APP PURCHSED USERS **** ##### GENERAL BILLING APP ########
        purchasedUsers.add(new PUsers("user01@mail.example", "Mr. Customer 01", true, true));
        purchasedUsers.add(new PUsers("user02@mail.example", "Mr. Customer 02", true, true));
        purchasedUsers.add(new PUsers("user03@mail.example", "Customer 03", true, true));
        purchasedUsers.add(new PUsers("user04@mail.example", "Customer 04", true, true));
        purchasedUsers.add(new PUsers("user05@mail.example", "Customer 05", true, true));
        purchasedUsers.add(new PUsers("user06@mail.example", "Mr. Customer 06", true, true));
        purchasedUsers.add(new PUsers("user07@mail.example", "Mr. Customer 07", true, true));
        purchasedUsers.add(new PUsers("user08@mail.example", "Mr. Customer 08", true, true));
        purchasedUsers.add(new PUsers("user09@mail.example", "Mr. Customer 09", true, true));
        purchasedUsers.add(new PUsers("user10@mail.example", "Mr. Customer 10", true, true));
        purchasedUsers.add(new PUsers("user11@mail.example", "Mr. Customer 11", true, true));
        purchasedUsers.add(new PUsers("user12@mail.example", "Mr. Customer 12", true, true));
        purchasedUsers.add(new PUsers("user13@mail.example", "Mr. Customer 13", true, true));
        purchasedUsers.add(new PUsers("user14@mail.example", "Mr. Customer 14", true, true));
        purchasedUsers.add(new PUsers("user15@mail.example", "Mr. Customer 15", true, true));
        purchasedUsers.add(new PUsers("user16@mail.example", "Mr. Customer 16", true, true));
        purchasedUsers.add(new PUsers("user17@mail.example", "Mr. Customer 17", true, true));
        purchasedUsers.add(new PUsers("user18@mail.example", "Customer 18", true, true));
        purchasedUsers.add(new PUsers("user19@mail.example", "Customer 19", true, true));
        purchasedUsers.add(new PUsers("user20@mail.example", "Mr. Customer 20", true, true));
        purchasedUsers.add(new PUsers("user21@mail.example", "Mr. Customer 21", true, true));
        purchasedUsers.add(new PUsers("user22@mail.example", "Customer 22", true, true));
        purchasedUsers.add(new PUsers("user23@mail.example", "Customer 23", true, true));
        purchasedUsers.add(new PUsers("user24@mail.example", "Mr. Customer 24", true, true));
        purchasedUsers.add(new PUsers("user25@mail.example", "Customer 25", true, true));
        purchasedUsers.add(new PUsers("user26@mail.example", "Customer 26", true, true));
        purchasedUsers.add(new PUsers("user27@mail.example", "Customer 27", true, true));
        purchasedUsers.add(new PUsers("user28@mail.example", "Customer 28", true, true));
        purchasedUsers.add(new PUsers("user29@mail.example", "Customer 29", true, true));
        purchasedUsers.add(new PUsers("user30@mail.example", "Customer 30", true, true));
        purchasedUsers.add(new PUsers("user31@mail.example", "Customer 31", true, true));
        purchasedUsers.add(new PUsers("user32@mail.example", "Customer 32", true, true));
        purchasedUsers.add(new PUsers("user33@mail.example", "Customer 33", true, true));
        purchasedUsers.add(new PUsers("user34@mail.example", "Customer 34", true, true));
        purchasedUsers.add(new PUsers("user35@mail.example", "Customer 35", true, true));
        purchasedUsers.add(new PUsers("user36@mail.example", "Customer 17", true, true));
        purchasedUsers.add(new PUsers("user37@mail.example", "Customer 36", true, true));
        purchasedUsers.add(new PUsers("user38@mail.example", "Customer 37", true, true));
        purchasedUsers.add(new PUsers("user39@mail.example", "Customer 38", true, true));
        purchasedUsers.add(new PUsers("user40@mail.example", "Customer 39", true, true));
        purchasedUsers.add(new PUsers("user41@mail.example", "Customer 40", true, true));
        purchasedUsers.add(new PUsers("user42@mail.example", "Customer 41", true, true));
        purchasedUsers.add(new PUsers("user43@mail.example", "Customer 42", true, true));
        purchasedUsers.add(new PUsers("user44@mail.example", "Customer 43", true, true));
        purchasedUsers.add(new PUsers("user45@mail.example", "Customer 44", true, true));
        purchasedUsers.add(new PUsers("user46@mail.example", "Customer 45", true, true));
        purchasedUsers.add(new PUsers("user47@mail.example", "Customer 46", true, true));
        purchasedUsers.add(new PUsers("user48@mail.example", "Customer 47", true, true));
        purchasedUsers.add(new PUsers("user49@mail.example", "Customer 48", true, true));
        purchasedUsers.add(new PUsers("user50@mail.example", "Customer 49", true, true));
        purchasedUsers.add(new PUsers("user51@mail.example", "Customer 50", true, true));
        purchasedUsers.add(new PUsers("user52@mail.example", "Customer 51", true, true));
        purchasedUsers.add(new PUsers("user53@mail.example", "Customer 52", true, true));
        purchasedUsers.add(new PUsers("user54@mail.example", "Customer 53", true, true));
        purchasedUsers.add(new PUsers("user55@mail.example", "Customer 54", true, true));
        purchasedUsers.add(new PUsers("user56@mail.example", "Customer 55", true, true));
        purchasedUsers.add(new PUsers("user57@mail.example", "Customer 56", true, true));
        purchasedUsers.add(new PUsers("user58@mail.example", "Customer 57", true, true));
        purchasedUsers.add(new PUsers("user59@mail.example", "Customer 58", true, true));
        purchasedUsers.add(new PUsers("user60@mail.example", "Customer 59", true, true));
        purchasedUsers.add(new PUsers("user61@mail.example", "Customer 60", true, true));
        purchasedUsers.add(new PUsers("user62@mail.example", "Customer 61", true, true));
        purchasedUsers.add(new PUsers("user63@mail.example", "Customer 62", true, true));
        purchasedUsers.add(new PUsers("user64@mail.example", "Customer 63", true, true));
        purchasedUsers.add(new PUsers("user65@mail.example", "Customer 64", true, true));
        purchasedUsers.add(new PUsers("user66@mail.example", "Customer 65", true, true));
        purchasedUsers.add(new PUsers("user67@mail.example", "Customer 66", true, true));
        purchasedUsers.add(new PUsers("user68@mail.example", "Customer 67", true, true));
        purchasedUsers.add(new PUsers("user69@mail.example", "Customer 68", true, true));
        purchasedUsers.add(new PUsers("user70@mail.example", "Customer 69", true, true));
        purchasedUsers.add(new PUsers("user71@mail.example", "Customer 70", true, true));
        purchasedUsers.add(new PUsers("user72@mail.example", "Customer 71", true, true));
        purchasedUsers.add(new PUsers("user73@mail.example", "Customer 72", true, true));
        purchasedUsers.add(new PUsers("user74@mail.example", "Customer 73", true, true));
        purchasedUsers.add(new PUsers("user75@mail.example", "Customer 74", true, true));
        purchasedUsers.add(new PUsers("user76@mail.example", "Customer 75", true, true));
        purchasedUsers.add(new PUsers("user77@mail.example", "Customer 76", true, true));
        purchasedUsers.add(new PUsers("user78@mail.example", "Customer 77", true, true));
        purchasedUsers.add(new PUsers("user79@mail.example", "Customer 78", true, true));
        purchasedUsers.add(new PUsers("user80@mail.example", "Customer 79", true, true));
    }

    /**
     * Appends the restaurant billing entries. savePurchasedUsers calls this one first, so these
     * entries come earlier in the list.
     */
    private void purchasedUserRestaurantBilling(){
        //**** SAVE CUSTOM APP PURCHSED USERS **** ##### RESTAURANT BILLING APP ########

        purchasedUsers.add(new PUsers("user81@mail.example", "Mr. Customer 80", true, true));
        purchasedUsers.add(new PUsers("user82@mail.example", "Mr. Customer 81", true, true));
        purchasedUsers.add(new PUsers("user83@mail.example", "Mr. Customer 82", true, true));
        purchasedUsers.add(new PUsers("user84@mail.example", "Mr. Customer 83", true, true));
        purchasedUsers.add(new PUsers("user85@mail.example", "Mr. Customer 84", true, true));
        purchasedUsers.add(new PUsers("user86@mail.example", "Mr. Customer 85", true, true));
        purchasedUsers.add(new PUsers("user87@mail.example", "Customer 86", true, true));
        purchasedUsers.add(new PUsers("user88@mail.example", "Customer 87", true, true));
        purchasedUsers.add(new PUsers("user89@mail.example", "Customer 88", true, true));
        purchasedUsers.add(new PUsers("user90@mail.example", "Customer 89", true, true));
        purchasedUsers.add(new PUsers("user91@mail.example", "Customer 90", true, true));
        purchasedUsers.add(new PUsers("user92@mail.example", "Customer 91", true, true));
        purchasedUsers.add(new PUsers("user93@mail.example", "Customer 83", true, true));
        // This email also appears in the general list. The restaurant list is added first and the
        // scan stops at the first match, so this entry is the one used.
        purchasedUsers.add(new PUsers("user60@mail.example", "Customer 59", true, true));
        purchasedUsers.add(new PUsers("user94@mail.example", "Customer 59", true, true));
        purchasedUsers.add(new PUsers("user95@mail.example", "Customer 92", true, true));
        purchasedUsers.add(new PUsers("user96@mail.example", "Customer 93 ", true, true));
        // Also present in the general list with the same name, so either copy gives the same
        // result.
        purchasedUsers.add(new PUsers("user45@mail.example", "Customer 44", true, true));
        purchasedUsers.add(new PUsers("user97@mail.example", "Customer 01", true, true));
        purchasedUsers.add(new PUsers("user98@mail.example", "Customer 94 ", true, true));
        purchasedUsers.add(new PUsers("user99@mail.example", "Customer 95", true, true));
        purchasedUsers.add(new PUsers("user100@mail.example", "Customer 96", true, true));
        purchasedUsers.add(new PUsers("user101@mail.example", "Customer 97", true, true));
        purchasedUsers.add(new PUsers("user102@mail.example", "Customer 98", true, true));
        purchasedUsers.add(new PUsers("user103@mail.example", "Customer 99", true, true));
        purchasedUsers.add(new PUsers("user104@mail.example", "Customer 100", true, true));
        purchasedUsers.add(new PUsers("user105@mail.example", "Customer 101", true, true));
        purchasedUsers.add(new PUsers("user106@mail.example", "Customer 102", true, true));
        purchasedUsers.add(new PUsers("user107@mail.example", "Customer 103", true, true));
        purchasedUsers.add(new PUsers("user108@mail.example", "Customer 104", true, true));
        purchasedUsers.add(new PUsers("user109@mail.example", "Customer 105", true, true));
        purchasedUsers.add(new PUsers("user110@mail.example", "Customer 106", true, true));
        purchasedUsers.add(new PUsers("user111@mail.example", "Customer 107", true, true));
        purchasedUsers.add(new PUsers("user112@mail.example", "Customer 108", true, true));
        purchasedUsers.add(new PUsers("user113@mail.example", "Customer 109", true, true));
        purchasedUsers.add(new PUsers("user114@mail.example", "Customer 110", true, true));
        purchasedUsers.add(new PUsers("user115@mail.example", "Customer 111", true, true));
        purchasedUsers.add(new PUsers("user116@mail.example", "Customer 112", true, true));
        purchasedUsers.add(new PUsers("user117@mail.example", "Customer 113", true, true));
        purchasedUsers.add(new PUsers("user118@mail.example", "Customer 114", true, true));
        // Also in the general list with the same name; this earlier copy is the one matched.
        purchasedUsers.add(new PUsers("user80@mail.example", "Customer 79", true, true));
    }


    /**
     * The order matters only for emails listed twice, where the earlier restaurant entry wins the
     * first-match scan.
     */
    private void savePurchasedUsers(){
        purchasedUserRestaurantBilling();
        purchasedUserGeneralBilling();
    }

    //Check Users Purchase State
    private void checkPurchaseState(){
        // Linear scan in list order. An email with no entry falls through, leaving preferences,
        // flags and userName unchanged.
        for (PUsers u : purchasedUsers){
            // Exact, case-sensitive equals, so an email differing only in letter case does not
            // match. A null email matches nothing because each entry's email is a non-null
            // literal.
            if (!u.email.equals(email)) continue;
            // The editor is opened only for the matched entry, so nothing is written to
            // preferences on a miss.
            SharedPreferences.Editor editor = pref.edit();
                // Only basicLicense decides the stored key and the purchased flag; every listed
                // entry passes true.
                if (u.basicLicense) {
                   // The key name comes from MyAppHelper, so code elsewhere that reads that key
                   // sees the purchase.
                   editor.putBoolean(MyAppHelper.getPurchaseKey(), true);
                   userCustomAppPurchased = true;
                }
            // commit writes synchronously and returns a success boolean that is ignored here. It
            // runs even when basicLicense is false, in which case it saves no change.
            editor.commit();
            // The name is recorded for any matched entry, licensed or not.
            userName = u.userName;
            // Stops at the first match, so later copies of the same email are never read.
            break;
            }
        }



    /**
     * The preference written above persists across restarts, but this static flag starts false in
     * each new process until a call matches again.
     */
    public static boolean isUserCustomAppPurchased(){
        return userCustomAppPurchased;
    }

    /**
     * Returns the shared WiFi add-on flag as it currently stands.
     */
    public static boolean isUserWiFiAddonPurchased(){
        return userWiFiAddonPurchased;
    }

    /**
     * Returns "none" until a match has set the name.
     */
    public static String getPurchasedUserName() {
        return userName;
    }


    /**
     * Inner, non-static class holding one licence row: the email to match, a display name and two
     * licence flags.
     */
    private class PUsers{
        public String email; public boolean basicLicense; public boolean wifiLicence; public String userName;
        /**
         * The argument order puts the name second, before the two flags, while the field line
         * declares email first and the name last.
         */
        public PUsers(String email, String userName, boolean basicLicense, boolean wifiLicence){
            this.email     = email;
            this.userName = userName;
            this.basicLicense = basicLicense;
            this.wifiLicence = wifiLicence;
        }
    }

}
