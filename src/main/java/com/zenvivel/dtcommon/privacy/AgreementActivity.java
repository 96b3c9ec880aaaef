package com.zenvivel.dtcommon.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvivel.dtcommon.R;

/**
 * Shows the user agreement: a title, a back button and the scrolling text.
 */
public class AgreementActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_text_activity);
        ((TextView) findViewById(R.id.privacy_title)).setText(titleRes());
        ((TextView) findViewById(R.id.privacy_text)).setText(textRes());
        findViewById(R.id.privacy_back).setOnClickListener(v -> finish());
    }

    protected int titleRes() {
        return R.string.dtcommon_agreement_title;
    }

    protected int textRes() {
        return R.string.dtcommon_agreement_text;
    }
}
