package zw.jsbridge.event

/**
 * Stand-ins for the web bridge library's events.
 */
class UrlChangeEvent(val hostUrl: String?, val newUrl: String?)

class SetThemeEvent(val color: String?)
