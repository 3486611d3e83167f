/*
 * Hosts two HonorFragment pages, medals and entrance effects, under a tab indicator, and shows the
 * signed-in user's avatar, nickname and active medal above them. onViewCreated builds the pager
 * and tabs, then requests the medal list. The HTTP callback posts the raw response to
 * fragmentHandler as message 261, and doHandler parses it to pick the enabled medal. Both child
 * pages report selections through onHonorSelected, which replaces or hides the medal image without
 * a new request.
 */
package com.calrovel.live.fragment.honor

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.gson.reflect.TypeToken
import com.calrovel.live.R
import com.calrovel.live.adapter.MyFragmentPagerAdapter
import com.calrovel.live.application.AppConfig
import com.calrovel.live.fragment.BaseFragment
import com.calrovel.live.funaction.HttpAction
import com.calrovel.live.funaction.HttpFunction
import com.calrovel.live.http.HttpBusinessCallback
import com.calrovel.live.model.HonorModel
import com.calrovel.live.model.base.CommonListResult
import com.calrovel.live.utils.Gilde.GlideHelper
import com.calrovel.live.utils.JsonUtil
import com.calrovel.live.utils.PubUtils
import com.galmeto.base.helper.UserInfoManager
import kotlinx.android.synthetic.main.fragment_honor_control_layout.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class HonorControlFragment : BaseFragment(), HonorFragment.HonorLiestener {


    /**
     * Tab titles, in the same order as the pages added in initViewPager: index 0 is the type "1"
     * page and index 1 is the type "2" page.
     */
    private val titles = arrayOf("勋章", "进场特效")

    companion object {
        fun newInstance(): HonorControlFragment {
            return HonorControlFragment()
        }
    }

    override fun doHandler(msg: Message) {
        super.doHandler(msg)
        when (msg.what) {
            // 勋章列表请求结果
            261 -> {
                // The TypeToken keeps the generic HonorModel element type for Gson. A null result
                // ends handling and leaves the header unchanged.
                var commonListResult = JsonUtil.getInstance().fromJson<CommonListResult<HonorModel>>(msg.obj.toString(), object : TypeToken<CommonListResult<HonorModel>>() {
                }.type)
                if (null == commonListResult) {
                    return
                }
                if (HttpFunction.baseFunctionCode(commonListResult.code)) {
                    val userInfo = UserInfoManager.getUserInfo()

                    var honorStates = ""
                    // The first item with status "1" wins and the loop stops there. If none
                    // matches, honorStates stays empty and the medal is hidden.
                    for (item in commonListResult.data) {
                        if (item.status.equals("1")) {
                            honorStates = item.img
                            break;
                        }
                    }
                    if (honorStates == "") {
                        medal.visibility = View.GONE
                        GlideHelper.loadImage(medal, "")
                    } else {
                        medal.visibility = View.VISIBLE
                        GlideHelper.loadImage(medal, honorStates)
                    }

                    val avatarImg = headportrait
                    // userInfo is force-unwrapped, so this branch relies on stored user info.
                    // requestHonorList only sends the request when hasLogin is true.
                    GlideHelper.loadAvatar(avatarImg, userInfo!!.avatar)
                    nickname.text = userInfo.nickname

                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_honor_control_layout, container, false)
        PubUtils.initActivity(activity)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewPager()
        requestHonorList()
    }

    /**
     * 请求勋章列表信息，获取自己当前启用的勋章信息
     */
    private fun requestHonorList() {
        // With no login no request is sent, so the header keeps its layout defaults.
        if (!UserInfoManager.hasLogin()) {
            return
        }
        val honorutil = HttpAction.getInstance()
        honorutil.getHonorList(AppConfig.HONOR_LIST_URL, UserInfoManager.getUserIdtoString(), "1", UserInfoManager.getToken(), object : HttpBusinessCallback() {
            override fun onSuccess(response: String) {
                super.onSuccess(response)
                if (fragmentHandler != null) {
                    // The raw JSON string travels as msg.obj, and parsing waits for doHandler case
                    // 261.
                    fragmentHandler.obtainMessage(261, response).sendToTarget()
                }
            }
        })
    }

    /**
     * 初始化顶部导航
     */
    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX = 0.8f
        commonNavigator.setAdjustMode(true)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 17f
                simplePagerTitleView.normalColor = Color.parseColor("#A2A3A8")
                simplePagerTitleView.selectedColor = Color.WHITE
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // A tap on a title switches the pager. ViewPagerHelper.bind keeps the
                        // indicator in step when the user swipes.
                        vpHonor.currentItem = index
                    }
                })
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed 18dp width rather than the title width,
                // 3dp up from the bottom.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.yOffset = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 18.0).toFloat()
                indicator.setColors(Color.parseColor("#FE214D"))
                return indicator
            }
        }
        miHonorControl.navigator = commonNavigator
        //指示器间距
        val titleContainer = commonNavigator.titleContainer
        // Dividers go only between titles and are padded 15dp, which makes the gap between the two
        // tabs.
        titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE;
        titleContainer.dividerPadding = UIUtil.dip2px(context, 15.0);
        titleContainer.dividerDrawable = resources.getDrawable(R.drawable.simple_splitter);
        ViewPagerHelper.bind(miHonorControl, vpHonor)
    }

    /**
     * 初始化切换栏
     */
    private fun initViewPager() {
        val fragments = ArrayList<Fragment>()
        // The argument is the type that comes back in onHonorSelected. This fragment listens to
        // both pages.
        val honorFragment = HonorFragment.newInstance("1")
        val effectFragment = HonorFragment.newInstance("2")
        fragments.add(honorFragment)
        fragments.add(effectFragment)
        honorFragment.setHonorListener(this)
        effectFragment.setHonorListener(this)
        // The tab count comes from titles and the pages from fragments, so the two must stay the
        // same length.
        initMagicIndicator();
        vpHonor.adapter = MyFragmentPagerAdapter(childFragmentManager, fragments)
        btn_back.setOnClickListener(this)
    }

    /**
     * 勋章、进厂特效选中回调
     */
    override fun onHonorSelected(state: String, type: String, url: String) {
        // Only type "1" changes the header. State "2" shows the given url, any other state hides
        // the medal, and selections of other types are ignored.
        if ("1" == type) {
            if (state == "2") {
                GlideHelper.loadImage(medal, url)
                medal.visibility.apply {
                    medal.visibility = View.VISIBLE
                }
            } else {
                medal.visibility = View.GONE
                GlideHelper.loadImage(medal, "")
            }
        }
    }


    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == com.alrato.live.R.id.btn_back) {
            activity?.finish()
        }
    }
}
