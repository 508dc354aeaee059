/*
 * Read-only record with four values, t, c, i and v, each with a getter, plus the no-argument
 * constructor the database needs.
 */
package com.raldatra.videostatus.model;

/**
 * One child of a database node. The database fills the fields of the same names.
 */
public class BannerPage {
    private String t;
    private String c;
    private String i;
    private String v;

    public BannerPage() {
    }

    public String getT() {
        return t;
    }

    public String getC() {
        return c;
    }

    public String getI() {
        return i;
    }

    public String getV() {
        return v;
    }
}
