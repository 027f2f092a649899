package com.valviria.activities.base;

import android.app.Activity;

/**
 * Base of the app's plain screens (they request window features before setContentView).
 */
public class BaseActivity extends Activity {
}
