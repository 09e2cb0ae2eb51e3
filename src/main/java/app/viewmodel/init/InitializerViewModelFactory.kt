/*
 * Builds ViewModels from a fixed list of class-to-lambda entries. create scans every entry, runs
 * the lambdas whose class equals the requested one, and returns the last result.
 */
package app.viewmodel.init

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

internal class InitializerViewModelFactory(private vararg val initializers: Initializer) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Remains null only when no entry matches, which leads to the exception below.
        var result: ViewModel? = null
        // Every matching initializer is run; the last one registered for the class wins.
        initializers.forEach {
            if (it.clazz == modelClass) {
                result = it.initializer(extras)
            }
        }
        // The cast to T is unchecked. It depends on each lambda returning an instance of the class
        // it was registered for.
        return (result ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")) as T
    }
}
