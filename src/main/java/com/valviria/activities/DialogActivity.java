/*
 * A title-less activity that shows a header and a submit label taken from intent extras. Tapping
 * submit finishes the activity and calls closeDialog on a listener that was registered statically
 * through setIDialogListener. The action code in the intent decides whether the tap does anything;
 * codes other than CLOSE and INTERNET_NOT_CONNECT are ignored.
 */
package com.valviria.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valviria.R;
import com.valviria.enums.DialogEnum;
import com.valviria.sp.font.FontSP;

import java.io.Serializable;

public class DialogActivity extends Activity implements View.OnClickListener {

    public static final String FROM_ACTIVITY_KEY = "FROM_ACTIVITY";
    public static final String ACTION_CODE_KEY = "ACTION_CODE";
    public static final String MSG_HEADER_KEY = "MSG_HEADER";
    public static final String MSG_SUBMIT_KEY = "MSG_SUBMIT";

    /**
     * Static, so it is shared by all instances and the most recent registration wins. It must be
     * set before the user taps submit.
     */
    private static IDialog iDialog;
    private Typeface font;
    private int action_code;
    private String msg_header;
    private String msg_submit;
    private String from_activity;
    private TextView txt_header;
    private TextView txt_submit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView, or the window throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.internet_not_connect);
        this.initView();
        this.setCustomFont();
        this.setCustomViewListeners();

        from_activity = getIntent().getStringExtra(FROM_ACTIVITY_KEY);
        // If the extra is absent the code is 0, and the tap only acts if a DialogEnum value equals
        // 0.
        action_code = getIntent().getIntExtra(ACTION_CODE_KEY, 0);
        msg_header = getIntent().getStringExtra(MSG_HEADER_KEY);
        msg_submit = getIntent().getStringExtra(MSG_SUBMIT_KEY);

        txt_header.setText(msg_header);
        txt_submit.setText(msg_submit);
    }

    public void initView() {
        txt_header = (TextView) findViewById(R.id.txt_header);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
    }

    public void setCustomFont() {
        FontSP fontSP = new FontSP();
        font = fontSP.getFont(this);

        txt_header.setTypeface(font);
        txt_submit.setTypeface(font);
    }

    public void setCustomViewListeners() {
        txt_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_submit:
                // finish() only schedules the activity to close, so closeDialog still runs in this
                // same click.
                if (action_code == DialogEnum.CLOSE.getValue()) {
                    finish();
                    iDialog.closeDialog();
                } else if (action_code == DialogEnum.INTERNET_NOT_CONNECT.getValue()) {
                    // The FROM_ACTIVITY extra must be present for INTERNET_NOT_CONNECT, because
                    // equals is called on it directly.
                    if (from_activity.equals(Splash_Activity.class.getName())) {
                        finish();
                        iDialog.closeDialog();
                    } else {
                        finish();
                        iDialog.closeDialog();
                    }
                }
                break;
        }
    }

    public static void setIDialogListener(IDialog listener) {
        iDialog = listener;
    }

    public interface IDialog extends Serializable {
        public void closeDialog();
    }
}
