/*
 * Presenter for HelpFragment that adds nothing to BasePresenter.
 */
package com.zaldavia.lequ.ui.fragment.presenter

import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.lequ.ui.fragment.HelpFragment

class HelpPresenter : BasePresenter<HelpFragment>() {
}
