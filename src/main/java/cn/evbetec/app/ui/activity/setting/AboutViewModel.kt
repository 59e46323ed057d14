/*
 * Holds the about screen's version text as a StateFlow that stays empty until loadData reads the
 * package info.
 */
package cn.evbetec.app.ui.activity.setting

import android.content.Context
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AboutViewModel(private val context: Context) : ViewModel() {
    private val data = MutableStateFlow("")
    val dataFlow: StateFlow<String> = data

    /**
     * The app's version name.
     */
    fun loadData() {
        // A null versionName becomes an empty string, so the flow never holds null.
        data.value = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
