/*
 * Treats both null and zero-length text as empty.
 */
package org.misaren.java.util;

/**
 * 文本操作类
 * 
 */
public class TextUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
