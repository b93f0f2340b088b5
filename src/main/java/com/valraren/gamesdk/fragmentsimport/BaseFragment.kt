/*
 * Provides the shared lifecycle setup for the SDK's screen fragments. onAttach stores the host
 * activity as mContext. onCreate then builds the analytics, log, preference and network helpers
 * before calling the subclass's initVariables, and onActivityCreated retains the instance and
 * calls initActions, so both hooks may use mContext and the helpers. One ProgressDialog is created
 * lazily by showLoading, released by hideLoading and dismissed again in onDestroy. onDetach
 * cancels network work under the class tag, and onError builds Volley listeners that hide the
 * dialog, toast a message and report the failure to analytics.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.android.volley.Response
import com.valraren.gamesdk.AuthenActivity
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.helper.SplayLogHelper
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.utils.Constants
import com.valraren.gamesdk.utils.LocaleManager
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R

abstract class BaseFragment : Fragment() {
    /**
     * Taken from the runtime class, so each subclass gets its own simple name; onDetach passes it
     * to nwHelper.cancelRequests.
     */
    val TAG = javaClass.simpleName

    /**
     * This getter and setLoginMethod both lock the fragment instance, so a read and a write
     * through them never interleave.
     */
    @Synchronized
    fun getLoginMethod(): ArrayList<String>? {
        return loginMethods1
    }

    @Synchronized
    fun setLoginMethod(loginMethods: ArrayList<String>?) {
        this.loginMethods1 = loginMethods
    }

    protected var loginMethods1: ArrayList<String>? = null

    /**
     * Set in onAttach and again in onViewCreated; reading it before onAttach throws, and
     * showLoading, hideLoading and updateViews cast it to Activity.
     */
    lateinit var mContext: Context

    protected var mParent: View? = null
    protected var tvTitle: TextView? = null
    var preferenceHelper: SplayPrefHelper? = null
    lateinit var nwHelper: SplayNetworkHelper
    protected var logger: SplayLogHelper? = null
    protected var dialog: ProgressDialog? = null
    protected var mLastClickTime: Long = 0
    /**
     * The inflated progress layout, built together with dialog and reused for as long as dialog is
     * kept.
     */
    protected var dl: View? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A retained fragment skips onCreate and onDestroy across a configuration change, so
        // fields such as dialog and loginMethods1 carry over.
        setRetainInstance(true)
        initActions()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // requireActivity is used rather than the context argument, so the later casts of mContext
        // to Activity hold.
        mContext = requireActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These helpers are built before initVariables so subclasses can use them there; this
        // relies on onAttach having set mContext first.
        AnalyticsHelper.prepareAnalytics(mContext)
        logger = SplayLogHelper(mContext)
        preferenceHelper = SplayPrefHelper.getInstance(mContext)
        // Throws a NullPointerException if getInstance returns null.
        nwHelper = SplayNetworkHelper.getInstance()!!
        initVariables()
    }

    /**
     * Box i of a code-entry screen shows character i of code, and the boxes past its end are
     * emptied, so a pasted or shortened code shows whole.
     */
    protected fun showCodeInBoxes(code: CharSequence, vararg boxes: EditText?) {
        // With code "12" and four boxes the boxes get "1", "2", "" and ""; characters beyond the
        // last box are dropped, and a null box throws.
        boxes.forEachIndexed { i, box -> box!!.setText(code.getOrNull(i)?.toString() ?: "") }
    }

    protected fun setTitle(title: String?) {
        if (tvTitle != null) {
            // The title is parsed as HTML, and the underline flag is OR-ed into the existing paint
            // flags instead of replacing them.
            tvTitle!!.text = Html.fromHtml(title)
            tvTitle!!.paintFlags = tvTitle!!.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }

    protected abstract fun initVariables()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Stays null when the layout has no R.id.title view, and setTitle then does nothing.
        tvTitle = view.findViewById(R.id.title)
        super.onViewCreated(view, savedInstanceState)

        mContext = requireActivity()
    }

    protected abstract fun initActions()

    override fun onDetach() {
        nwHelper.cancelRequests(TAG)
        super.onDetach()
    }

    fun showLoading(message: String?, cancelable: Boolean) {
        try {
            if (dialog == null) {
                // The dialog and its layout are built only once; later calls reuse them until
                // hideLoading clears dialog.
                dialog = ProgressDialog(mContext)

                val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                dl = inflater.inflate(R.layout.progress_dialog_with_bg, null)

                val wlp = dialog!!.window!!
                wlp.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

            // Applied on every call, so a reused dialog takes the latest cancelable setting.
            dialog!!.setCancelable(cancelable)

            if (!(mContext as Activity).isFinishing) {
                dialog!!.show()
                val tvLoading: TextView = dl!!.findViewById(R.id.progress_dialog_msg)
                // A null or empty message falls back to the R.string.loading text.
                tvLoading.text = if (((TextUtils.isEmpty(message)))) mContext.getString(R.string.loading) else message
                // The custom layout is installed after show(), because show() runs the dialog's
                // own setup, which would otherwise lay its default content over it.
                dialog!!.setContentView(dl!!)
            }
        } catch (e: Exception) {

            // Any failure while building or showing the dialog is logged and swallowed, so the
            // caller carries on.
            Log.e(TAG, "showLoading - Exception =" + e.message)
        }
    }

    fun hideLoading() {
        if (mContext is Activity) {
            if (!(mContext as Activity).isDestroyed) {
                if (dialog != null && dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }
            // The reference is dropped even when the activity is destroyed, so the next
            // showLoading builds a fresh dialog.
            dialog = null
        }
    }

    override fun onDestroy() {
        // Unlike hideLoading, this leaves the dialog reference set.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        super.onDestroy()
    }

    /**
     * Each call builds a new listener. A null apiTag is reported as the text "null", and the
     * analytics label is the standardized error message only when the error has a cause and a
     * non-empty message, otherwise "connection_error".
     */
    protected fun onError(apiTag: String?, message: String?): Response.ErrorListener? {
        return Response.ErrorListener { error ->
            Log.i(TAG, "onError")
            hideLoading()
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
            }
            if (error != null && error.cause != null && !TextUtils.isEmpty(error.message)) {
                AnalyticsHelper.sendEvent(apiTag.toString(), "connection_error", "${Utils.standardizeLog(error.message)}")
            } else {
                AnalyticsHelper.sendEvent(apiTag.toString(), "connection_error", "connection_error")
            }
        }
    }

    /**
     * Applies the new locale and then finishes the current activity, starting a fresh
     * AuthenActivity with the login methods under the extra key and RC_REQUEST_LOGIN as the
     * request code; a null code is passed on as its toString().
     */
    fun updateViews(newLocaleCode: String?, loginMethods: ArrayList<String>?) {
        Log.e("updateViews", "updateViews")
        LocaleManager.setNewLocale(mContext, newLocaleCode.toString())

        (mContext as Activity).finish()
        Log.i(TAG, "Start activity");
        val intent = Intent(mContext, AuthenActivity::class.java)
        val b = Bundle()
        b.putStringArrayList("com.valraren.gamesdk.login.methods", loginMethods)
        intent.putExtras(b)
        (mContext as Activity).startActivityForResult(intent, Constants.RC_REQUEST_LOGIN)
    }

}
