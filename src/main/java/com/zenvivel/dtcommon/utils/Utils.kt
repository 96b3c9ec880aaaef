package com.zenvivel.dtcommon.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.zenvivel.dtcommon.R

object Utils {
    /**
     * Opens a mail app on a new mail to address with the given subject; a toast if there is none.
     */
    fun sendEmail(activity: Activity, address: String, subject: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.dtcommon_no_mail_app, Toast.LENGTH_SHORT).show()
        }
    }
}
