/*
 * Callback contract for handling an action click on a view.
 */
package com.valraren.gamesdk.widgets

import android.view.View

interface EditTextActionListener {
    fun onActionClick(view: View)
}
