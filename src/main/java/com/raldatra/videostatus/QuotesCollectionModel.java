/*
 * Read-only record exposing i through getI, with the database's no-argument constructor.
 */
package com.raldatra.videostatus;

/**
 * One child of a database node. The database fills the fields of the same names.
 */
public class QuotesCollectionModel {
    private String i;

    public QuotesCollectionModel() {
    }

    public String getI() {
        return i;
    }
}
