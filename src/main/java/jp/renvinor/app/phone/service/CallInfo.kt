package jp.renvinor.app.phone.service

import android.os.Parcelable
import app.model.PresentationType
import kotlinx.parcelize.Parcelize

/**
 * Outgoing calls carry a null presentation.
 */
@Parcelize
data class CallInfo(
    val number: String?,
    val presentation: PresentationType?,
    val outgoing: Boolean
): Parcelable
