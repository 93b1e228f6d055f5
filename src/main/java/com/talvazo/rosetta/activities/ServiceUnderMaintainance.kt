/*
 * Activity that only sets the activity_service_under_maintainance layout and adds no behaviour of
 * its own beyond the default AppCompatActivity lifecycle.
 */
package com.talvazo.rosetta.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talvazo.rosetta.R

class ServiceUnderMaintainance : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_under_maintainance)
    }
}
