/*
 * Produces a blurred copy of a bitmap with a two-pass box blur. The first pass averages along rows
 * and writes its result transposed. Running the same routine on that transposed data therefore
 * averages along the original columns and transposes back, so pix ends up in its original w-wide
 * layout.
 */
package com.obvetec.zby.common;

import android.graphics.Bitmap;

/**
 * 图片操作工具包
 */
public class ImageUtils {

	/**
	 * 模糊处理（box blur，横竖各一遍），返回新图，原图不变
	 */
	public static Bitmap createBlurBitmap(Bitmap src, int radius) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pix = new int[w * h];
		src.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		blur(pix, tmp, w, h, radius);
		// Width and height are swapped because tmp holds the image transposed, with rows h long.
		blur(tmp, pix, h, w, radius);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	// 对每行做平均，结果转置写入out（第二遍即为按列）
	private static void blur(int[] in, int[] out, int w, int h, int radius) {
		for (int y = 0; y < h; y++) {
			int row = y * w;
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges, so n shrinks there: with radius 1, x=0
				// averages pixels 0 and 1 (n=2) and x=1 averages 0 to 2 (n=3). Radius 0 copies
				// each pixel, and a negative radius leaves n at 0, so the division throws
				// ArithmeticException.
				for (int i = Math.max(0, x - radius); i <= Math.min(w - 1, x + radius); i++) {
					int c = in[row + i];
					// The unsigned shift keeps alpha in 0..255 instead of sign-extending it.
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[x * h + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
