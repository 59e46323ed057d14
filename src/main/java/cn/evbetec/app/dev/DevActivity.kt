/*
 * Developer-mode screen where the user turns a dev flag on or off, enters a home URL, and picks or
 * deletes earlier URLs from a history list. User actions go to DevViewModel, which persists them,
 * and its LiveData is observed back into the views. Each mode change and each URL chosen or saved
 * is also posted on the default EventBus as a DevUpdateInfoEvent. historyAdapter is created in
 * initView and used by initData's history observer, so it must exist before history is published.
 */
package cn.evbetec.app.dev

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.event.DevType
import cn.evbetec.app.event.DevUpdateInfoEvent
import com.hjq.widget.view.SwitchButton
import org.greenrobot.eventbus.EventBus

/**
 *  DEV模式
 */
class DevActivity : AppActivity(), SwitchButton.OnCheckedChangeListener {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DevActivity::class.java))
        }
    }

    /**
     * Scoped to this activity, so it is kept across configuration changes while the activity
     * lives.
     */
    private val viewModel: DevViewModel by viewModels()

    private val devSwitchView: SwitchButton by lazy { findViewById(R.id.sb_dev_switch) }
    private val homeUrlEditText: EditText by lazy { findViewById(R.id.et_home_url) }
    private val saveUrlButton: Button by lazy { findViewById(R.id.btn_save_url) }
    private val historyRecyclerView: RecyclerView by lazy { findViewById(R.id.rv_history) }

    private lateinit var historyAdapter: HistoryAdapter

    override fun getLayoutId(): Int = R.layout.activity_dev

    override fun initView() {
        devSwitchView.setOnCheckedChangeListener(this)
        saveUrlButton.setOnClickListener(this)

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // Picking an entry fills the field with the cursor at its end and broadcasts the URL. It
        // does not call saveHomeUrl, so the stored home URL and the history order stay as they
        // were until Save is pressed.
        historyAdapter = HistoryAdapter(
            onItemClick = { url ->
                homeUrlEditText.setText(url)
                homeUrlEditText.setSelection(url.length)
                toast("已更新: $url")
                EventBus.getDefault().post(DevUpdateInfoEvent(DevType.HOME_URL, url))
            },
            onDeleteClick = { url ->
                viewModel.removeHistory(url)
                toast("已删除: $url")
            }
        )
        historyRecyclerView.layoutManager = LinearLayoutManager(this)
        historyRecyclerView.adapter = historyAdapter
    }

    override fun initData() {
        // 初始化开发者模式
        val isDevMode = viewModel.isDevModeEnabled()
        // Stored state is applied directly here because modeEnabledData holds no value until
        // setDevModeEnabled runs, so the observer below fires only after a toggle.
        handleDevModeChange(isDevMode)
        devSwitchView.isChecked = isDevMode

        viewModel.modeEnabledData.observe(this) { enabled ->
            handleDevModeChange(enabled)
        }

        viewModel.homeUrlData.observe(this) { homeUrl ->
            homeUrlEditText.setText(homeUrl)
        }

        viewModel.history.observe(this) { historyList ->
            historyAdapter.updateHistory(historyList)
        }

        // 首次加载数据
        viewModel.loadCurrentUrl()
        viewModel.loadHistory()
    }

    override fun onClick(view: View) {
        if (view == devSwitchView) {
            devSwitchView.isChecked = !devSwitchView.isChecked
            return
        }

        if (view == saveUrlButton) {
            val url = homeUrlEditText.text.toString().trim()

            if (url.isEmpty()) {
                toast("请输入主页地址")
                return
            }

            if (!url.startsWith("http")) {
                toast("请输入有效的 http 地址")
                return
            }

            // Saving updates homeUrlData, whose observer rewrites the field with the same text;
            // addHistory then moves the URL to the front of the list.
            viewModel.saveHomeUrl(url)
            viewModel.addHistory(url) // 添加到历史记录

            EventBus.getDefault().post(DevUpdateInfoEvent(DevType.HOME_URL, url))
            toast("主页地址已保存")
        }
    }

    /**
     * [SwitchButton.OnCheckedChangeListener]
     */
    override fun onCheckedChanged(button: SwitchButton, checked: Boolean) {
        if (button.id == R.id.sb_dev_switch) {
            viewModel.setDevModeEnabled(checked)
            toast("开发者模式已${if (checked) "开启" else "关闭"}")
        }
    }

    /**
     * 处理开发者模式变更
     */
    private fun handleDevModeChange(enabled: Boolean) {
        homeUrlEditText.isEnabled = enabled
        saveUrlButton.isEnabled = enabled

        // The mode event is posted on every call, including the first one from initData. A
        // HOME_URL event follows only when enabled, carrying the stored URL or an empty string if
        // none is stored.
        EventBus.getDefault().post(DevUpdateInfoEvent(DevType.MODE, enabled))

        if (enabled) {
            val homeUrl = viewModel.getHomeUrl() ?: ""
            EventBus.getDefault().post(DevUpdateInfoEvent(DevType.HOME_URL, homeUrl))
        }
    }
}
