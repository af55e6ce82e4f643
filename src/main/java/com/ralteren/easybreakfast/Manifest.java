/*
 * Holds the custom permission name as a string constant for code that refers to it.
 */
package com.ralteren.easybreakfast;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.ralteren.easybreakfast.permission.JPUSH_MESSAGE";
    }
}
