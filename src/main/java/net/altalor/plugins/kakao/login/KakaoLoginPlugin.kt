package net.altalor.plugins.kakao.login

import com.kakao.sdk.common.model.ApiError
import com.kakao.sdk.common.model.AuthError
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.KakaoSdkError

import io.flutter.plugin.common.MethodChannel

// Reports a Kakao SDK error to Flutter using its type as code and its reason as message
fun handleKakaoError(error: KakaoSdkError, result: MethodChannel.Result) {
  // Each branch sends the reason's enum constant name as the error message and the SDK's msg as
  // details.
  when (error) {
    is AuthError -> result.error("AuthError", error.reason.name, error.msg)
    is ApiError -> result.error("ApiError", error.reason.name, error.msg)
    is ClientError -> result.error("ClientError", error.reason.name, error.msg)
  }
}
