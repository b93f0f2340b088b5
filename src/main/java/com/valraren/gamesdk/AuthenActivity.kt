/*
 * Shows one screen at a time in R.id.container, picked from the launching intent's extras. Two
 * boolean flags are checked first, then a "fragment_name" string is matched against fixed names,
 * and anything else falls back to AuthenFragment under the tag "LoginFragment". onCreate and
 * onNewIntent run the same selection chain, and onNewIntent first stores the new intent, so a
 * running instance can switch screens when it is launched again. onActivityResult passes results
 * down to the screen that asked for them. attachBaseContext applies the locale, and onBackPressed
 * logs an analytics event before the normal back handling.
 */
package com.valraren.gamesdk

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.valraren.gamesdk.fragments.AuthenFragment
import com.valraren.gamesdk.fragmentsimport.DialogSdkFragment
import com.valraren.gamesdk.fragmentsimport.DialogUpdateInfoFragment
import com.valraren.gamesdk.fragmentsimport.DialogWebviewKOLFragment
import com.valraren.gamesdk.fragmentsimport.DuplicateUsernameFragment
import com.valraren.gamesdk.fragmentsimport.GuestUserInfoFragment
import com.valraren.gamesdk.fragmentsimport.InApp1PurchaseFragment
import com.valraren.gamesdk.fragmentsimport.LoginFragment
import com.valraren.gamesdk.fragmentsimport.RegisterGuestAccountFragment
import com.valraren.gamesdk.fragmentsimport.RemoveUserFragment
import com.valraren.gamesdk.fragmentsimport.RemoveUserStep1Fragment
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.utils.Constants
import com.valraren.gamesdk.utils.LocaleManager
import com.valraren.splay.R

class AuthenActivity : AppCompatActivity() {
    private var showingConsentDialog = false
    private val TAG = AuthenActivity::class.java.simpleName

    /**
     * Builds the first screen from the launch intent. Each branch looks for an existing fragment
     * by tag, creates one if none is found, hands it the extras and commits a single replace into
     * R.id.container.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authen)

        // ADJUST_RESIZE shrinks the layout above the soft keyboard so input fields stay visible.
        // STATE_HIDDEN keeps the keyboard closed when the activity opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        try {
            // An intent with no extras is read as an empty bundle, so no branch below matches
            // until the default screen.
            val extras = getIntent().extras ?: Bundle()
            // The branches are tested in order and the first match wins, so the boolean flags take
            // precedence over "fragment_name". For example, SPLAY_PROFILE_UPDATE=true together
            // with fragment_name="frag_payment" opens RegisterGuestAccountFragment, not the
            // payment screen. A flag key that is present but false does not match and falls
            // through to the next test.
            if (extras.containsKey(Constants.SPLAY_PROFILE_UPDATE) && extras.getBoolean(Constants.SPLAY_PROFILE_UPDATE)) {

                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                // After a configuration change the fragment manager restores previously added
                // fragments before this runs. The tag lookup can therefore return the restored
                // instance, which is reused instead of being stacked under a second copy.
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("RegisterGuestAccountFragment")

                fragment = if (fragment == null) RegisterGuestAccountFragment() else fragment
                // The whole extras bundle becomes the fragment's arguments, so the fragment also
                // sees the flag that selected it and every other extra the caller put in the
                // intent.
                fragment.arguments = extras
                // replace removes whatever currently sits in R.id.container. The tag passed here
                // is the one the lookup above searches for on the next launch.
                fragmentTransaction.replace(R.id.container, fragment, "RegisterGuestAccountFragment")
                    .commit()
            } else if (extras.containsKey(Constants.SPLAY_VIEW_GUEST_LOGIN_PROFILE) && extras.getBoolean(Constants.SPLAY_VIEW_GUEST_LOGIN_PROFILE)) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("GuestUserInfoFragment")

                fragment = if (fragment == null) GuestUserInfoFragment() else fragment
                fragment.arguments = extras
                fragmentTransaction.replace(R.id.container, fragment, "GuestUserInfoFragment")
                    .commit()
            } else if (extras.containsKey("fragment_name") && TextUtils.equals(
                    extras.getString(
                        "fragment_name"
                    ),
                    "frag_payment"
                )
            ) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("InApp1PurchaseFragment")

                fragment = if (fragment == null) InApp1PurchaseFragment() else fragment
                fragment.arguments = extras
                fragmentTransaction.replace(R.id.container, fragment, "InApp1PurchaseFragment")
                    .commit()
            } else if (extras.containsKey("fragment_name") && TextUtils.equals(
                    extras.getString(
                        "fragment_name"
                    ),
                    "frag_dialog"
                )
            ) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("DialogSdkFragment")

                fragment = if (fragment == null) DialogSdkFragment() else fragment
                fragment.arguments = extras
                fragmentTransaction.replace(R.id.container, fragment, "DialogSdkFragment")
                    .commit()
            } else if (extras.containsKey("fragment_name") && TextUtils.equals(
                    extras.getString(
                        "fragment_name"
                    ),
                    "frag_dialog_kol"
                )
            ) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("DialogWebviewKOLFragment")

                fragment = if (fragment == null) DialogWebviewKOLFragment() else fragment
                fragment.arguments = extras
                fragmentTransaction.replace(R.id.container, fragment, "DialogWebviewKOLFragment")
                    .commit()
            } else if (extras.containsKey("fragment_name") && TextUtils.equals(
                    extras.getString(
                        "fragment_name"
                    ),
                    "frag_update_information"
                )
            ) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("DialogUpdateInfoFragment")

                fragment = if (fragment == null) DialogUpdateInfoFragment() else fragment
                fragment.arguments = extras
                fragmentTransaction.replace(R.id.container, fragment, "DialogUpdateInfoFragment")
                    .commit()
            } else if (extras.containsKey("fragment_name") && TextUtils.equals(
                    extras.getString(
                        "fragment_name"
                    ),
                    "frag_guest_register"
                )
            ) {
                // Opens the same fragment class under the same tag as the SPLAY_PROFILE_UPDATE
                // branch, so both routes reuse one instance when it already exists.
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("RegisterGuestAccountFragment")

                fragment = if (fragment == null) RegisterGuestAccountFragment() else fragment
                fragment.arguments = extras
                fragmentTransaction.replace(R.id.container, fragment, "RegisterGuestAccountFragment")
                    .commit()
            } else if (extras.containsKey("fragment_name") && TextUtils.equals(
                    extras.getString(
                        "fragment_name"
                    ),
                    "frag_delete_user_input_password"
                )
            ) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("RemoveUserFragment")

                fragment = if (fragment == null) RemoveUserFragment() else fragment
                fragment.arguments = extras
                fragmentTransaction.replace(R.id.container, fragment, "RemoveUserFragment")
                    .commit()
           } else if (extras.containsKey("fragment_name") && TextUtils.equals(
                    extras.getString(
                        "fragment_name"
                    ),
                    "frag_delete_user_info"
                )
            ) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("RemoveUserStep1Fragment")

                fragment = if (fragment == null) RemoveUserStep1Fragment() else fragment
                fragment.arguments = extras
                fragmentTransaction.replace(R.id.container, fragment, "RemoveUserStep1Fragment")
                    .commit()
            }else {
                // Default screen, reached when no flag or known name matches, including when the
                // intent has no extras at all.
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("LoginFragment")

                // The fragment is an AuthenFragment but is tagged "LoginFragment", and no
                // arguments are set on it. A reused instance therefore keeps whatever arguments it
                // had before.
                fragment = if (fragment == null) AuthenFragment() else fragment

                fragmentTransaction.replace(R.id.container, fragment, "LoginFragment").commit()
            }
        } catch (e: Exception) {
            // Any exception thrown while choosing or committing the screen is only printed, and
            // onCreate returns normally. If that happens on first creation, the container can stay
            // empty.
            e.printStackTrace()
        }
    }

    /**
     * Runs when an existing instance receives a new launch intent. It swaps the container's
     * content using the same rules as onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // getIntent() below must return the new intent. Without setIntent it would still return
        // the original launch intent, and the old extras would pick the screen.
        setIntent(intent)
        try {
            // Same precedence as in onCreate. The boolean flags are tested first, then the
            // "fragment_name" values, then the login fallback. Only the relative order of two name
            // checks differs, and since the names are distinct, that order does not change any
            // outcome.
            val extras: Bundle = getIntent().extras ?: Bundle()

            if (extras.containsKey(Constants.SPLAY_PROFILE_UPDATE) && extras.getBoolean(Constants.SPLAY_PROFILE_UPDATE)) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()

                // If the requested fragment is already in the container, the same instance is
                // found here and only its arguments are replaced before the replace is committed.
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("RegisterGuestAccountFragment")
                fragment = if (fragment == null) RegisterGuestAccountFragment() else fragment
                fragment.arguments = extras

                fragmentTransaction.replace(R.id.container, fragment, "RegisterGuestAccountFragment").commit()
            } else if (extras.containsKey(Constants.SPLAY_VIEW_GUEST_LOGIN_PROFILE) && extras.getBoolean(
                    Constants.SPLAY_VIEW_GUEST_LOGIN_PROFILE
                )
            ) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("GuestUserInfoFragment")

                fragment = if (fragment == null) GuestUserInfoFragment() else fragment
                fragment.arguments = extras
                fragmentTransaction.replace(R.id.container, fragment, "GuestUserInfoFragment")
                    .commit()
            } else if (extras.containsKey("fragment_name") && TextUtils.equals(
                    extras.getString(
                        "fragment_name"
                    ),
                    "frag_payment"
                )
            ) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("InApp1PurchaseFragment")

                fragment = if (fragment == null) InApp1PurchaseFragment() else fragment
                fragment.arguments = extras
                fragmentTransaction.replace(R.id.container, fragment, "InApp1PurchaseFragment")
                    .commit()
            } else if (extras.containsKey("fragment_name") && TextUtils.equals(
                    extras.getString(
                        "fragment_name"
                    ),
                    "frag_dialog"
                )
            ) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("DialogSdkFragment")

                fragment = if (fragment == null) DialogSdkFragment() else fragment
                fragment.arguments = extras
                fragmentTransaction.replace(R.id.container, fragment, "DialogSdkFragment")
                    .commit()
            } else if (extras.containsKey("fragment_name") && TextUtils.equals(
                    extras.getString(
                        "fragment_name"
                    ),
                    "frag_dialog_kol"
                )
            ) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("DialogWebviewKOLFragment")

                fragment = if (fragment == null) DialogWebviewKOLFragment() else fragment
                fragment.arguments = extras
                fragmentTransaction.replace(R.id.container, fragment, "DialogWebviewKOLFragment")
                    .commit()
            } else if (extras.containsKey("fragment_name") && TextUtils.equals(
                    extras.getString(
                        "fragment_name"
                    ),
                    "frag_guest_register"
                )
            ) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("RegisterGuestAccountFragment")

                fragment = if (fragment == null) RegisterGuestAccountFragment() else fragment
                fragment.arguments = extras
                fragmentTransaction.replace(R.id.container, fragment, "RegisterGuestAccountFragment")
                    .commit()
            } else if (extras.containsKey("fragment_name") && TextUtils.equals(
                    extras.getString(
                        "fragment_name"
                    ),
                    "frag_update_information"
                )
            ) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("DialogUpdateInfoFragment")

                fragment = if (fragment == null) DialogUpdateInfoFragment() else fragment
                fragment.arguments = extras
                fragmentTransaction.replace(R.id.container, fragment, "DialogUpdateInfoFragment")
                    .commit()
            }  else if (extras.containsKey("fragment_name") && TextUtils.equals(
                    extras.getString(
                        "fragment_name"
                    ),
                    "frag_delete_user_input_password"
                )
            ) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("RemoveUserFragment")

                fragment = if (fragment == null) RemoveUserFragment() else fragment
                fragment.arguments = extras
                fragmentTransaction.replace(R.id.container, fragment, "RemoveUserFragment")
                    .commit()
            }else if (extras.containsKey("fragment_name") && TextUtils.equals(
                    extras.getString(
                        "fragment_name"
                    ),
                    "frag_delete_user_info"
                )
            ) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("RemoveUserStep1Fragment")

                fragment = if (fragment == null) RemoveUserStep1Fragment() else fragment
                fragment.arguments = extras
                fragmentTransaction.replace(R.id.container, fragment, "RemoveUserStep1Fragment")
                    .commit()
            } else {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                var fragment: Fragment? =
                    fragmentManager.findFragmentByTag("LoginFragment")
                // As in onCreate, a reused "LoginFragment" gets no new arguments, so extras from
                // this intent are not passed to the default screen.
                fragment = if (fragment == null) AuthenFragment() else fragment

                fragmentTransaction.replace(R.id.container, fragment, "LoginFragment").commit()
            }

        } catch (e: Exception) {
            // Failures are printed and swallowed, leaving the activity running with whatever the
            // container held before.
            e.printStackTrace()
        }
    }

    /**
     * Routes an activity result to the fragment that expects it. The two checks are independent,
     * so a result can be offered to the nested login screen and, separately, to the purchase
     * screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val fragmentManager = supportFragmentManager
        // This is the fragment currently occupying R.id.container, whichever branch of onCreate or
        // onNewIntent put it there.
        val parentFragment = fragmentManager.findFragmentById(R.id.container)
        if (parentFragment != null && parentFragment is AuthenFragment) {
            // The login screen sits one level down, inside AuthenFragment's child fragment
            // manager. The same tag text "LoginFragment" is used there as at the top level.
            val login = parentFragment.childFragmentManager.findFragmentByTag("LoginFragment")
            if (login != null && login is LoginFragment) {
                login.onActivityResult(requestCode, resultCode, data)
            }
        }

        // Only request code 10001 is forwarded, and only when the payment screen is the one in the
        // container. The `is` check is also false when the container is empty.
        if (requestCode == 10001 && parentFragment is InApp1PurchaseFragment) {
            parentFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun attachBaseContext(base: Context) {
        // The base context is replaced with the one LocaleManager.setLocale returns before the
        // activity loads any resources, so this activity's layouts and strings resolve through
        // that context.
        super.attachBaseContext(LocaleManager.setLocale(base))
    }

    /**
     * Logs a cancel event when backing out of the duplicate username screen.
     */
    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        val fragment = fragmentManager.findFragmentById(R.id.container)

        // A null container is only logged. Back handling continues either way.
        if (fragment != null) {
            if (fragment is DuplicateUsernameFragment) {
                Log.i(TAG, "back in LoginFragment")
                AnalyticsHelper.logCustomEvent(this, "vtc_suggest_cancel")
            }
        } else {
            Log.e(TAG, "fragment is null")
        }
        // Always called after the checks, so back navigation proceeds on every screen. The
        // analytics event is an extra side effect, not a replacement for it.
        super.onBackPressed()
    }
}
