package plan

import jp.renvinor.app.phone.model.EnterpriseProduct

/**
 * A purchased enterprise product whose order is still pending, with its purchase token.
 */
data class PlanRecord(val sku: EnterpriseProduct, val purchaseToken: String)
