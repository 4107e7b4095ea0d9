/*
 * Holds the package names of the development and production builds as constants.
 */
package com.zalvidex.www.bean;

public class Constants {
    public static final String DEVELOP_PACKAGE_NAME = "com.zalvidex.test";
    public static final String PRODUCT_PACKAGE_NAME = "com.zalvidex.www";
}
