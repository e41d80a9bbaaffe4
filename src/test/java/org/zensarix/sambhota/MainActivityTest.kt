/*
 * Starts MainActivity against the DictionaryApiStub server and checks the first screen. It asserts
 * the bottom navigation's three titles in order and that the nav controller rests on the search
 * destination. The visible texts are printed for inspection, not asserted.
 */
package org.zensarix.sambhota

import androidx.navigation.findNavController
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStub() {
            TestSupport.stub()
        }
    }

    @Test
    fun startsOnSearchAboveTheThreeTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for the folder list so the checks run after startup loading has gone through the
        // main looper.
        TestSupport.waitUntil("folder list") { Garchen.instance().folderList.isNotEmpty() }

        val menu = activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.nav_view).menu
        assertEquals(listOf("Search", "Alphabet", "Favourites"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertEquals(R.id.navigation_search, activity.findNavController(R.id.nav_host_fragment_activity_main).currentDestination?.id)

        println("First screen: " + activity.title + " | " + TestSupport.texts(activity.window.decorView).joinToString(" | "))
    }
}
