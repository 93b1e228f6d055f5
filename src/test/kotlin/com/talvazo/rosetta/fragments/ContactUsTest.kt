/*
 * Tests for the contact-us screen: the office list loaded from the service with its dial links,
 * and the enquiry form's submit path. open builds MainActivity, shows the fragment and runs
 * pending transactions, so views can be found at once; fill sets the four fields and presses
 * submit. The tests check either the intents that were started, the row stored in service.db, or
 * that no enquiry request arrived.
 */
package com.talvazo.rosetta.fragments

import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.talvazo.rosetta.AppTest
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContactUsTest : AppTest() {
    private lateinit var main: MainActivity

    private fun open() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.openContactUsFragment()
        // Running the pending transaction right away lets field() find the fragment's views
        // without waiting.
        main.supportFragmentManager.executePendingTransactions()
    }

    private fun field(id: Int) = main.findViewById<EditText>(id)

    private fun fill(name: String, email: String, contact: String, message: String) {
        field(R.id.etFullNameFgContactUs).setText(name)
        field(R.id.etEmailIdFgContactUs).setText(email)
        field(R.id.etContactNoFgContactUs).setText(contact)
        field(R.id.etMessageFgContactUs).setText(message)
        main.findViewById<LinearLayout>(R.id.llBtnSubmitFgContactUs).performClick()
    }

    @Test
    fun officesShowHighestOrderFirstAndDialTheirNumbers() {
        open()
        val offices = main.findViewById<LinearLayout>(R.id.llAddressFgContactUs)
        idleUntil { offices.childCount == 2 }
        val dial = { i: Int -> offices.getChildAt(i).findViewById<TextView>(R.id.txtDialCellAddres) }
        assertEquals("Head Office", offices.getChildAt(0).findViewById<TextView>(R.id.txtTitleCellAddres).text.toString())
        // An office with two numbers shows them joined by a comma.
        assertEquals("Contact No. : 9100000001,9100000003", dial(0).text.toString())

        // An office with one number dials it directly.
        dial(1).performClick()
        assertEquals("tel:9100000002", shadowOf(main).nextStartedActivity.data.toString())

        // With two numbers a chooser list opens; picking position 1 dials the second number with
        // ACTION_DIAL.
        dial(0).performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lvLabel)
        assertEquals(2, list.adapter.count)
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        val call = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:9100000003", call.data.toString())
    }

    @Test
    fun enquiryIsStoredAndTheFormResets() {
        open()
        fill("Asha", "asha@mail.test", "9800000000", "Price of RG1001?")
        idleUntil { ShadowToast.getTextOfLatestToast() == "Your Enquiry Submitted Successfully." }
        // The read holds the service's lock, so it does not interleave with code that also
        // synchronizes on service.
        val stored = synchronized(service) { service.db.getJSONArray("Enquiries").getJSONObject(0) }
        // Each stored field is read by key in the order the form was filled.
        assertEquals(listOf("Asha", "asha@mail.test", "9800000000", "Price of RG1001?"), listOf("Name", "Email", "ContactNo", "Msg").map { stored.getString(it) })
        assertEquals("", field(R.id.etFullNameFgContactUs).text.toString())
        assertEquals("", field(R.id.etMessageFgContactUs).text.toString())
    }

    @Test
    fun enquiryWithABadEmailIsNotSent() {
        open()
        fill("Asha", "asha-at-mail", "9800000000", "Hello")
        // Validation sets the error synchronously on the click, before any request.
        assertEquals("Please enter your correct email id.", field(R.id.etEmailIdFgContactUs).error.toString())
        // Waiting for the screen's own App_GetContactDetail request shows that requests have been
        // handled, so the next check cannot pass only because nothing has run yet.
        idleUntil { service.received.contains("App_GetContactDetail") }
        assertEquals(false, service.received.contains("App_ContactUsOrEnquiry"))
    }
}
