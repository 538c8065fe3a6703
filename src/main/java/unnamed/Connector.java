package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Receives what the camera scan decoded.
 */
public interface Connector {
    /**
     * Receives the raw zxing result, its parsed form and the captured image.
     */
    void onScanCompleted(Result rawResult, ParsedResult parsedResult, Bitmap barcodeImage);
}
