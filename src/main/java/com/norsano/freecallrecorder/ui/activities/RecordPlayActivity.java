package com.norsano.freecallrecorder.ui.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.john.waveview.WaveView;
import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.manager.RealmManager;
import com.norsano.freecallrecorder.models.CallObject;
import com.norsano.freecallrecorder.models.CallerData;
import com.norsano.freecallrecorder.util.AppUtil;
import com.norsano.freecallrecorder.util.LogUtil;
import com.norsano.freecallrecorder.util.ResourceUtil;
import com.norsano.freecallrecorder.util.Utilities;
import com.yangp.ypwaveview.YPWaveView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * A Activity for playing recorded audio
 *
 * Play the audio, move it forward and backward, repeat and shuffle it.
 *
 * The toolbar colors are set here based on the selected theme (light or dark).
 */

public class RecordPlayActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {

    private static final String TAG = "playActivity";
    private boolean isRepeat = false;
    private boolean isShuffle = false;
    private boolean isPaused = false;

    // Media Player
    private MediaPlayer mediaPlayer;
    
    // Handler to update UI timer, progress bar etc,.
    private final Handler mHandler = new Handler();

    private final int seekForwardTime = 5000; // 5000 milliseconds

    // Utilities
    private Utilities utils;
    // All views
    private ImageView btnPlay;
    private ImageView btnShuffle;
    private ImageView btnRepeat;
    private SeekBar recordProgressBar;
    private TextView currentDuration;
    private TextView totalDuration;
    private WaveView waveView;
    private YPWaveView ypWaveView;


    // Store audio list from our db
    private List<CallObject> audioList;
    private int currentPosition = 0; // Position of current audio file
    private int pausingDuration = 0; // stop-pause duration
    private int adCounter = 0;
    private InterstitialAd mInterstitialAd;

    // Pass option
    private boolean hasPhoneNumber;
    private long callId;

    /**
     * We have 2 theme light and dark;
     * we'll set toolbar color and theme from our shared preference, if anything set from user.
     *
     * Here we initialize media player and adMob instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate() and setContentView(), so that the
        // dark style is already active when the views are inflated.
        final int popupId;
        final int color;
        final String themeValue = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.preference_theme_key), "light_theme");
        if ("dark_theme".equals(themeValue)) {
            setTheme(R.style.AppTheme_Dark_NoActionBar);
            popupId = R.style.AppTheme_PopupOverlay_Dark;
            color = ContextCompat.getColor(this, R.color.colorPrimary_dark);
        } else {
            popupId = 0;
            // A color of 0 is fully transparent, so in the light theme the toolbar shows the
            // colorPrimary bar that its layout puts behind it.
            color = 0;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_record);

        MobileAds.initialize(this);


        AdLoader adLoader = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000")
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());


        AdRequest adRequest2 = new AdRequest.Builder().build();
          // The loaded ad is kept in mInterstitialAd, and any load failure sets it to null;
          // showAd() checks for null, so completions that happen before loading finishes simply
          // show nothing.
          InterstitialAd.load(this,
                  "ca-app-pub-0000000000000000/1111111111",
                  adRequest2,

                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd mInterstitialAds) {

                    mInterstitialAd = mInterstitialAds;
                    Log.i(TAG, "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                    Log.d(TAG, loadAdError.toString());
                    mInterstitialAd = null;
                }
            });


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(color);
        if (popupId != 0) {
            toolbar.setPopupTheme(popupId);
        }
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initView();
        if ("dark_theme".equals(themeValue)) {
            btnShuffle.setImageDrawable(ResourceUtil.getDrawable(this, R.drawable.ic_control_shuffle_light));
        }

        // If construction fails, onCreate returns here, so no listeners are attached and playback
        // never starts.
        try {
        	mediaPlayer = new MediaPlayer();
        	
        } catch (Exception e) {
        	e.printStackTrace();
		}
        
        if (mediaPlayer == null) {
        	return;
        }
        
        mediaPlayer.setOnCompletionListener(this);
        recordProgressBar.setOnSeekBarChangeListener(this);

        utils = new Utilities();

        Intent startInt = getIntent();
        // Without an "id" extra, callId stays 0 and playback starts from the first record in the
        // list.
        if (startInt != null && startInt.hasExtra("id")) {
            this.callId = startInt.getLongExtra("id",0);
        }

        audioList = RealmManager.getAllCalls();
        if (callId != 0) {
            CallObject callObject = RealmManager.getCallObject(callId);
            // indexOf() matches with equals(), so the selected record's position in the full list
            // becomes the starting point for next and previous.
            currentPosition = audioList.indexOf(callObject);
            if(callObject!=null && callObject.getPhoneNumber() != null) {
                // This flag is read in onCreateOptionsMenu(), so it has to be set here in
                // onCreate().
                hasPhoneNumber = true;
            }
        }

        // The player is neither paused nor playing at this point, so this call starts the selected
        // record as soon as the screen opens.
        controlMediaPlayer();
    }

    /**
     * Fill the action bar menu; the add contact item is shown only when the record has no phone number
     * @param menu the menu we want to start from
     * @return default menu with inflated items
     * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        // The add-contact item appears only for records that have no phone number.
        if(!hasPhoneNumber) {
            inflater.inflate(R.menu.menu_add_contact, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_contact) {
            final Intent contact = new Intent(this, ContactActivity.class);

            contact.putExtra("id", callId);
            contact.putExtra("activity", "recordPlay");
            startActivity(contact);

            // The activity finishes so that returning from the contact screen does not come back
            // to this player.
            finish();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Initialize all views  and set on click listener on them
     */
    public void initView() {
        btnPlay = findViewById(R.id.play_btn);
        final ImageView btnForward = findViewById(R.id.forward_btn);
        final ImageView btnBackward = findViewById(R.id.rewind_btn);
        final ImageView btnNext = findViewById(R.id.skip_next_btn);
        final ImageView btnPrevious = findViewById(R.id.skip_previous_btn);
        btnRepeat = findViewById(R.id.repeat_btn);
        btnShuffle = findViewById(R.id.shuffle_btn);
        btnRepeat.setOnClickListener(this);
        btnShuffle.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnForward.setOnClickListener(this);
        btnBackward.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);

        recordProgressBar = findViewById(R.id.seekBar);
        currentDuration = findViewById(R.id.timeCurrent);
        totalDuration = findViewById(R.id.tv_recording_length);
        waveView = findViewById(R.id.wave_view);
       ypWaveView = findViewById(R.id.yp_wave);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onPause() {
    	super.onPause();

        // The update task reads mediaPlayer, so it must stop before the player can be released and
        // set to null below.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mediaPlayer != null) {
        	// The player is only released when it is playing, and onResume makes a new one; a
        	// paused player is kept and can still be resumed.
        	if (mediaPlayer.isPlaying()) {
        		try {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				} catch (Exception e) {
					LogUtil.d(TAG, "error in pause activity");
					e.printStackTrace();
				}
        	}
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause released the playing player; a new one plays the current record again.
        if (mediaPlayer == null && audioList != null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            playRecord(currentPosition);
        }
    }

    /**
     * Perform important click listener and operation like
     * repeat, play, pause, next, previous, shuffle etc,
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_btn) {
            controlMediaPlayer();
        } else if (v.getId() == R.id.forward_btn) {
            // Get the current position, then add 5 second to it and skip to
            // specific point in specific record
            forwardRecord();

        } else if (v.getId() == R.id.rewind_btn) {
            // Get the current position, then subtract 5 second to it and skip to
            // specific point in specific record
            backwardRecord();
        } else if (v.getId() == R.id.skip_next_btn) {
            nextRecord();
        } else if (v.getId() == R.id.skip_previous_btn) {
            previousRecord();
        } else if (v.getId() == R.id.repeat_btn) {
            // Repeat and shuffle exclude each other: switching one on switches the other off and
            // resets its icon.
            if (!isRepeat) {
                btnRepeat.setBackgroundResource(R.drawable.abc_ic_repeat_is_enable);

                if (isShuffle) {
                    btnShuffle.setBackgroundResource(R.drawable.abc_ic_repeat_is_disable);
                    isShuffle = false;
                }

            } else {
                btnRepeat.setBackgroundResource(R.drawable.abc_ic_repeat_is_disable);
            }
            isRepeat = !isRepeat;
        } else if (v.getId() == R.id.shuffle_btn) {
            if (!isShuffle) {
                btnShuffle.setBackgroundResource(R.drawable.abc_ic_repeat_is_enable);
                if (isRepeat) {
                    btnRepeat.setBackgroundResource(R.drawable.abc_ic_repeat_is_disable);
                    isRepeat = false;
                }
            } else {
                btnShuffle.setBackgroundResource(R.drawable.abc_ic_repeat_is_disable);
            }
            isShuffle = !isShuffle;
        }
    }


    /**
     * Here we start play button, based on some condition
     * such as play a new audio file, pause current audio file or resume current paused audio file.
     */
    private void controlMediaPlayer() {
        // There are three states: a paused player resumes, an idle or finished player starts the
        // current record, and a playing player pauses. A null player ignores the press.
        if (mediaPlayer != null) {
            if (isPaused) {
                resumeRecord();
            } else if (!mediaPlayer.isPlaying()) {
                playRecord(currentPosition);
            } else {
                pauseRecord();
        	}
		}
    }

    /**
     * Start a new audio file. set the data source here.
     * */
    private void playRecord(int indexOfList) {

        final String outputFile = audioList.get(indexOfList).getOutputFile();
        final File file = new File(outputFile);
        // When the file is missing, a toast is shown and the player and UI are left exactly as
        // they were.
        if (!file.exists()) {
            Toast.makeText(this, "Record is not exist ", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // reset() returns the player to the idle state, which setDataSource() requires when a
            // source was already set.
            mediaPlayer.reset();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // The reset player holds no paused record any more, so play starts, not resumes.
        isPaused = false;

        try {
            mediaPlayer.setDataSource(outputFile);
 

        } catch (IOException e) {
            LogUtil.d(TAG, "can not to set data source");
            e.printStackTrace();
            return;
        }
        boolean prepare = prepare();
        boolean start = start();

        // If either prepare or start fails, the play icon and progress views are not updated.
        if (!prepare) {
            return;
        }
        if (!start) {
            return;
        }

        
        btnPlay.setImageDrawable(ResourceUtil.getDrawable(this, R.drawable.ic_pause_btn));
        recordProgressBar.setProgress(0);
        // The maximum is 100 so that it matches the percentage value set by mUpdateTimeTask.
        recordProgressBar.setMax(100);
        
        // Updating progress bar
        updateUI(this.currentPosition);
        updateProgressBar();
    }

    /**
     * Stop current record from playing and save the current position
     */
    private void pauseRecord() {
        try {
            mediaPlayer.pause();
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return;
        }

        btnPlay.setImageDrawable(ResourceUtil.getDrawable(this, R.drawable.ic_play_btn));
        // The position is saved after pausing, and resumeRecord() seeks back to it.
        pausingDuration = mediaPlayer.getCurrentPosition();
        isPaused = true;
    }

    /**
     * Resume the paused record from the saved position.
     */
    private void resumeRecord() {
        try {
            mediaPlayer.start();
            mediaPlayer.seekTo(pausingDuration);
           

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        btnPlay.setImageDrawable(ResourceUtil.getDrawable(this, R.drawable.ic_pause_btn));
        isPaused = false;
        
    }
    
    /**
     * Function to forward audio
     * */
    private void forwardRecord() {
    	// Each press moves forward 5000 ms, capped at the duration. For example, at 58000 of 60000
    	// ms the player seeks to 60000.
    	if (mediaPlayer == null) {
    		return;
    	}
        // Get current song position
        int currentPosition = mediaPlayer.getCurrentPosition();
        // Check if seekForward time is lesser than song duration
        if (currentPosition + seekForwardTime <= mediaPlayer.getDuration()) {
            // Forward song
            mediaPlayer.seekTo(currentPosition + seekForwardTime);
        } else {
            // Forward to end position
            mediaPlayer.seekTo(mediaPlayer.getDuration());
        }
    }

    /**
     * Function to backward audio
     * */
    private void backwardRecord() {
    	// Each press moves back 5000 ms, floored at 0. For example, at 3000 ms the player seeks to
    	// 0.
    	if (mediaPlayer == null) {
    		return;
    	}
        // Get current record position
        final int currentPosition = mediaPlayer.getCurrentPosition();
        // Check if seekBackward time is greater than 0 sec
        if (currentPosition - seekForwardTime >= 0) {
            // backward song
            mediaPlayer.seekTo(currentPosition - seekForwardTime);
        } else {
            // backward to starting position
            mediaPlayer.seekTo(0);
        }
    }

    /**
     * Function to play next record
     */
    private void nextRecord() {
    	if (mediaPlayer == null) {
    		return;
    	}
        // The list wraps around: with 4 records, "next" from index 3 goes to index 0.
        if(currentPosition < (audioList.size() - 1)) {
            playRecord(++currentPosition);
        }else{
            currentPosition=0;
            playRecord(currentPosition);
        }
        // This refreshes the caller details even when playRecord() returned early because the file
        // was missing.
        updateUI(this.currentPosition);

    }

    /**
     * Function to play previous record
     */
    private void previousRecord() {
    	if (mediaPlayer == null) {
    		return;
    	}
        // The list wraps around the other way: "previous" from index 0 goes to the last record.
        if(currentPosition > 0) {
            playRecord(--currentPosition);
        }else{
            currentPosition = audioList.size()-1;
            playRecord(currentPosition);
        }
        updateUI(this.currentPosition);

    }

    /**
     * Update timer on seekBar
     * */
    public void updateProgressBar() {
        // The first tick runs after 100 ms, and the task then reposts itself every 100 ms.
        // removeCallbacks() drops every pending post of this Runnable.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
        	// This task dereferences mediaPlayer without a null check, so it must be removed
        	// before the player is released.
        	final long totalDur = mediaPlayer.getDuration();
        	final long currentDur  = mediaPlayer.getCurrentPosition();

            totalDuration.setText(String.format("%s", utils.milliSecondsToTimer(totalDur)));
            currentDuration.setText(String.format("%s", utils.milliSecondsToTimer(currentDur)));

            // Updating progress bar
            final int progress = utils.getProgressPercentage(currentDur, totalDur);
            // The seek bar and both wave views share the same 0–100 scale that was set in
            // playRecord().
            recordProgressBar.setProgress(progress);
            waveView.setProgress(progress);
            ypWaveView.setProgress(progress);

            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);

        }
    };

    /**
     * Update all views except play, pause, progress and other button.
     * update model state  here
     * */
    private void updateUI(int currentPosition) {
        final TextView nameTv = findViewById(R.id.contact_name);
        final TextView contactNumberTv = findViewById(R.id.contact_phone_number);
        final ImageView profileAvatar = findViewById(R.id.profile_name);
        final ImageView stateIcon = findViewById(R.id.call_state);

        // currentPosition has to be a valid index into audioList, otherwise get() throws.
        final CallObject oneCallObject = audioList.get(currentPosition);
        // The avatar of the record shown before goes back to the layout's placeholder.
        profileAvatar.setImageResource(R.color.colorPrimary);
        if (oneCallObject.getPhoneNumber() == null) {
            nameTv.setText(getString(R.string.unknown));
            contactNumberTv.setText(getString(R.string.unknown));
        }else{
            // The name and avatar come from the device contacts for this number; the avatar is
            // replaced only when a bitmap is found.
            final CallerData callerData = AppUtil.getContactName(this, oneCallObject.getPhoneNumber());
            nameTv.setText(callerData.getCorrespondentName());
            contactNumberTv.setText(oneCallObject.getPhoneNumber());
            if(callerData.getBitmapImage() != null) {
                profileAvatar.setImageBitmap(callerData.getBitmapImage());
            }


		}
        if(oneCallObject.getTypeCall() == 1)  {
            stateIcon.setImageDrawable(ResourceUtil.getDrawable(this, R.drawable.ic_in));
        } else {
            stateIcon.setImageDrawable(ResourceUtil.getDrawable(this, R.drawable.ic_out));
        }
    }
    
    /**
     * prepare() runs synchronously on the calling thread. Returning false on any exception or a
     * null player makes playRecord() stop before it touches the UI.
     */
    private boolean prepare() {
    	if (mediaPlayer != null) {
    		try {
				mediaPlayer.prepare();
				LogUtil.d(TAG, "Prepare ok");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
    	}else{
    		LogUtil.d(TAG, "Media player is null");
    		return false;
    	}
    }
    
private boolean start() {
	if (mediaPlayer != null) {
		LogUtil.d(TAG, "Trying to start media recorder...");
		
		try {
			mediaPlayer.start();
			LogUtil.i(TAG, "Start OK");
			return true;
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception while trying to prepare media recorder");
			
			LogUtil.e(TAG, e.getMessage());
			LogUtil.e(TAG, e.toString());
			e.printStackTrace();
			return false;
		}
	}else{
		LogUtil.w(TAG, "Cannot start media recorder when it is null");
		return false;
	}
}

    /**
     * When user starts moving the progress,
     * handler stop the progressing thread updating seekbar position
     * */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Updates pause while the thumb is being dragged, so the timer does not move it back under
        // the user's finger.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress, seek to the chosen position and
     * let the handler start updating the progress again
     * */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The pending task is removed before updateProgressBar() posts it again, so only one
        // update loop runs at a time.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mediaPlayer == null) {
            return;
        }
        final int totalDuration = mediaPlayer.getDuration();
        // The bar value is mapped back to a position in milliseconds within the record's duration.
        final int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mediaPlayer.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Depending on boolean state playing, next, shuffle track will operate.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Every branch below starts another record, so the icon shows "pause".
        btnPlay.setImageDrawable(ResourceUtil.getDrawable(this, R.drawable.ic_pause_btn));
        // adCounter starts at 0, so an ad is attempted on the 1st, 4th, 7th, and later
        // completions.
        if (adCounter % 3 == 0) {
            showAd();
        }
        adCounter++;
        if (isRepeat) {
            playRecord(this.currentPosition);
        } else if (isShuffle) {
            // The random index ranges from 0 to size−1 and can pick the record that just finished.
            this.currentPosition = new Random().nextInt(audioList.size());
            playRecord(currentPosition);
        } else {
            nextRecord();
        }

    }
    private void showAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
        adCounter=0;
        // A paused or idle player outlives onPause, so it is released here.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }




}
