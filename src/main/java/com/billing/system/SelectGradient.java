/*
 * Lets the user pick a two-color gradient from three tabs (built-in gradients, user-made custom
 * gradients and favorites) and stores the pick in default shared preferences before finishing with
 * RESULT_OK. onCreate fills the built-in list and parses the custom and favorite lists from
 * preference strings, then setGradientType draws the tab that was shown last. The list adapter
 * reports row taps back through the GradientSelected callbacks selectedGradient and
 * favoriteClicked. New custom colors are built in a slider dialog and kept only in memory until
 * saveGradients writes both lists back, which happens on a pick, on the back key and on the back
 * image.
 */
package com.billing.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.billing.system.adapters.GradientSelectAdapter;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.GradientSelected;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Implements GradientSelected so the adapter, which receives this activity as its callback, can
 * report a chosen gradient or a favorite toggle.
 */
public class SelectGradient extends Activity implements GradientSelected {
    ProgressBar progressBar;

    GradientSelectAdapter adapter;
    /**
     * Chooses, in every branch of setGradientType, between handing a new list to the existing
     * adapter and creating a new adapter and attaching it to the ListView.
     */
    boolean adapterInitialized = false;
    Button bt_prefefined, bt_custom, bt_Favorites;
    Button btnfColor;
    Button btnsColor;
    /**
     * Three parallel in-memory lists: built-in gradients, user-made gradients and favorite
     * references that point by id into the first two.
     */
    ArrayList<Gradients> predefinedGradients;
    ArrayList<Gradients> customGradients;
    ArrayList<FavoriteGradients> favoriteGradients;
    /**
     * Category code for the favorites tab, kept distinct from 0 (custom) and 1 (predefined); it is
     * also the value stored as lastgradientcategory when that tab is open.
     */
    int reservedFavoriteCategory = 100;
    /**
     * Static and assigned only in onCreate, so every other method here relies on onCreate having
     * run first.
     */
    private static SharedPreferences pref;
    /**
     * Id of the gradient handed to the adapter with every list; it stays empty when the launching
     * intent carries no defgradid extra.
     */
    String defgradid = "";

    /**
     * Language must be applied before setContentView so the layout's strings resolve in the stored
     * language, which defaults to "en" when no languagecode is saved.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        String languageToLoad = pref.getString("languagecode", "en");
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_selectgradient);

        // Touches outside the window do not close the activity, so leaving goes through the back
        // key, the back image or a pick, each of which calls saveGradients.
        setFinishOnTouchOutside(false);

        // The lists must exist before the two parse methods append to them and before
        // setGradientType reads them at the end of onCreate.
        predefinedGradients = new ArrayList<>();
        customGradients = new ArrayList<>();
        favoriteGradients = new ArrayList<>();
        addPredefinedGradients();

        setCustomGradients();
        setFavoriteGradients();


        bt_prefefined = (Button) findViewById(R.id.bt_prefefined);
        bt_Favorites = (Button) findViewById(R.id.bt_Favorites);
        bt_custom = (Button) findViewById(R.id.bt_custom);

        // Read before setGradientType runs below, because the first adapter is built with this id.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("defgradid")) {
                defgradid = intent.getStringExtra("defgradid");
            }
        }
        // Back image persists custom gradients and favorites, then closes without setting a
        // result.
        AppCompatImageButton imgBack = (AppCompatImageButton) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                saveGradients();
                finish();
            }
        });
        // The three tab buttons map to category codes: favorites 100, custom 0, predefined 1.
        bt_Favorites.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setGradientType(reservedFavoriteCategory);
            }
        });


        bt_custom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                setGradientType(0);

            }
        });

        bt_prefefined.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                setGradientType(1);
            }
        });


        // Empty strings mean no color has been picked yet; the color buttons show "+" on the
        // primary color until the picker fills them.
        customFColor = "";
        customSColor = "";
        btnfColor = (Button) findViewById(R.id.btnfcolor);
        btnsColor = (Button) findViewById(R.id.btnscolor);
        btnsColor.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btnfColor.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btnfColor.setText("+");
        btnsColor.setText("+");

        // Reopens the tab used last time, defaulting to 1; any stored value other than 0 or 100
        // falls into the predefined branch of setGradientType.
        int lastgradientcategory = pref.getInt("lastgradientcategory", 1);
        setGradientType(lastgradientcategory);
        if (MyAppHelper.isErrorTrackingEnabled())
            Mint.initAndStartSession(getApplication(), "YOUR_MINT_API_KEY");
    }

    /**
     * Parses the gradientsfavorite preference, where records are joined by "tH5d6Bf" and each
     * record is a category, then "tHMj65f", then an id. For example, "1" + "tHMj65f" + "8" +
     * "tH5d6Bf" + "0" + "tHMj65f" + "X7Q" yields favorite 8 of type 1 and X7Q of type 0. A record
     * is skipped unless it splits into exactly two parts, its category passes
     * MyHelper.isValueInteger and its id is not blank.
     */
    private void setFavoriteGradients() {

        String fcategory = "";
        String favorite = pref.getString("gradientsfavorite", "");
        if (favorite.trim().length() == 0) {
        } else {
            String fp_Cnt = "tHMj65f";

            // Without a record separator the whole string is treated as one record. Both
            // separators are letters and digits only, so split's regex matches them literally.
            if (favorite.contains("tH5d6Bf")) {
                String p_cnt = "tH5d6Bf";
                String[] gradList = favorite.split(p_cnt);
                for (int g = 0; g < gradList.length; g++) {
                    String g_str = gradList[g];

                    if (g_str.contains(fp_Cnt)) {
                        String[] gradInfo = g_str.split(fp_Cnt);
                        if (gradInfo.length == 2) {
                            fcategory = gradInfo[0];
                            String favoriteId = gradInfo[1];
                            if (MyHelper.isValueInteger(fcategory)) {
                                if (favoriteId.trim().length() > 0) {
                                    favoriteGradients.add(new FavoriteGradients(favoriteId, Integer.parseInt(fcategory)));
                                }
                            }
                        }
                    }
                }

            } else {
                if (favorite.contains(fp_Cnt)) {
                    String[] gradInfo = favorite.split(fp_Cnt);
                    if (gradInfo.length == 2) {
                        fcategory = gradInfo[0];
                        String favoriteId = gradInfo[1];
                        if (MyHelper.isValueInteger(fcategory)) {
                            if (favoriteId.trim().length() > 0) {
                                favoriteGradients.add(new FavoriteGradients(favoriteId, Integer.parseInt(fcategory)));
                            }
                        }
                    }
                }
            }
        }


    }

    /**
     * Parses the customgradients preference: records joined by "tH5d6Bf", each holding id, first
     * color and second color separated by "tHMj65f", for example "X7Q" + "tHMj65f" + "ff0000" +
     * "tHMj65f" + "0000ff". A record is kept only with exactly three parts, a non-blank id and
     * colors of exactly six characters. An empty stored string leaves the list empty.
     */
    private void setCustomGradients() {
        String customgrads = pref.getString("customgradients", "");
        Log.v("SGRD", "customGradSize get " + customgrads);
        if (customgrads.trim().length() == 0) {
        } else {
            String p_cnt = "tHMj65f";


            if (customgrads.contains("tH5d6Bf")) {
                String sp_Cnt = "tH5d6Bf";
                String[] gradList = customgrads.split(sp_Cnt);
                for (int g = 0; g < gradList.length; g++) {
                    String g_str = gradList[g];

                    if (g_str.contains(p_cnt)) {
                        String[] gradInfo = g_str.split(p_cnt);
                        if (gradInfo.length == 3) {
                            String colorId = gradInfo[0];
                            String firstColor = gradInfo[1];
                            String secondColor = gradInfo[2];
                            if (colorId.trim().length() > 0 && firstColor.length() == 6
                                    && secondColor.length() == 6) {
                                customGradients.add(new Gradients(colorId, firstColor, secondColor));

                            }
                        }
                    }
                }

            } else {
                // Single stored gradient: no record separator exists, so the whole string is split
                // into its three fields.
                if (customgrads.contains(p_cnt)) {
                    String[] gradInfo = customgrads.split(p_cnt);
                    if (gradInfo.length == 3) {
                        String colorId = gradInfo[0];
                        String firstColor = gradInfo[1];
                        String secondColor = gradInfo[2];
                        if (colorId.trim().length() > 0 && firstColor.length() == 6
                                && secondColor.length() == 6) {
                            customGradients.add(new Gradients(colorId, firstColor, secondColor));

                        }
                    }
                }
            }
        }

    }



    /**
     * Alphabet for generated ids: ten digits and 26 uppercase letters.
     */
    static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Builds a string of len characters, each drawn uniformly from AB. random(3), as used for
     * custom gradients, gives one of 36^3 = 46,656 ids such as "7KQ", a different length from the
     * one- and two-character built-in ids.
     */
    public static String random(int len) {
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        }
        return sb.toString();
    }

    /**
     * Built-in gradients with ids "1" to "28" and colors as six hex digits without '#'. Favorites
     * of type 1 refer to these ids, so changing an id detaches any stored favorite that points to
     * it.
     */
    public void addPredefinedGradients() {

        predefinedGradients.add(new Gradients("1", "868f96", "596164"));
        predefinedGradients.add(new Gradients("2", "ff9a9e", "fad0c4"));
        predefinedGradients.add(new Gradients("3", "ffecd2", "fcb69f"));
        predefinedGradients.add(new Gradients("4", "ff9a9e", "fecfef"));
        predefinedGradients.add(new Gradients("5", "cfd9df", "e2ebf0"));
        predefinedGradients.add(new Gradients("6", "fdfbfb", "ebedee"));
        predefinedGradients.add(new Gradients("7", "f5f7fa", "c3cfe2"));
        predefinedGradients.add(new Gradients("8", "667eea", "764ba2"));
        predefinedGradients.add(new Gradients("9", "fdfcfb", "e2d1c3"));
        predefinedGradients.add(new Gradients("10", "89f7fe", "66a6ff"));
        predefinedGradients.add(new Gradients("11", "48c6ef", "6f86d6"));
        predefinedGradients.add(new Gradients("12", "feada6", "f5efef"));
        predefinedGradients.add(new Gradients("13", "a3bded", "6991c7"));
        predefinedGradients.add(new Gradients("14", "13547a", "80d0c7"));
        predefinedGradients.add(new Gradients("15", "93a5cf", "e4efe9"));
        predefinedGradients.add(new Gradients("16", "434343", "000000"));
        predefinedGradients.add(new Gradients("17", "93a5cf", "e4efe9"));

        predefinedGradients.add(new Gradients("18", "ff758c", "ff7eb3"));
        predefinedGradients.add(new Gradients("19", "a1c4fd", "c2e9fb"));
        predefinedGradients.add(new Gradients("20", "c79081", "dfa579"));
        predefinedGradients.add(new Gradients("21", "09203f", "537895"));
        predefinedGradients.add(new Gradients("22", "96deda", "50c9c3"));
        predefinedGradients.add(new Gradients("23", "29323c", "485563"));
        predefinedGradients.add(new Gradients("24", "ee9ca7", "ffdde1"));
        predefinedGradients.add(new Gradients("25", "1e3c72", "2a5298"));
        predefinedGradients.add(new Gradients("26", "ffc3a0", "ffafbd"));
        predefinedGradients.add(new Gradients("27", "B7F8DB", "50A7C2"));
        predefinedGradients.add(new Gradients("28", "DCF1F7", "738ABB"));


    }

    /**
     * Stores the picked id, and both colors joined by "tH5d6Bf", e.g. "868f96" + "tH5d6Bf" +
     * "596164". commit writes synchronously before finish. The result intent carries no extras, so
     * the caller has to read the choice from preferences.
     */
    @Override
    public void selectedGradient(String id, String firstColor, String secondColor) {

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("defgradientid", id);
        editor.putString("defgradientcolors", firstColor + "tH5d6Bf" + secondColor);
        editor.commit();
        // Also persists any custom gradients and favorites changed during this visit, since the
        // activity is about to finish.
        saveGradients();
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();

    }

    /**
     * Toggles a favorite: the first entry with a matching id is removed; otherwise a new entry
     * with the given category is appended. Matching checks only the id, not the category.
     */
    @Override
    public void favoriteClicked(String id, int category) {
        boolean removed = false;
        for (int i = 0; i < favoriteGradients.size(); i++) {
            if (id.equals(favoriteGradients.get(i).colorId)) {
                favoriteGradients.remove(i);
                removed = true;
                break;

            }
        }
        if (!removed) {
            favoriteGradients.add(new FavoriteGradients(id, category));
        }
        // Every toggle switches the view to the favorites tab, whichever tab the tap came from.
        setGradientType(reservedFavoriteCategory);
    }

    /**
     * Draws one tab. The active tab button turns black and is disabled, while the other two turn
     * gray and are enabled. The add-custom panel is hidden first and shown again only for category
     * 0. An empty source list hides the ListView instead of showing an empty adapter.
     */
    private void setGradientType(int category) {

        final ListView listView = (ListView) findViewById(R.id.myList);
        findViewById(R.id.lloutAddCustomColor).setVisibility(View.GONE);
        if (category == reservedFavoriteCategory) {
            bt_Favorites.setBackgroundColor(Color.BLACK);
            bt_Favorites.setEnabled(false);
            bt_custom.setBackgroundColor(Color.GRAY);
            bt_custom.setEnabled(true);
            bt_prefefined.setBackgroundColor(Color.GRAY);
            bt_prefefined.setEnabled(true);
            if (favoriteGradients.size() == 0) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                ArrayList<String> listOfPredefinedFavorites = new ArrayList<>();
                ArrayList<String> listOfCustomeFavorites = new ArrayList<>();
                ArrayList<Gradients> myGradients = new ArrayList<>();

                // Sorts favorite ids by type: type 1 looks up built-in gradients, and any other
                // type looks up custom ones.
                for (int i = 0; i < favoriteGradients.size(); i++) {

                    if (favoriteGradients.get(i).type == 1) {
                        listOfPredefinedFavorites.add(favoriteGradients.get(i).colorId);
                    } else {
                        listOfCustomeFavorites.add(favoriteGradients.get(i).colorId);
                    }
                }



                // The favorites tab lists matching built-in gradients first, then custom ones,
                // each in its source list's order rather than the order in which they were
                // starred. Favorites whose id matches nothing are dropped from the view.
                for (int i = 0; i < predefinedGradients.size(); i++) {
                    String id = predefinedGradients.get(i).colorId;
                    if (listOfPredefinedFavorites.contains(id)) {
                        myGradients.add(new Gradients(id, predefinedGradients.get(i).firstColor, predefinedGradients.get(i).secondColor));
                    }
                }

                for (int i = 0; i < customGradients.size(); i++) {
                    String id = customGradients.get(i).colorId;
                    if (listOfCustomeFavorites.contains(id)) {
                        myGradients.add(new Gradients(id, customGradients.get(i).firstColor, customGradients.get(i).secondColor));
                    }
                }
                if (adapterInitialized) {
                    adapter.setList(myGradients, defgradid, category);
                } else {
                    adapter = new GradientSelectAdapter(this, myGradients, this, defgradid, category);
                    listView.setAdapter(adapter);
                }
            }
        } else if (category == 0) {
            bt_custom.setBackgroundColor(Color.BLACK);
            bt_custom.setEnabled(false);
            findViewById(R.id.lloutAddCustomColor).setVisibility(View.VISIBLE);
            bt_prefefined.setBackgroundColor(Color.GRAY);
            bt_prefefined.setEnabled(true);
            bt_Favorites.setBackgroundColor(Color.GRAY);
            bt_Favorites.setEnabled(true);
            if (customGradients.size() == 0) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                if (adapterInitialized) {
                    adapter.setList(customGradients, defgradid, category);
                } else {
                    adapter = new GradientSelectAdapter(this, customGradients, this, defgradid, category);
                    listView.setAdapter(adapter);
                }

            }

            // Listeners are set again on every visit to the custom tab, each replacing the
            // previous one on the same button.
            Button btnAdd = (Button) findViewById(R.id.btnAdd);
            btnfColor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showColorPickerDialog(0);
                }
            });
            btnsColor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showColorPickerDialog(1);
                }
            });
            btnAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both colors must hold six hex characters, which the picker's OK button
                    // produces, before a gradient is added. The new entry gets a random(3) id and
                    // exists only in memory until saveGradients runs.
                    if (customFColor.length() == 6 && customSColor.length() == 6) {
                        customGradients.add(new Gradients(random(3), customFColor, customSColor));
                        btnsColor.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        btnfColor.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        btnfColor.setText("+");
                        btnsColor.setText("+");
                        customFColor = "";
                        customSColor = "";
                        // Redraws the custom tab so the new row appears, and the cleared pick
                        // state leaves both buttons ready for the next gradient.
                        setGradientType(0);
                    } else {
                        MyDialog.showShortToast(SelectGradient.this, getString(R.string.invalid_color_code));
                    }


                }
            });

        } else {
            bt_custom.setBackgroundColor(Color.GRAY);
            bt_custom.setEnabled(true);
            bt_prefefined.setBackgroundColor(Color.BLACK);
            bt_prefefined.setEnabled(false);
            bt_Favorites.setBackgroundColor(Color.GRAY);
            bt_Favorites.setEnabled(true);
            if (predefinedGradients.size() == 0) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                if (adapterInitialized) {
                    adapter.setList(predefinedGradients, defgradid, category);
                } else {
                    adapter = new GradientSelectAdapter(this, predefinedGradients, this, defgradid, category);
                    listView.setAdapter(adapter);
                }
            }
        }
        // apply writes asynchronously, so the tab reopened by onCreate next time is whichever
        // category was drawn last.
        pref.edit().putInt("lastgradientcategory", category).apply();
    }

    /**
     * Colors picked for the next custom gradient as six lowercase hex digits; an empty string
     * means that side has not been picked yet.
     */
    String customFColor = "", customSColor = "";
    /**
     * Last confirmed slider values, shared by both color buttons, so the dialog always opens on
     * the previous OK'd color, starting at 127, 127, 210.
     */
    private int current_red = 127, current_green = 127, current_blue = 210;

    /**
     * Shows the RGB slider dialog. colorType 0 fills the first color and 1 fills the second; any
     * other value closes the dialog on OK without storing a color.
     */
    private void showColorPickerDialog(final int colorType) {
        final Dialog dialog = new Dialog(SelectGradient.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_color_picker);
        dialog.setCancelable(true);
        // Layout params are copied from the dialog window, set to wrap content and applied after
        // show, so the window takes its size from the slider layout.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        final View view_result = dialog.findViewById(R.id.view_result);
        final SeekBar seekbar_red = (SeekBar) dialog.findViewById(R.id.seekbar_red);
        final SeekBar seekbar_green = (SeekBar) dialog.findViewById(R.id.seekbar_green);
        final SeekBar seekbar_blue = (SeekBar) dialog.findViewById(R.id.seekbar_blue);
        final TextView tv_red = (TextView) dialog.findViewById(R.id.tv_red);
        final TextView tv_green = (TextView) dialog.findViewById(R.id.tv_green);
        final TextView tv_blue = (TextView) dialog.findViewById(R.id.tv_blue);
        // Labels, bars and preview all start from the last confirmed values, not from the color
        // already on the button.
        tv_red.setText(getThreeDigitsNo(current_red));
        tv_green.setText(getThreeDigitsNo(current_green));
        tv_blue.setText(getThreeDigitsNo(current_blue));

        seekbar_red.setProgress(current_red);
        seekbar_green.setProgress(current_green);
        seekbar_blue.setProgress(current_blue);
        view_result.setBackgroundColor(Color.rgb(current_red, current_green, current_blue));

        // Each listener rebuilds the preview from all three bars, so moving one bar keeps the
        // other two channels as they currently stand.
        seekbar_red.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_red.setText(getThreeDigitsNo(progress));
                view_result.setBackgroundColor(Color.rgb(seekbar_red.getProgress(), seekbar_green.getProgress(), seekbar_blue.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbar_green.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_green.setText(getThreeDigitsNo(progress));
                view_result.setBackgroundColor(Color.rgb(seekbar_red.getProgress(), seekbar_green.getProgress(), seekbar_blue.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbar_blue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_blue.setText(getThreeDigitsNo(progress));
                view_result.setBackgroundColor(Color.rgb(seekbar_red.getProgress(), seekbar_green.getProgress(), seekbar_blue.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // OK keeps the slider values for the next dialog and formats them as hex, e.g. 127, 127,
        // 210 becomes "7f7fd2", which is then shown on the matching button via "#7f7fd2".
        dialog.findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                current_red = seekbar_red.getProgress();
                current_green = seekbar_green.getProgress();
                current_blue = seekbar_blue.getProgress();

                if (colorType == 0) {
                    customFColor = String.format("%02x%02x%02x", current_red, current_green, current_blue);
                    btnfColor.setBackgroundColor(Color.parseColor("#" + customFColor));
                    btnfColor.setText("");
                } else if (colorType == 1) {
                    customSColor = String.format("%02x%02x%02x", current_red, current_green, current_blue);
                    btnsColor.setBackgroundColor(Color.parseColor("#" + customSColor));
                    btnsColor.setText("");
                }
            }
        });
        // Cancel only closes the dialog: the remembered slider values and any color already picked
        // stay unchanged.
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Pads a channel value to three characters with leading spaces so the labels keep their width:
     * 5 becomes "  5", 42 becomes " 42" and 210 stays "210".
     */
    private String getThreeDigitsNo(int no) {
        return no < 10 ? "  " + no : no < 100 ? " " + no : "" + no;
    }

    /**
     * Back key saves both lists and closes without setting a result, the same as the back image.
     */
    @Override
    public void onBackPressed() {
        saveGradients();
        finish();

    }

    /**
     * Serializes both lists in the format the parse methods read. Zero items writes an empty
     * string. Otherwise the loop rebuilds a growing string and stores it after each item, so the
     * last put, holding every item, is the one committed.
     */
    private void saveGradients() {
        SharedPreferences.Editor editor = pref.edit();
        int customGradSize = customGradients.size();
        int fvrSize = favoriteGradients.size();
        Log.v("SGRD", "customGradSize " + customGradSize);
        String p_cnt_save = "tHMj65f";

        if (customGradSize == 0) {
            editor.putString("customgradients", "");
        } else if (customGradSize == 1) {
            // One-item case written directly; the loop below writes the same string again.
            editor.putString("customgradients", customGradients.get(0).colorId + p_cnt_save + customGradients.get(0).firstColor + p_cnt_save + customGradients.get(0).secondColor);

        }
        String save_it = "";
        String sp_Cnt_save = "tH5d6Bf";
        // Two custom gradients produce id1, "tHMj65f", colors, then "tH5d6Bf", then id2 and its
        // colors, matching what setCustomGradients splits back apart.
        for (int i = 0; i < customGradients.size(); i++) {
            String colorId = customGradients.get(i).colorId;
            String firstColor = customGradients.get(i).firstColor;
            String secondColor = customGradients.get(i).secondColor;

            if (i == 0) {
                save_it = colorId + p_cnt_save + firstColor + p_cnt_save + secondColor;
            } else {
                save_it = save_it + sp_Cnt_save + colorId + p_cnt_save + firstColor + p_cnt_save + secondColor;
            }
            Log.v("SGRD", "customGradSize save " + save_it);
            editor.putString("customgradients", save_it);
        }

        if (fvrSize == 0) {
            editor.putString("gradientsfavorite", "");
        } else if (fvrSize == 1) {
            editor.putString("gradientsfavorite", favoriteGradients.get(0).type + p_cnt_save + favoriteGradients.get(0).colorId);

        }

        // Favorites are written as category then id, the reverse of the field order in custom
        // gradients. save_it is reset at i == 0, so no custom text carries over.
        for (int i = 0; i < favoriteGradients.size(); i++) {
            String colorId = favoriteGradients.get(i).colorId;
            int type = favoriteGradients.get(i).type;

            if (i == 0) {
                save_it = type + p_cnt_save + colorId;
            } else {
                save_it = save_it + sp_Cnt_save + type + p_cnt_save + colorId;
            }
            editor.putString("gradientsfavorite", save_it);
        }
        // commit writes synchronously, so the data is stored before the finish calls that follow
        // every caller of this method.
        editor.commit();
    }

    /**
     * A gradient row: id plus two colors as six hex digits without '#'. Inner non-static class, so
     * instances are tied to this activity.
     */
    public class Gradients {
        public String colorId;
        public String firstColor;
        public String secondColor;

        public Gradients(String colorId, String firstColor, String secondColor) {
            this.colorId = colorId;
            this.firstColor = firstColor;
            this.secondColor = secondColor;
        }
    }

    /**
     * A favorite reference: the id of a gradient and its type, where 1 means built-in and any
     * other value, such as the 0 passed from the custom tab, means custom.
     */
    public class FavoriteGradients {
        public String colorId;
        public int type;


        public FavoriteGradients(String colorId, int type) {
            this.colorId = colorId;
            this.type = type;

        }
    }
}
