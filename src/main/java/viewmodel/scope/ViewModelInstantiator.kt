/*
 * Creates a ViewModel by reflection; a class with no no-argument constructor makes
 * getDeclaredConstructor throw NoSuchMethodException.
 */
package viewmodel.scope

import androidx.lifecycle.ViewModel

object ViewModelInstantiator {
    /**
     * Builds the ViewModel through its no-argument constructor.
     */
    fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.getDeclaredConstructor().newInstance()
}
