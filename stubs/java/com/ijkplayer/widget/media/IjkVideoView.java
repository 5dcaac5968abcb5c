// Stand-in for the app's renamed ijkplayer sample view IjkVideoView (a native video player: the
// renderer is not rebuilt here, and the library is not served by the package registries). Own
// plain code, no picture: the view keeps the path and the player state, checks that the source
// can be opened (file readable, HTTP(S) answer, or a TCP connection for rtmp/rtsp), and calls the
// info/error/completion listeners as a player would.
package com.ijkplayer.widget.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays nothing and adds no render view, unlike ijkplayer's IjkVideoView, which attaches a surface
 * or texture view and decodes the stream; here only the player states and the listener callbacks
 * are kept.
 */
public class IjkVideoView extends FrameLayout {

    private static final int INFO_VIDEO_RENDERING_START = 3;
    private static final int INFO_AUDIO_RENDERING_START = 10002;
    private static final int ERROR_UNKNOWN = 1;
    private static final int ERROR_IO = -1004;
    private static final int TIMEOUT_MS = 8000;

    private enum State { IDLE, PREPARING, PREPARED, PLAYING, PAUSED, COMPLETED, ERROR }

    private final Handler main = new Handler(Looper.getMainLooper());
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;

    private String path;
    private State state = State.IDLE;
    private Player player;
    private boolean startWanted;
    private boolean renderingReported;
    private long positionMs;
    private long playingSince;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != State.PLAYING || player == null) {
                return;
            }
            positionMs = player.durationMs;
            state = State.COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(player);
            }
        }
    };

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /** Drops the current source and opens this one; start() plays it once it is prepared. */
    public void setVideoPath(String path) {
        closePlayer();
        this.path = path;
        open();
    }

    public void start() {
        switch (state) {
            case PREPARED:
            case PAUSED:
                play();
                break;
            case COMPLETED:
                positionMs = 0;
                play();
                break;
            case PREPARING:
                startWanted = true;
                break;
            default:
                if (path != null) {
                    open();
                }
                startWanted = true;
                break;
        }
    }

    public void pause() {
        startWanted = false;
        if (state == State.PLAYING) {
            positionMs += SystemClock.uptimeMillis() - playingSince;
            main.removeCallbacks(completion);
            state = State.PAUSED;
        }
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    /** The player of the current source; null when nothing is open. */
    public IMediaPlayer getIMediaPlayer() {
        return player;
    }

    /** Stops playback, releases the player and forgets the path. */
    public void stopPlayback() {
        closePlayer();
        path = null;
    }

    /** Sets the left and right volume (0 to 1). */
    public void setVolume(float left, float right) {
        // Only stored: this stub outputs no sound, so the values change nothing, whereas the real
        // player applies them to its audio output.
        leftVolume = left;
        rightVolume = right;
    }

    /** Releases the player without a stop; the path is kept, so start() opens it again. */
    public void release() {
        closePlayer();
    }

    private void closePlayer() {
        main.removeCallbacks(completion);
        player = null;
        state = State.IDLE;
        startWanted = false;
        renderingReported = false;
        positionMs = 0;
    }

    /**
     * Preparing here only checks that the file's metadata can be read or that the server answers,
     * so a reachable URL that holds no playable media still becomes PREPARED; the real player
     * would report an error while decoding such a source.
     */
    private void open() {
        final Player opening = new Player(path);
        player = opening;
        state = State.PREPARING;
        renderingReported = false;
        positionMs = 0;
        final Context app = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = opening.probe(app);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (player != opening) {
                            return; // released or replaced meanwhile
                        }
                        if (ok) {
                            state = State.PREPARED;
                            if (startWanted) {
                                play();
                            }
                        } else {
                            state = State.ERROR;
                            startWanted = false;
                            if (onErrorListener != null) {
                                onErrorListener.onError(opening, ERROR_UNKNOWN, ERROR_IO);
                            }
                        }
                    }
                });
            }
        }, "IjkVideoView-open").start();
    }

    private void play() {
        startWanted = false;
        state = State.PLAYING;
        playingSince = SystemClock.uptimeMillis();
        Player current = player;
        // Audio rendering start is reported on the first play whether or not the source has any
        // audio, while the real player reports it when audio output actually begins.
        if (!renderingReported) {
            renderingReported = true;
            if (onInfoListener != null && current.hasVideo) {
                onInfoListener.onInfo(current, INFO_VIDEO_RENDERING_START, 0);
            }
            if (player == current && state == State.PLAYING && onInfoListener != null) {
                onInfoListener.onInfo(current, INFO_AUDIO_RENDERING_START, 0);
            }
        }
        // Completion comes from a timer set to the remaining duration; for network sources the
        // duration stays -1, so this stub never calls the completion listener for them, while the
        // real player reports the end of the stream.
        if (player == current && state == State.PLAYING && current.durationMs > 0) {
            main.postDelayed(completion, Math.max(0, current.durationMs - positionMs));
        }
    }

    /** One opened source. Width, height and duration are known for local files only. */
    private static final class Player implements IMediaPlayer {
        final String path;
        volatile int width;
        volatile int height;
        volatile long durationMs = -1;
        volatile boolean hasVideo;

        Player(String path) {
            this.path = path;
        }

        @Override
        public int getVideoWidth() {
            return width;
        }

        @Override
        public int getVideoHeight() {
            return height;
        }

        /** True when the source can be opened. Runs off the main thread. */
        boolean probe(Context context) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            // Audio-only sources are recognised here by the text only-audio=1 in the path rather
            // than by the stream; for local files the metadata can still turn hasVideo off.
            hasVideo = !path.contains("only-audio=1");
            Uri uri = Uri.parse(path);
            String scheme = uri.getScheme() == null ? "file" : uri.getScheme().toLowerCase(Locale.US);
            try {
                if (scheme.equals("file") || scheme.equals("content")) {
                    return readMetadata(context, uri, scheme);
                }
                if (scheme.equals("http") || scheme.equals("https")) {
                    HttpURLConnection c = (HttpURLConnection) new URL(path).openConnection();
                    if (c instanceof HttpsURLConnection) {
                        ((HttpsURLConnection) c).setSSLSocketFactory(unverified());
                        ((HttpsURLConnection) c).setHostnameVerifier((host, session) -> true);
                    }
                    c.setConnectTimeout(TIMEOUT_MS);
                    c.setReadTimeout(TIMEOUT_MS);
                    try {
                        int code = c.getResponseCode();
                        return code >= 200 && code < 400;
                    } finally {
                        c.disconnect();
                    }
                }
                int port = uri.getPort();
                if (port < 0) {
                    port = scheme.equals("rtmp") ? 1935 : scheme.equals("rtsp") ? 554 : -1;
                }
                if (port < 0 || uri.getHost() == null) {
                    return false;
                }
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(uri.getHost(), port), TIMEOUT_MS);
                    return true;
                } finally {
                    socket.close();
                }
            } catch (Exception e) {
                return false;
            }
        }

        private boolean readMetadata(Context context, Uri uri, String scheme) {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                if (scheme.equals("file")) {
                    File f = new File(uri.getPath());
                    if (!f.canRead()) {
                        return false;
                    }
                    r.setDataSource(f.getAbsolutePath());
                } else {
                    r.setDataSource(context, uri);
                }
                hasVideo = hasVideo && "yes".equals(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
                if (hasVideo) {
                    width = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                }
                durationMs = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                return true;
            } catch (RuntimeException e) {
                return false;
            } finally {
                try {
                    r.release();
                } catch (Exception ignored) {
                    // nothing to do
                }
            }
        }

        /** TLS that does not verify the peer, as the native player's (unless asked to). */
        private static SSLSocketFactory unverified() throws GeneralSecurityException {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, null);
            return ssl.getSocketFactory();
        }

        private static int parse(String s) {
            try {
                return s == null ? 0 : Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
