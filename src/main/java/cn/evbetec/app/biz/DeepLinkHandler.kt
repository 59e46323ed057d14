/*
 * Turns an incoming Uri into a DeepLinkResult that callers can branch on. handleDeepLink picks a
 * parser by scheme and host; the custom-scheme parser then keys on the host and the app-link
 * parser on the exact path, each reading its parameters from the query string. NotHandled means
 * the link is not for this app, and Unknown means it matched the app's scheme or host but no known
 * route.
 */
package cn.evbetec.app.biz

import android.net.Uri
import android.util.Log

class DeepLinkHandler {

    /**
     * Parameters are nullable because a matched route with a missing query parameter still
     * produces a result; for example, /app/open?type=product yields ProductDetail(null).
     */
    sealed class DeepLinkResult {
        data class Promotion(val code: String?) : DeepLinkResult()
        data class ProductDetail(val id: String?) : DeepLinkResult()
        object Unknown : DeepLinkResult()
        object NotHandled : DeepLinkResult()
    }

    companion object {
        private const val TAG = "DeepLinkHandler"
        private const val SCHEME = "https"
        private const val HOST = "links.example"
        private const val PATH_PREFIX = "/app/"

        fun handleDeepLink(uri: Uri): DeepLinkResult {
            Log.d(TAG, "Handling deep link: $uri")

            val scheme = uri.scheme
            val host = uri.host
            val path = uri.path

            Log.d(TAG, "Scheme: $scheme, Host: $host, Path: $path")

            return when {
                // Handle custom scheme: wgzn://product?id=xxx
                uri.scheme == "wgzn" -> {
                    handleCustomScheme(uri)
                }

                // Handle App Link: /app/open?type=product&id=xxx
                // Handle App Link: /app/promotion?code=xxx
                uri.scheme == SCHEME && uri.host == HOST -> {
                    handleAppLink(uri)
                }

                else -> {
                    Log.d(TAG, "Deep link not handled - unknown scheme or host")
                    DeepLinkResult.NotHandled
                }
            }
        }

        private fun handleCustomScheme(uri: Uri): DeepLinkResult {
            Log.d(TAG, "Handling custom scheme: $uri")

            return when (uri.host) {
                "product" -> {
                    val id = uri.getQueryParameter("id")
                    Log.d(TAG, "Product detail deep link - id: $id")
                    DeepLinkResult.ProductDetail(id)
                }
                else -> {
                    Log.d(TAG, "Unknown custom scheme deep link")
                    DeepLinkResult.Unknown
                }
            }
        }

        private fun handleAppLink(uri: Uri): DeepLinkResult {
            Log.d(TAG, "Handling app link: $uri")

            val path = uri.path

            return when {
                // /app/promotion?code=xxx
                path == "${PATH_PREFIX}promotion" -> {
                    val code = uri.getQueryParameter("code")
                    Log.d(TAG, "Promotion deep link - code: $code")
                    DeepLinkResult.Promotion(code)
                }

                // /app/open?type=product&id=xxx
                path == "${PATH_PREFIX}open" -> {
                    val type = uri.getQueryParameter("type")
                    val id = uri.getQueryParameter("id")
                    Log.d(TAG, "Open deep link - type: $type, id: $id")

                    when (type) {
                        "product" -> DeepLinkResult.ProductDetail(id)
                        else -> {
                            Log.d(TAG, "Unknown open type: $type")
                            DeepLinkResult.Unknown
                        }
                    }
                }

                else -> {
                    Log.d(TAG, "Unknown app link path: ${uri.path}")
                    DeepLinkResult.Unknown
                }
            }
        }
    }
}
