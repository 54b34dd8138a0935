/*
 * Hierarchy listener that gives each child added to the watched group centered, parent-filling
 * FrameLayout params, replacing whatever params the child had. It also sets FIT_CENTER on
 * ImageView children, and removals do nothing.
 */
package com.lanbenix.adsmodule

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

class HierarchyListener : ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewAdded(parent: View, child: View) {
        (child as? ImageView)?.scaleType = ImageView.ScaleType.FIT_CENTER
        child.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) = Unit
}
