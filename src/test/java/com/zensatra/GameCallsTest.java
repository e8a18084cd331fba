/*
 * Checks the game-facing calls that act through Android: local notifications scheduled as alarms
 * and posted by their broadcast, the notification-enabled check and its settings screen, logo
 * video and voice playback through MediaPlayer, and opening a URL. Each test launches the game
 * with TestSupport, drives the calls, then inspects Robolectric's records of alarms,
 * notifications, media players and started activities. The main looper is idled or advanced so
 * posted work and timed playback run.
 */
package com.zensatra;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    @Test
    public void localNotificationIsSetUnderItsIdAndCancelled() throws Exception {
        AppActivity game = TestSupport.launch();
        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        long now = System.currentTimeMillis();
        // The first argument is a delay in seconds, so 60 puts the trigger at least 60 000 ms
        // ahead.
        JNICall.localNotificate(60, 7, "Energy is full");
        JNICall.localNotificate(120, 8, "Daily reward");

        // The next alarm is the earliest one, the 60-second alarm with id 7.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        long delay = alarm.getTriggerAtMs() - now;
        // The upper bound adds the time the calls themselves took.
        assertTrue(delay >= 60_000L && delay <= System.currentTimeMillis() - now + 60_000L);
        ShadowPendingIntent pending = shadowOf(alarm.operation);
        assertTrue(pending.isBroadcast());
        // The notification id is the request code, so cancelling by id finds the same pending
        // intent.
        assertEquals(7, pending.getRequestCode());
        Intent intent = pending.getSavedIntent();
        assertEquals(ActionBroadCast.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra("tid", -1));
        assertEquals("Energy is full", intent.getStringExtra("msg"));
        // The alarm fires: its broadcast posts the message under id 7.
        alarm.operation.send();
        // Lets the broadcast receiver run on the main looper before the notification is checked.
        TestSupport.idle();
        ShadowNotificationManager notifications = shadowOf(game.getSystemService(NotificationManager.class));
        assertEquals(1, notifications.size());
        assertEquals("Energy is full", shadowOf(notifications.getNotification(7)).getContentText());

        JNICall.cancelLocalNotificate(7);
        // Cancelling 7 removes only its alarm, and the one for 8 stays.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(8, shadowOf(alarms.peekNextScheduledAlarm().operation).getRequestCode());

        assertTrue(JNICall.isNotificationEnabled());
        shadowOf(game.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(JNICall.isNotificationEnabled());
        JNICall.locateNotificationSetting();
        // Expected to open the app's notification settings screen for this package.
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(game.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    /**
     * Relies on the video's layout being the last child added to the content view, with the
     * VideoView as its first child.
     */
    private static VideoView videoOn(AppActivity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return (VideoView) layout.getChildAt(0);
    }

    /** The system creates or destroys the video's surface. */
    private static void surface(ShadowSurfaceView.FakeSurfaceHolder holder, boolean created) {
        // Every registered callback hears the event, as each would from the system.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    @Test
    public void logoVideoEndsByItselfOrWhenFinishedAndVoicePlays() {
        AppActivity game = TestSupport.launch();
        String logo = "file:///sdcard/logo.mp4";
        // Registers a 3000 ms clip for the logo so the shadow player can play it through.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game, Uri.parse(logo)), new MediaInfo(3000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every player's shadow in creation order, so index 0 is the logo's first player
        // and later entries follow each new player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        JNICall.playVideo(logo);
        VideoView video = videoOn(game);
        assertFalse(JNICall.isLogoEnd());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
        surface(holder, true);
        TestSupport.idle();
        // Playback starts only once the surface exists.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // One second of the 3000 ms clip plays before the surface goes away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The app goes to the background and back: the surface's player ends, the next one goes on.
        surface(holder, false);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        surface(holder, true);
        TestSupport.idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        // The second player resumes at 1000 ms, where the first stopped, so 2 more seconds finish
        // the clip.
        assertEquals(1000, players.get(1).getCurrentPositionRaw());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(JNICall.isLogoEnd());
        // At the end, the video view is taken off the screen and isLogoEnd turns true.
        assertNull(video.getParent());

        JNICall.playVideo(logo);
        video = videoOn(game);
        assertFalse(JNICall.isLogoEnd());
        // finishVideo ends the logo early, with the same result as playing it out.
        JNICall.finishVideo();
        TestSupport.idle();
        assertTrue(JNICall.isLogoEnd());
        assertNull(video.getParent());

        // A video that is not there ends at once.
        JNICall.playVideo("assets/missing.mp4");
        video = videoOn(game);
        holder = shadowOf(video).getFakeSurfaceHolder();
        surface(holder, true);
        TestSupport.idle();
        // The logo ends as soon as the surface is created, without any clip time passing.
        assertTrue(JNICall.isLogoEnd());
        assertNull(video.getParent());

        DataSource voice = DataSource.toDataSource(game, Uri.parse("file:///sdcard/voice.amr"));
        ShadowMediaPlayer.addMediaInfo(voice, new MediaInfo(1000, 0));
        AppActivity.playVoice("file:///sdcard/voice.amr");
        TestSupport.idle();
        // The newest player is the voice's.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(voice, player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After its 1000 ms clip, the voice player is released.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());

        // A voice file that cannot be read: its player is released and nothing plays.
        DataSource missing = DataSource.toDataSource(game, Uri.parse("file:///sdcard/missing.amr"));
        // The shadow throws FileNotFoundException when this source is set.
        ShadowMediaPlayer.addException(missing, new FileNotFoundException());
        AppActivity.playVoice("file:///sdcard/missing.amr");
        TestSupport.idle();
        // The failed player is still released.
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
    }

    @Test
    public void openUrlOpensTheBrowser() {
        AppActivity game = TestSupport.launch();
        // The URL is expected unchanged as the data of a VIEW intent.
        JNICall.openURL("https://example.com/news?id=1", true);
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/news?id=1"), browser.getData());
    }
}
