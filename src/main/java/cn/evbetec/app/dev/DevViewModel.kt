/*
 * Holds the developer-mode flag, the current home URL and a most-recent-first URL history,
 * mirroring each in KVCache and in LiveData. Every setter writes the cache and the matching
 * LiveData together, and the history is stored as one Gson JSON array under a single key. The
 * LiveData starts empty, so loadCurrentUrl and loadHistory must run before observers see stored
 * values.
 */
package cn.evbetec.app.dev

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.king.kvcache.KVCache

/**
 *  开发者模式ViewModel
 */
class DevViewModel : ViewModel() {

    /**
     * MutableLiveData for internal changes
     */
    private val modeEnabled = MutableLiveData<Boolean>()
    private val homeUrl = MutableLiveData<String?>()
    val history = MutableLiveData<List<String>>()

    /**
     * LiveData for external observation (read-only)
     */
    val modeEnabledData: LiveData<Boolean> = modeEnabled
    val homeUrlData: LiveData<String?> = homeUrl

    private val gson = Gson()

    companion object {
        private const val KEY_DEV_MODE_ENABLED = "dev_mode_enabled"
        private const val KEY_DEV_HOME_URL = "dev_current_home_url"
        private const val HISTORY_KEY = "dev_home_url_history"
        private const val MAX_HISTORY_SIZE = 9
    }

    /**
     * 设置开发者模式开关状态并通知 UI
     */
    fun setDevModeEnabled(enabled: Boolean) {
        modeEnabled.value = enabled
        KVCache.put(KEY_DEV_MODE_ENABLED, enabled)
    }

    /**
     * 保存开发者模式主页地址
     */
    fun saveHomeUrl(url: String) {
        homeUrl.value = url
        KVCache.put(KEY_DEV_HOME_URL, url)
    }

    /**
     * 添加历史记录
     */
    fun addHistory(url: String) {
        // Builds on the in-memory list, so if loadHistory has not run, the stored history is
        // replaced by a list holding only this URL.
        val currentHistory = history.value?.toMutableList() ?: mutableListOf()

        // 删除已存在的相同 URL，确保最新访问的会出现在最前面
        currentHistory.remove(url)

        // 添加到列表头部（最近访问）
        currentHistory.add(0, url)

        // 限制历史记录数量
        val limitedHistory = if (currentHistory.size > MAX_HISTORY_SIZE) {
            // Duplicates are moved, not repeated: adding b to [a,b,c] gives [b,a,c]. Only the
            // newest nine are kept, so with nine entries a new URL makes ten and the last, oldest
            // one is dropped.
            currentHistory.subList(0, MAX_HISTORY_SIZE)
        } else {
            currentHistory
        }

        // 使用 com.king.kvcache 保存历史记录
        KVCache.put(HISTORY_KEY, gson.toJson(limitedHistory))

        // 更新 LiveData，通知 UI 组件
        history.value = limitedHistory
    }

    /**
     * 获取开发者模式主页地址
     */
    fun getHomeUrl(): String? {
        return KVCache.getString(KEY_DEV_HOME_URL, "")
    }

    /**
     * 获取开发者模式状态
     */
    fun isDevModeEnabled(): Boolean {
        return KVCache.getBoolean(KEY_DEV_MODE_ENABLED, false)
    }

    /**
     * 加载当前主页地址
     */
    fun loadCurrentUrl() {
        homeUrl.value = getHomeUrl() ?: ""
    }

    /**
     * 辅助方法：从 com.king.kvcache 加载历史记录
     */
    fun loadHistory() {
        // A missing key yields "[]", which parses to an empty list.
        val jsonInput = KVCache.getString(HISTORY_KEY, "[]")
        val type = object : TypeToken<List<String>>() {}.type
        val historyList: List<String> = gson.fromJson(jsonInput, type)
        history.value = historyList
    }

    /**
     * 移除历史记录
     */
    fun removeHistory(url: String) {
        // Does nothing if history was never loaded, and storage is rewritten only when the URL was
        // actually in the list.
        val currentHistory = history.value?.toMutableList() ?: return
        val removed = currentHistory.remove(url)
        if (removed) {
            KVCache.put(HISTORY_KEY, gson.toJson(currentHistory))
            history.value = currentHistory
        }
    }
}
