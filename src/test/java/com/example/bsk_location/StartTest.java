/*
 * Tests UpgradeActivity's start-up check. One test serves a version file offering 2.1 and a
 * foreign archive from a BackendServer on a temporary folder, and expects the download to be
 * refused. The other runs with no server and expects a failure toast, then the splash finishing
 * and HomeActivity opening.
 */
package com.example.bsk_location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import backend.BackendServer;

import com.torriren.location.addqqtel.MyDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void device() {
		Host.asOnADevice();
	}

	@Test
	public void newerVersionIsOfferedAndAForeignArchiveIsRefused() throws Exception {
		// The server returns files under its folder by path, so version.txt and new.apk become
		// reachable under api/dingwei.
		File dir = new File(folder.getRoot(), "api/dingwei");
		dir.mkdirs();
		// The version file holds a version number and the archive URL, separated by a space.
		Files.writeString(new File(dir, "version.txt").toPath(),
				"2.1 http://www.service-host.example/api/dingwei/new.apk");
		// The archive is plain text rather than this app's package, so the download must be
		// rejected.
		Files.writeString(new File(dir, "new.apk").toPath(), "not this app");
		BackendServer backend = BackendServer.start(folder.getRoot());
		try {
			// Mounted external storage lets the download reach the archive check.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Robolectric.buildActivity(UpgradeActivity.class).setup();
			Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
			Dialog prompt = ShadowDialog.getLatestDialog();
			assertEquals("升级提示", ((TextView) prompt.findViewById(R.id.qqtel_dialog_title)).getText().toString());
			prompt.findViewById(R.id.dialog_button_ok).performClick();
			Host.waitForToast("下载新版本失败");
			// A refused archive must not remain on external storage as updata.apk.
			assertFalse(new File(Environment.getExternalStorageDirectory(), "updata.apk").exists());
		} finally {
			backend.stop();
		}
	}

	@Test
	public void unreachableServerIsToldAndHomeOpensAfterTheSplash() throws Exception {
		// No server is started here, so the update query fails before the splash hands over to
		// home.
		Activity splash = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
		Host.waitForToast("获取服务器更新信息失败");
		Host.waitFor(splash::isFinishing);
		assertEquals(HomeActivity.class.getName(), Host.nextScreen());
	}
}
