/*
 * Tests the file screens over real files in the photo and recording folders. It covers
 * FilesActivity's counts and buttons, FilesPhoto's newest-first grid with select and delete, and
 * FilesVideo's list, where a recording's cover JPEG stands for it. Files get their day through
 * setLastModified, so the order is fixed. Tests wait for the grids' loading before reading
 * saImageItems.
 */
package com.renberio.huajunfpv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class FilesTest extends AppTest {

	private final String photos = FileManageSys.get_snapshot_path(), videos = FileManageSys.get_record_path();

	private static void tap(GridView grid, int position) {
		// A fresh row view from the adapter plus performItemClick acts as a user tap. The
		// always-true waitFor only idles the main looper so posted work runs.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		waitFor(() -> true);
	}

	@Test
	public void filesCountsPhotosAndVideosAndDropsEmptyPhotos() throws Exception {
		jpg(photos, "a.jpg", 1);
		File empty = new File(photos, "b.jpg");
		// A zero-length photo is left out of the count and deleted when FilesActivity opens.
		empty.createNewFile();
		new File(videos).mkdirs();
		new File(videos, "x.3gp").createNewFile();
		new File(videos, "y.3gp").createNewFile();
		// The record count of 2 comes from the two .3gp files. x.jpg, the cover of x.3gp, adds
		// nothing.
		jpg(videos, "x.jpg", 1);

		FilesActivity files = Robolectric.buildActivity(FilesActivity.class).setup().get();
		assertEquals("1", ((TextView) files.findViewById(R.id.poto_file_count)).getText().toString());
		assertEquals("2", ((TextView) files.findViewById(R.id.record_file_count)).getText().toString());
		assertFalse(empty.exists());

		files.findViewById(R.id.files_photo).performClick();
		assertEquals(FilesPhoto.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
		files.findViewById(R.id.files_record).performClick();
		assertEquals(FilesVideo.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
		files.findViewById(R.id.files_back_btn).performClick();
		assertTrue(files.isFinishing());
	}

	@Test
	public void photosShowNewestFirstAndOpenInAViewer() throws Exception {
		jpg(photos, "old.jpg", 1);
		File newest = jpg(photos, "new.jpg", 2);
		FilesPhoto grid = Robolectric.buildActivity(FilesPhoto.class).setup().get();
		waitFor(() -> grid.saImageItems.getCount() == 2);
		// The day-2 photo comes first.
		assertEquals(newest.getAbsolutePath(), grid.saImageItems.getItem(0));
		tap((GridView) grid.findViewById(R.id.photo_files_grid_view), 0);
		Intent view = shadowOf(grid).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The viewer is asked for with ACTION_VIEW on a file URI built from the photo's absolute
		// path.
		assertEquals("file://" + newest.getAbsolutePath(), view.getDataString());
	}

	@Test
	public void selectedPhotosAreDeletedOnlyOnYes() throws Exception {
		File old = jpg(photos, "old.jpg", 1), newest = jpg(photos, "new.jpg", 2);
		FilesPhoto grid = Robolectric.buildActivity(FilesPhoto.class).setup().get();
		waitFor(() -> grid.saImageItems.getCount() == 2);
		View select = grid.findViewById(R.id.select), delete = grid.findViewById(R.id.delete);
		select.performClick();
		// With select on but nothing chosen, delete only shows the "Select Photo" toast and no
		// dialog.
		delete.performClick();
		assertEquals("Select Photo", ShadowToast.getTextOfLatestToast());

		tap((GridView) grid.findViewById(R.id.photo_files_grid_view), 0);
		delete.performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(newest.exists());

		delete.performClick();
		// YES deletes only the chosen photo, leaves one item, and turns select mode off again.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(newest.exists());
		assertTrue(old.exists());
		assertEquals(1, grid.saImageItems.getCount());
		assertEquals(R.drawable.select_off, drawn(select.getBackground()));
	}

	@Test
	public void aResumeWhileThePhotosLoadShowsEachOnce() throws Exception {
		jpg(photos, "old.jpg", 1);
		jpg(photos, "new.jpg", 2);
		PausedExecutorService loader = new PausedExecutorService();
		// Holding the loader's tasks in a paused executor lets the pause and resume happen before
		// any load runs. After all queued tasks run, each photo is still listed once.
		ShadowPausedAsyncTask.overrideExecutor(loader);
		ActivityController<FilesPhoto> grid = Robolectric.buildActivity(FilesPhoto.class).setup();
		grid.pause().resume();
		loader.runAll();
		waitFor(() -> true);
		assertEquals(2, grid.get().saImageItems.getCount());
	}

	@Test
	public void autoRotateIsLeftAsItIsWithoutTheGrantToWriteSettings() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Auto-rotate starts off and the write-settings app op is refused. Opening FilesVideo must
		// leave the setting at 0.
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
				Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
		Robolectric.buildActivity(FilesVideo.class).setup();
		assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
	}

	@Test
	public void anEmptyPhotoFolderSaysNoPicture() {
		FilesPhoto grid = Robolectric.buildActivity(FilesPhoto.class).setup().get();
		// An empty folder gives the "No Picture" toast and disables select, showing the
		// selectinvisible image.
		waitFor(() -> "No Picture".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(grid.findViewById(R.id.select).isEnabled());
		assertEquals(R.drawable.selectinvisible, drawn(grid.findViewById(R.id.select).getBackground()));
	}

	@Test
	public void videosShowTheirCoverPlayOnTapAndDeleteWithIt() throws Exception {
		new File(videos).mkdirs();
		File clip = new File(videos, "clip.3gp"), solo = new File(videos, "solo.3gp");
		clip.createNewFile();
		// clip is day 2 with a day-3 cover, and solo is day 1 with no cover. The list shows clip
		// by its cover path first and solo by its own .3gp path.
		clip.setLastModified(2 * 86400000L);
		solo.createNewFile();
		solo.setLastModified(86400000L);
		File cover = jpg(videos, "clip.jpg", 3);
		FilesVideo list = Robolectric.buildActivity(FilesVideo.class).setup().get();
		waitFor(() -> list.saImageItems.getCount() == 2);
		assertEquals(cover.getAbsolutePath(), list.saImageItems.getItem(0));
		assertEquals(solo.getAbsolutePath(), list.saImageItems.getItem(1));

		GridView grid = list.findViewById(R.id.photo_files_grid_view);
		View row = list.saImageItems.getView(0, null, grid);
		// Reusing clip's row for solo, which has no cover, leaves the row's image with a null
		// bitmap rather than clip's old cover.
		list.saImageItems.getView(1, row, grid);
		assertNull(((BitmapDrawable) ((VideoAdapter.ViewHolder) row.getTag()).snapshot_image.getDrawable()).getBitmap());
		tap(grid, 0);
		// A tap stores the .3gp path, not the cover's, in cur_file, and MyVideoPlayer plays it.
		assertEquals(clip.getAbsolutePath(), FilesVideo.cur_file);
		assertEquals(MyVideoPlayer.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		MyVideoPlayer player = Robolectric.buildActivity(MyVideoPlayer.class).setup().get();
		VideoView video = player.findViewById(R.id.surface_view);
		assertEquals(clip.getAbsolutePath(), shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());

		list.findViewById(R.id.select).performClick();
		tap(grid, 0);
		list.findViewById(R.id.delete).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		// Deleting a recording removes both the .3gp and its cover.
		assertFalse(clip.exists());
		assertFalse(cover.exists());
		assertTrue(solo.exists());
		assertEquals(1, list.saImageItems.getCount());
		// deleteVideo empties the adapter directly, with no dialog.
		list.saImageItems.deleteVideo(Arrays.asList(list.saImageItems.getItemL(0)));
		assertEquals(0, list.saImageItems.getCount());
	}
}
