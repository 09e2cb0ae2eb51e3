package app.billing

import jp.renvinor.app.phone.model.EnterprisePlanConfiguration
import jp.renvinor.app.phone.model.EnterprisePlanCredential

interface EditBasicsPresenter {
    fun attachView(view: PlanContext?)
    fun loadConfiguration(credential: EnterprisePlanCredential)
    fun saveConfiguration(credential: EnterprisePlanCredential, basicData: EnterprisePlanConfiguration)
}
