/*
 * Carries a payment page's data, namely order id, pay token, product name, amounts, benefit type
 * and the offered pay types, between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must write and read the fields in exactly the same order and with the same
 * types. The pay-type list is nested through PayType's own CREATOR. Getters are the only way to
 * read the fields.
 */
package com.zenrotor.sdkmaster.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PayPageResultBean implements Parcelable {
    private String order_id;
    private String pay_token;
    private String product_name;
    private float real_amount;
    private int cp_id;
    private int cp_num;
    private float gm_cnt;
    private float ptb_cnt;
    private int benefit_type;
    private List<PayType> pay_type;

    public String getOrder_id() {
        return order_id;
    }

    public String getPay_token() {
        return pay_token;
    }

    public String getProduct_name() {
        return product_name;
    }

    public float getReal_amount() {
        return real_amount;
    }

    public int getCp_id() {
        return cp_id;
    }

    public int getCp_num() {
        return cp_num;
    }

    public float getGm_cnt() {
        return gm_cnt;
    }

    public float getPtb_cnt() {
        return ptb_cnt;
    }

    public int getBenefit_type() {
        return benefit_type;
    }

    public List<PayType> getPay_type() {
        return pay_type;
    }

    /**
     * Reads fields back in the order writeToParcel wrote them. Swapping two reads of the same type
     * would put values in the wrong fields without any error, and a type mismatch shifts every
     * later read.
     */
    protected PayPageResultBean(Parcel in) {
        order_id = in.readString();
        pay_token = in.readString();
        product_name = in.readString();
        real_amount = in.readFloat();
        cp_id = in.readInt();
        cp_num = in.readInt();
        gm_cnt = in.readFloat();
        ptb_cnt = in.readFloat();
        benefit_type = in.readInt();
        // Pairs with writeTypedList: each element is rebuilt through PayType.CREATOR, and a list
        // written as null comes back as null.
        pay_type = in.createTypedArrayList(PayType.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_id);
        dest.writeString(pay_token);
        dest.writeString(product_name);
        dest.writeFloat(real_amount);
        dest.writeInt(cp_id);
        dest.writeInt(cp_num);
        dest.writeFloat(gm_cnt);
        dest.writeFloat(ptb_cnt);
        dest.writeInt(benefit_type);
        dest.writeTypedList(pay_type);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<PayPageResultBean> CREATOR = new Creator<PayPageResultBean>() {
        @Override
        public PayPageResultBean createFromParcel(Parcel in) {
            return new PayPageResultBean(in);
        }

        @Override
        public PayPageResultBean[] newArray(int size) {
            return new PayPageResultBean[size];
        }
    };
}
