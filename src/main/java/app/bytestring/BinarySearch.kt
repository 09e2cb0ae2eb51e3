package app.bytestring

import okio.SegmentedByteString

/** Returns the index of the segment that holds the byte at [index]. */
internal fun segmentIndex(segment: SegmentedByteString, index: Int): Int {
  // The search uses index + 1, so a byte at a segment's last position maps to that segment.
  val positionIndex = binarySearch(segment.J(), index + 1, 0, segment.K().size)
  // inv() turns a miss, -(p + 1), back into the insertion point p.
  return if (positionIndex >= 0) positionIndex else positionIndex.inv()
}

/**
 * Searches [a] between [fromIndex] and [toIndex] for [key]; returns its index,
 * or -(insertion point + 1) if it is absent.
 */
fun binarySearch(
  a: IntArray,
  key: Int,
  fromIndex: Int,
  toIndex: Int,
): Int {
  var lower = fromIndex
  var upper = toIndex - 1

  while (lower <= upper) {
    // ushr keeps the midpoint correct even when lower + upper overflows Int.
    val mid = (lower + upper) ushr 1
    val midVal = a[mid]

    if (midVal < key) {
      lower = mid + 1
    } else if (midVal > key) {
      upper = mid - 1
    } else {
      return mid // key found
    }
  }
  // For example, an insertion point of 3 returns -4.
  return -(lower + 1) // key not found
}
