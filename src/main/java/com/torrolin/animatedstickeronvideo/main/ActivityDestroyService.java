/*
 * A started service that watches for the app's task being swiped away and then removes a leftover
 * file. It records two paths from its start intent, taken from the "newPath" and "oldpath" extras.
 * When the task is removed, it deletes the file at the old path, but only if a file exists at the
 * new path, and then stops itself. A start command must therefore arrive before the task is
 * removed. Until then both paths stay empty, the file check fails and nothing is deleted.
 */
package com.torrolin.animatedstickeronvideo.main;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.torrolin.animatedstickeronvideo.R;

import java.io.File;
import java.io.IOException;

public class ActivityDestroyService extends Service {

    /**
     * Both fields start empty and are overwritten only in onStartCommand; getStringExtra yields
     * null when an extra is absent.
     */
    private String oldPath = "";
    private String newPath = "";

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        Log.i("testing","onBind called");
        return null;

    }

    @Override
    public void onCreate() {
        Log.i("testing","onCreate called");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.i("testing","onDestroy called");
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i("testing","onRebind called");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("testing","onStartCommand called");
        // A null intent reaches here when the system restarts the service after killing it; the
        // service then stops and keeps whatever paths it already held.
        if(intent != null){
            newPath = intent.getStringExtra("newPath");
            oldPath = intent.getStringExtra("oldpath");
        }else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }





    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i("testing","onTaskRemoved called");
        super.onTaskRemoved(rootIntent);
        // The file at newPath acts as a guard, so the old file is removed only while the new one
        // is present on disk.
        File file = new File(newPath);
        if(file.exists())
                deleteFileAndNotify(oldPath);

        stopSelf();
    }

    private boolean deleteFileAndNotify(String oldPath) {

        // Deletion escalates through three attempts, and each later attempt runs only if the file
        // still exists; flag reports the last attempt made.
        boolean flag = false;
        try {
            File f = new File(oldPath);
            flag =  f.delete();
            if (f.exists()) {
                try {
                    // The canonical form resolves relative segments and symbolic links, so a
                    // second delete can reach the real file when the plain path did not.
                    flag = f.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (f.exists()) {
                    // Context.deleteFile takes just a file name and removes it from the app's
                    // private files directory, so this last attempt only helps when the file lives
                    // there.
                    flag = getApplicationContext().deleteFile(f.getName());
                }
            }
            // The media-scan broadcast goes out whether or not deletion worked, so the media index
            // can drop or refresh its entry for that path.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            Toast.makeText(ActivityDestroyService.this,getResources().getString(R.string.error),Toast.LENGTH_SHORT).show();

        }
        return flag;
    }
}
