/*
 * Read-only record with the single value i and a no-argument constructor.
 */
package com.raldatra.videostatus;

/**
 * One child of a database node. The database fills the fields of the same names.
 */
public class QuotesModel {
    private String i;

    public QuotesModel() {
    }

    public String getI() {
        return i;
    }
}
