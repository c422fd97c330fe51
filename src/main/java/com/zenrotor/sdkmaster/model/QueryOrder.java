/*
 * Result of an order status query, mapped from JSON with Gson. The SerializedName annotations bind
 * snake_case keys such as cp_status and real_amount to camelCase fields, while status and payway
 * match their keys by name alone.
 */
package com.zenrotor.sdkmaster.model;

import com.google.gson.annotations.SerializedName;

public class QueryOrder {
    private String status;
    @SerializedName("cp_status")
    private String cpStatus;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("product_id")
    private String productId;
    private String payway;
    @SerializedName("real_amount")
    private float realAmount;

    public String getStatus() {
        return status;
    }

    public String getCpStatus() {
        return cpStatus;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }

    public String getPayway() {
        return payway;
    }

    public float getRealAmount() {
        return realAmount;
    }
}
