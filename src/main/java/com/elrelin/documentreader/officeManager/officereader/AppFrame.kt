/*
 * A vertical, black-backed header view inflates the office toolbar layout into itself and forwards
 * taps on its back, add-favourite, remove-favourite and more icons to one optional FrameListener.
 * Callers attach the listener with setActionListener, which returns the frame for chaining. setFav
 * switches which favourite icon shows, and the other setters style the toolbar and set the title.
 */
package com.elrelin.documentreader.officeManager.officereader

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import app.binding.LayoutToolbarOfficeViewBinding
import app.documents.files.setupWindowInsets

class AppFrame(context: Context) : LinearLayoutCompat(context) {

    /**
     * Stays null until setActionListener is called, and each click handler uses a safe call, so
     * taps before then do nothing.
     */
    private var listener: FrameListener? = null
    private val binding: LayoutToolbarOfficeViewBinding

    init {
        // The layout is attached to this view (attachToRoot is true), so the toolbar becomes a
        // child of the frame.
        binding = LayoutToolbarOfficeViewBinding.inflate(LayoutInflater.from(context), this, true)
        orientation = VERTICAL
        setBackgroundColor(Color.BLACK)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.ivBack.setOnClickListener { onBackButtonClick() }
        binding.ivAddFav.setOnClickListener { onAddFavButtonClick() }
        binding.ivRemoveFav.setOnClickListener { onRemoveFavButtonClick() }
        binding.ivMore.setOnClickListener { onMoreButtonClick() }
    }

    private fun onBackButtonClick() {
        listener?.onBackClick()
    }

    private fun onAddFavButtonClick() {
        listener?.onAddFavoriteClick()
    }

    private fun onRemoveFavButtonClick() {
        listener?.onRemoveFavoriteClick()
    }

    private fun onMoreButtonClick() {
        listener?.onMoreClick()
    }

    fun setActionListener(onClickListener: FrameListener): AppFrame {
        listener = onClickListener
        return this
    }

    val toolbar: Toolbar
        get() = binding.toolbar

    fun reset() {}

    fun setBackgroundToolbar(color: Int) {
        binding.toolbar.setBackgroundColor(color)
    }

    fun setFav(isFav: Boolean) {
        // Exactly one favourite icon is visible: isFav true shows remove, false shows add.
        binding.ivAddFav.visibility = if (!isFav) View.VISIBLE else View.GONE
        binding.ivRemoveFav.visibility = if (isFav) View.VISIBLE else View.GONE
    }

    fun setMarginToolbar(activity: Activity) {
        setupWindowInsets(activity, binding.toolbar)
    }

    fun setTitle(title: String?) {
        binding.title.text = title
    }

    interface FrameListener {
        fun onBackClick()
        fun onAddFavoriteClick()
        fun onMoreClick()
        fun onRemoveFavoriteClick()
    }
}
