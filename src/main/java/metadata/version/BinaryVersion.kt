/*
 * Holds a version made of a list of integers and reads one from a stream as a count followed by
 * that many big-endian ints. isCompatible compares the version with latest through the inherited
 * isCompatibleTo.
 */
package metadata.version

import versioning.NumberedVersion
import java.io.DataInputStream
import java.io.InputStream

class BinaryVersion(vararg numbers: Int) : NumberedVersion(*numbers) {
    val isCompatible: Boolean get() = isCompatibleTo(latest)

    companion object {
        @JvmField
        val latest = BinaryVersion(1, 0, 7)

        @JvmField
        val unknown = BinaryVersion()

        // Reads a count followed by that many version numbers
        fun read(stream: InputStream): BinaryVersion {
            // If the count is zero or negative, 1..count is empty and no numbers are read. Input
            // of 2, 4, 5 gives BinaryVersion(4, 5).
            val dataInputStream = DataInputStream(stream)

            val numbers = (1..dataInputStream.readInt()).map {
                dataInputStream.readInt()
            }.toIntArray()

            return BinaryVersion(*numbers)
        }
    }
}
