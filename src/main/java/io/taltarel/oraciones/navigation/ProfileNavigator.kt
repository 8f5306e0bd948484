/*
 * Callback contract with five screen-showing actions, none taking arguments.
 */
package io.taltarel.oraciones.navigation

interface ProfileNavigator {
    fun showProfile()
    fun showSignIn()
    fun showBlockedUsers()
    fun showPrivacyPolicy()
    fun showTermsAndConditions()
}
