/*
 * Presents a username and password form that signs the user in before moving to the next
 * account-removal step. Tapping next calls the login request, and its success listener stores the
 * returned session and swaps in RemoveUserStep1Fragment with the user's name and id as arguments.
 * Close ends the hosting activity instead.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast

import com.android.volley.Response
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.models.SplaySession
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.validator.Form
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R

import org.json.JSONObject

class RemoveUserFragment : BaseFragment(), View.OnClickListener {

    private lateinit var inputLayoutUsername: TextInputLayout
    private lateinit var edt_password: TextInputEditText
    private lateinit var editUserName: TextInputEditText
    private var form: Form? = null
    /**
     * Assigns the lateinit views that initActions and onClick read, so it has to run before either
     * of them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mParent = inflater.inflate(R.layout.fragment_remove_user, container, false)
        val btnLogin = mParent!!.findViewById<Button>(R.id.btn_next)
        val btnClose = mParent!!.findViewById<ImageButton>(R.id.btn_close)
        editUserName = mParent!!.findViewById(R.id.edt_username)
        edt_password = mParent!!.findViewById(R.id.edt_password)
        inputLayoutUsername = mParent!!.findViewById(R.id.username_float_label)
        btnLogin.setOnClickListener(this)
        btnClose.setOnClickListener(this)
        return mParent
    }

    override fun initVariables() {
    }

    override fun initActions() {
        // Fills in the stored username. This throws UninitializedPropertyAccessException if it
        // runs before onCreateView has assigned editUserName.
        editUserName.setText(preferenceHelper!!.userName.toString())
        setTitle(getString(R.string.lbl_title_remove_user))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_close -> {
                // Close reports RESULT_OK to the caller even though no removal has happened.
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
            // Ignores a tap that comes less than 1000 ms after the last accepted one. For example,
            // with the last tap at 5000, a tap at 5800 (gap 800) is dropped and a tap at 6000 is
            // accepted.
            R.id.btn_next -> if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                mLastClickTime = SystemClock.elapsedRealtime()
                showLoading("", true)
                if (Utils.isNetworkAvailable(activity)) {
                    // The trim drops leading and trailing characters up to and including space,
                    // and the password is sent as typed. Failures go to the error listener with
                    // the maintenance message.
                    nwHelper!!.login(TAG, editUserName.text.toString().trim { it <= ' ' }, edt_password.text.toString(), onLoginSuccess("splay_account"),
                            onError("api_splay_login", getString(R.string.maintain_error_message)))
                } else {
                    // No request was sent, so the loader is hidden here rather than in a listener.
                    hideLoading()
                    Toast.makeText(mContext, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
            }
        }
    }
    private fun onLoginSuccess(type: String): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            Log.i(TAG, "response = $response")
            hideLoading()
            try {
                val status = response.optBoolean("status")
                val errorCode = response.optInt("error_code")
                response.optInt("first_login")
                // optBoolean returns false for a missing key, so a response without status is
                // treated as an error.
                if (status && errorCode == 0) {
                    val session = SplaySession.Companion.deserialize(response)
                    // If the session can't be built, nothing is shown: the loader is already
                    // hidden and no dialog appears.
                    if (session != null) {
                        preferenceHelper!!.setSession(session)
                        val frm = RemoveUserStep1Fragment()
                        val fragmentTransaction = requireFragmentManager().beginTransaction()
                        fragmentTransaction.replace(R.id.container, frm, "forgot_pw_local")
                        // Adding the step to the back stack lets back return to this login form.
                        fragmentTransaction.addToBackStack(null)
                        val bundle = Bundle()
                        bundle.putString("com.valraren.gamesdk.user_name", session.userName)
                        bundle.putString("com.valraren.gamesdk.user_id", session.userId)
                        frm.arguments = bundle
                        fragmentTransaction.commit()
                    }
                } else {
                    val mess = response.optString("message")
                    val errorMess = Utils.standardizeLog(mess)!!
                    AnalyticsHelper.sendEvent("api_splay_login", "error", errorMess)
                    DialogManager.showPositiveDialog(mContext, mContext!!.resources.getString(R.string.title_login_err), mess) { dialog, _ -> dialog.dismiss() }
                }
            } catch (e: Exception) {
                // An exception with an empty message is only printed and sends no analytics event.
                if (!TextUtils.isEmpty(e.message)) {
                    val errorMess = Utils.standardizeLog(e.message)!!
                    AnalyticsHelper.sendEvent("api_splay_login", "error", errorMess)
                }
                e.printStackTrace()
            }
        }
    }
}
