package com.zenvitec.buzzad.benefit.extauth

import android.content.Context
import androidx.annotation.DrawableRes
import com.zenvitec.buzzad.benefit.config.FeatureConfig

/**
 * Extauth feature를 선언하기 위한 설정 클래스
 *
 * @property publisherAppIcon Publisher 앱의 아이콘 id
 * @property comebackDeeplink EXTAUTH를 사용하기 위해 앱에서 로그아웃후 인증과정에서 사용하기 위한 딥링크
 * @property loginTitle EXTAUTH 로그인 과정의 제목(Onboarding title)
 * @property loginDescription EXTAUTH 로그인 과정의 설명(Onboarding description)
 */
class ExtauthConfig(
    @DrawableRes val publisherAppIcon: Int?,
    val comebackDeeplink: String,
    val loginTitle: String,
    val loginDescription: String,
) : FeatureConfig {
    /**
     * Title and description defaults are read from string resources when the Builder is created,
     * so the context must be usable then.
     */
    class Builder(private val context: Context) {
        @DrawableRes
        private var appIcon: Int? = null
        private var comebackDeeplink: String? = null
        private var loginTitle: String =
            context.getString(R.string.bz_extauth_login_single_provider_title)
        private var loginDescription: String =
            context.getString(R.string.bz_extauth_login_single_provider_description)

        /**
         * Publisher 앱의 아이콘 id를 설정한다.
         *
         * @param publisherAppIcon Publisher 앱의 아이콘 id
         * @return Builder
         */
        fun setAppIcon(
            @DrawableRes publisherAppIcon: Int
        ): Builder {
            appIcon = publisherAppIcon

            return this
        }

        /**
         * EXTAUTH를 사용하기 위해 앱에서 로그아웃후 인증과정에서 사용하기 위한 딥링크를 설정합니다.
         *
         * @param comebackDeeplink EXTAUTH를 사용하기 위해 앱에서 로그아웃후 인증과정에서 사용하기 위한 딥링크
         * @return Builder
         */
        fun setComebackDeeplink(comebackDeeplink: String): Builder {
            this.comebackDeeplink = comebackDeeplink

            return this
        }

        /**
         * EXTAUTH 로그인 과정의 설명(Onboarding description)을 설정합니다.
         *
         * @param description EXTAUTH 로그인 과정의 설명(Onboarding description)
         * @return Builder
         */
        fun setLoginDescription(description: String): Builder {
            loginDescription = description

            return this
        }

        /**
         * EXTAUTH 로그인 과정의 제목(Onboarding title)을 설정합니다.
         *
         * @param title EXTAUTH 로그인 과정의 제목(Onboarding title)
         * @return Builder
         */
        fun setLoginTitle(title: String): Builder {
            loginTitle = title

            return this
        }

        fun build(): ExtauthConfig {
            // Defaults are applied first, so the comebackDeeplink!! below cannot fail.
            applyDefaults()

            return ExtauthConfig(
                appIcon,
                comebackDeeplink!!,
                loginTitle,
                loginDescription,
            )
        }

        private fun applyDefaults() {
            if (appIcon == null) {
                // If applicationInfo is null, appIcon stays null. If the manifest declares no
                // icon, the value is 0.
                appIcon = context.applicationInfo?.icon
            }

            if (comebackDeeplink == null) {
                // Built from a scheme resource, "://", the package name and a path resource. For
                // package com.example.app this gives "<scheme>://com.example.app<path>".
                comebackDeeplink =
                    "${context.getString(R.string.extauth_deeplink_scheme)}://${context.packageName}${
                        context.getString(
                            R.string.extauth_deeplink_path
                        )
                    }"
            }
        }
    }
}
