/*
 * Shows a web page inside a dimmed, dialog-like overlay placed on top of an app's views, with a
 * title bar, close button, footer text, progress spinner and an embedded WebView. The companion's
 * popup builds the view through inflate, attaches it, sets focus, title and listener, then calls
 * load. Both load and the PageClient navigation callbacks pass URLs through handleUrl, which hands
 * store, intent and custom-scheme links to other apps and closes the overlay. PageClient keeps
 * pageLoading and lastLoadTime current and toggles the progress bar, and load reads them to decide
 * whether to reveal the frame. Child views are found by fixed numeric ids, so the ids in initView,
 * createBottomBar and the setters must stay in step, and every close path ends in
 * removeFromParent.
 */
package com.tnkfactory.ad.rwd

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.tnkfactory.ad.Logger
import com.tnkfactory.ad.misc.NinePatchHelper

import java.net.URISyntaxException

/**
 * The only constructor takes a parent, a mode flag and an id instead of a Context and
 * AttributeSet, so this view cannot be created from XML layout inflation; it is built in code
 * through inflate.
 */
@SuppressLint("ViewConstructor")
class AdWebView(parentView: ViewGroup, progressMode: Boolean, id : Int) : RelativeLayout(parentView.context) {

    /**
     * Kept so removeFromParent can hand focus back to it when the overlay closes.
     */
    @JvmField
    var parentView : ViewGroup? = null
    /**
     * Called by removeFromParent each time it runs, including when the overlay closes itself after
     * handleUrl.
     */
    @JvmField
    var completeListener: TnkAdOnCompleteListener? = null
    /**
     * Set through setBannerAd; in load it chooses between revealing the frame and closing the
     * overlay.
     */
    @JvmField
    var bannerMode = false
    /**
     * True between onPageStarted and onPageFinished or an error callback; load only reveals or
     * closes the frame while this is false.
     */
    @JvmField
    var pageLoading = false
    /**
     * Stamp in milliseconds of the last finished or failed page load. Zero at the start, so the
     * 700 ms check in load passes on the first call.
     */
    @JvmField
    var lastLoadTime: Long = 0

    /**
     * Inner size of the parent (its size minus padding), or the screen size without a parent;
     * inflate also uses these as this view's layout size.
     */
    @JvmField
    var width = 0
    @JvmField
    var height = 0

    /**
     * Pixel sizes computed once in initView from screenScale; createBottomBar and
     * setCloseButtonBackground reuse them later.
     */
    @JvmField
    var titleBarHeight  = 0
    @JvmField
    var bottomBarHeight = 0
    @JvmField
    var closeButtonSize = 0
    @JvmField
    var screenScale     = 0f

    /**
     * When set, setTitle shows this text in place of any title passed in, including page titles
     * from onPageFinished.
     */
    @JvmField
    var defaultTitle: String? = null

    /**
     * 생성자
     */
    init {
        // parentView and id are set before initView runs, so the view tree is built with the final
        // id already in place.
        this.parentView = parentView
        this.id = id
        initView(context, parentView, progressMode)
    }

    /**
     * URL 로딩
     * @param url 대상 URL
     */
    fun load(url: String) {
        //market://등에 대한 처리
        if (handleUrl(url)) {
            // handleUrl has already opened another app or closed the overlay, so the WebView must
            // not load this URL.
            return
        }

        // The load runs asynchronously; the flags checked below are the ones PageClient set during
        // earlier loads.
        getWebView()?.loadUrl(url)

        // 웹뷰의 default 화면을 띄우지 않기 위해 여기서 web view를 보여준다.
        if (pageLoading == false // 웹 페이지 로딩중이 아니면서
            && System.currentTimeMillis() - lastLoadTime > 700 // 또한 시간 간격이 충분히 크다면
        ) {
            // Example: if the previous page finished 500 ms ago, 500 > 700 fails and the frame's
            // visibility stays unchanged.
            if (bannerMode == false) {
                showWebView()
            } else {
                // 배너 광고 모드에서는 웹뷰를 닫는다.
                removeFromParent()
            }
        }
    }

    /**
     * 백 키에 대한 처리
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the back key's down event is handled; every other key returns false here without
        // reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Steps back through page history first; the overlay closes only once the WebView has
            // no page to go back to. Both branches consume the event.
            if (getWebView()?.canGoBack() == true) {
                getWebView()?.goBack()
            } else {
                removeFromParent()
            }
            return true
        }
        return false
    }

    /** 생성자에서 호출. 뷰 생성 및 초기화  */
    @SuppressLint("SetJavaScriptEnabled")
    fun initView(context: Context, dlgView: ViewGroup?, mode: Boolean) {
        // screenScale has to be set first, because every bar and button size below is derived from
        // it.
        screenScale  = TnkCore.sessionInfo.screenScale
        setBackgroundColor(0x30909090)

        // 화면 가로/세로 길이 구하기
        if(dlgView != null) {
            // Before the parent has been laid out its width and height are 0, which makes every
            // dialog size below 0 as well.
            width = dlgView.width - dlgView.paddingLeft - dlgView.paddingRight
            height = dlgView.height - dlgView.paddingTop - dlgView.paddingBottom
        } else {
            val sizes = Utils.getScreenSize(context)
            width = sizes[0]
            height = sizes[1]
        }

        // The dialog takes 94% of each side, rounded by adding 0.5 before truncating: a width of
        // 1080 gives 1015.2 + 0.5 = 1015.7, so 1015 px.
        val dialogWidth = width * 0.94f + 0.5f
        val dialogHeight = height * 0.94f + 0.5f
        val titlebarHeight = 40 * screenScale + 0.5f
        val bottomBarHeight = 30 * screenScale + 0.5f
        // Example: a screenScale of 2 gives 0 * 5 + 66 + 0.5 = 66.5, so 66 px; a screenScale of 3
        // gives 5 + 99 + 0.5 = 104.5, so 104 px.
        val closeButtonSize = (screenScale - 2) * 5 + 33 * screenScale + 0.5f

        val dialogWidthPx = dialogWidth.toInt()
        val dialogHeightPx = dialogHeight.toInt()
        // Stored before createBottomBar runs, because that method reads the bottomBarHeight field
        // rather than the local value.
        this.titleBarHeight = titlebarHeight.toInt()
        this.bottomBarHeight = bottomBarHeight.toInt()
        this.closeButtonSize = closeButtonSize.toInt()
        val closeButtonPx = this.closeButtonSize

        // 전체를 어둡게 한다.
        val dimParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        dimParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        val dimLayout = LayoutUtils.inflateRelativeLayout(context, dimParams, -1)
        // Full-size layer behind the dialog; the dialog layout is added to it at the end and
        // centered inside it.
        dimLayout.setBackgroundColor(Color.parseColor("#90000000"))

        // 다이얼로그 전체 (밝게)
        val dialogParams = RelativeLayout.LayoutParams(dialogWidthPx, dialogHeightPx)
        dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        dialogParams.setMargins(0, 0, 0, 0)
        // Id 1010 is the dialog container that setTitleBottomLayoutColor looks up to swap the
        // bottom bar.
        val dialogLayout = LayoutUtils.inflateRelativeLayout(context, dialogParams, 1010)
        dialogLayout.setPadding(0, 0, 0, 0)

        // 하단 바 (둥근 모서리)
        val footer = createBottomBar()

        val boxImage = ImageAssets.getImage(9)
        val boxBackground = when (boxImage) {
            null -> null
            else -> NinePatchHelper.createNinePathWithCapInsets(context, boxImage, 1, 21, 5, 23, Rect(22, 1, 22, 24))
        }
        Utils.setBackground(footer, boxBackground)
        // Added before the title bar and body, all as children of the dialog layout, so the body's
        // BELOW and ABOVE rules find ids 1012 and 1011 among its siblings.
        dialogLayout.addView(footer)

        // 다이얼로그 타이틀 바
        val titleParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleBarHeight)
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        val titleLayout = LayoutUtils.inflateRelativeLayout(context, titleParams, 1012)

        // Without the image asset the title bar gets no background drawable.
        val titleBackground = when (val image = ImageAssets.getImage(7)) {
            null -> null
            else -> NinePatchHelper.createNinePathWithCapInsets(context, image, 23, 21, 25, 23, Rect(21, 14, 21, 1))
        }
        Utils.setBackground(titleLayout, titleBackground)

        // 타이틀바 글자
        val textParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        val textView = LayoutUtils.inflateTextView(context, textParams, 1)
        textView.setLines(1)
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        // The title text has id 1; setTitle, setTitleBottomTextColor and setCloseButtonBackground
        // find it by that id.
        textView.setTextColor(-0xfefeff)
        titleLayout.addView(textView)

        // 타이틀바 닫기 버튼
        val closeParams = RelativeLayout.LayoutParams(closeButtonPx, closeButtonPx)
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        // Id 7 is a square wrapper of closeButtonSize that centers the smaller button;
        // setCloseButtonBackground re-positions it.
        var layout3 = LayoutUtils.inflateRelativeLayout(context, closeParams, 7)
        titleLayout.addView(layout3)
        // The button itself is 60% of the wrapper, truncated: a 66 px wrapper gives 39.6, so a 39
        // px button.
        val actualButtonSize = (closeButtonPx * 0.6).toInt()
        val buttonParams = RelativeLayout.LayoutParams(actualButtonSize, actualButtonSize)
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        val button = LayoutUtils.inflateButton(context, buttonParams, 8)
        Utils.setBackground(button, ImageAssets.getCloseButtonDrawable(getContext()))
        button.setOnClickListener { this@AdWebView.handleCloseClick(it) }
        layout3.addView(button)

        // 본문 영역
        val bodyParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The body sits between the title bar (1012) and the bottom bar (1011), so it fills
        // whatever height the two bars leave free.
        bodyParams.addRule(RelativeLayout.BELOW, 1012)
        bodyParams.addRule(RelativeLayout.ABOVE, 1011)
        layout3 = LayoutUtils.inflateRelativeLayout(context, bodyParams, 1013)
        val bodyBackground = when (val image = ImageAssets.getImage(8)) {
            null -> null
            else -> NinePatchHelper.createNinePathWithCapInsets(context, image, 1, 21, 3, 23, Rect(13, 0, 13, 0))
        }
        Utils.setBackground(layout3, bodyBackground)

        // 본문 : 웹 영역
        val webView = LayoutUtils.inflateWebView(
            context,
            RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
            10
        )
        val webSettings = webView.settings
        // Pages load with JavaScript on; without a WebChromeClient set, JavaScript dialogs such as
        // alert are not shown.
        webSettings.javaScriptEnabled = true
        webSettings.defaultTextEncodingName = "utf-8"
        webView.webChromeClient = object : WebChromeClient() {}
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // PageClient routes navigations to handleUrl and updates the loading flags and progress
        // bar.
        webView.webViewClient = PageClient()
        // While the WebView has focus, its keys go to onKeyDown, so back navigates history or
        // closes the overlay.
        webView.setOnKeyListener(OnKeyListener { _, keyCode: Int, event: KeyEvent -> handleKey(keyCode, event) })
        layout3.addView(webView)

        // 타이틀 바, 본문 영역 추가
        dialogLayout.addView(titleLayout)
        dialogLayout.addView(layout3)

        // 본문: 프로그레스 바
        val progressSize = this.titleBarHeight
        val progressParams = RelativeLayout.LayoutParams(progressSize, progressSize)
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        val progressBar = LayoutUtils.inflateProgressBar(context, progressParams, 9)
        // showProgress moves focus to the spinner, so this listener keeps the back key working
        // while a page loads.
        progressBar.setOnKeyListener(OnKeyListener { _, keyCode: Int, event: KeyEvent -> handleProgressKey(keyCode, event) })
        dialogLayout.addView(progressBar)

        // 결국 다 더한다.
        dimLayout.addView(dialogLayout)
        addView(dimLayout)
        if (mode) {
            // In progress mode only the dim layer and spinner show at first; load calls
            // showWebView to reveal the frame later.
            hideWebView()
        }
    }

    /** 웹뷰의 하단 바  */
    fun createBottomBar(): RelativeLayout? {
        // Returns null when either size is zero; a screenScale of 0 makes bottomBarHeight (0 * 30
        // + 0.5) truncated, which is 0.
        if (bottomBarHeight == 0 || screenScale == 0f) return null
        val footerParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomBarHeight)
        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // Id 1011 must stay fixed: the body's ABOVE rule, hideWebView and showWebView all depend
        // on it.
        val footer = LayoutUtils.inflateRelativeLayout(context, footerParams, 1011)
        footer.setPadding(0, 0, 0, 0)

        // 하단 텍스트
        val textParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        textParams.leftMargin = (screenScale * 5).toInt()
        textParams.rightMargin = textParams.leftMargin
        // Id 2 is the footer text read by setBottomText and setTitleBottomTextColor; a new bar
        // built here starts with no text.
        val textView = LayoutUtils.inflateTextView(context, textParams, 2)
        textView.setLines(1)
        textView.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        textView.setTextColor(Color.parseColor("#868686"))
        val verticalPadding = (screenScale * 3).toInt()
        textView.setPadding(10, verticalPadding, 10, verticalPadding)
        footer.addView(textView)
        return footer
    }

    /**
     * market, path에 따른 별도 처리(인텐트가 아닌 것들...)
     * @param url 체크할 URL
     * @return 처리를 했으면 true
     */
    fun handleUrl(url: String?): Boolean {
        // Returning false for null or about:blank lets the WebView load the URL itself.
        if (url == null) {
            return false
        }

        //blank 페이지는 처리하지 않는다.
        if(url == "about:blank") {
            return false
        }
        var url = url
        if (url.startsWith("http://market.android.com/")) {
            url = url.replace("http://market.android.com/", "market://")

        } else if (url.startsWith("https://market.android.com/")) {
            url = url.replace("https://market.android.com/", "market://")

        } else if (url.startsWith("http://play.google.com/store/apps/")) {
            url = url.replace("http://play.google.com/store/apps/", "market://")

        } else if (url.startsWith("https://play.google.com/store/apps/")) {
            url = url.replace("https://play.google.com/store/apps/", "market://")
        }

        // market://.... 의 경우
        val isMarket =
            if (url.startsWith("market://") || url.startsWith("tstore://") || url.startsWith("cstore://") || url.startsWith(
                    "ozstore://"
                ) || url.startsWith("onestore://")
            ) {

                // The first attempt uses flag setting false, any exception leads to a second
                // attempt with true, and if both fail an alert is shown. Every branch counts as
                // handled.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    if (url.startsWith("market://")) intent.setPackage("com.android.vending")
                    Utils.setFlagForMarket(intent, false) //마켓용 플래그 세팅
                    context.startActivity(intent)
                    true
                } catch (e: Exception) {
                    try {
                        // 마켓이 없는 단말의 경우 예외처리
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        if (url.startsWith("market://")) intent.setPackage("com.android.vending")
                        Utils.setFlagForMarket(intent, true) //마켓용 플래그 세팅
                        context.startActivity(intent)
                        true
                    } catch (e1: java.lang.Exception) {
                        //alert 띄우기
                        Utils.showAlert(context, Resources.getResources().error_market_not_installed)
                        true
                    }
                }
            } else if (url.startsWith("intent:")) { // 인텐트용 특수 처리
                var isQueryMarket = false // 인텐트 실행에 실패하면 마켓으로 이동
                var intent: Intent? = null
                var pack: String? = null

                // 인텐트 링크 처리
                try {
                    // Parsing can throw URISyntaxException, which shows the no-market alert below.
                    val parsedIntent = Intent.parseUri(url, 0)
                    // 웹 페이지가 임의의 컴포넌트를 실행하지 못하도록 제한
                    parsedIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // With the component and selector cleared and CATEGORY_BROWSABLE added, only
                    // activities that accept browsable intents can be started from the page.
                    parsedIntent.component = null
                    parsedIntent.selector = null
                    intent = parsedIntent
                    pack = parsedIntent.getPackage()
                    // Without a package the intent is not started and there is no package to
                    // search the market for, so only an alert is shown.
                    if (pack != null) {
                        Utils.setFlagForMarket(parsedIntent, false) //마켓용 플래그 세팅
                        context.startActivity(parsedIntent)

                    } else {
                        //패키지가 없으므로 알림 창을 띄운다
                        Utils.showAlert(context, Resources.getResources().error_no_market)
                    }

                } catch (e: URISyntaxException) {
                    Utils.showAlert(context, Resources.getResources().error_no_market)

                } catch (e: ActivityNotFoundException) {
                    // The package was found but no app handles the intent, so the user is sent to
                    // that package's market page below.
                    isQueryMarket = true

                } catch (e: java.lang.Exception) {
                    // Any other launch failure gets one retry with the other flag setting before
                    // falling back to the market page.
                    try {
                        Utils.setFlagForMarket(intent, true) //마켓용 플래그 세팅
                        context.startActivity(intent)

                    } catch (e1: java.lang.Exception) {
                        isQueryMarket = true
                    }
                }

                if (isQueryMarket) {
                    //인텐트의 패키지명으로 마켓으로 이동한다
                    Utils.goAndroidMarket(context, pack, false)
                }
                // An intent: URL always counts as handled, whatever happened above, so the WebView
                // never loads it.
                true
            } else {
                false
            }
        if (isMarket) {
            // After a hand-off to a store or intent the overlay closes and the WebView must not
            // load the URL.
            removeFromParent()
            return true
        }

        // path에서의 화면 닫기
        val handled = if (url.startsWith("close://")) {
            true

        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            // Plain web links are left for the WebView to load.
            false

        } else {
            // Any other scheme is offered to the system as a view intent; whether or not an app
            // opens it, the URL counts as handled and the overlay closes.
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                Utils.setFlagForMarket(intent, false) //마켓용 플래그 세팅

                //앱 실행
                context.startActivity(intent)
                true

            } catch (e: java.lang.Exception) {
                true
            }
        }
        if (handled) {
            removeFromParent()
        }
        return handled
    }

    /**
     * 프로그레스 바 숨김
     */
    fun hideProgress() {
        // Id 9 is the spinner created in initView.
        val progress = findChildView(9) as ProgressBar?
        progress?.visibility = GONE
    }

    /**
     * 웹뷰 BG 및 하단바 숨김
     */
    fun hideWebView() {
        // INVISIBLE keeps the bars' layout space, so the body's position between them does not
        // shift; the WebView inside the body is hidden with it.
        var view: View?

        view = findChildView(1012) // 타이틀
        view?.visibility = INVISIBLE

        view = findChildView(1011) // 바텀바
        view?.visibility = INVISIBLE

        view = findChildView(1013) // 본문
        view?.visibility = INVISIBLE
    }

    /** 이 열려있는 웹뷰 윈도우 객체를 닫는다. remove from parent  */
    fun removeFromParent() {
        // Focus goes back to the original parent before this view leaves the tree.
        parentView?.requestFocus()

        // The view is removed from whatever holds it, which after popup may be parentView's own
        // parent.
        if (parent != null && parent is ViewGroup) {
            val view: ViewGroup = parent as ViewGroup
            view.removeView(this)
        }

        // The listener runs on every call, also when the view was already detached.
        if (completeListener != null) {
            completeListener!!.onComplete()
        }
    }

    /** 배너광고 모드로 설정.  */
    fun setBannerAd(bannerAd: Boolean) {
        this.bannerMode = bannerAd
    }

    /**
     * 하단 바 text를 변경
     * @param text
     */
    fun setBottomText(text: String?) {
        // Does nothing when the footer text view is absent.
        val v = findChildView(2) as TextView?
        if (v != null) {
            v.text = text
        }
    }

    /**
     * 닫기 버튼 image변경
     * @param drawable 배경
     */
    fun setCloseButtonBackground(drawable: Drawable?) {
        val v = findChildView(8) as Button?
        if (v != null) {

            // After a new close image, the title text is centered in the whole title bar instead
            // of bottom-aligned, and the close wrapper moves to the vertical center at the right.
            v.background = drawable

            // 타이틀 텍스트와 닫기 버튼 위치를 다시 잡는다.
            val tv = findChildView(1) as TextView?

            if (tv != null) {
                val textParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                textParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                tv.layoutParams = textParams
            }
            val relativeLayout = findChildView(7) as RelativeLayout?
            if (relativeLayout != null) {
                val size = closeButtonSize
                val closeParams = LayoutParams(size, size)
                closeParams.addRule(RelativeLayout.CENTER_VERTICAL)
                closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                relativeLayout.layoutParams = closeParams
            }
        }
    }

    /**
     * 기본 타이틀 설정
     */
    fun setDefaultTitle(title: String?) {
        defaultTitle = title
    }

    /**
     * 타이틀바 text를 변경
     * @param title
     */
    fun setTitle(title: String?) {
        var title: String? = title
        // A default title set through setDefaultTitle wins over the given title, so page titles
        // from onPageFinished are ignored too.
        if (Utils.isNull(defaultTitle) == false) {
            title = defaultTitle
        }
        val view = findChildView(1) as TextView?
        if (view != null) {
            view.text = title
        }
    }

    /**
     * 타이틀바, 바텀바 레이아웃 색상을 변경
     * @param color
     */
    fun setTitleBottomLayoutColor(color: Int) {
        // Nothing changes unless both bars exist.
        val titleBar = findChildView(1012) as RelativeLayout?
        val oldBottomBar = findChildView(1011) as RelativeLayout?
        if (titleBar != null && oldBottomBar != null) {
            titleBar.setBackgroundColor(color)

            val dialogContainer = findChildView(1010) as RelativeLayout
            // The old bar is replaced rather than recolored, dropping its image background and any
            // footer text; the new bar keeps id 1011, so the body's ABOVE rule applies to it.
            dialogContainer.removeView(oldBottomBar)

            // 하단 바를 새로 생성한 후 bg setting
            val bottomBar = createBottomBar()
            bottomBar!!.setBackgroundColor(color)
            dialogContainer.addView(bottomBar)

            (findChildView(1013) as RelativeLayout).setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
    }

    /**
     * 타이틀바, 바텀바 텍스트 색상을 변경
     * @param color
     */
    fun setTitleBottomTextColor(color: Int) {
        // Each text view is updated only if it exists.
        val titleText = findChildView(1) as TextView?
        if (titleText != null) {
            titleText.setTextColor(color)
        }
        val bottomText = findChildView(2) as TextView?
        if (bottomText != null) {
            bottomText.setTextColor(color)
        }
    }

    /**
     * 프로그레스 바 노출
     */
    fun showProgress() {
        val progress = findChildView(9) as ProgressBar?
        if (progress != null) {
            progress.visibility = VISIBLE
            // Focus moves to the spinner so the back key reaches handleProgressKey while a page
            // loads.
            progress.requestFocus()
        }
    }

    /**
     * 웹뷰 BG 및 하단바 노출
     */
    fun showWebView() {
        // Reverses hideWebView; called from load once no page is loading and the last load ended
        // more than 700 ms ago.
        Logger.d("# showWebView...")

        var view: View?
        view = findChildView(1012) // 타이틀

        if (view != null) {
            view.visibility = VISIBLE
        }
        view = findChildView(1011) // 바텀바

        if (view != null) {
            view.visibility = VISIBLE
        }
        view = findChildView(1013) // 본문

        if (view != null) {
            view.visibility = VISIBLE
        }
    }

    /** 현재 로딩된 웹뷰 webview 얻어오기  */
    private fun getWebView(): WebView? {
        // Id 10 is the WebView created in initView.
        return findChildView(10) as WebView
    }

    /**
     * 타이틀바 close 버튼 클릭시 동작
     * @param v
     */
    private fun handleCloseClick(v: View?) {
        // The close button always closes the whole overlay, whatever page history the WebView has.
        removeFromParent()
    }

    /**
     * 백 키에 대한 처리(W/ Focus)
     */
    private fun handleKey(keyCode: Int, event: KeyEvent): Boolean {
        // WebView key events get the same back handling as the overlay itself.
        return onKeyDown(keyCode, event)
    }

    /**
     * 백 키에 대한 처리(W/ProgressBar)
     */
    private fun handleProgressKey(keyCode: Int, event: KeyEvent): Boolean {
        // Spinner key events get the same back handling as the overlay itself.
        return onKeyDown(keyCode, event)
    }

    /**
     * findViewById searches the whole subtree, so the numeric ids of nested children can be
     * reached from this root view.
     */
    fun findChildView(id: Int): View {
        return findViewById<View>(id)
    }

    /**
     * Sees every page navigation and load outcome of the embedded WebView and keeps the overlay's
     * state in step with it.
     */
    inner class PageClient : WebViewClient() {
        /**
         * 페이지 로드 완료시 호출됨
         */
        override fun onPageFinished(view: WebView?, url: String) {
            // Clearing the flag and stamping the time lets a later load call reveal or close the
            // frame.
            pageLoading = false
            lastLoadTime = System.currentTimeMillis()
            val title = view!!.title

            // 웹 페이지 타이틀을 설정하여준다.
            // http로 시작하거나 URL 중간에 포함된 타이틀은 사용하지 않는다.
            if (!Utils.isNull(title) && !title!!.startsWith("http")) {
                if (url.indexOf(title) <= 0) {
                    setTitle(view.title)
                }
            }
            hideProgress()
            // Focus returns to the WebView so its key listener handles back again after the
            // spinner had focus.
            view.requestFocus()
        }

        /**
         * 페이지 로드 시작시 호출됨
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            pageLoading = true
            showProgress()
        }

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            // A failed load resets the same state as a finished one but leaves the title
            // unchanged.
            pageLoading = false
            lastLoadTime = System.currentTimeMillis()

            hideProgress()
            view.requestFocus()
            Logger.e("# onReceivedError : $failingUrl")
        }

        /**
         * Same reset as the older error callback; request.url is read only on Lollipop or later.
         */
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            pageLoading = false
            lastLoadTime = System.currentTimeMillis()
            hideProgress()
            view.requestFocus()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val url = request.url
                Logger.e("# New onReceivedError : $url")
            }
        }

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            return handleUrl(url)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
            var url: String? = null
            // Below Lollipop url stays null, handleUrl returns false, and the WebView loads the
            // link itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = request.url.toString()
            }
            return handleUrl(url)
        }
    }

    companion object {

        fun getCurrentAdWebView(activity: Activity?): AdWebView? {
            // 95 is the id that inflate gives every AdWebView, so this finds the one in the
            // activity, or null while none is shown.
            return LayoutUtils.getViewById(activity, 95) as AdWebView?
        }

        /**
         * AdWebView를 생성한다.
         */
        @JvmOverloads
        fun inflate(parentView: ViewGroup, progressMode: Boolean, isBannerAd: Boolean = false): AdWebView {
            // Every instance gets id 95, which getCurrentAdWebView searches for.
            val adWebView = AdWebView(parentView, progressMode, 95)
            adWebView.setBannerAd(isBannerAd)
            // The overlay takes the inner parent size or screen size worked out in initView.
            adWebView.layoutParams = ViewGroup.LayoutParams(adWebView.width, adWebView.height)
            adWebView.setBackgroundColor(0xFFFFFF)
            // 클릭이 뒤쪽 뷰로 전달되지 않도록 한다.
            adWebView.setOnClickListener { view -> AdWebView.onViewClick(view) }
            return adWebView
        }

        /**
         * 지정된 Url을 화면 상단에 팝업으로 보여준다.
         */
        fun popup(
            title: String?, url: String, parentView: ViewGroup?, listener: TnkAdOnCompleteListener?, progressMode: Boolean, isBannerAd: Boolean
        ) {

            // With no parent nothing is built or shown.
            parentView ?: return

            // 뷰 결정
            val adWebView = inflate(parentView, progressMode, isBannerAd)
            var target: ViewGroup = parentView // 내가 담길 위치.

            // Sizes were taken from parentView, but the overlay is attached to its parent when
            // that is a ViewGroup, so it can cover parentView itself.
            if (parentView.parent is ViewGroup) {
                target = parentView.parent as ViewGroup
            }
            target.addView(adWebView)

            // 웹페이지에 대한 내장 Back 키 처리를 위한 포커스 설정
            adWebView.isFocusableInTouchMode = true
            adWebView.isFocusable = true
            adWebView.requestFocus()
            adWebView.completeListener = listener
            adWebView.setTitle(title)
            adWebView.load(url)
        }

        fun popup(title: String?, url: String, parentView: ViewGroup?, progressMode: Boolean) {
            // Same as the full popup, with no completion listener and banner mode off.
            popup(title, url, parentView, null, progressMode, false)
        }

        fun removeCurrentAdWebView(activity: Activity?) {
            // Does nothing when no overlay with id 95 is found.
            getCurrentAdWebView(activity)?.removeFromParent()
        }

        /**
         * Does nothing; it exists only so the overlay has a click listener.
         */
        private fun onViewClick(view: View?) {
        }
    }

}
