/*
 * Speaks a text string, or renders it to a file, through Android's TextToSpeech, and also offers
 * createTts to get an initialized engine as an RxJava Single. As the engine's init listener,
 * onInit picks a locale from the language field and either speaks or synthesizes. As its utterance
 * listener, onStart takes transient audio focus, and onDone or onError tear down through shutdown.
 * shutdown stops and releases the engine, clears the tts field, runs doneCallback and gives focus
 * back.
 */
package com.fenvolia.common;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.fenvolia.common.callback.ItemConsumer;

import java.util.HashMap;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class TextToSpeaker extends UtteranceProgressListener implements TextToSpeech.OnInitListener{

	/**
	 * Emits the engine only when onInit reports SUCCESS; any other status shuts the engine down and
	 * ends the stream with an error. The listener reads the tts field, so the emitted value is
	 * whatever that field holds when onInit runs.
	 */
	public static io.reactivex.Single<TextToSpeech> createTts(final Context context) {
		return io.reactivex.Single.create(new io.reactivex.SingleOnSubscribe<TextToSpeech>() {
			private TextToSpeech tts;

			@Override
			public void subscribe(final io.reactivex.SingleEmitter<TextToSpeech> emitter) throws Exception {
				tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status != TextToSpeech.SUCCESS) {
							if (tts != null) tts.shutdown();
							emitter.onError(new RuntimeException("Couldn't initialize TTS"));
						} else {
							emitter.onSuccess(tts);
						}
					}
				});
			}
		});
	}

	private String text;
	private Context context;
	TextToSpeech tts;
    AudioManager audioManager;
    AudioManager.OnAudioFocusChangeListener focusListener;
	private String language;

    /**
     * Builds a listener that acts only on a permanent focus loss; gain, transient loss and
     * duckable loss are left unhandled and keep focus held until shutdown abandons it.
     */
    private static AudioManager.OnAudioFocusChangeListener createFocusListener(final AudioManager audioManager)
    {
        return new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // Focus lost for good: give it up
                        if (audioManager != null) audioManager.abandonAudioFocus(this);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;
                }
            }
        };
    }

	private void log(String string) {
		Log.v("Speak", string);
	}

    private String outputFile;

	@Override
	public void onInit(int status) {
		log("oninit; status: " + status + "; text: " + text);
		// Null or empty text ends the run as finished without setting a language or queueing
		// anything.
		if (text==null || "".equals(text)) {
			shutdown(true);
		} else if (status!= TextToSpeech.ERROR) {
			Locale locale = null;
			// An empty language falls back to "en". A tag with one dash becomes language plus
			// country, e.g. "pt-BR" gives Locale("pt","BR"), while a tag with more parts, as in
			// "zh-Hant-TW", keeps only the first, Locale("zh").
			if (Util.isEmpty(language)) language = "en";
			if (language.contains("-")) {
				String[] languageParts = language.split("-");
				if (languageParts.length == 2) locale = new Locale(languageParts[0], languageParts[1]);
				else locale = new Locale(languageParts[0]);
			} else {
				locale = new Locale(language);
			}
			tts.setLanguage(locale);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
            // The deprecated HashMap speak API reports progress only for utterances with an id,
            // and that progress is what drives onStart, onDone and onError here.
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "autoapps");

            // Without outputFile the text is spoken, flushing anything already queued; otherwise
            // it is written to that file path and nothing is heard.
            if (outputFile==null) tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
            else tts.synthesizeToFile(text, params, outputFile);
			log("speaking: " + text);
		} else {
			shutdown(false);
		}
	}

	private boolean finished;

	private ItemConsumer<TextToSpeaker> doneCallback;

	private void finishSpeaking() {
		shutdown(true);
	}

	private void shutdown(boolean finished) {
		// finished is set before teardown so it already holds the outcome when doneCallback runs.
		// Clearing tts in finally means a second shutdown call skips stop and shutdown.
		this.finished = finished;
		try {
			if(tts!=null) {
				tts.stop();
				tts.shutdown();
			}
		} catch (NullPointerException e) {
		} finally {
			tts = null;
		}		
		if (doneCallback!=null) doneCallback.run(this);

        if (audioManager!=null) audioManager.abandonAudioFocus(focusListener);
	}

    @Override
    public void onStart(String s) {
        // Focus is requested only once speech actually starts, and shutdown releases it after the
        // callback has run.
        audioManager = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
        focusListener = createFocusListener(audioManager);
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onDone(String s) {
        log("done: " + text);
        finishSpeaking();
    }

    @Override
    public void onError(String s) {
        log("error: " + text);
        shutdown(false);
    }
}
