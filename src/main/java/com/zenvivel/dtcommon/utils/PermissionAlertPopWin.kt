/*
 * Shows a full-screen, non-focusable popup with a permission message and an agree button, built
 * from an inflated layout. Tapping the layout body dismisses the popup, while tapping the button
 * only forwards to the supplied callback.
 */
package com.zenvivel.dtcommon.utils

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenvivel.dtcommon.R

class PermissionAlertPopWin : PopupWindow {

    private var view: View? = null
    private var agreeBtn: TextView? = null
    private var msgTxt: TextView? = null

    val msg: String

    /**
     * An empty msg or btnName leaves the layout's own text in place. The default label is
     * decodeString over elements 10 and 11 of encodedStrings.
     */
    constructor(context: Context?, msg: String, btnName : String = decodeString(10, 12, 6607), itemsOnClick: onClickCallback?) {
        view = LayoutInflater.from(context).inflate(R.layout.popwin_permission_alert, null)
        agreeBtn = view?.findViewById(R.id.btn_agree)
        msgTxt = view?.findViewById(R.id.txt_msg)
        this.msg = msg
        this.itemsOnClick = itemsOnClick
        view?.findViewById<RelativeLayout>(R.id.permission_body)?.setOnClickListener {
            dismiss()
        }
        if (!TextUtils.isEmpty(msg))
            msgTxt?.setText(msg)
        if (!TextUtils.isEmpty(btnName))
            agreeBtn?.setText(btnName)
        // The button does not dismiss the popup; a null callback makes the tap do nothing.
        agreeBtn?.setOnClickListener {
            itemsOnClick?.onClickAgree()
        }
        this.contentView = view
        this.height = LinearLayout.LayoutParams.MATCH_PARENT
        this.width = LinearLayout.LayoutParams.MATCH_PARENT
        this.isFocusable = false
        this.animationStyle = R.style.popwin_anim
    }

    /**
     * Set from the constructor argument.
     */
    var itemsOnClick: onClickCallback? = null

    interface onClickCallback {
        fun onClickAgree()
    }

    companion object {
        /**
         * Holds XOR-encoded characters; decodeString(start, end, key) decodes the half-open slice,
         * so decodeString(10, 12, 6607) yields two characters.
         */
        private val encodedStrings = shortArrayOf(798, 768, 788, 4820, 4802, 4824, 4856, 4823, 4827, 4819, 19907, 30912, -9018, -8998, -8997, -9023, -9066, -9086)

        // Decodes a slice of encodedStrings by XOR-ing each element with the key.
        private fun decodeString(start: Int, end: Int, key: Int) = CharArray(
            end - start
        ) {
            (encodedStrings[start + it].toInt() xor key).toChar()
        }.concatToString()
    }
}
