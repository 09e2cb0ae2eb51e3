package jp.renvinor.app.phone.service

import android.os.Parcelable
import app.model.PresentationType
import kotlinx.parcelize.Parcelize

/**
 * direction is true for outgoing calls and false for incoming ones; outgoing calls carry a null
 * presentation.
 */
@Parcelize
data class CallInfo(
    val number: String?,
    val presentation: PresentationType?,
    val direction: Boolean
): Parcelable
