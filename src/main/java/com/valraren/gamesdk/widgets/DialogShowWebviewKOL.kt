/*
 * Shows a dialog fragment whose layout holds a container, which is filled with FragmentWebviewKOL
 * through the child fragment manager when the view is created. This ties the web view fragment's
 * lifecycle to the dialog. getTheme supplies the style for the dialog window, and dismissDialog
 * lets other code close it.
 */
package com.valraren.gamesdk.widgets

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.valraren.gamesdk.fragmentsimport.FragmentWebviewKOL
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.splay.R

class DialogShowWebviewKOL : DialogFragment() {
    var txt_banner: TextView? = null
    private var frameLayout: FrameLayout? = null
    private val TAG = "DialogShowWebviewKOL"
    private var mNetworkHelper: SplayNetworkHelper? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.dialog_webview_kol, container, false)
        frameLayout = rootView.findViewById<View>(R.id.frag_dialog_kol) as FrameLayout
        replaceWebviewRegister()
        return rootView
    }

    /**
     * Replace leaves exactly one child in the container, and the tag lets that child be found
     * again with findFragmentByTag.
     */
    private fun replaceWebviewRegister() {
        Log.i(TAG, "replaceWebviewRegister")
        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentManager.beginTransaction()
        val fragmentWebview: Fragment = FragmentWebviewKOL()
        fragmentTransaction.replace(R.id.frag_dialog_kol, fragmentWebview, "FragmentWebviewKOL")
        fragmentTransaction.commit()
    }

    fun dismissDialog() {
        Log.i("jdoe", "dismissDialog")
        dismiss()
    }

    /**
     * DialogFragment uses this value as the theme for the dialog it creates.
     */
    override fun getTheme(): Int {
        return R.style.DialogTheme
    }
}
