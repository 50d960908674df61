package com.velmeren;

import android.content.Intent;

import com.cynorix.LogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn test -Dtest=StartApp`. Runs the replacement clinic server on a free loopback port, points the
 * app at it, launches LogoActivity under Robolectric and follows the screens the app opens, writing a PNG of each
 * into target/screens/: the launch screen, the login screen, and the main screen after a login with an account
 * registered on the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppRun app = new AppRun();
		try {
			app.launch(LogoActivity.class, new Intent());
			app.shot("1-logo");
			app.next();
			app.shot("2-login");
			app.logIn("alice");
			app.next();
			app.settle(2000);
			app.shot("3-main");
			System.out.println("screens written to target/screens/, last: " + app.current.getClass().getName());
		} finally {
			app.stop();
		}
	}
}
