/*
 * Because the default closeDialog is empty, a DialogActivity can call it on any AppCompat screen,
 * and only screens that override it react.
 */
package com.valviria.activities.base;

import android.support.v7.app.AppCompatActivity;

import com.valviria.activities.DialogActivity;

/**
 * Base of the app's AppCompat screens (support fragments and toolbars). Each can be the listener
 * of a DialogActivity; the dialog finishes itself, and a screen that acts on its closing overrides
 * closeDialog.
 */
public class BaseAppCompatActivity extends AppCompatActivity implements DialogActivity.IDialog {

    @Override
    public void closeDialog() {
    }
}
