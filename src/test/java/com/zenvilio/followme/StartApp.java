package com.zenvilio.followme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvilio.followme_fcmy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.junit.runners.model.InitializationError;

import java.io.FileOutputStream;

import positionserver.PositionServer;

/**
 * The start under Robolectric: the position server stand-in on the port the default settings
 * name, then the launcher FrmFun through FApplication. Prints what the main screen shows and saves
 * it as target/frmfun.png. Run it with the README's start command.
 */
@RunWith(StartApp.Runner.class)
public class StartApp {

	/** Robolectric draws pixels only with its native graphics, which it lacks for Linux on Arm. */
	static final boolean DRAWS = !System.getProperty("os.name").startsWith("Linux")
			|| System.getProperty("os.arch").matches("amd64|x86_64");

	public static class Runner extends RobolectricTestRunner {
		static {
			if (DRAWS) {
				System.setProperty("robolectric.graphicsMode", "NATIVE");
			}
		}

		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}
	}

	@Test
	public void start() throws Exception {
		PositionServer server = PositionServer.start(9876, PositionServer.SEED);
		try {
			FrmFun frm = Robolectric.buildActivity(FrmFun.class).setup().visible().get();
			System.out.println("外勤助手 main screen:");
			System.out.println(((TextView) frm.findViewById(R.id.isbuildmodeltextview)).getText());
			GridView grid = (GridView) frm.findViewById(R.id.func_selector);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				System.out.println("tile " + i + ": " + ((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"));
			}
			if (!DRAWS) {
				System.out.println("no screenshot: Robolectric has no native graphics for this machine");
				return;
			}
			View root = frm.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/frmfun.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screenshot: target/frmfun.png");
		} finally {
			server.stop();
		}
	}
}
