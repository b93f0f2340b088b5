/*
 * Shows a multi-step update-info flow as a dialog fragment. Its view inflates a container layout
 * and places the first step fragment into it through the child fragment manager. The dialog's
 * back-key listener checks which child fragment fills that container. Step two or three pops the
 * child back stack. The success screen, or an update that is not forced, closes the dialog and
 * finishes the host activity with RESULT_OK. A forced update (preference flag equal to 1) keeps
 * the dialog open and shows a toast instead.
 */
package com.valraren.gamesdk.widgets

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.valraren.gamesdk.fragmentsimport.FragmentUpdateInfoS1
import com.valraren.gamesdk.fragmentsimport.FragmentUpdateInfoS2
import com.valraren.gamesdk.fragmentsimport.FragmentUpdateInfoS3
import com.valraren.gamesdk.fragmentsimport.FragmentUpdateInfoSuccess
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.splay.R

class DialogUpdateInfo : DialogFragment() {
    private val TAG="DialogUpdateInfo"

    private var mNetworkHelper: SplayNetworkHelper? = null
    private var mParent: View? = null
    private var frameLayout: FrameLayout? = null

    var txt_banner: TextView? = null

    /**
     * Public way to close the dialog. It logs under a fixed tag rather than TAG, then dismisses.
     */
    fun dismissDialog() {
        Log.i("devuser", "dismissDialog")
        dismiss()
    }
    /**
     * replace swaps whatever fragment is in R.id.frag_dialog_info for a new S1 instance, tagged
     * with its class name so it can be found by tag. The transaction adds no back-stack entry.
     */
    private fun replaceUpdateInfoS1Register() {
        Log.i(TAG,"replaceUpdateInfoS1Register")
        val fragmentManager: FragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        fragmentManager.beginTransaction()
        val fragment: Fragment = FragmentUpdateInfoS1()
        transaction.replace(R.id.frag_dialog_info, fragment, "FragmentUpdateInfoS1")
        transaction.commit()
    }
    /**
     * Same replace pattern as for S1, with the S2 fragment and tag, also committed without a
     * back-stack entry.
     */
    private fun replaceUpdateInfoS2Register() {
        Log.i(TAG,"replaceUpdateInfoS2Register")
        val fragmentManager: FragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        fragmentManager.beginTransaction()
        val fragment: Fragment = FragmentUpdateInfoS2()
        transaction.replace(R.id.frag_dialog_info, fragment, "FragmentUpdateInfoS2")
        transaction.commit()
    }
    /**
     * Same replace pattern as for S1, with the S3 fragment and tag, also committed without a
     * back-stack entry.
     */
    private fun replaceUpdateInfoS3Register() {
        Log.i(TAG,"replaceUpdateInfoS3Register")
        val fragmentManager: FragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        fragmentManager.beginTransaction()
        val fragment: Fragment = FragmentUpdateInfoS3()
        transaction.replace(R.id.frag_dialog_info, fragment, "FragmentUpdateInfoS3")
        transaction.commit()
    }
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        Log.i(TAG,"Dialog cancelled")
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With this fragment as lifecycle owner, this enabled callback takes the activity's back
        // presses while the dialog is started and only logs them. Back keys aimed at the dialog
        // itself go through the key listener in onCreateDialog.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Log.i(TAG,"Back button pressed in Dialog")

            }
        })
    }

    /**
     * DialogFragment reads this style when super.onCreateDialog builds the dialog, so the dialog
     * uses DialogTheme.
     */
    override fun getTheme(): Int {
        return R.style.DialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Acts only on ACTION_UP of the back key, so the down event falls through with false and
        // each press is judged once. The lambda's last value tells the dialog whether the key was
        // consumed.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                Log.i(TAG, "Back button pressed")
                Log.i(TAG,"Back button pressed 2")
                // The fragment currently in the container decides which branch runs.
                val fragment = childFragmentManager.findFragmentById(R.id.frag_dialog_info)
                if(fragment is FragmentUpdateInfoS2||fragment is FragmentUpdateInfoS3){
                    Log.i(TAG,"Back button pressed 3")
                    // The pop runs synchronously and goes back to the previous step if the child
                    // back stack holds one. Returning true keeps the dialog open.
                    childFragmentManager.popBackStackImmediate()
                    true
                }
                else if(fragment is FragmentUpdateInfoSuccess) {
                    Log.i(TAG, "Back button pressed 3-1")
                    dismiss()
                    // The result is set before finish so the caller of the activity receives
                    // RESULT_OK.
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                    false
                }
                else{
                    Log.i(TAG, "Back button pressed 4")
                    // force_update equal to 1 blocks leaving: the key is consumed and only a toast
                    // appears. Any other value closes everything as the success branch does. The
                    // !! throws if getInstance returns null.
                    if(SplayPrefHelper.getInstance(requireActivity())!!.force_update==1) {
                        Log.i(TAG, "Back button pressed 5")
                        Toast.makeText(context, requireActivity().getText(R.string.title_update_info_error), Toast.LENGTH_SHORT).show()
                        true
                    } else {
                        Log.i(TAG, "Back button pressed 6")
                        dismiss()
                        requireActivity().setResult(Activity.RESULT_OK)
                        requireActivity().finish()
                        false
                    }
                }
            } else {
                false
            }
        }

        return dialog
    }
    /**
     * Inflates the container layout and shows step one at once, so every creation of the view
     * starts at S1. The transaction finds the container by id, not through frameLayout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mParent = inflater.inflate(R.layout.dialog_info, container, false)
        frameLayout = mParent!!.findViewById(R.id.frag_dialog_info)
        replaceUpdateInfoS1Register()
        return mParent
    }

}
