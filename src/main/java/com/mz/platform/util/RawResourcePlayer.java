package com.mz.platform.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one sound from res/raw, from its start on each play(). The sound switch of the settings
 * ("voiceSwitch", on by default) silences it. A sound that can't be loaded plays nothing.
 */
public class RawResourcePlayer
{
    private final Context context;

    private MediaPlayer player;

    public RawResourcePlayer(Context context, int rawId)
    {
        this.context = context.getApplicationContext();
        player = MediaPlayer.create(this.context, rawId);
    }

    public void play()
    {
        if (player == null || !PreferenceStore.getInstance(context).getBoolean("voiceSwitch", true))
        {
            return;
        }
        if (player.isPlaying())
        {
            player.pause();
        }
        player.seekTo(0);
        player.start();
    }

    public void release()
    {
        if (player != null)
        {
            player.release();
            player = null;
        }
    }
}
