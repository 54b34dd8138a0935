/*
 * Reads the slide list from the intent, shows each slide's image in a pager and puts the selected
 * slide's title and description in the bottom bar. The bottom bar is tied to the pager and runs
 * the finishing callback. The skip button ends the screen on its own.
 */
package com.lanbenix.languagepicker.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lanbenix.languagepicker.model.OnboardingItem
import com.lanbenix.languagepicker.view.LpOnboardingBottomBar
import languagepicker.R

/**
 * Shows the slides passed in "onboarding_items". Continue on the last slide returns RESULT_OK;
 * skip returns RESULT_CANCELED.
 */
class OnboardingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        // A missing extra gives an empty list and so an empty pager.
        val items = IntentCompat.getParcelableArrayListExtra(intent, "onboarding_items", OnboardingItem::class.java).orEmpty()
        val pager = findViewById<ViewPager2>(R.id.onboardingPager)
        val bottomBar = findViewById<LpOnboardingBottomBar>(R.id.onboardingBottomBar)
        pager.adapter = SlideAdapter(items)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // position comes from the pager, whose adapter has one page per entry of items, so it
            // always indexes a real slide.
            override fun onPageSelected(position: Int) {
                bottomBar.setTexts(items[position].title, items[position].description)
            }
        })
        bottomBar.setupWithViewPager2(pager) {
            setResult(RESULT_OK)
            finish()
        }
        findViewById<View>(R.id.btnSkip).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    private class SlideAdapter(private val items: List<OnboardingItem>) : RecyclerView.Adapter<SlideAdapter.Holder>() {
        /**
         * The slide layout's root is the ImageView itself; onBindViewHolder casts itemView to it.
         */
        class Holder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_onboarding_slide, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            (holder.itemView as ImageView).setImageResource(items[position].image)
        }
    }
}
