/*
 * Plays one video file chosen elsewhere. The path comes from the static FilesVideo.cur_file, which
 * must be set before this activity starts. Playback begins at once, with the standard media
 * controls.
 */
package com.renberio.huajunfpv;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the recording that FilesVideo left in FilesVideo.cur_file.
 */
public class MyVideoPlayer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vitamio_videoview);
		VideoView video = (VideoView) findViewById(R.id.surface_view);
		video.setMediaController(new MediaController(this));
		video.setVideoPath(FilesVideo.cur_file);
		video.start();
	}
}
