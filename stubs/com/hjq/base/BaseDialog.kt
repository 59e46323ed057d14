package com.hjq.base

import android.app.Dialog
import android.content.Context

/**
 * Stand-in for the base library's dialog.
 */
open class BaseDialog(context: Context) : Dialog(context)
