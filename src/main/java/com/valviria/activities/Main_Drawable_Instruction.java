/*
 * Shows the help screen. The title and body use a font loaded from the app's assets, and the body
 * is the help_content string resource rendered as HTML, so its markup appears as formatting.
 */
package com.valviria.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.valviria.R;
import com.valviria.utils.Utils;

public class Main_Drawable_Instruction extends Activity {
	TextView txtTitle;
	TextView textView7;
	Typeface type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_drawable_instructions);

		type = Typeface.createFromAsset(getAssets(), "iraniansans2.ttf");

		txtTitle = ((TextView) findViewById(R.id.txttitle));
		textView7 = ((TextView) findViewById(R.id.textView7));

		txtTitle.setTypeface(type);
		textView7.setTypeface(type);
		textView7.setTextColor(Color.BLACK);

		String help_content = getResources().getString(R.string.help_content);
		textView7.setText(Html.fromHtml(help_content));
		
		Utils.setGoogleAnalyticsEvent(this, "0", "onCreate()", Main_Drawable_Instruction.class.getName());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Takes a View so it can act as a click handler, and runs the same back behavior as the
	 * hardware button.
	 */
	public void onBackPressed(View v) {
		onBackPressed();
	}
}
