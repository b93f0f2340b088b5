/*
 * Shows the KOL webview dialog as soon as the fragment is created and ignores its arguments.
 * initVariables, run from onCreate, hands the activity context and fragment manager to
 * Utils.showDialogKol and then sends an "iap" screen view to analytics. Creating the view hides
 * the host's root_view, and the fragment has no layout of its own.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.util.Log
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R

class DialogWebviewKOLFragment : BaseFragment() {
    private var type_dialog: String? = null
    private var args: Bundle? = null
    override fun initVariables() {
        processArguments()
        if (mContext != null) {
            AnalyticsHelper.sendScreenView(activity as Activity,"iap")
        }
    }

    override fun initActions() {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Hiding root_view leaves the dialog as the only visible content, since the default
        // onCreateView returns no view.
        requireActivity().findViewById<LinearLayout>(R.id.root_view).visibility = View.GONE
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun processArguments() {
        Log.i(TAG, "DialogWebviewKOLFragment - processArguments")
        // Runs during onCreate, before any view exists; mContext has already been set by onAttach.
        Utils.showDialogKol(mContext,requireFragmentManager())
    }
    companion object {
        private val TAG = "DialogWebviewKOLFragment"
    }
}
