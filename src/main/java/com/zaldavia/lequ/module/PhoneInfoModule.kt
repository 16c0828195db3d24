/*
 * Name and number of one contact, both null until assigned.
 */
package com.zaldavia.lequ.module

/** A contact picked from the address book. */
class PhoneInfoModule {
    var contactName: String? = null
    var contactNum: String? = null
}
