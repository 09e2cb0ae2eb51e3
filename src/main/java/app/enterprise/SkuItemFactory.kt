/*
 * Builds a SkuDetails2 display item for one EnterpriseProduct, called as SkuDetails2.createSkuItem
 * on the companion. Each product gets its own fixed title and description text, while priceLabel
 * is passed through unchanged. The item is marked enabled when the product appears in enabledSkus.
 */
package app.enterprise

import app.billing.PlanContext
import app.model.SkuDetails2
import jp.renvinor.app.phone.model.EnterpriseProduct

fun SkuDetails2.Companion.createSkuItem(
    context: PlanContext,
    sku: EnterpriseProduct,
    enabledSkus: List<EnterpriseProduct>,
    priceLabel: String
): SkuDetails2 {
    // The when is an expression with no else branch, so the compiler requires every
    // EnterpriseProduct to be covered, and a new product needs its own branch here.
    return when (sku) {
        // Arguments are passed by position: product, title, description, price label, enabled
        // flag. The flag uses equals, so an empty enabledSkus gives false; with enabledSkus =
        // [PrText], this item is false and the PrText item is true.
        EnterpriseProduct.BasicInfo -> SkuDetails2(
            sku,
            "\u4e8b\u696d\u8005\u540d\u7de8\u96c6\u6a5f\u80fd",
            "\u793e\u540d\u30fb\u4f4f\u6240\u30fb\u696d\u7a2e\u30bf\u30b0\u306e\uff13\u304b\u6240\u3092\u7de8\u96c6\u53ef\u80fd\u3067\u3059\u3002\u7740\u4fe1\u753b\u9762\u3068\u30b5\u30a4\u30c8\u4e0a\u3069\u3061\u3089\u3082\u540c\u3058\u5185\u5bb9\u304c\u8868\u793a\u3055\u308c\u307e\u3059\u3002",
            priceLabel,
            enabledSkus.contains(sku)
        )

        // Same argument order as above, with only the two text strings differing.
        EnterpriseProduct.PrText -> SkuDetails2(
            sku,
            "PR\u6587\u7de8\u96c6\u6a5f\u80fd",
            "PR\u6587\u3092\u7de8\u96c6\u53ef\u80fd\u3067\u3059\u3002PR\u6587\u306f\u30b5\u30a4\u30c8\u4e0a\u306ePR\u90e8\u5206\u306b\u3082\u8868\u793a\u3055\u308c\u307e\u3059\u3002",
            priceLabel,
            enabledSkus.contains(sku)
        )

        // Same argument order as above, with only the two text strings differing.
        EnterpriseProduct.BlockRating -> SkuDetails2(
            sku,
            "\u8ff7\u60d1\u96fb\u8a71\u5ea6\u975e\u8868\u793a\u6a5f\u80fd",
            "\u8ff7\u60d1\u96fb\u8a71\u5ea6\u306e\u60c5\u5831\u304c\u975e\u8868\u793a\u306b\u306a\u308a\u307e\u3059\u3002\u7740\u4fe1\u6642\u753b\u9762\u3068\u30b5\u30a4\u30c8\u4e0a\u3069\u3061\u3089\u3082\u975e\u8868\u793a\u306b\u306a\u308a\u307e\u3059\u3002",
            priceLabel,
            enabledSkus.contains(sku)
        )

        // Same argument order as above, with only the two text strings differing.
        EnterpriseProduct.BlockComment -> SkuDetails2(
            sku,
            "\u30af\u30c1\u30b3\u30df\u306e\u975e\u8868\u793a\u30fb\u6295\u7a3f\u505c\u6b62\u6a5f\u80fd",
            "\u30af\u30c1\u30b3\u30df\u3059\u3079\u3066\u3092\u975e\u8868\u793a\u306b\u3057\u3001\u30af\u30c1\u30b3\u30df\u6295\u7a3f\u6a5f\u80fd\u3092\u505c\u6b62\u3057\u307e\u3059\u3002\u7740\u4fe1\u6642\u753b\u9762\u3068\u30b5\u30a4\u30c8\u4e0a\u3069\u3061\u3089\u3082\u975e\u8868\u793a\u306b\u306a\u308a\u307e\u3059\u3002",
            priceLabel,
            enabledSkus.contains(sku)
        )
    }
}
