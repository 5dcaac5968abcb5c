// Stand-in for SVGAPlayer's SVGAParser (an animation renderer not rebuilt here; the library is
// not served by the package registries). Own plain code: reads the file from an http(s) URL, a
// file path or the app's assets on a background thread, checks it is an SVGA container (zip or
// zlib data) and calls back on the main thread: onComplete with an entity, or onError.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SVGAParser {

    private static final int TIMEOUT_MS = 15000;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext();
    }

    /** @param source an http(s) URL, an absolute file path, or a file name in the app's assets */
    public void parse(final String source, final ParseCompletion callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SVGAVideoEntity entity = null;
                try {
                    byte[] data = read(source);
                    // Only the first bytes are checked here. The library decodes the movie into
                    // the entity and fails on a file it cannot parse.
                    if (looksLikeSvga(data)) {
                        entity = new SVGAVideoEntity(source, data);
                    }
                } catch (IOException | RuntimeException ignored) {
                    // reported through onError below
                }
                final SVGAVideoEntity result = entity;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result != null) {
                            callback.onComplete(result);
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        }, "SVGAParser").start();
    }

    private byte[] read(String source) throws IOException {
        if (source == null) {
            throw new IOException("no source");
        }
        InputStream in;
        HttpURLConnection connection = null;
        // Downloaded again on every call. The library keeps a cache of downloaded files and takes
        // remote sources as a URL rather than a String.
        if (source.startsWith("http://") || source.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() >= 400) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.getInputStream();
        } else if (source.startsWith("/")) {
            in = new FileInputStream(new File(source));
        } else {
            in = context.getAssets().open(source);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** SVGA 1.x files are zip archives, 2.x files are zlib-compressed data. */
    private static boolean looksLikeSvga(byte[] data) {
        if (data.length < 4) {
            return false;
        }
        boolean zip = data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4;
        boolean zlib = (data[0] & 0x0f) == 8 && ((data[0] & 0xff) * 256 + (data[1] & 0xff)) % 31 == 0;
        return zip || zlib;
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
