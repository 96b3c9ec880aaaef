package com.ss.android.socialbase.appdownloader.depend;

import android.app.Activity;

/** The host's own dialogs for the download activities. */
public interface DialogFactory {
    DialogBuilder createBuilder(Activity activity);
}
