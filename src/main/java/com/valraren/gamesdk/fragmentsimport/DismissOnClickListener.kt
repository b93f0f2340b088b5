/*
 * Dialog button listener that only closes its dialog, whichever button was pressed.
 */
package com.valraren.gamesdk.fragmentsimport

import android.content.DialogInterface

class DismissOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
    }
}
