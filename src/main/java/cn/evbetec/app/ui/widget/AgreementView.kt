/*
 * A horizontal row built from a layout file, with its children centred vertically.
 */
package cn.evbetec.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import cn.evbetec.app.R

/**
 * The agreement line under the login form: a check box and the login_info text.
 */
class AgreementView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        gravity = Gravity.CENTER_VERTICAL
        // Passing this as root attaches the inflated children to this LinearLayout, whose default
        // orientation is horizontal.
        inflate(context, R.layout.widget_agreement_view, this)
    }
}
