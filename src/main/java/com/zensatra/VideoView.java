/*
 * A SurfaceView that plays one video in the hosting AppActivity through a MediaPlayer bound to its
 * surface. setData must supply the name before the surface is created, because surfaceCreated
 * opens it there. The player is created with each surface and released when the surface goes, and
 * it saves its position in the activity's videoPos so playback resumes at that point. When
 * playback completes, or the video cannot be opened, the view removes itself from its parent and
 * sets isVideoEnd.
 */
package com.zensatra;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

public class VideoView extends SurfaceView {
	private AppActivity m_ctx;
	private MediaPlayer mediaPlayer;
	private String filename;
	private int duration;

	@SuppressWarnings("deprecation")
	public VideoView(Context context) {
		super(context);
		m_ctx = (AppActivity) context;
		final SurfaceHolder surfaceHolder = getHolder();
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// The player ends with its surface; the position is kept for the next one.
				try {
					m_ctx.videoPos = mediaPlayer.getCurrentPosition();
					mediaPlayer.release();
				} catch (Exception e) {
				}
			}

			@Override
			public void surfaceCreated(final SurfaceHolder holder) {
				try {

					mediaPlayer = new MediaPlayer();

					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							int w = mp.getVideoWidth();
							int h = mp.getVideoHeight();

							// Example: heightPixels 1920 and widthPixels 1080 give 1920/1080*320 ≈
							// 568.9, clamped into 480..568 to 568. fitWidth is then 1920/568*320 ≈
							// 1081.7, and a 1280x720 video gets a height of 720/1280*1081.7 ≈ 608.
							double fitHeight = Math
									.min(Math.max(m_ctx.dm.heightPixels * 1.0
											/ m_ctx.dm.widthPixels * 320.0, 480.0),
											568.0);

							double fitWidth = m_ctx.dm.heightPixels * 1.0
									/ fitHeight * 320.0;
							int zoomHeight = (int) Math.min(h * 1.0 / w * fitWidth,
									m_ctx.dm.heightPixels);

							// keep the height even
							zoomHeight = zoomHeight - zoomHeight % 2;
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
									(int) fitWidth, zoomHeight);

							if (zoomHeight > m_ctx.dm.heightPixels) {
								lp.setMargins(0,
										(int) ((m_ctx.dm.heightPixels - zoomHeight) / 2.0),
										0, 0);
							}
							lp.gravity = Gravity.NO_GRAVITY;

							setLayoutParams(lp);
							// Resumes at the position saved when the previous surface was
							// destroyed.
							mediaPlayer.seekTo(m_ctx.videoPos);
							duration = mp.getDuration();
							mediaPlayer.start();

						}
					});

					mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									// The player is released before the view is removed; if the
									// removal throws, isVideoEnd stays unset.
									mp.release();
									try {
										((ViewGroup) (VideoView.this
												.getParent()))
												.removeView(VideoView.this);
										m_ctx.isVideoEnd = true;
									} catch (Exception e) {
									}
								}
							});

					mediaPlayer.setDisplay(holder);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
					mediaPlayer.setScreenOnWhilePlaying(true);
					// A name starting with "assets/" is opened from the app's assets by
					// descriptor, offset and length. Any other name is parsed as a URI.
					if (filename.startsWith("assets/")) {
						AssetFileDescriptor afd = m_ctx.getAssets().openFd(
								filename.replace("assets/", ""));
						mediaPlayer.setDataSource(afd.getFileDescriptor(),
								afd.getStartOffset(), afd.getLength());
						afd.close();
					} else {

						mediaPlayer.setDataSource(m_ctx,
								Uri.parse(filename));
					}
					mediaPlayer.prepareAsync();

				} catch (IOException e) {
					// A video that cannot be opened ends at once, as a finished one does.
					mediaPlayer.release();
					// The removal is posted to the view's message queue instead of being done
					// inside the surface callback.
					post(new Runnable() {
						@Override
						public void run() {
							try {
								((ViewGroup) getParent()).removeView(VideoView.this);
								m_ctx.isVideoEnd = true;
							} catch (Exception e) {
							}
						}
					});
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
			}

		});
	}

	public void setData(String videoname) {
		this.filename = videoname;
	}

}
