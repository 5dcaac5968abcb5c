// Stand-in helper for EasyPhotos (EasyPhotos is not served by the package registries). Own plain
// code: a headless framework Fragment that starts the system picker (ACTION_GET_CONTENT,
// image/*, optionally with the camera), turns the returned Uris into Photo items with readable
// file paths (copied into the cache when the provider gives no file), and removes itself.
package com.huantansheng.easyphotos;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickFragment extends Fragment {

    static final String TAG = "easyphotos.pick";
    private static final int REQUEST_PICK = 0x2e61;

    private EasyPhotos.AlbumBuilder request;
    private SelectCallback callback;
    private File cameraFile;

    public PhotoPickFragment() {
    }

    void setRequest(EasyPhotos.AlbumBuilder request, SelectCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        if (request == null) {
            // recreated after the process died: the caller's callback is gone
            removeSelf();
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        int room = request.count - request.selectedPaths.size();
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, room > 1);
        Intent chooser = Intent.createChooser(pick, null);
        Intent camera = cameraIntent();
        if (camera != null) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        try {
            startActivityForResult(chooser, REQUEST_PICK);
        } catch (RuntimeException e) {
            removeSelf();
        }
    }

    private Intent cameraIntent() {
        Context context = getActivity();
        // EasyPhotos asks for the camera permission itself; here the camera entry is simply left
        // out when that permission is declared but not granted, or when no FileProvider authority
        // was set.
        if (!request.showCamera || request.fileProviderAuthority == null || !cameraAllowed(context)) {
            return null;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            Uri uri = FileProvider.getUriForFile(context, request.fileProviderAuthority, file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IllegalArgumentException e) {
            return null; // the provider does not cover this folder
        }
        cameraFile = file;
        return intent;
    }

    /** A declared but not granted CAMERA permission makes the camera intent fail. */
    private static boolean cameraAllowed(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                for (String p : requested) {
                    if (Manifest.permission.CAMERA.equals(p)) {
                        return false;
                    }
                }
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        final EasyPhotos.AlbumBuilder req = request;
        final SelectCallback cb = callback;
        final File shot = cameraFile;
        final Context app = getActivity() == null ? null : getActivity().getApplicationContext();
        removeSelf();
        if (req == null || cb == null || app == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (shot != null && shot.length() > 0) {
            uris.add(Uri.fromFile(shot));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Photo> photos = new ArrayList<>();
                for (String path : req.selectedPaths) {
                    if (photos.size() < req.count) {
                        photos.add(fromFile(new File(path)));
                    }
                }
                for (Uri uri : uris) {
                    // The album stops selection at count, but the system picker cannot be capped,
                    // so picks past count are dropped here without notice; when the preselected
                    // paths already fill count, every new pick is dropped.
                    if (photos.size() >= req.count) {
                        break;
                    }
                    Photo photo = fromUri(app, uri);
                    if (photo != null) {
                        photos.add(photo);
                    }
                }
                final ArrayList<String> paths = new ArrayList<>();
                for (Photo p : photos) {
                    paths.add(p.path);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The last argument, EasyPhotos' original-image flag, is always false
                        // here, since the system picker offers no such option.
                        cb.onResult(photos, paths, false);
                    }
                });
            }
        }, "easyphotos-pick").start();
    }

    private void removeSelf() {
        if (isAdded() && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private static Photo fromFile(File file) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        return new Photo(Uri.fromFile(file), file.getAbsolutePath(), file.getName(), type, file.length());
    }

    /** Null when the image cannot be read. */
    private static Photo fromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return fromFile(new File(uri.getPath()));
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        long size = -1;
        String dataPath = null;
        Cursor c = null;
        try {
            c = resolver.query(uri, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                int i = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (i >= 0) {
                    name = c.getString(i);
                }
                i = c.getColumnIndex(OpenableColumns.SIZE);
                if (i >= 0 && !c.isNull(i)) {
                    size = c.getLong(i);
                }
                i = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (i >= 0) {
                    dataPath = c.getString(i);
                }
            }
        } catch (RuntimeException ignored) {
            // some providers reject a null projection
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment() == null ? "image" : uri.getLastPathSegment();
        }
        String type = resolver.getType(uri);
        String path = dataPath;
        if (path == null || !new File(path).canRead()) {
            // Unlike the album, whose paths name the image's own file, a path here may be a copy
            // under the cache's picked_images folder, which the system can clear later.
            File copy = copyToCache(context, uri, name);
            if (copy == null) {
                return null;
            }
            path = copy.getAbsolutePath();
            if (size < 0) {
                size = copy.length();
            }
        }
        if (size < 0) {
            size = new File(path).length();
        }
        return new Photo(uri, path, name, type, size);
    }

    private static File copyToCache(Context context, Uri uri, String name) {
        File dir = new File(context.getCacheDir(), "picked_images");
        dir.mkdirs();
        File out = new File(dir, System.nanoTime() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_"));
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out;
        } catch (Exception e) {
            out.delete();
            return null;
        } finally {
            close(in);
            close(os);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }
}
