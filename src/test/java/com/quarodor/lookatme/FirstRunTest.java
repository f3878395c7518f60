/*
 * Checks first and later launches under Robolectric, from the intro through password entry, theme
 * choice and registration to the main screen. setUp lays down media and game data and makes sound
 * traceable: media data sources are named by their zip offset, every created MediaPlayer is
 * collected, and HostSoundPool records the offset of each sample played. Tests read the screen
 * through Host.screen, check stored values through the shared DataProvider, and wait for sound
 * with soon. tearDown unpauses the choreographer, stops services and releases both shared
 * DataProvider instances.
 */
package com.quarodor.lookatme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.util.Theme;
import com.quarodor.lookatme.host.Host;
import com.samsung.lookatme.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kr.co.quarodor.lookatme.data.core.DataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSoundPool.class)
public class FirstRunTest {
	/**
	 * Players can be created on the thread that plays sounds while playing() iterates on the test
	 * thread; a copy-on-write list lets both run.
	 */
	private final List<MediaPlayer> players = new CopyOnWriteArrayList<MediaPlayer>();
	private MainActivity a;

	@Before
	public void setUp() {
		Host.media();
		Host.layDownGameData();
		// media sources named by their offset in the zip, as HostSoundPool names samples
		DataSource.setFileDescriptorTransform((fd, offset) -> "@" + offset);
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
		HostSoundPool.played.clear();
	}

	@After
	public void tearDown() {
		ShadowChoreographer.setPaused(false);
		Host.stopServices();
		// The activity and the application (see dp) each take a shared instance, so both are
		// released.
		DataProvider.releaseSharedInstance(a);
		DataProvider.releaseSharedInstance(Host.app());
	}

	private void launch() {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the first screen's posted work run before tests read it.
		Host.idle(100);
	}

	private String screen() {
		return Host.screen(a);
	}

	private void type(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		Host.idle(100);
	}

	private DataProvider dp() {
		return DataProvider.getSharedInstance(Host.app());
	}

	private static long offset(SoundFile sound) {
		return sound.getAssetFileDecriptor().getStartOffset();
	}

	/** Sounds play on EventBus's background thread; SoundPool reports loads on the main looper. */
	private static boolean soon(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 100 times 20 ms apart, about two seconds, idling the main looper each round
		// so posted load reports arrive; the last check decides.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return condition.getAsBoolean();
	}

	private boolean playing(long offset, boolean loop) {
		// Matches the "@offset" name that setUp's transform gave the source, and the player must
		// be playing with the asked looping.
		DataSource source = DataSource.toDataSource("@" + offset);
		for (MediaPlayer mp : players)
			if (source.equals(shadowOf(mp).getDataSource()) && mp.isPlaying() && mp.isLooping() == loop)
				return true;
		return false;
	}

	@Test
	public void firstRunGoesFromTheIntroToTheMainScreenAndStoresTheData() throws Exception {
		// Frame callbacks stay paused through the intro, which must still be showing at 6.5 s.
		ShadowChoreographer.setPaused(true);
		launch();
		assertTrue(screen(), screen().contains("screen: IntroFragment"));
		Host.idle(6500);
		assertTrue(screen(), screen().contains("screen: IntroFragment"));
		Host.idle(1000);
		ShadowChoreographer.setPaused(false);
		// The password is typed twice, first entry then confirmation.
		type(R.id.editText1, "ab12");
		click(R.id.button1);
		type(R.id.editText1, "ab12");
		click(R.id.button1);
		assertTrue(screen(), screen().contains("screen: PasswordConfirmFragment"));
		click(R.id.image_button);
		assertTrue(screen(), screen().contains("screen: ThemeSelectInfoFragment [Choose your theme.]"));
		click(R.id.image_button);
		// After one step right the stored theme is 1, as checked below.
		click(R.id.image_right);
		Host.idle(1000);
		click(R.id.imageView1);
		type(R.id.editText1, "Mina");
		click(R.id.imageView1);
		// radio0 leaves the sex stored as 1, checked below.
		click(R.id.radio0);
		assertTrue(screen(), screen().contains("screen: RegFragment [Mina]"));
		click(R.id.image_button);

		String screen = screen();
		assertTrue(screen, screen.contains("screen: MainFragment2 [Mina, 1,000, points, 1, "));
		assertTrue(screen, screen.contains("dialog: RubyDialog [+1]"));
		Host.idle(2000);
		assertTrue(screen(), screen().contains("dialog: CharNewDialogFragment"));
		List<String> ranking = Host.textList(a.findViewById(R.id.listView1));
		assertTrue(ranking.toString(), ranking.contains("Mina") && ranking.contains("Seoyeon"));
		ImageView avatar = (ImageView) a.findViewById(R.id.image_avatar);
		assertEquals(a.getResources().getIdentifier("menu_character_2_1", "drawable", a.getPackageName()),
				shadowOf(avatar.getDrawable()).getCreatedFromResId());

		assertEquals("ab12", dp().getPassword());
		assertEquals(Integer.valueOf(1), dp().getTheme());
		assertEquals("Mina", dp().getUserName());
		assertEquals(Integer.valueOf(1), dp().getUserSex());
		assertTrue(dp().getUserEventAdapter().getUncheckedUserEvents(0).isEmpty());

		// the space theme's music loops; the dialog's effect played
		long music = offset(SoundFile.bgm_3), effect = offset(SoundFile.effect_7);
		assertTrue(soon(() -> playing(music, true)));
		assertTrue(soon(() -> HostSoundPool.played.contains(effect)));
	}

	@Test
	public void aWrongConfirmationIsNotStoredAndResetGoesBackToEntry() {
		launch();
		type(R.id.editText1, "ab1");
		click(R.id.button1);
		// three characters are not taken: they stay in the box
		assertTrue(screen(), screen().contains("screen: PasswordFragment [ab1, OK]"));
		type(R.id.editText1, "ab12");
		click(R.id.button1);
		// Five wrong confirmations leave no password stored and show the retry message.
		for (int i = 0; i < 5; i++) {
			type(R.id.editText1, "zz99");
			click(R.id.button1);
		}
		assertTrue(screen(), screen().contains("screen: PasswordFragment [Wrong Password. Try Again., OK]"));
		assertNull(dp().getPassword());
		// Reset drops the first entry so a new password can be chosen.
		click(R.id.image_reset);
		assertTrue(screen(), screen().contains("screen: PasswordFragment [Enter a 4-digit password., OK]"));
		type(R.id.editText1, "cd34");
		click(R.id.button1);
		type(R.id.editText1, "cd34");
		click(R.id.button1);
		assertTrue(screen(), screen().contains("screen: PasswordConfirmFragment"));
		assertEquals("cd34", dp().getPassword());
	}

	@Test
	public void aNameOutsideThePatternIsRefused() {
		// A registered user with an empty name is sent to the name screen after the intro.
		Host.registeredUser("ab12", 0);
		dp().setUserName("");
		launch();
		Host.idle(5000);
		// Text with a space is refused: the box is emptied and the message shown; a single letter
		// still leaves the button disabled.
		type(R.id.editText1, "Mi na");
		assertEquals("", ((TextView) a.findViewById(R.id.editText1)).getText().toString());
		assertEquals(a.getString(R.string.avoid_space_and_special_characters),
				((TextView) a.findViewById(R.id.text_message)).getText().toString());
		assertFalse(a.findViewById(R.id.imageView1).isEnabled());
		type(R.id.editText1, "M");
		assertFalse(a.findViewById(R.id.imageView1).isEnabled());
		assertTrue(screen(), screen().contains("screen: UserNameFragment"));
		assertEquals("", dp().getUserName());
	}

	@Test
	public void secondLaunchGoesFromTheIntroToTheMainScreen() throws Exception {
		Host.registeredUser("ab12", 2);
		launch();
		assertTrue(screen(), screen().contains("screen: IntroFragment"));
		// The intro's loading video must be playing in a loop.
		long video = Theme.BackgroundAnimation.LOADING.getAssetFileDecriptor().getStartOffset();
		assertTrue(soon(() -> playing(video, true)));
		Host.idle(5000);
		assertTrue(screen(), screen().contains("screen: MainFragment2 [Mina, 1,000, points"));
	}

	@Test
	public void backOnTheMainScreenAsksToExitAndYesCloses() {
		Host.registeredUser("ab12", 0);
		launch();
		Host.idle(5000);
		// Back on the main screen only asks; the positive button is what finishes the activity.
		a.onBackPressed();
		Host.idle(100);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.exit), shadowOf(dialog).getTitle().toString());
		assertEquals(a.getString(R.string.exit_message), shadowOf(dialog).getMessage().toString());
		assertFalse(a.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(100);
		assertTrue(a.isFinishing());
	}
}
