/*
 * Lets the user place an animated GIF sticker over a video, preview it moving along a chosen
 * transition, and send the placement to a background encoding service. Setup runs as a chain.
 * initViews reads size, rotation and duration and starts an ffmpeg fps probe; DimensionTask fits
 * the video to the screen; VideoProcessTask then writes the decrypted GIF to storage and adds the
 * sticker. The editMode flag is false only during preview, which plays the video and animates the
 * sticker; stopPreview restores the saved sticker position. Apply maps the sticker box to source
 * pixels, starts VideoEncodeService and follows its progress broadcasts.
 */
package com.torrolin.animatedstickeronvideo.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.msl.libffmpeg.ExecuteBinaryResponseHandler;
import com.msl.libffmpeg.FFmpeg;
import com.msl.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.torrolin.animatedstickeronvideo.R;
import com.torrolin.animatedstickeronvideo.main.FontLoader;
import com.torrolin.animatedstickeronvideo.main.JniUtils;
import com.torrolin.animatedstickeronvideo.main.MainActivity;
import com.torrolin.animatedstickeronvideo.textstyling.TextStylingHelper;
import com.torrolin.animatedstickeronvideo.video_service.ResultCallback;
import com.torrolin.animatedstickeronvideo.video_service.Transform;
import com.torrolin.animatedstickeronvideo.video_service.VideoEncodeService;
import com.torrolin.animatedstickeronvideo.video_service.VideoProperty;
import com.torrolin.demo.view.StickerInfo;
import com.torrolin.demo.view.StickerView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the listener for the StickerView it creates and for the transparency SeekBar. It is also
 * the ResultCallback whose onResult reports device support.
 */
public class AddGIFVideo  extends AppCompatActivity implements StickerView.StickerListener,SeekBar.OnSeekBarChangeListener,
        View.OnClickListener,ResultCallback {

    private RelativeLayout sourceFrame, videoContainer;
    RelativeLayout stickerLayer;
       private ImageButton backButton;
    private TextView durationText, processText;
    private SeekBar transparencySeekBar;
    private Button cancelButton, previewButton, muteButton, applyButton;
    private Spinner transitionSpinner;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private VideoViewCustom videoView;
    private Uri videoUri;
    private CheckBox reverseCheckBox;
    private EditText delayInput, durationInput;
    /**
     * notificationId 120 is the notification cancelled when a failed encode is dismissed.
     * transitionIndex mirrors the spinner position and picks the case in positionSticker; 0 means
     * no movement.
     */
    private int screenWidth, screenHeight, workingWidth, workingHeight, processId, notificationId = 120,transitionIndex = 0;
    /**
     * videoWidth and videoHeight are the on-screen size of the fitted video. sourceWidth and
     * sourceHeight are the clip's pixel size after rotation. stickerWidth and stickerHeight hold
     * the GIF's decoded pixel size. savedX and savedY keep the sticker's edit position while a
     * preview moves it.
     */
    private float videoHeight,videoWidth,sourceHeight,sourceWidth,sourceRotation,stickerWidth, stickerHeight,
            borderPadding,savedX,savedY;
    /**
     * Start and end points of the multi-leg slide animations. Each animateSlide method overwrites
     * them before its first leg starts.
     */
    float startX = 0f, startY = 0f, endX = 0f, endY = 0f;
    private String durationLabel,videoPath,gifPath,gifLocalPath = "";
    /**
     * positionSaved is true when there is no pending position in savedX/savedY to restore.
     * editMode is true while editing and false during preview. muted starts true, so the first
     * preview is silent.
     */
    private boolean positionSaved = true, editMode = true, muted = true;
    private FFmpeg ffmpeg;
    /**
     * Player captured in onPrepared. It stays null until the video is ready, which
     * previewClickListener checks before starting a preview.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Whole seconds, truncated from the metadata duration, so 12700 ms becomes 12.
     */
    private long videoDurationSec;
    private String[] transitionNames;
    /**
     * One icon per transition, in the same order as transition_array. The spinner position
     * therefore equals the case number handled in positionSticker.
     */
    private int[] transitionIcons = new int[]{R.drawable.no_anim,R.drawable.a_left, R.drawable.a_right, R.drawable.a_top,
            R.drawable.a_down, R.drawable.d_left, R.drawable.d_right, R.drawable.d_bottom_left, R.drawable.d_bottom_right,
            R.drawable.zig_zag,R.drawable.zig_zagn};
    private Typeface typeface;
    private VideoProcessTask processTask = null;
    private RelativeLayout previewLayout,clearStickerLayout, logoContainer;
    /**
     * Every VideoProperty built by encodeVideo is appended here. This includes a job that is not
     * started because a service is already running.
     */
    private List<VideoProperty> videoProperties;
    private Dialog processDialog;
    private ImageTextAdapter transitionAdapter;

    @Override
    public void onBackPressed() {
        // Back while previewing only stops the preview; in edit mode it asks for confirmation
        // before leaving.
        if (editMode)
            showExitDialog();
        else
            stopPreview();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Resizes the layout when the keyboard opens instead of panning it, since the delay and
        // duration fields take typed input.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.add_gif_video);

        initViews();

        // TextStylingHelper is initialised only on API 19 and below.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            TextStylingHelper.init(AddGIFVideo.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is registered only when an encode starts. Unregistering can therefore
            // throw IllegalArgumentException when no encode ran, and that case is ignored.
            getApplicationContext().unregisterReceiver(progressReceiver);
        }catch (IllegalArgumentException e){}
        // Cancels GIF extraction whether it is still queued or already running; a finished task is
        // left as it is.
        if (processTask != null) {
            if (processTask.getStatus() == AsyncTask.Status.PENDING) {
                processTask.cancel(true);
            }
            if (processTask.getStatus() == AsyncTask.Status.RUNNING) {
                processTask.cancel(true);
            }
        }
        // Releases the player captured in onPrepared; it is null if the video never became ready.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Fonts are released here and also once GIF extraction finishes in VideoProcessTask.
        FontLoader.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen mid-preview stops playback and puts the sticker back at its edit
        // position.
        if (!editMode)
            stopPreview();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.trans_seekBar:
                for (int i = 0; i < stickerLayer.getChildCount(); i++) {
                    View view1 = stickerLayer.getChildAt(i);
                    if (view1 instanceof StickerView) {
                        StickerView stickerView = (StickerView) view1;
                        // Only stickers currently showing their border take the new alpha (0 to
                        // 100). The same seekbar value is read again as transparency in
                        // createWatermarkInfo.
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.setAlphaProg(progress);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!editMode)
            stopPreview();

        // Registered on each resume. When the video is ready, the player is kept for volume
        // changes and preview checks, and playback pauses on the first frame until Preview is
        // pressed.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                videoView.pause();
                videoView.seekTo(0);
            }
        });
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onTouchDown(View view) {
        // Touching a sticker closes any open keyboard.
        hideKeyboard();
    }

    private void hideKeyboard() {
        // Uses the focused view's window token. With no focused view there is no keyboard target,
        // and the call is skipped.
        View view = AddGIFVideo.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onTouchMove(View view) {

    }

    @Override
    public void onTouchUp(View view) {

    }

    @Override
    public void onDelete() {

    }

    @Override
    public void onRotateDown(View view) {

    }

    @Override
    public void onRotateMove(View view) {

    }

    @Override
    public void onRotateUp(View view) {

    }

    @Override
    public void onScaleDown(View view) {

    }

    @Override
    public void onScaleMove(View view) {

    }

    @Override
    public void onScaleUp(View view) {

    }

    @Override
    public void onCenterX(View view) {

    }

    @Override
    public void onCenterY(View view) {


    }

    @Override
    public void onCenterXY(View view) {


    }

    @Override
    public void onOtherXY(View view) {


    }

    /**
     * Reads the video and GIF paths from the launching intent, wires views and listeners, and
     * starts the setup chain. If the metadata can't be read, it shows the error dialog, whose OK
     * button closes the activity.
     */
    private void initViews() {
        typeface = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Semibold.ttf");
        videoProperties = new ArrayList<>();
        videoPath = getIntent().getStringExtra("videoPath");
        gifPath = getIntent().getStringExtra("gif");
        // The videoPath extra is required, because new File with a null path throws.
        videoUri = Uri.fromFile(new File(videoPath));
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sourceFrame = findViewById(R.id.sourceFrame);
        videoContainer = findViewById(R.id.rel);

        videoView = findViewById(R.id.video_view);
        backButton = findViewById(R.id.btn_back);
        stickerLayer = findViewById(R.id.txt_icon_rel);
        durationText = findViewById(R.id.text_videoduration);
        transparencySeekBar = findViewById(R.id.trans_seekBar);
        logoContainer = findViewById(R.id.logo_container);
        previewLayout = findViewById(R.id.preview_lay);
        clearStickerLayout = findViewById(R.id.clr_stkr);

        delayInput = findViewById(R.id.ed_delay);
        durationInput = findViewById(R.id.ed_duration);

        applyButton = findViewById(R.id.apply);
        cancelButton = findViewById(R.id.cancel);
        muteButton = findViewById(R.id.mute);
        previewButton = findViewById(R.id.previewAnim);
        reverseCheckBox = findViewById(R.id.anim_reverse);
        if (!prefs.getBoolean("isAdsDisabled", false)) {
            new FrameLayout(getApplicationContext());
        }

        cancelButton.setTypeface(typeface);
        muteButton.setTypeface(typeface);
        previewButton.setTypeface(typeface);
        reverseCheckBox.setTypeface(typeface);

        // Starts fully opaque. At apply time the 0 to 100 range becomes transparency from 0 to 1.
        transparencySeekBar.setProgress(100);
        transparencySeekBar.setOnSeekBarChangeListener(this);

        // Besides returning width, height and rotation, this call fills videoDurationSec,
        // durationLabel and the duration text.
        float[] metaData = extractVideoMetadata(videoPath);
        if (metaData != null) {
            // A quarter turn (90 or 270) swaps width and height, so a 1920 x 1080 clip with
            // rotation 90 is treated as 1080 x 1920; 0 and 180 keep them.
            sourceRotation = metaData[2];
            if (sourceRotation == 0 || sourceRotation == 180) {
                 sourceWidth = metaData[0];
                 sourceHeight = metaData[1];
            } else {
                 sourceWidth = metaData[1];
                 sourceHeight = metaData[0];
            }

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            workingWidth = screenWidth;
            // The working area is the full screen width by the screen height minus 170 dp;
            // DimensionTask fits the video into it.
            workingHeight = screenHeight - ImageUtils.dpToPx(this, 170);
           // The FFmpeg instance comes back from JniUtils.printLogJni and must be assigned before
           // runFfmpeg calls execute on it.
           ffmpeg = JniUtils.printLogJni(AddGIFVideo.this, ffmpeg, "I am here.");
            // The fps probe runs while the user edits, so Apply reads the detected fps.
            runFfmpeg(new String[]{"-i",videoUri.getPath()});

            // Returning false lets touches on the frame pass through unhandled.
            sourceFrame.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode)
                        showExitDialog();
                    else
                        stopPreview();
                }
            });

            clearStickerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            applyButton.setOnClickListener(applyClickListener);
            cancelButton.setOnClickListener(cancelClickListener);
            muteButton.setOnClickListener(muteClickListener);
            previewButton.setOnClickListener(previewClickListener);

            // When playback ends, the label resets and the video rewinds. If a player is already
            // known, startProcessing restarts the preview, so previews loop; otherwise the player
            // is stored and the preview stops.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    durationText.setText("" + durationLabel);
                    videoView.pause();
                    videoView.seekTo(0);
                    if (mediaPlayer != null)
                        startProcessing();
                    else {
                        mediaPlayer = mp;
                        stopPreview();
                    }
                }
            });

            // A non-empty delay that is not an int gets an error; an empty delay is allowed and
            // later read as 0. startProcessing stops the preview while either field carries an
            // error.
            delayInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0) {
                        String strNo = s.toString();
                        try {
                            Integer.parseInt(strNo);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            delayInput.setError(getResources().getString(R.string.error_number));
                        }
                    }
                }
            });

            // Unlike delay, duration must not be empty: an empty or non-int value sets an error on
            // the field.
            durationInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 0)
                        durationInput.setError(getResources().getString(R.string.empty_number));
                    else {
                        String strNo = s.toString();
                        try {
                            Integer.parseInt(strNo);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            durationInput.setError(getResources().getString(R.string.error_number));
                        }
                    }
                }
            });

            transitionSpinner = findViewById(R.id.transitionSpinner);
            transitionNames = getResources().getStringArray(R.array.transition_array);

            // The spinner position is used directly as the transition number.
            transitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    transitionIndex = position;
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            transitionAdapter = new ImageTextAdapter(AddGIFVideo.this, transitionIcons, transitionNames);
            // The sticker that DimensionTask's chain eventually adds depends on the fitted video
            // size this task computes.
            new DimensionTask().execute();
            transitionSpinner.setAdapter(transitionAdapter);
            // Preselects transition 1.
            transitionSpinner.setSelection(1, true);

        } else {
          showErrorDialog();
        }
    }

    View.OnClickListener applyClickListener = new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void onClick(View view) {
            hideStickerBorders();
            // Runs before the geometry is read, so the sticker is back at its saved edit position
            // rather than somewhere along the animation path.
            stopPreview();
            Transform transform = createWatermarkInfo();

            if (videoUri != null) {
                // Transition 0 is encoded with a fixed delay of 0 s and a duration of 8 s,
                // matching the 8000 ms used for it in startProcessing.
                if (transitionIndex == 0) {
                    encodeVideo(transitionIndex,gifLocalPath,transform, 0,8 );
                } else {
                    String startFrame = delayInput.getText().toString();
                    if (TextUtils.isEmpty(startFrame))
                        startFrame = String.valueOf(0);

                    // Delay falls back to 0 when empty, while duration is parsed as typed.
                    // Entering 2 and 5 sends delay 2 and complete time 5, in seconds, to the
                    // service.
                    String durationFrame = durationInput.getText().toString();
                    encodeVideo(transitionIndex,gifLocalPath,transform, Integer.parseInt(startFrame), Integer.parseInt(durationFrame));
                }
            }else
               showErrorDialog();
        }
    };

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ends the preview and puts the full duration back in the label.
            stopPreview();
            durationText.setText("" + durationLabel);
        }
    };

    /**
     * Mute and unmute install each other as the button's listener, so each press toggles. The
     * muted flag also sets the volume at the next preview and is passed on to ShareActivity.
     */
    View.OnClickListener muteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            muted = true;
            mediaPlayer.setVolume(0, 0);
            muteButton.setBackgroundResource(R.drawable.mute);
            muteButton.setOnClickListener(unmuteClickListener);
        }
    };

    View.OnClickListener unmuteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            muted = false;
            mediaPlayer.setVolume(1, 1);
            muteButton.setBackgroundResource(R.drawable.unmute);
            muteButton.setOnClickListener(muteClickListener);

        }
    };

    View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideKeyboard();
            // Requires a prepared player; before onPrepared runs, a simple error dialog is shown
            // instead. Otherwise, after 500 ms, it shows the preview controls, leaves edit mode,
            // applies the mute state and starts the preview.
            if (mediaPlayer != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                        muteButton.setVisibility(View.VISIBLE);

                        logoContainer.setVisibility(View.GONE);
                        previewLayout.setVisibility(View.VISIBLE);
                        // With editMode false, PlaybackProgressTask keeps polling, and onPause or
                        // onResume will stop the preview.
                        editMode = false;
                        if (muted) {
                            mediaPlayer.setVolume(0, 0);
                            muteButton.setBackgroundResource(R.drawable.mute);
                            muteButton.setOnClickListener(unmuteClickListener);

                        } else {
                            mediaPlayer.setVolume(1, 1);
                            muteButton.setBackgroundResource(R.drawable.unmute);
                            muteButton.setOnClickListener(muteClickListener);

                        }

                        startProcessing();
                    }
                }, 500);
            } else {
               showSimpleErrorDialog();
            }
        }
    };

    /**
     * Creates the dialog, progressBar and processText that progressReceiver updates. encodeVideo
     * opens it right after registering that receiver.
     */
    private void showProcessDialog() {
        processDialog = new Dialog(AddGIFVideo.this);
        processDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        processDialog.setContentView(R.layout.video_process_dialog);
        processDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        processDialog.setCancelable(false);
        TextView txtApp = processDialog.findViewById(R.id.txtapp);
        txtApp.setTypeface(typeface);

        processText = processDialog.findViewById(R.id.process_txt);
        processText.setTypeface(typeface);

        progressBar = processDialog.findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        progressBar.setMax(100);

        Button notify = processDialog.findViewById(R.id.btn_notify);
        notify.setTypeface(typeface);
        // Returns to MainActivity, reusing an existing instance and clearing activities above it,
        // then finishes this one. VideoEncodeService was started separately and is not stopped
        // here.
        notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processDialog.dismiss();
                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
            }
        });

        processDialog.show();
    }

    /**
     * Cannot be cancelled, and its only button closes the activity, so it ends the screen when
     * setup cannot go on.
     */
    private void showErrorDialog() {
        Dialog errorDialog = new Dialog(AddGIFVideo.this);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.error_dialog);
        errorDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        errorDialog.setCancelable(false);
        TextView txtApp = errorDialog.findViewById(R.id.txtapp);
        txtApp.setTypeface(typeface);
        TextView txt = errorDialog.findViewById(R.id.txt);
        txt.setTypeface(typeface);
        Button okBtn = errorDialog.findViewById(R.id.btn_ok);
        okBtn.setTypeface(typeface);
        okBtn.setText(getResources().getString(R.string.ok));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                errorDialog.dismiss();
            }
        });
        Button continueBtn = errorDialog.findViewById(R.id.btn_conti);
        continueBtn.setTypeface(typeface);
        // Only the OK button is offered.
        continueBtn.setVisibility(View.GONE);
        errorDialog.show();
    }

    /**
     * Same layout as showErrorDialog, but OK only dismisses it and the user stays on the screen.
     */
    private void showSimpleErrorDialog() {
        final Dialog errorDialog = new Dialog(AddGIFVideo.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        errorDialog.setContentView(R.layout.error_dialog);
        errorDialog.setCancelable(false);
        TextView txtApp = errorDialog.findViewById(R.id.txtapp);
        txtApp.setTypeface(typeface);
        TextView txt = errorDialog.findViewById(R.id.txt);
        txt.setTypeface(typeface);
        Button okBtn = errorDialog.findViewById(R.id.btn_ok);
        okBtn.setText(getResources().getString(R.string.ok));
        okBtn.setTypeface(typeface);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        Button continueBtn = errorDialog.findViewById(R.id.btn_conti);
        continueBtn.setTypeface(typeface);
        continueBtn.setVisibility(View.GONE);
        errorDialog.show();
    }

    /**
     * Shown when a VideoEncodeService is already running; the new job is not started.
     */
    private void showProcessRunningDialog() {
        final Dialog errorDialog = new Dialog(AddGIFVideo.this);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.process_running_dialog);
        errorDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        errorDialog.setCancelable(false);
        TextView txtApp = errorDialog.findViewById(R.id.txtapp);
        txtApp.setTypeface(typeface);
        TextView txt = errorDialog.findViewById(R.id.txt);
        txt.setTypeface(typeface);
        Button okBtn = errorDialog.findViewById(R.id.btn_ok);
        okBtn.setTypeface(typeface);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        errorDialog.show();
    }

    /**
     * Shown from onResult when the device is reported unsupported; OK closes the activity.
     */
    private void showNotSupportedDialog() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(AddGIFVideo.this);
        alertbox.setIcon(R.mipmap.icon);
        alertbox.setTitle(ImageUtils.getSpannableString(AddGIFVideo.this, typeface, getResources().getString(R.string.not_supported)));
        alertbox.setMessage(ImageUtils.getSpannableString(AddGIFVideo.this, typeface, getResources().getString(R.string.device_not)));
        alertbox.setCancelable(false);
        alertbox.setPositiveButton(ImageUtils.getSpannableString(AddGIFVideo.this, typeface, getResources().getString(R.string.ok)),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                });
        alertbox.create().show();
    }

    /**
     * Shown when the service reports Failed. OK closes the activity and cancels notification 120.
     */
    private void showWatermarkErrorDialog() {
        Dialog errorDialog = new Dialog(AddGIFVideo.this);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.error_dialog);
        errorDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        errorDialog.setCancelable(false);
        TextView txtApp = errorDialog.findViewById(R.id.txtapp);
        txtApp.setTypeface(typeface);
        TextView txt = errorDialog.findViewById(R.id.txt);
        txt.setTypeface(typeface);
        txt.setText(getResources().getString(R.string.picUpvideowm));
        Button okBtn = errorDialog.findViewById(R.id.btn_ok);
        okBtn.setTypeface(typeface);
        okBtn.setText(getResources().getString(R.string.ok));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);
            }
        });
        Button continueBtn = errorDialog.findViewById(R.id.btn_conti);
        continueBtn.setTypeface(typeface);
        continueBtn.setVisibility(View.GONE);
        errorDialog.show();
    }

    /**
     * Undoes a preview: clears the animation, shows border and controls again, and moves the
     * sticker back to savedX/savedY if a position was saved. Failures are logged and ignored; with
     * no sticker yet, getChildAt returns null. So stopPreview can run before the sticker exists.
     */
    private void restoreStickerState() {
        try {
            StickerView currentSticker = (StickerView) stickerLayer.getChildAt(0);
            currentSticker.setAnimation(null);
            currentSticker.setBorderVisibility(true);
            currentSticker.setControlsVisible(true);
            if (!positionSaved) {

                currentSticker.setX(savedX);
                currentSticker.setY(savedY);
                positionSaved = true;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the edit position once per preview cycle. After the first call positionSaved is
     * false, so a second preview before a restore keeps the original spot instead of an animation
     * start point. Unlike restoreStickerState, this method expects the sticker to exist.
     */
    private void saveStickerState() {
        StickerView currentSticker = (StickerView) stickerLayer.getChildAt(0);
        currentSticker.setAnimation(null);
        if (positionSaved) {
            savedX = currentSticker.getX();
            savedY = currentSticker.getY();
            positionSaved = false;
        }
    }

    /**
     * Converts the sticker as drawn on screen into a box in source-video pixels, with rotation,
     * alpha, transparency and size offsets, for the encoder.
     */
    private Transform createWatermarkInfo() {
        Transform transform = new Transform();
        View currentSticker = stickerLayer.getChildAt(0);
        StickerView stickerView = (StickerView) currentSticker;
        // The StickerView keeps 25 dp on each side around the image box, so the box is the view
        // size minus twice that.
        borderPadding = ImageUtils.dpToPx(this, 25);
        float startX = currentSticker.getX() + borderPadding;
        float startY = currentSticker.getY() + borderPadding;
        float stickerWidth = currentSticker.getWidth() - 2 * borderPadding;
        float stickerHeight = currentSticker.getHeight() - 2 * borderPadding;
        float rotation = currentSticker.getRotation();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        // Decoded without density scaling, so the width and height are the file's own pixels.
        Bitmap bitmap = BitmapFactory.decodeFile(gifLocalPath, options);
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float alfa = stickerView.getComponentInfo().getAlpha();
        float[] scaledDimens = JniUtils.getResizeDimensJni(AddGIFVideo.this, bitmapWidth, bitmapHeight, stickerWidth, stickerHeight);
        float resizeWidth = scaledDimens[0];
        float resizeHeight = scaledDimens[1];
        // The fitted image is centred in the inner box by splitting the spare space evenly. A
        // 200-wide box holding a 150-wide image gives 25 on each side.
        float borderPaddingX = (stickerWidth - resizeWidth) / 2;
        float borderPaddingY = (stickerHeight - resizeHeight) / 2;
        startX = startX + borderPaddingX;
        startY = startY + borderPaddingY;
        Log.i("textingvideo", sourceWidth + ".." + videoWidth + ".." + sourceHeight + ".." + videoHeight);
        Log.i("textingwm", bitmapWidth + ".." + stickerWidth + ".." + bitmapHeight + ".." + stickerHeight);
        Log.i("textingwm", resizeWidth + ".." + resizeHeight);
        Matrix matrix = new Matrix();
        RectF rectF = new RectF(startX, startY, startX + resizeWidth, startY + resizeHeight);
        // Rotating the image rectangle about its centre and mapping it gives the axis-aligned box
        // around the rotated image. The min and max below keep left and top as the smaller edges.
        matrix.postRotate(rotation, startX + resizeWidth / 2, startY + resizeHeight / 2);
        matrix.mapRect(rectF);
        Log.i("textingrect", rectF.top + ".." + rectF.left + ".." + rectF.right + ".." + rectF.bottom);
        float left = Math.min(rectF.left, rectF.right);
        float right = Math.max(rectF.left, rectF.right);
        float top = Math.min(rectF.top, rectF.bottom);
        float bottom = Math.max(rectF.top, rectF.bottom);
        // Scales from display to source pixels. With the clip 1080 wide shown 540 wide, the factor
        // is 2, so a left edge at 100 becomes 200.
        float translateX = left * (sourceWidth / videoWidth);
        float translateY = top * (sourceHeight / videoHeight);
        float resizeFinalWidth = (right - left) * (sourceWidth / videoWidth);
        float resizeFinalHeight = (bottom - top) * (sourceHeight / videoHeight);
        // The 0 to 100 seekbar becomes 0 to 1, so 75 gives 0.75.
        float transparency = transparencySeekBar.getProgress() / 100f;
        float[] scaledDimensReverse = JniUtils.getResizeDimensReverseJni(AddGIFVideo.this, sourceWidth, sourceHeight, resizeFinalWidth, resizeFinalHeight);
        // differenceX and differenceY are the gaps between the size returned by
        // getResizeDimensReverseJni and the final size, truncated to int.
        int differenceX = (int)(scaledDimensReverse[0] - resizeFinalWidth);
        int differenceY = (int)(scaledDimensReverse[1] - resizeFinalHeight);

        transform.setPosX(translateX);
        transform.setPosY(translateY);
        transform.setWidth(resizeFinalWidth);
        transform.setHeight(resizeFinalHeight);
        transform.setRotation(rotation);
        transform.setAlpha(alfa);
        transform.setTransparency(transparency);
        transform.setDiffX(differenceX);
        transform.setDiffY(differenceY);
        // The bitmap was needed only for its size and is recycled before returning.
        if (bitmap != null)
            bitmap.recycle();

        return transform;
    }



    /**
     * Returns to edit mode: hides the preview controls, pauses and rewinds the video, and restores
     * the sticker. Setting editMode true is what ends the PlaybackProgressTask loop.
     */
    public void stopPreview() {
        editMode = true;
        applyButton.setVisibility(View.GONE);
        logoContainer.setVisibility(View.VISIBLE);
        previewLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        muteButton.setVisibility(View.GONE);
        videoView.pause();
        videoView.seekTo(0);
        restoreStickerState();
    }

    public void startProcessing() {
        String startFrame = delayInput.getText().toString();
        String durationFrame = durationInput.getText().toString();
        int animationType;
        // The type goes to setRepeatMode, where Animation.RESTART is 1 and Animation.REVERSE is 2.
        // Checking reverse therefore makes the sticker run back and forth.
        if (reverseCheckBox.isChecked())
            animationType = 2;
        else
            animationType = 1;
        if (TextUtils.isEmpty(startFrame))
            startFrame = String.valueOf(0);
        // A moving transition needs a duration and no field errors. Delay and duration are whole
        // seconds turned into ms, so 2 and 5 give 2000 and 5000. A failed check returns to edit
        // mode instead.
        if (transitionIndex != 0) {
            if (TextUtils.isEmpty(durationFrame)) {
                durationInput.setError(getResources().getString(R.string.empty_number));
                stopPreview();
            } else if (delayInput.getError() == null && durationInput.getError() == null) {
                long startDelay = Integer.parseInt(startFrame) * 1000L;
                long duration = Integer.parseInt(durationFrame) * 1000L;
                new PlaybackProgressTask().execute();
                positionSticker(transitionIndex, startDelay, duration, animationType);
            } else
                stopPreview();
        } else {
            // Transition 0 ignores the fields and uses no delay and 8000 ms.
            new PlaybackProgressTask().execute();
            positionSticker(transitionIndex, 0, 8 * 1000, animationType);
        }
    }

    /**
     * Hides every sticker's border, the logo bar and the keyboard.
     */
    public void hideStickerBorders() {
        for (int j = 0; j < stickerLayer.getChildCount(); j++) {
            View view1 = stickerLayer.getChildAt(j);
            if (view1 instanceof StickerView) {
                StickerView stickerView = (StickerView) view1;
                stickerView.setBorderVisibility(false);
            }
        }
        logoContainer.setVisibility(View.GONE);
        hideKeyboard();
    }

    /**
     * Hands resource decryption to native code in JniUtils for any interface caller that asks.
     */
    @Override
    public byte[] decryptResource(Context context, String resourceName) {
        return JniUtils.decryptResourceJNI(context, resourceName);
    }


    /**
     * Compares the class name with each running service that ActivityManager reports; a match
     * means an encode is already in progress.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Frame rate handed to the encoder. It stays 30 until an ffmpeg line arriving after detection
     * copies detectedFps into it.
     */
    private float fps = 30f;

    /**
     * Stays at -1 until the first fps figure is parsed from ffmpeg output.
     */
    private float detectedFps = -1;

    /**
     * Runs ffmpeg with the given arguments and inspects each output line. Called with only -i,
     * ffmpeg prints the input's stream info, which carries the fps.
     */
    private void runFfmpeg(String[] commands) {

        try {

            ffmpeg.execute(commands, new ExecuteBinaryResponseHandler() {
                @Override
                public void onProgress(String message) {
                    String fpsText = null;


                            // The first matching line sets detectedFps, and every later line
                            // copies it into fps. A line containing 29.97 fps matches; stripping
                            // spaces and fps leaves 29.97.
                            if (detectedFps < 0){
                                try {
                                Pattern pattern = Pattern.compile("(\\d*\\.*\\d+).fps");
                                Matcher matcher = pattern.matcher(message);

                                if (matcher.find()) {
                                    String fpsT = matcher.group(0);
                                    fpsText = fpsT.replaceAll("\\s", "").replaceAll("fps", "");
                                    Log.d("FPS", "=======fps======== " + fpsT);
                                    detectedFps = Float.parseFloat(fpsText);
                                    Log.d("FPS", "=======fps======== " + fpsText );
                                }
                            } catch (Exception e) {
                                // A parse failure is logged and detectedFps stays -1, so the next
                                // line is tried.
                                e.printStackTrace();
                            }
                        } else {

                                fps = detectedFps;

                            }

                        Log.d("FPSInformation", "SUCCESS with output : " + message);
                    Log.d("FPSInformation1", "SUCCESS with output : " + fpsText);
                    Log.d("FPSInformation2", "SUCCESS with output : " + fps);
                }

                @Override
                public void onSuccess(String message) {
                    Log.d("FPSInformation00", "SUCCESS with output : " + message);
                }
            });

        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
            e.printStackTrace();
        }
    }

    /**
     * Builds the encoder job and starts VideoEncodeService unless one is already running.
     * startFrame and duration are in seconds.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void encodeVideo(int animType,String gifFilePath, Transform transform, int startFrame, int duration ){

        // Output goes to DCIM/Animated Sticker On Video. If the folder can't be created, a toast
        // is shown but the job still goes ahead.
        File sdCardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File folder = new File(sdCardPath, "Animated Sticker On Video");

        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                Log.d("", getResources().getString(R.string.directory_error));
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.directory_error), Toast.LENGTH_LONG).show();
            }
        }
        String sourceVideoPath = videoUri.getPath();
        long time = System.currentTimeMillis();
        // Names the file by the current time in ms; if that name already exists, the time is taken
        // once more.
        File dest_file = new File(folder, "animate_video_" + time + ".mp4");
        if (dest_file.exists()) {
            time = System.currentTimeMillis();
            dest_file = new File(folder, "animate_video_" + time + ".mp4");
        }
        String outputVideoPath = dest_file.getAbsolutePath();
        int animationType = 1;

        if(reverseCheckBox.isChecked())
            animationType = 2;
        else
            animationType = 1;

        // The total duration is sent as whole seconds.
        int seconds = (int)videoDurationSec;

        VideoProperty videoProperty = new VideoProperty();
        videoProperty.setSource_Path(sourceVideoPath);
        videoProperty.setWatermark_path(gifFilePath);
        videoProperty.setDest_path(outputVideoPath);
        videoProperty.setPos_x(transform.getPosX());
        videoProperty.setPos_y(transform.getPosY());
        videoProperty.setWidth(transform.getWidth());
        videoProperty.setHeight(transform.getHeight());
        videoProperty.setRotation(transform.getRotation());
        videoProperty.setRotation_y(transform.getAlpha());
        videoProperty.setTransparency(transform.getTransparency());
        videoProperty.setTotal_duration(seconds);
        videoProperty.setMode(animType);
        videoProperty.setDelay(startFrame); //in sec
        videoProperty.setComplete_time(duration); //in sec
        videoProperty.setFps(fps);
        videoProperty.setDiff_x(transform.getDiffX());
        videoProperty.setDiff_y(transform.getDiffY());
        videoProperty.setAnim_type(animationType);
        videoProperties.add(videoProperty);

        // The receiver is registered before the service starts, so early progress broadcasts reach
        // it. RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (!isServiceRunning(VideoEncodeService.class)) {
                ContextCompat.registerReceiver(getApplicationContext(), progressReceiver,
                        new IntentFilter("broadcastGifWatermark"), ContextCompat.RECEIVER_NOT_EXPORTED);
                Intent serviceIntent = new Intent(AddGIFVideo.this, VideoEncodeService.class);
                serviceIntent.putExtra("videoProperty", videoProperty);
                startService(serviceIntent);
                showProcessDialog();
            } else {
                showProcessRunningDialog();
            }
    }

    /**
     * Writes the decrypted GIF to storage off the main thread behind a wait dialog. On success it
     * adds the sticker; on failure it shows the error dialog that closes the activity.
     */
    private class VideoProcessTask extends AsyncTask<String, String, Boolean> {
        ProgressDialog pDialog;
        public VideoProcessTask(int processId) {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Out-of-memory and other failures leave isExtracted false.
            boolean isExtracted = false;
            try {

                if(gifPath != null) {
                    isExtracted = extractGifResource(gifPath, AddGIFVideo.this, true);
                }
                else {
                    showErrorDialog();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isExtracted;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AddGIFVideo.this, R.style.MyAlertDialogStyle);
            pDialog.setMessage(ImageUtils.getSpannableString(AddGIFVideo.this, typeface, getResources().getString(R.string.plzwait)));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean isExtracted) {
            super.onPostExecute(isExtracted);
            pDialog.dismiss();
            // Fonts are released once extraction ends; onDestroy releases them again.
            FontLoader.release();
            if (isExtracted) {
                addWatermarkSticker(gifPath, gifLocalPath);
            } else {
                showErrorDialog();
            }
        }
    }

    /**
     * Writes the decrypted GIF to DCIM/Animated Sticker On Video/animate_sticker.gif, replacing
     * any earlier copy, and asks the media scanner to index it. Returns false when the folder
     * can't be created or any step throws.
     */
    private boolean extractGifResource(String gifResourcePath, Activity activity, boolean overWriteFile) {
        InputStream inputStream;
        try {
            File sdCardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File folder = new File(sdCardPath, "/Animated Sticker On Video");

            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.create_dir_err),
                            Toast.LENGTH_LONG).show();
                    return false;
                }
            }

            String fileNameSticon = "animate_sticker" + ".gif";
            String fileNamePath = folder.getPath() + File.separator + fileNameSticon;

            File outputFile = new File(fileNamePath);
            // Set before writing. createWatermarkInfo, encodeVideo and addWatermarkSticker all
            // read the GIF from this path.
            this.gifLocalPath = outputFile.getPath();
            if (outputFile.exists())
                outputFile.delete();
            try {
                // The named resource is decrypted in native code into the bytes written below.
                byte[] byteKey = JniUtils.decryptResourceJNI(this, gifResourcePath);
                inputStream = new ByteArrayInputStream(byteKey);
                // Copy the decrypted bytes through a buffered stream before writing the file
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int ch;
                while ((ch = bis.read()) != -1) {
                    baos.write(ch);
                }
                // try-with-resources closes the file stream even if the write throws.
                try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
                    fileOutputStream.write(baos.toByteArray());
                    fileOutputStream.flush();
                }
                inputStream.close();
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile));
                activity.sendBroadcast(intent);
                return true;
            } catch (Exception | Error e) {
                e.printStackTrace();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("testing", "Exception" + e.getMessage());
            return false;
        }
    }

    /**
     * Adds the sticker only when the layer is empty. The other methods read the sticker as child 0
     * of stickerLayer.
     */
    private void addWatermarkSticker(String resource, String resourcePath) {
        try {
            if (stickerLayer.getChildCount() == 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                Bitmap bitmap = BitmapFactory.decodeFile(resourcePath, options);
                // The GIF's pixel size is kept for positionSticker, which fits it into the
                // sticker's inner box.
                stickerWidth = bitmap.getWidth();
                stickerHeight = bitmap.getHeight();
                StickerInfo info = new StickerInfo();
                // Starts the sticker centred on the video: half the video width and height minus
                // half of the 140 dp size.
                info.setX(videoWidth / 2 - ImageUtils.dpToPx(AddGIFVideo.this, 70));
                info.setY(videoHeight / 2 - ImageUtils.dpToPx(AddGIFVideo.this, 70));
                info.setWidth(ImageUtils.dpToPx(AddGIFVideo.this, 140));
                info.setHeight(ImageUtils.dpToPx(AddGIFVideo.this, 140));
                info.setRotation(0);
                info.setImagePath(resource);
                info.setText("WATERMARK");
                info.setTextColor("colored");
                info.setAlpha(100);
                info.setShadowRadius(0);
                info.setStrokeWidth(1);
                info.setPosition("0,0");
                info.setBlurRadius(45);
                info.setShadowDx(45);
                info.setShadowAngle(180);
                info.setTextSize(10);
                info.setFontName("");
                transparencySeekBar.setProgress(100);
                StickerView stickerView = new StickerView(AddGIFVideo.this);
                stickerView.setStickerListener(this);
                stickerView.setComponentInfo(info);
                // The sticker is given the layer's current size as its bounds.
                stickerView.setLayoutSize(stickerLayer.getWidth(), stickerLayer.getHeight());
                stickerView.setBorderVisibility(true);
                stickerLayer.addView(stickerView);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        } catch (Exception | Error e) {
            // Any failure, such as the file not decoding, ends in the closing error dialog.
            e.printStackTrace();
            showErrorDialog();
        }
    }

    /**
     * Follows VideoEncodeService broadcasts: progress fills the bar, time carries a status text
     * and pathVideo names the output file. It relies on the progressBar, processText and
     * processDialog created by showProcessDialog.
     */
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle localBundle = intent.getExtras();
            if (localBundle != null) {
                int progress = localBundle.getInt("progress");
                String progressStatus = localBundle.getString("time");
                String videoPath = localBundle.getString("pathVideo");
                progressBar.setProgress(progress);
                // A Failed status deletes the partial output and shows the failure dialog.
                if (progressStatus.equals("Failed")) {
                    processDialog.dismiss();
                    deleteVideoFile(Uri.parse(videoPath));
                    showWatermarkErrorDialog();
                } else {
                    String progressString = progressStatus + " :  " + progress + "/100";
                    processText.setText(progressStatus);
                    // The encode counts as finished only when the status equals the
                    // process_complete string and progress is 100. ShareActivity then opens with
                    // the output path and the mute state.
                    if (progressStatus.equals(getResources().getString(R.string.process_complete)) && progress == 100) {
                        processText.setText(getResources().getString(R.string.process_complete));
                        processDialog.dismiss();
                        Intent intent1 = new Intent(AddGIFVideo.this, ShareActivity.class);
                        intent1.putExtra("WhichActivity", "animateSticker");
                        intent1.putExtra("isMuted",muted);
                        intent1.putExtra("videoPath", videoPath);
                        startActivity(intent1);
                    }
                }
            }
        }
    };

    /**
     * Returns width, height and rotation as floats, or null when the file can't be read or a value
     * is missing, because parsing a null string throws.
     */
    @SuppressLint("DefaultLocale")
    private float[] extractVideoMetadata(String videoPath) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            retriever.release();
            Log.i("videoProperties", width + " " + height + "   " + rotation);
            long timeInmillisec = Long.parseLong(time);
            // Duration is truncated to whole seconds, and the label is hh:mm:ss; 3725000 ms gives
            // 01:02:05.
            videoDurationSec = TimeUnit.MILLISECONDS.toSeconds(timeInmillisec);
            durationLabel = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(timeInmillisec),
                    TimeUnit.MILLISECONDS.toMinutes(timeInmillisec) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(timeInmillisec) % TimeUnit.MINUTES.toSeconds(1));
            durationText.setText("" + durationLabel);
            return new float[]{Float.parseFloat(width), Float.parseFloat(height), Float.parseFloat(rotation)};
        }  catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * First, upward leg of a multi-leg slide from the lower right. The image's right edge sits on
     * the layer's right edge and its top on the bottom edge. SecondSlideListener receives the
     * values needed for the later legs.
     */
    final void animateSlideRightUp(final long startDelay, long duration, final int animationType, final long verticalDuration,
                                   final long diagonalDuration, final float translateX, final float translateY, final float stickerWidthE, final float stickerHeightE,
                                   final float borderPaddingX, final float borderPaddingY, final float differenceX, final float differenceY) {
        final View stickerView = stickerLayer.getChildAt(0);
        startX = stickerLayer.getWidth() - translateX;
        startY = stickerLayer.getHeight() - borderPaddingY;
        endX = 0 - borderPaddingX;
        // Lifts the image by the layer height plus its own height, so its top moves from the
        // bottom edge to minus its height, clear of the layer.
        endY = 0 - stickerLayer.getHeight() - stickerHeightE;
        stickerView.setX(startX);
        stickerView.setY(startY);
        final StickerView stickerView2 = (StickerView) stickerView;
        stickerView2.clearAnimation();
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, endY);
        translateAnimation.setDuration(verticalDuration);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setStartOffset(startDelay);
        // Without fill after, the view returns to its set X/Y when the leg ends.
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new SecondSlideListener(this, differenceX, borderPaddingX, translateY, differenceY, stickerWidthE, stickerHeightE, stickerView, stickerView2,
                diagonalDuration, borderPaddingY, verticalDuration, startDelay, duration, animationType, translateX));

        stickerView2.startAnimation(translateAnimation);
    }

    /**
     * Downward counterpart that starts with the image's right edge on the layer's right side and
     * its bottom on the top edge. It moves down by the layer height plus the image height, then
     * FourthSlideListener continues.
     */
    final void animateSlideRightDown(final long startDelay, long duration, final int animationType, final long verticalDuration,
                                     final long diagonalDuration, final float translateX, final float translateY, final float stickerWidthE, final float stickerHeightE,
                                     final float borderPaddingX, final float borderPaddingY, final float differenceX, final float differenceY) {
        View stickerView = stickerLayer.getChildAt(0);
        startX = (stickerLayer.getWidth() - translateX);
        startY = (0 - translateY);
        endX = 0 - borderPaddingX;
        endY = (stickerLayer.getHeight() + stickerHeightE);
        stickerView.setX(startX);
        stickerView.setY(startY);
        final StickerView stickerView2 = (StickerView) stickerView;
        stickerView2.clearAnimation();
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, endY);
        translateAnimation.setDuration(verticalDuration);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setStartOffset(startDelay);
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new FourthSlideListener(this, differenceX, borderPaddingX, differenceY, borderPaddingY, stickerWidthE, stickerHeightE, stickerView, stickerView2,
                diagonalDuration, translateY, verticalDuration, startDelay, duration, animationType, translateX));

        stickerView2.startAnimation(translateAnimation);
    }

    /**
     * The first leg starts with the image's left edge at x 0 and its top on the bottom edge, and
     * moves up out of the layer. ThirdSlideListener gets the remaining diagonal time and
     * positions.
     */
    final void animateSlideLeftUp(final long startDelay, long duration, final int animationType,
                                  final float translateX, final float translateY, final float stickerWidthE, final float stickerHeightE, final float borderPaddingX, final float borderPaddingY, final float differenceX, final float differenceY) {


        // Splits the total time into legs. For duration 10000 ms: durationPer = 6000,
        // verticalDuration = 3000 (this first leg), diagonalDuration = 4000, handed to the
        // listener for the later legs.
        final long durationPer = (long) (duration * 0.60);
        final long verticalDuration = durationPer / 2;
        final long diagonalDuration = duration - durationPer;

        Log.i("duarion", duration + "durationPer " + durationPer + " verticalDuration " + verticalDuration + "diagonalDuration" + diagonalDuration );
        View stickerView = stickerLayer.getChildAt(0);
        startX = 0 - borderPaddingX;
        startY = (stickerLayer.getHeight() - borderPaddingY);
        endX = startX;
        endY = (0 - stickerLayer.getHeight() - stickerHeightE);
        stickerView.setX(startX);
        stickerView.setY(startY);
        final StickerView stickerView2 = (StickerView) stickerView;
        stickerView2.clearAnimation();
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, endY);
        translateAnimation.setDuration(verticalDuration);
        translateAnimation.setStartOffset(startDelay);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new ThirdSlideListener(this, translateX, differenceX, translateY, differenceY, stickerWidthE, stickerHeightE, stickerView, stickerView2,
                diagonalDuration, borderPaddingY, verticalDuration, animationType, borderPaddingX, translateAnimation, startDelay, duration));

        stickerView2.startAnimation(translateAnimation);

    }

    /**
     * Same split as animateSlideLeftUp, and the long cast truncates: 8333 ms gives durationPer
     * 4999, vertical 2499 and diagonal 3334. The first leg starts with the image's bottom on the
     * top edge at x 0 and moves down, then FirstSlideListener continues.
     */
    final void animateSlideLeftDown(final long startDelay, long duration, final int animationType,
                                    final float translateX, final float translateY, final float stickerWidthE, final float stickerHeightE, final float borderPaddingX, final float borderPaddingY, final float differenceX, final float differenceY) {


        final long durationPer = (long) (duration * 0.60);
        final long verticalDuration = durationPer / 2;
        final long diagonalDuration = duration - durationPer;

        Log.i("duarion", duration + "durationPer " + durationPer + " verticalDuration " + verticalDuration + "diagonalDuration" + diagonalDuration );
        View stickerView = stickerLayer.getChildAt(0);
        startX = (0 - borderPaddingX);
        startY = (0 - translateY);
        endX = startX;
        endY = (stickerLayer.getHeight() + stickerHeightE);
        stickerView.setX(startX);
        stickerView.setY(startY);
        final StickerView stickerView2 = (StickerView) stickerView;
        stickerView2.clearAnimation();
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, endY);
        translateAnimation.setDuration(verticalDuration);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setStartOffset(startDelay);
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new FirstSlideListener(this, translateX, differenceX, differenceY, borderPaddingY, stickerWidthE, stickerHeightE, stickerView, stickerView2,
                diagonalDuration, translateY, borderPaddingX, verticalDuration, animationType, translateAnimation, startDelay, duration));

        stickerView2.startAnimation(translateAnimation);
    }


    /**
     * Puts the sticker at the start point of the chosen transition and starts its animation. Every
     * case works from the sizes computed first.
     */
    public void positionSticker(int animationIndex, long startDelay, long duration, int animationType) {
        View currentSticker = stickerLayer.getChildAt(0);
        borderPadding = ImageUtils.dpToPx(this, 25);
        float stickerContainerWidth = currentSticker.getWidth();
        float stickerContainerHeight = currentSticker.getHeight();
        // The drawn image is the GIF fitted into the view minus its 25 dp padding.
        // borderPaddingX/Y are the offsets from the view's edge to the centred image; translateX/Y
        // reach the image's far edge.
        float stickerWidthWithBorder = stickerContainerWidth - 2 * borderPadding;
        float stickerHeightWithBorder = stickerContainerHeight - 2 * borderPadding;
        float[] stickerSize = JniUtils.getResizeDimensJni(this, stickerWidth, stickerHeight, stickerWidthWithBorder, stickerHeightWithBorder);
        float stickerWidthE = stickerSize[0];
        float stickerHeightE = stickerSize[1];
        float borderPaddingX = (stickerContainerWidth - stickerWidthE) / 2;
        float borderPaddingY = (stickerContainerHeight - stickerHeightE) / 2;
        float translateX = borderPaddingX + stickerWidthE;
        float translateY = borderPaddingY + stickerHeightE;
        // differenceX and differenceY are added to the diagonal start and end points and passed on
        // to the multi-leg slides.
        float[] scaledDimensReverse = JniUtils.getResizeDimensReverseJni(AddGIFVideo.this, stickerLayer.getWidth(), stickerLayer.getHeight(), stickerWidthE, stickerHeightE);
        int differenceX = (int) (scaledDimensReverse[0] - stickerWidthE);
        int differenceY = (int) (scaledDimensReverse[1] - stickerHeightE);
        // Saving first lets restoreStickerState put the sticker back after the preview. It also
        // leaves positionSaved false, so the position branches below run.
        saveStickerState();
        StickerView stickerView = (StickerView) currentSticker;
        stickerView.setBorderVisibility(false);
        stickerView.setControlsVisible(false);
        float startXPosition;
        float startYPosition;
        float endXPosition;
        float endYPosition;
        switch (animationIndex) {
            // No movement: the sticker returns to its edit position, with border and controls
            // hidden again.
            case 0:
                restoreStickerState();
                stickerView.setBorderVisibility(false);
                stickerView.setControlsVisible(false);
                break;

            // TranslateAnimation deltas are relative to the X/Y set here. Starting at minus
            // translateX puts the image's right edge at 0. Moving by the layer width plus the
            // image width carries its left edge to the layer's right edge.
            case 1:
                startXPosition = 0 - translateX;
                endXPosition = stickerLayer.getWidth() + stickerWidthE;
                Log.i("Positionx", startXPosition + " " + endXPosition);
                if (!positionSaved) {
                    currentSticker.setX(startXPosition);
                    currentSticker.setY(savedY);
                }
                startLoopAnimation(1, startDelay, duration, animationType, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, endXPosition, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                break;

            // Mirror of case 1: the image's left edge starts at the layer's right edge and travels
            // left by the same distance.
            case 2:
                startXPosition = stickerLayer.getWidth() - borderPaddingX;
                endXPosition = 0 - stickerLayer.getWidth() - stickerWidthE;
                Log.i("Positionx", startXPosition + " " + endXPosition);
                if (!positionSaved) {
                    currentSticker.setX(startXPosition);
                    currentSticker.setY(savedY);
                }
                startLoopAnimation(2, startDelay, duration, animationType, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, endXPosition, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                break;

            // Vertical versions of cases 1 and 2 that keep the saved X. Case 3 enters from above
            // and moves down; case 4 enters from below and moves up.
            case 3:
                startYPosition = 0 - translateY;
                endYPosition = stickerLayer.getHeight() + stickerHeightE;
                if (!positionSaved) {
                    currentSticker.setX(savedX);
                    currentSticker.setY(startYPosition);
                }
                startLoopAnimation(3, startDelay, duration, animationType, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, endYPosition);
                break;

            case 4:
                startYPosition = stickerLayer.getHeight() - borderPaddingY;
                endYPosition = 0 - stickerLayer.getHeight() - stickerHeightE;
                Log.i("Positionx", startYPosition + " " + endYPosition);
                if (!positionSaved) {
                    currentSticker.setX(savedX);
                    currentSticker.setY(startYPosition);
                }
                startLoopAnimation(4, startDelay, duration, animationType, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, endYPosition);
                break;
            // Cases 5 to 8 run diagonally from one corner to the opposite one and set both
            // coordinates without checking positionSaved. Half the difference is added at the
            // start and the full difference to the travel. Case 5 runs from top-left to
            // bottom-right.
            case 5:
                startXPosition = 0 - (translateX + (differenceX / 2));
                startYPosition = 0 - (translateY + (differenceY / 2));
                endXPosition = stickerLayer.getWidth() + stickerWidthE + differenceX;
                endYPosition = stickerLayer.getHeight() + stickerHeightE + differenceY;
                currentSticker.setX(startXPosition);
                currentSticker.setY(startYPosition);
                startLoopAnimation(5, startDelay, duration, animationType, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, endXPosition, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, endYPosition);
                break;

            // From top-right to bottom-left.
            case 6:
                startXPosition = stickerLayer.getWidth() + differenceX / 2 - borderPaddingX;
                startYPosition = 0 - (translateY + (differenceY / 2));
                endXPosition = 0 - stickerLayer.getWidth() - stickerWidthE - differenceX;
                endYPosition = stickerLayer.getHeight() + stickerHeightE + differenceY;
                Log.i("Positionx", "X  " + startXPosition + "  Y " + startYPosition + "  TOX  " + endXPosition + " TOY " + endYPosition + " DIFFX " + differenceX + " DIFFY " + differenceY);
                currentSticker.setX(startXPosition);
                currentSticker.setY(startYPosition);
                startLoopAnimation(6, startDelay, duration, animationType, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, endXPosition, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, endYPosition);
                break;

            // From bottom-left to top-right.
            case 7:
                startXPosition = 0 - (translateX + (differenceX / 2));
                startYPosition = stickerLayer.getHeight() + differenceY / 2 - borderPaddingY;
                endXPosition = stickerLayer.getWidth() + stickerWidthE + differenceX;
                endYPosition = 0 - stickerLayer.getHeight() - differenceY - stickerHeightE;
                Log.i("Positionx", "X  " + startXPosition + "  Y " + startYPosition + "  TOX  " + endXPosition + " TOY " + endYPosition + " DIFFX " + differenceX + " DIFFY " + differenceY);
                currentSticker.setX(startXPosition);
                currentSticker.setY(startYPosition);
                startLoopAnimation(7, startDelay, duration, animationType, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, endXPosition, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, endYPosition);
                break;

            // From bottom-right to top-left.
            case 8:
                startXPosition = stickerLayer.getWidth() + differenceX / 2 - borderPaddingX;
                startYPosition = stickerLayer.getHeight() + differenceY / 2 - borderPaddingY;
                endXPosition = 0 - stickerLayer.getWidth() - stickerWidthE - differenceX;
                endYPosition = 0 - stickerLayer.getHeight() - stickerHeightE - differenceY;
                currentSticker.setX(startXPosition);
                currentSticker.setY(startYPosition);
                startLoopAnimation(8, startDelay, duration, animationType, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, endXPosition, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, endYPosition);
                break;


            // Cases 9 and 10 chain several legs through listener classes instead of one looping
            // animation.
            case 9:
                animateSlideLeftDown(startDelay, duration, animationType, translateX, translateY, stickerWidthE, stickerHeightE, borderPaddingX, borderPaddingY, differenceX, differenceY);
                break;

            case 10:
                // Like case 9, with the upward start and end points.
                animateSlideLeftUp(startDelay, duration, animationType, translateX, translateY, stickerWidthE, stickerHeightE, borderPaddingX, borderPaddingY, differenceX, differenceY);
                break;

        }

    }


    // Repeats a translate animation on the sticker forever, reversing or restarting by animationType
    private void startLoopAnimation(int animationIndex, long startDelay, long durationMs, int animationType, int fromXType, float fromXDelta,
                                    int toXType, float toXDelta, int fromYType, float fromYDelta, int toYType, float toYDelta) {
        // The child is held as a RelativeLayout, the type StickerView extends. Any earlier
        // animation is dropped before the new one starts.
        RelativeLayout stickerView = (StickerView) stickerLayer.getChildAt(0);
        stickerView.setAnimation(null);
        TranslateAnimation translateAnimation = new TranslateAnimation(fromXType, fromXDelta, toXType, toXDelta,
                fromYType, fromYDelta, toYType, toYDelta);
        translateAnimation.setDuration(durationMs);
        // Loops with no end. A repeat mode of 1 jumps back to the start point each time; 2 runs
        // back and forth.
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setStartOffset(startDelay);
        translateAnimation.setRepeatMode(animationType);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        stickerView.startAnimation(translateAnimation);
    }

    /**
     * Only the unsupported case acts, and the dialog it opens closes the activity.
     */
    @Override
    public void onResult(boolean isSupported) {
        if (!isSupported) {
            showNotSupportedDialog();
        }
    }

    /**
     * Plays the video and keeps the time label current during a preview. doInBackground polls the
     * position, formats it as hh:mm:ss and publishes it. It stops when edit mode returns, when the
     * position passes the whole-second duration, or when a read throws.
     */
    private class PlaybackProgressTask extends AsyncTask<Void, String, Void> {
        int currentTime = 0;
        /**
         * Whole-second duration in ms, read when the task is created, so a 12.7 s clip gives
         * 12000.
         */
        long videoDuration = TimeUnit.SECONDS.toMillis(videoDurationSec);

        @Override
        protected Void doInBackground(Void... arg0) {

            do {
                try {
                    currentTime = videoView.getCurrentPosition();
                    long timeInmillisec = currentTime;
                    String hms = String.format("%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(timeInmillisec),
                            TimeUnit.MILLISECONDS.toMinutes(timeInmillisec) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(timeInmillisec) % TimeUnit.MINUTES.toSeconds(1));
                    System.out.println("videoDuration - " + videoDuration + " current- " + currentTime + " timeInMillisec- " + timeInmillisec + " hms- " + hms);
                    publishProgress(hms);
                    // Once edit mode is back, the loop ends right after this publish.
                    if (editMode) {
                        durationText.setText("" + hms);
                        break;
                    }
                } catch (Exception | Error e) {
                    // A failed read forces edit mode and publishes the full label, which makes
                    // onProgressUpdate stop the preview.
                    editMode = true;
                    publishProgress(durationLabel);
                    break;
                }
            } while (currentTime <= videoDuration && !editMode);

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Playback starts on the main thread before the polling begins.
            videoView.start();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            System.out.println(values[0]);
            // During a preview the label reads position/total, for example 00:00:05/00:00:12. Once
            // edit mode is back it shows the total and stopPreview runs.
            if (!editMode)
                durationText.setText(values[0] + "/" + durationLabel);
            else {
                durationText.setText("" + durationLabel);
                stopPreview();
            }
        }
    }

    /**
     * Asks before leaving. No only dismisses the dialog; Yes sets edit mode, which ends a running
     * PlaybackProgressTask, and closes the activity.
     */
    private void showExitDialog() {

        final Dialog errorDialog = new Dialog (AddGIFVideo.this);
        errorDialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        errorDialog.setContentView (R.layout.back_dialog);
        errorDialog.getWindow().setLayout (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        errorDialog.setCancelable(false);
        final TextView txtApp = errorDialog.findViewById(R.id.txtapp);
        final TextView txt = errorDialog.findViewById(R.id.txt2);
        final Button noBtn = errorDialog.findViewById(R.id.btn_no);
        final Button yesBtn = errorDialog.findViewById(R.id.btn_yes);

        txtApp.setTypeface(typeface);
        txt.setTypeface(typeface);
        noBtn.setTypeface(typeface);
        yesBtn.setTypeface(typeface);

        txt.setText(getResources().getString(R.string.leavepage_alert));
        txtApp.setText(getResources().getString(R.string.alert));
        noBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                errorDialog.dismiss();
            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editMode = true;
                errorDialog.dismiss();
                finish();
            }
        });
        errorDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        errorDialog.show();

    }

    /**
     * Deletes the file at the URI's path if it exists and tells the media scanner. Returns false
     * when the file was missing or could not be deleted.
     */
    private boolean deleteVideoFile(Uri currentImg) {
        boolean state = false;
        File file = new File(currentImg.getPath());
        if (file.exists()) {
            state = file.delete();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return state;
    }


    /**
     * Fits the rotation-corrected source size into the working area behind an indeterminate wait
     * dialog. It then sizes the video views and starts GIF extraction.
     */
    private class DimensionTask extends AsyncTask<String, String, float[]> {
        ProgressDialog dialog;

        @Override
        protected float[] doInBackground(String... params) {
            Log.i("texting", screenWidth + " " + screenHeight + " Working Area  " + workingWidth + " " + workingHeight);
            // The returned pair becomes the displayed width and height of the video.
            float pos[] = JniUtils.getResizeDimensJni(AddGIFVideo.this, sourceWidth, sourceHeight, workingWidth, workingHeight);
            Log.i("textingVWH", sourceWidth + " " + sourceHeight + " ScaledVWH  " + pos[0] + "   " + pos[1]);
            return pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(AddGIFVideo.this, R.style.MyAlertDialogStyle);
            dialog.setMessage(ImageUtils.getSpannableString(AddGIFVideo.this, typeface, getResources().getString(R.string.plzwait)));
            dialog.setCancelable(false);
            dialog.setIndeterminate(true);
            dialog.show();
        }

        @Override
        protected void onPostExecute(final float[] sizes) {
            super.onPostExecute(sizes);
            dialog.dismiss();
            // Nested posts queue the resize on the main thread behind the frame's and then the
            // container's pending work.
            sourceFrame.post(new Runnable() {
                @Override
                public void run() {
                    videoContainer.post(new Runnable() {
                        @Override
                        public void run() {

                            if (sizes != null) {
                                float videoWidth = sizes[0];
                                float videoHeight = sizes[1];
                                int videoContainerWidth = (int) videoWidth;
                                int videoContainerHeight = (int) videoHeight;
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoContainerWidth, videoContainerHeight);
                                // Centred in the parent and placed below the duration bar.
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                layoutParams.addRule(RelativeLayout.BELOW, R.id.text_videoduration_lay);
                                videoContainer.setLayoutParams(layoutParams);
                                videoView.setDimensions(videoContainerWidth, videoContainerHeight);
                                // Fixes the video surface to the same size as the container.
                                videoView.getHolder().setFixedSize(videoContainerWidth, videoContainerHeight);
                                videoView.setVideoURI(videoUri);
                                videoView.seekTo(0);
                                // These fields scale positions in createWatermarkInfo and centre
                                // the sticker in addWatermarkSticker. That is why GIF extraction
                                // starts only after they are set.
                                AddGIFVideo.this.videoWidth = videoWidth;
                                AddGIFVideo.this.videoHeight = videoHeight;
                                processTask =  new VideoProcessTask(processId);
                                processTask.execute();
                            }

                        }
                    });
                }
            });
        }
    }


}
