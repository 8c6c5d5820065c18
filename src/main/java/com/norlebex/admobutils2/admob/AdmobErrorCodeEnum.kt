/*
 * Maps integer ad error codes to named constants that carry a description. findByCode turns a raw
 * code back into a constant, and toString prints all three values over several lines.
 */
package com.norlebex.admobutils2.admob

enum class AdmobErrorCodeEnum(val code: Int, val description: String) {
    ERROR_CODE_INTERNAL_ERROR(
        0,
        "This indicates that something happened internally; for instance, an invalid response was received from the ad server."
    ),
    ERROR_CODE_INVALID_REQUEST(1, "The ad request was invalid; for instance, the ad unit ID was incorrect."),
    ERROR_CODE_NETWORK_ERROR(2, "The ad request was unsuccessful due to network connectivity."),
    ERROR_CODE_NO_FILL(3, "The ad request was successful, but no ad was returned due to lack of ad inventory."),
    /**
     * The codes are not contiguous: there are none for 4 to 7, so findByCode returns null for
     * those.
     */
    ERROR_CODE_APP_ID_MISSING(8, "The ad request was not made due to a missing app ID."),
    ERROR_CODE_MEDIATION_NO_FILL(
        9,
        "The mediation adapter did not fill the ad request. If this error is returned from AdError.getCode(), check AdError.getCause() for the underlying cause."
    ),
    ERROR_CODE_REQUEST_ID_MISMATCH(10, "The AdInfo object inside the ad request has mismatching request IDs.");

    /**
     * Prints name, code and the quoted description on separate lines, unlike the default enum
     * toString, which returns just the name.
     */
    override fun toString(): String {
        return "AdmobErrorCodeEnum(\n" +
                "    name: $name,\n" +
                "    code: $code,\n" +
                "    description: '$description'\n" +
                ")"
    }

    companion object {
   
        /**
         * values() returns a new array on every call, so it is built once here and reused by each
         * lookup.
         */
        private val cachedValues = values()

        /**
         * Scans the constants linearly and returns the first one whose code matches, or null when
         * there is none. For example, 3 gives ERROR_CODE_NO_FILL and 5 gives null.
         */
        fun findByCode(code: Int) = cachedValues.firstOrNull { it.code == code }

    }
}
