/*
 * Gives the home screen its default URL, read from AppConfig.hostUrl on each call so later changes
 * show.
 */
package cn.evbetec.app.ui.activity.home

import androidx.lifecycle.ViewModel
import cn.evbetec.app.core.AppConfig

class HomeHostViewModel : ViewModel() {
    /**
     * The default home page of the web app.
     */
    fun getHomeUrl() = AppConfig.hostUrl
}
