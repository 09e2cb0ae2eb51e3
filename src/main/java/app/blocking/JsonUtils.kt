/*
 * Helpers: null text becomes "-", an Int is checked against an inclusive Pair range, and a
 * JSONArray is walked object by object.
 */
package app.blocking

import org.json.JSONArray
import org.json.JSONObject

fun String?.toDisplayText(): String {
    return this.nullToDash()
}

fun Int.inRange(range: Pair<Int, Int>): Boolean {
    return (range.first <= this) && (this <= range.second)
}

fun JSONArray.forEachObject(f: (JSONObject) -> Unit) {
    for (i in 0 until this.length()) {
        val v = this.getJSONObject(i)
        f(v)
    }
}

private fun String?.nullToDash(): String {
    return this ?: "-"
}
