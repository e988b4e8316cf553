/*
 * Provides a prefixed log tag and two public checks, each forwarding the state to a private helper
 * that returns state.o applied to a different o_2.a_2 value.
 */
package app.constraints

import androidx.work.Logger
import androidx.work.o_2
import androidx.work.impl.utils.futures.c_2

private val TAG = Logger.tagWithPrefix("ConstraintTrkngWrkr")

fun getTag() = TAG

fun isFirstConstraintMet(state: c_2): Boolean {
    return checkFirstConstraint(state)
}

fun isSecondConstraintMet(state: c_2): Boolean {
    return checkSecondConstraint(state)
}

private fun checkFirstConstraint(state: c_2): Boolean {
    return state.o(o_2.a_2.a())
}

private fun checkSecondConstraint(state: c_2): Boolean {
    return state.o(o_2.a_2.b())
}
