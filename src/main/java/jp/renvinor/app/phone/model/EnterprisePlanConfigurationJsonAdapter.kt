/*
 * Converts EnterprisePlanConfiguration to and from a JSON object with Moshi. fromJson reads each
 * known key into a local through a delegate adapter. It also records in mask0 which of the last
 * three parameters appeared. When all three appeared it calls the constructor directly; otherwise
 * it calls the synthetic defaults constructor through reflection, cached in constructorRef. toJson
 * writes every property back under the same keys.
 */
package jp.renvinor.app.phone.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EnterprisePlanConfigurationJsonAdapter(moshi: Moshi) :
    JsonAdapter<EnterprisePlanConfiguration>() {
    /**
     * The order of these names fixes the indexes that selectName returns, so the when branches in
     * fromJson must follow it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "address", "tags", "pr",
        "is_comment_blocked", "is_rating_blocked", "error")
    /**
     * Shared by name, address and pr.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "name")
    private val tagsAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "tags")
    /**
     * Used for both is_comment_blocked and is_rating_blocked; fromJson turns a null result into
     * unexpectedNull.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(),
        "isCommentBlocked")
    private val errorMessageAdapter: JsonAdapter<ErrorMessage?> =
        moshi.adapter(ErrorMessage::class.java, emptySet(), "error")

    @Volatile
    private var constructorRef: Constructor<EnterprisePlanConfiguration>? = null

    /**
     * 49 is the exact output length: 21 for the prefix, 27 for the class name, 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("EnterprisePlanConfiguration")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): EnterprisePlanConfiguration {
        var name: String? = null
        var address: String? = null
        var tags: List<String>? = null
        var pr: String? = null
        var isCommentBlocked: Boolean = false
        var isRatingBlocked: Boolean = false
        var error: ErrorMessage? = null
        // Starts with every bit set; only bits 4, 5 and 6 are cleared, by keys 4, 5 and 6, and a
        // set bit makes the defaults constructor use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown key: both its name and its value are skipped so reading resumes at
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> name = stringAdapter.fromJson(reader)
                1 -> address = stringAdapter.fromJson(reader)
                2 -> tags = tagsAdapter.fromJson(reader)
                3 -> pr = stringAdapter.fromJson(reader)
                4 -> {
                    // An explicit JSON null fails here, while an absent key leaves the local false
                    // and bit 4 set.
                    isCommentBlocked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isCommentBlocked", "is_comment_blocked", reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    isRatingBlocked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isRatingBlocked", "is_rating_blocked", reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    // Explicit null still clears bit 64, so it counts as present and is passed
                    // through, not defaulted.
                    error = errorMessageAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
            }
        }
        reader.endObject()
        // -113 is -1 minus 16, 32 and 64, so this holds only when keys 4, 5 and 6 all appeared;
        // only is_comment_blocked gives -17 and takes the reflective path.
        if (mask0 == -113) {
            // All parameters present, invoke the constructor
            return EnterprisePlanConfiguration(
                name = name,
                address = address,
                tags = tags,
                pr = pr,
                isCommentBlocked = isCommentBlocked,
                isRatingBlocked = isRatingBlocked,
                error = error
            )
        }

        // Reflectively invoke the synthetic defaults constructor for missing parameters
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<EnterprisePlanConfiguration> =
            this.constructorRef
                ?: EnterprisePlanConfiguration::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, List::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, ErrorMessage::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
        // The last two arguments are the presence mask and the null marker the synthetic signature
        // requires.
        return localConstructor.newInstance(
            name, address, tags, pr, isCommentBlocked, isRatingBlocked, error,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: EnterprisePlanConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("address")
        stringAdapter.toJson(writer, value_.address)
        writer.name("tags")
        tagsAdapter.toJson(writer, value_.tags)
        writer.name("pr")
        stringAdapter.toJson(writer, value_.pr)
        writer.name("is_comment_blocked")
        booleanAdapter.toJson(writer, value_.isCommentBlocked)
        writer.name("is_rating_blocked")
        booleanAdapter.toJson(writer, value_.isRatingBlocked)
        writer.name("error")
        errorMessageAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}
