/*
 * Shows a web page inside a dialog, with an address built from stored preferences. onCreate fills
 * type before onCreateView loads it, so the initial field value is replaced before any load
 * happens. The WebView client shows the shared loading indicator when a page starts and hides it
 * when the page finishes. The close button dismisses the parent dialog and finishes the hosting
 * activity with RESULT_OK.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.valraren.splay.R

class FragmentWebviewKOL : BaseFragment() {
    /**
     * This is the address passed to loadUrl, overwritten by buildLinkUrl in onCreate.
     */
    private var type = "https://qa-vn-client.inflinker.io/webview/inf?gameUID=330485&gameAccount=1613829363"

    override fun initVariables() {}
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root: View = inflater.inflate(R.layout.fragment_web_kol, container, false)
        Log.i(TAG, "onCreateView")
        val btnClose = root.findViewById<View>(R.id.btn_close) as ImageButton
        btnClose.setOnClickListener {
            dismisDialog()
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
        val wb = root.findViewById<View>(R.id.webview_kol) as WebView
        // JavaScript and DOM storage are switched on, and LOAD_NO_CACHE makes each load fetch from
        // the network rather than reuse cached copies.
        wb.settings.setJavaScriptEnabled(true)
        wb.settings.setDomStorageEnabled(true)
        wb.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Plain-HTTP images still load in the secure page; plain-HTTP scripts do not.
        wb.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        wb.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Log.i(TAG, "onPageStarted- url = " + (url ?: "null"))
                // The loader is shown again for each page or redirect that starts, and only
                // onPageFinished hides it.
                showLoading("", true)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.i(TAG, "onPageFinished- url = " + (url ?: "null"))
                hideLoading()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                Log.i(TAG, "shouldOverrideUrlLoading - URL: " + request?.getUrl())
                // Returning false lets the WebView load every navigated link itself instead of
                // handing it to another app.
                return false
            }
        }
        Log.i(TAG, "type2 = $type")
        wb.loadUrl(type)
        return root
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        buildLinkUrl()
    }

    /**
     * The positional %1$s and %2$s put serviceId into gameUID and the user id into gameAccount, in
     * that order.
     */
    fun buildLinkUrl() {
        Log.i(TAG, "buildLinkUrl")
        type = java.lang.String.format(
            "https://vn.inflinker.io/webview/inf?gameUID=%1\$s&gameAccount=%2\$s",
            preferenceHelper!!.serviceId, preferenceHelper!!.getUserId()
        )
        Log.i(TAG, "type = $type")
    }

    /**
     * This requires the fragment to be registered under this tag in the parent's child manager. It
     * dismisses only the parent dialog, and the click handler finishes the activity afterwards.
     */
    fun dismisDialog() {
        val frg: Fragment? =
            requireParentFragment().getChildFragmentManager().findFragmentByTag("FragmentWebviewKOL")
        if (frg!!.getParentFragment() != null) {
            Log.i(TAG, "test")
            (frg.getParentFragment() as DialogFragment).dismiss()
        } else Log.i(TAG, "null")
    }

    override fun initActions() {}

}
