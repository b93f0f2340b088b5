/*
 * Shows the final screen of the update-info flow and closes it, with the activity returning
 * RESULT_OK. onCreateView hides the title and back button, hides close when the stored
 * force-update flag is 1, and clears the saved update info from preferences. Confirm and close
 * both end the hosting activity and then show the login-success popup; close also dismisses the
 * enclosing DialogFragment first.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R

class FragmentUpdateInfoSuccess : BaseFragment(), View.OnClickListener {
    private lateinit var btnClose: ImageButton
    private lateinit var btn_back: ImageButton
    private lateinit var btn_confirm: Button
    private lateinit var ll_title: LinearLayout

    override fun initActions() {}

    override fun initVariables() {
        AnalyticsHelper.sendScreenView(mContext as Activity?, TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_update_info_success, container, false)
        btnClose = view.findViewById(R.id.btn_close)
        btn_back = view.findViewById(R.id.btn_back)
        btn_confirm = view.findViewById(R.id.btn_confirm_info)
        ll_title = view.findViewById(R.id.ll_title)
        // The title row and back button are always hidden here, so the back listener set below is
        // reachable only if the layout shows that button again.
        ll_title.setVisibility(View.GONE)
        btn_back.setVisibility(View.GONE)
        // A force-update value of 1 removes the close button, which leaves confirm as the only way
        // out.
        if (preferenceHelper!!.getForce_update() == 1) {
            btnClose.setVisibility(View.GONE)
        }
        // This runs on every view creation, so the stored update info is gone from the moment this
        // screen is shown.
        preferenceHelper!!.clear_update_info()

        btn_confirm.setOnClickListener(this)
        btn_back.setOnClickListener(this)
        btnClose.setOnClickListener(this)
        return view
    }

    /**
     * This fragment must have been added to its parent's child manager under this exact tag. If
     * the fragment is found but has no parent, the method only logs. Otherwise it dismisses the
     * parent DialogFragment and finishes the activity with RESULT_OK.
     */
    fun dismisDialog() {
        val frg: Fragment? =
            requireParentFragment().getChildFragmentManager().findFragmentByTag("FragmentUpdateInfoSuccess")
        if (frg!!.getParentFragment() != null) {
            Log.i(TAG, "test")
            (frg.getParentFragment() as DialogFragment).dismiss()
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        } else Log.i(TAG, "null")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_confirm_info -> {
                // Taps are debounced against the shared mLastClickTime: a tap 600 ms after the
                // last accepted one gives 600 < 1000 and is ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
                // The popup is requested after finish(), using mContext rather than the finishing
                // activity.
                Utils.showPopupWhenLoginSuccess(mContext)
            }

            R.id.btn_close -> {
                dismisDialog()
                Utils.showPopupWhenLoginSuccess(mContext)
            }

            R.id.btn_back -> requireActivity().onBackPressed()
        }
    }
}
