/*
 * Lets the user compose a vibration pattern string, either by pressing and holding on a text area
 * or by typing it, then returns it as the result extra com.fenvolia.common.EXTRA_PATTERN. Both
 * input modes write into patternBuilder, which feeds the displayed text, preview playback and the
 * saved result. Touch timing lives in lastTouchTime, which reset clears so the next press starts a
 * fresh pattern. OK is disabled until the pattern has content, and preview plays the pattern off
 * the main thread.
 */
package com.fenvolia.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolia.common.R;
import com.fenvolia.common.Util;
import com.fenvolia.common.VibrationPattern;
import com.fenvolia.reactive.rx.util.RxSchedulers;

import java.util.Date;

public class ActivityVibrationPattern extends Activity {

    TextView patternText;
    StringBuilder patternBuilder = new StringBuilder();
    long lastTouchTime;
    Button okButton;
    Button resetButton;
    Button cancelButton;
    Button modeButton;
    EditText manualInput;
    private Mode mode;
    Button previewButton;

    private enum Mode {
        Auto, Manual
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vibration_pattern);
        patternText = (TextView) findViewById(R.id.text_pattern);
        manualInput = (EditText) findViewById(R.id.manual_pattern);
        okButton = (Button) findViewById(R.id.button_ok);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        resetButton = (Button) findViewById(R.id.button_reset);
        previewButton = (Button) findViewById(R.id.button_preview);
        modeButton = (Button) findViewById(R.id.button_manual_auto);
        okButton.setEnabled(false);
        patternText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first press writes a zero starting delay; each later press appends the gap
                // since the last release, and each release appends how long it was held. Pressing
                // 200 ms, pausing 300 ms and pressing 100 ms gives "0,200,300,100".
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (lastTouchTime == 0) {
                        okButton.setEnabled(true);
                        // The leading comma appears only if typed text is already present. The
                        // opening 0 is not shown until the first release, since only
                        // appendTouchDuration refreshes the display.
                        patternBuilder.append(patternBuilder.length() > 0 ? ",0" : "0");
                    } else {
                        appendTouchDuration();
                    }
                    recordTouchTime();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    appendTouchDuration();
                    recordTouchTime();
                }
                // Consuming ACTION_DOWN is what makes the view deliver the matching ACTION_UP to
                // this listener.
                return true;
            }

            public void recordTouchTime() {
                lastTouchTime = new Date().getTime();
            }

            public void appendTouchDuration() {
                long duration = new Date().getTime() - lastTouchTime;
                patternBuilder.append("," + Long.toString(duration));
                updatePatternText();
            }
        });
        manualInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text replaces the pattern only in Manual mode. updatePatternText also
                // writes into this field: in Auto mode the watcher ignores that echo, and in
                // Manual mode it rebuilds the builder from the same text.
                if (mode == Mode.Manual) {
                    patternBuilder = new StringBuilder(s.toString());
                    okButton.setEnabled(patternBuilder.length() > 0);
                }
            }
        });
        okButton.setOnClickListener(this::saveResult);
        cancelButton.setOnClickListener(this::cancel);
        resetButton.setOnClickListener(this::reset);
        modeButton.setOnClickListener(this::toggleMode);
        previewButton.setOnClickListener(this::preview);
    }

    private void saveResult(View view) {
        Intent intent = new Intent();
        intent.putExtra("com.fenvolia.common.EXTRA_PATTERN", patternBuilder.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void cancel(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void reset(View view) {
        patternBuilder = new StringBuilder();
        updatePatternText();
        lastTouchTime = 0;
        okButton.setEnabled(false);
    }

    private void toggleMode(View view) {
        toggleInputMode();
    }

    private void preview(View view) {
        // The invalid-pattern notice from VibrationPattern is suppressed so that only this
        // activity's message shows.
        VibrationPattern vibrationPattern = new VibrationPattern(patternBuilder.toString()).setNotifyOnInvalid(false);
        if (!vibrationPattern.validate(this)) {
            Util.showMessage(this, "Vibration pattern is invalid");
            return;
        }
        // The button stays disabled for the whole playback, so previews cannot overlap;
        // playPattern re-enables it on the main thread once vibrate returns.
        previewButton.setEnabled(false);
        RxSchedulers.runOnBackground(() -> playPattern(vibrationPattern, this));
    }

    private void playPattern(VibrationPattern vibrationPattern, ActivityVibrationPattern activity) {
        vibrationPattern.vibrate(activity, true);
        RxSchedulers.runOnMainThread(this::onPreviewFinished);
    }

    private void onPreviewFinished() {
        previewButton.setEnabled(true);
    }

    private void updatePatternText() {
        String text = patternBuilder.toString();
        // An empty pattern shows a prompt in the touch area and clears the manual field.
        if (Util.isEmpty(text)) {
            patternText.setText("Click Pattern Here");
            manualInput.setText("");
        } else {
            patternText.setText(text);
            manualInput.setText(text);
        }
    }

    /**
     * The mode flips, then the text is refreshed before the visible input is swapped, so the newly
     * shown view already holds the current pattern.
     */
    private void toggleInputMode() {
        if (mode == Mode.Auto) {
            mode = Mode.Manual;
        } else {
            mode = Mode.Auto;
        }
        updatePatternText();
        if (mode == Mode.Auto) {
            patternText.setVisibility(View.VISIBLE);
            manualInput.setVisibility(View.GONE);
            modeButton.setText("Manual Input");
        } else {
            patternText.setVisibility(View.GONE);
            manualInput.setVisibility(View.VISIBLE);
            modeButton.setText("Touch Input");
        }
    }
}
