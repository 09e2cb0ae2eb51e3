/*
 * Product entry with name, description and availability; only displayPrice can be reassigned.
 */
package app.model

import jp.renvinor.app.phone.model.EnterpriseProduct

class SkuDetails2(
    val sku: EnterpriseProduct,
    val name: String,
    val description: String,
    var displayPrice: String,
    val available: Boolean
) {
    companion object {
    }
}
