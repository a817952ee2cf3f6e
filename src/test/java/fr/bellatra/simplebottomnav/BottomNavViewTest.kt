/*
 * Robolectric tests for a bottom navigation bar inflated from a test layout holding two items, and
 * for standalone item views. They check that the items sit inside the bar's own container, the
 * constructor errors, the label and tint of each item, and how taps and selectItem move the
 * selection and reach the listener.
 */
package fr.bellatra.simplebottomnav

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BottomNavViewTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so the bar, its items and the tapped list start
     * fresh and no selection carries over between tests.
     */
    private val bar = LayoutInflater.from(context).inflate(R.layout.test_bar, null) as BottomNavView
    private val home = bar.findViewById<BottomNavItemView>(R.id.testHome)
    private val search = bar.findViewById<BottomNavItemView>(R.id.testSearch)
    /**
     * Collects, in call order, each id the bar's click listener receives.
     */
    private val tapped = mutableListOf<Int>()

    /**
     * An item's state is judged by both its icon's SRC_ATOP color filter and its label's text
     * color matching the same color.
     */
    private fun assertTint(item: BottomNavItemView, color: Int) {
        assertEquals(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), item.findViewById<ImageView>(R.id.bottomItemImage).colorFilter)
        assertEquals(color, item.findViewById<TextView>(R.id.bottomItemText).currentTextColor)
    }

    @Test
    fun barHoldsCallerItemsInsideItsCard() {
        val items = bar.findViewById<ViewGroup>(R.id.testItems)
        // Items declared in the test layout are reparented into the bar's itemsLayout, keeping
        // their declared order.
        assertSame(bar.findViewById(R.id.itemsLayout), items.parent)
        assertEquals(listOf(home, search), listOf(items.getChildAt(0), items.getChildAt(1)))
    }

    @Test
    fun barErrorPaths() {
        assertThrows(BottomNavView.MissingAttributeException::class.java) { BottomNavView(context) }
        assertThrows(BottomNavView.MissingAttributeException::class.java) {
            BottomNavView(context, Robolectric.buildAttributeSet().build())
        }
        // A bottomNavLayout pointing at a layout that lacks the id the bar looks for fails with
        // MissingIdException rather than MissingAttributeException.
        val noId = Robolectric.buildAttributeSet().addAttribute(R.attr.bottomNavLayout, "@android:layout/activity_list_item").build()
        assertThrows(BottomNavView.MissingIdException::class.java) { BottomNavView(context, noId) }
    }

    @Test
    fun itemShowsLabelAndIconTintedNotSelected() {
        assertEquals("Home", home.findViewById<TextView>(R.id.bottomItemText).text.toString())
        assertNotNull(home.findViewById<ImageView>(R.id.bottomItemImage).drawable)
        assertTint(home, Color.BLUE)
        val plain = BottomNavItemView(context, Robolectric.buildAttributeSet().addAttribute(R.attr.itemText, "Plain").build())
        assertEquals("Plain", plain.findViewById<TextView>(R.id.bottomItemText).text.toString())
        // With no color attributes the tint is 0.
        assertTint(plain, 0)
    }

    @Test
    fun tapSelectsItemAloneAndCallsListener() {
        bar.setOnBottomNavItemViewClickListener { tapped += it }
        home.performClick()
        search.performClick()
        // Tapping search clears home, which goes back to its unselected blue while search turns
        // red.
        assertFalse(home.isSelected)
        assertTint(home, Color.BLUE)
        assertTrue(search.isSelected)
        assertTint(search, Color.RED)
        assertEquals(listOf(R.id.testHome, R.id.testSearch), tapped)
    }

    @Test
    fun tapOnSelectedItemKeepsItAndItemWithoutListenerToggles() {
        bar.setOnBottomNavItemViewClickListener { tapped += it }
        search.performClick()
        // A second tap on the selected item leaves it selected but still reports its id again.
        search.performClick()
        assertTrue(search.isSelected)
        assertEquals(listOf(R.id.testSearch, R.id.testSearch), tapped)
        // An item outside any bar flips its own selection on each tap.
        val alone = BottomNavItemView(context)
        alone.performClick()
        assertTrue(alone.isSelected)
        alone.performClick()
        assertFalse(alone.isSelected)
    }

    @Test
    fun selectItemSelectsItAloneWithoutListener() {
        bar.setOnBottomNavItemViewClickListener { tapped += it }
        home.performClick()
        bar.selectItem(R.id.testSearch)
        assertFalse(home.isSelected)
        assertTint(home, Color.BLUE)
        assertTrue(search.isSelected)
        assertTint(search, Color.RED)
        // selectItem does not call the listener, so only the home tap is recorded.
        assertEquals(listOf(R.id.testHome), tapped)
    }
}
