package com.valraren.gamesdk.fragments

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.utils.SharedPrefHelper
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R

class ButtonImageFragment : Fragment() {
    /**
     * Holds the host activity, not the Context passed to onAttach. It is lateinit, so any use
     * before onAttach throws UninitializedPropertyAccessException. Colors, drawables, the toast
     * and the permission result path all use it.
     */
    private lateinit var mContext: Context
    /**
     * Root view inflated in onCreateView and returned from it. Every findViewById below runs
     * against it, which is why it is force-unwrapped right after being assigned.
     */
    private var mParent: View? = null

    private val TAG: String = javaClass.simpleName

    private lateinit var preferenceHelper: SplayPrefHelper
    private lateinit var nwHelper: SplayNetworkHelper

    private lateinit var txtBXH: TextView
    private lateinit var txtThongBao: TextView
    private lateinit var txtTinTuc: TextView
    private lateinit var txtTaiKhoan: TextView

    private lateinit var btnClose: ImageButton
    private lateinit var ivNotify: ImageView
    private lateinit var ivTinTuc: ImageView
    private lateinit var ivTaiKhoan: ImageView
    private lateinit var ivBXH: ImageView

    private lateinit var frameLayout: FrameLayout


    private lateinit var btn_trangchu: ImageButton
    private lateinit var btn_ib_fb: ImageButton
    private lateinit var btn_group: ImageButton
    private lateinit var btn_chat: ImageButton
    private lateinit var btn_cskh: ImageButton

    private lateinit var txtTrangchu: TextView
    private lateinit var txtFanpage: TextView
    private lateinit var txtGroup: TextView
    private lateinit var txtMessage: TextView
    private lateinit var txtCSKH: TextView
    private lateinit var txtHotline: TextView

    /**
     * Per-tab indicator views, assigned only when onCreateView runs in portrait. In landscape they
     * remain null, so each visibility change is guarded.
     */
    private var view_thongbao: View? = null
    private var view_tintuc: View? = null
    private var view_bxh: View? = null
    private var view_taikhoan: View? = null

    /**
     * Wrappers around each link button and its label, assigned only in portrait. In portrait the
     * checkShowButton methods hide the wrapper; in landscape they hide the button and the label
     * separately.
     */
    private var llTrangchu: LinearLayout? = null
    private var llFanpage: LinearLayout? = null
    private var llGroup: LinearLayout? = null
    private var llChat: LinearLayout? = null
    private var llMobile: LinearLayout? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = requireActivity()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mParent = inflater.inflate(R.layout.fragment_image_button, container, false)
        // The !! makes view creation throw NullPointerException if getInstance returns null.
        preferenceHelper = SplayPrefHelper.getInstance(mContext)!!

        nwHelper = SplayNetworkHelper.getInstance()!!

        txtBXH = mParent!!.findViewById(R.id.txtBXH)
        txtThongBao = mParent!!.findViewById(R.id.txtThongBao)
        txtTinTuc = mParent!!.findViewById(R.id.txtTinTuc)
        txtTaiKhoan = mParent!!.findViewById(R.id.txtTaiKhoan)
        btnClose = mParent!!.findViewById(R.id.btnClose)

        ivNotify = mParent!!.findViewById(R.id.ivNotify)
        ivTinTuc = mParent!!.findViewById(R.id.ivTinTuc)
        ivTaiKhoan = mParent!!.findViewById(R.id.ivTaiKhoan)
        ivBXH = mParent!!.findViewById(R.id.ivBXH)

        frameLayout = mParent!!.findViewById(R.id.contanner_main)

        btn_trangchu = mParent!!.findViewById(R.id.btn_trangchu)
        btn_ib_fb = mParent!!.findViewById(R.id.btn_ib_fb)
        btn_group = mParent!!.findViewById(R.id.btn_group)
        btn_chat = mParent!!.findViewById(R.id.btn_chat)
        btn_cskh = mParent!!.findViewById(R.id.btn_cskh)

        txtTrangchu = mParent!!.findViewById(R.id.txtTrangchu)
        txtFanpage = mParent!!.findViewById(R.id.txtFanpage)
        txtGroup = mParent!!.findViewById(R.id.txtGroup)
        txtMessage = mParent!!.findViewById(R.id.txtMessage)
        txtCSKH = mParent!!.findViewById(R.id.txtCSKH)
        txtHotline = mParent!!.findViewById(R.id.txtHotline)

        // The same orientation test is repeated in the handlers and the checkShowButton methods,
        // so portrait-only fields are touched only when they were looked up.
        if (Utils.getScreenOrientation(requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
            view_bxh = mParent!!.findViewById(R.id.view_bxh)
            view_thongbao = mParent!!.findViewById(R.id.view_thongbao)
            view_tintuc = mParent!!.findViewById(R.id.view_tintuc)
            view_taikhoan = mParent!!.findViewById(R.id.view_taikhoan)

            llTrangchu = mParent!!.findViewById(R.id.llTrangchu)
            llFanpage = mParent!!.findViewById(R.id.llFanpage)
            llGroup = mParent!!.findViewById(R.id.llGroup)
            llChat = mParent!!.findViewById(R.id.llChat)
            llMobile = mParent!!.findViewById(R.id.llMobile)
        }

        // Reads websiteUrl on every click, so a value stored after the view was created is still
        // picked up. Any failure from startActivity, such as no app able to open the URI, is only
        // logged.
        btn_trangchu.setOnClickListener {
            try {
                val url = SharedPrefHelper.readString(activity, "websiteUrl", "")
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(browserIntent)
            } catch (ex: Exception) {
                Log.e(TAG, "btn_trangchu - Exception = " + ex.message)
            }
        }
        btn_ib_fb.setOnClickListener {
            val urlFacepage = SharedPrefHelper.readString(activity, "fanpageUrl", "")
            Log.i(TAG, "btn_ib_fb - url $urlFacepage")
            try {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse(getFacebookPageURL(urlFacepage))
                startActivity(browserIntent)
            } catch (e: Exception) {
                Log.e(TAG, "btn_ib_fb click - e = " + e.message)
                try {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlFacepage))
                    startActivity(browserIntent)
                } catch (e1: Exception) {
                    Log.e(TAG, "btn_ib_fb click - e1 = " + e1.message)
                }
            }
        }
        // startFBbyLink already catches its own exceptions; this try only guards the call itself.
        btn_group.setOnClickListener {
            val groupLink = SharedPrefHelper.readString(activity, "groupUrl", "")
            Log.i(TAG, "btn_group - url $groupLink")
            try {
                startFBbyLink(groupLink)
            } catch (e: Exception) {
                Log.e(TAG, "Exception = " + e.message)
            }
        }
        btn_chat.setOnClickListener {
            val urlMessager = SharedPrefHelper.readString(activity, "messagerUrl", "")
            Log.i(TAG, "btn_chat - url $urlMessager")
            Log.i(TAG, "url messager = $urlMessager")
            // Takes the text after the last slash: a stored value "a/b/12345" gives "12345". With
            // no slash, lastIndexOf returns -1, so the start index is 0 and the whole string is
            // used.
            val id_message = urlMessager.substring(urlMessager.lastIndexOf("/") + 1)
            Log.i(TAG, "id_message = $id_message")
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb://messaging/$id_message")))
            } catch (ex: Exception) {
                Log.e(TAG, "btn_chat - Exception = " + ex.message)
                try {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlMessager))
                    startActivity(browserIntent)
                } catch (e: Exception) {
                    Log.e(TAG, "btn_chat click - e1 = " + e.message)
                }
            }
        }
        btn_cskh.setOnClickListener {
            // ACTION_CALL places the call directly and needs CALL_PHONE. When the permission is
            // missing, this click only asks for it; the call is then made from
            // onRequestPermissionsResult if the user grants it.
            if (checkPermission()) { //Reach here if permission is granted
                try {
                    val mobile = SharedPrefHelper.readString(activity, "mobile", "")
                    Log.i(TAG, "btn_cskh - url $mobile")
                    callPhone(mobile)
                } catch (e: Exception) {
                    Log.e(TAG, "btn_cskh - Exception = " + e.message)
                }
            } else requestPermission()
        }
        //register btn event
        txtThongBao.requestFocus()
        // Shows FragmentThongBao as the default tab while the view is built. The txtThongBao click
        // handler and the focus listener set in onResume repeat the same replacement.
        replaceFragmentRegister()
        // Unlike the other three tabs, this handler has no orientation check. It relies on the
        // view_ fields being null in landscape, where only the log line differs.
        txtThongBao.setOnClickListener {
            replaceFragmentRegister()
            Log.i(TAG, "view thong bao")
            txtThongBao.setTextColor(Color.WHITE)
            txtBXH.setTextColor(mContext.resources.getColor(R.color.txt_unfocus))
            txtTinTuc.setTextColor(mContext.resources.getColor(R.color.txt_unfocus))
            txtTaiKhoan.setTextColor(mContext.resources.getColor(R.color.txt_unfocus))
            ivNotify.background = mContext.resources.getDrawable(R.drawable.vector_8)
            ivTinTuc.background = mContext.resources.getDrawable(R.drawable.union_unselect)
            ivTaiKhoan.background = mContext.resources.getDrawable(R.drawable.taikhoan_unselect)
            ivBXH.background = mContext.resources.getDrawable(R.drawable.vector_9)
            if (view_thongbao != null) {
                Log.i(TAG, "vao set view thong bao")
                view_thongbao?.visibility = View.VISIBLE
            } else {
                Log.i(TAG, "khong vao set view thong bao")
            }
            if (view_tintuc != null) view_tintuc?.visibility = View.GONE
            if (view_taikhoan != null) view_taikhoan?.visibility = View.GONE
            if (view_bxh != null) view_bxh?.visibility = View.GONE
        }
        // The tab handlers share one pattern: put a new child fragment in the container, make the
        // chosen label white and the rest txt_unfocus, switch the icon drawables to the selected
        // and unselected sets, and in portrait make only the chosen indicator visible.
        txtTinTuc.setOnClickListener {
            replaceFragmentTinTuc()
            txtThongBao.setTextColor(requireActivity().resources.getColor(R.color.txt_unfocus))
            txtBXH.setTextColor(requireActivity().resources.getColor(R.color.txt_unfocus))
            txtTinTuc.setTextColor(Color.WHITE)
            txtTaiKhoan.setTextColor(requireActivity().resources.getColor(R.color.txt_unfocus))
            ivNotify.background = requireActivity().resources.getDrawable(R.drawable.vector_6)
            ivTinTuc.background = requireActivity().resources.getDrawable(R.drawable.union_select)
            ivTaiKhoan.background = requireActivity().resources.getDrawable(R.drawable.taikhoan_unselect)
            ivBXH.background = requireActivity().resources.getDrawable(R.drawable.vector_9)
            if (Utils.getScreenOrientation(requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                if (view_thongbao != null) view_thongbao?.visibility = View.GONE
                if (view_tintuc != null) {
                    view_tintuc?.visibility = View.VISIBLE
                }
                if (view_taikhoan != null) view_taikhoan?.visibility = View.GONE
                if (view_bxh != null) view_bxh?.visibility = View.GONE
            }
        }
        // Same pattern with FragmentTaiKhoan; only the taikhoan_select icon and view_taikhoan end
        // up in the selected state.
        txtTaiKhoan.setOnClickListener {
            replaceFragmentTaiKhoan()
            txtThongBao.setTextColor(requireActivity().resources.getColor(R.color.txt_unfocus))
            txtBXH.setTextColor(requireActivity().resources.getColor(R.color.txt_unfocus))
            txtTinTuc.setTextColor(requireActivity().resources.getColor(R.color.txt_unfocus))
            txtTaiKhoan.setTextColor(Color.WHITE)
            ivNotify.background = requireActivity().resources.getDrawable(R.drawable.vector_6)
            ivTinTuc.background = requireActivity().resources.getDrawable(R.drawable.union_unselect)
            ivBXH.background = requireActivity().resources.getDrawable(R.drawable.vector_9)
            ivTaiKhoan.background = requireActivity().resources.getDrawable(R.drawable.taikhoan_select)
            if (Utils.getScreenOrientation(requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                if (view_thongbao != null) view_thongbao?.visibility = View.GONE
                if (view_tintuc != null) view_tintuc?.visibility = View.GONE
                if (view_bxh != null) view_bxh?.visibility = View.GONE
                if (view_taikhoan != null) {
                    view_taikhoan?.visibility = View.VISIBLE
                }
            }
        }
        // Same pattern with FragmentBXH. This handler only fires when checkShowBXH has left txtBXH
        // visible.
        txtBXH.setOnClickListener {
            replaceFragmentBXH()
            txtThongBao.setTextColor(requireActivity().resources.getColor(R.color.txt_unfocus))
            txtBXH.setTextColor(Color.WHITE)
            txtTinTuc.setTextColor(requireActivity().resources.getColor(R.color.txt_unfocus))
            txtTaiKhoan.setTextColor(requireActivity().resources.getColor(R.color.txt_unfocus))
            ivNotify.background = requireActivity().resources.getDrawable(R.drawable.vector_6)
            ivTinTuc.background = requireActivity().resources.getDrawable(R.drawable.union_unselect)
            ivTaiKhoan.background = requireActivity().resources.getDrawable(R.drawable.taikhoan_unselect)
            ivBXH.background = requireActivity().resources.getDrawable(R.drawable.vector_7)
            if (Utils.getScreenOrientation(requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                if (view_thongbao != null) view_thongbao?.visibility = View.GONE
                if (view_tintuc != null) view_tintuc?.visibility = View.GONE
                if (view_taikhoan != null) view_taikhoan?.visibility = View.GONE
                if (view_bxh != null) {
                    view_bxh?.visibility = View.VISIBLE
                }
            }
        }
        btnClose.setOnClickListener {
            // The result is set before finish so that the finishing activity delivers RESULT_OK to
            // its caller.
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
        ///////// xu ly view /////////
        checkShowButtonTrangchu()
        // These checks run after every button and label has been bound, because they touch those
        // lateinit fields. They only ever hide controls and never make one visible again.
        checkShowButtonFanppage()
        checkShowButtonGroup()
        checkShowButtonMessage()
        checkShowButtonCallHotline()
        checkShowBXH()
        return mParent
    }

    fun getFacebookPageURL(facebookUrl: String): String {
        try {
            return "fb://facewebmodal/f?href=$facebookUrl"
        } catch (e: Exception) {
            Log.e(TAG, "getFacebookPageURL")
        }
        return facebookUrl
    }

    // btn_trangchu : visible if url is not null else set gone
    private fun checkShowButtonTrangchu() {
        // An empty value or the literal text "null" counts as missing, so a stored "null" hides
        // the button just as an empty string does. In portrait the safe call on llTrangchu relies
        // on it having been looked up there.
        val url = SharedPrefHelper.readString(activity, "websiteUrl", "")
        Log.i(TAG, "checkShowButtonFanppage - url = $url")
        if (TextUtils.isEmpty(url) || TextUtils.equals("null", url)) {
            if (Utils.getScreenOrientation(requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                llTrangchu?.visibility = View.GONE
            } else {
                btn_trangchu.visibility = View.GONE
                txtTrangchu.visibility = View.GONE
            }
        }
    }

    // btn_fanpage : visible if url is not null else set gone
    private fun checkShowButtonFanppage() {
        val url = SharedPrefHelper.readString(activity, "fanpageUrl", "")
        Log.i(TAG, "checkShowButtonFanppage - url = $url")
        if (TextUtils.isEmpty(url) || TextUtils.equals("null", url)) {
            if (Utils.getScreenOrientation(requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                llFanpage?.visibility = View.GONE
            } else {
                btn_ib_fb.visibility = View.GONE
                txtFanpage.visibility = View.GONE
            }
        }
    }

    // btn_group : visible if url is not null else set gone
    private fun checkShowButtonGroup() {
        // Same rule for the group link, under the groupUrl key.
        val url = SharedPrefHelper.readString(activity, "groupUrl", "")
        Log.i(TAG, "checkShowButtonGroup - url = $url")
        if (TextUtils.isEmpty(url) || TextUtils.equals("null", url)) {
            if (Utils.getScreenOrientation(requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                llGroup?.visibility = View.GONE
            } else {
                btn_group.visibility = View.GONE
                txtGroup.visibility = View.GONE
            }
        }
    }

    // btn_chat : visible if url is not null else set gone
    private fun checkShowButtonMessage() {
        // Same rule for messagerUrl; this is the value btn_chat later cuts at its last slash.
        val url = SharedPrefHelper.readString(activity, "messagerUrl", "")
        Log.i(TAG, "checkShowButtonGroup - url = $url")
        if (TextUtils.isEmpty(url) || TextUtils.equals("null", url)) {
            if (Utils.getScreenOrientation(requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                llChat?.visibility = View.GONE
            } else {
                btn_chat.visibility = View.GONE
                txtMessage.visibility = View.GONE
            }
        }
    }

    // btn_cskh : visible if url is not null else set gone
    private fun checkShowButtonCallHotline() {
        // The mobile value is treated as a URL-like string. In landscape, three views are hidden
        // here, because both txtHotline and txtCSKH sit beside the call button.
        val url = SharedPrefHelper.readString(activity, "mobile", "")
        Log.i(TAG, "checkShowButtonGroup - url = $url")
        if (TextUtils.isEmpty(url) || TextUtils.equals("null", url)) {
            if (Utils.getScreenOrientation(requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                llMobile?.visibility = View.GONE
            } else {
                btn_cskh.visibility = View.GONE
                txtHotline.visibility = View.GONE
                txtCSKH.visibility = View.GONE
            }
        }
    }

    // ivBXH, txtBXH : gone if hasRanking is false
    private fun checkShowBXH() {
        // false is passed as the default, so the BXH icon and label are hidden unless the helper
        // reports true.
        val hasRanking = SharedPrefHelper.readBoolean(activity, "hasRanking", false)
        if (!hasRanking) {
            ivBXH.visibility = View.GONE
            txtBXH.visibility = View.GONE
        }
    }

    /**
     * The number is appended to "tel:" as given, so "123" becomes "tel:123". startActivity throws
     * SecurityException if CALL_PHONE is not granted, which is why both callers check the
     * permission and catch exceptions.
     */
    private fun callPhone(phone: String) {
        val callIntent = Intent(Intent.ACTION_CALL)
        callIntent.data = Uri.parse("tel:$phone")
        startActivity(callIntent)
    }

    /**
     * Nothing starts when getFacebookUrl returns null or empty. That happens when the activity is
     * finishing, or when the stored groupUrl is empty and the Facebook package is not found, which
     * leaves the input unchanged.
     */
    private fun startFBbyLink(fb_url: String) {
        try {
            val n = Intent(Intent.ACTION_VIEW)
            val url = getFacebookUrl(requireActivity(), fb_url)
            if (url == null || url.isEmpty()) {
                Log.d(TAG, " is coming as $url")
                return
            }
            n.data = Uri.parse(url)
            startActivity(n)
        } catch (e: Exception) {
            Log.i(TAG, "startFBbyLink - Exception " + e.message)
        }
    }

    fun getFacebookUrl(activity: Activity, facebook_url: String): String? {
        var url = facebook_url
        if (activity.isFinishing) return null
        val pm = activity.packageManager
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent. The catch
            // below then leaves url as the original link.
            val applicationInfo = pm.getPackageInfo("com.facebook.katana", 0)
            if (applicationInfo.versionCode >= 3002850) { //newer versions of fb app
                Log.d("facebook api", "new")
                url = "fb://facewebmodal/f?href=$facebook_url"
            } else {
                //older versions of fb app
                Log.d("facebook api", "old")
                val splited_url = splitUrl(
                        activity,
                        url
                )
                url = "fb://page/$splited_url"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.d("facebook api", "exception")
        }
        return url
    }

    /**
     * Returns the text after ".com/" when the link splits into exactly two parts: "x.com/name"
     * gives "name". With zero or several matches, the input comes back unchanged, and a null
     * context gives null.
     */
    fun splitUrl(context: Context?, url: String): String? {
        if (context == null) {
            return null
        }
        var id = url
        Log.d("Split string: ", url + " ")
        try {
            // The pattern is a regular expression, so its dot matches any character, not only a
            // literal period.
            val strList = url.split(Regex(".com/")).toTypedArray()
            // With no match, the array has one element and this index throws. The empty catch then
            // returns the original URL.
            Log.d("Split string: ", strList[1] + " ")
            if (strList.size == 2) {
                id = strList[1]
            }
        } catch (e: Exception) {
        }
        return id
    }

    ///////// xu ly view /////////
    private fun replaceFragmentRegister() {
        try {
            // Uses the child fragment manager, so the tab content lives inside this fragment. Each
            // call creates a new fragment instance that replaces whatever is in contanner_main.
            // commit is asynchronous, and committing after the state is saved throws
            // IllegalStateException, which is caught and logged here.
            val ft = this.childFragmentManager.beginTransaction()
            val fmThongBao: Fragment = FragmentThongBao()
            ft.replace(R.id.contanner_main, fmThongBao)
            ft.commit()
        } catch (ex: Exception) {
            Log.e(TAG, "replaceFragmentRegister - Exception = " + ex.message)
        }
    }

    private fun replaceFragmentTinTuc() {
        try {
            val ft = this.childFragmentManager.beginTransaction()
            val fmTinTuc: Fragment = FragmentTinTucGame()
            ft.replace(R.id.contanner_main, fmTinTuc)
            ft.commit()
        } catch (ex: Exception) {
            Log.e(TAG, "replaceFragmentTinTuc - Exception = " + ex.message)
        }
    }

    private fun replaceFragmentTaiKhoan() {
        try {
            val ft = this.childFragmentManager.beginTransaction()
            val fmTaiKhoan: Fragment = FragmentTaiKhoan()
            ft.replace(R.id.contanner_main, fmTaiKhoan)
            ft.commit()
        } catch (ex: Exception) {
            Log.e(TAG, "replaceFragmentTinTuc - Exception = " + ex.message)
        }
    }

    private fun replaceFragmentBXH() {
        try {
            val ft = this.childFragmentManager.beginTransaction()
            val fmBXH: Fragment = FragmentBXH()
            ft.replace(R.id.contanner_main, fmBXH)
            ft.commit()
        } catch (ex: Exception) {
            Log.e(TAG, "replaceFragmentBXH - Exception = " + ex.message)
        }
    }

    /**
     * Installs the txtThongBao focus listener on every resume, replacing any earlier one. Because
     * requestFocus runs before the listener is set, a focus gain caused by that call does not
     * reach this listener; later focus gains rerun the FragmentThongBao selection, using
     * color_normal for the other labels.
     */
    override fun onResume() {
        Log.i(TAG, "onResume")
        txtThongBao.requestFocus()
        txtThongBao.isClickable = true
        txtThongBao.isFocusable = true
        txtThongBao.onFocusChangeListener = OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                replaceFragmentRegister()
                txtThongBao.setTextColor(Color.WHITE)
                txtBXH.setTextColor(requireActivity().resources.getColor(R.color.color_normal))
                txtTinTuc.setTextColor(requireActivity().resources.getColor(R.color.color_normal))
                txtTaiKhoan.setTextColor(requireActivity().resources.getColor(R.color.color_normal))
                ivNotify.background = requireActivity().resources.getDrawable(R.drawable.vector_8)
                ivTinTuc.background = requireActivity().resources.getDrawable(R.drawable.union_unselect)
                ivBXH.background = requireActivity().resources.getDrawable(R.drawable.vector_9)
                ivTaiKhoan.background = requireActivity().resources.getDrawable(R.drawable.taikhoan_unselect)
                if (view_thongbao != null) {
                    Log.i(TAG, "vao set view thong bao")
                    view_thongbao?.visibility = View.VISIBLE
                } else {
                    Log.i(TAG, "khong vao set view thong bao")
                }
                if (view_tintuc != null) view_tintuc?.visibility = View.GONE
                if (view_bxh != null) view_bxh?.visibility = View.GONE
                if (view_taikhoan != null) view_taikhoan?.visibility = View.GONE
            }
        }
        // super.onResume is called only after the focus setup above.
        super.onResume()
    }

    /**
     * The request code that onRequestPermissionsResult matches; results for any other code are
     * ignored.
     */
    private val PERMISSION_REQUEST_CODE = 200

    //check permission call phone
    private fun checkPermission(): Boolean {
        // Checks against the host activity. True only when CALL_PHONE is currently granted.
        return ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.CALL_PHONE
        ) == PackageManager.PERMISSION_GRANTED
    }

    //request call phone --> neu chua cap quyen se hien thi man hinh
    private fun requestPermission() {
        // asked through the fragment, so that the answer reaches its onRequestPermissionsResult
        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), PERMISSION_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        when (requestCode) {
            PERMISSION_REQUEST_CODE -> {
                // An interrupted request delivers empty result arrays, so the isNotEmpty test
                // keeps that case on the denied path instead of indexing past the end.
                val callPhone = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (callPhone) {
                    try {
                        // Reads the number again through mContext, with a default that differs
                        // from the empty string used by the click handler.
                        val mobile = SharedPrefHelper.readString(
                                mContext,
                                "mobile",
                                "1900 0000"
                        )
                        callPhone(mobile)
                    } catch (e: Exception) {
                        Log.e(TAG, "Exception = " + e.message)
                    }
                } else {
                    // On denial, a toast is shown, and then, if the permission is still missing, a
                    // dialog whose OK asks again. Repeated denials therefore repeat the toast and
                    // the dialog until the user grants the permission or picks Cancel.
                    Toast.makeText(
                            mContext,
                            "Permission Denied",
                            Toast.LENGTH_SHORT
                    ).show()
                    if (ContextCompat.checkSelfPermission(
                                    mContext,
                                    Manifest.permission.CALL_PHONE
                            ) !=
                            PackageManager.PERMISSION_GRANTED
                    ) {
                        showMessageOKCancel(
                                "You need to allow access permissions"
                        ) { dialog, which ->
                            requestPermission()
                        }
                    }
                }
            }
        }
    }

    /**
     * Built on requireActivity, so calling it while the fragment is detached throws. Cancel has a
     * null listener and only dismisses the dialog.
     */
    private fun showMessageOKCancel(message: String, okListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(
                requireActivity()
        )
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show()
    }
}
