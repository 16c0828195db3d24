/*
 * Sent as the JSON body of submitBasicInfo; the default Gson behind the converter leaves out
 * fields that are still null, so unset entries are not sent.
 */
package com.zaldavia.lequ.module

/** The basic-information form, as it is sent to the backend. */
class BasicInfoBean {
    var addressDetail: String? = null
    var contactName1: String? = null
    var contactPhone1: String? = null
    var relation1: String? = null
    var contactName2: String? = null
    var contactPhone2: String? = null
    var relation2: String? = null
    var education: String? = null
    var marryState: String? = null
    var realName: String? = null
}
