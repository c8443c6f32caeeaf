/*
 * Encodes text as a QR code through ZXing and paints it into an opaque black-on-white ARGB_8888
 * bitmap of the requested size. It returns null for empty text or when encoding fails.
 */
package app.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

import com.lantavo.intlapp.utils.LogUtils;

public class QrCodeGenerator {

    /**
     * 生成二维码
     *
     * @param text   内容字符串
     * @param width  宽
     * @param height 高
     * @return 二维码
     */
    public static Bitmap generateQrCode(String text, int width, int height) {
        try {
            if (null == text || "".equals(text) || text.length() < 1) {
                return null;
            }

            // 生成二维矩阵,编码时指定大小
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // A margin of 0 leaves no quiet zone around the code, and level H lets roughly 30
            // percent of the code be damaged and still be read.
            hints.put(EncodeHintType.MARGIN, 0);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Indexing is row-major: at width 200, module (x=3, y=2) lands at
                    // pixels[2*200+3], which is pixels[403].
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            if(e.getMessage() != null) {
                LogUtils.log(e.getMessage());
            }
        }
        return null;
    }
}
