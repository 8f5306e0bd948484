/*
 * Single-method contract with the same signature as ProfileNavigator's showTermsAndConditions.
 */
package io.taltarel.oraciones.navigation

interface SignInNavigator {
    fun showTermsAndConditions()
}
