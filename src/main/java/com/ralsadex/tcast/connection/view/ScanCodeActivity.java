/*
 * Shows a full-screen barcode view built in code and acts as the view side of a ScanCodePresenter.
 * The scanner decodes one code at a time: showLoading arms a single decode, and the result goes to
 * the presenter's connector. The presenter answers through showTip, showError or showDevice. Tips
 * and errors arm the scanner again, while showDevice opens ConnectActivity with the parsed TV.
 */
package com.ralsadex.tcast.connection.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.ResultParser;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.connection.model.DeviceInfo;
import com.ralsadex.tvremote.R;

import java.util.List;

import unnamed.ConnectStatusContract;
import unnamed.ScanCodePresenter;
import unnamed.ToastUtil;

/**
 * The camera QR scan: each decoded code goes to ScanCodePresenter, which opens a link or connects
 * the TV the code names (through the connect screen).
 */
public class ScanCodeActivity extends BaseActivity implements ConnectStatusContract.View, BarcodeCallback {
    private DecoratedBarcodeView barcodeView;
    private ConnectStatusContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView = new DecoratedBarcodeView(this);
        setContentView(barcodeView);
        // The presenter is created and started before showLoading, so it exists when the first
        // decode result arrives.
        presenter = new ScanCodePresenter(this);
        presenter.start();
        showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview runs only between onResume and onPause.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released while the activity is still alive, before the base class tears
        // it down.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // The presenter reads the decoded text only, not the camera picture.
        presenter.getConnector().onScanCompleted(result.getResult(),
                ResultParser.parseResult(result.getResult()), null);
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        barcodeView.setVisibility(View.VISIBLE);
        // decodeSingle delivers at most one result, so every path that should scan again has to
        // call this method again.
        barcodeView.decodeSingle(this);
    }

    @Override
    public void showTip(String tip) {
        ToastUtil.showToast(this, getString(R.string.to_connet_wifi) + " " + tip);
        showLoading();
    }

    @Override
    public void hideLoading() {
        // Pausing the barcode view stops the camera; onResume resumes it.
        barcodeView.pause();
    }

    @Override
    public void showDevice(DeviceInfo device) {
        // The TV travels as a Parcelable extra under the key "extra_device_info".
        startActivity(new Intent(this, ConnectActivity.class).putExtra("extra_device_info", device));
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtil.showToast(this, getString(R.string.connect_no_wifi) + " " + errorMsg);
        showLoading();
    }

    @Override
    public void setConnected(boolean connected) {
        barcodeView.setStatusText(connected ? "…" : "");
    }

    @Override
    public void onConnected() {
        ToastUtil.showToast(this, getString(R.string.connect_no_wifi));
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }
}
