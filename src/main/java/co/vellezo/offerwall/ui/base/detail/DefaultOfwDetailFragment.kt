/*
 * Shows the detail screen for one offerwall ad and acts as the view that a presenter drives
 * through loadAdDetail, the loading indicator and the dialog methods. Taps on the action button,
 * and values pushed to the contacts subject, pass through one-second throttled subjects. These
 * subjects act at once when a user id exists, and otherwise ask the host's offerwall listener to
 * log in first. When the button label holds a time placeholder, a one-second timer rewrites it as
 * a styled countdown. The subjects and the timer are subscribed into one CompositeDisposable that
 * onResume fills and onPause clears, so they only run while the fragment is resumed.
 */
package co.vellezo.offerwall.ui.base.detail

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.LoginListener
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.CustomDialog
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.VellezoNetworkErrorView
import co.vellezo.offerwall.ui.DefaultNetworkErrorView
import co.vellezo.offerwall.ui.activity.OfwDetailActivity
import co.vellezo.offerwall.utils.ImageLoader
import co.vellezo.offerwall.utils.RewardTypeManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

open class DefaultOfwDetailFragment : OfwDetailFragment() {
    private var loadWithLogin: Boolean = false
    var ad: Ad? = null
    /**
     * Layout inflated by onCreateView; it must contain every view id this class looks up with
     * requireView().
     */
    private var layoutResId: Int = R.layout.vellezo_ofw_fragment_detail

    /**
     * Must be assigned before onResume runs, since onResume, onPause and the click handlers all
     * call it and an unassigned lateinit throws.
     */
    override lateinit var presenter: OfwDetailContract.Presenter
    /**
     * Reports true only while the fragment is attached to an activity.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    /**
     * The action button pushes "participate" here; the string itself is never read, only the fact
     * that an emission arrived.
     */
    protected val publishSubject: PublishSubject<String> = PublishSubject.create()
    /**
     * throttleFirst lets the first emission through and drops any others within the next second,
     * so a quick double tap starts one participation, not two. With no user id and no offerwall
     * listener, the tap does nothing.
     */
    open fun initPublishSubject(){
        val d = publishSubject
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<String> {
                override fun accept(s: String?) {
                    if (Vellezo.getUid() != null) {
                        presenter.requestParticipate()
                    } else {
                        val listener = Vellezo.getOfferwallListener()
                        if (listener != null) {

                            // The login callback checks the ad again at success time, so a user
                            // who turns out to have completed it gets the already-done message
                            // instead of a second request.
                            Vellezo.setLoginListener(object : LoginListener {
                                override fun success() {
                                    if(ad == null || !ad!!.isCompleted) {
                                        presenter.requestParticipate()
                                    } else {
                                        showMessage(OfwDetailContract.View.MessageType.ALREADY_DONE)
                                    }
                                }
                            })
                            listener.requestLogin(requireActivity())
                        }
                    }
                }
            })
        disposables.add(d)
    }

    /**
     * Public so outside code can push to it; the Long value is ignored, and the same throttle and
     * login-first rule as the action button apply before help is shown.
     */
    val contactsButtonSubject: PublishSubject<Long> = PublishSubject.create()
    private fun initContactsButtonSubject(){
        val d = contactsButtonSubject
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(l: Long?) {
                    val listener = Vellezo.getOfferwallListener()
                    if (Vellezo.getUid() != null) {
                        VellezoInternal.showHelp()
                    } else {

                        if (listener != null) {
                            Vellezo.setLoginListener(object : LoginListener {
                                override fun success() {
                                    VellezoInternal.showHelp()
                                }
                            })
                            listener.requestLogin(requireActivity())
                        }
                    }
                }
            })
        disposables.add(d)
    }

    /**
     * clear() disposes the current subscriptions but keeps the container usable, which lets
     * onResume add fresh ones after every onPause.
     */
    private val disposables = CompositeDisposable()
    override fun onResume() {
        super.onResume()
        presenter.subscribe()
        // The subjects are subscribed again on each resume because onPause drops their
        // subscriptions; emissions pushed while paused are lost, since a PublishSubject does not
        // replay.
        initPublishSubject()
        initContactsButtonSubject()
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
        disposables.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(layoutResId, container, false)
        setHasOptionsMenu(true)

        // The listener is never removed, so the thumbnail height is recomputed on every layout
        // pass; any exception, such as a null view, is caught and printed.
        val vto = view.getViewTreeObserver()
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                try {

                    var layoutParams = requireView().findViewById<ImageView>(R.id.thumbnail).layoutParams
                    val swidth = this@DefaultOfwDetailFragment.view!!.width
                    // Integer division runs first, so a width of 1080 gives 1080 / 12 = 90, times
                    // 13 = 1170, while a width of 100 gives 8 times 13 = 104, slightly under the
                    // exact ratio.
                    val sheight = swidth / 12 * 13
                    layoutParams.height = sheight
                    requireView().findViewById<ImageView>(R.id.thumbnail).setLayoutParams(layoutParams)

                }catch(e: Exception){e.printStackTrace()}
            }
        })
        // Kept so other code can reach the inflated root as a ViewGroup.
        mainView = view as ViewGroup
        return view
    }

    /**
     * The cast only succeeds when the host is OfwDetailActivity; in any other host the exception
     * is printed and the title stays unchanged.
     */
    override fun setActionBarTitle(title: String) {
        try {
            (activity as OfwDetailActivity).setActionBarTitle(title)
        } catch (e: Exception) {e.printStackTrace()}
    }

    lateinit var mainView : ViewGroup

    /**
     * Stores the ad before checking viewItemsInfo, so showMessage and the login callback can see
     * it even when the method returns early with the content view already made visible.
     */
    override fun loadAdDetail(ad: Ad) {
        requireView().findViewById<LinearLayout>(R.id.view_offerwall).setVisibility(View.VISIBLE)

        var callToAction = ""
        this.ad = ad

        val viewItemsInfo = ad.viewItemsInfo ?: return

        viewItemsInfo.image?.let { if (!it.isBlank() && context != null) ImageLoader.downloadFileAsync(context!!, it, requireView().findViewById<ImageView>(R.id.thumbnail)) }
        // Raw newlines are turned into <br/> because HTML parsing collapses whitespace and would
        // otherwise join the lines; a null or empty value clears the text.
        requireView().findViewById<TextView>(R.id.title).text = if (viewItemsInfo.title.isNullOrEmpty()) "" else Html.fromHtml(viewItemsInfo.title?.replace("\n", "<br/>"))
        requireView().findViewById<TextView>(R.id.subtitle).text = if (viewItemsInfo.subtitle.isNullOrEmpty()) "" else Html.fromHtml(viewItemsInfo.subtitle?.replace("\n", "<br/>"))
        requireView().findViewById<TextView>(R.id.info).text = if (viewItemsInfo.eventNotice.isNullOrEmpty()) "" else Html.fromHtml(viewItemsInfo.eventNotice?.replace("\n", "<br/>"))

        callToAction = viewItemsInfo.callToAction!!
        // A null or blank detail notice hides the description entirely instead of leaving an empty
        // gap.
        if (viewItemsInfo.noticeDetail == null ||  viewItemsInfo.noticeDetail!!.isBlank()) {
            requireView().findViewById<TextView>(R.id.description).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.description).setText("")
        } else {
            requireView().findViewById<TextView>(R.id.description).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.description).setText(viewItemsInfo.noticeDetail)
        }

        viewItemsInfo.eventNoticeImage?.let { if (!it.isBlank() && context != null) ImageLoader.downloadFileAsync(context!!, it, requireView().findViewById<ImageView>(R.id.view_event_image)) }
        viewItemsInfo.titleBar?.let { setActionBarTitle(it) }


        // [S] 버튼 설정 백그라운드 이미지 등 공통 설정
        val btn_call_to_action = requireView().findViewById<Button>(R.id.btn_call_to_action)
        btn_call_to_action.text = viewItemsInfo.callToAction
        btn_call_to_action.isAllCaps = false

        // The enabled flag only changes the background and text colour; the click listener below
        // is attached either way.
        if(!viewItemsInfo.callToActionEnabled) {
            btn_call_to_action.setBackgroundResource(R.drawable.vellezo_ofw_default_base_button_disable)
            btn_call_to_action.setTextColor(btn_call_to_action.resources.getColor(R.color.colorVellezoButtonDisableText))
        } else {
            btn_call_to_action.setBackgroundResource(R.drawable.vellezo_ofw_default_base_button_enable)
            btn_call_to_action.setTextColor(btn_call_to_action.resources.getColor(R.color.colorVellezoButtonEnableText))
        }

        btn_call_to_action.setTypeface(Typeface.DEFAULT_BOLD)
        // [E] 버튼 설정 백그라운드 이미지 등 공통 설정

        if(ad.nextParticipateAt != 0L && viewItemsInfo.callToAction!!.contains("{NEXT_PARTICIPATE_TIME}")) {
            btn_call_to_action.setTypeface(Typeface.DEFAULT)
            updateNextParticipateText(ad)
            startNextParticipateUpdater()
        } else if (ad.delayCompleteAt != 0L && viewItemsInfo.callToAction!!.contains("{DELAY_COMPLETE_TIME}")) {
            btn_call_to_action.setTypeface(Typeface.DEFAULT)
            updateNextParticipateText(ad)
            startNextParticipateUpdater()
        }

        // Clicks are not handled here directly but go through the throttled subject set up in
        // onResume.
        btn_call_to_action.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                publishSubject.onNext("participate")
            }
        })
    }

    override fun setLoadingIndicator(active: Boolean) {
        try {

            // Posted to the UI thread so the presenter may call this from any thread; a missing
            // indicator view is skipped, and only an AnimationDrawable is started or stopped.
            requireActivity().runOnUiThread {
                val v:ImageView? = rootView.findViewById<ImageView>(R.id.loading_indicator)
                if (v != null) {
                    v.visibility = if (active) View.VISIBLE else View.GONE
                    val d = v.drawable
                    if (d is AnimationDrawable) {
                        if (active) {
                            d.start()
                        } else if (!active) {
                            d.stop()
                        }
                    }
                }
            }
        } catch (e: Exception) {e.printStackTrace()}
    }

    /**
     * Shows the error's message in a dialog whose confirm button has no listener of its own.
     */
    override fun showErrorMessage(errorResponse: VellezoError) {
        VellezoDialog.Builder(context)
            .setMessage(errorResponse.message)
            .setSubmitButton("확인", null)
            .create()
            .show()
    }

    private var networkErrorView: VellezoNetworkErrorView? = null
    override fun showNetworkErrorView() {
        // Any earlier error view is released first, so at most one is tracked at a time.
        hideNetworkErrorView()
        context?.let {
            val networkErrorView = DefaultNetworkErrorView(it)
            networkErrorView.setOnRetryListener(object : VellezoNetworkErrorView.OnRetryListener {
                override fun onRetry() {
                    // Retry asks the presenter to load again with the "reload" argument.
                    presenter.loadData("reload")
                }
            })
            this@DefaultOfwDetailFragment.networkErrorView = networkErrorView
            (view as ViewGroup).addView(this@DefaultOfwDetailFragment.networkErrorView)
        }
    }

    override fun hideNetworkErrorView() {
        networkErrorView?.hide()
        networkErrorView = null
    }

    /**
     * The reward word falls back to a fixed default when there is no ad or its reward type id is
     * unknown; it is used only in the time-cap message.
     */
    override fun showMessage(type: OfwDetailContract.View.MessageType) {
        var rewardTypeWord = ad?.let { RewardTypeManager.getRewardTypeWithId(it.rewardTypeId)?.name ?: "리워드" } ?: "리워드"

        val message =
            if (type == OfwDetailContract.View.MessageType.ALREADY_DONE) {
                "이미 참여한 이벤트입니다."
            } else if (type == OfwDetailContract.View.MessageType.ALREADY_INSTALLED) {
                "앱이 이미 설치되어 있습니다."
            } else if (type == OfwDetailContract.View.MessageType.NOT_FOUND_PLAYSTORE) {
                "최신버전의 google play가 설치되어 있어야 참여가 가능합니다."
            } else if (type == OfwDetailContract.View.MessageType.EXCEED_TIME_CAP) {
                "준비된 수량이 모두 소진되었습니다.\n${rewardTypeWord} 준비가 완료되면\n다시 참여 하실 수 있습니다."
            } else {
                ""
            }
        // Message types without text here show no dialog at all.
        if (message.isEmpty()) return
        VellezoDialog.Builder(context)
            .setMessage(message)
            .setSubmitButton("확인", null)
            .create()
            .show()
    }

    /**
     * When the payload has a positive callback URL, the button opens the named settings activity
     * and leaves the dialog up; otherwise it just dismisses the dialog.
     */
    override fun showDialog(custom: CustomDialog) {
        val message = custom.message
        val buttonString = custom.positiveButton
        VellezoDialog.Builder(context)
            .setMessage(message)
            .setSubmitButton(buttonString, DialogInterface.OnClickListener { dialogInterface, i ->
                if (custom.positiveCallbackUrl != null) {
                    // open ads setting
                    var intent = Intent()
                    intent.component =
                            ComponentName("com.google.android.gms",
                                    "com.google.android.gms.ads.settings.AdsSettingsActivity")
                    startActivity(intent)
                } else {
                    dialogInterface.dismiss()
                }
            })
            .create()
            .show()
    }

    override fun showDialog(msg: String) {
        VellezoDialog.Builder(context)
            .setMessage(msg)
            .setSubmitButton("확인", null)
            .create()
            .show()
    }


    /**
     * Opens the URL with whatever app handles ACTION_VIEW for it; startActivity throws if no app
     * can.
     */
    override fun landing(url: String) {
        val landingIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(landingIntent)
    }

    /**
     * The interval's first tick comes one second after subscribing, which is why loadAdDetail
     * calls updateNextParticipateText once beforehand. The ad is captured when the timer starts,
     * and the timer stops when onPause clears the disposables.
     */
    open fun startNextParticipateUpdater() {
        ad?.let {
            // refresh the remaining time on the button every second
            val d = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe { _ -> updateNextParticipateText(it) }
            disposables.add(d)
        }
    }

    /**
     * Remaining time is the target timestamp minus Vellezo.getServerTime(), in milliseconds,
     * divided by 1000 and floored at zero. Once the target passes, the label holds at zero and
     * does not switch.
     */
    open fun updateNextParticipateText(ad: Ad) {
        requireView().findViewById<Button>(R.id.btn_call_to_action)?.let { btnParticipate ->
            val viewItemsInfo = ad.viewItemsInfo!!

            var callToAction = viewItemsInfo.callToAction!!
            var timeText: String? = null
            var timeTextSize = 0f
            if (ad.nextParticipateAt != 0.toLong() && callToAction.contains("{NEXT_PARTICIPATE_TIME}")) {
                var remainingSeconds = (ad.nextParticipateAt - Vellezo.getServerTime()) / 1000
                if (remainingSeconds < 0) remainingSeconds = 0
                // At a day or more it shows days and hours: 90061 seconds gives 1 day, and 90061 %
                // 86400 = 3661, which is 1 hour, so "1일 01시간 남음". Below a day it shows hours,
                // minutes and seconds: 3725 seconds gives "01:02:05".
                if (remainingSeconds >= (60 * 60 * 24)) {
                    timeText = String.format("%d일 %02d시간 남음", remainingSeconds / ((60 * 60 * 24)), remainingSeconds % (60 * 60 * 24) / (60 * 60))
                } else {
                    timeText = String.format("%02d:%02d:%02d", remainingSeconds / (60 * 60), remainingSeconds % (60 * 60) / 60, remainingSeconds % 60)
                }
                callToAction = callToAction.replace("{NEXT_PARTICIPATE_TIME}", timeText)
                timeTextSize = 18f
            }
            // If both placeholders are present, timeText ends up holding the delay text, and only
            // that part gets the span styling.
            if (ad.delayCompleteAt != 0.toLong() && callToAction.contains("{DELAY_COMPLETE_TIME}")) {
                var remainingSeconds = (ad.delayCompleteAt - Vellezo.getServerTime()) / 1000
                if (remainingSeconds < 0) remainingSeconds = 0
                if (remainingSeconds >= (60 * 60 * 24)) {
                    timeText = String.format("%d일 %02d시간 남음", remainingSeconds / ((60 * 60 * 24)), remainingSeconds % (60 * 60 * 24) / (60 * 60))
                } else {
                    timeText = String.format("%02d:%02d:%02d", remainingSeconds / (60 * 60), remainingSeconds % (60 * 60) / 60, remainingSeconds % 60)
                }
                callToAction = callToAction.replace("{DELAY_COMPLETE_TIME}", timeText)
                timeTextSize = 18f
            }
            // If neither placeholder was found, timeText stays null and the button text is left as
            // it was.
            if (timeText != null) {
                val ss = SpannableString(callToAction)
                val boldStyle = StyleSpan(Typeface.BOLD)
                val normalStyle = StyleSpan(Typeface.NORMAL)

                // Text before the time gets 18sp with StyleSpan(BOLD). The time itself gets
                // timeTextSize sp with StyleSpan(NORMAL). Spans are placed at the first occurrence
                // of timeText.
                ss.setSpan(AbsoluteSizeSpan(18, true) , 0, ss.indexOf(timeText), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                // SPAN_EXCLUSIVE_INCLUSIVE lets each span grow over text inserted at its end; here
                // the string is rebuilt from scratch each tick, so it only marks the ranges.
                ss.setSpan(boldStyle, 0, ss.indexOf(timeText), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

                ss.setSpan(AbsoluteSizeSpan(timeTextSize.toInt(), true) , ss.indexOf(timeText), ss.indexOf(timeText)+timeText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                ss.setSpan(normalStyle, ss.indexOf(timeText), ss.indexOf(timeText)+timeText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

                btnParticipate.text = ss
            }
        }
    }

    companion object {
        /**
         * Bundle key under which newInstance stores the ad id.
         */
        private var ARGUMENT_AD_ID: String = "AD_ID"

        /**
         * Builds a fresh fragment whose only argument is the ad id; the loaded ad itself is set
         * later through loadAdDetail.
         */
        fun newInstance(adId: Int): DefaultOfwDetailFragment {
            val fragment = DefaultOfwDetailFragment()
            val arguments = Bundle()
            arguments.putInt(ARGUMENT_AD_ID, adId)
            fragment.arguments = arguments
            return fragment
        }
    }
}
