package com.billing.system.helpers;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Log;
import com.billing.system.background.BPrints;
import com.billing.system.background.LanguageFields;
import com.billing.system.background.PaperSizes;
import com.billing.system.background.ServerConnection;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHelper extends Application {


    private static SharedPreferences pref;

    static public void registerForChatSupport(final Context context, final String deviceid, final String token, final String name, final String email, final String countrycode) {
        //register this device token to the server for chat support
        List<NameValuePair> nameValues = new ArrayList<NameValuePair>(1);
        nameValues.add(new BasicNameValuePair("auth", "AUTH_KEY_PLACEHOLDER"));
        nameValues.add(new BasicNameValuePair("token", token));
        nameValues.add(new BasicNameValuePair("deviceid", deviceid));
        nameValues.add(new BasicNameValuePair("name", name));
        nameValues.add(new BasicNameValuePair("email", email));
        nameValues.add(new BasicNameValuePair("countrycode", countrycode));
        final ServerConnection serverConnection = new ServerConnection();
        if (token.length() > 10) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.v("NEWTOKEN", " sending 2server ");
                    JSONObject jsonObject = serverConnection.getJSONConnectPOST("https://www.appvendor.example/myfiles/billingapp/registerchatsupport.php", context, nameValues);
                    if (jsonObject != null && jsonObject.has("response")) {
                        try {
                            if (jsonObject.getString("response").equals("success")) {
                                if (pref == null) {
                                    pref = PreferenceManager.getDefaultSharedPreferences(context);
                                }
                                pref.edit().putBoolean("fcmtokenregchatsupport", true).apply();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }


    // Returns the native name in parentheses, or "English" when none is found
    public static String getLanguageNameFromCode(String langcode) {
        ArrayList<LanguageFields> languageFieldsArrayList = MyHelper.getLanguagesList();
        String language = "English";
        for (int i = 0; i < languageFieldsArrayList.size(); i++) {
            if (languageFieldsArrayList.get(i).code.equals(langcode)) {
                String fullName = languageFieldsArrayList.get(i).name;
                if (fullName.contains("(")) {
                    language = fullName.split("\\(")[1];
                    language = language.replace(")", "");
                }
                break;
            }
        }
        return language;
    }

    public static ArrayList<LanguageFields> getWebsiteLanguagesList() {
        ArrayList<LanguageFields> list = new ArrayList<>();
        list.add(new LanguageFields("en", "English (English)"));
        list.add(new LanguageFields("mr", "Marathi (मराठी)"));
        return list;
    }

    public static ArrayList<LanguageFields> getLanguagesList() {
        ArrayList<LanguageFields> list = new ArrayList<>();

        list.add(new LanguageFields("en", "English (English)"));
        list.add(new LanguageFields("ar", "Arabic (عربى)"));
        list.add(new LanguageFields("bn", "Bangla (বাংলা)"));

        list.add(new LanguageFields("fr", "French (Française)"));
        list.add(new LanguageFields("de", "German (Deutsche)"));
        list.add(new LanguageFields("gu", "Gujarati (ગુજરાતી)"));
        list.add(new LanguageFields("hi", "Hindi (हिंदी)"));

        list.add(new LanguageFields("ind", "Indonesian (bahasa Indonesia)"));
        list.add(new LanguageFields("ms", "Malay (Melayu)"));
        list.add(new LanguageFields("mr", "Marathi (मराठी)"));
        list.add(new LanguageFields("pt", "Portuguese (Portuguesa)"));
        list.add(new LanguageFields("ru", "Russian (русский)"));
        list.add(new LanguageFields("es", "Spanish (Española)"));
        list.add(new LanguageFields("ta", "Tamil (தமிழ்)"));
        list.add(new LanguageFields("ur", "Urdu (اردو)"));

        return list;
    }


    public static String getBPrintJSON(ArrayList<BPrints> bPrints) {
        String output = "";
        if (bPrints != null) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < bPrints.size(); i++) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("contenttype", bPrints.get(i).contentType);
                    obj.put("align", bPrints.get(i).align);
                    obj.put("content", bPrints.get(i).content);
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            output = array.toString();
        }
        return output;
    }


    // Decodes a Base64 string back into a serialized object
    public static Object stringToObject(String dataJson) {
        ByteArrayInputStream bais = null;
        Object object = null;
        try {
            byte[] jsonByete = dataJson.getBytes();
            bais = new ByteArrayInputStream(jsonByete);
            ObjectInputStream ois = new ObjectInputStream(new Base64InputStream(bais, Base64.NO_PADDING | Base64.NO_WRAP));
            object = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static void deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory == null) return;
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }

    public static PrintAttributes.MediaSize getPaperMediaSize(String paperSize) {


        if ("A0".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A0;
        else if ("A1".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A1;
        else if ("A2".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A2;
        else if ("A3".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A3;

        else if ("A5".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A5;
        else if ("A6".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A6;
        else if ("A7".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A7;
        else if ("A8".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A8;
        else if ("A9".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A9;
        else if ("A10".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A10;

        else if ("B0".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B0;
        else if ("B1".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B1;
        else if ("B2".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B2;
        else if ("B3".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B3;
        else if ("B4".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B4;
        else if ("B5".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B5;
        else if ("B6".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B6;
        else if ("B7".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B7;
        else if ("B8".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B8;
        else if ("B9".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B9;
        else if ("B10".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B10;

        else if ("C0".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C0;
        else if ("C1".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C1;
        else if ("C2".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C2;
        else if ("C3".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C3;
        else if ("C4".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C4;
        else if ("C5".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C5;
        else if ("C6".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C6;
        else if ("C7".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C7;
        else if ("C8".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C8;
        else if ("C9".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C9;
        else if ("C10".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C10;
        else return PrintAttributes.MediaSize.ISO_A4;
    }


    public static ArrayList<PaperSizes> getPaperSizes() {
        ArrayList<PaperSizes> paperSizesArrayList = new ArrayList<>();
        paperSizesArrayList.add(new PaperSizes("A0", 841, 1189));
        paperSizesArrayList.add(new PaperSizes("A1", 594, 841));
        paperSizesArrayList.add(new PaperSizes("A2", 420, 594));
        paperSizesArrayList.add(new PaperSizes("A3", 297, 420));
        paperSizesArrayList.add(new PaperSizes("A4", 210, 297));
        paperSizesArrayList.add(new PaperSizes("A5", 148, 210));
        paperSizesArrayList.add(new PaperSizes("A6", 105, 148));
        paperSizesArrayList.add(new PaperSizes("A7", 74, 105));
        paperSizesArrayList.add(new PaperSizes("A8", 52, 74));
        paperSizesArrayList.add(new PaperSizes("A9", 37, 52));
        paperSizesArrayList.add(new PaperSizes("A10", 26, 37));

        paperSizesArrayList.add(new PaperSizes("B0", 1000, 1414));
        paperSizesArrayList.add(new PaperSizes("B1", 707, 1000));
        paperSizesArrayList.add(new PaperSizes("B2", 500, 707));
        paperSizesArrayList.add(new PaperSizes("B3", 353, 500));
        paperSizesArrayList.add(new PaperSizes("B4", 250, 353));
        paperSizesArrayList.add(new PaperSizes("B5", 176, 250));
        paperSizesArrayList.add(new PaperSizes("B6", 125, 176));
        paperSizesArrayList.add(new PaperSizes("B7", 88, 125));
        paperSizesArrayList.add(new PaperSizes("B8", 62, 88));
        paperSizesArrayList.add(new PaperSizes("B9", 44, 62));
        paperSizesArrayList.add(new PaperSizes("B10", 31, 44));

        paperSizesArrayList.add(new PaperSizes("C0", 917, 1297));
        paperSizesArrayList.add(new PaperSizes("C1", 648, 917));
        paperSizesArrayList.add(new PaperSizes("C2", 458, 648));
        paperSizesArrayList.add(new PaperSizes("C3", 324, 458));
        paperSizesArrayList.add(new PaperSizes("C4", 229, 324));
        paperSizesArrayList.add(new PaperSizes("C5", 162, 229));
        paperSizesArrayList.add(new PaperSizes("C6", 114, 162));
        paperSizesArrayList.add(new PaperSizes("C7", 81, 114));
        paperSizesArrayList.add(new PaperSizes("C8", 57, 81));
        paperSizesArrayList.add(new PaperSizes("C9", 40, 57));
        paperSizesArrayList.add(new PaperSizes("C10", 28, 40));

        return paperSizesArrayList;
    }

    public static String getAdmobBBannerId() {
        return "ADMOB_B_BANNER_ID_PLACEHOLDER";
    }

    public static String getAdmobHomeNativeId() {
        return "ADMOB_HOME_NATIVE_ID_PLACEHOLDER";
    }

    public static String getAdmobRBannerId() {
        return "ADMOB_R_BANNER_ID_PLACEHOLDER";
    }

    public static String getAdmobSBannerId() {
        return "ADMOB_S_BANNER_ID_PLACEHOLDER";
    }

    public static String getFANBBannerId() {
        return "FAN_B_BANNER_ID_PLACEHOLDER";
    }

    public static String getFANRBannerId() {
        return "FAN_R_BANNER_ID_PLACEHOLDER";
    }

    public static String getFANSBannerId() {
        return "FAN_S_BANNER_ID_PLACEHOLDER";
    }

    public static String getMonth(int month) {
        String monthLetter = "";
        switch (month) {
            case 1:
                monthLetter = "Jan";
                break;
            case 2:
                monthLetter = "Feb";
                break;
            case 3:
                monthLetter = "Mar";
                break;
            case 4:
                monthLetter = "Apr";
                break;
            case 5:
                monthLetter = "May";
                break;
            case 6:
                monthLetter = "June";
                break;
            case 7:
                monthLetter = "July";
                break;
            case 8:
                monthLetter = "Aug";
                break;
            case 9:
                monthLetter = "Sept";
                break;
            case 10:
                monthLetter = "Oct";
                break;
            case 11:
                monthLetter = "Nov";
                break;
            case 12:
                monthLetter = "Dec";
                break;

        }

        return monthLetter;
    }


    public static String[] getPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR

        };
    }

    public interface MyHelperListener {
        void customerSelected(int position, int type, String name, float credit, String phone, String email, boolean isnew);

        void QuantitySelected(int position, boolean isEditable, float defaultQuantity);
    }
}
