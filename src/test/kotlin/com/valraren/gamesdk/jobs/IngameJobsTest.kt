/*
 * Drives the in-game screens through Robolectric: the floating button and its menu (notices, news,
 * account, rankings, contact links), review mode, the login and call banner popups and their
 * day-long hiding, the sponsor-code dialog, the KOL list, and the multi-step profile update. Each
 * test logs in through GameTestSupport, opens AuthenActivity from the host, then finds fragments
 * by tag inside the screen's dialog fragment and its child fragment managers. Where timing
 * matters, the tests do not wait a fixed time. They register Volley RequestQueue event listeners
 * and wait until the request in question has finished, so a late answer is known to have been
 * handled before the assertion.
 */
package com.valraren.gamesdk.jobs

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import apiserver.ApiServer
import com.android.volley.RequestQueue
import com.valraren.gamesdk.AuthenActivity
import com.valraren.gamesdk.core.SplayGameSDK
import com.valraren.gamesdk.fragments.FragmentBXH
import com.valraren.gamesdk.fragments.FragmentTinTucGame
import com.valraren.gamesdk.fragmentsimport.FragmentUpdateInfoS2
import com.valraren.gamesdk.fragmentsimport.FragmentUpdateInfoS3
import com.valraren.gamesdk.fragmentsimport.FragmentUpdateInfoSuccess
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.helper.VolleyHelper
import com.valraren.gamesdk.models.BXH
import com.valraren.gamesdk.models.BXHBangHoi
import com.valraren.gamesdk.utils.Constants
import com.valraren.gamesdk.utils.SharedPrefHelper
import com.valraren.gamesdk.widgets.FloatButton
import com.valraren.splay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration
import java.util.Calendar

/** The in-game menu and its floating button, banner popups, sponsor (KOL) codes, the profile update. */
@RunWith(RobolectricTestRunner::class)
class IngameJobsTest : GameTestSupport() {

    /** Logged in, once the SDK holds the app info that the in-game menu reads. */
    override fun loggedIn(account: String) =
        super.loggedIn(account).also { host -> waitUntil("the app info") { SplayPrefHelper.getInstance(host)!!.ingameButton } }

    /**
     * Polls get() until it yields a value, and returns the last value seen.
     */
    private fun <T : Any> waitFor(what: String, get: () -> T?): T {
        var found: T? = null
        // The !! below holds because waitUntil returns only after get() gave a non-null value; on
        // timeout it throws first.
        waitUntil(what) { get().also { found = it } != null }
        return found!!
    }

    /** Runs [call] and waits until the SDK has handled the stand-in's answer to the request whose URL holds [path]. */
    private fun answered(path: String, call: () -> Unit) {
        // Set from the Volley listener and read by the polling loop.
        var done = false
        // Any request whose URL contains path counts, and the first one to finish ends the wait.
        val listener = RequestQueue.RequestEventListener { request, event ->
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.url.contains(path)) done = true
        }
        // The listener is added before call() so that a request finishing quickly is not missed.
        // It is removed afterwards so it cannot touch later requests.
        VolleyHelper.getRequestQueue()!!.addRequestEventListener(listener)
        call()
        waitUntil("the answer to $path") { done }
        VolleyHelper.getRequestQueue()!!.removeRequestEventListener(listener)
    }

    /**
     * Returns null when the parent is null, which lets nested lookups chain through fragments that
     * are not there yet.
     */
    private fun child(of: Fragment?, tag: String): Fragment? = of?.childFragmentManager?.findFragmentByTag(tag)
    private fun dialogOf(screen: AuthenActivity, tag: String = Constants.TAG_DIALOG) =
        screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    private fun shownIn(container: Fragment, id: Int) = container.childFragmentManager.findFragmentById(id)
    private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)
    /**
     * Moves the main looper's clock ahead and runs the tasks that fall due. The timed pagers
     * advance this way without real waiting.
     */
    private fun later(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    /**
     * nextStartedActivity removes the intent it returns, so each link can be read only once. The
     * result is null when nothing was started.
     */
    private fun opensLink(screen: AuthenActivity) = shadowOf(screen).nextStartedActivity?.dataString

    // The in-game menu ----------------------------------------------------------------------------

    @Test
    fun floatingButtonOpensTheMenuWithNoticesNewsAndAccount() {
        val host = loggedIn("player10")
        SplayGameSDK.getInstance().setUseSDKButton(true)
        // single() also proves that enabling the button added exactly one floating button to the
        // window.
        val button = Shadow.extract<ShadowWindowManagerImpl>(host.windowManager).views.filterIsInstance<FloatButton>().single()
        assertEquals(View.VISIBLE, button.visibility)
        tap(button.findViewById(R.id.chathead_imageview))
        val screen = opened<AuthenActivity>(host)
        val menu = waitFor("the menu") { child(dialogOf(screen), "ButtonImageFragment") }

        // notices: the stand-in's two in-game banners, turning every 3 s and wrapping from the last to the first
        val notices = waitFor("the notices") {
            shownIn(menu, R.id.contanner_main)?.view?.findViewById<ViewPager>(R.id.viewpager)?.takeIf { it.adapter?.count == 2 }
        }
        later(3)
        assertEquals(1, notices.currentItem)
        later(3)
        assertEquals(0, notices.currentItem)

        // news, newest first; an article opens and Back returns to the list
        tap(menu.find(R.id.txtTinTuc))
        val news = shownIn(menu, R.id.contanner_main) as FragmentTinTucGame
        val list = news.find<ListView>(R.id.lvTintuc)
        waitUntil("the news") { list.adapter?.count == 4 }
        // Position 0 is the newest article.
        list.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val article = child(news, "Fragment_Detail")!!
        waitUntil("the article") { article.find<TextView>(R.id.txtTitle).text.toString() == "News 1" }
        tap(article.find(R.id.iBback))
        assertNull(child(news, "Fragment_Detail"))

        tap(menu.find(R.id.txtTaiKhoan))
        assertEquals("player10", shownIn(menu, R.id.contanner_main)!!.find<TextView>(R.id.txtName).text.toString())
        // the player leaves the news before they arrive: their late answer changes nothing
        answered("content/news") {
            menu.find<View>(R.id.txtTinTuc).performClick()
            menu.childFragmentManager.executePendingTransactions()   // the news screen asks for them
            // Both fragment switches finish before the answer is handled, and answered returns
            // only once the request has finished.
            menu.find<View>(R.id.txtTaiKhoan).performClick()
            menu.childFragmentManager.executePendingTransactions()
        }
        // The account screen must still show the player's name after the late news answer has been
        // processed.
        assertEquals("player10", shownIn(menu, R.id.contanner_main)!!.find<TextView>(R.id.txtName).text.toString())

        SplayGameSDK.getInstance().setUseSDKButton(false)
        assertEquals(View.GONE, button.visibility)
    }

    @Test
    fun rankingsFollowServerAndTypeAndContactButtonsOpenTheirLinks() {
        val host = loggedIn("player11")
        // Opens the same menu without the floating button.
        SplayGameSDK.getInstance().showIngameButtonActivity()
        val screen = opened<AuthenActivity>(host)
        val menu = waitFor("the menu") { child(dialogOf(screen), "ButtonImageFragment") }
        tap(menu.find(R.id.btn_trangchu))
        assertEquals("$apiBase/page/website", opensLink(screen))
        // the hotline asks for the phone permission, and calls once the player grants it
        tap(menu.find(R.id.btn_cskh))
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CALL_PHONE), request.requestedPermissions.toList())
        // While the permission is missing, nothing is dialled.
        assertNull(opensLink(screen))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        // The permission result is delivered by hand with the request's own code, as the system
        // would after the player grants it.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("tel:1900 0000", opensLink(screen))

        // The spinner may ask again for a ranking while an earlier answer is on its way, and answers can come in
        // any order: each check waits until no ranking request is left unanswered.
        val asked = HashSet<Any>()
        val queue = VolleyHelper.getRequestQueue()!!
        val listener = RequestQueue.RequestEventListener { request, event ->
            synchronized(asked) {
                // Only ranking URLs are added, but any finished request is removed. Removing a
                // request that was never added does nothing.
                if (request.url.contains("/spa/ranking/") && event == RequestQueue.RequestEvent.REQUEST_QUEUED) asked += request
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) asked -= request
            }
        }
        queue.addRequestEventListener(listener)
        // A check passes only once no ranking request is pending and its condition holds.
        fun settled(what: String, done: () -> Boolean) = waitUntil(what) { synchronized(asked) { asked.isEmpty() } && done() }

        tap(menu.find(R.id.txtBXH))
        val ranks = shownIn(menu, R.id.contanner_main) as FragmentBXH
        val list = ranks.find<ListView>(R.id.lvBXH)
        val servers = ranks.find<Spinner>(R.id.spServer)
        fun roles() = (0 until list.adapter.count).map { list.adapter.getItem(it) as BXH }
        settled("the power ranking and servers") { servers.adapter?.count == 4 && list.adapter?.count == 10 }
        assertEquals(roles().map { it.power }.sortedDescending(), roles().map { it.power })

        // Index 2 selects the server named S2 Dusk, whose power ranking has eight entries.
        servers.setSelection(2)
        settled("server 2's power ranking") { list.adapter.count == 8 && roles().all { it.serverName == "S2 Dusk" } }
        tap(ranks.find(R.id.btnCapDo))
        settled("server 2's level ranking") {
            // Sorted by level but not by power. This tells the level list apart from the power
            // list it replaces.
            roles().map { it.level } == roles().map { it.level }.sortedDescending() && roles().map { it.power } != roles().map { it.power }.sortedDescending()
        }
        tap(ranks.find(R.id.btnBangHoi))
        // Guild rows are BXHBangHoi, not BXH, which shows that the list switched type.
        settled("server 2's guilds") { list.adapter.count == 3 && list.adapter.getItem(0) is BXHBangHoi }
        assertTrue((0 until 3).all { (list.adapter.getItem(it) as BXHBangHoi).serverName == "S2 Dusk" })
        queue.removeRequestEventListener(listener)
    }

    @Test
    fun underReviewTheMenuOpensTheReviewPageInstead() {
        val host = loggedIn("player12")
        ApiServer.setUnderReview(true)
        SplayGameSDK.getInstance().showIngameButtonActivity()
        val screen = opened<AuthenActivity>(host)
        waitUntil("the review page") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals("$apiBase/page/review", opensLink(screen))
        // In review mode the menu fragment is never added.
        assertNull(child(dialogOf(screen), "ButtonImageFragment"))
    }

    // Banner popups -------------------------------------------------------------------------------

    private fun bannersOf(screen: AuthenActivity, count: Int): ViewPager {
        val banners = waitFor("the banners") { child(dialogOf(screen), "FragmentShowImage") }
        val pager = banners.find<ViewPager>(R.id.viewpager)
        // childCount > 0 ensures the pager has page views laid out, so tapBanner has a view to
        // tap.
        waitUntil("$count banners") { pager.adapter?.count == count && pager.childCount > 0 }
        return pager
    }

    /**
     * Taps the banner image in the pager's first child view.
     */
    private fun tapBanner(pager: ViewPager) = tap(pager.getChildAt(0).findViewById(R.id.ivBanner))

    @Test
    fun loginBannersOpenTheirLinksAndStayHiddenForTheDayWhenAsked() {
        val host = loggedIn("player13")
        SplayGameSDK.getInstance().showImageActivityWhenLogin()
        var screen = opened<AuthenActivity>(host)
        var pager = bannersOf(screen, 2)
        later(10)   // they turn every 10 s, from the last back to the first
        assertEquals(1, pager.currentItem)
        later(10)
        assertEquals(0, pager.currentItem)
        // Tapped while item 0 is shown, so banner 1's link opens.
        tapBanner(pager)
        assertEquals("$apiBase/page/banner-1", opensLink(screen))
        val banners = child(dialogOf(screen), "FragmentShowImage")!!
        // Ticking the box before closing hides this popup for the rest of the day, and closing
        // finishes the screen.
        banners.find<CheckBox>(R.id.cb_check_show_image).isChecked = true
        tap(banners.find(R.id.btn_close))
        assertTrue(screen.isFinishing)

        // The same day only the other popup comes; it opens in the SDK's web view.
        SplayGameSDK.getInstance().showImageActivityWhenLogin()
        screen = opened<AuthenActivity>(host)
        pager = bannersOf(screen, 1)
        tapBanner(pager)
        val detail = child(child(dialogOf(screen), "FragmentShowImage"), Constants.TAG_DETAIL_DIALOG)
        val web = waitFor("the web view") { child(detail, "WebviewFragment")?.view?.findViewById<WebView>(R.id.webview) }
        // Unlike the first banner, this one loads inside the SDK's web view instead of starting
        // another activity.
        assertEquals("$apiBase/page/banner-2", shadowOf(web).lastLoadedUrl)

        // A new day shows both again.
        SharedPrefHelper.writeString(host, SplayPrefHelper.getInstance(host)!!.userId + "_KEY_TIMER", "01/01/2000")
        SplayGameSDK.getInstance().showImageActivityWhenLogin()
        bannersOf(opened(host), 2)
    }

    @Test
    fun callBannerOpensItsArticleAndOnceHiddenNothingOpens() {
        val host = loggedIn("player14")
        SplayGameSDK.getInstance().showImageActivityWhenCall()
        // The controller is kept so that the screen can be re-created as on rotation.
        val shown = openedController<AuthenActivity>(host)
        var screen = shown.get()
        tapBanner(bannersOf(screen, 1))
        fun article() = waitFor("the article") {
            child(child(child(dialogOf(screen), "FragmentShowImage"), Constants.TAG_DETAIL_DIALOG), "Fragment_Detail")
        }.also { article -> waitUntil("its title") { article.find<TextView>(R.id.txtTitle).text.toString() == "News 1" } }
        article()
        // Turned while the article is open, the screen comes back; its banner screen starts afresh.
        screen = shown.recreate().get()
        tapBanner(bannersOf(screen, 1))
        val article = article()
        val banners = child(dialogOf(screen), "FragmentShowImage")!!
        tap(article.find(R.id.iBback))
        // Back removes the whole detail dialog from the banner fragment.
        assertNull(child(banners, Constants.TAG_DETAIL_DIALOG))

        banners.find<CheckBox>(R.id.cb_check_show_image).isChecked = true
        tap(banners.find(R.id.btn_close))
        // Waits for the advertising request's answer, so the check below is made only after the
        // SDK has decided.
        answered("dynamic-advertising") { SplayGameSDK.getInstance().showImageActivityWhenCall() }
        // The hidden call banner starts no screen.
        assertNull(shadowOf(host).nextStartedActivity)
    }

    // Sponsor (KOL) codes -------------------------------------------------------------------------

    @Test
    fun sponsorCodeDialogRefusesAnUnknownCodeAndSendsAValidOne() {
        val host = loggedIn("player15")
        SplayGameSDK.getInstance().checkShowPopupKOL()
        // Only a showing dialog holding the sponsor-code field counts.
        val dialog = waitFor("the sponsor-code dialog") {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.edt_username_kol) != null }
        }
        dialog.findViewById<EditText>(R.id.edt_username_kol).setText("NOPE1")
        tap(dialog.findViewById(R.id.btn_ok))
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == host.getString(R.string.code_kol_invail) }
        // An unknown code leaves the dialog open for another try.
        assertTrue(dialog.isShowing)

        dialog.findViewById<EditText>(R.id.edt_username_kol).setText("kol200")
        tap(dialog.findViewById(R.id.btn_ok))
        waitUntil("the success") { ShadowToast.getTextOfLatestToast() == host.getString(R.string.code_kol_success) }
        // A valid code closes the dialog.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun kolListOpensOnlyOnceThePlayerHasARole() {
        val host = loggedIn("player16")
        // Before any role login, the role-exists query is answered and no screen opens.
        answered("query_role_exist") { SplayGameSDK.getInstance().showListKOL() }
        assertNull(shadowOf(host).nextStartedActivity)

        SplayGameSDK.getInstance().trackRoleLogin("1", "role1", "Hero")
        waitUntil("the role login event") { ApiServer.events().any { it.optString("eventName") == "vtc_role_login" } }
        SplayGameSDK.getInstance().showListKOL()
        val screen = opened<AuthenActivity>(host)
        val web = waitFor("the KOL web view") {
            child(dialogOf(screen, Constants.TAG_DETAIL_DIALOG_KOL), "FragmentWebviewKOL")?.view?.findViewById<WebView>(R.id.webview_kol)
        }
        val userId = SplayPrefHelper.getInstance(host)!!.userId
        // The KOL page URL ends with the game's service id and the player's user id.
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("gameUID=${ApiServer.SERVICE_ID}&gameAccount=$userId"))
    }

    // The profile update --------------------------------------------------------------------------

    /** Picks the birth date [years] years ago in the step's date picker. */
    private fun pickBirthDate(step: Fragment, years: Int) {
        // Counts years back from today, then confirms with the positive button so the step's date
        // field is filled.
        tap(step.find(R.id.ed_date))
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val date = Calendar.getInstance().apply { add(Calendar.YEAR, -years) }
        picker.updateDate(date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH])
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun profileUpdateOfAMinorGoesThroughTheGuardianAndTheOtp() {
        val host = loggedIn("player17")
        SplayGameSDK.getInstance().showDialogUpdateInformationFragment()
        val screen = opened<AuthenActivity>(host)
        val steps = waitFor("the profile dialog") { dialogOf(screen, "DialogUpdateInfo") }
        // Read afresh on each call, because each step replaces the fragment in frag_dialog_info.
        fun step() = steps.childFragmentManager.findFragmentById(R.id.frag_dialog_info)!!

        // S1: a twelve-year-old goes on to the guardian step
        waitUntil("S1") { step().view != null }
        step().find<EditText>(R.id.ed_name).setText("Young Player")
        // A twelve-year-old is a minor, so confirming leads to the guardian step instead of
        // finishing.
        pickBirthDate(step(), 12)
        step().find<CheckBox>(R.id.chbox_tos).isChecked = true
        tap(step().find(R.id.btn_confirm_info))
        val s2 = waitFor("S2") { step() as? FragmentUpdateInfoS2 }

        // S2: a guardian who is not of age is refused
        s2.find<EditText>(R.id.ed_name).setText("Guardian")
        s2.find<EditText>(R.id.ed_number).setText("0912345678")
        s2.find<CheckBox>(R.id.chbox_tos).isChecked = true
        pickBirthDate(s2, 16)
        tap(s2.find(R.id.btn_confirm))
        // A guardian aged 16 gets the text_info toast, and the dialog stays on S2.
        assertEquals(host.getString(R.string.text_info), ShadowToast.getTextOfLatestToast())
        assertTrue(step() is FragmentUpdateInfoS2)
        // At 40 the guardian is accepted and the dialog moves on to S3.
        pickBirthDate(s2, 40)
        tap(s2.find(R.id.btn_confirm))
        val s3 = waitFor("S3") { step() as? FragmentUpdateInfoS3 }

        // S3: the stand-in's OTP, sent to the guardian; a wrong one is refused
        s3.find<EditText>(R.id.edt_otp1).setText("0000")
        tap(s3.find(R.id.btn_confirm_info))
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Wrong or expired code" }
        s3.find<EditText>(R.id.edt_otp1).setText(ApiServer.lastOtp("0912345678"))
        tap(s3.find(R.id.btn_confirm_info))
        waitFor("Success") { step() as? FragmentUpdateInfoSuccess }
    }
}
