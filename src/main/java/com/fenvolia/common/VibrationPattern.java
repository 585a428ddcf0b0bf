/*
 * Parses a comma-separated list of millisecond durations into a long array and plays it with the
 * system Vibrator. cleanPattern normalises the text in place. validate checks the text against a
 * digits-and-commas regex and can post a notification when it fails. vibrate chains validate,
 * toLongArray and the vibrator call, and can sleep for the total duration.
 */
package com.fenvolia.common;

import android.content.Context;
import android.os.Vibrator;

import com.fenvolia.common8.NotificationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class VibrationPattern {
	private String patternText;
	/**
	 * Accepts only digits and commas, starting and ending with a digit.
	 */
	private static final Pattern pattern = Pattern.compile("^[0-9][0-9,]+[0-9]$");
	private boolean notifyOnInvalid = true;
	public VibrationPattern(String pattern) {
		patternText = pattern;
	}
	/**
	 * Fetched lazily from the application singleton and cached in a static field shared by all
	 * instances.
	 */
	private static Vibrator vibrator; 
	private static Vibrator getVibrator(){
		if (vibrator == null){
			vibrator = (Vibrator)CommonApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		}
		return vibrator;
	}
	/**
	 * Changes patternText itself: it drops one trailing comma and turns "0" or "" into null. For
	 * example, "100,200," becomes "100,200".
	 */
	public String cleanPattern(){
		if (patternText!=null && patternText.endsWith(","))
			patternText = patternText.substring(0,patternText.length()-1); 
		if ("0".equals(patternText))
			patternText = null;
		if ("".equals(patternText))
			patternText = null;
		return patternText;
	}
	
	public long[] toLongArray(){
		String cleanPattern = cleanPattern();
		if (cleanPattern == null || cleanPattern.equals(""))
			return null;
		StringTokenizer tokenizer = new StringTokenizer(cleanPattern,",");
		List<Long> list = new ArrayList<>();
		while (tokenizer.hasMoreElements()){
			String token = tokenizer.nextToken();
			// Tokens are trimmed before parsing; non-numeric text throws NumberFormatException.
			list.add(Long.parseLong(token.trim()));
		}
		
		long[] longs = new long[list.size()];
		
		int i = 0;
		for (Long elem : list){
			longs[i] = elem;
			i++;
		}
		
		return longs;
	}

	public void vibrate(Context context, boolean wait4Finish) {
		vibrate(context, wait4Finish, -1);
	}

	/**
	 * repeat is passed to Vibrator.vibrate; the two-argument overload passes -1, which plays the
	 * pattern once.
	 */
	public void vibrate(Context context, boolean wait4Finish, int repeat) {
		if (!validate(context))
			return;
		Vibrator vibrator = getVibrator();
		long[] vibratePattern = toLongArray(); 
		if (vibratePattern==null)
			return;

		vibrator.vibrate(vibratePattern, repeat);
		// The sleep blocks the calling thread for the summed durations, so 100,200,300 waits 600
		// ms. With a non-negative repeat the vibration can continue past that wait.
		if (wait4Finish){
			long sum = 0;
			for (long duration : vibratePattern){
				sum+=duration;
			}
			try {
				Thread.sleep(sum);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	
	}

	public boolean validate(Context context){
		String cleanPattern = cleanPattern();
		// A null or empty pattern counts as valid; vibrate then stops at the null array without
		// vibrating.
		if (cleanPattern == null || cleanPattern.equals("") || cleanPattern.equals("0"))
			return true;
		
		boolean matches = pattern.matcher(cleanPattern).matches();
		if (!matches && notifyOnInvalid){
			new NotificationInfo(context)
			.setTitle("Invalid Vibration Pattern")
			.setText("Check your actions for the invalid vibration pattern: " + cleanPattern)
			.notifyAutomaticType();				
		}
		return matches;
	}
	/**
	 * Returns this for chaining with vibrate or validate.
	 */
	public VibrationPattern setNotifyOnInvalid(boolean notifyOnInvalid) {
		this.notifyOnInvalid = notifyOnInvalid;
		return this;
	}
}
