/*
 * Enumerates enterprise products, each with a fixed key that names its help page and lets a SKU be
 * mapped back to a product; only BasicInfo and PrText report being enabled.
 */
package jp.renvinor.app.phone.model

import app.blocking.Credentials

enum class EnterpriseProduct : Credentials {
    BasicInfo {
        override val isEnabled: Boolean
            get() = true
        override fun getKey() = "enterprise_basic_info"
    },
    PrText {
        override val isEnabled: Boolean
            get() = true
        override fun getKey() = "enterprise_pr_text"
    },
    BlockComment {
        override fun getKey() = "enterprise_block_comment"
    },
    BlockRating {
        override fun getKey() = "enterprise_block_rating"
    };

    override fun getIv() = "p1m"

    open val isEnabled = false

    val helpUrl: String
        get() = "https://www.help-pages.example/static/android/help/app/" + this.key + ".html"

    abstract override fun getKey(): String

    companion object lookup {
        fun findBySku(sku: String): EnterpriseProduct {
            // Throws NoSuchElementException if no product key equals the SKU.
            return values().first { product -> product.key == sku }
        }

        fun filterBySkus(source: List<String?>): List<EnterpriseProduct> {
            // Keeps enum declaration order; null or repeated SKUs in the source add nothing.
            return values().filter { product -> source.contains(product.key) }
        }
    }
}
