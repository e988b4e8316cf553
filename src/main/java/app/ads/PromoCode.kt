/*
 * Holds a promo code string with an integer value, both read-only.
 */
package app.ads

class PromoCode(val code: String, val value: Int)
