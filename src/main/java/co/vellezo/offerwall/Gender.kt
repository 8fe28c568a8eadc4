/*
 * Maps genders to string values; fromValue returns UNKNOWN for any unmatched string, compared
 * case-sensitively.
 */
package co.vellezo.offerwall

enum class Gender(val value: String) {
    UNKNOWN("other"), MALE("man"), FEMALE("woman");

    companion object {
        fun fromValue(value: String): Gender {
            return Gender.values().find { it.value == value } ?: UNKNOWN
        }
    }
}
