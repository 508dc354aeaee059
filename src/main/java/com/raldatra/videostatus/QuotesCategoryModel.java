/*
 * Read-only record with getters for i and n and the no-argument constructor the database needs.
 */
package com.raldatra.videostatus;

/**
 * One child of a database node. The database fills the fields of the same names.
 */
public class QuotesCategoryModel {
    private String i;
    private String n;

    public QuotesCategoryModel() {
    }

    public String getI() {
        return i;
    }

    public String getN() {
        return n;
    }
}
