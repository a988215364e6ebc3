/*
 * Shows a floating overlay window with playback controls for one recording, whose path arrives as
 * the "file_name" extra of the start intent. onCreate creates the MediaPlayer and adds the
 * inflated control layout as an overlay window. onStartCommand stores the path and shows its
 * duration. onClick plays, pauses and resumes, seeks, stops the service, or swaps the controls for
 * a delete confirmation overlay. While playing, a Runnable re-posts itself every 100 ms to refresh
 * the time texts, seek bar and wave view. Dragging the seek bar halts that loop and restarts it
 * after the seek, and onDestroy stops it, releases the player and removes the overlay.
 */
package com.norsano.freecallrecorder.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.recorder.common.dialog.DeleteNoListener;
import app.recorder.common.dialog.DeleteYesListener;

import com.john.waveview.WaveView;
import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.util.FileHelper;
import com.norsano.freecallrecorder.util.LogUtil;
import com.norsano.freecallrecorder.util.ResourceUtil;
import com.norsano.freecallrecorder.util.Utilities;

import java.io.File;
import java.io.IOException;

/**
 * The service registers itself as click listener for every control button, as completion listener
 * of the player and as change listener of the seek bar.
 */
public class DisplayRecordService extends Service implements View.OnClickListener , MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    // variables
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public LayoutInflater layoutInflater;
    public LinearLayout controlLayout;
    public MediaPlayer mediaPlayer;
    public ImageView playButton;
    /**
     * Created during instance initialisation, which for a service happens on the main thread, so
     * the update task and the view changes it makes run on that thread.
     */
    public Handler handler = new Handler();
    public SeekBar seekBar;
    public Utilities timeFormatter;
    public TextView recordLengthText;
    public TextView currentDurationText;
    public WaveView waveView;

    /**
     * Step for the forward and backward buttons: at 12000 ms, backward goes to 7000 and forward to
     * 17000, clamped to the recording's length.
     */
    public int seekStepMs = 5000;
    /**
     * Saved when the play button pauses, and used as the seek target when it resumes.
     */
    public int pausedPosition = 0;
    /**
     * True only between a pause and the next tap on the play button, which then takes the resume
     * branch.
     */
    public boolean paused = false;
    public String filePath = null;

    public Runnable updateTimeTask;

    { updateTimeTask = new Runnable(){
        public void run() {
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();
            // update screen text
            recordLengthText.setText(String.format("%s",timeFormatter.milliSecondsToTimer(totalDuration)) );
            currentDurationText.setText( String.format("%s",timeFormatter.milliSecondsToTimer(currentDuration)));

            // The same percentage drives both the seek bar, whose maximum is set to 100 when
            // playback starts, and the wave view.
            int progress = timeFormatter.getProgressPercentage(currentDuration, totalDuration);
            seekBar.setProgress(progress);
            waveView.setProgress(progress);
            handler.postDelayed(this, 100);
        }
    };
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playButton.setImageDrawable( ResourceUtil.getDrawable(this,R.drawable.ic_service_play_btn));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
        layoutInflater = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // On this early return, views, listeners and the formatter are never set up.
        if( windowManager == null || layoutInflater == null)
            return;
        try {
            mediaPlayer = new MediaPlayer();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        if( mediaPlayer == null)
            return;

        // Inflated with no parent because it becomes the root of its own window.
        controlLayout = (LinearLayout) layoutInflater.inflate(R.layout.abc_display_record,null);

        playButton = controlLayout.findViewById(R.id.service_play_btn);
        ImageView forwardButton = controlLayout.findViewById(R.id.service_forward_btn);
        ImageView backwardButton = controlLayout.findViewById(R.id.service_backward_btn);
        seekBar = controlLayout.findViewById(R.id.service_seekBar);
        currentDurationText = controlLayout.findViewById(R.id.service_current_duration);
        recordLengthText = controlLayout.findViewById(R.id.service_record_length);
        ImageView finishButton = controlLayout.findViewById(R.id.service_finish_btn);
        ImageView deleteButton = controlLayout.findViewById(R.id.service_delete);
        waveView = controlLayout.findViewById(R.id.service_wave_view);

        playButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        int LAYOUT_FLAG;
        // Overlay windows must use TYPE_APPLICATION_OVERLAY from Android O on; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // A window that is not focusable lets key input go to the windows behind it. The same
        // params object later places the delete dialog.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.CENTER;
        windowManager.addView(controlLayout,layoutParams);

        mediaPlayer.setOnCompletionListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // The update task needs the formatter, so it must exist before playback can post that
        // task.
        timeFormatter = new Utilities();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The update loop is removed before the player is released, so a pending tick cannot read
        // a released player.
        handler.removeCallbacks(updateTimeTask);
        if( mediaPlayer != null ){
            if(mediaPlayer.isPlaying()) {
                try {
                    handler.removeCallbacks(updateTimeTask);
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    // Setting the field to null here makes the check below skip a second release.
                    mediaPlayer = null;
                }
                catch (Exception e){
                    LogUtil.d( "DisplayRecordService", "error in pause activity");
                    e.printStackTrace();
                }
            }
            // Paused, finished or never started: not playing, yet it still holds the player.
            if( mediaPlayer != null )
                mediaPlayer.release();
        }
        // After the delete branch the field is null, because that overlay was already removed, so
        // removal is skipped.
        if(controlLayout != null )
            windowManager.removeView(controlLayout);

        filePath = null;
        Log.d( "DisplayRecordService" , "destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The path is replaced only when the extra is present, so a later start without it keeps
        // the previous path.
        if( intent != null)
            if( intent.hasExtra("file_name"))
                try {
                    filePath = intent.getStringExtra("file_name");
                }catch (Exception e){
                    e.printStackTrace();
                }
        if( filePath != null )
            recordLengthText.setText(FileHelper.getDuration( this, filePath));
        return START_STICKY;
    }

    @Override
    public void onClick(View view) {
        @SuppressLint("NonConstantResourceId") int res = view.getId();
        if (res == R.id.service_play_btn) {
                if( mediaPlayer != null){
                    // Resume branch: playback restarts and then jumps back to the position saved
                    // at pause.
                    if( paused) {
                        try {
                            mediaPlayer.start();
                            mediaPlayer.seekTo(pausedPosition);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        playButton.setImageDrawable( ResourceUtil.getDrawable(this, R.drawable.ic_service_pause_btn));
                        paused = false;
                    }
                    else{
                        if( mediaPlayer.isPlaying()) {
                            try {
                                mediaPlayer.pause();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                                return;
                            }
                            playButton.setImageDrawable( ResourceUtil.getDrawable(this, R.drawable.ic_service_play_btn));
                            // The position is read after pausing, so the saved value matches where
                            // playback stopped.
                            pausedPosition = mediaPlayer.getCurrentPosition();
                            paused = true;
                        }
                        else{
                            // Fresh-start branch, taken on the first tap and after playback has
                            // completed.
                            File file = filePath == null ? null : new File(filePath);
                            // A missing recording, or none given, only shows a message and leaves
                            // the player as it was.
                            if( file == null || !file.exists()){
                                Toast.makeText( this, "Record is not exist ", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            boolean prepared = true, started = true;
                            try {
                                // Reset returns the player to its idle state whatever state it was
                                // in, which setDataSource requires before a new source can be set.
                                mediaPlayer.reset();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                            try {
                                mediaPlayer.setDataSource(filePath);
                            }
                            catch (IOException e){
                                LogUtil.d("DisplayRecordService","can not to set data source");
                                e.printStackTrace();
                                // Returning here leaves the player idle and the play icon
                                // unchanged.
                                return;
                            }
                            if( mediaPlayer != null){
                                try {
                                    mediaPlayer.prepare();
                                    LogUtil.d("DisplayRecordService", "Prepare ok");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    prepared = false;
                                }
                            }
                            else{
                                prepared = false;
                                LogUtil.d("DisplayRecordService", "Media player is null");
                            }
                            if (mediaPlayer != null) {
                                LogUtil.d( "DisplayRecordService", "Trying to start media recorder...");
                                try {
                                    mediaPlayer.start();
                                    LogUtil.i( "DisplayRecordService", "Start OK");
                                } catch (Exception e) {
                                    LogUtil.e( "DisplayRecordService", "Exception while trying to prepare media recorder");
                                    LogUtil.e( "DisplayRecordService", e.getMessage());
                                    LogUtil.e( "DisplayRecordService", e.toString());
                                    e.printStackTrace();
                                    started = false;
                                }
                            } else {
                                LogUtil.w( "DisplayRecordService", "Cannot start media recorder when it is null");
                                started = false;
                            }
                            // The icon switch and the update loop start only if both prepare and
                            // start succeeded.
                            if (prepared && started) {
                                playButton.setImageDrawable( ResourceUtil.getDrawable( this, R.drawable.ic_service_pause_btn));
                                seekBar.setProgress(0);
                                // A maximum of 100 makes progress a percentage, which
                                // onStopTrackingTouch turns back into a position.
                                seekBar.setMax(100);

                                // Updating progress bar
                                handler.postDelayed(updateTimeTask, 100);
                            }
                        }

                    }
                }
        } else if (res == R.id.service_backward_btn) {
                if( mediaPlayer == null) return;
                int newPosition = mediaPlayer.getCurrentPosition() - seekStepMs;
                // Clamps at the start: from 3000 ms a 5000 ms step back gives -2000, so it seeks
                // to 0.
                if( newPosition >= 0 )
                    mediaPlayer.seekTo( newPosition);
                else
                    mediaPlayer.seekTo( 0 );
        } else if (res == R.id.service_forward_btn) {
                if( mediaPlayer == null) return;
                int newPositionForward = mediaPlayer.getCurrentPosition() + seekStepMs;
                // Clamps at the end: the target never passes getDuration().
                if( newPositionForward <= mediaPlayer.getDuration())
                    mediaPlayer.seekTo( newPositionForward);
                else
                    mediaPlayer.seekTo( mediaPlayer.getDuration() );
        } else if (res == R.id.service_finish_btn) {
                try {
                    // Stopping the service leads to onDestroy, which cleans up the player and the
                    // overlay.
                    stopSelf();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
        } else if (res == R.id.service_delete) {
                // The yes and no listeners receive the service and the dialog view.
                LinearLayout deleteDialog = (LinearLayout) layoutInflater.inflate( R.layout.abc_confirm_delete,null);
                Button deleteYesButton = deleteDialog.findViewById(R.id.service_btn_yes);
                Button deleteNoButton = deleteDialog.findViewById(R.id.service_btn_no);
                deleteYesButton.setOnClickListener( new DeleteYesListener(this, deleteDialog));
                deleteNoButton.setOnClickListener( new DeleteNoListener(this,deleteDialog));
                // The dialog is added before the control overlay is removed. Clearing the field
                // keeps onDestroy from removing that overlay a second time.
                windowManager.addView( deleteDialog, layoutParams);
                if(controlLayout != null){
                    windowManager.removeView(controlLayout);
                    controlLayout = null;
                }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the update loop while the thumb is dragged so ticks don't move it away from the
        // user's finger.
        handler.removeCallbacks(updateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(updateTimeTask);
        int totalDuration = mediaPlayer.getDuration();
        // progress percentage to a position in whole seconds, in milliseconds
        int current = (int) (seekBar.getProgress() / 100.0 * (totalDuration / 1000)) * 1000;
        mediaPlayer.seekTo( current );
        // update timer progress again
        handler.postDelayed(updateTimeTask, 100);
    }
}
