/*
 * Hosts a dialog chosen by its arguments and has no view of its own. During onCreate,
 * initVariables reads "type_dialog_frag" from the arguments, asks Utils.showDialog to show that
 * type through the fragment manager, and sends an "iap" screen view to analytics. When the view is
 * created it hides the host activity's root_view, so only the dialog remains visible.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R

class DialogSdkFragment : BaseFragment() {
    private var type_dialog: String? = null
    private var args: Bundle? = null
    override fun initVariables() {
        processArguments()
        if (mContext != null) {
            // Called from onCreate, after onAttach, so activity is set at this point.
            AnalyticsHelper.sendScreenView(activity as Activity,"iap")
        }
    }

    override fun initActions() {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The host's root_view is hidden, and the default onCreateView returns no view, so the
        // dialog is the only thing visible.
        requireActivity().findViewById<LinearLayout>(R.id.root_view).visibility = View.GONE
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun processArguments() {
        val args: Bundle? = arguments
        if (args != null) {
            this.args = args
            // Missing arguments or a missing key show no dialog at all.
            if (args.containsKey("type_dialog_frag")) {
                type_dialog = this.args?.getString("type_dialog_frag")
                // The !! throws if the key is present but maps to null.
                Utils.showDialog(type_dialog!!,requireFragmentManager())
            }
        }
    }
    companion object {
        private val TAG = "DialogSdkFragment"
    }
}
