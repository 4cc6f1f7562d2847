/*
 * Turns raw bytes into a square black-and-white QR code bitmap 180 density-independent pixels
 * wide, using ZXing to build the module matrix.
 */
package mnc.android.zvvticket.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class QrCodeGenerator
{

	public static Bitmap toQrCodeBitmap( final byte[] data, final Resources resources )
	{
		// Converts 180 dp to device pixels, e.g. 360 px on a screen with density 2.0, truncated
		// toward zero.
		final int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, resources.getDisplayMetrics());
		final MultiFormatWriter writer = new MultiFormatWriter();
		final BitMatrix matrix;
		try
		{
			// ISO-8859-1 maps each byte to exactly one character, so arbitrary binary data
			// survives as a string.
			matrix = writer.encode(CommonUtils.decodeWithCharset(data, "ISO-8859-1"), BarcodeFormat.QR_CODE, size, size);
		}
		catch (final WriterException x)
		{
			Logger2.error("Content cannot be legally encoded in this format - should never happen " + x);
			throw new IllegalArgumentException(x);
		}

		// Set modules become opaque black and others opaque white, stored row by row so setPixels
		// can use size as the stride.
		final int[] pixels = new int[size * size];
		for (int y = 0; y < size; ++y)
		{
			final int offset = y * size;
			for (int x = 0; x < size; ++x)
				pixels[offset + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
		}

		final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, size, 0, 0, size, size);

		return bitmap;
	}
}
