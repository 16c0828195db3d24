/*
 * Presenter for the main activity, adding no members to BasePresenter.
 */
package com.zaldavia.lequ.ui.activity.presenter

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.lequ.ui.activity.MainActivity

class MainPresenter : BasePresenter<MainActivity>()
