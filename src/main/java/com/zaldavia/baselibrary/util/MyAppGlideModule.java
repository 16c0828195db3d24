package com.zaldavia.baselibrary.util;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide 的配置文件
 */
public class MyAppGlideModule extends AppGlideModule {

}
