/*
 * Loads the device's phone contacts once into static lists on a background thread and filters them
 * by name. init starts the loader only while status is 0. The loader adds one ContactFields for
 * each distinct number, comparing numbers with their spaces removed. getFilteredlist copies out
 * the matches while holding the mylist lock, so it can run while loading is still going on.
 */
package com.billing.system.background;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class ContactsList extends Application {
    /**
     * Starts at 0; init sets it to 1 when it starts the loader, and getStatus reports it.
     */
    static int status;
    static Context context;
    static ArrayList<ContactFields> mylist = new ArrayList<ContactFields>();
    /**
     * Space-free numbers already added, used to skip a number that appears again under another
     * contact.
     */
    static ArrayList<String> myPhoneList = new ArrayList<String>();

    public static synchronized void init(Context ct) {
        context = ct;
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                status = 1;
                retrieveContactsList();
            }
        });
        // Set to 1 before start so that a later init call finds it non-zero and does not start a
        // second loader.
        if (status == 0 ) {
        	status = 1;
        	thread.start();
		}

    }

    private static void retrieveContactsList() {
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};

        // Reads the thumbnail URI, display name and number for each phone entry in the contacts
        // provider.
        Cursor people = context.getContentResolver().query(uri, projection, null, null, null);

        int indexName = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        int indexNumber = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int indexUri = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);

        if (people.getCount() > 0) {
            people.moveToFirst();
            do {
                String name = people.getString(indexName);
                // Null names become empty so that toLowerCase in getFilteredlist can run on every
                // entry.
                if (name == null) {
                    name = "";
                }
                String number = people.getString(indexNumber);
                String puri = people.getString(indexUri);
                // "12 34" and "1234" count as the same number, so only the first contact carrying
                // it is kept.
                if (!myPhoneList.contains(number.replaceAll(" ", ""))) {
                    synchronized (mylist) {
                        mylist.add(new ContactFields(name, number, puri));
                    }
                    myPhoneList.add(number.replaceAll(" ", ""));
                }

            } while (people.moveToNext());
        }
        people.close();
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<ContactFields> getMylist() {
        return mylist;
    }
    /**
     * Reverses the word order, splitting on single spaces: "john smith" gives "smith john"; text
     * with no space comes back as it is.
     */
    public static String getReverseWords(String str) {

        if (!str.contains(" ")) {
            return str;
        } else {
            String[] x = str.split(" ");
            int l = x.length - 1;
            String result = "";

            for (int i = l; i >= 0; i--) {
                if (i == l) {
                    result = x[i];
                } else {
                    result += " " + x[i];
                }

            }
            return result;
        }
    }
    /**
     * Matches names without regard to case and also tries the query's words in reverse order, so
     * "smith john" finds "John Smith". Each match is copied into a new ContactFields, so callers
     * do not share the stored entries.
     */
    public static ArrayList<ContactFields> getFilteredlist(String query) {
        boolean reverse = false;
        String reverseStr = "";
        String curstr = query.toLowerCase();
        ArrayList<ContactFields> tempList = new ArrayList<ContactFields>();
        if (query.contains(" ")) {
            try {
                reverseStr = String.valueOf(getReverseWords(curstr));
                reverse = true;
            } catch (ArrayIndexOutOfBoundsException e) {
                reverse = false;
            }
        }

        // Takes the same lock the loader holds on each add, so the size check and the entries stay
        // consistent during the scan.
        synchronized (mylist) {
        for (int i = 0; i < mylist.size(); i++) {
            String myName = mylist.get(i).displayName;
            String name = myName.toLowerCase();
            if (name.contains(curstr) || (reverse && name.contains(reverseStr))) {
                tempList.add(new ContactFields(myName, mylist.get(i).getPhone(), mylist.get(i).photoUri));
            }
        }
        }

        return tempList;
    }
}
