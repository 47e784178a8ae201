package com.billing.system;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.billing.system.helpers.SettingsHelper;
import com.billing.system.interfaces.LanguageChange;
import com.billing.system.showcaseviewlib.GuideView;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Implementing these interfaces makes this activity the receiver of account-manager results,
 * Google API client connection events and language-change notifications.
 */
public class Settings extends Activity implements AccountManagerCallback<Bundle>, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LanguageChange {

    /**
     * Static, so one preferences reference is shared by every Settings instance rather than held
     * per activity.
     */
    private static SharedPreferences pref;
    SettingsHelper settingsHelper;
    TextView txtKOTNo;
    TextView txtInvoiceNo;
    TextView etItemUnit;
    EditText etProductsDialogBarcode;
    JSONArray myJSONArray;

    ProgressDialog progress;
    /**
     * Starts as null, unlike the lists initialised further down, so any read before it is assigned
     * sees null.
     */
    ArrayList<String> Categories = null;

    boolean CategoriesRetrieved = false;
    int addProductTaxId;
    boolean addProductTaxSelected = false;
    boolean changeInvoiceNo = false;
    SQLiteDatabase myDatabase = null;
    boolean SelectedExistingCategory = false;

    boolean isAppPurchased = false;

    boolean useStockQty = true;
    TextView txtTax2;
    TextView txtServiceTax;
    TextView txtVAT;
    TextView txtServiceCharge;
    boolean decreaseGtotalfontsize = false;
    boolean decreaseBnamefontsize = false;
    boolean decreaseNormalfontsize = false;
    boolean productUnitsEnabled = false;
    String selected_file = null;
    String ServiceChargeType = null;
    String returnedBarcode = null;
    /**
     * These strings start empty rather than null, so string calls on them work before they are
     * first assigned.
     */
    String billingPurpose = "";
    int kot_no;
    String currency = "";
    int billNo;
    String addProductTaxName = "";
    String token = "";
    ArrayList<String> productUnitsList;
    String languageCode = "en";
    WebView webViewPDF;
    boolean activityRunning;
    String nLanguageCode = "en";
    float addProductTaxValue = 0;
    int REQUEST_CODE_RESOLUTION = 7;
    int minStockQty = 0;
    int importCSVRequest = 2;
    int REQUEST_ENABLE_BT = 4;
    int barcodeScanRequestCode = 5;
    int REQUEST_CONNECT_DEVICE = 6;
    int REQUEST_CONNECT_DEVICE4KOT = 7;
    int linkGoogleAccount = 8;
    int retrieveAccountDetails = 9;
    int REQUEST_ENABLE_BT4KOT = 10;
    int requestPermissions = 11;
    /**
     * Null until a bitmap is assigned; readers must allow for no bitmap being set.
     */
    Bitmap logoBitmap = null;
    String paperSize = "default";
    String importCSVproductRow = "";
    int pageHeight = 0;
    int importCSVType = 1;


    int mHour = 15;
    int mMinute = 15;
    int margin = 0;
    int timePickerPriority = 0;
    ArrayList<String> reservedProductFieldIds = new ArrayList<>();
    ArrayList<String> importCSVFields = new ArrayList<>();
    String barCodeString = "";
    int rfontsize = 18;
    int nfontsize = 14;
    boolean barCodeScanStarted = false;
    boolean webSyncNonAdminUser = false;
    boolean useradmin;
    boolean toEnableExternalBarcodeScanner;
    long externalBarcodeScannerTimeout = 400;
    private GuideView mGuideView;
    private GuideView.Builder builder;

}
