/*
 * Plays short sound effects from a SoundPool and background music from a MediaPlayer, each gated
 * by a setting read from SettingsScreen. The pool and the player are static, so all instances
 * share them. Each constructor builds a new pool and loads five clips into it, keeping the ids
 * that playSound picks by sfxIndex. releaseSounds and stopMusic free the static objects and null
 * them, so later calls skip playback.
 */
package com.mitazo.berryboom.gameloop;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.mitazo.berryboom.R;
import com.mitazo.berryboom.SettingsScreen;

public final class SoundManager
{
    private static SoundPool soundPool;
    private static MediaPlayer music;
    /**
     * Pool ids for indexes 0 to 4. SoundPool.load runs asynchronously, so a clip played right
     * after construction may not be ready yet.
     */
    private int[] soundIds;
    
    public SoundManager(final Context ctx) {
        // Up to 10 streams on the music stream.
        SoundManager.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        this.soundIds = new int[5];
        this.soundIds[0] = SoundManager.soundPool.load(ctx, R.raw.pop, 1);
        this.soundIds[1] = SoundManager.soundPool.load(ctx, R.raw.ice_break, 1);
        this.soundIds[2] = SoundManager.soundPool.load(ctx, R.raw.stone, 1);
        this.soundIds[3] = SoundManager.soundPool.load(ctx, R.raw.reverse, 1);
        this.soundIds[4] = SoundManager.soundPool.load(ctx, R.raw.main, 1);
    }
    
    public static void releaseSounds() {
        if (SoundManager.soundPool != null) {
            SoundManager.soundPool.release();
            SoundManager.soundPool = null;
        }
    }
    
    public static void playMusic(final Context appContext) {
        // Stopping first keeps at most one player alive, so calling twice does not stack tracks.
        stopMusic();
        if (SettingsScreen.isMusicEnabled(appContext)) {
            SoundManager.music = MediaPlayer.create(appContext, R.raw.main);
            // MediaPlayer.create returns null when it cannot create the player, and music is then
            // skipped.
            if (SoundManager.music != null) {
                SoundManager.music.setLooping(true);
                SoundManager.music.start();
            }
        }
    }
    
    public static void stopMusic() {
        if (SoundManager.music != null) {
            SoundManager.music.stop();
            SoundManager.music.release();
            // Nulling the field makes a second stopMusic call do nothing.
            SoundManager.music = null;
        }
    }
    
    /**
     * Index 4, the music track, is gated by the music setting and loops forever. Nothing plays
     * once the pool has been released.
     */
    public final void playSound(final Context appContext, final int sfxIndex) {
        boolean canPlay = false;
        int priority = 1;
        int loops = 0;
        switch (sfxIndex) {
            default: {
                canPlay = SettingsScreen.isSfxEnabled(appContext);
                break;
            }
            case 4: {
                canPlay = SettingsScreen.isMusicEnabled(appContext);
                priority = 2;
                // In SoundPool a loop count of -1 repeats until stopped, and priority 2 outranks
                // the effects' 1 when streams run short.
                loops = -1;
                break;
            }
        }
        if (canPlay && SoundManager.soundPool != null) {
            // An index outside 0 to 4 throws here.
            SoundManager.soundPool.play(this.soundIds[sfxIndex], 1.0f, 1.0f, priority, loops, 1.0f);
        }
    }
}
