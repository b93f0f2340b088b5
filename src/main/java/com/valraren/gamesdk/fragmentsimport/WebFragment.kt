/*
 * Shows a web page in a WebView chosen by the "link" argument: the terms of service, the privacy
 * policy, or a URL passed in directly. processArguments copies the argument into type, initActions
 * picks the title from type, and onCreateView builds the address from the language resource and
 * the URLs in SplayPrefHelper. When those URLs are empty it falls back to pages bundled under
 * android_asset. Any type that is not "tos" or "privacy" and does not contain "http" keeps the
 * privacy address.
 */
package com.valraren.gamesdk.fragmentsimport

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.splay.R

class WebFragment : BaseFragment() {

    /**
     * Holds the raw "link" argument. It stays empty until processArguments runs, and while empty
     * it gives the news title and the privacy page.
     */
    private var type: String = ""

    override fun initVariables() {

    }

    /**
     * The title depends on type, so it matches the argument only after processArguments has filled
     * type.
     */
    override fun initActions() {
        if (TextUtils.equals("tos", type)) {
            setTitle(getString(R.string.lbl_title_tos))
        } else if (TextUtils.equals("privacy", type)) {
            setTitle(getString(R.string.lbl_pivacy_policy))
        } else {
            setTitle(getString(R.string.lbl_news))
        }
    }

    private fun processArguments() {
        val arguments = this.arguments
        if (arguments != null) {
            val args = requireArguments()
            if (args.containsKey("link")) {
                // If the key is present but its value is null, the !! throws.
                type = args.getString("link")!!
                Log.i(TAG, "type = $type")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_web, container, false)
        val close_button = root.findViewById<ImageButton>(R.id.btn_close)
        // This must run before the link is built below, because every branch there reads type.
        processArguments()
        close_button.setOnClickListener {
            requireFragmentManager().popBackStack()
        }
        val webview = root.findViewById<WebView>(R.id.webview)
        val webSettings = webview.settings
        webSettings.javaScriptEnabled = true
        val helper = SplayPrefHelper.getInstance(mContext)!!
        var link =
            if (TextUtils.isEmpty(helper.privacy_url_en) && TextUtils.isEmpty(helper.privacy_url_vi)) {
                String.format("file:///android_asset/privacy_%s.html", getString(R.string.language))
            } else {
                if ("vi".equals(getString(R.string.language)))
                    helper.privacy_url_vi.toString()
                else if ("km".equals(getString(R.string.language)))
                    (if (TextUtils.isEmpty(helper.privacy_url_km)) String.format("file:///android_asset/privacy_%s.html", getString(R.string.language))
                    else helper.privacy_url_km.toString())
                else helper.privacy_url_en.toString()
            }
        if (TextUtils.equals(
                "tos",
                type
            )
        ) {
            // This uses the same selection as the privacy default, but with the terms of service
            // URLs and the tos_ asset files.
            link = if (TextUtils.isEmpty(helper.tos_url_en) && TextUtils.isEmpty(helper.tos_url_vi)) {
                String.format("file:///android_asset/tos_%s.html", getString(R.string.language))
            } else {
                if ("vi".equals(getString(R.string.language)))
                    helper.tos_url_vi.toString()
                else if ("km".equals(getString(R.string.language)))
                    (if (TextUtils.isEmpty(helper.tos_url_km)) String.format("file:///android_asset/tos_%s.html", getString(R.string.language))
                    else helper.tos_url_km.toString())
                else helper.tos_url_en.toString()
            }
        } else if (TextUtils.equals(
                "privacy",
                type
            )
        ) {
            link =
                if (TextUtils.isEmpty(helper.privacy_url_en) && TextUtils.isEmpty(helper.privacy_url_vi)) {
                    String.format(
                        "file:///android_asset/privacy_%s.html",
                        getString(R.string.language)
                    )
                } else {
                    if ("vi".equals(getString(R.string.language)))
                        helper.privacy_url_vi.toString()
                    else if ("km".equals(getString(R.string.language)))
                        (if (TextUtils.isEmpty(helper.privacy_url_km)) String.format("file:///android_asset/privacy_%s.html", getString(R.string.language))
                        else helper.privacy_url_km.toString())
                    else helper.privacy_url_en.toString()
                }
        } else if (type.contains("http")) {
            link = type
            Log.i(TAG, "url = $link")
        }
        webview.loadUrl(link)
        return root
    }

}
