package com.billing.system.background;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed-width receipt, KOT and report text for the thermal printer: the printing module's
 * PlainPrint in the billing app's call forms. The narrowest column a row may have comes from pref
 * min_chars_thermal_print (Settings' printer page settings).
 */
public class PlainPrint extends mate.bluetoothprint.background.PlainPrint {

	public PlainPrint(Context context) {
		this(context, PreferenceManager.getDefaultSharedPreferences(context).getInt("min_chars_thermal_print", 4));
	}

	public PlainPrint(Context context, int minCharPres) {
		super(context, minCharPres);
	}

	public void addLeftRightText(String leftText, String rightText) {
		addLeftRightText(leftText, rightText, true);
	}

	public void addLeftRightTextJustified(String leftText, String rightText) {
		addLeftRightTextJustified(leftText, rightText, true);
	}

	public void prepareTabularForm(int columnsCount, int itemColumnRank, boolean showSerialNo, int serialColumnRank,
			int qtyCoulmnRank, int rateCoulmnRank) {
		prepareTabularForm(columnsCount, itemColumnRank, showSerialNo, serialColumnRank, qtyCoulmnRank, rateCoulmnRank, false);
	}

	public void addItemTiles(List<String> columns) {
		addItemTiles(new ArrayList<>(columns));
	}

	public void addItemContent(List<String> columns) {
		addItemContent(new ArrayList<>(columns));
	}
}
