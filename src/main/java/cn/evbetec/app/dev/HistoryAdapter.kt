package cn.evbetec.app.dev

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R

/**
 * RecyclerView 适配器，用于显示主页地址历史
 */
class HistoryAdapter(
    // 点击列表项时的回调，传递被点击的 URL
    private val onItemClick: (String) -> Unit,
    // 删除历史记录时的回调，传递要删除的 URL
    private val onDeleteClick: (String) -> Unit
) : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

    // 存储历史记录数据的列表
    private var history: List<String> = emptyList()

    /**
     * 更新历史记录数据并刷新适配器
     */
    fun updateHistory(newHistory: List<String>) {
        // Keeps the caller's list by reference, so the caller must not mutate it afterwards. Every
        // update redraws all rows, which is acceptable for at most nine entries.
        this.history = newHistory
        // 通知适配器数据已更改，以便重新绘制列表
        notifyDataSetChanged()
    }

    /**
     * 创建并返回适配器的 ViewHolder 实例
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        // 加载单个历史记录项的布局文件
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_dev_history, parent, false)
        // 创建并返回 ViewHolder
        return HistoryViewHolder(view)
    }

    /**
     * 绑定数据到 ViewHolder
     */
    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        // 获取当前位置的 URL 字符串
        val url = history[position]
        // 调用 ViewHolder 的 bind 方法，将数据和回调传递给它
        holder.bind(url, onItemClick, onDeleteClick)
    }

    /**
     * 返回列表项的总数
     */
    override fun getItemCount(): Int = history.size

    /**
     * ViewHolder 静态类，缓存 item_dev_history.xml 中的视图
     */
    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 对应 item_dev_history.xml 中的 tv_history_url
        private val urlText: TextView = itemView.findViewById(R.id.tv_history_url)
        // 对应 item_dev_history.xml 中的 iv_delete_history
        private val deleteButton: ImageView = itemView.findViewById(R.id.iv_delete_history)

        /**
         * 绑定数据和点击事件
         */
        fun bind(url: String, onItemClick: (String) -> Unit, onDeleteClick: (String) -> Unit) {
            // 设置 URL 文本
            urlText.text = url
            // 设置整个列表项的点击监听器
            itemView.setOnClickListener {
                // The URL is captured at bind time. Recycled holders are rebound and get fresh
                // listeners, so a click always reports the row's current URL.
                onItemClick(url)
            }
            // 设置删除按钮的点击监听器
            deleteButton.setOnClickListener {
                // This only reports the URL. Removal and the list refresh happen in the caller,
                // through the history LiveData.
                onDeleteClick(url)
            }
        }
    }
}
