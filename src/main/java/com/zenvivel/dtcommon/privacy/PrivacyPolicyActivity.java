package com.zenvivel.dtcommon.privacy;

import com.zenvivel.dtcommon.R;

/**
 * Shows the privacy policy, on the agreement screen's layout.
 */
public class PrivacyPolicyActivity extends AgreementActivity {
    @Override
    protected int titleRes() {
        return R.string.dtcommon_privacy_title;
    }

    @Override
    protected int textRes() {
        return R.string.dtcommon_privacy_text;
    }
}
