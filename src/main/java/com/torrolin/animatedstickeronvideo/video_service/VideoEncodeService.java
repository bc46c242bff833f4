/*
 * Runs one sticker-on-video FFmpeg job as a foreground service and reports its progress.
 * onStartCommand reads a VideoProperty from the intent, posts a custom progress notification,
 * makes the service foreground with it, and hands the job plus a response handler to JniUtils. The
 * handler turns each FFmpeg progress line into a percent and a remaining-time estimate, which
 * sendProgress both broadcasts and shows in the notification under one shared id. On success the
 * notification switches to a completed view that opens SavedVideo and the process is killed; on
 * failure, or onResult(false), the partial output is deleted and the service stops.
 */
package com.torrolin.animatedstickeronvideo.video_service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.msl.libffmpeg.ExecuteBinaryResponseHandler;
import com.msl.libffmpeg.FFmpeg;
import com.torrolin.animatedstickeronvideo.R;
import com.torrolin.animatedstickeronvideo.main.JniUtils;
import com.torrolin.animatedstickeronvideo.main.MainActivity;
import com.torrolin.animatedstickeronvideo.video.SavedVideo;

import java.io.File;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also a ResultCallback, so a false result from whoever holds this instance takes the same cleanup
 * path as an FFmpeg failure.
 */
public class VideoEncodeService extends Service implements ResultCallback {
    public VideoEncodeService() {
    }
    /**
     * Latest encoding speed parsed from FFmpeg's speed= field, not a percent; onStart resets it to
     * 0 and estimateRemaining divides by it.
     */
    private float progress = 0;
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * The same id goes to notify and startForeground, so every progress update replaces the
     * foreground notification instead of adding another.
     */
    int notificationId = 120;
    String channelId = "animate_sticker";
    private RemoteViews remoteViews;
    private FFmpeg ffmpeg;
    private NotificationCompat.Builder notificationBuilder;
    VideoProperty videoProperty;
    /**
     * Output file; read by the media scan on success, by every broadcast in sendProgress and by
     * the deletion on failure.
     */
    private String destPath;
    /**
     * Expected length in seconds, the unit the progress parser compares FFmpeg's time= against; 0
     * turns off percent updates.
     */
    private int totalDuration;
    /**
     * Set only in onSuccess; onDestroy kills the whole process while it is still false.
     */
    private boolean finished = false;
    @Override
    public void onCreate() {
        super.onCreate();
        Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Semibold.ttf");
        // The FFmpeg instance that onDestroy and the job use is whatever JniUtils returns here;
        // the field is still null when passed in.
        ffmpeg = JniUtils.printLogJni(
                VideoEncodeService.this, ffmpeg, "I am in Service");

    }

    @Override
    public void onDestroy() {
        ffmpeg.isFFmpegCommandRunning();
        // Stops any FFmpeg process still running before the service goes away.
        ffmpeg.killRunningProcesses();
        ffmpeg.isFFmpegCommandRunning();
        // An unfinished job ends the app process as well; a finished one already called killApp
        // from onSuccess.
        if (!finished) {
            killApp();
        }
        super.onDestroy();
    }




    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public int onStartCommand(Intent intent_valeus, int flags, int startId) {

        // All settings arrive as one parcelled VideoProperty; the object itself is what JniUtils
        // receives at the end, and the locals below only copy its fields.
        videoProperty = intent_valeus.getParcelableExtra("videoProperty");
        videoProperty.getVideoProperty();
        String vid_path = videoProperty.getSource_Path();
        String overlay_path = videoProperty.getWatermark_path();
        destPath = videoProperty.getDest_path();
        float x = videoProperty.getPos_x();
        float y = videoProperty.getPos_y();
        float final_overlay_width = videoProperty.getWidth();
        float final_overlay_height = videoProperty.getHeight();
        float rotation = videoProperty.getRotation();
        float rotation_y = videoProperty.getRotation_y();
        float transparency = videoProperty.getTransparency();
        totalDuration = videoProperty.getTotal_duration();
        int mode = videoProperty.getMode();
        int delay = videoProperty.getDelay();
        int completed_time = videoProperty.getComplete_time();
        float fpsVideo = videoProperty.getFps();
        int diffX = videoProperty.getDiff_x();
        int diffY = videoProperty.getDiff_y();
        int animationType = videoProperty.getAnim_type();

        Log.d("FPSInformation","fpsVideo : "+fpsVideo);
        remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notifiaction1);
        /**
         * If device Android O and above ,We must have to create notification channel
         */
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        /*
         * Notification channel is created for android version O and above
         *
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Vibration and sound are turned off on the channel so the frequent progress
            // re-notifications stay silent.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "ANIMATED_STICKER_VIDEO",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(null);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setTicker(getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setSound(null)
                    .setContent(remoteViews);
        }
        /*
         * Below O the builder is created without a channel
         */
        else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setTicker(getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setSound(null)
                    .setContent(remoteViews);
        }

        try {

            notification = notificationBuilder.build();
            // The built notification gets its own RemoteViews; every later update writes to
            // notification.contentView, not to the builder's remoteViews.
            notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_notifiaction1);
            String timeRemaining = getResources().getString(R.string.service_process) + "  " + getResources().getString(R.string.please_wait);
            notification.contentView.setImageViewResource(R.id.imagenotileft, R.mipmap.icon);
            notification.contentView.setTextViewText(R.id.text, timeRemaining);
            // The bar starts at 0 of 100, the same percent scale sendProgress uses.
            notification.contentView.setProgressBar(R.id.progress_bar, 100, 0, false);
            notification.contentView.setViewVisibility(R.id.buttonNotifyView, View.INVISIBLE);
            notification.contentView.setViewVisibility(R.id.progress_bar, View.VISIBLE);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {}

        // The notification was already posted under this id, so the foreground call reuses the
        // progress view that is showing.
        startForeground(notificationId, notification);
        ExecuteBinaryResponseHandler ffmpegExecuteResponseHandler= new ExecuteBinaryResponseHandler() {
            @Override
            public void onSuccess(String s) {

                Log.d("videoService", "SUCCESS with output : " + s);
                try {
                    // Set first so that onDestroy, which follows stopSelf below, skips its own
                    // killApp.
                    finished = true;
                    // Both the scan broadcast and MediaScannerConnection are used so the new file
                    // shows up in the media store; the scan result itself is ignored.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destPath))));
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{destPath}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });

                    // Drops the foreground state and its notification; the same id is posted again
                    // below with the completed view.
                    stopForeground(true);
                    Intent intent = null;

                    intent = new Intent(VideoEncodeService.this, SavedVideo.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("WhichActivity", "notification");
                    intent.putExtra("open", false);
                    PendingIntent mPendingIntent = null;
                    // Tapping the finished notification opens SavedVideo on top of its declared
                    // parent stack, with extras telling it that it came from the notification.
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(VideoEncodeService.this);
                    stackBuilder.addParentStack(SavedVideo.class);
                    stackBuilder.addNextIntent(intent); // Adds the Intent that starts the Activity to the top of the stack
                    mPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                    notificationBuilder.setContentIntent(mPendingIntent);
                    notification.contentView.setTextViewText(R.id.text, getResources().getString(R.string.process_complete));
                    notification.contentView.setProgressBar(R.id.progress_bar, 100, 100, false);
                    // Swaps the progress bar for the button view to show the completed state.
                    notification.contentView.setViewVisibility(R.id.buttonNotifyView, View.VISIBLE);
                    notification.contentView.setViewVisibility(R.id.progress_bar, View.INVISIBLE);
                    notification.defaults = Notification.DEFAULT_SOUND;
                    notification.contentView.setOnClickPendingIntent(R.id.mainNotifcation, mPendingIntent);
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                    notificationManager.notify(notificationId, notification);
                    // Calling sendProgress with 100 only broadcasts, so the completed view set
                    // above is not overwritten.
                    sendProgress(getResources().getString(R.string.process_complete), 100);
                    stopSelf();
                    // Ends the whole process once the result is published.
                    killApp();
                }
                catch (Exception | Error e) {
                    // An error during the completion steps still broadcasts 100 and ends the
                    // process, so listeners are not left waiting.
                    e.printStackTrace();
                    sendProgress(getResources().getString(R.string.process_complete), 100);
                    stopSelf();
                    killApp();
                }

            }

            @Override
            public void onFailure(String s) {
                Log.d("videoService", "FAILED with output : " + s);
                // Failure is broadcast as progress 50 with the text Failed; being under 100, it
                // also updates the notification.
                sendProgress("Failed",50);
                // Removes the partial output so no broken file remains at destPath.
                if(destPath!=null)deleteFile(Uri.parse(destPath));
                stopSelf();
            }

            @Override
            public void onFinish() {
                // Runs after either success or failure and stops the service in both cases.
                stopSelf();
            }

            @Override
            public void onProgress(String s) {
                try {

                    Log.d("videoService", "progress : "+s);
                    // Each FFmpeg status line is searched for time=, speed= and size=; any parse
                    // exception drops only that one update.
                    Pattern pTime = Pattern.compile("(?<=time=)[\\d:.]*");
                    Pattern pSpeed = Pattern.compile("(?<=speed=)[+-]?([0-9]*[.])?[0-9]+");
                    Pattern pSize = Pattern.compile("(?<=size=)[(\\w+ ?)_]*[kB](\\s|$)");

                    String timeStr = new Scanner(s).findWithinHorizon(pTime, 0);
                    String speed = "";
                    String sizeString = "";
                    int videoSize=0;
                    Matcher mSpeed = pSpeed.matcher(s);
                    if (mSpeed.find()) {
                        speed = mSpeed.group(0);
                        // A value such as 2.0 from speed=2.0x becomes the divisor for the
                        // remaining-time estimate.
                        progress = Float.parseFloat(speed);
                    }

                    Matcher mSize = pSize.matcher(s);
                    if (mSize.find()) {
                        sizeString = mSize.group(0);
                        // Whitespace and the kB unit are stripped, so size= 1024kB yields 1024.
                        sizeString = sizeString.replaceAll("\\s", "");
                        sizeString = sizeString.replaceAll("kB", "");
                        videoSize=Integer.parseInt(sizeString);
                    }

                    if (timeStr != null) {
                        String[] timeStamp = timeStr.split(":");
                        if (totalDuration != 0) {
                            // Example: time=00:00:10.00 with totalDuration 40 gives 10 seconds and
                            // 25 percent; at speed 2.0 the remaining 30 seconds of video are
                            // estimated at 15000 ms, shown as 15s.
                            float percent = (Integer.parseInt(timeStamp[0]) * 3600 + Integer.parseInt(timeStamp[1]) * 60 + Float.parseFloat(timeStamp[2])) / totalDuration * 100;
                            float time = Integer.parseInt(timeStamp[0]) * 3600 + Integer.parseInt(timeStamp[1]) * 60 + Float.parseFloat(timeStamp[2]);
                            float timeRemaining = totalDuration - time;
                            // Math.abs keeps the estimate positive when the parsed time runs past
                            // totalDuration.
                            String estimated = estimateRemaining(Math.abs(timeRemaining), progress);

                            String timeRemainingstr = "";

                            // A negative size shows the plain processing text instead of an
                            // estimate.
                            if(videoSize<0){
                                timeRemainingstr = getResources().getString(R.string.processing);
                            }
                            else {
                                timeRemainingstr = getResources().getString(R.string.estimated_time) +" - " +estimated;
                            }
                            // The cast truncates, so 25.9 percent is sent as 25.
                            sendProgress(timeRemainingstr, (int) percent);

                        }

                    }
                }
                catch (Exception | Error e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onStart() {
                // Resets speed at the start of a run so an old value is not reused.
                progress = 0;
            }
        };
        // Hands the property, the FFmpeg instance and the handler above to JniUtils, with this
        // service as the Context.
        JniUtils.printCyberLogJni(
                VideoEncodeService.this, videoProperty, ffmpeg,ffmpegExecuteResponseHandler, "FFMPEG Cyber Log Instantiation");





        // If the system kills the service after this returns, it is restarted with this same
        // intent, so the job runs again from its VideoProperty.
        return START_REDELIVER_INTENT;
    }
    /**
     * Values under 100 also refresh the notification; 100 skips it because onSuccess has already
     * set the completed view. Every call broadcasts broadcastGifWatermark with the progress, max
     * 100, the message text and the output path, and a failed broadcast is ignored.
     */
    private void sendProgress( String message, int progress) {

        Log.d("videoService", "=======progress Estimated Time1======== "+progress);
        if (progress < 100) {
            updateNotification(message, progress);
        }
        try {
            Intent intent=new Intent("broadcastGifWatermark");
            intent.putExtra("progress",progress);
            intent.putExtra("max",100);
            intent.putExtra("time",message);
            intent.putExtra("pathVideo",destPath);
            this.getApplicationContext().sendBroadcast(intent);
        }
        catch (Exception e ){}
    }
    private String estimateRemaining(float timeRemaining, float currentSpeed) {
        // Seconds of video left divided by speed gives real seconds, times 1000 for milliseconds:
        // 30 / 2.0 becomes 15000.
        final long estimated = (long) (timeRemaining / currentSpeed * 1000);
        return formatDuration(estimated);
    }
    /**
     * Whole seconds only; minutes and seconds are zero-padded after an hours part, but leading
     * minutes are not. Examples: 3725000 ms gives 1h 02m 05s, 125000 ms gives 2m 05s, 5000 ms
     * gives 05s and 0 gives 00s.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long mins = (seconds / 60) % 60;
        long secs = seconds % 60;
        String minsString = mins == 0
                ? "00"
                : (mins < 10 ? "0" + mins : "" + mins);
        String secsString = secs == 0
                ? "00"
                : (secs < 10 ? "0" + secs : "" + secs);
        if (hours > 0)
            return hours + "h " + minsString + "m " +secsString + "s";
        else if (mins > 0)
            return mins + "m " + secsString + "s";
        else
            return secsString + "s";
    }
    /**
     * Re-posts the same notification with new text and progress, and a tap opens MainActivity with
     * the progress extra; any exception here is swallowed so an update cannot stop the job.
     */
    protected void updateNotification(String timeRemaining, int progressNow) {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("progress", true);
            PendingIntent mPendingIntent = null;
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(intent); // Adds the Intent that starts the Activity to the top of the stack
            mPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.setContentIntent(mPendingIntent);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.contentView.setImageViewResource(R.id.imagenotileft, R.mipmap.icon);
            notification.contentView.setTextViewText(R.id.text, timeRemaining);
            notification.contentView.setProgressBar(R.id.progress_bar, 100, progressNow, false);
            notification.contentView.setOnClickPendingIntent(R.id.mainNotifcation, mPendingIntent);
            notificationManager.notify(notificationId, notification);

        } catch (Exception e) {

        }
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Uses the path part of the Uri, so a plain file path passed through Uri.parse maps back to
     * itself; returns false if nothing exists there, otherwise the delete result, after asking the
     * media scanner to drop the entry.
     */
    private boolean deleteFile(Uri uri){
        File fdelete = new File(uri.getPath());

        if (fdelete.exists()) {
            boolean status= fdelete.delete();

            sendBroadcast( new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fdelete)));
            return status;
        }
        return false;
    }


    /**
     * Kills this app's own process, which ends the service along with anything else running in it.
     */
    private void killApp() {

        int id = android.os.Process.myPid();
        android.os.Process.killProcess(id);
    }

    @Override
    public void onResult(boolean result) {

        // Only false acts, with the same cleanup as onFailure.
        if(!result){
            sendProgress("Failed",50);
            if(destPath!=null)deleteFile(Uri.parse(destPath));
            stopSelf();
        }

    }


}
