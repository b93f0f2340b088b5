/*
 * Dialog that shows one article inside its frame. A link containing http opens in a web view
 * fragment; any other link loads a detail fragment by id. The id and link live in the fragment
 * arguments and are read through getters. onCreateView makes the window transparent, clips the
 * frame, then places one of the two child fragments.
 */
package com.valraren.gamesdk.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.valraren.gamesdk.fragments.Fragment_Detail
import com.valraren.gamesdk.fragmentsimport.WebviewFragment
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.splay.R

class DetailTinTucDialog() : DialogFragment() {
    // The id and link are kept in the arguments, so a dialog that the system re-creates (rotation,
    // process restore) through the no-argument constructor opens the same article.
    constructor(id_new: Int, link: String, mContext: Context) : this() {
        arguments = Bundle().apply { putInt("id_new", id_new); putString("link", link) }
    }
    /**
     * requireArguments throws if the dialog has no arguments, as with the bare constructor; getInt
     * gives 0 when the key is missing.
     */
    val id_new get() = requireArguments().getInt("id_new")
    /**
     * Defaults to an empty string, which sends onCreateView to the detail fragment.
     */
    val link: String get() = requireArguments().getString("link", "")
    var txt_banner : TextView? = null
    private var frameLayout: FrameLayout? =null
    private val TAG = "DetailTinTucDialog"
    /**
     * Null whenever the fragment is not attached.
     */
    val mContext: Context? get() = context
    private var mNetworkHelper: SplayNetworkHelper? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.activity_image_button, container, false)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        frameLayout = view.findViewById(R.id.container_button_ingame) as FrameLayout

        frameLayout!!.setClipToOutline(true)

        // Any link with http anywhere in it, even in a path, goes to the web view; an empty link
        // or "123" goes to the detail fragment.
        if (!TextUtils.isEmpty(link) && link.contains("http")) {
            replaceWebviewRegister(link)
        } else {
            replaceFragmentRegister()
        }

        return view

    }

    private fun replaceFragmentRegister() {
        var tran = getChildFragmentManager().beginTransaction()
        val myBundle = Bundle()
        // Passes the article id under the key "id".
        myBundle.putInt("id", id_new)
        var fra = getChildFragmentManager().beginTransaction()
        val fragment_detail = Fragment_Detail()
        fragment_detail.arguments = myBundle
        tran.replace(R.id.container_button_ingame, fragment_detail, "Fragment_Detail")
        // Unlike the web view path, this puts the transaction on the back stack, so Back first
        // removes the detail fragment.
        tran.addToBackStack(null)
        tran.commit()
    }

    private fun replaceWebviewRegister(link: String) {

        Log.i(TAG,"replaceWebviewRegister")
        var tran = getChildFragmentManager().beginTransaction()

        val myBundle = Bundle()
        // Passes the link under the key WEBVIEW_LINK.
        myBundle.putString("WEBVIEW_LINK", link)
        var fra = getChildFragmentManager().beginTransaction()

        val fragment = WebviewFragment()
        fragment.arguments = myBundle
        tran.replace(R.id.container_button_ingame, fragment, "WebviewFragment")
        tran.commit()

    }

    override fun getTheme(): Int {
        return R.style.DialogTheme
    }



    fun dismissDialog() {
        Log.i("dev_user","dismissDialog")
        this@DetailTinTucDialog.dismiss()
    }
}
