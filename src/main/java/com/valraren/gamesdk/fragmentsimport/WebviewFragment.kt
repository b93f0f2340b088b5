/*
 * Shows the URL from the "WEBVIEW_LINK" argument in a WebView with JavaScript enabled, and the
 * close button dismisses the dialog that hosts it. In the fragment lifecycle onCreate runs before
 * onCreateView, so the argument is read before the page loads.
 */
package com.valraren.gamesdk.fragmentsimport

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import com.valraren.splay.R

class WebviewFragment : BaseFragment() {

    /**
     * This page is loaded when no "WEBVIEW_LINK" argument is given; if the key holds null, type
     * becomes an empty string.
     */
    private var type: String = "https://www.google.com/"

    override fun initVariables() {

    }

    override fun initActions() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_web, container, false)
        val close_button = root.findViewById<ImageButton>(R.id.btn_close)
        close_button.setOnClickListener {
            dismisDialog()
        }
        val webView = root.findViewById<WebView>(R.id.webview)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // Loading the request URL into the same view and returning true keeps every link
        // navigation inside this WebView.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                Log.i(TAG, "shouldOverrideUrlLoading - type = ${request!!.url}")
                view?.loadUrl(request.url.toString())
                return true;
            }
        }
        Log.i(TAG, "type2 = $type")
        webView.loadUrl(type)
        return root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey("WEBVIEW_LINK")) {
                type = it.getString("WEBVIEW_LINK", "")
                Log.i(TAG, "type = $type")
            }
        }
    }

    /**
     * Finds the fragment tagged "WebviewFragment" among the parent fragment's children and
     * dismisses that fragment's own parent, which must be a DialogFragment. It throws if there is
     * no parent fragment, no fragment with that tag, or the cast fails.
     */
    fun dismisDialog() {
        val parent = requireParentFragment().childFragmentManager.findFragmentByTag("WebviewFragment")!!
        val parentFragment = parent.parentFragment
        if (parentFragment != null) {
            Log.i(TAG, "test")
            (parentFragment as DialogFragment).dismiss()
        } else {
            Log.i(TAG, "null")
        }

    }
}
