package zw.jsbridge.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * Stand-in for the web bridge library's network check.
 */
@Suppress("DEPRECATION")
fun isNetworkAvailable(context: Context): Boolean =
    (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
