/*
 * Gives the two sex codes as the strings "1" and "2"; the type annotation has lint check that a
 * String holds one of them.
 */
package com.jalberen.type;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class SexType {

    private SexType() {}

    @Retention(RetentionPolicy.SOURCE)

    @StringDef({SEX_MAN, SEX_WOMAN})
    public @interface type {

    }

    //男
    public final static String SEX_MAN = "1";

    //女
    public final static String SEX_WOMAN = "2";
}
