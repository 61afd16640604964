/*
 * Robolectric checks of the main menu and of the screens it leads to. Each test builds a fresh
 * activity or service and reads what it did back from Robolectric shadows. The shadows report the
 * started and stopped intents, the MediaPlayer state and the stored preferences. The expected
 * sizes are fractions of MyApplication's screen width and height. The music test shows that the
 * stored "music" value 2 goes with a stopped AudioService and 1 with a running one.
 */
package com.renberio.huajunfpv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MenuTest extends AppTest {

	/**
	 * getNextStartedActivity takes the intent off the shadow's queue, so each call sees the next
	 * launch, and the clicks below must come in the same order as the asserts.
	 */
	private static String next(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void mainMenuSizesAnimatesAndOpensScreens() {
		mediaKnown();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Every expected size is a fraction of Y, the shorter side, so the test needs a landscape
		// screen.
		int X = MyApplication.width, Y = MyApplication.height;
		assertTrue(X > Y);
		// (int) truncates, so with Y = 720 the expected width is (int) 94.32 = 94.
		assertEquals((int) (0.131 * Y), main.mainstart.getLayoutParams().width);
		assertEquals((int) (0.936 * Y), main.maincircle.getLayoutParams().height);
		RelativeLayout.LayoutParams icon = (RelativeLayout.LayoutParams) main.mainicon.getLayoutParams();
		// This centres the icon across the width. With X = 1280 and Y = 720 the icon is 432 wide
		// and its margin is (1280 - 432) / 2 = 424.
		assertEquals((int) ((X - 0.6 * Y) / 2), icon.leftMargin);
		assertEquals((int) (0.6 * Y), icon.width);
		assertNotNull(main.mainaircraft.getAnimation());
		assertTrue(main.animlt.getFillAfter());

		main.mainstart.performClick();
		assertEquals(StartActivity.class.getName(), next(main));
		main.mainset.performClick();
		assertEquals(SetActivity.class.getName(), next(main));
		main.mainhelp.performClick();
		assertEquals(HelpActivity.class.getName(), next(main));
	}

	@Test
	public void musicSwitchTogglesStoredValueAndService() {
		mediaKnown();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Setup has already started AudioService, so the first intent on the application's
		// started-service queue must be that one.
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		assertEquals(AudioService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertEquals(R.drawable.mainmusic_off, drawn(main.mainmusic.getBackground()));

		// The first click stores 2, stops the service and shows the pressed picture.
		main.mainmusic.performClick();
		assertEquals(2, main.getSharedPreferences("test_info", Context.MODE_PRIVATE).getInt("music", 0));
		assertEquals(AudioService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.mainmusic_press, drawn(main.mainmusic.getBackground()));

		// This second poll of the started queue sees only the restart, because the launch at setup
		// was already taken off it.
		main.mainmusic.performClick();
		assertEquals(1, main.getSharedPreferences("test_info", Context.MODE_PRIVATE).getInt("music", 0));
		assertEquals(AudioService.class.getName(), app.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void audioServiceLoopsTheMusicUntilDestroyed() {
		mediaKnown();
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// The listener collects every MediaPlayer created from here on, so players.get(0) is the
		// service's first player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// startCommand(0, 1) passes flags 0 and start id 1. The player must already be playing
		// after this call.
		ServiceController<AudioService> service = Robolectric.buildService(AudioService.class).create().startCommand(0, 1);
		ShadowMediaPlayer music = shadowOf(players.get(0));
		assertEquals(R.raw.tt, music.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
		assertTrue(players.get(0).isLooping());
		// END is the state a released player reaches, so destroy must release the music.
		service.destroy();
		assertEquals(ShadowMediaPlayer.State.END, music.getState());
	}

	@Test
	public void helpPagesMoveTheDotAndBackCloses() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ViewGroup dots = help.findViewById(R.id.viewGroup);
		// The first page's dot starts focused, and setCurrentItem(1) must move the focus to the
		// second dot at once.
		assertEquals(R.drawable.page_indicator_focused, drawn(((ImageView) dots.getChildAt(0)).getDrawable()));
		assertEquals(R.drawable.page_indicator_unfocused, drawn(((ImageView) dots.getChildAt(1)).getDrawable()));
		((ViewPager) help.findViewById(R.id.viewPager)).setCurrentItem(1);
		assertEquals(R.drawable.page_indicator_unfocused, drawn(((ImageView) dots.getChildAt(0)).getDrawable()));
		assertEquals(R.drawable.page_indicator_focused, drawn(((ImageView) dots.getChildAt(1)).getDrawable()));
		help.findViewById(R.id.help_back_btn).performClick();
		assertTrue(help.isFinishing());
	}
}
