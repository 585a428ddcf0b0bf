/*
 * Obtains a live Activity instance on demand by launching this blank activity and blocking until
 * it reports itself. launchActivity runs an ActivityLauncher whose ActivityStarter first listens
 * for the GOTTEN_ACTIVITY broadcast and then starts ActivityBlank in a new task. onCreate stores
 * itself in the static instance and sends that broadcast, and the listener passes instance back as
 * the operation's result. onDestroy clears instance and announces ACTION_ACTIVITY_DESTROYED.
 */
package com.fenvolia.common.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.fenvolia.common.AsyncOperation;
import com.fenvolia.common.OperationInput;
import com.fenvolia.common.OperationTask;
import com.fenvolia.common.Util;
import com.fenvolia.common.callback.ItemConsumer;
import com.fenvolia.common.callback.TriItemConsumer;
import com.fenvolia.log.ActivityLogTabs;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class ActivityBlank extends Activity {
	public static class ActivityLauncher extends AsyncOperation<ActivityLauncher.LaunchParams,Void,ActivityBlank,ActivityLauncher.ActivityStarter> {

		public ActivityLauncher(ActivityStarter taskIn) {
			super(taskIn);
		}

		public static class ActivityStarter extends OperationTask {

			public ActivityStarter(LaunchParams input) {
				super(input);
			}

			@Override
			protected boolean doOnStart(OperationInput input) throws Exception {
				return startTargetActivity((LaunchParams) input);
			}

			protected boolean startTargetActivity(final LaunchParams params) {
				// The receiver is registered before startActivity so the broadcast from onCreate
				// cannot arrive before anyone is listening.
				Util.runOnBroadcast(params.context, GOTTEN_ACTIVITY, new Runnable() {
					@Override
					public void run() {
						setResult(instance);
					}
				});
				Intent intent = new Intent(params.context, ActivityBlank.class);
				// A null turnScreenOn adds no extra, which onCreate reads as true.
				if (params.turnScreenOn!=null) intent.putExtra(EXTRA_TURN_SCREEN_ON,params.turnScreenOn);
				if (params.flags!=null) intent.addFlags(params.flags);
				// NEW_TASK is required because params.context may be a non-Activity context such
				// as a service.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				params.context.startActivity(intent);
				return true;
			}

		}

		public static class LaunchParams extends OperationInput{
			@SuppressLint("StaticFieldLeak")
			public Context context;
			private Integer flags;
			private Boolean turnScreenOn;

			public LaunchParams(Context context, Boolean turnScreenOn) {
				this.context = context;
				this.turnScreenOn = turnScreenOn;
			}

			public LaunchParams(Context context, Boolean turnScreenOn, Integer flags) {
				this(context,turnScreenOn);
				this.flags = flags;
			}
		}
	}

	
	public TriItemConsumer<Integer,Integer,Intent> resultListener;
	
	/**
	 * Runs the blocking launch on a new thread; callback is invoked on that thread, not the main
	 * one, and receives null if the launch failed.
	 */
	public static void getActivityAsync(final Context context, final Integer theme, final ItemConsumer<Activity> callback) {
		new Thread() {

			@Override
			public void run() {
				ActivityBlank activity = getActivity(context, theme);
				callback.run(activity);
			}
			
		}.start();
	}

	public static ActivityBlank getActivity(Context context, Integer theme) {
		return getActivity(context, null, theme);
	}

	public static ActivityBlank getActivity(Context context, Boolean turnScreenOn, Integer theme) {
		return launchActivity(context, turnScreenOn, theme, null);
	}

	/**
	 * Blocks the calling thread inside getWithExceptions. An ExecutionException is also written to
	 * the app log, a TimeoutException is only printed, and either way null is returned. The theme
	 * is applied only after the activity exists.
	 */
	public static ActivityBlank launchActivity(Context context, Boolean turnScreenOn, Integer theme, Integer flags) {
		ActivityBlank activity = null;
		try {
			ActivityLauncher activityLauncher = new ActivityLauncher(new ActivityLauncher.ActivityStarter(new ActivityLauncher.LaunchParams(context, turnScreenOn, flags)));
			activity = activityLauncher.getWithExceptions();
			if (theme != null && activity != null) activity.setTheme(theme);
		} catch (ExecutionException e) {
			e.printStackTrace();
			ActivityLogTabs.logError(context, e.toString());
		} catch (TimeoutException e) {
			e.printStackTrace();
		}
		return activity;
	}

	private final static String GOTTEN_ACTIVITY = "gottenactivity";

	public static final String EXTRA_TURN_SCREEN_ON = "com.fenvolia.common.EXTRA_TURN_SCREEN_ON";

	public static final String EXTRA_FLAGS = "com.fenvolia.common.EXTRA_FLAGS";

	public static final String ACTION_ACTIVITY_DESTROYED = "com.fenvolia.activity.ACTION_ACTIVITY_DESTROYED";
	
	/**
	 * Holds the running activity from onCreate until onDestroy and is null otherwise.
	 */
	public static ActivityBlank instance;

	@Override
	protected void onStart() {
		super.onStart();
		this.setVisible(true);

	}

	@TargetApi(Build.VERSION_CODES.O)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance must be set before the broadcast, since the launcher's receiver reads it to
		// produce the result.
		instance = this;
		Util.sendBroadcast(this,GOTTEN_ACTIVITY);

		// Window flags are applied unless the launch passed turnScreenOn false. EXTRA_FLAGS adds
		// further window flags only inside this branch and only when nonzero.
		if (getIntent().getBooleanExtra(EXTRA_TURN_SCREEN_ON, true)) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

			int flags = getIntent().getIntExtra(EXTRA_FLAGS, 0);
			if (flags != 0) window.addFlags(flags);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		Util.sendBroadcast(this, ACTION_ACTIVITY_DESTROYED);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The listener is invoked on a fresh background thread, so it must not touch views
		// directly.
		new Thread() {
			@Override
			public void run() {
				if (resultListener!=null) {
					resultListener.accept(requestCode, resultCode, data);
				}
			}
		}.start();
		
	}
}
