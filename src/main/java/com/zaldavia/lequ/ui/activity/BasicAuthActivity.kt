/*
 * Collects the user's basic profile (location, real name, marital status, education, detailed
 * address and two emergency contacts) and hands it to BasicAuthPresenter for submission. initView
 * starts locating through the presenter, and setLocation is the public entry that shows the
 * located address. Choice dialogs and the contact permission check are also handed to the
 * presenter. Picked contacts come back in onActivityResult and go through showNamePhone into one
 * of two slots, each backed by a PhoneInfoModule. On submit, checkInput must pass before
 * buildBasicInfoBean reads the views, and submitSuccess closes the screen.
 */
package com.zaldavia.lequ.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.TextView
import com.zaldavia.baselibrary.base.BaseActivity
import com.zaldavia.baselibrary.util.CommonUtil
import com.zaldavia.baselibrary.util.StringUtil
import com.zaldavia.lequ.R
import com.zaldavia.lequ.getStr
import com.zaldavia.lequ.module.BasicInfoBean
import com.zaldavia.lequ.module.PhoneInfoModule
import com.zaldavia.lequ.ui.activity.presenter.BasicAuthPresenter
import kotlinx.android.synthetic.main.activity_basic_auth.*
import java.util.regex.Pattern

class BasicAuthActivity : BaseActivity<BasicAuthPresenter>(), View.OnClickListener {

    /**
     * Request codes for the contact picker. They are also passed as the slot position to
     * showNamePhone and checkContact, so they must stay 1 and 2.
     */
    val CONTACT_1 = 1
    val CONTACT_2 = 2

    /**
     * Matches each run of non-digit characters, so replaceAll("") keeps only digits: "+86
     * 138-0000" becomes "861380000".
     */
    val PHONE_PATTERN = Pattern.compile("(\\D+)")
    /**
     * Hold the number accepted for each slot so checkContact can compare a new pick against the
     * other slot; only showNamePhone writes them.
     */
    private val contact1 = PhoneInfoModule()
    private val contact2 = PhoneInfoModule()


    override fun setLayoutRes(): Int = R.layout.activity_basic_auth

    override fun initView() {
        setTitle("基本信息")
        mPresenter.startLocation()
    }

    override fun initListener() {
        rl_marry.setOnClickListener(this)
        rl_study.setOnClickListener(this)
        tongxun1.setOnClickListener(this)
        tongxun2.setOnClickListener(this)
        rl_relation1.setOnClickListener(this)
        rl_relation2.setOnClickListener(this)
        btn_base_info_commite.setOnClickListener(this)
    }

    /**
     * v is asserted non-null, and only the views registered in initListener reach here. Both
     * relation rows share one presenter dialog and differ only in the TextView it fills, while the
     * contact rows pass their slot number to the permission check.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.rl_marry -> mPresenter.showmarryDialog(txt_marry)
            R.id.rl_study -> mPresenter.showstudyDialog(txt_study)
            R.id.rl_relation1 -> mPresenter.showRelationDialog(txt_relation1)
            R.id.rl_relation2 -> mPresenter.showRelationDialog(txt_relation2)
            R.id.tongxun1 -> mPresenter.checkPermission(CONTACT_1)
            R.id.tongxun2->mPresenter.checkPermission(CONTACT_2)
            R.id.btn_base_info_commite -> {
                  // Nothing is sent unless every check passes; the bean is then built from the
                  // views' text at that moment.
                  if (checkInput()) {
                      mPresenter.submitContactList(buildBasicInfoBean())
                  }
            }
        }
    }

    fun setLocation(locationAddress: String) {
        txt_location.text = locationAddress
    }

    /**
     * Copies view text as it stands, without trimming. Relation, education and marital state come
     * from the TextViews the dialogs fill, and the text in txt_location is not copied.
     */
    private fun buildBasicInfoBean(): BasicInfoBean {
        var basicInfoBean = BasicInfoBean()
        basicInfoBean.addressDetail = ed_detail_address.getStr()
        basicInfoBean.contactName1 = ed_lianxiren1.getStr()
        basicInfoBean.contactPhone1 = ed_lianxiway1.getStr()
        basicInfoBean.relation1 = txt_relation1.getStr()
        basicInfoBean.contactName2 = ed_lianxiren2.getStr()
        basicInfoBean.contactPhone2 = ed_lianxiway2.getStr()
        basicInfoBean.relation2 = txt_relation2.getStr()
        basicInfoBean.education = txt_study.getStr()
        basicInfoBean.marryState = txt_marry.getStr()
        basicInfoBean.realName = edt_real_name.getStr()

        return basicInfoBean
    }

    /**
     * Checks fields in screen order and stops at the first failure, with a toast naming it. A
     * choice field counts as unset while it still shows its placeholder text, so any change to a
     * placeholder in the layout must be matched here. The exact text "null null null null" is
     * treated as a failed location.
     */
    private fun checkInput(): Boolean {
        if (CommonUtil.isEmpty(txt_location.getStr()) || txt_location.getStr() == "null null null null") {
            CommonUtil.showToast(mContext, "定位失败，请退出重试")
            return false
        }

        // Only an exactly empty name is refused; a name made only of spaces passes.
        if (edt_real_name.getStr() == "") {
            CommonUtil.showToast(mContext, "请填写真实姓名")
            return false
        }
        if (txt_marry.getStr() == "请选择婚姻状况") {
            CommonUtil.showToast(mContext, "请填写婚姻状况")
            return false
        }
        if (txt_study.getStr() == "请选择学历") {
            CommonUtil.showToast(mContext, "请选择学历")
            return false
        }
        if (CommonUtil.isEmpty(ed_detail_address.getStr())) {
            CommonUtil.showToast(mContext, "请填写详细地址")
            return false
        }
        // Phone fields keep their placeholder until a contact is picked from the address book,
        // which is how an unpicked slot is detected.
        if (ed_lianxiway1.getStr() == "请从通讯录获取") {
            CommonUtil.showToast(mContext, "请选择紧急联系人")
            return false
        }
        if (ed_lianxiway2.getStr() == "请从通讯录获取") {
            CommonUtil.showToast(mContext, "请选择紧急联系人")
            return false
        }
        if (txt_relation1.getStr() == "请选择") {
            CommonUtil.showToast(mContext, "请选择紧急联系人关系")
            return false
        }
        if (txt_relation2.getStr() == "请选择") {
            CommonUtil.showToast(mContext, "请选择紧急联系人关系")
            return false
        }
        return true
    }

    /**
     * Reads the picked contact's id from the contact URI, then queries the phone table for every
     * number stored under that id. Names are stripped of emoji and numbers of non-digits before
     * checkContact vets each number against the other slot.
     */
    fun showNamePhone(uri: Uri, edname: TextView, edphone: TextView, contact: PhoneInfoModule, position: Int) {
        var phoneNum: String? = null
        var contactName: String? = null
        // 取得电话本中开始一项的光标
        var cursor = managedQuery(uri, null, null, null, null)
        cursor.moveToFirst()
        //取得联系人ID
        var contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
        var phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                null,
                null)
        // Loops over every phone number of the contact. Each number that passes checkContact
        // overwrites the fields, so the last accepted number wins.
        while (phone!!.moveToNext()) {
            // The name comes from the contact cursor, which never moves inside the loop, so it is
            // the same on every pass; only the number changes.
            var username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
            var userphone = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
            //有些联系人姓名里包含emoji表情，过滤掉表情
            contactName = StringUtil.replaceEmoji(username)
            //有些手机号里包含了非法字符，过滤掉非法字符
            phoneNum = PHONE_PATTERN.matcher(userphone).replaceAll("")

            // A refused number leaves the views and this slot's PhoneInfoModule unchanged.
            // checkContact toasts on every refusal, so a contact with several matching numbers can
            // toast more than once.
            if (checkContact(phoneNum, position)) {
                edphone.text =
                        if (CommonUtil.isEmpty(phoneNum))
                            ""
                        else
                            phoneNum
                edname.text =
                        if (CommonUtil.isEmpty(contactName))
                            ""
                        else
                            contactName
                contact.contactName = contactName
                contact.contactNum = phoneNum
                // Turns the text dark grey once a real value replaces the placeholder.
                edphone.setTextColor(Color.parseColor("#333333"))
                edname.setTextColor(Color.parseColor("#333333"))
            }
        }

        phone.close()
    }

    /**
     * Refuses a number equal to the one stored for the other slot: position 1 compares with
     * contact2, and position 2 with contact1. Any other position passes. Example: if slot 2 holds
     * 13800000000, picking that same number for slot 1 shows a toast and returns false.
     */
    private fun checkContact(phoneNum: String?, position: Int): Boolean {
        if (position == 1 && phoneNum.equals(contact2.contactNum)) {
            CommonUtil.showToast(mContext, "请勿选择相同联系人")
            return false
        } else if (position == 2 && phoneNum.equals(contact1.contactNum)) {
            CommonUtil.showToast(mContext, "请勿选择相同联系人")
            return false
        }
        return true
    }


    /**
     * Shows the success toast, then finishes the activity.
     */
    fun submitSuccess() {
        CommonUtil.showToast(mContext, "提交成功")
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves both slots as they were. Any request code other than CONTACT_1
        // fills slot 2.
        if (resultCode == Activity.RESULT_OK) {
            // data is asserted non-null once the result is RESULT_OK.
            val contactData = data!!.data
            if (requestCode==CONTACT_1){
                showNamePhone(contactData, ed_lianxiren1, ed_lianxiway1,contact1,CONTACT_1)
            }else{
                showNamePhone(contactData, ed_lianxiren2, ed_lianxiway2,contact2,CONTACT_2)
            }
        }
    }

}
