/*
 * A plain stand-in for the locker app that hosts the theme, not that app. It shows
 * MarxUnlockView full screen, calls its LockScreenListener methods with its own lifecycle and
 * carries out the actions that the theme broadcasts.
 */
package locker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.evrotia.goscreenlock.theme.marx.util.TextResolver;
import com.evrotia.goscreenlock.theme.marx.view.MarxUnlockView;

public class LockerActivity extends Activity {

	/** Started with this extra true, the host shows the theme as a preview. */
	public static final String EXTRA_PREVIEW = "preview";

	public MarxUnlockView theme;

	private final BroadcastReceiver actions = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			if ("phone".equals(type)) {
				startActivity(new Intent(Intent.ACTION_DIAL));
			} else if ("sms".equals(type)) {
				startActivity(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
						Intent.CATEGORY_APP_MESSAGING));
			}
			// Unlocking, calling, messaging and leaving the preview all end the lock screen.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		theme = new MarxUnlockView(this);
		setContentView(theme);
		registerReceiver(actions, new IntentFilter(TextResolver.ACTION), RECEIVER_EXPORTED);
		theme.onStart(getIntent().getExtras());
	}

	@Override
	protected void onStart() {
		super.onStart();
		theme.onShow();
		if (getIntent().getBooleanExtra(EXTRA_PREVIEW, false)) {
			Bundle monitor = new Bundle();
			monitor.putString("type", "themepreview");
			monitor.putInt("param", 1);
			theme.onMonitor(monitor);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		theme.onResume();
	}

	@Override
	protected void onPause() {
		theme.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		theme.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(actions);
		theme.onDestroy();
		super.onDestroy();
	}
}
