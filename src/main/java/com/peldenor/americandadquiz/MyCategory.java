/*
 * Pairs a category's name with a separate uiName, both set by the constructor.
 */
package com.peldenor.americandadquiz;

public class MyCategory {

    String name;
    String uiName;

    public MyCategory(String name, String uiName){
        this.name = name;
        this.uiName = uiName;
    }
}
