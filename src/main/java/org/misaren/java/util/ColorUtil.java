/*
 * Five color constants given as 24-bit RGB ints with no alpha byte.
 */
package org.misaren.java.util;

/**
 * 定义颜色 <br/>
 * 
 */
public class ColorUtil {
	public static int E = 0xff0000;
	public static int W = 0xff8915;
	public static int I = 0x007e00;
	public static int D = 0x00007e;
	public static int V = 0x000000;
}
