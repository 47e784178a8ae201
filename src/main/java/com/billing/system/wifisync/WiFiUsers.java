/*
 * Keeps a process-wide static registry that pairs user names with IP addresses, plus an admin flag
 * that FileHandler and MessageHandler read to decide whether incoming data goes to WiFiSyncAdmin
 * or WiFiSyncNonAdmin. addUser records a device heard from and, on the admin, asks it to
 * authenticate when the entry is new. setUserIp moves a known user to a new address and, for type
 * 0, either requests authentication or rejects the login. Lookup by name returns the entry added
 * last, and lookup by address returns the first match.
 */
package com.billing.system.wifisync;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;

public class WiFiUsers extends Application {
    static ArrayList<MyWiFiUsers> myList = new ArrayList<MyWiFiUsers>();
    /**
     * Starts false and is only ever set to true by setAdmin; no method here clears it.
     */
    static boolean isAdmin = false;

    public static void setAdmin() {
        isAdmin = true;
    }

    public static boolean isIsAdmin() {
        return isAdmin;
    }


    public static void addUser(String username, String ipaddress) {
        boolean isFound = false;
        for (int i = 0; i < myList.size(); i++) {
            if (myList.get(i).ipAddress.equals(ipaddress)) {
                if (myList.get(i).userName.equals(username)) {
                    isFound = true;
                } else {
                    myList.remove(i);
                }
                break;
            }
        }
        Log.v("processincomingmsg", "addwifiuser " + username + " " + ipaddress + " " + isFound);
        if (!isFound) {
            myList.add(new MyWiFiUsers(username, ipaddress));
            if (isIsAdmin()) {
                WiFiSyncAdmin.sendAuthenticationRequest(username, ipaddress);
            }
        }
    }

    /**
     * An address of two characters or fewer skips the search, so the user counts as not found. A
     * known name has its first entry removed and re-appended with the new address at the end,
     * where getUserIp finds it. An unknown name adds nothing, and with type 0 the address is told
     * "Invalid Login Details"; any other type only updates the list.
     */
    public static void setUserIp(String username, String ipaddress, int type) {
        boolean isFound = false;
        if (ipaddress.length() > 2) {
            for (int i = 0; i < myList.size(); i++) {
                if (myList.get(i).userName.equals(username)) {
                    myList.remove(i);
                    isFound = true;
                    break;
                }
            }
        }
        Log.v("WiFiUsers", username + " " + ipaddress + " " + isFound);

        if (isFound) {
            myList.add(new MyWiFiUsers(username, ipaddress));
        }

        if (type == 0) {
            if (isFound) { // normal check for username password
                WiFiSyncAdmin.sendAuthenticationRequest(username, ipaddress);
            } else { // invalid login details
                WiFiSyncAdmin.sendInvalidLoginDetails(ipaddress, "Invalid Login Details");
            }
        }
    }

    public static String getUserIp(String username) {
        // the address added last under the name: a device heard again on a new address is added at the end
        for (int i = myList.size() - 1; i >= 0; i--) {
            if (myList.get(i).userName.equals(username)) {
                return myList.get(i).ipAddress;
            }
        }
        return "";
    }

    /**
     * Returns the first user registered at that address, or "" when there is none.
     */
    public static String getUsername(String ipaddress) {
        for (int i = 0; i < myList.size(); i++) {
            if (myList.get(i).ipAddress.equals(ipaddress)) {
                return myList.get(i).userName;
            }
        }
        return "";
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller change the registry.
     */
    public static ArrayList<MyWiFiUsers> getUserList() {
        return myList;
    }

    /**
     * Logs every entry before returning the size.
     */
    public static int getUsersCount() {
        for (int i = 0; i < myList.size(); i++) {
            Log.v("processincomingmsg", myList.get(i).userName + " " + myList.get(i).ipAddress);
        }
        return myList.size();
    }

    public static class MyWiFiUsers {
        public String userName;
        public String ipAddress;
        boolean isActive;
        boolean isKOTUser;

        /**
         * New entries start active and marked as not KOT users.
         */
        public MyWiFiUsers(String username, String ipaddress) {
            this.userName = username;
            this.ipAddress = ipaddress;
            this.isActive = true;
            this.isKOTUser = false;
        }
    }
}
