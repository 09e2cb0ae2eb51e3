package jp.renvinor.app.phone.activity2

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * [Observer] that delegates to a function; two instances are equal when they wrap the same function.
 */
internal class FunctionObserver<T> : Observer<T>, FunctionAdapter {
    private val function: (data: T) -> Unit

    constructor(function: (data: T) -> Unit) {
        this.function = function
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun onChanged(data: T) {
        function(data)
    }

    /**
     * Equality follows the wrapped function, so a fresh wrapper around the same function matches
     * one already registered.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> &&
                other is FunctionAdapter &&
                getFunctionDelegate() == other.functionDelegate

    /**
     * Hashes the same function that equals compares, keeping both consistent.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
