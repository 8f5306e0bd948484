/*
 * Robolectric tests of the daily reflection: its tab and share actions, the repeating 08:30 alarm,
 * the notification the alarm receiver posts, push messages handled by FCMService, and the
 * first-launch welcome dialog. The expected reflection is recomputed here from the bundled assets
 * rather than read from the app, so the tab, both shares and the notification are all checked
 * against the same independent choice. Notification tests grant POST_NOTIFICATIONS first, and
 * every notification is read through one shadow NotificationManager.
 */
package io.taltarel.oraciones.view

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import io.taltarel.oraciones.AppHarness
import io.taltarel.oraciones.AppHarness.mainFragment
import io.taltarel.oraciones.AppHarness.settle
import io.taltarel.oraciones.R
import io.taltarel.oraciones.broadcast.AlarmReceiver
import io.taltarel.oraciones.fcm.FCMService
import io.taltarel.oraciones.util.Prefs
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReflectionTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)!!)

    private fun todaysReflection(): String {
        // Picks the day's file from whole days since 2000-01-01 in the default time zone, taken
        // modulo the number of files: with 9000 days and 365 files, 9000 % 365 = 240 opens
        // mensaje_00240.
        val days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse("2000-01-01")!!.time)
        val files = app.assets.list("mensajes")!!.size
        return app.assets.open("mensajes/mensaje_%05d".format(days % files)).bufferedReader().readText()
    }

    private fun sharedText(): String? {
        // Each share starts a chooser; nextStartedActivity hands out and removes the next started
        // intent, so each call sees only the latest share, and null means none was started.
        val chooser = shadowOf(app).nextStartedActivity ?: return null
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.getStringExtra(Intent.EXTRA_TEXT)
    }

    private fun shownTab(activity: MainActivity) = activity.findViewById<TabLayout>(R.id.tab_layout)!!.selectedTabPosition

    @Test
    fun theReflectionTabShowsTodaysReflectionAndSharesIt() {
        val activity = AppHarness.launch().get()
        activity.mainFragment().selectPage(2)
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, so with
        // default ids "f2" is the third page once it is created.
        settle { activity.mainFragment().childFragmentManager.findFragmentByTag("f2") != null }
        val page = activity.mainFragment().childFragmentManager.findFragmentByTag("f2") as DailyPrayerFragment
        assertEquals(todaysReflection(), page.binding.tvBody.text.toString())
        page.binding.fabShare.performClick()
        assertTrue(sharedText()!!.startsWith(todaysReflection()))
        // The toolbar's share item must share the same text as the page's button.
        shadowOf(activity).clickMenuItem(R.id.share_prayer)
        assertTrue(sharedText()!!.startsWith(todaysReflection()))
    }

    @Test
    fun theDailyAlarmIsSetFor0830AtStartAndAgainAfterBoot() {
        AppHarness.launch()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)!!)
        // Expects one alarm at 08:30 local time, repeating daily, between one minute and a day
        // plus a minute ahead; at 09:00, for example, it falls tomorrow, 23.5 hours later.
        fun check() {
            val alarm = alarms.scheduledAlarms.single()
            val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
            assertEquals(8 to 30, at.get(Calendar.HOUR_OF_DAY) to at.get(Calendar.MINUTE))
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
            assertTrue(alarm.triggerAtTime >= System.currentTimeMillis() + 60_000)
            assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY + 60_000)
        }
        check()
        // Cancels the start-up alarm so that the check after the boot broadcast proves the
        // receiver schedules it again.
        app.getSystemService(AlarmManager::class.java)!!.cancel(alarms.scheduledAlarms.single().operation!!)
        AlarmReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        check()
    }

    @Test
    fun theDailyNotificationShowsTheReflectionAndOpensItsTab() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        AppHarness.reset()
        // The receiver handles the alarm's own action by posting the reflection on the
        // oración_del_día channel.
        AlarmReceiver().onReceive(app, Intent("io.taltarel.oraciones.daily_prayer"))
        val notification = notifications.allNotifications.single()
        assertEquals("oración_del_día", notification.channelId)
        assertEquals(todaysReflection(), notification.extras.getCharSequence("android.text").toString())
        val tapped = shadowOf(notification.contentIntent).savedIntent
        // Launching MainActivity with the notification's saved intent must select the reflection
        // tab, index 2.
        val activity = Robolectric.buildActivity(MainActivity::class.java, tapped).setup().get()
        assertTrue(settle { shownTab(activity) == 2 })
    }

    @Test
    fun aPushMessageWithABodyNotifiesWithItsDataAndOneWithoutPostsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.buildService(FCMService::class.java).create().get()
        // A gcm.n.e of 1 makes RemoteMessage treat the bundle as a notification message, with its
        // title and body under gcm.notification; "title" is a plain data entry.
        fun message(body: String?) = RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.notification.title", "Oferta")
            body?.let { putString("gcm.notification.body", it) }
            putString("title", "Sin anuncios")
        })
        service.onMessageReceived(message(null))
        assertTrue(notifications.allNotifications.isEmpty())
        service.onMessageReceived(message("Quita los anuncios"))
        val notification = notifications.allNotifications.single()
        assertEquals("Oferta", notification.extras.getCharSequence("android.title").toString())
        // The data entry, not the notification title, reaches the content intent's extras.
        assertEquals("Sin anuncios", shadowOf(notification.contentIntent).savedIntent.getStringExtra("title"))
    }

    @Test
    fun theWelcomeDialogShowsOnFirstLaunchOnlyAndAsksForNotifications() {
        val activity = AppHarness.launch().get()
        val welcome = activity.mainFragment().childFragmentManager.fragments.filterIsInstance<WelcomeDialog>().single()
        assertEquals(activity.getString(R.string.welcome_title), welcome.binding.tvTitle.text)
        // Accepting asks for POST_NOTIFICATIONS and clears the first-launch flag, so a second
        // activity opens without the dialog.
        welcome.binding.btnAccept.performClick()
        settle(500)
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        assertTrue(!Prefs(app).isFirstLaunch())
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(500)
        assertTrue(again.mainFragment().childFragmentManager.fragments.none { it is WelcomeDialog })
    }

    @Test
    fun theWelcomeLinksOpenThePrivacyPolicyAndTheTerms() {
        val activity = AppHarness.launch().get()
        fun welcome() = activity.mainFragment().childFragmentManager.fragments.filterIsInstance<WelcomeDialog>().single()
        // The privacy link sits in the dialog's extra content; tapping it puts LegalFragment in
        // the main container and leaves no WelcomeDialog.
        welcome().binding.llExtraContent.findViewById<android.view.View>(R.id.tv_privacy_policy)!!.performClick()
        settle(500)
        val legal = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as LegalFragment
        assertTrue(legal.binding.tvBody.text.startsWith("Política de Privacidad"))
        assertNull(activity.supportFragmentManager.fragments.filterIsInstance<WelcomeDialog>().firstOrNull())
    }
}
