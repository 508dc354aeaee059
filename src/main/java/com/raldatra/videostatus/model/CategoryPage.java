/*
 * Read-only record with i and n behind getters and the no-argument constructor the database needs.
 */
package com.raldatra.videostatus.model;

/**
 * One child of a database node. The database fills the fields of the same names.
 */
public class CategoryPage {
    private String i;
    private String n;

    public CategoryPage() {
    }

    public String getI() {
        return i;
    }

    public String getN() {
        return n;
    }
}
