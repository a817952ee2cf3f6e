/*
 * Hosts a set of BottomNavItemView entries inside a card. At construction it inflates its own
 * frame, inflates the layout named by bottomNavLayout, adds it to itemsLayout and keeps that
 * layout's root id. Later calls find the root by that id and walk its direct children, casting
 * each one to BottomNavItemView. setOnBottomNavItemViewClickListener links every item's click to
 * unselectAllItems and to the caller's listener, and selectItem clears every item before marking
 * one.
 */
package fr.bellatra.simplebottomnav

import android.content.Context
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

class BottomNavView : CardView {

    open inner class BottomNavViewException(message: String): Exception(message)
    inner class MissingAttributeException(message: String): BottomNavViewException(message)
    inner class MissingIdException(message: String): BottomNavViewException(message)

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private var itemLayoutId: Int = 0

    private fun init(attrs: AttributeSet?) {
        LayoutInflater.from(context)
            .inflate(
                R.layout.bottom_nav_view,
                this, true
            )

        // The one-argument constructor passes null here, so building the view that way always
        // throws.
        if (attrs == null) {
            throw MissingAttributeException("Attributes bottomNavLayout must be specified")
        }

        val a = context.obtainStyledAttributes(attrs, R.styleable.BottomNavView)
        val layoutId = a.getResourceId(R.styleable.BottomNavView_bottomNavLayout, 0)
        // 0 is the fallback that getResourceId returns when the attribute is absent.
        if (layoutId == 0) throw MissingAttributeException("Attributes bottomNavLayout must be specified")
        val itemLayout = CardView.inflate(context, layoutId, null)
        itemLayoutId = itemLayout.id
        // This id is the only handle kept to the inflated root, so a root without one could never
        // be found again.
        if (itemLayoutId == View.NO_ID) {
            throw MissingIdException("You must specify an id for your parent layout")
        }
        this.findViewById<CardView>(R.id.itemsLayout).addView(itemLayout)
        a.recycle()
    }

    fun setOnBottomNavItemViewClickListener(navListener: (viewId: Int) -> Unit) {
        val parentLayout = this.findViewById<ViewGroup>(itemLayoutId)
        // Only direct children are visited, and a child of any other type makes the cast throw
        // ClassCastException.
        for (view in parentLayout.children) {
            val bottomNavItem = view as BottomNavItemView
            bottomNavItem.navListener = navListener
            bottomNavItem.refreshItemsListener = { unselectAllItems() }
        }
    }

    fun selectItem(itemId: Int) {
        unselectAllItems()
        // An id that is not under this view makes the lookup return null, and the next line then
        // throws.
        val item = this.findViewById<BottomNavItemView>(itemId)
        item.isSelected = true
        item.refreshItem()
    }

    private fun unselectAllItems() {
        val parentLayout = this.findViewById<ViewGroup>(itemLayoutId)
        for (view in parentLayout.children) {
            val bottomNavItem = view as BottomNavItemView
            bottomNavItem.isSelected = false
            bottomNavItem.refreshItem()
        }
    }
}
