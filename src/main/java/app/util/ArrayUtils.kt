/*
 * Static helpers for searching sorted primitive arrays, comparing values that may be null and
 * rounding array sizes up to fixed steps.
 */
package app.util

object ArrayUtils {
    val EMPTY_INT_ARRAY = IntArray(0)
    val EMPTY_LONG_ARRAY = LongArray(0)
    val EMPTY_OBJECT_ARRAY = emptyArray<Any>()

    /**
     * Searches the first size elements, which must be ascending, and returns the index of a match
     * or the inverted insertion point when the value is absent. Example: [1,3,5] with value 4 ends
     * with lower 2 and returns -3.
     */
    fun binarySearchInts(array: IntArray, size: Int, value: Int): Int {
        var lower = 0
        var upper = size - 1
        while (lower <= upper) {
            // Addition binds tighter than the infix ushr, and the unsigned shift keeps the
            // midpoint non-negative even if the sum overflows.
            val midIndex = lower + upper ushr 1
            val midValue = array[midIndex]
            if (midValue < value) {
                lower = midIndex + 1
            } else {
                if (midValue <= value) {
                    return midIndex
                }
                upper = midIndex - 1
            }
        }
        return lower.inv()
    }

    fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
        var lower = 0
        var upper = size - 1
        while (lower <= upper) {
            val midIndex = lower + upper ushr 1
            val midValue = array[midIndex]
            if (midValue < value) {
                lower = midIndex + 1
            } else {
                if (midValue <= value) {
                    return midIndex
                }
                upper = midIndex - 1
            }
        }
        return lower.inv()
    }

    fun areEqualValues(first: Any?, second: Any?): Boolean {
        // Two nulls compare equal; a null against a non-null is unequal.
        return first?.equals(second) ?: (second == null)
    }

    /**
     * Returns the first value of 2^power minus 12, for power 4 upward, that is at least
     * desiredSize, or desiredSize itself if none is. Example: 21 skips 4 and 20 and returns 52.
     */
    fun idealByteSize(desiredSize: Int): Int {
        for (power in 4..31) {
            val candidate = (1 shl power) - 12
            if (desiredSize <= candidate) {
                return candidate
            }
        }
        return desiredSize
    }

    fun idealIntArraySize(size: Int): Int {
        return idealByteSize(size * 4) / 4
    }

    fun idealLongArraySize(size: Int): Int {
        return idealByteSize(size * 8) / 8
    }
}
