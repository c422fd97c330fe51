/*
 * Model with one private name field, readable through its getter.
 */
package com.zenrotor.sdkmaster.model;

public class FloatItem {
    private String name;

    public String getName() {
        return name;
    }
}
