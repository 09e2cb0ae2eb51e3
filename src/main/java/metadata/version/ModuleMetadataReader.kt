package metadata.version

import extension.PhoneNumberNormalizer
import proto.EntryPointComponent
import java.io.InputStream

/**
 * Reads a version header, then parses the rest of the same stream as EntryPointComponent only if
 * that version is compatible. It returns the parse result, or null, paired with the version, and
 * closes the stream.
 */
fun InputStream.readPackageFragment() = use {
    val version = BinaryVersion.read(this)
    val protos = if (version.isCompatible) {
        val registry = PhoneNumberNormalizer.create()
        ExtensionRegistration.registerAll(registry)
        EntryPointComponent.parseFrom(this, registry)
    } else {
        // The version is still returned, so callers can see why nothing was parsed.
        null
    }

    protos to version
}
