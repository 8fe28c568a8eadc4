/*
 * Base for the responses; success means resultYn equals "Y", ignoring case.
 */
package kr.alreto.offerwall.repository.response

open class NetworkResponse {

    var resultYn: String? = null
    var message: String? = null

    fun isSuccessful(): Boolean {
        return resultYn?.uppercase() == "Y"
    }
}
