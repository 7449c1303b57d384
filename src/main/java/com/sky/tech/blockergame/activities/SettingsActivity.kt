/*
 * Binds two checkboxes to stored on/off settings: each toggle saves its new state through
 * SharedPreferenceUtils, and on creation the stored values are loaded back into the boxes.
 */
package com.sky.tech.blockergame.activities

import android.app.Activity
import android.os.Bundle
import android.widget.CheckBox
import android.widget.CompoundButton
import com.sky.tech.blockergame.R
import com.sky.tech.blockergame.utils.SharedPreferenceUtils

class SettingsActivity : Activity() {

    lateinit var checkboxPhantom: CheckBox
    lateinit var checkboxPopUpTitle: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Must run first, because the later steps read the lateinit checkbox fields, which throw
        // if accessed before assignment.
        initViews()
        initActions()
        // Runs after the listeners are attached, so a loaded value that changes a box's state
        // fires its listener and saves that same value again.
        initData()
    }

    private fun initViews() {
        checkboxPhantom = findViewById(R.id.checkboxPhantom)
        checkboxPopUpTitle = findViewById(R.id.checkboxPopUpTitle)
    }

    private fun initActions(){
        checkboxPhantom.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Saves on every state change, with no confirm step.
                SharedPreferenceUtils.savePhantomStatus(this@SettingsActivity, isChecked)
            }
        })

        checkboxPopUpTitle.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                SharedPreferenceUtils.savePopUpStatus(this@SettingsActivity, isChecked)
            }
        })
    }

    private fun initData(){
        checkboxPhantom.isChecked = SharedPreferenceUtils.getPhantomStatus(this)
        checkboxPopUpTitle.isChecked = SharedPreferenceUtils.getPopUpStatus(this)
    }
}
