package com.billing.system;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the outside libraries the app ships, with their licences.
 */
public class ThirdPartyLicenses extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.third_party_licenses);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, R.layout.menuitems, R.id.item, getResources().getStringArray(R.array.third_party_licenses)));
		setContentView(list);
	}
}
