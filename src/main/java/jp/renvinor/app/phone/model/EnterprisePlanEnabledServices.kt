/*
 * Holds the enabled service identifiers read from JSON and the optional error exposed through
 * ErrorProvider.
 */
package jp.renvinor.app.phone.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.model.ErrorProvider

@JsonClass(generateAdapter = true)
data class EnterprisePlanEnabledServices(
    @param:Json(name = "enabled_services") val enabledServices: List<String>,
    override val error: ErrorMessage? = null
) : ErrorProvider
{
    // Has no backing field, so the filter runs again on each access.
    val readOnlyEnabledServices: List<EnterpriseProduct> get() = EnterpriseProduct.lookup.filterBySkus(enabledServices)
}
