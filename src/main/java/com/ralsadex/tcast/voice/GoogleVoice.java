/*
 * Runs speech recognition and sends the result to the bound MainService through IService. onCreate
 * binds the service and reports whether any activity handles ACTION_RECOGNIZE_SPEECH. When the
 * service reports a connection, the start button sends path "1" and launches the recognizer;
 * otherwise it opens ConnectActivity. onActivityResult shows the first recognised phrase and
 * forwards it to the service.
 */
package com.ralsadex.tcast.voice;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsadex.tcast.MainService;
import com.ralsadex.tcast.connection.view.ConnectActivity;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.IService;

public class GoogleVoice extends Activity {

    private TextView resultText;
    private Button startButton;

    /**
     * Set from the binder in onServiceConnected and cleared on disconnect. Every call through it
     * can throw RemoteException.
     */
    protected IService remoteService;
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            remoteService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder boundService) {
            Log.v("GoogleVoice", "Service bind now");
            // asInterface returns the local object when the service lives in this process, or an
            // IPC proxy otherwise.
            remoteService = IService.Stub.asInterface(boundService);
            Log.v("GoogleVoice", "Service bind ok");
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_google_voice);

        resultText = (TextView) findViewById(R.id.voice_result);
        startButton = (Button) findViewById(R.id.voice_start);
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // remoteService is null before onServiceConnected and after a disconnect; the tap
                // then does nothing.
                if (remoteService == null) {
                    return;
                }
                try {
                    if(remoteService.isConnected()){
                        // A failed setPath is only logged, and recognition still starts.
                        try {
                            remoteService.setPath("1");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        startVoiceRecognition();
                    }else{
                        // Without an active connection, the user is sent to ConnectActivity
                        // instead of starting recognition.
                        ConnectActivity.launch(GoogleVoice.this);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        Intent intent = new Intent(this , MainService.class);
        // BIND_AUTO_CREATE starts MainService if needed, and the binding lasts until onDestroy
        // unbinds it.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);


        isVoiceAvailable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
    }

    /**
     * Asks the package manager for activities that handle speech recognition, logs each match and
     * shows whether any exist. Returns true when at least one is found.
     */
    private boolean isVoiceAvailable() {
        boolean flag =false ;
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities( new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() != 0) {

            for (ResolveInfo info : activities) {
                Log.i("VoiceTest","info = "+info.toString());

            }
            resultText.setText("has google voice");
            flag =true ;
        }else{
            resultText.setText("no google voice");
        }

        return flag ;

    }

    private void startVoiceRecognition() {
        resultText.setText("startVoiceRecognitionActivity");
        try{
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请对着麦克风说话！");
            // Request code 1234 identifies this result in onActivityResult.
            startActivityForResult(intent, 1234);
        }catch (Exception e){
            e.printStackTrace();
            Log.i("VoiceTest", "找不到语音设备");
            resultText.setText("找不到语音设备");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with code 1234 is handled; a cancelled recognition is ignored.
        // EXTRA_RESULTS lists matches in decreasing confidence, so index 0 is the best match.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            ArrayList<String> results = data.getStringArrayListExtra( RecognizerIntent.EXTRA_RESULTS);
            String spokenText = results.get(0);
            resultText.setText(spokenText);
            Log.i("VoiceTest", "voice_str = " + spokenText);

            try {
                // The recognised text is sent with a "6>>" prefix, while the service is bound.
                if (remoteService != null) {
                    remoteService.setPath("6>>"+spokenText);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
