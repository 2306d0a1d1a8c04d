// Stands in for ZBar's Android binding (net.sourceforge.zbar, native, not to be had here): the scanner's config keys.
package net.sourceforge.zbar;

public class Config {
	/** the scanner looks at every n-th column / row */
	public static final int X_DENSITY = 0x100;
	public static final int Y_DENSITY = 0x101;
}
