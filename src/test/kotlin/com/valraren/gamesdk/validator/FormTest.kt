/*
 * Wires one Form with a username check, password checks, a confirm check, a check that the
 * username differs from the password, and a checkbox check. It then fills the fields and calls
 * form.validate for good and bad input. The form runs every check and sets its errors on the
 * views, so the fields are filled before each validate call.
 */
package com.valraren.gamesdk.validator

import android.view.ContextThemeWrapper
import android.widget.CheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.valraren.gamesdk.validator.validateimport.AppCompatConfirmValidate
import com.valraren.gamesdk.validator.validateimport.AppCompatNotEqualValidate
import com.valraren.gamesdk.validator.validateimport.CheckBoxValidate
import com.valraren.gamesdk.validator.validatorimport.NotEmptyValidator
import com.valraren.gamesdk.validator.validatorimport.PasswordContainWhiteSpaceValidator
import com.valraren.gamesdk.validator.validatorimport.RegExpValidator
import com.valraren.gamesdk.validator.validatorimport.SimplePasswordValidator
import com.valraren.splay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The registration form, wired as RegisterAccountFragment.initActions wires it.
 */
@RunWith(RobolectricTestRunner::class)
class FormTest {
    /**
     * Uses a MaterialComponents theme, because TextInputLayout refuses a context without one.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light)

    /**
     * An input layout with an edit text inside it, so editText!! in fill is never null.
     */
    private fun layout(): TextInputLayout =
        TextInputLayout(context).apply { addView(TextInputEditText(context)) }

    @Test
    fun registerFormAcceptsGoodInputAndRejectsEachBadField() {
        // The username is a bare edit text checked by Validate, while password and confirm are
        // layouts checked by AppCompatValidate, and their errors are read from the layout.
        val editUsername = TextInputEditText(context)
        val password = layout()
        val confirm = layout()
        val checkBoxToS = CheckBox(context)

        val form = Form()
        val validate = Validate(editUsername)
        validate.addValidator(NotEmptyValidator(context))
        // Allows 4 to 30 letters or digits; player01 has 8 and passes.
        validate.addValidator(RegExpValidator(context, R.string.validator_user_name_string_length)
            .apply { pattern = "^[A-Za-z0-9]{4,30}$" })
        // Rejects a name made only of digits, such as 12345, and accepts any other non-empty name.
        validate.addValidator(RegExpValidator(context, R.string.validator_user_name_only_number)
            .apply { pattern = "(?!^\\d+$)^.+$" })
        validate.addValidator(SimplePasswordValidator(context, R.string.validator_simple_user))
        val passwordValidate = AppCompatValidate(password)
        passwordValidate.addValidator(NotEmptyValidator(context))
        // Needs at least one letter and one digit, with 6 to 32 characters from the listed set;
        // secret12 has 8 and passes, while the space in secret 12 is not in the set.
        passwordValidate.addValidator(RegExpValidator(context, R.string.validator_password_length).apply {
            pattern = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d\\|!#\$%&/()=?@{}.;,'<>_~`+-:\"*\\[\\]^\\\\]{6,32}\$"
        })
        passwordValidate.addValidator(PasswordContainWhiteSpaceValidator(context))
        val confirmValidate = AppCompatConfirmValidate(password, confirm)
        form.addValidates(validate)
        form.addValidates(passwordValidate)
        form.addValidates(confirmValidate)
        form.addValidates(AppCompatNotEqualValidate(editUsername, password))
        form.addValidates(CheckBoxValidate(checkBoxToS))

        fun fill(user: String, pass: String, again: String) {
            editUsername.setText(user)
            password.editText!!.setText(pass)
            confirm.editText!!.setText(again)
        }
        // Checked once for every case below, so the checkbox check never fails here.
        checkBoxToS.isChecked = true

        fill("player01", "secret12", "secret12")
        assertTrue(form.validate())
        assertNull(editUsername.error)
        assertNull(password.error)
        assertNull(confirm.error)

        // Every check runs, so both bad fields show their errors at once.
        fill("", "secret12", "secret13")
        assertFalse(form.validate())
        assertEquals(context.getString(R.string.validator_not_empty), editUsername.error.toString())
        assertEquals(context.getString(R.string.validator_password_confirm), confirm.error.toString())

        fill("player01", "secret 12", "secret 12")
        assertFalse(form.validate())
        assertNotNull(password.error)
        // secret 12 already fails the length pattern, so the whitespace validator is checked on
        // its own.
        assertFalse(PasswordContainWhiteSpaceValidator(context).isValid("secret 12"))

        fill("abcd", "secret12", "secret12")
        assertFalse(form.validate())
        // abcd passes both the length pattern and the not-only-digits pattern, so this error comes
        // from SimplePasswordValidator.
        assertEquals(context.getString(R.string.validator_simple_user), editUsername.error.toString())

        // A check added twice is held once: one removal takes it out (the update-info screen
        // adds and removes its phone checks on each date pick).
        fill("player01", "secret12", "secret13")
        form.addValidates(confirmValidate)
        form.removeValidates(confirmValidate)
        // The confirm field still holds secret13 against secret12, so true shows that the confirm
        // check is no longer in the form.
        assertTrue(form.validate())
    }
}
