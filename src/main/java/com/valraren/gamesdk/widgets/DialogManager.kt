/*
 * Builds and shows modal AlertDialogs for the SDK. Each dialog is either a plain message with one
 * OK button or an inflated custom layout wired to caller callbacks. Every show method follows the
 * same pattern: build or inflate, mark it non-cancelable, then inside a try block cast the context
 * to Activity, skip showing if that Activity is finishing, and swallow any exception (some methods
 * log it). Most button handlers dismiss the dialog first and then pass the clicked view to one
 * shared listener, which tells the buttons apart by the view. Only the in-game button dialog is
 * kept in shared state, so dismiss() can close it later from elsewhere.
 */
package com.valraren.gamesdk.widgets

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.utils.LocaleManager
import com.valraren.splay.R

object DialogManager {
    private const val TAG = "DialogManager"
    /**
     * Holds the latest dialog opened by showIngameButtonDialog. It is set when that dialog is
     * shown and cleared either by dismiss() or by the dialog's own dismiss listener.
     */
    private var mIngameButtonDialog: AlertDialog? = null

    /**
     * Closes the in-game button dialog, if it is still up (its request failed).
     */
    fun dismiss() {
        mIngameButtonDialog?.dismiss()
        // Clearing the reference makes a later call a no-op instead of acting on a dialog that is
        // already closed.
        mIngameButtonDialog = null
    }

    fun showPositiveDialog(
        context: Context,
        title: String?,
        message: CharSequence?,
        listener: DialogInterface.OnClickListener?
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        // When no listener is given, a default handler that only dismisses the dialog is used.
        builder.setPositiveButton(
            R.string.ok,
            listener ?: DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        builder.setCancelable(false)
        try {
            // A context that is not an Activity makes this cast throw. The empty catch then drops
            // the dialog silently, as it does for any other failure while showing.
            if (!(context as Activity).isFinishing) {
                builder.show()
            }
        } catch (e: Exception) {
        }
    }

    fun showPositiveDialogRemoveUser(
        context: Context,
        title: String?,
        message: CharSequence?,
        listener: CustomDialogOnClick?
    ) {
        val builder = AlertDialog.Builder(context)
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent because the AlertDialog supplies the container once setView
        // is applied.
        val view = inflater.inflate(R.layout.dialog_remove_user, null)
        builder.setView(view)
        builder.setCancelable(false)
        try {
            if (!(context as Activity).isFinishing) {
                val dialog = builder.show()
                val window = dialog.window
                // Clears the default window background so only the inflated layout's own
                // background is drawn.
                window!!.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.setCanceledOnTouchOutside(false)
                val btnOk = view.findViewById<Button>(R.id.btn_ok)
                val content = view.findViewById<TextView>(R.id.lbl_content)
                content.text = message.toString()
                // OK dismisses first, which fires the dismiss listener set below and cancels the
                // timer, so onFinish will not call the listener a second time. With a null
                // listener the button does nothing.
                btnOk.setOnClickListener { v ->
                    if (listener != null) {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                        listener.onClick(v)
                    }
                }
                // Counts down on the OK button and closes the dialog after 5 seconds
                val timer = object : CountDownTimer(5000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Integer division truncates, so 3400 ms left shows "3".
                        btnOk.text = context.getString(
                            R.string.lbl_title_dialog_out_timer,
                            "" + millisUntilFinished / 1000
                        )
                    }

                    // On timeout the listener receives the root layout view instead of the OK
                    // button. With a null listener the dialog stays open after the countdown ends.
                    override fun onFinish() {
                        if (listener != null) {
                            if (dialog != null) {
                                dialog.dismiss()
                            }
                            listener.onClick(view)
                        }
                    }
                }.start()
                // Cancelling on any dismissal stops the timer from updating the button or calling
                // the listener once the dialog is gone.
                dialog.setOnDismissListener { timer.cancel() }
            }
        } catch (e: Exception) {
            Log.e("Dialog", e.message.toString() + "")
        }
    }

    fun showUpdateInfoDialog(context: Context?, listener: CustomDialogOnClick?) {
        val builder = AlertDialog.Builder(context)
        val inflater =
            context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_update_info, null)
        builder.setView(view)
        builder.setCancelable(false)
        try {
            if (!(context as Activity).isFinishing) {
                val dialog = builder.show()
                val window = dialog.window
                window!!.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.setCanceledOnTouchOutside(false)
                val btnOk = view.findViewById<Button>(R.id.btn_ok)
                val btnGuestLogin = view.findViewById<Button>(R.id.btn_guest_login)
                // Both buttons share one listener, and each dismisses the dialog before passing
                // its own view. The listener tells update from guest login by the view's id.
                btnOk.setOnClickListener { v ->
                    if (listener != null) {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                        listener.onClick(v)
                    }
                }
                btnGuestLogin.setOnClickListener { v ->
                    if (listener != null) {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                        listener.onClick(v)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("Dialog", e.message.toString() + "")
        }
    }

    fun showInPutKOLDialog(context: Context?, listener: CustomDialogKOLOnClick?) {
        val builder = AlertDialog.Builder(context)
        val inflater =
            context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_input_kol, null)
        builder.setView(view)
        builder.setCancelable(false)
        try {
            if (!(context as Activity).isFinishing) {
                val dialog = builder.show()
                val window = dialog.window
                window!!.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.setCanceledOnTouchOutside(false)
                val btnOk = view.findViewById<Button>(R.id.btn_ok)
                val btnClose = view.findViewById<ImageButton>(R.id.btnclose)
                val text = view.findViewById<TextInputEditText>(R.id.edt_username_kol)
                val tvCodeInvalid = view.findViewById<TextView>(R.id.tv_code_invail)
                // Unlike the other dialogs, OK does not dismiss here. The listener receives the
                // dialog and decides when to close it, for example after the code is accepted.
                btnOk.setOnClickListener { v ->
                    if (listener != null) {
                        val value_editText = text!!.text.toString()
                        Log.i(TAG, "value_editText = $value_editText")
                        // Only an empty field is rejected and shown as invalid. Input made only of
                        // spaces passes this check and reaches the listener as an empty code after
                        // trim.
                        if (TextUtils.isEmpty(value_editText)) {
                            tvCodeInvalid.visibility = View.VISIBLE
                        } else {
                            Log.i(TAG, "sent click ")
                            tvCodeInvalid.visibility = View.GONE
                            // The code is trimmed here, so " AB12 " is delivered as "AB12", while
                            // the log above shows the raw text.
                            listener.onClick(v, text.text.toString().trim(), dialog!!)
                        }
                    }
                }
                // Close dismisses the dialog without notifying the listener.
                btnClose.setOnClickListener {
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("Dialog", e.message.toString() + "")
        }
    }

    fun showLockedAccountDialog(
        context: Context?,
        message: String?,
        listener: CustomDialogOnClick?
    ) {
        val builder = AlertDialog.Builder(context)
        val inflater =
            context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_locked_account, null)
        builder.setView(view)
        builder.setCancelable(false)
        try {
            if (!(context as Activity).isFinishing) {
                val dialog = builder.show()
                val window = dialog.window
                window!!.setBackgroundDrawableResource(android.R.color.transparent)
                // A null or empty message keeps the layout's default text.
                if (!TextUtils.isEmpty(message)) {
                    val contentTextView = view.findViewById<TextView>(R.id.lbl_content)
                    contentTextView.text = message
                }
                val btnCancel = view.findViewById<Button>(R.id.btn_cancel)
                val btnCall = view.findViewById<Button>(R.id.btn_call)
                // INVISIBLE, not GONE, so the button keeps its space in the layout. The handler
                // below stays attached to it.
                btnCall.visibility = View.INVISIBLE
                btnCancel.setOnClickListener { v ->
                    if (listener != null) {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                        listener.onClick(v)
                    }
                }
                btnCall.setOnClickListener { v ->
                    if (listener != null) {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                        listener.onClick(v)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    fun showIngameButtonDialog(
        context: Context?,
        message: String?,
        listener: CustomDialogOnClick?
    ) {
        val builder = AlertDialog.Builder(context)
        val mNetworkHelper = SplayNetworkHelper.getInstance()!!
        val mPrefHelper = SplayPrefHelper.getInstance(context)
        val inflater =
            context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.activity_image_button, null)
        builder.setView(view)
        builder.setCancelable(false)
        try {
            if (!(context as Activity).isFinishing) {
                val dialog = builder.show()
                // Stored right after showing so dismiss() can close this dialog as soon as it is
                // on screen.
                mIngameButtonDialog = dialog
                dialog.setOnDismissListener {
                    // Identity check: if a newer dialog has replaced the reference, closing this
                    // older one must not clear it.
                    if (mIngameButtonDialog === dialog) {
                        mIngameButtonDialog = null
                    }
                }
                val window = dialog.window
                window!!.setBackgroundDrawableResource(android.R.color.transparent)
                if (!TextUtils.isEmpty(message)) {
                    val contentTextView = view.findViewById<TextView>(R.id.lbl_content)
                    contentTextView.text = message
                }
                val btnCancel = view.findViewById<Button>(R.id.btn_cancel)
                val btnCall = view.findViewById<Button>(R.id.btn_call)
                btnCancel.setOnClickListener { v ->
                    if (listener != null) {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                        listener.onClick(v)
                    }
                }
                btnCall.setOnClickListener { v ->
                    if (listener != null) {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                        listener.onClick(v)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    fun showGuestLoginRemindDialog(context: Context?, listener: CustomDialogOnClick?) {
        val builder = AlertDialog.Builder(context)
        val inflater =
            context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Reuses the update-info layout and overrides its text and OK label. Unlike
        // showUpdateInfoDialog, it keeps the default window background and the default
        // touch-outside behaviour.
        val view = inflater.inflate(R.layout.dialog_update_info, null)
        builder.setView(view)
        builder.setCancelable(false)
        try {
            if (!(context as Activity).isFinishing) {
                val dialog = builder.show()
                val tv = view.findViewById<TextView>(R.id.lbl_content)
                tv.text = context.getString(R.string.fast_login_account)
                val btnOk = view.findViewById<Button>(R.id.btn_ok)
                btnOk.setText(R.string.btn_bind_account)
                val btnGuestLogin = view.findViewById<Button>(R.id.btn_guest_login)

                btnOk.setOnClickListener { v ->
                    if (listener != null) {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                        listener.onClick(v)
                    }
                }
                btnGuestLogin.setOnClickListener { v ->
                    if (listener != null) {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                        listener.onClick(v)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception" + e.message)
        }
    }

    fun showGuestLoginPaymentDialog(context: Context, listener: CustomDialogOnClick?) {
        val builder = AlertDialog.Builder(context)
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_update_info, null)
        builder.setView(view)
        builder.setCancelable(false)
        try {
            if (!(context as Activity).isFinishing) {
                val dialog = builder.show()
                val window = dialog.window
                window!!.setBackgroundDrawableResource(android.R.color.transparent)
                val lbl = view.findViewById<TextView>(R.id.lbl_content)
                val btnOk = view.findViewById<Button>(R.id.btn_ok)
                val btnGuestLogin = view.findViewById<Button>(R.id.btn_guest_login)

                // Vietnamese resources are used when LocaleManager reports "vi". Any other value,
                // including null, falls back to the default resources.
                if (TextUtils.equals(
                        LocaleManager.getLanguage(context),
                        "vi"
                    )
                ) {
                    btnOk.text = context.getText(R.string.btn_bind_account_vi)
                    btnGuestLogin.text = context.getText(R.string.cancel_vi)
                    lbl.text = context.getString(R.string.lbl_fast_login_warning_vi)
                } else {
                    lbl.text = context.getString(R.string.lbl_fast_login_warning)
                    btnOk.text = context.getText(R.string.btn_bind_account)
                    btnGuestLogin.text = context.getText(R.string.cancel)
                }
                btnOk.setOnClickListener { v ->
                    if (listener != null) {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                        listener.onClick(v)
                    }
                }
                btnGuestLogin.setOnClickListener { v ->
                    if (listener != null) {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                        listener.onClick(v)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception = " + e.message)
        }
    }

    /**
     * Both methods have empty default bodies, so an implementation overrides only what it needs.
     * showInPutKOLDialog calls only onClick.
     */
    interface CustomDialogKOLOnClick {
        fun onClick(v: View, code: String, dialog: AlertDialog) {}

        fun sentDataKOL(code: String, playerName: String, usernameKOL: String, dialogKOL: AlertDialog) {}
    }

    /**
     * Single callback that receives the clicked view. Dialogs that route several buttons through
     * it rely on the view id to tell them apart.
     */
    interface CustomDialogOnClick {
        fun onClick(v: View)
    }
}
