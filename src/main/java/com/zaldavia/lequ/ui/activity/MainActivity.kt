/*
 * Hosts the app's three bottom tabs, each a TextView that puts a fragment into fl_content.
 * initView adds the home fragment and selects nv_home, then every tab click goes through
 * changeFragment, which keeps mCurrTab and mCurrFragment in step and hides the old fragment while
 * adding or showing the new one. Incoming intents can log the user out or switch to the auth tab.
 * A result with request code 1 and result code 2 makes the home fragment call getData(1).
 */
package com.zaldavia.lequ.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.widget.TextView
import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.baselibrary.base.BaseFragment
import com.zaldavia.baselibrary.util.SPHelper
import com.zaldavia.lequ.R
import com.zaldavia.lequ.ui.activity.presenter.MainPresenter
import com.zaldavia.lequ.ui.fragment.HelpFragment
import com.zaldavia.lequ.ui.fragment.HomeFragment
import com.zaldavia.lequ.ui.fragment.MineFragment
import com.zaldavia.lequ.util.UIHelper
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity<MainPresenter>() {

    override fun setLayoutRes(): Int = R.layout.activity_main

    // Resolves to the same instance as fragment, so tab switching and onActivityResult act on one
    // HomeFragment.
    private val homeFragment: HomeFragment by lazy { fragment }
    // Created only on the first switch to nv_auth, whether by a click or by the gotoAuth intent.
    private val authFragment: HelpFragment by lazy { HelpFragment.newInstance() }
    private val mineFragment: MineFragment by lazy { MineFragment.newInstance() }

    val fragment : HomeFragment = HomeFragment.newInstance()

    // The fragment and tab currently shown; changeFragment compares against both and updates them
    // together.
    private var mCurrFragment: BaseFragment<*>? = null
    private var mCurrTab: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    override fun initView() {
        hideTitleBar(true)

        nv_home.setSelected(true)
        mCurrTab = nv_home
        // The home fragment is added here once. changeFragment treats it as added from then on and
        // only shows or hides it. Fragments restored with a recreated screen are removed, as its
        // tabs start again from home.
        supportFragmentManager.beginTransaction()
                .apply { supportFragmentManager.fragments.forEach { remove(it) } }
                .add(R.id.fl_content, homeFragment)
                .commitAllowingStateLoss()
        mCurrFragment = homeFragment

    }

    override fun initListener() {
        nv_home.setOnClickListener {
            changeFragment(homeFragment, nv_home)
        }
        nv_auth.setOnClickListener {
            changeFragment(authFragment, nv_auth)

        }
        nv_mine.setOnClickListener {
            changeFragment(mineFragment, nv_mine)
        }
    }

    private fun changeFragment(newFragment: BaseFragment<*>, newTab: TextView) {

        // Tapping the tab that is already selected does nothing.
        if (mCurrTab == newTab) return

        // The highlight moves before the fragment check, so it changes even when the fragment
        // stays the same.
        mCurrTab?.setSelected(false)
        newTab.setSelected(true)
        mCurrTab = newTab

        if (mCurrFragment === newFragment) return
        // isAdded decides between a first add into fl_content and showing a hidden instance, so a
        // fragment is never added twice.
        if (!newFragment.isAdded)
            supportFragmentManager.beginTransaction()
                    .add(R.id.fl_content, newFragment)
                    .hide(mCurrFragment)
                    .commitAllowingStateLoss()
        else
            supportFragmentManager.beginTransaction()
                    .show(newFragment)
                    .hide(mCurrFragment)
                    .commitAllowingStateLoss()
        mCurrFragment = newFragment
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent != null) {
            // The logout extra is checked first and wins over gotoAuth: it stores null under
            // "token", opens the login screen and finishes this one.
            if (intent.getBooleanExtra("logout", false)) {
                SPHelper.saveString("token", null)
                UIHelper.gotoLoginActivity(mContext)
                finish()
            } else   if (intent.getBooleanExtra("gotoAuth", false)) {
                changeFragment(authFragment, nv_auth)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 2 is the value PaymentActivity.getSuccess sets.
        if (requestCode==1&&resultCode==2){
            fragment.getData(1)
        }

    }
}
