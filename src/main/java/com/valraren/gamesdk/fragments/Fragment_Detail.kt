/*
 * Shows one news or event entry in a WebView, with back and close buttons and, in portrait, a row
 * of contact shortcuts. onCreate reads the "id" argument and sends the request. The success
 * listener parses the reply into listDetail, wraps the first entry's content in an HTML page, and
 * fills the title and date. Each shortcut reads a URL or phone number from shared preferences
 * under a fixed key. The check methods hide any shortcut whose stored value is empty or the text
 * "null". The call shortcut needs CALL_PHONE, and a grant in onRequestPermissionsResult places the
 * call right away.
 */
package com.valraren.gamesdk.fragments

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.android.volley.Response
import com.valraren.gamesdk.core.SplayHelper
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.models.DetailTinTuc
import com.valraren.gamesdk.models.Tintuc
import com.valraren.gamesdk.utils.SharedPrefHelper
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.widgets.DetailTinTucDialog
import com.valraren.splay.R

import org.json.JSONObject

/**
 * Shortcut views are looked up only in portrait, so in landscape they stay null and their
 * listeners are never set.
 */
class Fragment_Detail : Fragment() {
    private val TAG = javaClass.simpleName

    /**
     * Holds the hosting activity rather than the Context passed to onAttach; the permission result
     * and the toast use it.
     */
    private lateinit var mContext: Context
    private lateinit var mParent: View
    private lateinit var mDetail_view : WebView
    private lateinit var iBback : ImageButton
    private lateinit var ibClose : ImageButton
    private lateinit var txtTitle : TextView
    private lateinit var txtDate : TextView

    private lateinit var preferenceHelper: SplayPrefHelper
    /**
     * Assigned in requestData, which onCreate calls before onCreateView runs.
     */
    private lateinit var mNetworkHelper: SplayNetworkHelper
    private lateinit var nwHelper: SplayNetworkHelper

    /**
     * Comes from the "id" argument, or 0 when that key is absent; the list listener also compares
     * entry ids against it.
     */
    private var id_detail = 0
    /**
     * Counts entries in the list reply whose id matches id_detail; nothing resets it, so repeated
     * replies add up.
     */
    private var count = 0
    private var detailTinTucDialog : DetailTinTucDialog? = null
    /**
     * Filled only by the detail success listener; reading it before that throws, and the
     * listeners' uses depend on a reply having arrived.
     */
    private lateinit var listDetail : ArrayList<DetailTinTuc>

    private var btn_trangchu: ImageButton? = null
    private var btn_ib_fb: ImageButton? = null
    private var btn_group: ImageButton? = null
    private var btn_chat: ImageButton? = null
    private var btn_cskh: ImageButton? = null

    private var llTrangchu: LinearLayout? = null
    private var llFanpage: LinearLayout? = null
    private var llGroup: LinearLayout? = null
    private var llChat: LinearLayout? = null
    private var llMobile: LinearLayout? = null

    private var txtTrangchu: TextView? = null
    private var txtFanpage: TextView? = null
    private var txtGroup: TextView? = null
    private var txtMessage: TextView? = null
    private var txtCSKH: TextView? = null
    private var txtHotline: TextView? = null

    /**
     * The same code must come back in onRequestPermissionsResult for the grant to be handled.
     */
    private val PERMISSION_REQUEST_CODE = 200


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // requireActivity cannot fail here, since the fragment is attached once super.onAttach
        // returns.
        mContext = requireActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mParent = inflater.inflate(R.layout.fragment_detail_ingame,container,false)
        // The !! throws if either helper's getInstance returns null.
        preferenceHelper = SplayPrefHelper.getInstance(mContext)!!
        nwHelper = SplayNetworkHelper.getInstance()!!

        mDetail_view = mParent.findViewById(R.id.txtDetail)
        val webSetting = mDetail_view.settings
        webSetting.javaScriptEnabled = true

        mDetail_view.overScrollMode = WebView.OVER_SCROLL_NEVER
        webSetting.domStorageEnabled = true
        // Serves cached resources whenever they exist, even if stale, and goes to the network only
        // when nothing is cached.
        webSetting.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        // Together with useWideViewPort, this honours the viewport meta tag in the injected page
        // and fits the content to the screen width.
        webSetting.loadWithOverviewMode = true
        webSetting.useWideViewPort = true
        mDetail_view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        mDetail_view.setLayerType(View.LAYER_TYPE_HARDWARE,null)

        iBback = mParent.findViewById(R.id.iBback)
        ibClose = mParent.findViewById(R.id.ibClose)
        txtTitle = mParent.findViewById(R.id.txtTitle)
        txtDate = mParent.findViewById(R.id.txtDate)

        // Only the portrait layout's contact bar is bound here; in other orientations every
        // shortcut reference stays null.
        if (Utils.getScreenOrientation(requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
            btn_trangchu = mParent.findViewById(R.id.btn_trangchu)
            btn_ib_fb = mParent.findViewById(R.id.btn_ib_fb)
            btn_group = mParent.findViewById(R.id.btn_group)
            btn_chat = mParent.findViewById(R.id.btn_chat)
            btn_cskh = mParent.findViewById(R.id.btn_cskh)

            txtTrangchu = mParent.findViewById(R.id.txtTrangchu)
            txtFanpage = mParent.findViewById(R.id.txtFanpage)
            txtGroup = mParent.findViewById(R.id.txtGroup)
            txtMessage = mParent.findViewById(R.id.txtMessage)
            txtCSKH = mParent.findViewById(R.id.txtCSKH)
            txtHotline = mParent.findViewById(R.id.txtHotline)

            llTrangchu = mParent.findViewById(R.id.llTrangchu)
            llFanpage = mParent.findViewById(R.id.llFanpage)
            llGroup = mParent.findViewById(R.id.llGroup)
            llChat = mParent.findViewById(R.id.llChat)
            llMobile = mParent.findViewById(R.id.llMobile)

            // Each check hides the shortcut whose preference key holds no usable value, so only
            // configured contacts stay visible.
            checkShowButtonTrangchu()
            checkShowButtonFanppage()
            checkShowButtonGroup()
            checkShowButtonMessage()
            checkShowButtonCallHotline()
        }

        btn_trangchu?.setOnClickListener {
            try {
                // A missing key gives "", and any exception from parsing or starting the activity
                // is logged and then dropped.
                val urlBanner = SharedPrefHelper.readString(activity, "websiteUrl", "")
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlBanner)))
            }catch (e : Exception){
                Log.e(TAG,"Exception = ${e.message}")
            }

        }

        btn_ib_fb?.setOnClickListener {
            val urlBanner = SharedPrefHelper.readString(activity, "fanpageUrl", "")

            try {
                val facebookIntent = Intent(Intent.ACTION_VIEW)
                // If the link from Utils fails to open, the catch block retries with the raw
                // stored URL in whatever app handles it.
                val facebookUrl = Utils.getFacebookPageURL(urlBanner)
                facebookIntent.data = Uri.parse(facebookUrl)
                startActivity(facebookIntent)
            } catch (e: Exception) {
                Log.e(TAG,"btn_ib_fb click - e = ${e.message}")
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlBanner)))
                }catch (e1 : Exception){
                    Log.e(TAG,"btn_ib_fb click - e1 = ${e1.message}")
                }
            }
        }

        btn_group?.setOnClickListener {
            val urlBanner = SharedPrefHelper.readString(activity, "groupUrl", "")

            try {
                Utils.startFBbyLink(urlBanner,requireActivity())
            }catch (e : Exception){
                Log.e(TAG,"btn_group click - Exception = ${e.message}")
            }
        }

        btn_chat?.setOnClickListener {
            val urlBanner = SharedPrefHelper.readString(activity, "messagerUrl", "")
            Log.i(TAG,"url messager = $urlBanner")
            // Keeps the text after the last slash, e.g. "a/b/xyz" gives "xyz"; with no slash,
            // lastIndexOf is -1, so the whole string is used.
            val id_message = urlBanner.substring(urlBanner.lastIndexOf("/")+1)
            Log.i(TAG,"id_message = $id_message")

            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb://messaging/$id_message")))
            }catch (e : Exception){
                Log.e(TAG,"btn_chat - Exception = ${e.message}")
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlBanner)))
                }catch (e1 : Exception){
                    Log.e(TAG,"btn_chat click - e1 = ${e1.message}")
                }
            }
        }

        btn_cskh?.setOnClickListener {
            // Without CALL_PHONE, the click only asks for it; the call then happens in
            // onRequestPermissionsResult if it is granted.
            if (checkPermission()) {
                try {
                    val mobile = SharedPrefHelper.readString(activity, "mobile", "")
                    callPhone(mobile)
                }catch (e : Exception){
                    Log.e(TAG,"btn_cskh - Exception = ${e.message}")
                }
            } else {
                requestPermission()
            }
        }

        // Runs on every view creation and removes any fragment tagged "Fragment_Detail" from this
        // fragment's own child manager.
        val fragment = childFragmentManager.findFragmentByTag("Fragment_Detail")
        if (fragment != null) {
            Log.i(TAG,"1 remove dialog fragment")
            childFragmentManager.beginTransaction().remove(fragment).commit()
        }else {
            Log.i(TAG, "2 test remove")
        }

        iBback.setOnClickListener {
            Log.i(TAG,"back key")
            // The !! throws if no fragment is registered under "Fragment_Detail" in the parent's
            // child manager. A dialog parent is closed; a list parent pops the detail off its stack.
            val fragment = requireParentFragment().childFragmentManager.findFragmentByTag("Fragment_Detail")

            val parentFragment: Fragment? = fragment!!.parentFragment
            if(parentFragment != null) {
                Log.i(TAG, "test")
                if (parentFragment is DialogFragment) parentFragment.dismiss() else parentFragment.childFragmentManager.popBackStack()
            } else{
                Log.i(TAG, "null")
            }
        }

        ibClose.setOnClickListener {
            // Finishes the whole hosting activity with RESULT_OK, not just this screen.
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
        return mParent
    }

    private fun checkShowButtonTrangchu(){
        val urlBanner = SharedPrefHelper.readString(requireActivity(), "websiteUrl", "")
        Log.i(TAG,"checkShowButtonFanppage - url = $urlBanner")
        // isEmpty is true for null or "", and the literal text "null" also counts as unset;
        // portrait hides the whole row container, otherwise the button and label are hidden one by
        // one.
        if(TextUtils.isEmpty(urlBanner) || TextUtils.equals("null", urlBanner)){
            if (Utils.getScreenOrientation(requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                llTrangchu?.visibility = View.GONE
            }
            else {
                btn_trangchu?.visibility = View.GONE
                txtTrangchu?.visibility = View.GONE
            }
        }
    }

    /**
     * Same rule as the home-page check, applied to the "fanpageUrl" key and its row.
     */
    private fun checkShowButtonFanppage(){
        val urlBanner = SharedPrefHelper.readString(requireActivity(), "fanpageUrl", "")
        Log.i(TAG,"checkShowButtonFanppage - url = $urlBanner")
        if(TextUtils.isEmpty(urlBanner) || TextUtils.equals("null", urlBanner)){
            if (Utils.getScreenOrientation(requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                llFanpage?.visibility = View.GONE
            }
            else {
                btn_ib_fb?.visibility = View.GONE
                txtFanpage?.visibility = View.GONE
            }
        }
    }

    /**
     * Same rule, applied to the "groupUrl" key and the group row.
     */
    private fun checkShowButtonGroup(){
        val urlBanner = SharedPrefHelper.readString(requireActivity(), "groupUrl", "")
        Log.i(TAG,"checkShowButtonGroup - url = $urlBanner")
        if(TextUtils.isEmpty(urlBanner) || TextUtils.equals("null", urlBanner)){
            if (Utils.getScreenOrientation(requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                llGroup?.visibility = View.GONE
            }
            else {
                btn_group?.visibility = View.GONE
                txtGroup?.visibility = View.GONE
            }
        }
    }

    /**
     * Same rule, applied to the "messagerUrl" key, which the chat button also uses to derive its
     * messaging id.
     */
    private fun checkShowButtonMessage(){
        val urlBanner = SharedPrefHelper.readString(requireActivity(), "messagerUrl", "")
        Log.i(TAG,"checkShowButtonGroup - url = $urlBanner")
        if(TextUtils.isEmpty(urlBanner) || TextUtils.equals("null", urlBanner)){
            if (Utils.getScreenOrientation(requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                llChat?.visibility = View.GONE
            }
            else {
                btn_chat?.visibility = View.GONE
                txtMessage?.visibility = View.GONE
            }
        }
    }

    /**
     * The hotline row is keyed on "mobile"; outside portrait, both hotline labels are hidden along
     * with the button.
     */
    private fun checkShowButtonCallHotline(){
        val urlBanner = SharedPrefHelper.readString(requireActivity(), "mobile", "")
        Log.i(TAG,"checkShowButtonGroup - url = $urlBanner")
        if(TextUtils.isEmpty(urlBanner) || TextUtils.equals("null", urlBanner)){
            if (Utils.getScreenOrientation(requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                llMobile?.visibility = View.GONE
            }
            else {
                btn_cskh?.visibility = View.GONE
                txtHotline?.visibility = View.GONE
                txtCSKH?.visibility = View.GONE
            }
        }
    }

    /**
     * Each call builds fresh listeners, so the reply is handled by whichever fragment instance
     * made the request.
     */
    private fun requestData(id: Int) {
        mNetworkHelper = SplayNetworkHelper.getInstance()!!
        mNetworkHelper.requestDetailTinTuc(
            id,
            onSuccessDetailTinTuc(),
            onFailedTinTuc()
        )
    }

    private fun checkPermission(): Boolean {
        // Returns true only when CALL_PHONE is currently granted, which decides between calling
        // and asking.
        return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestPermission() {
        // asked through the fragment, so that the answer reaches its onRequestPermissionsResult
        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), PERMISSION_REQUEST_CODE)
    }

    /**
     * grantResults is empty when the permission prompt is cancelled, so the isNotEmpty test sends
     * that case to the denied branch.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when(requestCode) {
            PERMISSION_REQUEST_CODE -> if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                try {
                    // The default here differs from the click handler's "", so a grant with no
                    // stored number still dials this fallback.
                    callPhone(SharedPrefHelper.readString(mContext, "mobile", "1900 0000"))
                } catch (e: Exception) {
                    Log.e(TAG, "Exception = ${e.message}")
                }
            } else {
                Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show()
                // After a denial, and while the permission is still missing, a dialog offers to
                // ask again; OK reruns requestPermission.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    showMessageOKCancel("You need to allow access permissions",
                        DialogInterface.OnClickListener { dialog, which -> requestPermission() })
                }
            }
        }
    }

    /**
     * Cancel has no listener, so it only closes the dialog.
     */
    private fun showMessageOKCancel(message: String, okListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(requireActivity())
            .setMessage(message)
            .setPositiveButton("OK", okListener)
            .setNegativeButton("Cancel", null)
            .create()
            .show()
    }

    private fun callPhone(phone: String?) {
        // ACTION_CALL dials at once without the dialer's confirmation and needs CALL_PHONE; a null
        // phone becomes "tel:null".
        startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone")))
    }

    private fun onSuccessDetailTinTuc(): Response.Listener<JSONObject?> {
        return Response.Listener<JSONObject?> { response ->
            Log.i(TAG,"onSuccessTinTuc = $response")
            try {
                // Only the first parsed entry is shown; an empty list throws
                // IndexOutOfBoundsException, which is caught below, leaving the views unchanged.
                listDetail = SplayHelper.parseJsonObjectDetailTinTuc(response!!)
                Log.i(TAG,"listDetail = $listDetail")
                // Wrap the article body in a minimal page scaled to the device width
                val data = "<!DOCTYPE html><html><head>" +
                        "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                        "    <style>body { margin: 0; padding: 0; }</style></head><body>" +
                        listDetail[0].content.replace("emoji.php","").trim() +
                        "</body></html>"
                // A null base URL means relative links in the content resolve against about:blank;
                // every "emoji.php" substring was removed from the content before trimming.
                mDetail_view.loadDataWithBaseURL(null, data.trim(), "text/html; charset=utf-8", "UTF-8", null)
                txtTitle.text = listDetail[0].title

                // Events show the end date through getTimeSuKien unscaled; other entries multiply
                // publishDateInt by 1000 before formatting, e.g. 1700000000 becomes 1700000000000.
                if(listDetail[0].isEvent){
                    Log.i(TAG,"listDetail.get(0).publishDateInt = ${listDetail[0].mEventEndDateInt}")
                    txtDate.text = Utils.getTimeSuKien(listDetail[0].mEventEndDateInt)
                }else {
                    txtDate.text =
                        Utils.getDateForDetail(listDetail[0].publishDateInt * 1000)
                }
            } catch (e: Exception) {
                Log.e(TAG, "onSuccessDetailTinTuc#Exception: ${e.message}")
            }
        }
    }

    /**
     * Builds a listener for a list reply that counts entries matching id_detail.
     */
    private fun onSuccessTinTuc(): Response.Listener<JSONObject?> {
        return Response.Listener<JSONObject?> { response ->
            Log.i(TAG,"onSuccessTinTuc = $response")
            val listTinTuc = SplayHelper.parseJsonObjectTinTuc(response!!)

            if(listTinTuc != null && listTinTuc.size>0){
                for(tintuc in listTinTuc){
                    if(tintuc.mId == id_detail){
                        count++
                    }
                }
            }

            // When no entry matches, the date is replaced with publishDateInt passed unscaled;
            // this reads listDetail, so it throws unless the detail reply came first.
            if(count == 0){
                txtDate.text = Utils.getTimeSuKien(listDetail[0].publishDateInt)
            }


        }
    }

    /**
     * Failures are only logged, so the title, date and WebView keep their layout defaults.
     */
    private fun onFailedTinTuc(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            Log.e(TAG,"onFailedTinTuc = $error")
        }
    }

    /**
     * A request goes out only when arguments exist; a bundle without "id" still requests id 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = this.arguments
        if(bundle != null){
            id_detail = bundle.getInt("id",0)
            requestData(id_detail)
        }
    }
}
