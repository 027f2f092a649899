/*
 * Shows the rules screen with the assets font on its title and body and the body text colored
 * black. No text is set here, so the body shows whatever the layout provides.
 */
package com.valviria.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valviria.R;
import com.valviria.utils.Utils;

public class Main_Drawable_Rules extends Activity {
	TextView txt_rules, txtTitle;
	Typeface type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_drawable_rules);

		type = Typeface.createFromAsset(getAssets(), "iraniansans2.ttf");

		txt_rules = ((TextView) findViewById(R.id.textView7));
		txtTitle = ((TextView) findViewById(R.id.txttitle));

		txt_rules.setTypeface(type);
		txtTitle.setTypeface(type);
		txt_rules.setTextColor(Color.BLACK);

		Utils.setGoogleAnalyticsEvent(this, "0", "onCreate()", Main_Drawable_Rules.class.getName());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Overload that takes a View so it can act as a click handler; it performs the normal back
	 * action.
	 */
	public void onBackPressed(View v) {
		onBackPressed();
	}
}
