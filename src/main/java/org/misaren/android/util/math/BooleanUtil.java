/*
 * String flags "1" and "0" for true/false and enable/disable values.
 */
package org.misaren.android.util.math;

public class BooleanUtil {

    public static final String TRUE = "1";
    public static final String FALSE = "0";

    public static final String ENABLE = "1";
    public static final String DISABLE = "0";
}
