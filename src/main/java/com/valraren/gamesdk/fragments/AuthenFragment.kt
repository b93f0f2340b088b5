/*
 * Shows a two-tab screen that swaps a login form or a registration form into one child container,
 * R.id.container_1. Selecting or reselecting a tab runs the same steps: find the child fragment by
 * its tag, create one if none exists, stop if it is already added, or else replace the container's
 * content and commit. Which registration form gets built depends on registerMethods, which
 * processArguments reads from a decrypted configuration. currentTab records the last tab chosen,
 * and onActivityCreated selects that tab again so its fragment is shown.
 */
package com.valraren.gamesdk.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.valraren.gamesdk.core.SplayConfig
import com.valraren.gamesdk.fragmentsimport.BaseFragment
import com.valraren.gamesdk.fragmentsimport.LoginFragment
import com.valraren.gamesdk.fragmentsimport.RegisterAccountFragment
import com.valraren.gamesdk.fragmentsimport.RegisterMobileFragment
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R
import org.json.JSONObject

class AuthenFragment : BaseFragment() {

    /**
     * Stays null until processArguments succeeds; a null list, or one without "USERNAME", leads to
     * the mobile registration form.
     */
    private var registerMethods: ArrayList<String>? = null

    var i = 0

    var tabLayout: TabLayout? = null

     /**
      * Position of the last selected or reselected tab (0 login, 1 register); it starts at 0, so
      * the login form appears first.
      */
     var currentTab = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mParent = inflater.inflate(R.layout.fragment_authen, container, false)

        tabLayout = mParent!!.findViewById(R.id.tabs)
        tabLayout!!.addTab(tabLayout!!.newTab().setText(getString(R.string.title_login)))
        tabLayout!!.addTab(tabLayout!!.newTab().setText(getString(R.string.title_signup)))

        val childManager = childFragmentManager

        // case each tab press
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                currentTab = tab.position
                var currentFragment: Fragment? = null
                val transaction = childManager.beginTransaction()
                when (currentTab) {
                    0 -> {
                        // Looking up by tag reuses an existing instance, so repeated taps do not
                        // stack new fragments in the container.
                        currentFragment = childManager.findFragmentByTag("LoginFragment")
                        if (currentFragment == null) {
                            currentFragment = LoginFragment()
                        }
                        // An added fragment is already shown, so the open transaction is dropped
                        // without committing.
                        if (currentFragment.isAdded) {
                            return
                        }
                        transaction.replace(R.id.container_1, currentFragment, "LoginFragment")
                        transaction.commit()
                    }
                    1 -> {
                        currentFragment = childManager.findFragmentByTag("RegisterFragment")
                        if (currentFragment == null) {
                            // The type is chosen only when no "RegisterFragment" exists yet:
                            // ["USERNAME", "PHONE"] builds the account form, while null or
                            // ["PHONE"] builds the mobile form. Once one exists, later changes to
                            // registerMethods do not switch it.
                            currentFragment = if (registerMethods?.contains("USERNAME") == true) {
                                RegisterAccountFragment()
                            } else {
                                RegisterMobileFragment()
                            }
                        }
                        if (currentFragment.isAdded) {
                            return
                        }
                        transaction.replace(R.id.container_1, currentFragment, "RegisterFragment")
                        transaction.commit()
                    }
                }
            }


            // TabLayout selects the first tab when it is added, before this listener is attached,
            // so the select() call in onActivityCreated on tab 0 arrives here rather than in
            // onTabSelected. That is why this method repeats the loading logic.
            override fun onTabReselected(tab: TabLayout.Tab) {
                currentTab = tab.position
                var currentFragment: Fragment? = null
                val transaction = childManager.beginTransaction()
                when (currentTab) {
                    0 -> {
                        currentFragment = childManager.findFragmentByTag("LoginFragment")
                        if (currentFragment == null) {
                            currentFragment = LoginFragment()
                        }
                        if (currentFragment.isAdded) {
                            return
                        }
                        transaction.replace(R.id.container_1, currentFragment, "LoginFragment")
                        transaction.commit()
                    }
                    1 -> {
                        currentFragment = childManager.findFragmentByTag("RegisterFragment")
                        if (currentFragment == null) {
                            currentFragment = if (registerMethods?.contains("USERNAME") == true) {
                                RegisterAccountFragment()
                            } else {
                                RegisterMobileFragment()
                            }
                        }
                        if (currentFragment.isAdded) {
                            return
                        }
                        transaction.replace(R.id.container_1, currentFragment, "RegisterFragment")
                        transaction.commit()
                    }

                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                //Nothing to do here
            }
        })
        return mParent
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // currentTab is only ever 0 or 1, and both tabs were added in onCreateView, so getTabAt
        // does not return null here.
        val tab: TabLayout.Tab = tabLayout!!.getTabAt(currentTab)!!
        tab.select()
    }

    override fun initVariables() {
        processArguments()
    }

    private fun processArguments() {
        try {
            // A null result from decrypt throws at the !! below, and that exception is caught like
            // any parsing failure.
            val decryptedConfiguration = Utils.decrypt("config.sdk", mContext)
            val json = JSONObject(decryptedConfiguration!!)
            val mConfig = SplayConfig.parseConfiguration(json, mContext)
            registerMethods = mConfig!!.registerMethods
        } catch (ex: java.lang.Exception) {
            Log.e(TAG, "Exception - processArguments = " + ex.message)
        }
    }

    override fun initActions() {}
}
