/*
 * Sets up the preferences and then Retrofit when the process starts, so both helpers are ready
 * before any activity runs.
 */
package com.zaldavia.lequ

import android.app.Application
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.SPHelper

/** Gives the helpers that are called without a Context the application's. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        SPHelper.init(this)
        RetrofitHelper.init(this)
    }
}
