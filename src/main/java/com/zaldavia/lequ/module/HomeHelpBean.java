package com.zaldavia.lequ.module;

/**
 * Description : 首页求助列表接口
 */
public class HomeHelpBean {

}
