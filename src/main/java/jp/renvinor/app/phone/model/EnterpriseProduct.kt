package jp.renvinor.app.phone.model

import app.blocking.Credentials

/**
 * key serves as the SKU matched by findBySku and filterBySkus.
 */
enum class EnterpriseProduct : Credentials {
    BasicInfo {
        override val isEnabled: Boolean
            get() = true
        override val key = "enterprise_basic_info"
    },
    PrText {
        override val isEnabled: Boolean
            get() = true
        override val key = "enterprise_pr_text"
    },
    BlockComment {
        override val key = "enterprise_block_comment"
    },
    BlockRating {
        override val key = "enterprise_block_rating"
    };

    override val iv = "p1m"

    /**
     * Only BasicInfo and PrText override this to true.
     */
    open val isEnabled = false

    val helpUrl: String
        get() = "https://www.help-pages.example/static/android/help/app/" + this.key + ".html"

    abstract override val key: String

    companion object {
        fun findBySku(sku: String): EnterpriseProduct {
            // Throws NoSuchElementException when no key matches.
            return values().first { product -> product.key == sku }
        }

        fun filterBySkus(source: List<String?>): List<EnterpriseProduct?> {
            // The result follows enum declaration order, not source order. Nulls and duplicates in
            // source add nothing, so it never holds null.
            return values().filter { product -> source.contains(product.key) }
        }
    }
}
