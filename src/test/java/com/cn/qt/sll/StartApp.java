package com.cn.qt.sll;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** The app's start: starts the server's stand-in (stubs/server), runs the app from its launcher screen under Robolectric, prints the screen it comes to and saves its picture in target/start.png. Run: see README. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Activity screen = Robolectric.buildActivity(Welcome.class).setup().get();
		screen = Screens.next(screen, 15000);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println("Shows: " + Screens.texts(screen));
		Screens.picture(screen, new File("target/start.png"));
		System.out.println("Picture: target/start.png");
	}
}
