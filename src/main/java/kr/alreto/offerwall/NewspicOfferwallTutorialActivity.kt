/*
 * Shows a one-time tutorial screen before the offerwall list. Its start button records
 * "tutorial_shown" and opens the list activity, so later openOfferwall calls skip this screen.
 * DeviceUtils hooks wrap creation, content setup and finish.
 */
package kr.alreto.offerwall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import offerwall.sdk.core.util.DeviceUtils
import offerwall.sdk.core.util.OfferwallPreferences

class NewspicOfferwallTutorialActivity : Activity() {

    override fun finish() {
        super.finish()

        DeviceUtils.onFinish(this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The DeviceUtils hooks run before and after super.onCreate and again after
        // setContentView, and that order is kept.
        DeviceUtils.beforeCreate(this)
        super.onCreate(savedInstanceState)
        DeviceUtils.afterCreate(this)

        setContentView(R.layout.activity_newspic_offerwall_tutorial)

        DeviceUtils.afterContentView(this)

        initView()
    }

    private fun initView() {
        findViewById<RelativeLayout>(R.id.container_bottom_start).setOnClickListener {
            if (OfferwallPreferences.instance == null) {
                OfferwallPreferences.instance = OfferwallPreferences(applicationContext)
            }
            // If the flag is already set, the button only closes this screen and does not open
            // another list activity.
            if (OfferwallPreferences.instance!!.getBoolean("tutorial_shown")) {
                finish()
            } else {
                if (OfferwallPreferences.instance == null) {
                    OfferwallPreferences.instance = OfferwallPreferences(applicationContext)
                }
                // The flag is stored before the list starts, so the tutorial does not come back on
                // the next open.
                OfferwallPreferences.instance!!.put("tutorial_shown", true)
                startActivity(Intent(this, NewspicOfferwallActivity::class.java))
                finish()
            }
        }
    }
}
