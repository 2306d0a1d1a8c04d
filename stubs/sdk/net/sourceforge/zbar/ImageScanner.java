// Stands in for ZBar's Android binding (net.sourceforge.zbar, native, not to be had here): decoding is handed to ZXing.
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the codes in a grey frame with ZXing (com.google.zxing:core). The densities ZBar takes
 * only thin its scan lines for speed; ZXing has no such setting, so they are kept and not used.
 */
public class ImageScanner {

	final Map<Integer, Integer> config = new HashMap<Integer, Integer>();
	SymbolSet results = new SymbolSet();

	public void setConfig(int symbology, int config, int value) {
		this.config.put(config, value);
	}

	/**
	 * @return how many codes were found; getResults() gives them
	 */
	public int scanImage(Image image) {
		results = new SymbolSet();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height, 0, 0,
				image.width, image.height, false);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// ZBar hands texts on as UTF-8 (through iconv)
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			Result[] found = new GenericMultipleBarcodeReader(new MultiFormatReader())
					.decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
			for (Result result : found) {
				results.symbols.add(new Symbol(type(result.getBarcodeFormat()), result.getText()));
			}
		} catch (NotFoundException e) {
			// no code in this frame
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return results;
	}

	// ZBar's number for the symbology
	static int type(BarcodeFormat format) {
		switch (format) {
		case QR_CODE:
			return Symbol.QRCODE;
		case EAN_8:
			return 8;
		case UPC_E:
			return 9;
		case UPC_A:
			return 12;
		case EAN_13:
			return 13;
		case ITF:
			return 25;
		case CODABAR:
			return 38;
		case CODE_39:
			return 39;
		case PDF_417:
			return 57;
		case CODE_93:
			return 93;
		case CODE_128:
			return 128;
		default:
			// a symbology ZBar does not read: none of the above
			return 0;
		}
	}
}
