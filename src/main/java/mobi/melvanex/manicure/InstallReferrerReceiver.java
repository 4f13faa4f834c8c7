package mobi.melvanex.manicure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;

import mobi.melvanex.manicure.model.FileUtil;

/**
 * Saves the install referrer that the store broadcasts after installing; the next returning start
 * sends it to the server.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (referrer != null) {
			// The game may not have started in this process yet, and FileUtil writes through Gdx.files.
			if (Gdx.files == null) {
				Gdx.files = new DefaultAndroidFiles(context.getAssets(), new ContextWrapper(context), false);
			}
			FileUtil.saveReferrer(referrer);
		}
	}
}
