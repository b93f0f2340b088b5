/*
 * Hosts one of three screens, chosen by a mode string that newInstance puts in the arguments. In
 * the in-game button mode it asks the network helper for the app config using the stored service
 * id. Its success listener then either shows ButtonImageFragment in the container, or hides the
 * container and opens a stored URL. The two image modes instead place FragmentShowImage in the
 * same container, with "popup" or "trigger-banner" as its type. Dismissing the dialog in any mode
 * sets the host activity's result to OK and finishes that activity.
 */
package com.valraren.gamesdk

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.android.volley.Response
import com.android.volley.VolleyError
import com.valraren.gamesdk.core.SplayHelper
import com.valraren.gamesdk.fragments.ButtonImageFragment
import com.valraren.gamesdk.fragments.FragmentShowImage
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.utils.SharedPrefHelper
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R

import org.json.JSONObject

/**
 * Build it through newInstance so the mode is present; with no arguments, getString yields null
 * and toString turns it into the text "null", so no branch matches and the first inflated layout
 * is returned with no request sent.
 */
class IngameButtonDialog : DialogFragment() {

    private val logTag = "IngameButtonDialog"

    /**
     * Set only by requestData, so it stays null in both image modes.
     */
    var preferenceHelper: SplayPrefHelper? = null
    private var mContext: Context? = null
    private var mNetworkHelper: SplayNetworkHelper? = null
    private var valueLocal = ""
    var txt_banner: TextView? = null
    private var frameLayout: FrameLayout? = null
    private var root_view: LinearLayout? = null
    private val PERMISSION_REQUEST_CODE = 200
    /**
     * The context is kept so the network listeners, which run later, can read preferences and
     * start activities.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This layout is what gets returned when valueLocal matches none of the three modes.
        var view: View = inflater.inflate(R.layout.activity_image_button, container, false)
        Log.i(logTag, "onCreateView")
        val bundle = arguments
        valueLocal = bundle?.getString(KEY_VALUE_LOCAL).toString()
        if (valueLocal == "frag_show_ingame_button") {
            view = inflater.inflate(R.layout.activity_image_button, container, false)
            // onCreateView runs after the dialog is created, so dialog is non-null only when the
            // fragment is shown as a dialog; embedded as a plain fragment, this throws.
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            frameLayout = view.findViewById<View>(R.id.container_button_ingame) as FrameLayout
            root_view = view.findViewById<View>(R.id.root_view) as LinearLayout
            // Clips the child fragment's views to the outline of the container's background.
            frameLayout!!.clipToOutline = true
            // The request is asynchronous, so the container stays empty until onSuccessTinTuc
            // runs.
            requestData()
        } else if (valueLocal == "frag_show_image_login") {
            view = inflater.inflate(R.layout.image_banner, container, false)
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            frameLayout = view.findViewById<View>(R.id.container_button_ingame) as FrameLayout
            root_view = view.findViewById<View>(R.id.root_view) as LinearLayout
            frameLayout!!.clipToOutline = true
            val background = frameLayout!!.background
            // Drawable alpha runs from 0 to 255, so 80 makes the background about 31% opaque; this
            // mutates the drawable shared with the layout.
            background.alpha = 80
            // setPadding takes pixels: 10 px left and right in portrait, 10 px top and bottom in
            // landscape.
            if (Utils.getScreenOrientation(requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                frameLayout!!.setPadding(10, 0, 10, 0)
            } else {
                frameLayout!!.setPadding(0, 10, 0, 10)
            }
            replaceFragmentShowImage("popup")
        } else if (valueLocal == "frag_show_image_call") {
            view = inflater.inflate(R.layout.image_banner, container, false)
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            frameLayout = view.findViewById<View>(R.id.container_button_ingame) as FrameLayout
            root_view = view.findViewById<View>(R.id.root_view) as LinearLayout
            frameLayout!!.clipToOutline = true
            val background = frameLayout!!.background
            background.alpha = 80
            if (Utils.getScreenOrientation(requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                frameLayout!!.setPadding(10, 0, 10, 0)
            } else {
                frameLayout!!.setPadding(0, 10, 0, 10)
            }
            replaceFragmentShowImage("trigger-banner")
        }
        return view
    }

    /**
     * Both helpers come from getInstance; the listeners are created here and capture this
     * fragment's fields.
     */
    private fun requestData() {
        preferenceHelper = SplayPrefHelper.getInstance(mContext)
        mNetworkHelper = SplayNetworkHelper.getInstance()
        mNetworkHelper!!.requestConfigApp(
            preferenceHelper!!.serviceId,
            onSuccessTinTuc(),
            onFailedTinTuc()
        )
    }

    /**
     * parseJsonGetConfig returns a flag from the parsed config. When it is true, the container is
     * shown and filled. When it is false, the container is hidden and a URL is read from shared
     * preferences and opened. The outer catch only logs, so a parse error leaves the dialog empty
     * but open.
     */
    private fun onSuccessTinTuc(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            Log.i(logTag, "requestConfigApp = $response")
            try {
                val isReview = SplayHelper.parseJsonGetConfig(mContext!!, response)
                if (isReview) {
                    frameLayout!!.visibility = View.VISIBLE
                    replaceFragmentRegister()
                } else {
                    frameLayout!!.visibility = View.GONE
                    try {
                        // The default applies only when no value is stored under "sdkReviewUrl",
                        // so the empty branch is reached only if an empty string was saved.
                        val sdk_review = SharedPrefHelper.readString(
                            mContext,
                            "sdkReviewUrl", "https://www.google.com/"
                        )
                        if (!TextUtils.isEmpty(sdk_review)) {
                            Log.i(logTag, "sdk_review = $sdk_review")
                            val i = Intent(Intent.ACTION_VIEW, Uri.parse(sdk_review))
                            mContext!!.startActivity(i)
                        } else {
                            Log.i(logTag, "App is status review")
                        }
                    } catch (e: Exception) {
                        // A failure such as no activity handling the ACTION_VIEW intent dismisses
                        // the dialog, which through onDismiss also finishes the host activity.
                        dismiss()
                        Log.i(logTag, "onSuccessTinTuc - Exception " + e.message)
                    }
                }
            } catch (e: Exception) {
                Log.e(logTag, "onSuccessTinTuc - Exception")
            }
        }
    }

    /**
     * Only logs, leaving the dialog open and empty. If the error has no cause, the first log
     * throws, so only the generic catch message is written.
     */
    private fun onFailedTinTuc(): Response.ErrorListener {
        return object:Response.ErrorListener{
            override fun onErrorResponse(error: VolleyError?) {
                try {
                    Log.e(logTag, "error = ${error!!.cause!!.message}")
                    Log.e(logTag, "error = ${error.message}")

                } catch (e: Exception) {
                    Log.e(logTag, "onFailedTinTuc - Exception")
                }
            }
        }
    }

    /**
     * replace removes whatever fragment is already in container_button_ingame. commit is
     * asynchronous, so the child appears on a later frame.
     */
    private fun replaceFragmentRegister() {
        try {
            val replace = childFragmentManager.beginTransaction()
            val news: Fragment = ButtonImageFragment()
            replace.replace(R.id.container_button_ingame, news, "ButtonImageFragment")
            replace.commit()
        } catch (e: Exception) {
            Log.e(logTag, "replaceFragmentRegister - Exception" + e.message)
        }
    }

    /**
     * mode is passed to FragmentShowImage under the key "type".
     */
    private fun replaceFragmentShowImage(mode: String) {
        try {
            val replace = childFragmentManager.beginTransaction()
            val bundle = Bundle()
            bundle.putString("type", mode)
            val news: Fragment =
                FragmentShowImage()
            news.arguments = bundle
            replace.replace(R.id.container_button_ingame, news, "FragmentShowImage")
            replace.commit()
        } catch (e: Exception) {
            Log.e(logTag, "replaceFragmentShowImage - Exception" + e.message)
        }
    }

    /**
     * Finishing the activity on any dismissal makes this dialog's lifetime end the host screen.
     * requireActivity throws if the fragment is already detached.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    override fun getTheme(): Int {
        return R.style.DialogTheme
    }

    companion object {
        private const val KEY_VALUE_LOCAL = "KEY_VALUE_LOCAL"
        const val TAG = "IngameButtonDialog"

        /**
         * Callers pass one of the three mode strings checked in onCreateView.
         */
        fun newInstance(valueLocal: String): IngameButtonDialog {
            val args = Bundle()
            args.putString(KEY_VALUE_LOCAL, valueLocal)
            val dialogFragment = IngameButtonDialog()
            dialogFragment.arguments = args
            return dialogFragment
        }
    }
}
