/*
 * Presenter behind BasicAuthActivity that turns the device location into a text line, opens list
 * pickers built from string arrays, starts the contact picker and posts the finished form. The
 * location text goes back through setLocation on the UI thread. Picked contacts arrive in the
 * activity's onActivityResult. After a submit, submitSuccess runs only when the backend's success
 * flag is set.
 */
package com.zaldavia.lequ.ui.activity.presenter

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.ContactsContract
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.zaldavia.baselibrary.base.BasePresenter
import com.zaldavia.baselibrary.network.BaseCallBack
import com.zaldavia.baselibrary.network.BaseResponse
import com.zaldavia.baselibrary.network.RetrofitHelper
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.lequ.R
import com.zaldavia.lequ.module.BasicInfoBean
import com.zaldavia.lequ.network.api.LoanApi
import com.zaldavia.lequ.ui.activity.BasicAuthActivity
import retrofit2.Call
import retrofit2.Response

/**
 * 基本信息: the location line, the pickers, the emergency contacts and the submit.
 */
class BasicAuthPresenter : BasePresenter<BasicAuthActivity>() {

    /**
     * Fills the location line from the last known position, or from the next one, through the
     * Geocoder. Without the permission it is asked for, and the line stays empty.
     */
    fun startLocation() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Uses request code 0, and the answer goes to the activity's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(mView, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 0)
            return
        }
        val manager = mView.getSystemService(LocationManager::class.java)
        // Lists only the enabled providers, in the manager's order.
        val providers = manager.getProviders(true)
        // Takes the first provider that has any cached fix, not necessarily the newest fix.
        val last = providers.mapNotNull { manager.getLastKnownLocation(it) }.firstOrNull()
        if (last != null) {
            geocode(last)
        } else if (providers.isNotEmpty()) {
            // A null looper means the listener runs on the calling thread's looper, so this must
            // be called from a thread that has one.
            manager.requestSingleUpdate(providers[0], object : LocationListener {
                override fun onLocationChanged(location: Location) = geocode(location)
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
            }, null)
        }
    }

    /** The Geocoder may ask a server, so it runs off the main thread. */
    private fun geocode(location: Location) {
        Thread {
            // Any failure, such as the geocoder having no network, gives null and leaves the line
            // unchanged.
            val address = try {
                Geocoder(mView).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
            } catch (e: Exception) {
                null
            }
            if (address != null) {
                val text = "${address.adminArea} ${address.locality} ${address.subLocality} ${address.thoroughfare}"
                // Views may only be touched on the main thread.
                mView.runOnUiThread { mView.setLocation(text) }
            }
        }.start()
    }

    fun showmarryDialog(textView: TextView) = pick(textView, R.array.marry_states)

    fun showstudyDialog(textView: TextView) = pick(textView, R.array.educations)

    fun showRelationDialog(textView: TextView) = pick(textView, R.array.relations)

    private fun pick(textView: TextView, items: Int) {
        val values = mView.resources.getStringArray(items)
        // Choosing an item writes that string into textView and closes the dialog.
        AlertDialog.Builder(mView).setItems(values) { _, which -> textView.text = values[which] }.show()
    }

    /** With the contacts permission, a contact is picked for the result requestCode; else it is asked for. */
    fun checkPermission(requestCode: Int) {
        if (granted(Manifest.permission.READ_CONTACTS)) {
            // requestCode serves both as the activity result code and, below, as the permission
            // request code, so the activity's handlers see the same code either way.
            mView.startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), requestCode)
        } else {
            ActivityCompat.requestPermissions(mView, arrayOf(Manifest.permission.READ_CONTACTS), requestCode)
        }
    }

    private fun granted(permission: String) =
            ContextCompat.checkSelfPermission(mView, permission) == PackageManager.PERMISSION_GRANTED

    fun submitContactList(info: BasicInfoBean) {
        RetrofitHelper.getRetrofit().create(LoanApi::class.java).submitBasicInfo(info)
                .enqueue(object : BaseCallBack<BaseResponse<Void>>(mView, mView.supportFragmentManager) {
                    override fun onSuccess(call: Call<BaseResponse<Void>>, response: Response<BaseResponse<Void>>) {
                        // The body is non-null here because BaseCallBack calls onSuccess only when
                        // there is one.
                        if (response.body()!!.isSuccess) {
                            mView.submitSuccess()
                        } else {
                            // mContext is the presenter's field, holding the activity, because
                            // BaseCallBack's own field is private.
                            CommonUtil.showToast(mContext, response.body()!!.msg)
                        }
                    }
                })
    }
}
