/*
 * Packs a duration value into a raw Long by shifting it left one bit and putting a flag in the low
 * bit, then passing the result through Duration.fromRaw. A low bit of 0 stores nanoseconds and a
 * low bit of 1 stores milliseconds. durationOf and durationOfLong pick the form: values inside the
 * nanosecond bound are converted exactly and stored even, and any others become clamped
 * milliseconds stored odd.
 */
package duration

fun makeRawWithFlag(value: Long, flag: Int): Long = encodeWithFlag(value, flag)

fun makeRawOdd(value: Long): Long = encodeOdd(value)

fun makeRawEven(value: Long): Long { return encodeEven(value) }

private fun encodeWithFlag(valueX2: Long, flag: Int): Long = Duration.fromRaw((valueX2 shl 1) + flag)

private fun encodeOdd(valueX2: Long): Long = Duration.fromRaw((valueX2 shl 1) + 1L)

private fun encodeEven(value: Long): Long = Duration.fromRaw(value shl 1 /* +0 */)

private fun millisToNanos(value: Long): Long = value * 1_000_000

/**
 * Int inputs in units up to SECONDS go straight to nanoseconds. For example, 3 SECONDS becomes
 * 3_000_000_000 ns, which is stored as 6_000_000_000 with low bit 0.
 */
fun durationOf(normalValue: Int, unit: DurationUnit): Long =
    if (unit <= DurationUnit.SECONDS) {
        val valueInNs = TimeConversion.convertExact(normalValue.toLong(), unit, DurationUnit.NANOSECONDS)

        encodeEven(valueInNs)
    } else {
        durationOfLong(normalValue.toLong(), unit)
    }

fun durationOfLong(normalValue: Long, unit: DurationUnit): Long {
    // The bound is converted into the caller's unit, so the range test below compares values in
    // the same unit before any conversion to nanoseconds.
    val maxNsInEncoded = TimeConversion.convertExact(4611686018426999999L, DurationUnit.NANOSECONDS, unit)
    if (normalValue in (-maxNsInEncoded)..maxNsInEncoded) {
        val valueNs = TimeConversion.convertExact(normalValue, unit, DurationUnit.NANOSECONDS)

        return encodeEven(valueNs)
    }
    // Out-of-range values are converted to milliseconds and clamped to a fixed bound before
    // encodeOdd shifts them.
    val valueMs = TimeConversion.convert(normalValue, unit, DurationUnit.MILLISECONDS)
        .coerceIn(-4611686018427387903L, 4611686018427387903L)
    return encodeOdd(valueMs)
}
