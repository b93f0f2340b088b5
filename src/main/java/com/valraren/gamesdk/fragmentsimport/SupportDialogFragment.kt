/*
 * Shows a bottom sheet that lists support actions and hands the tapped row's position to a
 * Listener. newInstance stores the row count in the arguments, and onViewCreated reads it to build
 * SupportItemAdapter. onAttach takes the listener from the parent fragment if there is one,
 * otherwise from the host context. Each row tap calls the listener and dismisses the sheet, and
 * onDetach clears the listener so later taps do nothing.
 */
package com.valraren.gamesdk.fragmentsimport

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.splay.R

class SupportDialogFragment : BottomSheetDialogFragment() {

    /**
     * Set in onAttach and cleared in onDetach; ViewHolder checks it for null before each use.
     */
    var mListener: Listener? = null

    override
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AnalyticsHelper.sendScreenView(activity, "support_dialog")
        return inflater.inflate(R.layout.fragment_support_dialog, container, false)
    }

    override
    fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The inflated layout's root must itself be a RecyclerView, or this cast throws.
        with(view as RecyclerView) {
            layoutManager = LinearLayoutManager(this@SupportDialogFragment.context)
            // The arguments must come from newInstance; without them the !! throws.
            adapter = SupportItemAdapter(arguments!!.getInt(ARG_ITEM_COUNT))
        }
    }

    override
    fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        // A parent fragment takes precedence over the activity. Whichever is chosen must implement
        // Listener, because the as cast throws ClassCastException otherwise.
        mListener = if (parent != null) parent as Listener else context as Listener
    }

    override
    fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Sets the sheet to STATE_EXPANDED as soon as it appears, instead of keeping the
        // behaviour's initial state, so all rows are visible without dragging.
        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override
            fun onShow(dialog: DialogInterface?) {
                val d: BottomSheetDialog = dialog as BottomSheetDialog
                val bottomSheet = d.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        })

        return dialog
    }

    override
    fun onStart() {
        super.onStart()
    }

    override
    fun onDetach() {
        mListener = null
        super.onDetach()
    }

    interface Listener {
        fun onSupportItemClicked(position: Int)
    }

    private inner class ViewHolder internal constructor(
        inflater: LayoutInflater,
        parent: ViewGroup
    ) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.fragment_support_item_list_item,
                parent,
                false
            )
        ) {

        val text: TextView = itemView.findViewById<View>(R.id.text) as TextView

        init {
            text.setOnClickListener {
                if (mListener != null) {
                    // adapterPosition is the row's index, 0 for the call entry and 1 for cancel,
                    // matching items in SupportItemAdapter.
                    mListener!!.onSupportItemClicked(adapterPosition)
                    dismiss()
                }
            }
        }
    }

    private inner class SupportItemAdapter internal constructor(private val itemCount: Int) :
        RecyclerView.Adapter<ViewHolder>() {

        /**
         * The order is fixed: index 0 is the call entry and index 1 the cancel entry. Rows bind by
         * index, so only counts up to these two entries have text to show.
         */
        private val items = arrayOf(
            getString(R.string.support_call),
            getString(R.string.support_cancel)
        )

        override
        fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override
        fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
        ) {
            // Only the first row, the call entry, is coloured red_500; the other rows keep the
            // layout's colour.
            if (position == 0) {
                holder.text.setTextColor(resources.getColor(R.color.red_500))
            }
            holder.text.text = items[position]
        }

        override
        fun getItemCount(): Int {
            // Returns the count from the arguments rather than items.size, so the caller decides
            // how many rows appear.
            return itemCount
        }
    }

    companion object {

        private const val ARG_ITEM_COUNT = "item_count"

        /**
         * Stores the count in the arguments, so it survives fragment re-creation and reaches
         * onViewCreated.
         */
        fun newInstance(itemCount: Int): SupportDialogFragment =
            SupportDialogFragment().apply {
                arguments =
                    Bundle().apply {
                        putInt(
                            ARG_ITEM_COUNT,
                            itemCount
                        )
                    }
            }
    }
}
