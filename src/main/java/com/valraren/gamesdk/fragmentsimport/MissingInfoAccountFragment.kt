/*
 * Shows a missing-account-info notice whose only action is a close button. The close button ends
 * the hosting activity with RESULT_OK. The logo and divider are hidden with INVISIBLE rather than
 * GONE, so they still take up their space in the layout.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.splay.R

class MissingInfoAccountFragment : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mParent = inflater.inflate(R.layout.fragment_missing_info_account, container, false)
        val btnClose: ImageButton = mParent!!.findViewById(R.id.btn_close)
        (mParent!!.findViewById<View>(R.id.logo) as ImageView).visibility = View.INVISIBLE
        mParent!!.findViewById<View>(R.id.view_divider_below)
            .setVisibility(View.INVISIBLE)
        // Closing returns RESULT_OK even though the account info is still missing.
        btnClose.setOnClickListener { v ->
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
        return mParent
    }

    override fun initActions() {}
    override fun initVariables() {
        // The screen view is logged under a fixed name when the base class calls initVariables.
        AnalyticsHelper.sendScreenView(mContext as Activity?, "missing_info_account")
    }
}
