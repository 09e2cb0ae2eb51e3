/*
 * Rules are not replayed. With no collector, emit returns at once and the rule is lost; with a
 * slow collector, decide suspends only after the 16 extra buffer slots are full.
 */
package app.sms

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Carries the allow or deny decision for the call being screened from whoever makes it to the
 * screening service, which collects events().
 */
class DecisionRepository {
    private val decisions = MutableSharedFlow<NumberRule>(extraBufferCapacity = 16)

    fun events(): Flow<NumberRule> = decisions

    suspend fun decide(rule: NumberRule) {
        decisions.emit(rule)
    }
}
