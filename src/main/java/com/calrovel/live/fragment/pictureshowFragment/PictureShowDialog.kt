/*
 * Shows a centered, cancelable dialog that pages through pictures in a ViewPager. Callers set the
 * models and the start index before the view is built, because init reads both once. It makes one
 * ImageView per model from its pushImg resource and hands the pager an adapter that serves those
 * views by position. onDestroyView swaps in a fresh view list, so a later showing rebuilds the
 * pages rather than adding to the old ones.
 */
package com.calrovel.live.fragment.pictureshowFragment

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.calrovel.live.R
import com.calrovel.square.fragment.square.bean.AnchorPushImgModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class PictureShowDialog : BaseDialogFragment() {
    /**
     * The page shown first; it is read only in init, so setCurrentIndex or setSelectedIndex (both
     * write it) must run before the view is created.
     */
    private var currentIndex: Int = 0
    private var imageViews: MutableList<ImageView> = ArrayList()
    private var pictureModels: List<AnchorPushImgModel> = ArrayList()

    fun getCurrentIndex(): Int = currentIndex

    fun getImageViews(): MutableList<ImageView> = imageViews

    fun getPictureModels(): List<AnchorPushImgModel> = pictureModels

    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    fun updatePictureModels(list: List<AnchorPushImgModel>) {
        pictureModels = list
    }

    fun setImageViews(imageViews: MutableList<ImageView>) {
        this.imageViews = imageViews
    }

    fun setPictureModels(pictureModels: List<AnchorPushImgModel>) {
        this.pictureModels = pictureModels
    }

    fun setCurrentIndex(index: Int) {
        this.currentIndex = index
    }

    fun setSelectedIndex(index: Int) {
        this.currentIndex = index
    }


    override fun getViewLayoutId(): Int {
        return R.layout.showpicture

    }

    override fun init() {

        // Views are added in model order, so pager position n shows model n; with an empty model
        // list the pager gets no pages.
        for ((index, _) in pictureModels.withIndex()) {
            val imageView = ImageView(context)
            imageView.setImageResource(pictureModels[index].pushImg)
            imageViews.add(imageView)
        }

        // The adapter holds no views of its own; instantiateItem adds and returns the same list
        // entry, which is why isViewFromObject can compare with ==.
        requireView().findViewById<ViewPager>(R.id.showPicture).adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun getCount(): Int {
                return getPictureModels().size
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(getImageViews()[position])
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(getImageViews()[position])
                return getImageViews()[position]
            }
        }

        requireView().findViewById<ViewPager>(R.id.showPicture).apply {
            currentItem = currentIndex
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        imageViews = ArrayList()
    }

}
