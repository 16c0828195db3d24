/*
 * Presenter bound to HelpDetailActivity through BasePresenter, adding no members of its own.
 */
package com.zaldavia.lequ.ui.activity.presenter;

import com.zaldavia.baselibrary.base.BasePresenter;
import com.zaldavia.lequ.ui.activity.HelpDetailActivity;

public class HelpDetailPresenter extends BasePresenter<HelpDetailActivity>{

}
