/*
 * Supplies switch-model settings as mutable fields that are set once when the object initializes:
 * a debug flag, a server address, a tag, an app key and an app id. Each default comes from
 * decodeString over one slice of encodedStrings.
 */
package com.zenvivel.switchmodel.util

object SwitchModelConfig {
    var DEBUG = false

    /**
     * Object properties initialize top to bottom, so this must stay above the fields that decode
     * from it.
     */
    private val encodedStrings = shortArrayOf(
        9012, 9000, 9000, 9004, 9007, 9062, 9075, 9075, 9007, 9023, 9006, 9017, 9017, 9010,
        9074, 9021, 9004, 9013, 9074, 9012, 9021, 9011, 9007, 9011, 9001, 9069, 9070, 9071,
        9074, 9023, 9011, 9009, 9062, 9069, 9068, 9068, 9068, 9068, 9075, 8975, 9001, 9004,
        9004, 9011, 9006, 9000, 8975, 9017, 9006, 9002, 9013, 9023, 9017, 9075, 8987, 9017,
        9000, 8969, 9010, 9013, 9011, 9010, 8989, 9016, 9002, 9017, 9006, 9000, 9013, 9007,
        9017, 9009, 9017, 9010, 9000, 9059, 9000, 9013, 9009, 9017, 9057, 23829, 23857,
        23855, 23858, 23845, 23854, 23819, 23849, 23842, 23843, 23850, 26406, 26382, 26423,
        26404, 26412, 26381, 26416, 26399, 26420, 26430, 26404, 26417, 26413, 26384, 26462,
        26416, 26420, 26452, 26380, 26408, 26390, 26417, 26386, 26404, 26463, 26368, 26429,
        26448, 26411, 26401, 26405, 26390, -31691, -31620, -31645, -31638, -31649, -31626,
        -31677, -31665, -31665, -31634, -31694, -31659, -31648, -31677, -31630, -31649
    )

    /**
     * The four slices, 0–81, 81–92, 92–124 and 124–140, are back to back, so each entry belongs to
     * exactly one string.
     */
    // The setting "switchmodel.server" (a system property) points the request at another server.
    var SERVER: String = System.getProperty("switchmodel.server") ?: decodeString(0, 81, 9052)
    /**
     * Unlike SERVER, these have no property override; they change only by assigning the var.
     */
    var Tag: String = decodeString(81, 92, 23878)
    var appKey: String = decodeString(92, 124, 26471)
    var appid: String = decodeString(124, 140, -31739)


    /**
     * Each character is the table entry XORed with key, so a slice of n entries gives an
     * n-character string, and a slice past the table's end throws during object initialization.
     */
    private fun decodeString(start: Int, end: Int, key: Int): String {
        val result = CharArray(end - start)
        for (i in 0 until end - start) {
            result[i] = (encodedStrings[start + i].toInt() xor key).toChar()
        }
        return String(result)
    }
}
