/*
 * One payment method shown on a pay page. It is Parcelable so it can travel inside
 * PayPageResultBean's list, and only the choice flag can be changed after it is created.
 */
package com.zenrotor.sdkmaster.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayType implements Parcelable {
    private String payway;
    private String name;
    private String icon;
    private double mem_rate;
    private boolean choice;

    public String getPayway() {
        return payway;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public double getMem_rate() {
        return mem_rate;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    /**
     * The read order must match writeToParcel field for field.
     */
    protected PayType(Parcel in) {
        payway = in.readString();
        name = in.readString();
        icon = in.readString();
        mem_rate = in.readDouble();
        // The flag is stored as one byte, 1 or 0, and any nonzero byte reads back as true.
        choice = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payway);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeDouble(mem_rate);
        // Written as a byte so that the constructor's readByte check can turn it back into a
        // boolean.
        dest.writeByte((byte) (choice ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayType> CREATOR = new Creator<PayType>() {
        @Override
        public PayType createFromParcel(Parcel in) {
            return new PayType(in);
        }

        @Override
        public PayType[] newArray(int size) {
            return new PayType[size];
        }
    };
}
