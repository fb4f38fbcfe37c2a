/*
 * Declares the app's cloud-messaging permission name as a string constant.
 */
package com.alletra.dealoftheday;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE="com.alletra.dealoftheday.permission.C2D_MESSAGE"; 
    } 
}
