package com.zenvivel.dtcommon.utils

import android.content.Context
import android.net.Uri

object ImageUtils {
    fun getPathByUri(context: Context, uri: Uri): String?{
        // The same decoded column name is used again below, so the projection and the column
        // lookup must stay identical.
        val projection = arrayOf(decodeString(10,15,13189))
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
        // Throws if the query returns null or lacks the column; the cursor is closed either way.
        // Only the first row is read; no row or a null value gives null.
        cursor!!.use {
            if (!cursor.moveToFirst()) return null
            val columnIndex = cursor.getColumnIndexOrThrow(decodeString(10,15,13189))
            return cursor.getString(columnIndex)
        }
    }

    private val encodedStrings = shortArrayOf(15625, 15621, 15620, 15646, 15631, 15634, 15646, 15027, 15028, 15023, 13274, 13281, 13284, 13297, 13284)

    // Decodes a slice of encodedStrings by XOR-ing each element with the key.
    private fun decodeString(start: Int, end: Int, key: Int) = CharArray(
        end - start
    ) {
        (encodedStrings[start + it].toInt() xor key).toChar()
    }.concatToString()
}
