/*
 * Turns a login reply body into a UserLogin. mapper parses the JSON text and replaces result,
 * which callers read afterwards.
 */
package com.zenrovel.cashblock.business.data.behavior.service.user.response.login

import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorFactory
import com.zenrovel.cashblock.domain.model.basement.entity.BlockTokenType
import com.zenrovel.cashblock.domain.model.user.entity.AgeVerifiedType
import com.zenrovel.cashblock.domain.model.user.entity.UserLogin
import com.zenrovel.cashblock.domain.support.extension.toBooleanValue
import com.zenrovel.cashblock.domain.support.extension.toStringValue
import org.json.JSONObject

class ResLogin : BehaviorFactory() {

    /**
     * Holds an empty UserLogin() until mapper runs, and the private setter means only mapper can
     * replace it.
     */
    var result: UserLogin = UserLogin()
        private set

    override fun mapper(responseValue: String) {
        // The JSONObject constructor throws JSONException on text that is not a JSON object, so
        // result keeps its previous value in that case.
        val jsonObject = JSONObject(responseValue)
        this@ResLogin.result = UserLogin(
            userId = jsonObject.toStringValue("userID"),
            ageVerified = AgeVerifiedType.from(jsonObject.toBooleanValue("ageVerified")),
            accessToken = jsonObject.toStringValue("accessToken"),
            tokenType = BlockTokenType.from(jsonObject.toStringValue("tokenType")),
            unitType = jsonObject.toStringValue("unitType")
        )
    }
}
