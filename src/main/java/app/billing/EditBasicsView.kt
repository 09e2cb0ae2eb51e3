package app.billing

import jp.renvinor.app.phone.model.EnterprisePlanConfiguration

/**
 * The business listing editor as its presenter sees it.
 */
interface EditBasicsView : PlanContext {
    fun showBasicData(basicData: EnterprisePlanConfiguration)
    fun showError(message: String)
    fun onUpdateSucceeded()
    fun finishWithSuccess()
    fun finishWithCancel()
}
