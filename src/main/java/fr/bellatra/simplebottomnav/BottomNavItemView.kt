/*
 * A single selectable bottom-bar entry that inflates its icon-and-label layout into itself and
 * fills both from XML attributes. It tints the icon and label with one of two colors, chosen by
 * its selected state. A click first runs refreshItemsListener, which a parent can use to clear
 * every item, then flips isSelected, repaints through refreshItem and passes its own id to
 * navListener. Both listeners stay null until a parent assigns them.
 */
package fr.bellatra.simplebottomnav

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class BottomNavItemView : LinearLayout {

    constructor(context: Context?) : super(context) {
        init(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    /**
     * Receives this view's id after each click, once the new state is already painted.
     */
    var navListener: ((viewId: Int) -> Unit)? = null
    var refreshItemsListener: (() -> Unit)? = null
    /**
     * Both stay 0 when the view is built without their attributes.
     */
    private var colorSelected: Int = 0
    private var colorNotSelected: Int = 0

    /**
     * Must run after every change to isSelected, because the tint is set directly and does not
     * follow view state, so the old selection would keep showing.
     */
    fun refreshItem() {
        this.findViewById<ImageView>(R.id.bottomItemImage).setColorFilter(if (this.isSelected) colorSelected else colorNotSelected)
        this.findViewById<TextView>(R.id.bottomItemText).setTextColor(if (this.isSelected) colorSelected else colorNotSelected)
    }

    private fun init(attrs: AttributeSet?) {
        LayoutInflater.from(context)
            .inflate(
                R.layout.bottom_nav_item_view,
                this, true
            )

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.BottomNavItemView)
            val itemText = a.getString(R.styleable.BottomNavItemView_itemText)
            val itemDrawable = a.getDrawable(R.styleable.BottomNavItemView_itemDrawable)
            // Only each list's default color is kept, so any state entries in the color list are
            // ignored; selection is shown by picking between the two stored values instead.
            colorSelected = a.getColorStateList(R.styleable.BottomNavItemView_itemSelectedColor)?.defaultColor ?: 0
            colorNotSelected = a.getColorStateList(R.styleable.BottomNavItemView_itemNotSelectedColor)?.defaultColor ?: 0

            this.findViewById<TextView>(R.id.bottomItemText).text = itemText
            this.findViewById<ImageView>(R.id.bottomItemImage).setImageDrawable(itemDrawable)
            refreshItem()

            a.recycle()
        }

        // Lets the parent clear every item before this one toggles its own state
        this.setOnClickListener {
            this.refreshItemsListener?.invoke()
            // With the parent's clear wired in, a click on an already selected item goes false and
            // then true again, so it stays selected; with no listener set, clicks simply toggle.
            this.isSelected = !this.isSelected
            this.refreshItem()
            this.navListener?.invoke(this.id)
        }
    }
}
