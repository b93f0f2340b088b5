/*
 * Shows the stored user's name, ID and join date in three text views, read once from
 * SplayPrefHelper when the view is created.
 */
package com.valraren.gamesdk.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.splay.R

class FragmentTaiKhoan : Fragment() {
    private val TAG = javaClass.simpleName

    private var mParent: View? = null

    private lateinit var mContext: Context

    private var preferenceHelper: SplayPrefHelper? = null

    private lateinit var txtName: TextView

    private lateinit var txtId: TextView

    private lateinit var txtDate: TextView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreateView, so mContext, the host activity, is set before the
        // preference helper needs it.
        mContext = requireActivity()
    }
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        mParent = inflater.inflate(R.layout.fragment_user, container, false)

        preferenceHelper = SplayPrefHelper.getInstance(mContext)

        txtName = mParent!!.findViewById(R.id.txtName)
        txtId = mParent!!.findViewById(R.id.txtId)
        txtDate = mParent!!.findViewById(R.id.txtDate)

        // The values are copied into the views once, so later preference changes show up only when
        // the view is created again.
        txtName.text = preferenceHelper!!.userName
        txtId.text = preferenceHelper!!.userId
        txtDate.text = preferenceHelper!!.account_joined

        return mParent
    }

}
