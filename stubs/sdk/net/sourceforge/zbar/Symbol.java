// Stands in for ZBar's Android binding (net.sourceforge.zbar, native, not to be had here): a code found in a frame.
package net.sourceforge.zbar;

public class Symbol {
	// ZBar's symbology numbers
	public static final int QRCODE = 64;

	final int type;
	final String data;

	Symbol(int type, String data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}
}
