/*
 * Holds the settings for an ad request, built through the nested Builder, and checks whether the
 * required ones are usable. Callers fill a Builder, whose setters normalize type, playtype and
 * age, then call build, which copies the current values into a CoviConfig through the private
 * constructor; allSatisfy can then be checked before the config is used.
 */
package kr.co.dorlaro.coviad

class CoviConfig private constructor(
    val type: String, val pcode: String, val category: String, val dty: String, val browser: Int,
    val age: Int, val gender: String, val adid: String, val playtype: String
) {
    /**
     * Scores four checks and returns true only when all four pass. A builder whose type setter was
     * never called keeps type "", so the config fails even with a valid pcode and category.
     */
    fun allSatisfy(): Boolean {
        var count = 0

        if (type == "dev" || type == "prod")
            count++
        if (pcode.isNotBlank())
            count++
        if (category.isNotBlank())
            count++
        if (playtype == "atp" || playtype =="ctp")
            count++

        return count >= 4
    }

    /**
     * dty and browser are vals with no setters, so they stay "a" and 2 unless given to the
     * constructor.
     */
    data class Builder(
        var type: String = "",
        var pcode: String = "",
        var category: String = "",
        val dty: String = "a",
        val browser: Int = 2,
        var age: Int = 0,
        var gender: String = "",
        var adid: String = "",
        var playtype: String = "atp"
    ) {

        fun type(type: String): Builder {
            // Trimming and lowercasing first means " PROD " becomes "prod", while "stage" falls
            // back to "dev".
            val normalized = type.lowercase().trim()
            // Anything other than a known stage falls back to "dev"
            this.type = when (normalized) {
                "dev", "prod" -> normalized
                else -> "dev"
            }
            return this
        }

        fun pcode(pcode: String): Builder {
            this.pcode = pcode
            return this
        }

        fun category(category: String): Builder {
            this.category = category
            return this
        }

        fun age(age: Int): Builder {
            // Negative ages are clamped, so -5 is stored as 0.
            this.age = if (age < 0) 0 else age
            return this
        }

        fun gender(gender: String): Builder {
            this.gender = gender
            return this
        }

        fun adid(adid: String): Builder {
            this.adid = adid
            return this
        }

        fun playtype(playtype: String): Builder {
            // The field defaults to "atp", but any call with an unknown value, such as "x", stores
            // "ctp".
            val normalized = playtype.lowercase().trim()
            // Anything other than a known play type falls back to "ctp"
            this.playtype = when (normalized) {
                "atp", "ctp" -> normalized
                else -> "ctp"
            }
            return this
        }

        /**
         * No validation happens here; call allSatisfy on the result to check it.
         */
        fun build(): CoviConfig {
            return CoviConfig(
                type = this.type,
                pcode = this.pcode,
                category = this.category,
                dty = this.dty,
                browser = this.browser,
                age = this.age,
                gender = this.gender,
                adid = this.adid,
                playtype = this.playtype
            )
        }
    }
}
