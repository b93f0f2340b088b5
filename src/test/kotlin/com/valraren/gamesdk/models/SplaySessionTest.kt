/*
 * Builds one session, turns it into JSON with SplaySession.serialize, and reads it back with
 * deserialize: as saved, after a field is edited, and through a Parcel.
 */
package com.valraren.gamesdk.models

import android.os.Parcel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A saved session is read back only when its hash matches its fields; a parcelled one is read back whole.
 */
@RunWith(RobolectricTestRunner::class)
class SplaySessionTest {

    /**
     * A new session and JSON object on each call, so a test can put changed fields into its own
     * copy without touching the others.
     */
    private fun savedSession(): JSONObject {
        val session = SplaySession()
        session.accessToken = "token-1"
        session.refreshToken = "refresh-1"
        session.expireDate = "3600"
        session.userId = "42"
        session.userName = "player42"
        return JSONObject(SplaySession.serialize(session))
    }

    @Test
    fun deserializeAcceptsSessionWithMatchingHash() {
        val session = SplaySession.deserialize(savedSession())
        assertNotNull(session)
        assertEquals("token-1", session!!.accessToken)
        assertEquals("42", session.userId)
        assertEquals("player42", session.userName)
    }

    @Test
    fun deserializeRejectsSessionWhoseFieldsNoLongerMatchItsHash() {
        // Changing user_id or access_token after serialization, while the stored hash stays as it
        // was, makes deserialize return null.
        assertNull(SplaySession.deserialize(savedSession().put("user_id", "43")))
        assertNull(SplaySession.deserialize(savedSession().put("access_token", "token-2")))
    }

    @Test
    fun aSessionReadBackFromAParcelKeepsItsFields() {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(SplaySession.deserialize(savedSession()), 0)
        // Rewinds to the start, or readParcelable would read past the data just written.
        parcel.setDataPosition(0)
        val session = parcel.readParcelable<SplaySession>(SplaySession::class.java.classLoader)
        assertEquals("token-1", session!!.accessToken)
        assertEquals("42", session.userId)
        // Returns the parcel to the pool; this is skipped if an assertion above fails.
        parcel.recycle()
    }
}
