/*
 * Collects class-to-lambda entries and turns them into a ViewModelProvider.Factory. Call
 * addInitializer for each ViewModel type, then build.
 */
package app.viewmodel.init

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {

    private val initializers = mutableListOf<Initializer>()

    @Suppress("UNCHECKED_CAST")
    fun <T : ViewModel> addInitializer(
        clazz: KClass<T>,
        initializer: CreationExtras.() -> T
    ) {
        // T is erased to ViewModel here; the KClass keeps the concrete class that create later
        // matches on.
        initializers.add(Initializer(clazz.java, initializer as CreationExtras.() -> ViewModel))
    }

    fun build(): ViewModelProvider.Factory {
        // Copies the list into a new array, so entries added after build do not reach the returned
        // factory.
        return InitializerViewModelFactory(*initializers.toTypedArray())
    }
}
