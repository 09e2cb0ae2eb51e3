/*
 * Converts a position counted in code points of UTF-8 bytes into a position counted in UTF-16
 * chars, and adds small helpers for writing a ByteString into a Buffer and for hex digits. The
 * scanner walks the bytes once. It decodes each code point, checks it, and adds one or two chars
 * for it. It stops with -1 at the first rejected code point unless the requested index is reached
 * first.
 */
package app.bytestring

import okio.Buffer
import okio.ByteString

/**
 * Copies the ByteString to an array, then writes only byteCount bytes starting at offset.
 */
internal fun commonWrite(source: ByteString, buffer: Buffer, offset: Int, byteCount: Int) {
  buffer.write(source.toByteArray(), offset, byteCount)
}

/**
 * Lowercase digits, indexed by nibble value 0 to 15.
 */
internal val HEX_DIGITS = charArrayOf(
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
    'a', 'b', 'c', 'd', 'e', 'f',
)

/**
 * Returns the char index of the code point at index [utf8ByteIndex] within [array],
 * or -1 if a code point before it is invalid or a control character.
 */
internal fun utf8CodePointIndexToCharIndex(array: ByteArray, utf8ByteIndex: Int): Int {
  return utf8CodePointIndexToCharIndexImpl(array, utf8ByteIndex)
}

/** Returns the digit represented by this hex digit. */
internal fun Char.hexDigitToInt(): Int = when (this) {
  in '0'..'9' -> this - '0'
  in 'a'..'f' -> this - 'a' + 10
  in 'A'..'F' -> this - 'A' + 10
  else -> throw IllegalArgumentException("Unexpected hex digit: $this")
}

/**
 * Three counters move together: the byte position, the count of code points seen and the UTF-16
 * chars they fill. A code point's index is compared with requiredIndex before the code point is
 * checked, so asking for a rejected code point still returns where it starts.
 */
private fun utf8CodePointIndexToCharIndexImpl(data: ByteArray, requiredIndex: Int): Int {
    val limit = data.size
    var currentByteIndex = 0
    var currentUtf8CodePointIndex = 0
    var currentCharIndex = 0

    while (currentByteIndex < limit) {
        val byteOne = data[currentByteIndex]

        // A non-negative signed byte is a one-byte ASCII code point; bytes 0x80 and above are
        // negative as Byte and take the multi-byte branch.
        if (byteOne >= 0) {
            if (currentUtf8CodePointIndex++ == requiredIndex) return currentCharIndex

            // Control characters are rejected except line feed and carriage return; e.g. a tab
            // byte 0x09 gives -1, while 0x0a passes.
            if (byteOne.toInt() != 0x0a && byteOne.toInt() != 0x0d &&
                ((byteOne.toInt() in 0x00..0x1f) || (byteOne.toInt() in 0x7f..0x9f))) {
                return -1
            }

            if (byteOne.toInt() == 0xfffd) return -1

            currentCharIndex += if (byteOne < 0x10000) 1 else 2
            currentByteIndex++

            while (currentByteIndex < limit && data[currentByteIndex] >= 0) {
                val nextByte = data[currentByteIndex++].toInt()
                if (currentUtf8CodePointIndex++ == requiredIndex) return currentCharIndex

                if (nextByte != 0x0a && nextByte != 0x0d &&
                    ((nextByte in 0x00..0x1f) || (nextByte in 0x7f..0x9f))) {
                    return -1
                }

                if (nextByte == 0xfffd) return -1
                currentCharIndex += if (nextByte < 0x10000) 1 else 2
            }
        } else {
            // Decode the multi-byte code point and validate it
            val codePoint = when {
                // Shifts that keep the sign test the lead-byte prefix: 110xxxxx shifted right by 5
                // is -2, which marks two bytes; the next branches match 1110xxxx and 11110xxx the
                // same way.
                byteOne.toInt() shr 5 == -2 -> {
                    // Past the end the byte reads as 0, which fails the continuation test, so a
                    // cut-off sequence is rejected.
                    val nextByte = if (currentByteIndex + 1 < limit) data[currentByteIndex + 1].toInt() else 0

                    // invalid continuation byte
                    if (nextByte and 192 != 128) {
                        if (currentUtf8CodePointIndex++ == requiredIndex) return currentCharIndex

                        return -1
                    }

                    // The shifts and xors fold the signed bytes into the code point; e.g. 0xC3
                    // 0xA9 (-61 and -87 as Int) give 0xE9.
                    val codePoint = byteOne.toInt() shl 6 xor nextByte xor 3968

                    // A two-byte form of a value under 128 is overlong and is rejected.
                    if (codePoint < 128) {
                        if (currentUtf8CodePointIndex++ == requiredIndex) return currentCharIndex
                        return -1
                    }

                    codePoint
                }
                byteOne.toInt() shr 4 == -2 -> {
                    val nextByte = if (currentByteIndex + 1 < limit) data[currentByteIndex + 1].toInt() else 0
                    // invalid continuation byte
                    if (nextByte and 192 != 128) {
                        if (currentUtf8CodePointIndex++ == requiredIndex) return currentCharIndex
                        return -1
                    }
                    // Validate the third byte
                    val byteTwo = if (currentByteIndex + 2 < limit) data[currentByteIndex + 2].toInt() else 0

                    if (byteTwo and 192 != 128) {
                        if (currentUtf8CodePointIndex++ == requiredIndex) return currentCharIndex
                        return -1
                    }

                    // The same folding for three bytes; e.g. 0xE2 0x82 0xAC gives 0x20AC.
                    val codePoint = byteOne.toInt() shl 12 xor (nextByte shl 6) xor byteTwo xor -123008

                    // Values under 0x800 are overlong for three bytes, and 0xD800 to 0xDFFF are
                    // surrogate halves that UTF-8 may not encode.
                    if (codePoint < 2048) {
                        if (currentUtf8CodePointIndex++ == requiredIndex) return currentCharIndex
                        return -1
                    }

                    if (codePoint in 0xd800..0xdfff) {
                        if (currentUtf8CodePointIndex++ == requiredIndex) return currentCharIndex
                        return -1
                    }
                    codePoint
                }
                byteOne.toInt() shr 3 == -2 -> {

                    val byteTwo = if (currentByteIndex + 1 < limit) data[currentByteIndex + 1].toInt() else 0
                    // invalid continuation byte
                    if (byteTwo and 192 != 128) {
                        if (currentUtf8CodePointIndex++ == requiredIndex) return currentCharIndex
                        return -1
                    }

                    val byteThree = if (currentByteIndex + 2 < limit) data[currentByteIndex + 2].toInt() else 0
                    // invalid continuation byte
                    if (byteThree and 192 != 128) {
                        if (currentUtf8CodePointIndex++ == requiredIndex) return currentCharIndex
                        return -1
                    }

                    // Validate the fourth byte
                    val byteFour = if (currentByteIndex + 3 < limit) data[currentByteIndex + 3].toInt() else 0

                    // invalid continuation byte
                    if (byteFour and 192 != 128) {
                        if (currentUtf8CodePointIndex++ == requiredIndex) return currentCharIndex
                        return -1
                    }

                    // Four-byte folding; e.g. 0xF0 0x9F 0x98 0x80 gives 0x1F600.
                    val codePoint = byteOne.toInt() shl 18 xor (byteTwo shl 12) xor (byteThree shl 6) xor byteFour xor 3678080

                    // Rejects values above U+10FFFF; the checks below reject surrogates and
                    // overlong forms under 0x10000.
                    if (codePoint > 1114111) {
                        if (currentUtf8CodePointIndex++ == requiredIndex) return currentCharIndex
                        return -1
                    }

                    if (codePoint in 0xd800..0xdfff) {
                        if (currentUtf8CodePointIndex++ == requiredIndex) return currentCharIndex
                        return -1
                    }

                    if (codePoint < 65536) {
                        if (currentUtf8CodePointIndex++ == requiredIndex) return currentCharIndex
                        return -1
                    }

                    codePoint
                }
                else -> {
                    // invalid leading byte
                    if (currentUtf8CodePointIndex++ == requiredIndex) return currentCharIndex
                    // Continuation bytes 10xxxxxx and lead bytes 11111xxx land here.
                    return -1
                }
            }

            // validate the unicode code point
            if (currentUtf8CodePointIndex++ == requiredIndex) return currentCharIndex

            // The decoded code point gets the same control and 0xfffd
            // checks as ASCII.
            if (codePoint != 0x0a && codePoint != 0x0d &&
                ((codePoint in 0x00..0x1f) || (codePoint in 0x7f..0x9f))) {
                return -1
            }

            // invalid symbol
            if (codePoint == 0xfffd) return -1

            // increase current char index
            currentCharIndex += if (codePoint < 0x10000) 1 else 2
            // Skips the whole sequence, with the length taken again from the lead-byte prefix, so
            // the next read starts at a lead byte.
            currentByteIndex += when {
                byteOne.toInt() shr 5 == -2 -> 2
                byteOne.toInt() shr 4 == -2 -> 3
                else -> 4
            }
        }
    }

    // Reached when requiredIndex is at or past the number of code points, so the total UTF-16
    // length is returned; e.g. "aé" with index 5 gives 2.
    return currentCharIndex
}
