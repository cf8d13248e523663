/*
 * Returns the view model stored under a key, creating it with the factory when the stored one is
 * missing or of another class. All store access for one resolver runs while holding lock, so
 * callers sharing it get a single instance per key. Creation tries the KClass overload, then the
 * Class overload with extras, then the plain Class overload, each fallback taken only on
 * AbstractMethodError.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import app.chat.util.ConfigValueProvider

import kotlin.reflect.KClass

class ViewModelResolver(
    val store: ViewModelStore,
    val factory: ViewModelProvider.Factory,
    val defaultExtras: CreationExtras
) {

    /**
     * Guards reads from and writes to [store].
     */
    val lock = ConfigValueProvider(1)

    fun <VM : ViewModel> getViewModel(modelClass: KClass<VM>, key: String): VM = synchronized(lock) {
        @Suppress("UNCHECKED_CAST")
        var viewModel = store.a[key] as VM?
        if (!modelClass.isInstance(viewModel)) {
            // Extras copy defaultExtras and then add the key, leaving defaultExtras unchanged.
            val extrasToUse = MutableCreationExtras(defaultExtras)
            extrasToUse.extras[ViewModelProvider.a] = key
            try {
                viewModel = factory.create(
                    modelClass,
                    extrasToUse
                )
            } catch (e: AbstractMethodError) {
                try {
                    viewModel = factory.create(
                        modelClass.java,
                        extrasToUse
                    )
                } catch (e: AbstractMethodError) {
                    viewModel = factory.create(
                        modelClass.java
                    )
                }
            }
            // put returns the previous entry for the key, such as one of another class, and clear
            // is called on it; nothing is cleared when the key was absent.
            store.a.put(key, viewModel)?.clear()
        } else if (factory is ViewModelProvider.OnRequeryFactory) {
            // An existing instance of the right class is returned as it is, after onRequery when
            // the factory supports it.
            factory.onRequery(viewModel!!)
        }
        viewModel!!
    }
}
