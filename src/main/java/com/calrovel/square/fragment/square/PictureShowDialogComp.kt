/*
 * Dialog fragment that pages through a list of images in a ViewPager, starting at a chosen index.
 * Callers set the models through replaceModels and the start page through setIndex before the view
 * is created. onActivityCreated then runs setupPager, which builds one ImageView per model and
 * gives them to an inline PagerAdapter that adds and removes those same view instances.
 * onCreateView inflates the layout and turns off the window dim. The lifecycle overrides wrap each
 * super call with NBS session calls.
 */
package com.calrovel.square.fragment.square

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.example.qiyu.squaremodel.R
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.calrovel.square.fragment.square.bean.AnchorPushImgModel

/**
 *
 * 查看图片弹窗
 *
 */
@NBSInstrumented
class PictureShowDialogComp : DialogFragment() {

    var showPageTrance : NBSTraceUnit? = null

    /**
     * setupPager reads this list only once. A list swapped in later by replaceModels does not
     * reach a pager that is already built.
     */
    var models: List<AnchorPushImgModel> = ArrayList()

    /**当前下标*/
    var currentIndex = 0

    var rootView: View? = null

    /**
     * Holds one view per model at the same index. The adapter returns these instances as its page
     * objects.
     */
    var imageViews: MutableList<ImageView> = ArrayList()

    fun setIndex(index: Int) {
        currentIndex = index
    }

    /**
     * 动态创建ViewPager
     */
    @SuppressLint("NewApi")
    fun setupPager() {
        // Views are appended here and the list is never cleared. Their indexes match the models
        // only if imageViews was empty when this loop started.
        for (i in models.indices) {
            //创建imageView
            val picimageView = ImageView(context)
            // The model's pushImg is passed as a drawable resource id.
            picimageView.setImageResource(models[i].pushImg)
            imageViews.add(picimageView)
            picimageView.scaleType = ImageView.ScaleType.FIT_XY
        }
        // The !! throws if the fragment has no view or the layout lacks showPicturecomp.
        view?.findViewById<ViewPager>(R.id.showPicturecomp)!!.adapter =
            object : PagerAdapter() {
                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    container.removeView(imageViews[position])
                }

                override fun getCount(): Int {
                    return models.size
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    // The page is the prebuilt view itself. Only the view is added here; nothing
                    // new is created.
                    container.addView(imageViews[position])
                    return imageViews[position]
                }

                override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
                    // The object returned by instantiateItem is the page view, so a plain identity
                    // match is enough.
                    return arg0 == arg1
                }
            }

        val viewPager = view?.findViewById<ViewPager>(R.id.showPicturecomp)
        // This is set after the adapter is attached, so the pager has a count to check the index
        // against. ViewPager clamps an index that is out of range.
        viewPager!!.currentItem = currentIndex
    }




    /**
     * Runs after onCreateView, so view is already set for the lookups in setupPager.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupPager()

    }


  override  fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin("com.calrovel.square.fragment.square.PictureShowDialogComp", "com.calrovel.square.fragment.square.PictureShowDialogComp", container)
        rootView = inflater.inflate(R.layout.showpicturecomp, container, false)
        //去掉弹窗背景阴影
        val window = dialog!!.window
        val lp = window!!.attributes
        // A dim of zero leaves the screen behind the dialog undarkened. Writing the attributes
        // back on the next line applies the change.
        lp.dimAmount = 0.0f
        window.attributes = lp
        val view = rootView
        NBSFragmentSession.fragmentOnCreateViewEnd("com.calrovel.square.fragment.square.PictureShowDialogComp", "com.calrovel.square.fragment.square.PictureShowDialogComp")
        return view
    }

    fun replaceModels(list: List<AnchorPushImgModel>) {
        this.models = list
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the trace includes it.
        NBSTraceEngine.startTracingInFragment("com.calrovel.square.fragment.square.PictureShowDialogComp")
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd("com.calrovel.square.fragment.square.PictureShowDialogComp")
    }

    override fun onPause() {
        // Passes whether the fragment is visible at the moment it pauses.
        NBSFragmentSession.getInstance().fragmentSessionPause("com.calrovel.square.fragment.square.PictureShowDialogComp", this.isVisible)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin("com.calrovel.square.fragment.square.PictureShowDialogComp", "com.calrovel.square.fragment.square.PictureShowDialogComp")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd("com.calrovel.square.fragment.square.PictureShowDialogComp", "com.calrovel.square.fragment.square.PictureShowDialogComp")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted("com.calrovel.square.fragment.square.PictureShowDialogComp", "com.calrovel.square.fragment.square.PictureShowDialogComp")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd("com.calrovel.square.fragment.square.PictureShowDialogComp", "com.calrovel.square.fragment.square.PictureShowDialogComp")
    }
}
