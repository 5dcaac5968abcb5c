// Stand-in for ijkplayer's IMediaPlayer (a native video player: the renderer is not rebuilt here,
// and the library is not served by the package registries). Only what the callers use: the
// video size and the four listener interfaces.
package tv.danmaku.ijk.media.player;

/**
 * ijkplayer's own IMediaPlayer also declares playback and data-source methods such as start, pause
 * and setDataSource. A class that implements only this stub does not have to provide them.
 */
public interface IMediaPlayer {

    int getVideoWidth();

    int getVideoHeight();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
