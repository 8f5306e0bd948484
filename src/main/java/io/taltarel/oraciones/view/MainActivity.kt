/*
 * Hosts a MainFragment in one container and opens the sign-in, profile, legal, blocked-users and
 * image screens by replacing that container and adding the change to the back stack. Banner and
 * interstitial ads run unless the remove-ads purchase is owned. Each purchase update from
 * AdsViewModel refreshes the menu, the banner, the Firebase sale-topic subscription and two
 * dialogs. Every incoming intent is stored in dialogData, and the resume step and purchase updates
 * read it so a sale dialog appears once per intent. The toolbar login item follows the
 * repository's current user.
 */
package io.taltarel.oraciones.view

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.AndroidEntryPoint
import io.taltarel.oraciones.R
import io.taltarel.oraciones.broadcast.AlarmReceiver
import io.taltarel.oraciones.databinding.ActivityMainBinding
import io.taltarel.oraciones.model.User
import io.taltarel.oraciones.navigation.ChatNavigator
import io.taltarel.oraciones.navigation.PrayerNavigator
import io.taltarel.oraciones.navigation.ProfileNavigator
import io.taltarel.oraciones.navigation.SignInNavigator
import io.taltarel.oraciones.repo.Repository
import io.taltarel.oraciones.util.Constants
import io.taltarel.oraciones.util.DialogData
import io.taltarel.oraciones.util.Prefs
import io.taltarel.oraciones.util.checkAppPermission
import io.taltarel.oraciones.util.shareApp
import io.taltarel.oraciones.viewmodel.AdsViewModel
import io.taltarel.oraciones.viewmodel.MainViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

private const val TAG = "MainActivity"

/**
 * The same tag is used to add MainFragment and to find it later, so the two must stay the same.
 */
private const val MAIN_FRAGMENT_TAG = "main_fragment"

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), PrayerNavigator, ProfileNavigator, ChatNavigator, SignInNavigator {

    private val viewModel: MainViewModel by viewModels()
    val adsViewModel: AdsViewModel by viewModels()

    private lateinit var binding: ActivityMainBinding
    /**
     * Both items stay null until onCreateOptionsMenu runs, and updateMenu uses safe calls, so
     * earlier calls leave the menu alone.
     */
    private var loginItem: MenuItem? = null
    private var removeAdsItem: MenuItem? = null
    /**
     * Holds a loaded interstitial, or null when none is ready or the last one has already been
     * shown.
     */
    private var mInterstitialAd: InterstitialAd? = null

    @Inject lateinit var prefs: Prefs
    @Inject lateinit var repo: Repository
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>

    private val dialogData = DialogData()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen has to be installed before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        AlarmReceiver.registerAlarm(this)

        testDailyPrayer()

        // On a fresh launch MainFragment has not been added yet, so selectPage only takes effect
        // if the fragment was restored from saved state, or later through onNewIntent.
        processIntent(intent)

        // Registration happens unconditionally during onCreate, which the Activity Result API
        // requires. The result callback ignores whether the permission was granted.
        requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

        // The token is only logged when it arrives, and its value is not used here.
        FirebaseMessaging.getInstance().token.addOnSuccessListener {
            Log.d(TAG, "TOKEN received")
        }

        // The listener is set up before the binding is inflated, which works because collection
        // only starts at RESUMED, when the binding already exists.
        listenForRemoveAdsPurchase()

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar.root)

        // After recreation the FragmentManager restores MainFragment itself, so adding it again
        // would create a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(R.id.fragment_container, MainFragment(), MAIN_FRAGMENT_TAG)
            }
        }

        // The menu is refreshed on every change of the user LiveData while this activity is at
        // least STARTED.
        repo.currentUser.observe(this) { updateMenu() }

        loadAds()

        setNightModeConfig(prefs.getDarkMode())
        // The flag is saved only when the repository's completion callback runs. Until then the
        // migration is tried again on each launch.
        migrateFavorites()
    }

    private fun processIntent(intent: Intent?) {
        dialogData.set(intent)
        // Switches MainFragment to its page at index 2 when the intent carries the daily-prayer
        // action.
        if (intent?.action == Constants.ACTION_DAILY_PRAYER) {
            getMainFragment()?.selectPage(2)
        }
    }

    override fun onResume() {
        super.onResume()
        showRemoveAdsDialog()
    }

    fun showRemoveAdsDialog() {
        // Both conditions are needed: the sale action from the last intent, and showRemoveAdsIcon.
        // The data is cleared even when create returns null, so each intent gets at most one
        // attempt.
        if (dialogData.action == Constants.ACTION_SALE_PROMOTION && adsViewModel.showRemoveAdsIcon) {
            CustomDialog.create(dialogData) { adsViewModel.removeAds(this) }
                ?.show(supportFragmentManager)
            dialogData.clear()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        processIntent(intent)
    }

    private fun listenForRemoveAdsPurchase() {
        lifecycleScope.launch {
            // The collector is cancelled when the activity leaves RESUMED and starts again on the
            // next resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                adsViewModel.removeAdsUpdateFlow
                    .collect {
                        updateMenu()
                        hideBanner(adsViewModel.ownsRemoveAds)
                        // Owners are unsubscribed from the sale topic and everyone else is
                        // subscribed. This runs again on every purchase update.
                        updateSaleTopicRegistration(adsViewModel.ownsRemoveAds)
                        showRemoveAdsDialog()
                        showRemoveAdsPurchasedDialog(adsViewModel.removeAdsWasPurchased)
                    }
            }
        }
    }

    fun updateSaleTopicRegistration(ownsRemoveAds: Boolean) {
        FirebaseMessaging.getInstance().run {
            if (ownsRemoveAds)
                unsubscribeFromTopic(Constants.TOPIC_SALE)
            else
                subscribeToTopic(Constants.TOPIC_SALE)
        }
    }

    fun showRemoveAdsPurchasedDialog(show: Boolean) {
        if (show) {
            // Both dialog callbacks acknowledge the purchase, so dismissing the dialog either way
            // records it.
            val dialog = CustomDialog(
                adsViewModel::acknowledgeRemoveAdsPurchase,
                adsViewModel::acknowledgeRemoveAdsPurchase,
                true,
                false,
                getString(R.string.thank_you_for_your_purchase),
                getString(R.string.no_more_ads)
            )
            dialog.show(supportFragmentManager)
        }
    }

    fun hideBanner(hide: Boolean) {
        // Hiding destroys the banner and sets its container to GONE, so it no longer takes layout
        // space.
        if (hide) binding.adView.destroy()
        binding.adViewContainer.visibility = if (hide) View.GONE else View.VISIBLE
    }

    private fun migrateFavorites() {
        if (!prefs.migrationComplete()) {
            repo.migrateFavorites(this) {
                prefs.setMigrationComplete(true)
            }
        }
    }

    private fun loadAds() {
        if (adsViewModel.ownsRemoveAds)
            return

        // The banner and the first interstitial are requested right away, without waiting for the
        // initialize callback.
        MobileAds.initialize(this) {
            Log.i(TAG, "onCreate: ads ready")
        }

        val request = AdRequest.Builder().build()
        binding.adView.loadAd(request)
        loadInterstitial()
    }

    private fun loadInterstitial() {
        // The cached ad is dropped before any check, so owners end up with null, and the old ad is
        // not kept while a new one loads.
        mInterstitialAd = null
        if (adsViewModel.ownsRemoveAds)
            return

        val request = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            getString(R.string.interstitial),
            request,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, adError.message)
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "Ad was loaded.")
                    mInterstitialAd = interstitialAd
                }
            })
    }

    /**
     * An ad is shown only if one is loaded and prefs.shouldShowAd(viewModel.showAdsAt) agrees.
     * Otherwise loadInterstitial runs, which also replaces an ad that was ready but not due.
     */
    private fun showInterstitialIfNeeded() {
        if (adsViewModel.ownsRemoveAds)
            return

        val interval = viewModel.showAdsAt
        if (mInterstitialAd != null && prefs.shouldShowAd(interval)) {
            mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Ad was dismissed.")
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(TAG, "Ad failed to show.")
                }

                // An interstitial can only be shown once, so the reference is dropped and the next
                // one is requested as soon as this one shows.
                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad showed fullscreen content.")
                    mInterstitialAd = null
                    loadInterstitial()
                }
            }
            mInterstitialAd?.show(this)
        } else {
            loadInterstitial()
        }
    }

    private fun getMainFragment(): MainFragment? =
        supportFragmentManager.findFragmentByTag(MAIN_FRAGMENT_TAG) as? MainFragment

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_main, menu)
        loginItem = menu.findItem(R.id.toggle_login)
        removeAdsItem = menu.findItem(R.id.remove_ads)
        // Applies the current purchase and user state to the newly created items, since changes
        // may have come before the menu existed.
        updateMenu()
        return true
    }

    fun updateMenu() {
        removeAdsItem?.isVisible = adsViewModel.showRemoveAdsIcon
        val user: User? = repo.currentUser.value?.value
        // With no user the login item is hidden. A blank id shows "log in" kept in the overflow. A
        // non-blank id shows the profile icon in the toolbar when there is room.
        if (user == null) {
            loginItem?.isVisible = false
            return
        }
        loginItem?.isVisible = true
        if (user.id.isNotBlank()) {
            loginItem?.title = getString(R.string.profile)
            loginItem?.setIcon(R.drawable.ic_baseline_account_circle_24)
            loginItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        } else {
            loginItem?.title = getString(R.string.log_in)
            loginItem?.setIcon(R.drawable.ic_baseline_login_24)
            loginItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.toggle_login -> signIn()
            R.id.remove_ads -> adsViewModel.removeAds(this)
            // Delegates to onBackPressed so the toolbar up arrow follows the same back order.
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onBackPressed() {
        // Screens added by replaceFragment are popped first. Next MainFragment may handle back by
        // returning true. Otherwise, or when the fragment is missing, the default back behavior
        // runs.
        if (supportFragmentManager.backStackEntryCount > 0)
            super.onBackPressed()
        else if (getMainFragment()?.onBackPressed() != true)
            super.onBackPressed()
    }

    fun signIn() {
        // The choice depends on repo.currentUserId, while updateMenu reads repo.currentUser.
        if (repo.currentUserId.value.isNullOrBlank()) {
            showSignIn()
        } else {
            showProfile()
        }
    }

    /**
     * Shows the screen's title in the toolbar, with the back arrow on stacked screens.
     */
    fun setTitle(title: String, showBack: Boolean) {
        supportActionBar?.title = title
        supportActionBar?.setDisplayHomeAsUpEnabled(showBack)
    }

    fun setNightModeConfig(mode: String) {
        AppCompatDelegate.setDefaultNightMode(
            when (mode) {
                Constants.NIGHT_MODE_ON -> AppCompatDelegate.MODE_NIGHT_YES
                Constants.NIGHT_MODE_OFF -> AppCompatDelegate.MODE_NIGHT_NO
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
        prefs.setDarkMode(mode)
    }

    fun configureNightModeWidget(widget: ItemButtonState) {
        val darkMode = prefs.getDarkMode()
        // An unknown stored mode gives indexOf -1, which is raised to 0, so the first state is
        // selected.
        val selected = Constants.NIGHT_MODES.indexOf(darkMode).coerceAtLeast(0)
        widget.setStates(Constants.NIGHT_MODES, selected)
    }

    fun requestNotifications() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !checkAppPermission(this, POST_NOTIFICATIONS)) {
            requestPermissionLauncher.launch(POST_NOTIFICATIONS)
        }
    }

    fun rateApp() {
        shareApp(this)
    }

    //region Navigation
    override fun stackFragment(fragment: Fragment) {
        // Only stacking a PrayerFragment can trigger an interstitial, and the ad is shown before
        // the fragment is stacked.
        if (fragment is PrayerFragment) {
            showInterstitialIfNeeded()
        }
        // The fragment goes into MainFragment's own navigation, while replaceFragment swaps the
        // activity's container.
        getMainFragment()?.stackFragment(fragment)
    }

    override fun showPrivacyPolicy() {
        replaceFragment(LegalFragment.newInstance(Constants.PRIVACY_POLICY))
    }

    override fun showTermsAndConditions() {
        replaceFragment(LegalFragment.newInstance(Constants.TERMS_OF_USE))
    }

    override fun showSignIn() {
        replaceFragment(SignInFragment())
    }

    override fun showProfile() {
        replaceFragment(ProfileFragment())
    }

    override fun showBlockedUsers() {
        replaceFragment(BlockedUsersFragment())
    }

    override fun showImageViewer(url: String) {
        replaceFragment(ImageViewerFragment.newInstance(url))
    }

    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.commit {
            // The first two animations apply when this screen opens, and the last two when it is
            // popped off the back stack.
            setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            replace(R.id.fragment_container, fragment)
            // The unnamed back-stack entry makes back remove this screen through the first branch
            // of onBackPressed.
            addToBackStack(null)
        }
        // Runs the commit right away, so the new fragment is attached when this method returns.
        supportFragmentManager.executePendingTransactions()
    }
    //endregion

    //region Testing
    private fun testDailyPrayer() {
    }
    //endregion
}
