/*
 * Presenter for a QR scan screen. The Connector from getConnector receives each scan. It tries the
 * text as a URL through UrlHandler, then as a TV connection code whose query parameters describe a
 * device and its Wi-Fi, and drives the view with the outcome. After release, later scans and
 * pending ping results are ignored. start and stop do nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.ralsadex.tcast.connection.model.DeviceInfo;

public class ScanCodePresenter implements ConnectStatusContract.Presenter {

    private ConnectStatusContract.View view;
    private Connector scanCallback;
    private Context context;
    private Handler mainHandler;
    /**
     * Set by release. Read by the scan callback and by the ping callback before any view update is
     * posted.
     */
    private boolean released = false;

    public ScanCodePresenter(ConnectStatusContract.View view) {
        // Bound to the main looper so that ping results reach the view on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        this.view = view;
        this.context = view.getContext();
        this.scanCallback = new Connector() {
            @Override
            public void onScanCompleted(final Result rawResult,
                                       final ParsedResult scanner, Bitmap barcodeImage) {
                Log.d("ScanCodePresenter", "OnScannerCompletion released:" + released);
                // Once released, a scan result is logged and nothing else happens.
                if (!released) {
                    String scanResult = rawResult.getText();
                    Log.d("ScanCodePresenter", "scan result:" + scanResult);
                    // Empty scan text sends the view back to loading without trying either
                    // handler.
                    if (TextUtils.isEmpty(scanResult)) {
                        view.showLoading();
                    } else {
                        // The URL handler goes first. If the TV path returns true it has taken
                        // over the view, so nothing else runs. If it returns false or throws, the
                        // exception is only logged and the URL handler is asked again. A success
                        // finishes the view; otherwise it goes back to loading.
                        if (handleHttpQrCode(scanResult)) {
                            view.finish();
                        } else {
                            try {
                                if (handleTcastTvQrCode(scanResult)) {
                                    return;
                                }
                            } catch (Exception e) {
                                Log.i("ScanCodePresenter", "handleTcastTVQRCode Exception=" + e);
                            }

                            if (handleHttpQrCode(scanResult)) {
                                view.finish();
                            } else {
                                view.showLoading();
                            }
                        }
                    }
                }
            }
        };
    }

    private boolean handleHttpQrCode(String scanResult) {
        Log.i("ScanCodePresenter", "handleHttpQRCode");
        return UrlHandler.handleUrl(scanResult, view.getHostActivity());
    }

    private boolean handleTcastTvQrCode(String scanResult) {
        Log.i("ScanCodePresenter", "handleTcastTVQRCode");
        Uri uri = Uri.parse(scanResult);
        if (uri == null || !uri.isHierarchical()) {
            Log.d("ScanCodePresenter", "handleTcastTVQRCode uri=null or not Hierarchical");
            return false;
        }

        if (!hasTcastParams(scanResult)) {
            return false;
        }

        if (!hasBssidParams(scanResult)) {
            view.hideLoading();
            return true;
        }

        ConnectUriParser uriParser = ConnectUriParser.parse(scanResult);
        // Compares the phone's current Wi-Fi BSSID and SSID with the values in the code.
        final NetworkHelper.WifiDetail wifiDetail = NetworkHelper.getWifiDetail(context);
        String deviceBssid = wifiDetail.getBssid();
        final String deviceSsid = wifiDetail.getSsid();

        WifiCredentials credentials = uriParser.getWifiCredentials();
        String qrBssid = credentials.getBssid();
        String qrSsid = credentials.getSsid();
        final DeviceInfo deviceInfo = uriParser.getDeviceInfo();

        final String deviceIp = deviceInfo.getIp();

        // Checked in order. Without a network connection, onConnected is called. With no device
        // IP, an error shows the phone's SSID. When the code has a BSSID, a match shows the device
        // and finishes, and a mismatch shows a tip naming the code's SSID. When the code has no
        // BSSID, the device IP is pinged.
        if (!NetworkHelper.isNetworkConnected(context)) {
            view.onConnected();
        } else if (TextUtils.isEmpty(deviceIp)) {
            view.showError(deviceSsid);
        } else {
            if (!TextUtils.isEmpty(qrBssid)) {
                if (qrBssid.equals(deviceBssid)) {
                    view.showDevice(deviceInfo);
                    view.finish();
                } else {
                    view.showTip(qrSsid);
                }
            } else {
                // Set true before the ping and false once the result reaches the main thread.
                // Success shows the device and finishes; failure shows an error with the phone's
                // SSID.
                view.setConnected(true);
                NetworkHelper.pingAsync(deviceIp, 1, 3,
                        new NetworkHelper.PingCallback() {
                            @Override
                            public void onResult(final boolean isSuccess) {
                                Log.d("ScanCodePresenter", "ping onComplete released = " + released
                                        + ", isSuccess = " + isSuccess);
                                if (!released) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.setConnected(false);
                                            if (isSuccess) {
                                                view.showDevice(deviceInfo);
                                                view.finish();
                                            } else {
                                                view.showError(deviceSsid);
                                            }

                                        }
                                    });

                                }
                            }
                        });
            }
        }
        return true;
    }

    /**
     * Needs non-empty tvtype and ip query parameters and the substring "ssid" anywhere in the
     * text. That substring test is also met by "bssid".
     */
    private boolean hasTcastParams(String scanResult) {
        Uri uri = Uri.parse(scanResult);
        String tvType = uri.getQueryParameter("tvtype");
        String tvIp = uri.getQueryParameter("ip");
        if (TextUtils.isEmpty(tvType) || TextUtils.isEmpty(tvIp) ||
                !scanResult.contains("ssid")) {
            return false;
        }
        return true;
    }

    /**
     * Uses plain substring tests for "bssid", "mac" and "sendername", plus non-empty
     * protocalversion and functioncode query parameters. All five must hold.
     */
    private static boolean hasBssidParams(String scanResult) {
        Uri uri = Uri.parse(scanResult);
        String protocolVersion = uri.getQueryParameter("protocalversion");
        String functionCode = uri.getQueryParameter("functioncode");
        if (!scanResult.contains("bssid")
                || !scanResult.contains("mac")
                || TextUtils.isEmpty(protocolVersion)
                || TextUtils.isEmpty(functionCode)
                || !scanResult.contains("sendername")) {
            return false;
        }
        return true;
    }

    @Override
    public Connector getConnector() {
        return scanCallback;
    }

    @Override
    public void start() {

    }

    @Override
    public void release() {
        released = true;
    }

    @Override
    public void stop() {

    }
}
