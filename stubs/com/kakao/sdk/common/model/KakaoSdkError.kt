// Plain stand-in of the Kakao SDK's error types (a sign-in service, not served), not the real one.
package com.kakao.sdk.common.model

/** An error the Kakao SDK reports: its cause as an enum constant, and the SDK's message. */
sealed class KakaoSdkError(val msg: String) : RuntimeException(msg)

class AuthError(val reason: AuthErrorCause, msg: String) : KakaoSdkError(msg)

class ApiError(val reason: ApiErrorCause, msg: String) : KakaoSdkError(msg)

class ClientError(val reason: ClientErrorCause, msg: String) : KakaoSdkError(msg)

enum class AuthErrorCause { Unknown }

enum class ApiErrorCause { Unknown }

enum class ClientErrorCause { Unknown }
