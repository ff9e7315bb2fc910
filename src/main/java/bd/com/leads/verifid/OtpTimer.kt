package bd.com.leads.verifid

import android.os.CountDownTimer
import android.view.View
import kotlinx.android.synthetic.main.activity_mobile_no.*

/**
 * Counts down the two minutes an SMS code is waited for on the mobile number screen. When time is
 * up the send button comes back as a resend and the number can be edited again.
 */
class OtpTimer(private val activity: MobileNoActivity) : CountDownTimer(120000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        activity.timerTV.text = "Seconds Remaining: " + millisUntilFinished / 1000
    }

    override fun onFinish() {
        activity.timerTV.visibility = View.GONE
        activity.textInputEditTextMobileNo.isEnabled = true
        activity.sendOTPText.text = activity.getString(R.string.resend_otp)
        activity.sendOTP.visibility = View.VISIBLE
    }
}
