/*
 * Base fragment whose type parameter names the AppActivity subtype it belongs to.
 */
package cn.evbetec.app.core

import com.hjq.base.BaseFragment

abstract class AppFragment<A : AppActivity> : BaseFragment()
