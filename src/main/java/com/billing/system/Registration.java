/*
 * Runs the first-launch setup screen of the billing app. The user picks one of six start options
 * (retail or restaurant registration, Wi-Fi or web sync login, online reports, backup import) and
 * confirms it with Next. onCreate applies the saved language, opens the SQLite database that every
 * path uses, and wires each option row to activateRegistrationType, which sets
 * currentSelectedType. It also starts a remote-config fetch that decides whether a test login
 * button appears. confirmRegistration branches on the selected type: registrations insert an admin
 * row into the users table and seed shared preferences, the login and report options hand off to
 * their own screens, and import overwrites the database file and reloads preferences from it.
 * After an email registration the user may link a Google account, and the AccountManager token
 * flow through onActivityResult and run ends in setAutoBackup, which schedules a daily backup
 * alarm.
 */
package com.billing.system;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;

import com.billing.system.adapters.LanguageSelectAdapter;
import com.billing.system.background.CheckNetwork;
import com.billing.system.background.FileDialog;
import com.billing.system.background.LanguageFields;
import com.billing.system.background.MyDialog;
import com.billing.system.background.ServerConnection;
import com.billing.system.constants.Constants;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.LanguageChange;
import com.billing.system.receivers.DailyBackupReceiver;
import com.billing.system.websync.WebLogin;
import com.billing.system.wifisync.WiFiLogin;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.splunk.mint.Mint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements AccountManagerCallback so that getAuthToken in onActivityResult reports back through
 * run. Implements LanguageChange so the language picker's adapter, which receives this activity,
 * can trigger languageChanged.
 */
public class Registration extends Activity implements AccountManagerCallback<Bundle>, LanguageChange {

	/**
	 * Opened in onCreate and shared by every insert, schema change and preference import on this
	 * screen.
	 */
	SQLiteDatabase myDatabase=null;

    /**
     * Static, but reassigned on every onCreate. Each method reads it through the field except
     * getPreferencesFromDB, which fetches its own local copy.
     */
    private static SharedPreferences pref;
	/**
	 * Selection tick marks, one per option row. activateRegistrationType hides all six and then
	 * shows only the one for the current type.
	 */
	ImageView imgRetail, imgRestaurant, imgOnlineReports, imgImportBackup;
	ImageView imgWiFiLogin, imgWebLogin;
	
	/**
	 * Holds a Type* value and is read by confirmRegistration, register and handleSignInResult.
	 * Those methods compare it against the literal 1, which equals TypeRestaurant.
	 */
	int currentSelectedType=0;
	
	String languageCode="en";
	
	private FirebaseAnalytics mFirebaseAnalytics;
	
	/**
	 * testlogin stays "no" until the remote-config fetch completes. token holds the most recent
	 * Drive auth token, so onActivityResult can invalidate it before asking for a new one.
	 */
	String selected_file="", testlogin="no", token;
	
	/**
	 * Created only when the user taps the Google button, with email and profile scopes.
	 */
	GoogleSignInClient mGoogleSignInClient;
	
	/**
	 * Request codes and option types are two separate numbering schemes that reuse the same
	 * digits. For example, linkGoogleAccount and TypeWiFiLogin are both 2. Request codes only go
	 * to startActivityForResult and requestPermissions, while types only go to
	 * currentSelectedType, so the two are never compared with each other.
	 */
	int linkGoogleAccount=2, retrieveAccountDetails=3, reqCodeGoogleLogin=4, reqCodeHome=5, requestPermissions=6, TypeRetail=0, TypeRestaurant=1, TypeWiFiLogin=2, TypeWebLogin=3, TypeOnlineReports=4, TypeImportBackup=5;
	/**
	 * Set once the Google account linking flow starts. From then on, Next opens MainActivity
	 * instead of showing the registration dialogs again.
	 */
	boolean disableRegistration=false;
	ServerConnection scn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features can't be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Applies the saved language code as the default locale before the layout is inflated, so
		// every string resource on this screen resolves in that language.
		languageCode=pref.getString("languagecode", "en");
		Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.activity_registration);
		
		SqliteHelper sh = new SqliteHelper(this);
		try {
            // If the writable open throws, falls back to a read-only handle so the screen can
            // still start.
            myDatabase = sh.getWritableDatabase();
        } catch (SQLiteException e) {
        	myDatabase = sh.getReadableDatabase();
        }
		
		TextView spinnerSelectLanguage=(TextView)findViewById(R.id.spinnerSelectLanguage);
		// Shows the readable name of the saved language code on the picker label. Tapping the
		// label opens the searchable language list.
		spinnerSelectLanguage.setText(MyHelper.getLanguageNameFromCode(languageCode));
		spinnerSelectLanguage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        	    showlanguageSettings();
            }
        });

		TextView txttosdesc1=(TextView)findViewById(R.id.txttosdesc1), txttos=(TextView)findViewById(R.id.txttos);
		TextView txttosdesc2=(TextView)findViewById(R.id.txttosdesc2), txtprivacypolicy=(TextView)findViewById(R.id.txtprivacypolicy);
		
		txttosdesc1.setText(getString(R.string.bycontinuing)+", "+getString(R.string.you_agree_to));
		// The two link labels are coloured and bolded through HTML. Each opens its page in an
		// in-app WebView dialog rather than an external browser.
		txttos.setText(Html.fromHtml("<font color='#0094FF'><b>"+getString(R.string.terms_of_service)+"</b></font>"));
		txttosdesc2.setText(getString(R.string.and));
		txtprivacypolicy.setText(Html.fromHtml("<font color='#0094FF'><b>"+getString(R.string.privacypolicy)+"</b></font>"));
		
		findViewById(R.id.txttos).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWebView("https://www.vendor.example/myfiles/billingapp/software_agreement.html");
			}
        });
		
		findViewById(R.id.txtprivacypolicy).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWebView("https://www.vendor.example/myfiles/billingapp/billing_software_privacy_policy.php");
			}
        });
		
        // Obtain the FirebaseAnalytics instance.
	    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	    
		// These lookups must happen before activateRegistrationType is called at the end of
		// onCreate, because that method changes the visibility of all six image views.
		imgRetail=(ImageView)findViewById(R.id.imgRetail);
		imgRestaurant=(ImageView)findViewById(R.id.imgRestaurant);
		imgWiFiLogin=(ImageView)findViewById(R.id.imgWiFiLogin);
		imgWebLogin=(ImageView)findViewById(R.id.imgWebLogin);
		imgOnlineReports=(ImageView)findViewById(R.id.imgOnlineReports);
		imgImportBackup=(ImageView)findViewById(R.id.imgImportBackup);
		
		TextView txtResBillingDesc=(TextView)findViewById(R.id.txtResBillingDesc), txtRetailBillingDesc=(TextView)findViewById(R.id.txtRetailBillingDesc);
		TextView txtWiFiLogin=(TextView)findViewById(R.id.txtWiFiLogin), txtWebLogin=(TextView)findViewById(R.id.txtWebLogin), txtOnlineReports=(TextView)findViewById(R.id.txtOnlineReports), txtimportbackup=(TextView)findViewById(R.id.txtimportbackup);
		
		txtRetailBillingDesc.setText(Html.fromHtml("<small>"+getString(R.string.rerailregisterdesc)+"</small>"));
		txtResBillingDesc.setText(Html.fromHtml("<small>"+getString(R.string.restregistrationdesc)+"</small>"));		
		txtWiFiLogin.setText(Html.fromHtml("<small>"+getString(R.string.wifisynclogindesc)+"</small>"));
		txtWebLogin.setText(Html.fromHtml("<small>"+getString(R.string.websynclogindesc)+"</small>"));
		txtOnlineReports.setText(Html.fromHtml("<small>"+getString(R.string.onlinereportingdesc)+"</small>"));
		txtimportbackup.setText(Html.fromHtml("<small>"+getString(R.string.importbackupdesc)+"</small>"));
		
		LinearLayout lloutRetail=(LinearLayout)findViewById(R.id.lloutRetail), lloutRestaurant=(LinearLayout)findViewById(R.id.lloutRestaurant);
		LinearLayout lloutWiFiLogin=(LinearLayout)findViewById(R.id.lloutWiFiLogin), lloutWebLogin=(LinearLayout)findViewById(R.id.lloutWebLogin);
		LinearLayout lloutOnlineReports=(LinearLayout)findViewById(R.id.lloutOnlineReports), lloutImportBackup=(LinearLayout)findViewById(R.id.lloutImportBackup);
		
		lloutRetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activateRegistrationType(TypeRetail);
            }
        });
		
		lloutRestaurant.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        	    activateRegistrationType(TypeRestaurant);
            }
        });
		
		lloutWiFiLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        	    activateRegistrationType(TypeWiFiLogin);
            }
        });
		
		lloutWebLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        	    activateRegistrationType(TypeWebLogin);
            }
        });
		
		lloutOnlineReports.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        	    activateRegistrationType(TypeOnlineReports);
            }
        });
		
		lloutImportBackup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        	    activateRegistrationType(TypeImportBackup);
            }
        });
		
		TextView txtNext=(TextView)findViewById(R.id.txtNext);

		txtNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// After linking has started, the registration insert has already happened, so Next
            	// just closes this screen and opens the main one.
            	if (disableRegistration) {
            		finish();
    				startActivity(new Intent(Registration.this, MainActivity.class));
            	} else {
            		confirmRegistration();
            	}
            }
        });
		
		// Defaults to retail. When the activity is restarted by languageChanged, the "type" extra
		// restores the previous choice. An unknown value still lands on retail inside
		// activateRegistrationType.
		int registrationType=TypeRetail;
		
		Intent intent = getIntent();
    	if (intent.hasExtra("type")) {
        	registrationType=intent.getIntExtra("type", 0);
        }
    	
    	// The fetch is asynchronous. If the user taps Next before it completes, testlogin is still
    	// "no" and the test button stays hidden.
    	checkTestLoginCredentials();
    	
    	activateRegistrationType(registrationType);
    	
		// The error-tracking session starts only when the app helper reports that tracking is
		// enabled.
		if (MyAppHelper.isErrorTrackingEnabled()) {
			Mint.initAndStartSession(this.getApplication(), "YOUR_MINT_API_KEY");
		}
	}
	
	/**
	 * Loads the "testlogin" flag from Firebase Remote Config, using the defaults in
	 * R.xml.remoteconfig until a fetch succeeds.
	 */
	private void checkTestLoginCredentials() {		
		final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		// 86400 seconds, so a fresh fetch from the server happens at most once a day and cached
		// values are used in between.
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(86400).build();
		mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
		mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remoteconfig);
		mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
					@Override
					public void onComplete(Task<Boolean> task) {
					    if (task.isSuccessful()) {
					        
					    }
					    // Read whether or not the fetch succeeded. On failure the value comes from
					    // the last activated config or the XML defaults.
					    testlogin = mFirebaseRemoteConfig.getString("testlogin");
					}
				});
	}
	
	/**
	 * Acts on currentSelectedType. The type values are distinct, so exactly one of the blocks
	 * below runs. The final editor is captured by the three hand-off dialogs further down.
	 */
	private void confirmRegistration() {
		
		final Editor editor = pref.edit();

		// Both registration types share one dialog offering Google, email and optional test
		// sign-in. Only the purpose text differs between them.
		if (currentSelectedType==TypeRetail || currentSelectedType==TypeRestaurant) {
			String msg="<b>"+getString(R.string.purpose)+":</b> "+getString(R.string.retailbillingreg);

			
			if (currentSelectedType==TypeRestaurant) {
				msg="<b>"+getString(R.string.purpose)+":</b> "+getString(R.string.restbillingreg);
			}
			
			final Dialog promptsView = new Dialog(this);
			promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		    promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			promptsView.setContentView(R.layout.registration_cofirm);
			promptsView.setCancelable(true);
			promptsView.show();

			TextView txtMsg=(TextView)promptsView.findViewById(R.id.txtMsg);
			Button btnGoogleLogin = (Button) promptsView.findViewById(R.id.btnGoogleLogin), btnEmailLogin = (Button) promptsView.findViewById(R.id.btnEmailLogin), btnTestLogin = (Button) promptsView.findViewById(R.id.btnTestLogin);

			// Without an exact "yes" from remote config, the test button keeps its layout
			// visibility.
			if (testlogin.equals("yes")) {
				btnTestLogin.setVisibility(View.VISIBLE);
			}
			
			txtMsg.setText(Html.fromHtml(msg));
			
			btnGoogleLogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					promptsView.dismiss();
					
					// Sign-in is only attempted with a network connection. Otherwise a toast is
					// shown and the dialog, already dismissed, is not shown again.
					CheckNetwork ckNw=new CheckNetwork(Registration.this);
			    	boolean netConn=ckNw.isConnected();
					if (netConn) {
						GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestProfile().build();
						mGoogleSignInClient = GoogleSignIn.getClient(Registration.this, gso);
						// An account already signed in on this device skips the picker and goes
						// straight to handleSignInResult. Otherwise the sign-in activity's result
						// comes back through onActivityResult with reqCodeGoogleLogin.
						GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(Registration.this);
						if (account==null) {
							Intent signInIntent = mGoogleSignInClient.getSignInIntent();
							startActivityForResult(signInIntent, reqCodeGoogleLogin);
						} else {
							handleSignInResult(account);
						}
						
					} else {
						MyDialog.showShortToast(Registration.this, getString(R.string.no_internet));
					}
				}
			});
			
			btnEmailLogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					register();
				}
			});
			
			// Creates a fixed admin user with full permissions and marks the install with
			// testlogin set to "yes" in preferences.
			btnTestLogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ContentValues newValue = new ContentValues();
					newValue.put("username", "test");
					newValue.put("pass", "test");
					newValue.put("email", "test@email.com");
					newValue.put("admin", "true");
					newValue.put("perm_settings", "true");
					newValue.put("perm_reports", "true");

					// This local editor shadows the outer one. Its first apply saves
					// adminRegistered and testlogin before the insert is attempted, so those two
					// flags persist even if the insert fails.
					Editor editor = pref.edit();
					editor.putBoolean("adminRegistered", true);
					editor.putString("testlogin", "yes");
					editor.apply();

					try {
						// insertOrThrow raises SQLiteConstraintException when the users table
						// rejects the row on a constraint. In that case only a toast is shown and
						// the billing type is not saved.
						myDatabase.insertOrThrow("users", null, newValue);								
						if (currentSelectedType==1) {
							editor.putString("billingtype", "billing_purpose_restaurant");
						} else {
							editor.putString("billingtype", "billing_purpose_general");
						}
						editor.putBoolean("show_software_help", true);
						editor.apply();
						// Restaurant setup runs after the billing type is saved, and before this
						// activity finishes.
						if (currentSelectedType==1) {
							enableRestaurantBillingInitialRequirements();
						}
						finish();
						startActivity(new Intent(Registration.this, MainActivity.class));
					} catch (SQLiteConstraintException sce) {
						Toast.makeText(getApplicationContext(), R.string.unable_to_register, Toast.LENGTH_LONG).show();
					}
					
					promptsView.dismiss();
				}
			});
		}

		// The Wi-Fi, web and online-report options all follow the same pattern: on OK, finish this
		// screen, open the target screen, then write a one-off flag. commit writes synchronously,
		// so the flag is on disk before PositiveMethod returns.
		if (currentSelectedType==TypeWiFiLogin) {
			String msg="<b>"+getString(R.string.purpose)+"</b>: "+getString(R.string.enablewifilogin);
			
			AlertMagnatic alertMagnatic=new AlertMagnatic() {
				@Override
				public void PositiveMethod(DialogInterface dialog_main, int id) {
					finish();
					Intent intent = new Intent(Registration.this, WiFiLogin.class);
					startActivity(intent);					
					editor.putBoolean("wifilogindirect", true).commit();
				}

				@Override
				public void NegativeMethod(DialogInterface dialog_main, int id) {

				}
			};
			
			MyDialog.getConfirmDialog(this, getString(R.string.confirm), msg, getString(R.string.ok), getString(R.string.cancel), false, alertMagnatic);
		}
		
		if (currentSelectedType==TypeWebLogin) {
			String msg="<b>"+getString(R.string.purpose)+"</b>: "+getString(R.string.webableweblogin);
			
			AlertMagnatic alertMagnatic=new AlertMagnatic() {
				@Override
				public void PositiveMethod(DialogInterface dialog_main, int id) {
					finish();
					Intent intent = new Intent(Registration.this, WebLogin.class);
					startActivity(intent);
					editor.putBoolean("weblogindirect", true).commit();
				}

				@Override
				public void NegativeMethod(DialogInterface dialog_main, int id) {

				}
			};
			
			MyDialog.getConfirmDialog(this, getString(R.string.confirm), msg, getString(R.string.ok), getString(R.string.cancel), false, alertMagnatic);
		}
		
		if (currentSelectedType==TypeOnlineReports) {
			String msg="<b>"+getString(R.string.purpose)+"</b>: "+getString(R.string.online_reporting);

			AlertMagnatic alertMagnatic=new AlertMagnatic() {
				@Override
				public void PositiveMethod(DialogInterface dialog_main, int id) {
					finish();
					Intent intent = new Intent(Registration.this, OnlineReports.class);
					startActivity(intent);
					editor.putBoolean("onlinereports", true).commit();
				}

				@Override
				public void NegativeMethod(DialogInterface dialog_main, int id) {

				}
			};
			
			MyDialog.getConfirmDialog(this, getString(R.string.confirm), msg, getString(R.string.ok), getString(R.string.cancel), false, alertMagnatic);
		}
		
		// Backup import asks for storage permissions first. The file picker opens straight away
		// only when every permission from MyHelper.getPermissions is already granted.
		if (currentSelectedType==TypeImportBackup) {			
			String msg="<b>"+getString(R.string.purpose)+"</b>: "+getString(R.string.importbackup);
			
			AlertMagnatic alertMagnatic=new AlertMagnatic() {
				@Override
				public void PositiveMethod(DialogInterface dialog_main, int id) {
					if(!hasPermissions(Registration.this, (MyHelper.getPermissions()))) {
						ActivityCompat.requestPermissions(Registration.this, MyHelper.getPermissions(), requestPermissions);
					} else {
						select_dbfile_to_import();
					}
				}

				@Override
				public void NegativeMethod(DialogInterface dialog_main, int id) {

				}
			};
			
			MyDialog.getConfirmDialog(this, getString(R.string.confirm), msg, getString(R.string.ok), getString(R.string.cancel), false, alertMagnatic);
		}
	}
	
	/**
	 * Returns true below Android 6.0, or when context or permissions is null, because no runtime
	 * check is made then. Otherwise it returns false at the first permission that is not granted.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
	
	/**
	 * Opens a file picker rooted at the app's Backup folder and imports the chosen file only if
	 * its name ends in a .db extension.
	 */
	private void select_dbfile_to_import() {
    	File myAppPath=new File(MyHelper.getAppPath()+"/Backup");					
		FileDialog fileDialog =new FileDialog(this, myAppPath);
		fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
			@Override
			public void fileSelected(File file) {
								
				String selectedFilePath=file.toString();
				
				// The extension is the last piece after splitting on dots, and the match is
				// case-sensitive. "shop.2.db" ends in "db" and is accepted, while "shop.DB" is
				// ignored. A name with no dot yields the whole path as the last piece, so it is
				// ignored too.
				String[] ext=selectedFilePath.split("\\.");
								
				List<String> al = Arrays.asList("db"); 
							
				if (al.contains(ext[(ext.length)-1])) {
					selected_file=selectedFilePath;
					if (selected_file!=null) {
						
						// For paths containing "Global/", a toast is shown before importDB is
						// called.
						if(selected_file.contains("Global/")) {
							Toast.makeText(getApplicationContext(), getString(R.string.cannot_import),Toast.LENGTH_SHORT).show();
						}
						importDB();
					}
				}
			}
	    });
		
		fileDialog.showDialog();
	}
		
	/**
	 * Saves the current login and device id from preferences before the copy, because
	 * getPreferencesFromDB overwrites preferences with values from the imported database.
	 */
	private void importDB() {
		String user=pref.getString("user", "");
		String userPass=pref.getString("userpass", "");
		String deviceid=MyHelper.getValue(pref.getString("deviceid", ""));
		try {
			InputStream in= new FileInputStream(selected_file);
			// The selected file is copied over the app's "billing_system" database file in
			// 1024-byte chunks until read returns no more bytes.
			String outFileName=getDatabasePath("billing_system").getPath();
			OutputStream out= new FileOutputStream(outFileName);
			byte[] buf=new byte[1024];
			int len;
			while ((len=in.read(buf))>0) {
				out.write(buf,0,len);
			}
			out.flush();
			out.close();
			in.close();
			// Preferences are restored from the newly copied file, and then the saved login values
			// are written back over them.
			getPreferencesFromDB(user, userPass, deviceid);
			MyDialog.showLongToast(this, getString(R.string.import_successful));
			
			finish();
			Intent i = new Intent(this, Products.class);
			this.startActivity(i);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), getString(R.string.import_failed),Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Copies each row of the database's preferences table into shared preferences. Afterwards it
	 * puts back the login and device id passed in and removes the purchase key.
	 */
	protected void getPreferencesFromDB(String pref_user, String pref_userpass, String pref_deviceid) {

		Cursor c;

		c = myDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='preferences'", null);
		// Creates an empty preferences table when the database has none, so the SELECT below
		// returns zero rows instead of failing.
		if(c.getCount()== 0)
        {
			myDatabase.execSQL("CREATE TABLE IF NOT EXISTS preferences (_id integer PRIMARY KEY AUTOINCREMENT,type integer,mykey VARCHAR,value text)");
        }

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = pref.edit();
		String key, value;
		int type;

		try
		{
			c = myDatabase.rawQuery("SELECT * FROM preferences", null);
			if(c.getCount() > 0)
			{
				c.moveToFirst();
				do
				{
					type = c.getInt(c.getColumnIndex("type"));
					key = c.getString(c.getColumnIndex("mykey"));
					value = c.getString(c.getColumnIndex("value"));
					
					// The type column picks the setter: 0 int, 1 float, 2 boolean, 3 long, 4
					// string. For example, a row with type 2 and value "true" becomes
					// putBoolean(key, true). Any other type is skipped.
					switch (type) {
					
					case 0:
						// A value that doesn't parse, such as "abc" for type 0, throws. The outer
						// catch then ends the loop, but rows already put stay in the editor and
						// are still applied below.
						editor.putInt(key, Integer.parseInt(value));
						break;
					case 1:
						editor.putFloat(key, Float.parseFloat(value));
						break;
					case 2:
						editor.putBoolean(key, Boolean.parseBoolean(value));
						break;
					case 3:
						editor.putLong(key, Long.parseLong(value));
						break;
					case 4:
						editor.putString(key, value);
						break;
					default:
						break;
					}
				}
				while(c.moveToNext());
			}
			
			c.close();
		}
		catch(Exception e)
		{

		}

		// Written after the imported rows, so the session that was active before the import wins
		// over whatever the backup stored under these keys.
		editor.putString("user", pref_user);
		editor.putString("userpass", pref_userpass);
		editor.putString("deviceid", pref_deviceid);
		// The purchase key is removed because it comes from the imported backup rather than this
		// install.
		editor.remove(MyAppHelper.getPurchaseKey());
		editor.apply();
	}
	
	/**
	 * Shows the email registration form. On a valid submit it creates the admin user, saves the
	 * billing type, and moves on to the success dialog that offers Google account linking.
	 */
	public void register() {
		
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.register_dialog);
		promptsView.setCancelable(true);
		promptsView.show();

		TextView txtDesc=(TextView)promptsView.findViewById(R.id.txtDesc);
		if (currentSelectedType==1) {
			txtDesc.setText(Html.fromHtml("<b>"+getString(R.string.purpose)+": </b>"+getString(R.string.restbillingreg)));
		} else {
			txtDesc.setText(Html.fromHtml("<b>"+getString(R.string.purpose)+": </b>"+getString(R.string.retailbillingreg)));
		}
		
		final EditText etWaiterLoginUser=(EditText)promptsView.findViewById(R.id.etWaiterLoginUser);
		final EditText etWaiterLoginPassword=(EditText)promptsView.findViewById(R.id.etWaiterLoginPassword);
		final EditText etWaiterConfirmPassword=(EditText)promptsView.findViewById(R.id.etWaiterConfirmPassword);
		final EditText etEmail=(EditText)promptsView.findViewById(R.id.etEmail), etWaiterConfirmEmail=(EditText)promptsView.findViewById(R.id.etWaiterConfirmEmail);
		Button btnWaiterLoginOk = (Button) promptsView.findViewById(R.id.btnWaiterLoginOk);
		Button btnWaiterLoginCancel = (Button) promptsView.findViewById(R.id.btWaiterLoginCancel);

		TextView txtConfirmEmail=(TextView)promptsView.findViewById(R.id.txtConfirmEmail);
		txtConfirmEmail.setText(getString(R.string.confirm)+" "+getString(R.string.email));
		
		btnWaiterLoginOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks run in order and stop at the first failure: username, password,
					// confirm password, password match, no spaces, both emails filled, emails
					// match, and email contains "@" and ".". For example, "a@b" passes the "@"
					// check and fails the "." check.
					if ((etWaiterLoginUser.getText().toString()==null) || (etWaiterLoginUser.getText().toString().trim().length()==0)) {
						Toast.makeText(getApplicationContext(), R.string.username_empty, Toast.LENGTH_SHORT).show();
					} else if ((etWaiterLoginPassword.getText().toString()==null) || (etWaiterLoginPassword.getText().toString().trim().length()==0)) {
						Toast.makeText(getApplicationContext(), R.string.password_empty, Toast.LENGTH_SHORT).show();
					} else if ((etWaiterConfirmPassword.getText().toString()==null) || (etWaiterConfirmPassword.getText().toString().trim().length()==0)) {
						Toast.makeText(getApplicationContext(), R.string.confirm_password_empty, Toast.LENGTH_SHORT).show();
					} else if (!etWaiterConfirmPassword.getText().toString().equals(etWaiterLoginPassword.getText().toString())) {
						Toast.makeText(getApplicationContext(), R.string.passwords_do_not_match_, Toast.LENGTH_SHORT).show();
					} else if (etWaiterLoginUser.getText().toString().contains(" ") || (etWaiterLoginPassword.getText().toString().contains(" ")) ) {
						Toast.makeText(getApplicationContext(), R.string.spaces_not_allowed_, Toast.LENGTH_SHORT).show();
					} else if ((etEmail.getText().toString()==null) || (etEmail.getText().toString().trim().length()==0) || (etWaiterConfirmEmail.getText().toString()==null) || (etWaiterConfirmEmail.getText().toString().trim().length()==0)) {
						Toast.makeText(getApplicationContext(), R.string.email_empty, Toast.LENGTH_SHORT).show();
					} else if (!etEmail.getText().toString().equals(etWaiterConfirmEmail.getText().toString())) {
						Toast.makeText(getApplicationContext(), R.string.emails_do_not_match, Toast.LENGTH_SHORT).show();
					} else if (!etEmail.getText().toString().contains("@")) {
						Toast.makeText(getApplicationContext(), R.string.invalid_email, Toast.LENGTH_SHORT).show();
					} else if (!etEmail.getText().toString().contains(".")) {
						Toast.makeText(getApplicationContext(), R.string.invalid_email, Toast.LENGTH_SHORT).show();
					} else {
						
						ContentValues newValue = new ContentValues();
						// Apostrophes are stripped from the stored username. The success message
						// below still shows the text exactly as typed.
						newValue.put("username", etWaiterLoginUser.getText().toString().replaceAll("'", ""));
						newValue.put("pass", etWaiterLoginPassword.getText().toString());
						newValue.put("email", etEmail.getText().toString());
						newValue.put("admin", "true");
						newValue.put("perm_settings", "true");
						newValue.put("perm_reports", "true");
						

						Editor editor = pref.edit();
						// adminRegistered is applied before the insert is attempted.
						editor.putBoolean("adminRegistered", true).apply();

						try {
							myDatabase.insertOrThrow("users", null, newValue);

							// The dialog text is HTML and lists the entered credentials, then ends
							// with the question asking whether to link a Google account for
							// backups.
							String msg=getString(R.string.registerWarning)+".\n";
					    	
					    	msg+="<br /><b>"+getString(R.string.username)+":</b> "+etWaiterLoginUser.getText().toString();
					    	msg+="<br /><b>"+getString(R.string.password)+":</b> "+etWaiterLoginPassword.getText().toString();						    			    	
					    	msg+="<br /><b>"+getString(R.string.email)+":</b> "+etEmail.getText().toString();
					    	msg+="<br /><br />"+getString(R.string.email_is_used_in_case_of_password_recovery);

							msg += "<br /><br />" + getString(R.string.googlelinkdesc) + "?";

							if (currentSelectedType==1) {
								editor.putString("billingtype", "billing_purpose_restaurant");
							} else {
								editor.putString("billingtype", "billing_purpose_general");
							}

							editor.putBoolean("show_software_help", true);
							editor.apply();

							// Shown before restaurant setup runs. Setup still completes, because
							// it is synchronous within this click handler.
							registeredMessage(getString(R.string.reg_success), msg, currentSelectedType);

							if (currentSelectedType==1) {
								enableRestaurantBillingInitialRequirements();
							}
						} catch (SQLiteConstraintException sce) {
							Toast.makeText(getApplicationContext(), R.string.unable_to_register, Toast.LENGTH_LONG).show();
						}
						promptsView.dismiss();
					}
				}
			});
		
		btnWaiterLoginCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				promptsView.dismiss();
			}
		});
	}
	
	/**
	 * Runs after email registration. Declining goes to MainActivity. Accepting starts the Google
	 * account chooser and logs which path and billing type was taken.
	 */
	public void registeredMessage(String regTitle, String regMsg, final int type) {
		
		AlertMagnatic alertMagnatic=new AlertMagnatic() {
			@Override
			public void PositiveMethod(DialogInterface dialog_main, int id) {
				Bundle bndl1 = new Bundle();
				if (type==1) {
					// Analytics codes are restaurant or retail direct entry. The BCK variants
					// below mark entries that chose Google account linking.
					bndl1.putString("LoginType", "ERST");
				} else {
					bndl1.putString("LoginType", "ERTL");
				}
				mFirebaseAnalytics.logEvent("General", bndl1);
				finish();
				startActivity(new Intent(Registration.this, MainActivity.class));
			}

			@Override
			public void NegativeMethod(DialogInterface dialog_main, int id) {
				// Set before the chooser opens, so if the user comes back without a result, Next
				// goes to MainActivity rather than registering again.
				disableRegistration=true;
				// Only Google-type accounts are listed. The choice returns to onActivityResult
				// with linkGoogleAccount.
				Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
				startActivityForResult(intent, linkGoogleAccount);

				Bundle bndl1 = new Bundle();
				if (type==1) {
					bndl1.putString("LoginType", "ERSTBCK");
				} else {
					bndl1.putString("LoginType", "ERTLBCK");
				}
				mFirebaseAnalytics.logEvent("General", bndl1);
			}
		};				
		// The labels are passed in reverse order compared with the other confirm dialogs. The "no"
		// text goes in the slot that maps to PositiveMethod, so declining skips linking, and "yes"
		// triggers NegativeMethod.
		MyDialog.getConfirmDialog(this, regTitle, regMsg, getString(R.string.no), getString(R.string.yes), false, alertMagnatic);
	}
	
	/**
	 * Registers the admin using the Google account's name and email, with a fixed username and
	 * password, and logs that session in through setCredentials.
	 */
	private void handleSignInResult(GoogleSignInAccount account) {				
		final Editor editor = pref.edit();
		
		String personName = account.getDisplayName();
		String email = account.getEmail();
		
		// A missing display name becomes "Admin" and a missing email gets a placeholder address,
		// so the insert always has non-null values.
		if (personName==null) {
			personName="Admin";
		}
		
		if(email==null) {
			email="sample@gmail.com";
		}
		
		ContentValues newValue = new ContentValues();
		newValue.put("username", "admin");
		newValue.put("pass", "123");
		newValue.put("email", email);
		newValue.put("admin", "true");
		newValue.put("perm_settings", "true");
		newValue.put("perm_reports", "true");

		// The same editor is applied and then committed. Edits made between the two calls go out
		// in the later write.
		editor.putBoolean("adminRegistered", true).apply();
		editor.putString("user", "admin");
		editor.putString("googlesigninusername", personName).commit();

		try {			
			myDatabase.insertOrThrow("users", null, newValue);
						
			if (currentSelectedType==1) {
				editor.putString("billingtype", "billing_purpose_restaurant");
			} else {
				editor.putString("billingtype", "billing_purpose_general");
			}
			
			editor.putBoolean("googlelogindirect", true);
			editor.putString("googlesigninuser", personName);
			editor.putBoolean("show_software_help", true);
			editor.commit();
			
			if (currentSelectedType==1) {
				enableRestaurantBillingInitialRequirements();
			}
			
			// Logs the user in straight away with full admin, settings and reports permissions, so
			// Home opens without showing a login prompt.
			setCredentials("admin", "123", true, true, true);

			final Intent intent=new Intent(this, Home.class);
			
			Bundle bndl1 = new Bundle();
			if (currentSelectedType==1) {
				bndl1.putString("LoginType", "GRST");
			} else {
				bndl1.putString("LoginType", "GRTL");
			}
			mFirebaseAnalytics.logEvent("General", bndl1);
			
			// show_software_help was committed as true just above. It is cleared here so that the
			// tour offer appears only once.
			if (pref.getBoolean("show_software_help", false)) {
				boolean showsoftwarehelp=pref.getBoolean("show_software_help", false);
				
				if (showsoftwarehelp) {
					editor.putBoolean("show_software_help", false).commit();
					
					String softwaretourmessage=getString(R.string.startsoftwaretour);
					
					final Dialog promptsView = new Dialog(this);
					promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				    promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					promptsView.setContentView(R.layout.custom_dialog);
					promptsView.setCancelable(false);
					promptsView.show();
					
					TextView txtCustomDialogTitle=(TextView)promptsView.findViewById(R.id.txtCustomDialogTitle);
					TextView txtCustomDialogText=(TextView)promptsView.findViewById(R.id.txtCustomDialogText);
					txtCustomDialogTitle.setText(getString(R.string.softwarehelp));
					txtCustomDialogText.setText(Html.fromHtml(softwaretourmessage));
					txtCustomDialogText.setMovementMethod(LinkMovementMethod.getInstance());
					
					Button btnCustomDialogCancel=(Button)promptsView.findViewById(R.id.btnCustomDialogCancel);
					// The cancel-slot button is relabelled "yes" and opens Home with the
					// show_software_help extra. The OK-slot button becomes "no" and opens Home
					// without it.
					btnCustomDialogCancel.setText(getString(R.string.yes));
					btnCustomDialogCancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							promptsView.dismiss();
							
							Bundle bndl1 = new Bundle();
							bndl1.putString("SoftwareHelpSeen", "Yes");
							mFirebaseAnalytics.logEvent("General", bndl1);
							
							finish();
							intent.putExtra("show_software_help", true);
							startActivity(intent);
						}
					});
					
					Button btnCustomDialogOk=(Button)promptsView.findViewById(R.id.btnCustomDialogOk);
					btnCustomDialogOk.setText(getString(R.string.no));
					btnCustomDialogOk.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							promptsView.dismiss();
							
							Bundle bndl1 = new Bundle();
							bndl1.putString("SoftwareHelpSeen", "No");
							mFirebaseAnalytics.logEvent("General", bndl1);
							
							finish();
							startActivity(intent);
						}
					});
				}
			} else {
				finish();
				startActivity(intent);
			}
		} catch (SQLiteConstraintException sce) {
			Toast.makeText(getApplicationContext(), R.string.unable_to_register, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Writes the current session user and their permission flags into preferences using apply,
	 * which is asynchronous.
	 */
	public void setCredentials(String pref_user, String pref_userpass, boolean pref_useradmin, boolean pref_permsettings, boolean pref_permreports) {
		Editor editor = pref.edit();
		editor.putString("user", pref_user);
		editor.putBoolean("useradmin", pref_useradmin);
		editor.putString("userpass", pref_userpass);
		editor.putBoolean("perm_settings", pref_permsettings);
		editor.putBoolean("perm_reports", pref_permreports);
		editor.apply();
	}
	
	/**
	 * One-time restaurant setup in three steps, each gated by its own preference flag, so a step
	 * already done is skipped on later registrations.
	 */
	protected void enableRestaurantBillingInitialRequirements() {
		
		boolean init_requirements=pref.getBoolean("billing_purpose_restaurant_init_requirements", false);
		boolean init_requirements1=pref.getBoolean("billing_purpose_restaurant_init_requirements1", false);
		boolean init_requirements2=pref.getBoolean("billing_purpose_restaurant_init_requirements2", false);
		
	    if (!init_requirements) {
	    	// The first step hides the stock, barcode and cost product fields, sets the cashier
	    	// label to "Waiter", turns off stock quantity tracking, and adds the orders KOT
	    	// counter column.
	    	myDatabase.execSQL("UPDATE customproductfields SET productstructure='false' WHERE myid='stock'");
			myDatabase.execSQL("UPDATE customproductfields SET productstructure='false' WHERE myid='barcode'");
			myDatabase.execSQL("UPDATE customproductfields SET productstructure='false' WHERE myid='cost'");
	    					
			Editor editor=pref.edit();
			editor.putString("rctcashier", "Waiter");
			editor.putBoolean("use_stock_quantity", false);
			editor.putBoolean("billing_purpose_restaurant_init_requirements", true);
			editor.apply();
			
			checkOrdersKOTSentColumnRestaurantBilling();
	    }
	    
	    if (!init_requirements1) {
	    	Editor editor=pref.edit();
			editor.putBoolean("billing_purpose_restaurant_init_requirements1", true);
			editor.apply();
			
			checkKOTSentQtyColumnRestaurantBilling();
	    }
	    
	    // The third step writes no flag, so it runs every time. It stays idempotent because the
	    // column is added only when existsColumnInTable reports that it is absent.
	    if (!init_requirements2) {
	    	checkKOTSentColumnRestaurantBilling();
	    }
	}
		
	/**
	 * Adds kotsentcount, defaulting to 0, to orders only when the column does not exist yet, since
	 * adding an existing column would fail.
	 */
	protected void checkOrdersKOTSentColumnRestaurantBilling() {
		if(!existsColumnInTable(myDatabase, "orders", "kotsentcount")) {
			myDatabase.execSQL("ALTER TABLE orders ADD COLUMN kotsentcount integer DEFAULT 0");
		}
	}
	
	protected void checkKOTSentColumnRestaurantBilling() {
		if(!existsColumnInTable(myDatabase, "ordered_items", "kotsentcount")) {
			myDatabase.execSQL("ALTER TABLE ordered_items ADD COLUMN kotsentcount integer DEFAULT 0");
		}
	}
	
	/**
	 * Queries the table with LIMIT 0, which returns no rows but still exposes the column names to
	 * getColumnIndex. Any exception, such as a missing table, is reported as false.
	 */
	private boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
	    try {
	      Cursor mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);
	      if (mCursor.getColumnIndex(columnToCheck) != -1) {
	    	  return true;
	      }
	    } catch (Exception Exp) {
	    }
	    return false;
	}
	
	/**
	 * Adds kotsentqty, defaulting to 0, to ordered_items when the column is absent.
	 */
	protected void checkKOTSentQtyColumnRestaurantBilling() {
		if(!existsColumnInTable(myDatabase, "ordered_items", "kotsentqty")) {
			myDatabase.execSQL("ALTER TABLE ordered_items ADD COLUMN kotsentqty integer DEFAULT 0");
		}
	}
	
	/**
	 * Hides every tick, records the type, and shows the matching tick. Any value outside the five
	 * listed types, such as 9 from an intent, falls into the else branch and is stored as retail.
	 */
	private void activateRegistrationType(int selectedType) {
		imgRetail.setVisibility(View.INVISIBLE);
		imgRestaurant.setVisibility(View.INVISIBLE);
		imgWiFiLogin.setVisibility(View.INVISIBLE);
		imgWebLogin.setVisibility(View.INVISIBLE);
		imgOnlineReports.setVisibility(View.INVISIBLE);
		imgImportBackup.setVisibility(View.INVISIBLE);
		
		currentSelectedType=selectedType;
					
		if (selectedType==TypeRestaurant) {
			imgRestaurant.setVisibility(View.VISIBLE);
		} else if (selectedType==TypeWiFiLogin) {
			imgWiFiLogin.setVisibility(View.VISIBLE);
		} else if (selectedType==TypeWebLogin) {
			imgWebLogin.setVisibility(View.VISIBLE);
		} else if (selectedType==TypeOnlineReports) {
			imgOnlineReports.setVisibility(View.VISIBLE);
		} else if (selectedType==TypeImportBackup) {
			imgImportBackup.setVisibility(View.VISIBLE);
		} else {
			imgRetail.setVisibility(View.VISIBLE);
			currentSelectedType=TypeRetail;
		}
	}

	
	/**
	 * Loads the URL in a WebView inside a non-cancelable, full-width dialog, with JavaScript
	 * enabled. Load errors appear as a short toast of the error description.
	 */
	private void showWebView(String url) {
		final Activity activity=this;
			
		final Dialog promptsView = new Dialog(this);
	    promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.webview_dialog);
		promptsView.setCancelable(false);
		promptsView.show();

		TextView txtCustomDialogTitle=(TextView)promptsView.findViewById(R.id.txtCustomDialogTitle);
		txtCustomDialogTitle.setText(getString(R.string.app_name));
		// only the close icon is wired here
		promptsView.findViewById(R.id.btnCustomDialogOk).setVisibility(View.GONE);
		promptsView.findViewById(R.id.btnCustomDialogCancel).setVisibility(View.GONE);
		LinearLayout llout=(LinearLayout)promptsView.findViewById(R.id.llout);
			
		WebView wv = new WebView(this);			
		wv.getSettings().setJavaScriptEnabled(true);

		wv.setWebViewClient(new WebViewClient() {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		    Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		    // The request-based overload on newer platforms forwards to the legacy overload, so
		    // both paths show the same toast.
		    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		        		        
		}
		});

		wv.loadUrl(url);
			    
		// The WebView is created in code and added to the dialog's container because the layout
		// has no WebView of its own.
		llout.addView(wv);
			
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		Window window = promptsView.getWindow();
		layoutParams.copyFrom(window.getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		
		AppCompatImageView imgClose=(AppCompatImageView)promptsView.findViewById(R.id.imgClose);
		imgClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}
	
	/**
	 * Opens a searchable language list in a dialog. The adapter receives this activity and the
	 * dialog, so it can report a choice back through LanguageChange.
	 */
	public void showlanguageSettings() {
		
		String title="";

		final Dialog promptsView = new Dialog(this);
	    promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.menulisting);

		ListView lvMenu=(ListView)promptsView.findViewById(R.id.menuListView);
		TextView txtMenuTitle=(TextView)promptsView.findViewById(R.id.txtMenuTitle);
		EditText etSearch=(EditText)promptsView.findViewById(R.id.etSearch);
		etSearch.setVisibility(View.VISIBLE);
		etSearch.setHint(getString(R.string.search));
		
		title=getString(R.string.language);

		txtMenuTitle.setText(title);

		ArrayList<LanguageFields> mylist = MyHelper.getLanguagesList();
		
		final LanguageSelectAdapter languageSelectAdapter=new LanguageSelectAdapter(this, this, mylist, promptsView);

		lvMenu.setAdapter(languageSelectAdapter);
		
		promptsView.show();

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String text = s.toString();
	            // Each keystroke re-runs the adapter's filter over the full language list using
	            // the current search text.
	            languageSelectAdapter.getFilter().filter(text);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	/**
	 * Restarts this activity so onCreate re-applies the locale from preferences. Passing the
	 * current type keeps the user's selected option.
	 */
	@Override
	public void languageChanged() {
		finish();
        Intent intent = new Intent(this, Registration.class);
		intent.putExtra("type", currentSelectedType);
		startActivity(intent);
	}
	
	/**
	 * Receives the Drive auth token request started in onActivityResult. With no token but a
	 * launch intent, the user must approve access first, and that result comes back with
	 * retrieveAccountDetails.
	 */
	@Override
	public void run(AccountManagerFuture<Bundle> future) {
		Intent launch = null;
		try {
			launch = (Intent) future.getResult().get(AccountManager.KEY_INTENT);
			token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
			if (token==null) {
				if (launch != null) {							 							
					startActivityForResult(launch, retrieveAccountDetails);
				}
			} else {
				// A token arrived directly, so it is stored as gdrivetoken and daily backups are
				// set up.
				Log.v("DRB", "token saved");
				
				Editor editor = pref.edit();
				editor.putString("gdrivetoken", token);
				editor.commit();
				
				setAutoBackup();
			}
		} catch (AuthenticatorException e) {
			MyDialog.showLongToast(this, "Something went wrong, Please try again later.");
			e.printStackTrace();
		} catch (IOException e) {
			MyDialog.showLongToast(this, "Something went wrong, Please try again later.");
			e.printStackTrace();
		} catch (OperationCanceledException e) {
			MyDialog.showLongToast(this, "Something went wrong, Please try again later.");
			e.printStackTrace();
		}
}
	
	/**
	 * Schedules a daily backup starting at the next whole minute. For example, at 14:37:22 the
	 * first alarm is set for 14:38:00 today and then repeats every 24 hours. It then opens
	 * MainActivity in a fresh task.
	 */
	private void setAutoBackup() {
		Calendar calendar = Calendar.getInstance();
		int year=calendar.get(Calendar.YEAR);
		int month=calendar.get(Calendar.MONTH);
		int day=calendar.get(Calendar.DATE);		
		int minute=calendar.get(Calendar.MINUTE);
		
		minute+=1;
		
		int hour=calendar.get(Calendar.HOUR_OF_DAY);
		
		calendar.set(year, month, day, hour, minute, 0);
		
		long milliseconds=calendar.getTimeInMillis();
		
		Editor editor=pref.edit();
		// The backup flags and the chosen hour and minute are committed before the alarm is set,
		// so they are saved before the alarm's first run.
		editor.putBoolean("daily_backup_sdcard", true);
		editor.putBoolean("daily_backup_dropbox", true);
		editor.putLong("daily_backup_time_milliseconds", milliseconds);
		editor.putInt("daily_backup_set_hour", hour);
		editor.putInt("daily_backup_set_minute", minute);
		editor.commit();

		AlarmManager am =(AlarmManager)getSystemService(Context.ALARM_SERVICE);
	    am.setRepeating(AlarmManager.RTC_WAKEUP, milliseconds, AlarmManager.INTERVAL_DAY, getDailyBackupPendingIntent());
		
		finish();
		
		Intent a = new Intent(this, MainActivity.class);
		// Clearing the task removes this registration screen and anything under it from the back
		// stack.
		a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    startActivity(a);
	}
	
	protected PendingIntent getDailyBackupPendingIntent() {
		Intent intent = new Intent(getApplicationContext(), DailyBackupReceiver.class);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code.
		// Rescheduling therefore cancels the intent the previous alarm held.
		return PendingIntent.getBroadcast(this, Constants.dailyBackupRec, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 100, the chosen account name is passed to
		// MyDialog.selectedGAcc4Purchase.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			String acc_selected=data.getStringExtra("authAccount");
			MyDialog.selectedGAcc4Purchase(acc_selected);
		} else if (requestCode == linkGoogleAccount) {
			if (resultCode==RESULT_OK) {
				AccountManager am = AccountManager.get(this);
			    Account[] accounts = am.getAccountsByType("com.google");
			    
			    // Invalidates the token held from an earlier attempt, so getAuthToken asks for a
			    // fresh one instead of returning the cached value. It uses the first Google-type
			    // account the AccountManager reports.
			    if(token!=null && accounts.length > 0) { 
			    	am.invalidateAuthToken(accounts[0].type, token);
			    }
			    
			    if(accounts.length == 0) {
			    	MyDialog.showShortToast(this, getString(R.string.unable_to_process));
			    } else {
			    	// The Drive scope is requested, and the result is delivered to run on this
			    	// activity.
			    	am.getAuthToken(accounts[0], "oauth2:https://www.googleapis.com/auth/drive", new Bundle(), true, this, null);
			    }
			} else {
				// If the user backs out of the account chooser, the linking flow is skipped and
				// the main screen opens.
				finish();
				startActivity(new Intent(this, MainActivity.class));
			}			
	    } else if (requestCode == retrieveAccountDetails) {
			if(resultCode==RESULT_OK) {
				// The token returned after the user approves access is stored as gdrivetoken, just
				// as in run, before backups are scheduled.
				token= data.getExtras().getString(AccountManager.KEY_AUTHTOKEN);
				Editor editor = pref.edit();
				editor.putString("gdrivetoken", token);
				editor.commit(); 
				
				setAutoBackup();
			} else {
				finish();
				Intent a = new Intent(this, MainActivity.class);
				a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			    startActivity(a);
			}
		} else if (requestCode == reqCodeGoogleLogin) {
	        // If the Google sign-in intent fails, for example because the user cancels, an
	        // ApiException is thrown here. It is only logged, and the user stays on this screen.
	        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
	        try {
	            GoogleSignInAccount account = task.getResult(ApiException.class);
	            handleSignInResult(account);
	        } catch (ApiException e) {
	            e.printStackTrace();
	        }
	    }
	}
}
