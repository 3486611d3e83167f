/*
 * Shows a dialog with two tabs: a MagicIndicator title strip over a ViewPager of two
 * PKListFragment pages that differ only in their type argument. onViewCreated calls initViewPager,
 * which builds the pages, calls initMagicIndicator and then attaches the adapter. Every view
 * lookup goes through requireView, so these steps only work while the view exists. Tab clicks move
 * the pager by index, and ViewPagerHelper feeds pager movement back to the strip, so titles and
 * pages must stay in the same order and count. The lifecycle overrides wrap their super calls in
 * NBS session calls, with the begin call before super and the end call after it.
 */
package com.calrovel.live.fragment.pklive

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.calrovel.live.R
import com.calrovel.live.adapter.MyFragmentPagerAdapter

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

// PK在线和PK关注列表
@NBSInstrumented
class PKListControlFragment : DialogFragment() {

    companion object {
        fun newInstance() = PKListControlFragment()
    }

    /**
     * Tab labels: the array size is the tab count and entry i labels page i, so it has to match
     * the two fragments built in initViewPager.
     */
    private val titles = arrayOf("在线主播", "关注主播")

    /** The content view; throws when it is not created yet or already destroyed. */
    private fun requireView(): View = view ?: throw IllegalStateException("$this has no view")


    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX = 0.8f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 19F
                simplePagerTitleView.normalColor = Color.parseColor("#9B9B9B")
                simplePagerTitleView.selectedColor = Color.parseColor("#12DCE2")
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        NBSActionInstrumentation.onClickEventEnter(v, this)
                        // The pager is looked up when the click happens; a click after the view is
                        // destroyed makes requireView throw IllegalStateException.
                        requireView().findViewById<ViewPager>(R.id.vp_pk_list).currentItem = index
                        NBSActionInstrumentation.onClickEventExit()
                    }
                })
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                // A 3 dp offset converted to pixels for the current screen density.
                indicator.yOffset = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.setColors(Color.parseColor("#12DCE2"))
                return indicator
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.mi_pk_list_type).navigator =
            commonNavigator
        // Binding makes swipes and page selections on the pager update the selected title and
        // indicator, which is the reverse of the click path above.
        ViewPagerHelper.bind(
            requireView().findViewById(R.id.mi_pk_list_type),
            requireView().findViewById<ViewPager>(R.id.vp_pk_list)
        )
    }

    private fun initViewPager() {
        val fragmentList: ArrayList<Fragment> = ArrayList()
        // Both pages come from the same factory; only the arguments set below tell them apart.
        val fragmentIsPK = PKListFragment.newInstance()
        val fragmentAll = PKListFragment.newInstance()
        // The followed page asks for type 1; the online page keeps the default 0.
        fragmentAll.arguments = Bundle().apply { putInt("type", 1) }
        // Added in the same order as titles.
        fragmentList.add(fragmentIsPK)
        fragmentList.add(fragmentAll)

        initMagicIndicator()
        // childFragmentManager nests the pages in this dialog, so they follow its lifecycle.
        requireView().findViewById<ViewPager>(R.id.vp_pk_list).adapter =
            MyFragmentPagerAdapter(childFragmentManager, fragmentList)
        requireView().findViewById<ViewPager>(R.id.vp_pk_list).currentItem = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super so that the base onCreate falls inside the traced span.
        NBSTraceEngine.startTracingInFragment(PKListControlFragment::class.java.name)
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before DialogFragment builds its dialog, for the
        // theme to apply.
        setStyle(STYLE_NORMAL, R.style.TranslucentNoTitle)
        NBSFragmentSession.fragmentOnCreateEnd(PKListControlFragment::class.java.name)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View?
        NBSFragmentSession.fragmentOnCreateViewBegin(
            PKListControlFragment::class.java.name,
            "com.calrovel.live.fragment.pklive.PKListControlFragment",
            container
        )
        // attachToRoot is false because DialogFragment installs the returned view into the dialog
        // itself.
        view = inflater.inflate(R.layout.fragment_pk_list_control, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            PKListControlFragment::class.java.name,
            "com.calrovel.live.fragment.pklive.PKListControlFragment"
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This runs after onCreateView has returned the view, so the requireView calls in
        // initViewPager find it.
        initViewPager()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        NBSFragmentSession.getInstance()
            .fragmentSessionPause(PKListControlFragment::class.java.name, isVisible)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            PKListControlFragment::class.java.name,
            "com.calrovel.live.fragment.pklive.PKListControlFragment"
        )
        // The begin and end calls bracket super.onResume so that the NBS session times it.
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(
            PKListControlFragment::class.java.name,
            "com.calrovel.live.fragment.pklive.PKListControlFragment"
        )
    }

    override fun onStart() {
        NBSFragmentSession.getInstance()
            .fragmentSessionStarted(
                PKListControlFragment::class.java.name,
                "com.calrovel.live.fragment.pklive.PKListControlFragment"
            )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            PKListControlFragment::class.java.name,
            "com.calrovel.live.fragment.pklive.PKListControlFragment"
        )
    }

}
