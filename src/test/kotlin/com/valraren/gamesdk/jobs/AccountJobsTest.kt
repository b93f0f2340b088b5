/*
 * Drives account flows end to end through the AuthenActivity fragments. Each test starts a
 * HostActivity and opens a screen via play, deleteUser or buyInAppItem. It waits for the expected
 * fragment, fills its fields, taps its buttons, and checks the SplayAction broadcasts the host
 * received and what SplayPrefHelper saved. Accounts are prepared beforehand by posting straight to
 * the API endpoints, and codes sent by SMS or mail are read back through ApiServer.lastOtp and
 * lastMail. shows and tapDialogOk poll with waitUntil, so a step never acts on a screen that is
 * not yet showing.
 */
package com.valraren.gamesdk.jobs

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import apiserver.ApiServer
import com.google.android.material.tabs.TabLayout
import com.valraren.gamesdk.AuthenActivity
import com.valraren.gamesdk.common.SplayAction
import com.valraren.gamesdk.core.SplayGameSDK
import com.valraren.gamesdk.fragmentsimport.ConfirmMobileFragment
import com.valraren.gamesdk.fragmentsimport.DuplicateUsernameFragment
import com.valraren.gamesdk.fragmentsimport.ForgotPassFragment
import com.valraren.gamesdk.fragmentsimport.ForgotPassS1Fragment
import com.valraren.gamesdk.fragmentsimport.ForgotPassS2Fragment
import com.valraren.gamesdk.fragmentsimport.ForgotPassS3Fragment
import com.valraren.gamesdk.fragmentsimport.GuestUserInfoFragment
import com.valraren.gamesdk.fragmentsimport.InApp1PurchaseFragment
import com.valraren.gamesdk.fragmentsimport.MissingInfoAccountFragment
import com.valraren.gamesdk.fragmentsimport.RegisterGuestAccountFragment
import com.valraren.gamesdk.fragmentsimport.RegisterSuccessFragment
import com.valraren.gamesdk.fragmentsimport.RemoveUserFragment
import com.valraren.gamesdk.fragmentsimport.RemoveUserStep1Fragment
import com.valraren.gamesdk.fragmentsimport.RemoveUserStep2Fragment
import com.valraren.gamesdk.fragmentsimport.RemoveUserStep3Fragment
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.models.SplaySession
import com.valraren.gamesdk.models.SplayTransResult
import com.valraren.gamesdk.utils.Constants
import com.valraren.splay.R
import host.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Registration, guest account naming, password recovery, purchase and account deletion, each from
 * the example host game through the SDK's own screens against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : GameTestSupport() {

    // ------------------------------------------------------------ what the player and the stand-in do

    /** A mobile account registered and confirmed earlier. */
    private fun mobileAccount(mobile: String, password: String) {
        // Registers through register_mobile.aspx, then activates with the code recorded for that
        // number. Kotlin's check throws IllegalStateException on a false status, so a broken setup
        // fails before any UI step.
        register(mobile, password, "register_mobile.aspx", "mobile")
        check(post("register_mobile_active.aspx", "mobile" to mobile, "otp" to ApiServer.lastOtp(mobile)!!).getBoolean("status"))
    }

    /** An account registered earlier that has an email address. */
    private fun emailAccount(name: String, password: String, email: String) {
        // The access token from a plain registration authorises change_passport, which attaches
        // the email and needs the old password again.
        val token = post("register", "username" to name, "password" to password).getJSONObject("data").getString("access_token")
        check(post("change_passport.aspx", "access_token" to token, "old_passport" to password, "email" to email).getBoolean("status"))
    }

    /**
     * Looks a name up on the API, used to prove suggested names are still free and deleted
     * accounts are gone.
     */
    private fun exists(name: String) = post("get_user_info_by_name.aspx", "username" to name).getBoolean("status")

    private fun current(screen: AuthenActivity) = screen.supportFragmentManager.findFragmentById(R.id.container)

    /** Waits until the screen shows a fragment of type T, and answers it. */
    private inline fun <reified T : Fragment> shows(screen: AuthenActivity): T {
        // Requires a created view as well as the fragment type, because the tapOn, text and type
        // helpers go through requireView, which throws while the view is null.
        waitUntil(T::class.java.simpleName) { current(screen) is T && current(screen)!!.view != null }
        return current(screen) as T
    }

    private fun Fragment.tapOn(id: Int) = tap(requireView().findViewById(id))
    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    private fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

    /** Fills a sign-up form: name, password twice, terms ticked. */
    private fun Fragment.fillSignUp(name: String, password: String) {
        type(R.id.edt_username, name)
        type(R.id.edt_password, password)
        type(R.id.edt_password_confirm, password)
        requireView().findViewById<CheckBox>(R.id.chbox_tos).isChecked = true
    }

    private fun AlertDialog.ok() = tap(getButton(DialogInterface.BUTTON_POSITIVE))

    /** The SDK's own dialog that has an OK button (guest reminder, guest purchase, deletion notice). */
    private fun tapDialogOk() {
        // Matches only dialogs that contain R.id.btn_ok, the SDK's own layout. Plain AlertDialogs
        // are confirmed with ok() on their positive button instead.
        waitUntil("a dialog with OK") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_ok) != null }
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok))
    }

    /** The game's Play, then the sign-up tab of the login screen. */
    private fun signUpTab(host: HostActivity): AuthenActivity {
        play(host)
        val screen = opened<AuthenActivity>(host)
        // Tab index 1 is the sign-up tab; the !! fails the test if the tab is missing, and the
        // wait holds until the form's register button exists.
        screen.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        waitUntil("the sign-up form") { screen.findViewById<View>(R.id.btn_register) != null }
        return screen
    }

    private fun guestLogin(host: HostActivity): SplaySession {
        play(host)
        tap(opened<AuthenActivity>(host).findViewById(R.id.btn_guest_login))
        // The guest login is done once the host has received LOGIN_SUCCESS_ACTION, and only then
        // is host.user() read.
        waitForActions(host, SplayAction.LOGIN_SUCCESS_ACTION)
        return host.user()
    }

    /** Picks the second name DuplicateUsernameFragment offers and registers it; answers that name. */
    private fun pickSuggestion(screen: AuthenActivity, taken: String): String {
        val duplicate = shows<DuplicateUsernameFragment>(screen)
        val group = duplicate.requireView().findViewById<RadioGroup>(R.id.radio_group_username)
        // Reads every radio button's label. Exactly three distinct names are required, each
        // starting with the taken name, differing from it and not yet registered. Tapping the
        // second must copy it into edt_username before registering.
        val names = (0 until group.childCount).map { (group.getChildAt(it) as RadioButton).text.toString() }
        assertEquals(3, names.toSet().size)
        assertTrue(names.toString(), names.all { it.startsWith(taken) && it != taken && !exists(it) })
        tap(group.getChildAt(1))
        assertEquals(names[1], duplicate.text(R.id.edt_username))
        duplicate.tapOn(R.id.btn_register)
        return names[1]
    }

    private fun finishRegistration(screen: AuthenActivity, name: String) {
        val success = shows<RegisterSuccessFragment>(screen)
        assertEquals(name, success.text(R.id.tv_username))
        success.tapOn(R.id.btn_finish)
    }

    // ------------------------------------------------------------ registration

    @Test
    fun registerAccount_formRulesApply_successScreen_sessionSaved() {
        val host = startGame()
        val screen = signUpTab(host)
        // The sign-up form is the only child fragment of the container fragment, so single() fails
        // if there are none or several.
        val form = screen.supportFragmentManager.findFragmentById(R.id.container)!!.childFragmentManager.fragments.single()
        // "abcd" is refused with the validator_simple_user message on edt_username, while
        // "newhero7" with the same password passes.
        form.fillSignUp("abcd", "secret12")
        form.tapOn(R.id.btn_register)
        assertEquals(screen.getString(R.string.validator_simple_user),
            screen.findViewById<EditText>(R.id.edt_username).error?.toString())
        assertNull(ShadowDialog.getLatestDialog())   // no request went out

        form.fillSignUp("newhero7", "secret12")
        form.tapOn(R.id.btn_register)
        // The session is saved under the new name before the success screen is closed. After
        // btn_finish, the host's token must equal the saved one and the screen must be finishing.
        waitUntil("the session") { SplayPrefHelper.getInstance(screen)!!.getUserName() == "newhero7" }
        finishRegistration(screen, "newhero7")
        waitForActions(host, SplayAction.LOGIN_SUCCESS_ACTION)
        assertEquals("newhero7", host.user().userName)
        assertEquals(SplayPrefHelper.getInstance(screen)!!.accessToken, host.user().accessToken)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun takenNameGivesTheStandInsSuggestions_andOneOfThemRegisters() {
        // knight7 exists beforehand, so the same name on the form leads to
        // DuplicateUsernameFragment instead of the success screen.
        register("knight7", "secret12")
        val host = startGame()
        val screen = signUpTab(host)
        screen.supportFragmentManager.findFragmentById(R.id.container)!!.childFragmentManager.fragments.single().apply {
            fillSignUp("knight7", "secret34")
            tapOn(R.id.btn_register)
        }
        val name = pickSuggestion(screen, "knight7")
        finishRegistration(screen, name)
        waitForActions(host, SplayAction.LOGIN_SUCCESS_ACTION)
        assertEquals(name, host.user().userName)
        assertTrue(exists(name))
    }

    @Test
    fun mobileRegistrationIsConfirmedWithTheSmsCode_aWrongCodeIsRefused() {
        val host = startGame()
        val screen = signUpTab(host)
        tap(screen.findViewById(R.id.btn_mobile_register))
        waitUntil("the mobile form") { screen.findViewById<View>(R.id.ccp) != null }
        // The mobile form is added beside the first child fragment, hence last() instead of
        // single(); the number goes in the username field.
        screen.supportFragmentManager.findFragmentById(R.id.container)!!.childFragmentManager.fragments.last().apply {
            fillSignUp("0987654321", "secret12")
            tapOn(R.id.btn_register)
        }
        val confirm = shows<ConfirmMobileFragment>(screen)
        val otp = ApiServer.lastOtp("0987654321")!!
        // The wrong code is the real one plus one, wrapped at 1_000_000 and padded to six digits,
        // so "012345" gives "012346" and "999999" gives "000000". It can never equal the real
        // code.
        confirm.type(R.id.edt_otp_full, ((otp.toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        confirm.tapOn(R.id.btn_confirm)
        dialog("Wrong or expired code").ok()
        // After the refused code the host has received nothing, and the correct code on the same
        // screen then logs in.
        assertTrue(host.received.isEmpty())

        confirm.type(R.id.edt_otp_full, otp)
        confirm.tapOn(R.id.btn_confirm)
        waitForActions(host, SplayAction.LOGIN_SUCCESS_ACTION)
        assertEquals("0987654321", host.user().userName)
        assertEquals(host.user().userId, SplayPrefHelper.getInstance(screen)!!.userId)
        assertTrue(screen.isFinishing)
    }

    // ------------------------------------------------------------ a guest account named

    @Test
    fun guestReminderAfterLoginLeadsToNamingTheAccount_aTakenNameOffersSuggestions() {
        register("knight7", "secret12")
        val guest = guestLogin(startGame())
        // The guest's id is kept to prove that naming renames this account instead of creating
        // another one.
        resetSdk()   // the game starts again: the saved guest session logs in, and the reminder shows
        val host = startGame()
        play(host)
        tapDialogOk()
        val screen = opened<AuthenActivity>(host)
        // The reminder's OK opens AuthenActivity with SPLAY_PROFILE_UPDATE set, which leads to
        // RegisterGuestAccountFragment.
        assertTrue(screen.intent.getBooleanExtra(Constants.SPLAY_PROFILE_UPDATE, false))
        shows<RegisterGuestAccountFragment>(screen).apply {
            fillSignUp("knight7", "secret12")
            tapOn(R.id.btn_register)
        }
        val name = pickSuggestion(screen, "knight7")
        finishRegistration(screen, name)
        // Two LOGIN_SUCCESS actions are awaited here: the saved guest session logging in, and the
        // named account afterwards.
        waitForActions(host, SplayAction.LOGIN_SUCCESS_ACTION, SplayAction.LOGIN_SUCCESS_ACTION)
        assertEquals(guest.userId, host.user().userId)
        assertEquals(name, host.user().userName)
        // The renamed account keeps the guest's user id, has account type 0, and the new name and
        // password log in through the API.
        assertEquals(0, host.user().accountType)
        assertTrue(post("login", "username" to name, "password" to "secret12").getBoolean("status"))
    }

    @Test
    fun guestProfileShowsIdAndName_andAGuestWhoBuysNamesTheAccount() {
        val host = startGame()
        val guest = guestLogin(host)
        // Opens the guest profile directly with the extras that select it, including the user name
        // under a literal key, and setup() runs create, start and resume.
        val profile = Robolectric.buildActivity(AuthenActivity::class.java, Intent(host, AuthenActivity::class.java)
            .putExtra(Constants.SPLAY_VIEW_GUEST_LOGIN_PROFILE, true).putExtra(Constants.SPLAY_USER_ID, guest.userId)
            .putExtra("com.valraren.gamesdk.user_name", guest.userName)).setup().get()
        shows<GuestUserInfoFragment>(profile).apply {
            assertEquals(guest.userId, text(R.id.tv_user_id))
            assertEquals(guest.userName, text(R.id.tv_username))
            // Finishing the guest profile leads on to the naming form. The profile screen is then
            // closed, so the purchase below opens a fresh AuthenActivity.
            tapOn(R.id.btn_finish)
        }
        shows<RegisterGuestAccountFragment>(profile)
        profile.finish()

        // A purchase by a guest first shows the SDK's OK dialog, then the same naming form.
        SplayGameSDK.getInstance().buyInAppItem("gems_100", "order-1")
        tapDialogOk()
        val screen = opened<AuthenActivity>(host)
        shows<RegisterGuestAccountFragment>(screen).apply {
            fillSignUp("archer9", "secret12")
            tapOn(R.id.btn_register)
        }
        finishRegistration(screen, "archer9")
        waitForActions(host, SplayAction.LOGIN_SUCCESS_ACTION, SplayAction.LOGIN_SUCCESS_ACTION)
        assertEquals(guest.userId, host.user().userId)
        assertEquals("archer9", host.user().userName)
        assertEquals(0, SplayPrefHelper.getInstance(host)!!.accountType)
    }

    // ------------------------------------------------------------ password recovery

    private fun forgotPassword(host: HostActivity): AuthenActivity {
        // Taps the forgot-password link on the login screen and waits for the account lookup form.
        play(host)
        val screen = opened<AuthenActivity>(host)
        tap(screen.findViewById(R.id.txt_forgot_pass))
        shows<ForgotPassFragment>(screen)
        return screen
    }

    /**
     * Answers the lookup form, which stays on screen after the unknown-account toast and after
     * back-navigation, so it can be reused.
     */
    private fun lookUp(screen: AuthenActivity, account: String) = shows<ForgotPassFragment>(screen).apply {
        type(R.id.edt_username, account)
        tapOn(R.id.btn_next)
    }

    @Test
    fun recoveryByMobileInThreeSteps_aWrongCodeIsRefused_thenTheNewPasswordLogsIn() {
        mobileAccount("0912345678", "secret12")
        val host = startGame()
        val screen = forgotPassword(host)
        lookUp(screen, "0912345678")
        shows<ForgotPassS1Fragment>(screen).apply {
            // A mobile account preselects radio_mobile. The last four digits, "5678" of
            // 0912345678, are entered to confirm the number.
            assertTrue(requireView().findViewById<RadioButton>(R.id.radio_mobile).isChecked)
            type(R.id.edt_last_digit, "5678")
            tapOn(R.id.btn_next)
        }
        val step2 = shows<ForgotPassS2Fragment>(screen)
        val otp = ApiServer.lastOtp("0912345678")!!
        step2.type(R.id.edt_otp_full, ((otp.toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        step2.tapOn(R.id.btn_next)
        dialog("Wrong or expired code").ok()
        step2.type(R.id.edt_otp_full, otp)
        step2.tapOn(R.id.btn_next)
        shows<ForgotPassS3Fragment>(screen).apply {
            type(R.id.edt_password, "newpass9")
            type(R.id.edt_password_confirm, "newpass9")
            tapOn(R.id.btn_reset_pw)
        }
        dialog(screen.getString(R.string.update_password_successfully)).ok()
        // The success dialog opens a login screen from the recovery screen, where the new password
        // logs in.
        logIn(opened<AuthenActivity>(screen), "0912345678", "newpass9")
        waitForActions(host, SplayAction.LOGIN_SUCCESS_ACTION)
        assertEquals("0912345678", host.user().userName)
    }

    @Test
    fun recoveryByEmail_unknownAccount_accountWithoutContacts() {
        emailAccount("mailer7", "secret12", "mailer7@example.com")
        register("plain77", "secret12")
        val host = startGame()
        val screen = forgotPassword(host)

        lookUp(screen, "nobody99")
        // An unknown account only shows a toast and leaves the lookup form in place.
        waitUntil("the unknown-account toast") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.account_not_exist) }
        lookUp(screen, "plain77")
        shows<MissingInfoAccountFragment>(screen)
        // plain77 has neither mobile nor email, so it reaches MissingInfoAccountFragment, and
        // popping the back stack returns to the lookup form.
        screen.supportFragmentManager.popBackStackImmediate()

        lookUp(screen, "mailer7")
        shows<ForgotPassS1Fragment>(screen).apply {
            // An email account preselects radio_email and needs no further input; the dialog shows
            // the address masked.
            assertTrue(requireView().findViewById<RadioButton>(R.id.radio_email).isChecked)
            tapOn(R.id.btn_next)
        }
        dialog("A new password was sent to m***@example.com").ok()
        // The new password is the last space-separated word of the mail sent to the account.
        val password = ApiServer.lastMail("mailer7@example.com")!!.substringAfterLast(' ')
        logIn(opened<AuthenActivity>(screen), "mailer7", password)
        waitForActions(host, SplayAction.LOGIN_SUCCESS_ACTION)
        assertEquals("mailer7", host.user().userName)
    }

    // ------------------------------------------------------------ purchase

    /** buyInAppItem from the game; a paid purchase ends in the SDK's congratulations, which the player closes. */
    private fun purchase(host: HostActivity): Intent {
        // Buys PaidBillingClient.PRODUCT_ID, and the screen must show InApp1PurchaseFragment at
        // once.
        SplayGameSDK.getInstance().buyInAppItem(PaidBillingClient.PRODUCT_ID, "order-7")
        val screen = opened<AuthenActivity>(host)
        assertTrue(current(screen) is InApp1PurchaseFragment)
        val paid = screen.getString(R.string.ggplay_payment_success)
        // Matches only a showing AlertDialog whose message is the payment-success text. A failed
        // purchase never shows it and reaches PURCHASE_FINISHED_ACTION directly, while a paid one
        // waits for this dialog to be closed.
        fun paidDialog() = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing && shadowOf(it).message?.toString() == paid }
        waitUntil("purchase.finished or the paid dialog") { SplayAction.PURCHASE_FINISHED_ACTION in host.actions() || paidDialog() != null }
        paidDialog()?.ok()
        // PURCHASE_FINISHED_ACTION must be the last action, and the purchase result is the last
        // intent the host received.
        waitUntil("purchase.finished") { host.actions().last() == SplayAction.PURCHASE_FINISHED_ACTION }
        assertTrue(screen.isFinishing)
        return host.received.last()
    }

    @Test
    fun purchaseWithBillingUnavailableReachesTheGameAsAnError() {
        register("buyer1", "secret12")
        val host = startGame()
        loggedIn(host, "buyer1", "secret12")
        val result = purchase(host)
        // Without the billing shadow the error extra is non-empty and not "success", and no
        // SplayTransResult is attached.
        assertFalse(result.getStringExtra("com.valraren.gamesdk.transaction.error").isNullOrEmpty())
        assertFalse(result.getStringExtra("com.valraren.gamesdk.transaction.error") == "success")
        assertNull(result.getParcelableExtra<SplayTransResult>("com.valraren.gamesdk.transaction.result"))
    }

    @Test
    @Config(shadows = [ShadowPaidBillingBuilder::class])
    fun paidPurchaseIsLoggedWithTheStandIn_andItsResultReachesTheGame() {
        register("buyer2", "secret12")
        val host = startGame()
        loggedIn(host, "buyer2", "secret12")
        val result = purchase(host)
        // On a paid purchase the error extra carries "success" and a SplayTransResult is attached.
        assertEquals("success", result.getStringExtra("com.valraren.gamesdk.transaction.error"))
        val trans = result.getParcelableExtra<SplayTransResult>("com.valraren.gamesdk.transaction.result")!!
        assertEquals(22000, trans.amount)   // the stand-in's price of the product
        assertTrue(trans.vtcTransactionId > 0)
    }

    // ------------------------------------------------------------ account deletion

    /** deleteUser, the password re-check (a wrong one first) and step 1 with the account's details. */
    private fun deleteUntilStep2(host: HostActivity, account: String, password: String): AuthenActivity {
        // The session is captured before deleteUser so step 1 can be checked against the logged-in
        // account's id.
        val session = host.user()
        SplayGameSDK.getInstance().deleteUser()
        val screen = opened<AuthenActivity>(host)
        shows<RemoveUserFragment>(screen).apply {
            // The username is prefilled. A wrong password shows "Wrong password" and keeps the
            // form, and the right one leads to step 1.
            assertEquals(account, text(R.id.edt_username))
            type(R.id.edt_password, "wrong1")
            tapOn(R.id.btn_next)
            dialog("Wrong password").ok()
            type(R.id.edt_password, password)
            tapOn(R.id.btn_next)
        }
        shows<RemoveUserStep1Fragment>(screen).apply {
            assertEquals(session.userId, text(R.id.tv_user_id))
            assertEquals(account, text(R.id.tv_username))
            tapOn(R.id.btn_finish)
        }
        shows<RemoveUserStep2Fragment>(screen)
        return screen
    }

    @Test
    fun deletionByMobileCode_afterAWrongPassword_removesTheAccountAndLogsOut() {
        mobileAccount("0912345678", "secret12")
        val host = startGame()
        loggedIn(host, "0912345678", "secret12")
        val screen = deleteUntilStep2(host, "0912345678", "secret12")
        shows<RemoveUserStep2Fragment>(screen).apply {
            // A mobile account preselects radio_mobile; its last four digits and then the SMS code
            // complete the deletion.
            assertTrue(requireView().findViewById<RadioButton>(R.id.radio_mobile).isChecked)
            type(R.id.edt_last_digit, "5678")
            tapOn(R.id.btn_next)
        }
        shows<RemoveUserStep3Fragment>(screen).apply {
            type(R.id.edt_otp_full, ApiServer.lastOtp("0912345678")!!)
            tapOn(R.id.btn_next)
        }
        tapDialogOk()
        // After the SDK's OK dialog the host is logged out, the account no longer exists and the
        // saved access token is "".
        waitUntil("logout.success") { host.actions().last() == SplayAction.LOGOUT_SUCCESS_ACTION }
        assertFalse(exists("0912345678"))
        assertEquals("", SplayPrefHelper.getInstance(host)!!.accessToken)
    }

    @Test
    fun deletionByEmail_removesTheAccountAndLogsOut() {
        emailAccount("mailer8", "secret12", "mailer8@example.com")
        val host = startGame()
        loggedIn(host, "mailer8", "secret12")
        val screen = deleteUntilStep2(host, "mailer8", "secret12")
        shows<RemoveUserStep2Fragment>(screen).apply {
            // An email account preselects radio_email and is deleted without a code. The account's
            // mail then reports the deletion.
            assertTrue(requireView().findViewById<RadioButton>(R.id.radio_email).isChecked)
            tapOn(R.id.btn_next)
        }
        dialog("The account mailer8 was deleted").ok()
        waitUntil("logout.success") { host.actions().last() == SplayAction.LOGOUT_SUCCESS_ACTION }
        assertFalse(exists("mailer8"))
        assertEquals("Account mailer8 was deleted", ApiServer.lastMail("mailer8@example.com"))
        assertEquals("", SplayPrefHelper.getInstance(host)!!.accessToken)
    }
}
