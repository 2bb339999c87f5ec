package com.selrezo.app.utilities

import android.webkit.WebChromeClient

/**
 * A chrome client that plays web videos full screen. HybridWebView keeps the one it is given so
 * that Back first leaves the full-screen video (onHideCustomView).
 */
open class VideoEnabledChromeClient : WebChromeClient()
