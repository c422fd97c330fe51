/*
 * Empty model class used as the logout call's data type.
 */
package com.zenrotor.sdkmaster.model;

public class Notice {
}
