package com.zaldavia.lequ.ui.activity.presenter

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.lequ.ui.activity.SuccessActivity

/**
 * Description: 放款成功
 */
class SuccessPresenter : BasePresenter<SuccessActivity>() {

}
