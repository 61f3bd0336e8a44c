/*
 * Wraps one IMediaPlayer and remembers the surface when the player is rebuilt. The expected order
 * is init, then openRemoteFile, then prepare. onPrepared then starts playback and passes the event
 * on to the outside listener. openRemoteFile and prepare need a player from init and do not check
 * for one.
 */
package com.cymelio.screenapp.vr;

import android.view.Surface;

import com.cymelio.screenapp.utils.LogUtil;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Holds the current player. Each player made by init gets the surface last given, and starts
 * playing by itself once prepared.
 */
public class MediaPlayerWrapper implements IMediaPlayer.OnPreparedListener {
    private IMediaPlayer mPlayer;
    private IMediaPlayer.OnPreparedListener mPreparedListener;
    private Surface mSurface;

    public void init() {
        mPlayer = new AndroidMediaPlayer();
        // The wrapper itself listens for prepared, so playback starts before the outside listener
        // is told.
        mPlayer.setOnPreparedListener(this);
        if (mSurface != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    public IMediaPlayer getPlayer() {
        return mPlayer;
    }

    public void setPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setSurface(Surface surface) {
        // The surface is stored even while there is no player, so the next init attaches it.
        mSurface = surface;
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }
    }

    public void openRemoteFile(String url) {
        try {
            mPlayer.setDataSource(url);
        } catch (IOException e) {
            // A failed data source is only logged; the caller is not told, and prepare still goes
            // ahead.
            LogUtil.e("open " + url + " failed: " + e.getMessage());
        }
    }

    public void prepare() {
        mPlayer.prepareAsync();
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void resume() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    public void destroy() {
        if (mPlayer != null) {
            // Setting the field to null after release turns later pause, resume and destroy calls
            // into no-ops.
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        mp.start();
        if (mPreparedListener != null) {
            mPreparedListener.onPrepared(mp);
        }
    }
}
