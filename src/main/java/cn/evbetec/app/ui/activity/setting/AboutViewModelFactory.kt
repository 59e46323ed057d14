/*
 * Builds AboutViewModel with the Context it was given, for the viewModels delegate; a request for
 * any other ViewModel class throws IllegalArgumentException.
 */
package cn.evbetec.app.ui.activity.setting

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Suppress("UNCHECKED_CAST")
class AboutViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AboutViewModel::class.java)) {
            return AboutViewModel(context) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
