// Stand-in for the Ximalaya open SDK's XmPlayerManager (not served by the package registries; the
// SDK's audio service and the Ximalaya platform behind it are not rebuilt here). A player with no
// sound: it keeps the play list, the current index, the position and the play state, moves the
// position on in real time while playing (a progress tick a second), goes on to the next track
// when one ends (the list play mode: it stops after the last), and calls its listeners on the
// main thread, after the call that caused them, as a player in another process would.
// Positions and durations are in milliseconds; Track.getDuration() is in seconds.
package com.ximalaya.ting.android.opensdk.player;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmPlayerManager {

    private static final long TICK_MS = 1000;

    private static XmPlayerManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<IXmPlayerStatusListener> mStatusListeners = new CopyOnWriteArrayList<>();
    private final List<IConnectListener> mConnectListeners = new CopyOnWriteArrayList<>();
    private final List<Track> mPlayList = new ArrayList<>();
    private XmPlayListControl.PlayMode mPlayMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST;
    private boolean mConnected;
    private int mIndex = -1;
    private boolean mPlaying;
    private int mPositionMs;
    // Uptime at which mPositionMs was last brought up to date while playing.
    private long mPositionAt;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    public interface IConnectListener {
        void onConnected();
    }

    private interface Event {
        void send(IXmPlayerStatusListener listener);
    }

    private XmPlayerManager() {
    }

    /**
     * The context is ignored, while the real manager uses it to bind its player service.
     */
    public static synchronized XmPlayerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XmPlayerManager();
        }
        return sInstance;
    }

    public static synchronized void release() {
        if (sInstance != null) {
            sInstance.mHandler.removeCallbacksAndMessages(null);
            sInstance.mPlaying = false;
            sInstance = null;
        }
    }

    /**
     * Connects to the (in-process) player. The notification is not shown: nothing plays.
     */
    public void init(int notificationId, Notification notification) {
        mConnected = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IConnectListener listener : mConnectListeners) {
                    if (mConnectListeners.contains(listener)) {
                        listener.onConnected();
                    }
                }
            }
        });
    }

    public void addOnConnectedListerner(final IConnectListener listener) {
        if (listener == null || mConnectListeners.contains(listener)) {
            return;
        }
        mConnectListeners.add(listener);
        if (mConnected) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // It may have been called (and removed itself) by the connection already.
                    if (mConnectListeners.contains(listener)) {
                        listener.onConnected();
                    }
                }
            });
        }
    }

    public void removeOnConnectedListerner(IConnectListener listener) {
        mConnectListeners.remove(listener);
    }

    /**
     * Any mode is stored, but only PLAY_MODEL_LIST is acted on in onTick. In the real SDK the loop
     * modes wrap or repeat and the random mode shuffles.
     */
    public void setPlayMode(XmPlayListControl.PlayMode mode) {
        if (mode != null) {
            mPlayMode = mode;
        }
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (listener != null && !mStatusListeners.contains(listener)) {
            mStatusListeners.add(listener);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        mStatusListeners.remove(listener);
    }

    /**
     * Replaces the play list with a copy of the given one and plays the track at startIndex. An
     * index outside the list leaves the player as it was and reports onError.
     */
    public void playList(List<Track> list, int startIndex) {
        List<Track> copy = list != null ? new ArrayList<>(list) : new ArrayList<Track>();
        if (startIndex < 0 || startIndex >= copy.size()) {
            final XmPlayerException error = new XmPlayerException(
                    "no track at index " + startIndex + " of a list of " + copy.size());
            send(new Event() {
                @Override
                public void send(IXmPlayerStatusListener listener) {
                    listener.onError(error);
                }
            });
            return;
        }
        mPlayList.clear();
        mPlayList.addAll(copy);
        switchTo(startIndex);
        start();
    }

    /**
     * Appends to the play list; what is playing goes on unchanged.
     */
    public void addTracksToPlayList(List<Track> list) {
        if (list != null) {
            mPlayList.addAll(new ArrayList<>(list));
        }
    }

    /**
     * A copy of the play list (an ArrayList).
     */
    public List<Track> getPlayList() {
        return new ArrayList<>(mPlayList);
    }

    public PlayableModel getCurrSound() {
        return mIndex >= 0 && mIndex < mPlayList.size() ? mPlayList.get(mIndex) : null;
    }

    /**
     * -1 while no track has been started.
     */
    public int getCurrentIndex() {
        return mIndex;
    }

    public int getDuration() {
        PlayableModel sound = getCurrSound();
        return sound instanceof Track ? ((Track) sound).getDuration() * 1000 : 0;
    }

    public int getPlayCurrPositon() {
        long position = mPositionMs;
        if (mPlaying) {
            position += SystemClock.uptimeMillis() - mPositionAt;
        }
        int duration = getDuration();
        return (int) (duration > 0 ? Math.min(position, duration) : position);
    }

    public boolean hasNextSound() {
        return mIndex >= 0 && mIndex + 1 < mPlayList.size();
    }

    public boolean hasPreSound() {
        return mIndex > 0;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /**
     * Resumes the current track; with none started yet, starts the list's first track.
     */
    public void play() {
        if (mPlaying) {
            return;
        }
        if (getCurrSound() == null) {
            if (mPlayList.isEmpty()) {
                return;
            }
            switchTo(0);
        }
        start();
    }

    public void pause() {
        if (!mPlaying) {
            return;
        }
        catchUp();
        mPlaying = false;
        mHandler.removeCallbacks(mTick);
        send(new Event() {
            @Override
            public void send(IXmPlayerStatusListener listener) {
                listener.onPlayPause();
            }
        });
    }

    public void playNext() {
        if (hasNextSound()) {
            switchTo(mIndex + 1);
            start();
        }
    }

    public void playPre() {
        if (hasPreSound()) {
            switchTo(mIndex - 1);
            start();
        }
    }

    public void seekToByPercent(float percent) {
        if (getCurrSound() == null) {
            return;
        }
        final int duration = getDuration();
        float p = Math.max(0f, Math.min(1f, percent));
        mPositionMs = (int) (duration * p);
        mPositionAt = SystemClock.uptimeMillis();
        final int position = mPositionMs;
        send(new Event() {
            @Override
            public void send(IXmPlayerStatusListener listener) {
                listener.onPlayProgress(position, duration);
            }
        });
    }

    /**
     * Nothing is downloaded or cached, so there is nothing to clear.
     */
    public void clearPlayCache() {
    }

    private void switchTo(int index) {
        final PlayableModel last = getCurrSound();
        mHandler.removeCallbacks(mTick);
        mPlaying = false;
        mIndex = index;
        mPositionMs = 0;
        final PlayableModel current = getCurrSound();
        send(new Event() {
            @Override
            public void send(IXmPlayerStatusListener listener) {
                listener.onSoundSwitch(last, current);
            }
        });
        send(new Event() {
            @Override
            public void send(IXmPlayerStatusListener listener) {
                listener.onSoundPrepared();
            }
        });
    }

    private void start() {
        if (mPlaying || getCurrSound() == null) {
            return;
        }
        mPlaying = true;
        mPositionAt = SystemClock.uptimeMillis();
        send(new Event() {
            @Override
            public void send(IXmPlayerStatusListener listener) {
                listener.onPlayStart();
            }
        });
        mHandler.postDelayed(mTick, TICK_MS);
    }

    private void catchUp() {
        if (mPlaying) {
            long now = SystemClock.uptimeMillis();
            mPositionMs += (int) (now - mPositionAt);
            mPositionAt = now;
            int duration = getDuration();
            if (duration > 0 && mPositionMs > duration) {
                mPositionMs = duration;
            }
        }
    }

    private void onTick() {
        if (!mPlaying) {
            return;
        }
        catchUp();
        final int duration = getDuration();
        final int position = mPositionMs;
        send(new Event() {
            @Override
            public void send(IXmPlayerStatusListener listener) {
                listener.onPlayProgress(position, duration);
            }
        });
        if (duration > 0 && position >= duration) {
            mPlaying = false;
            send(new Event() {
                @Override
                public void send(IXmPlayerStatusListener listener) {
                    listener.onSoundPlayComplete();
                }
            });
            // PLAY_MODEL_LIST, the only mode: on to the next track, or stop after the last.
            if (mPlayMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST && hasNextSound()) {
                switchTo(mIndex + 1);
                start();
            }
        } else {
            mHandler.postDelayed(mTick, TICK_MS);
        }
    }

    private void send(final Event event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IXmPlayerStatusListener listener : mStatusListeners) {
                    // A listener removed by an earlier one in this round is skipped.
                    if (mStatusListeners.contains(listener)) {
                        event.send(listener);
                    }
                }
            }
        });
    }
}
