/*
 * Shows the detail screen for one offer-wall ad. It inflates its own layout, puts a custom toolbar
 * with back and help buttons into the host's action bar, and on API 23 and up sets a white status
 * bar with dark icons. onCreateView stores the root in mainView, and loadAdDetail later reads that
 * view to show or hide the event header and to style the call-to-action button. showMessage turns
 * some message types into Korean dialog text and shows nothing for the rest.
 */
package co.vellezo.offerwall.ui.renew

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ButtonType
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.base.detail.DefaultOfwDetailFragment
import co.vellezo.offerwall.ui.base.detail.OfwDetailContract
import co.vellezo.offerwall.utils.RewardTypeManager

class RenewOfwDetailFragment : DefaultOfwDetailFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.vellezo_ofw_renew_fragment_detail, container, false) as ViewGroup

        val appCompatActivity = requireActivity()
        // The custom toolbar is installed only when the host is an AppCompatActivity, because
        // supportActionBar needs one. Any other host gets no custom toolbar.
        if (appCompatActivity is AppCompatActivity) {
            // The toolbar is inflated with a null parent, so the ActionBar.LayoutParams given to
            // setCustomView below set its size: match parent, centered.
            layoutInflater.inflate(R.layout.renew_ofw_layout_toolbar, null).also { customView ->
                customView.findViewById<ImageButton>(R.id.btn_back).setOnClickListener {
                    appCompatActivity.finish()
                }
                // The safe call means a toolbar layout without btn_help simply skips the help
                // button setup.
                customView.findViewById<Button>(R.id.btn_help)?.let { btn ->
                    btn.visibility = View.VISIBLE
                    btn.setOnClickListener {
                        // Each tap sends the current time in milliseconds to
                        // contactsButtonSubject, so subscribers receive a timestamp rather than
                        // the view.
                        contactsButtonSubject.onNext(System.currentTimeMillis())
                    }
                    // In text mode the button's compound drawables are cleared and a fixed Korean
                    // label is shown instead.
                    if (VellezoInternal.config.navigationHelpButtonType == ButtonType.Text) {
                        btn.setCompoundDrawables(null, null, null, null)
                        btn.text = "이용문의"
                    }
                }
                appCompatActivity.supportActionBar?.setCustomView(customView, ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER))
            }
        }

        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        // Kept for loadAdDetail, which looks up event_head and btn_call_to_action on this view.
        mainView = view

        // Status-bar color and light icons are applied only from API 23 (M). Older devices keep
        // the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarColor( Color.WHITE)
            setLightStatusBar()
        }


        return view
    }

    /**
     * Multiplies by the screen density and truncates. For example, 10dp at density 2.75 is 27.5,
     * which is returned as 27.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    override fun showMessage(type: OfwDetailContract.View.MessageType) {

        // The default label is used both when there is no ad and when the reward type id has no
        // matching type or name.
        val rewardTypeName = ad?.let { RewardTypeManager.getRewardTypeWithId(it.rewardTypeId)?.name ?: "리워드"} ?: "리워드"
        val message = when {
            type == OfwDetailContract.View.MessageType.ALREADY_DONE -> "이미 참여한 이벤트입니다."
            type == OfwDetailContract.View.MessageType.ALREADY_INSTALLED -> "앱이 이미 설치되어 있습니다."
            type == OfwDetailContract.View.MessageType.NOT_FOUND_PLAYSTORE -> "최신버전의 google play가 설치되어 있어야 참여가 가능합니다."
            type == OfwDetailContract.View.MessageType.EXCEED_TIME_CAP -> "준비된 수량이 모두 소진되었습니다.\n${rewardTypeName} 준비가 완료되면\n다시 참여 하실 수 있습니다."
            else -> ""
        }
        // Types not listed above produce an empty string, so no dialog is shown.
        if (message.isEmpty()) {
            return
        }

        // Shows a single confirm button with a null listener, so tapping it only closes the
        // dialog.
        VellezoDialog.Builder(context)
                .setMessage(message)
                .setSubmitButton("확인", null)
                .create()
                .show()
    }

    override fun loadAdDetail(ad: Ad) {
        // Runs the base class first, then reads the stored this.ad, not the parameter. If this.ad
        // or its viewItemsInfo is null, the header and the button keep their current state.
        super.loadAdDetail(ad)
        this.ad?.viewItemsInfo?.let { info ->

            //광고 헤더 이미지 있을 때만 보여주는 로직
            val eventImageUrl = info.eventNoticeImage
            // The header shows only for a non-null, non-blank URL. Null, empty or whitespace-only
            // values hide it.
            if(!eventImageUrl.isNullOrBlank()) {
                mainView.findViewById<View>(R.id.event_head).visibility = View.VISIBLE
            }
            else {
                mainView.findViewById<View>(R.id.event_head).visibility = View.GONE
            }

            //버튼에 색 커스터마이징 넣기
            info.callToActionEnabled.also { isEnable ->
                mainView.findViewById<Button>(R.id.btn_call_to_action).let { btn ->
                    if(!isEnable) {
                        // The enabled and disabled states each set both the background drawable
                        // and the text color, so toggling never leaves the two mismatched.
                        btn.setBackgroundResource(R.drawable.renew_call_to_action_button_disable)
                        btn.setTextColor(resources.getColor(R.color.colorVellezoButtonDisableText))
                    } else {
                        btn.setBackgroundResource(R.drawable.renew_call_to_action_button_enable)
                        btn.setTextColor(resources.getColor(R.color.colorVellezoButtonEnableText))
                    }
                }
            }
        }

    }

}
