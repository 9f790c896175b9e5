/*
 * Builds ViewModels from a list of ViewModelInitializer entries, picking the entry whose clazz
 * equals the requested class and calling its initializer with the given CreationExtras. Only the
 * two-argument create works; the one-argument form always throws.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class InitializerViewModelFactory(
    vararg val initializers: ViewModelInitializer<*>,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = throw UnsupportedOperationException(
        "Factory.create(String) is unsupported.  This Factory requires " +
                "`CreationExtras` to be passed into `create` method."
    )

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The last matching initializer wins
        var result: T? = null
        for (initializer in initializers) {
            if (initializer.clazz == modelClass) {
                result = initializer.initializer(extras) as? T
            }
        }
        // A null initializer result or no matching class ends here with IllegalArgumentException.
        requireNotNull(result) { "No initializer set for given class ${modelClass.name}" }
        return result
    }

}
