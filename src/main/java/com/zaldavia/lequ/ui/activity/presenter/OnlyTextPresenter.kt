/*
 * Presenter for OnlyTextActivity that adds nothing to BasePresenter.
 */
package com.zaldavia.lequ.ui.activity.presenter

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.lequ.ui.activity.OnlyTextActivity

class OnlyTextPresenter : BasePresenter<OnlyTextActivity>() {


}
