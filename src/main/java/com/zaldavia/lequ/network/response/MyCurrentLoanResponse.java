/*
 * Gson-filled list of the user's loan orders. Each record is Parcelable, so it can travel in an
 * Intent or a Bundle, and it keeps only wateMoney from the nested cost.
 */
package com.zaldavia.lequ.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The logged-in user's loan orders.
 */
public class MyCurrentLoanResponse {
    public List<RecordsBean> records;
    public static class RecordsBean implements Parcelable {
        public int id;
        public int status;
        public String orderNo;
        public String gmtDatetime;
        public String borrowMoney;
        public String realMoney;
        public String limitDays;
        public String needPayMoney;
        public String bankName;
        public String bankNumber;
        public String limitPayTime;
        public String overdueMoney;
        public OrderCostBean orderCost;

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(status);
            dest.writeString(orderNo);
            dest.writeString(gmtDatetime);
            dest.writeString(borrowMoney);
            dest.writeString(realMoney);
            dest.writeString(limitDays);
            dest.writeString(needPayMoney);
            dest.writeString(bankName);
            dest.writeString(bankNumber);
            dest.writeString(limitPayTime);
            dest.writeString(overdueMoney);
            // A null orderCost is written as a null string.
            dest.writeString(orderCost == null ? null : orderCost.wateMoney);
        }

        public static final Creator<RecordsBean> CREATOR = new Creator<RecordsBean>() {
            @Override
            public RecordsBean createFromParcel(Parcel in) {
                RecordsBean bean = new RecordsBean();
                bean.id = in.readInt();
                bean.status = in.readInt();
                bean.orderNo = in.readString();
                bean.gmtDatetime = in.readString();
                bean.borrowMoney = in.readString();
                bean.realMoney = in.readString();
                bean.limitDays = in.readString();
                bean.needPayMoney = in.readString();
                bean.bankName = in.readString();
                bean.bankNumber = in.readString();
                bean.limitPayTime = in.readString();
                bean.overdueMoney = in.readString();
                // A fresh OrderCostBean is always made, so after a round trip orderCost is never
                // null, even when the written one was; wateMoney is then null.
                bean.orderCost = new OrderCostBean();
                bean.orderCost.wateMoney = in.readString();
                return bean;
            }

            @Override
            public RecordsBean[] newArray(int size) {
                return new RecordsBean[size];
            }
        };
    }

    /**
     * Only wateMoney is mapped; Gson skips JSON keys that have no matching field.
     */
    public static class OrderCostBean {
        public String wateMoney;
    }
}
