/*
 * Declares an empty TimeUtil class with no fields or methods.
 */
package org.misaren.android.util.time;

public class TimeUtil
{
}
