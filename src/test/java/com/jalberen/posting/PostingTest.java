/*
 * Drives the app under Robolectric through posting, against one BackendServer shared by the class.
 * It signs in by storing the server's token and user id in SpUtils, then opens PushActivity. It
 * answers the image picker and circle chooser with faked activity results, sends the post, and
 * checks it both through the server's API and in the screens that list it. image() writes real
 * PNGs whose pixels all have red 0x30 and green 0x80, and uploadedPicture() uses those values to
 * tell a loaded upload from a placeholder. Views are found by their visible text, and every wait
 * goes through TestEnv.
 */
package com.jalberen.posting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalberen.R;
import com.jalberen.TestEnv;
import com.jalberen.activity.AddQuanActivity;
import com.jalberen.activity.LoginActivity;
import com.jalberen.activity.MainActivity;
import com.jalberen.activity.PushActivity;
import com.jalberen.fragment.square.CirclesFragment;
import com.jalberen.fragment.square.LatestFragment;
import com.jalberen.server.BackendServer;
import com.jalberen.utils.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** A post with pictures in a circle, from tab 2 of the main screen to the lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostingTest {

    /**
     * Started once for the class. Each test signs in with a different phone number, and its
     * getMyList checks use that account's token.
     */
    private static BackendServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = TestEnv.server();
    }

    @Test
    public void postWithPicturesInACircleShowsInTheLists() throws Exception {
        String token = signIn("13900000027");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.settle(300);
        ViewGroup tabs = main.findViewById(R.id.mbv_mainbottomview);
        // Child 2 of the bottom bar is the entry that leads to PushActivity.
        tabs.getChildAt(2).performClick();
        PushActivity push = TestEnv.follow(main);
        assertNotNull(push);

        EditText title = push.findViewById(R.id.et_title);
        EditText content = push.findViewById(R.id.et_content);
        title.setText("周末保养");
        content.setText("换了机油和滤芯");
        // A title and content are enough to enable sending. Pictures and a circle are optional.
        assertTrue(push.findViewById(R.id.tv_right_des).isEnabled());

        // the picker: the gallery app hands back two images
        push.findViewById(R.id.iv_select_picture).performClick();
        TestEnv.settle(100);
        // The picker is started for a result, and the test answers it with receiveResult. The
        // answer is a ClipData holding two file Uris, as a multi-select gallery returns them.
        ShadowActivity.IntentForResult pick = shadowOf(push).getNextStartedActivityForResult();
        assertNotNull(pick);
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("images", image(push, "a.png", 64, 48));
        clip.addItem(new ClipData.Item(image(push, "b.png", 40, 40)));
        // Keeps the first image's local file so its bytes can later be compared with what the
        // server serves back.
        File first = new File(clip.getItemAt(0).getUri().getPath());
        picked.setClipData(clip);
        shadowOf(push).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        RecyclerView grid = push.findViewById(R.id.rcv_recyclerview);
        // The grid holds one item more than the number of pictures picked. A count of 3 therefore
        // means both images were taken in.
        TestEnv.waitUntil(() -> grid.getAdapter().getItemCount() == 3);

        chooseCircle(push);

        push.findViewById(R.id.tv_right_des).performClick();
        // The activity finishes only after a successful send, so waiting on isFinishing covers the
        // whole upload and post.
        TestEnv.waitUntil(push::isFinishing);
        assertEquals("发布成功", lastToast());

        // the pictures went up under the app's object names and are served back as uploaded
        JsonObject post = json(sServer.call(token, "feed/getMyList")).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("周末保养", post.get("title").getAsString());
        // imagesExtand joins the picture URLs with ";", one URL per image.
        String[] urls = post.get("imagesExtand").getAsString().split(";");
        assertEquals(2, urls.length);
        String userId = SpUtils.getUserId();
        for (String url : urls) {
            // Each URL is the server's base URL plus an object path ending in
            // digits_fourdigits_userId.jpg. Pattern.quote keeps the dots and colon of the base URL
            // literal.
            assertTrue(url, url.matches(Pattern.quote(sServer.url())
                    + "image-video-feed-all\\.oss-cn-beijing\\.aliyuncs\\.com/android/online/push_image/\\d+_\\d{4}_" + userId + "\\.jpg"));
        }
        // The first upload comes back byte for byte equal to the PNG written, even though its name
        // ends in .jpg.
        assertArrayEquals(Files.readAllBytes(first.toPath()), get(urls[0]));

        // Latest, in the square
        clickText(main.getWindow().getDecorView(), "最新");
        showsPostWithPictures(fragmentView(main, LatestFragment.class));
        // the circle, from the square's circle list
        clickText(main.getWindow().getDecorView(), "圈子");
        View circles = fragmentView(main, CirclesFragment.class);
        TestEnv.waitUntil(() -> findText(circles, "车辆保养") != null);
        rowWithText(circles.findViewById(R.id.rv_order_list), "车辆保养").performClick();
        // earlier screens' intents may still stand before the circle's in the started list
        android.content.Intent[] started = new android.content.Intent[1];
        TestEnv.waitUntil(() -> {
            android.content.Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(com.jalberen.activity.QuanDetailActivity.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        Activity circle = TestEnv.launch(started[0]);
        showsPostWithPictures(circle.getWindow().getDecorView());
        // My posts, from the profile tab
        ((ViewGroup) main.findViewById(R.id.mbv_mainbottomview)).getChildAt(4).performClick();
        TestEnv.settle(100);
        main.findViewById(R.id.rl_push).performClick();
        Activity mine = TestEnv.follow(main);
        showsPostWithPictures(mine.getWindow().getDecorView());
    }

    @Test
    public void aCircleRemovedWithItsCrossIsNotSent() throws Exception {
        String token = signIn("13900000029");
        PushActivity push = Robolectric.buildActivity(PushActivity.class).setup().get();
        ((EditText) push.findViewById(R.id.et_content)).setText("不进圈子");
        chooseCircle(push);
        // ll_delete clears the circle chosen just before. The post then goes out with an empty
        // communityId.
        push.findViewById(R.id.ll_delete).performClick();
        push.findViewById(R.id.tv_right_des).performClick();
        TestEnv.waitUntil(push::isFinishing);
        JsonObject post = json(sServer.call(token, "feed/getMyList")).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("", post.get("communityId").getAsString());
    }

    /** The circle 车辆保养, chosen in AddQuanActivity and handed back to the post. */
    private static void chooseCircle(PushActivity push) {
        push.findViewById(R.id.tv_add_quan).performClick();
        ShadowActivity.IntentForResult quanIntent = shadowOf(push).getNextStartedActivityForResult();
        // Robolectric does not launch started activities on its own, so AddQuanActivity is built
        // by hand from the intent PushActivity sent.
        AddQuanActivity quan = Robolectric.buildActivity(AddQuanActivity.class, quanIntent.intent).setup().get();
        RecyclerView list = quan.findViewById(R.id.rv_order_list);
        // rowWithText only searches rows that are already attached, so the list has to fill before
        // the circle can be found.
        TestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        rowWithText(list, "车辆保养").performClick();
        assertTrue(quan.isFinishing());
        // Passes the result code and intent that AddQuanActivity set while finishing back to
        // PushActivity. PushActivity then shows the circle's name on tv_add_quan.
        shadowOf(push).receiveResult(quanIntent.intent, shadowOf(quan).getResultCode(), shadowOf(quan).getResultIntent());
        assertEquals("车辆保养", ((TextView) push.findViewById(R.id.tv_add_quan)).getText().toString());
    }

    @Test
    public void noTextARefusedTokenOrAFailedUploadSendsNoPost() throws Exception {
        String token = signIn("13900000028");
        PushActivity push = Robolectric.buildActivity(PushActivity.class).setup().get();
        TextView send = push.findViewById(R.id.tv_right_des);
        EditText content = push.findViewById(R.id.et_content);
        // The send button follows the content field: enabled while it holds text, disabled again
        // once it is emptied.
        assertFalse(send.isEnabled());
        content.setText("路上堵车");
        assertTrue(send.isEnabled());
        content.setText("");
        assertFalse(send.isEnabled());
        content.setText("路上堵车");

        // two pictures, the second gone from the phone before the post is sent: its upload fails
        push.findViewById(R.id.iv_select_picture).performClick();
        TestEnv.settle(100);
        ShadowActivity.IntentForResult pick = shadowOf(push).getNextStartedActivityForResult();
        ClipData clip = ClipData.newRawUri("images", image(push, "c.png", 30, 30));
        clip.addItem(new ClipData.Item(image(push, "d.png", 30, 30)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(push).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        RecyclerView grid = push.findViewById(R.id.rcv_recyclerview);
        TestEnv.waitUntil(() -> grid.getAdapter().getItemCount() == 3);
        // Deleting the second file after it has reached the grid makes its upload fail at send
        // time. The empty getMyList below shows that no post was created.
        assertTrue(new File(clip.getItemAt(1).getUri().getPath()).delete());
        send.performClick();
        TestEnv.waitUntil(() -> "图片传输失败,请稍后重试".equals(lastToast()));
        assertFalse(push.isFinishing());
        assertEquals(0, json(sServer.call(token, "feed/getMyList")).getAsJsonArray("data").size());

        // the session has ended on the server: the upload's token is refused
        SpUtils.setToken("ended-session");
        // Clears the earlier toast, which had the same text, so the wait below only succeeds on a
        // new one.
        ShadowToast.reset();
        TestEnv.settle(700);
        send.performClick();
        TestEnv.waitUntil(() -> "图片传输失败,请稍后重试".equals(lastToast()));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(push.isFinishing());
        assertEquals(0, json(sServer.call(token, "feed/getMyList")).getAsJsonArray("data").size());
    }

    /** The new post's row in the list under root, its two pictures loaded from the replacement. */
    private void showsPostWithPictures(View root) {
        TestEnv.waitUntil(() -> findText(root, "换了机油和滤芯") != null);
        View row = findText(root, "换了机油和滤芯");
        // Climbs from the matched text view to the view whose parent is the RecyclerView, which is
        // the whole row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // The nine-grid holds one ImageView per picture, so it has two children for two uploads.
        ViewGroup grid = row.findViewById(R.id.ngv_nineGrid);
        assertEquals(2, grid.getChildCount());
        TestEnv.waitUntil(() -> uploadedPicture((ImageView) grid.getChildAt(0))
                && uploadedPicture((ImageView) grid.getChildAt(1)));
    }

    /** The picture shows the colours of the images picked (0x3080C0 + x), not a placeholder. */
    private static boolean uploadedPicture(ImageView view) {
        // Until the image loader sets a bitmap, the drawable can be of another type. Returning
        // false keeps the wait polling.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Tests the centre pixel. In the 64x48 image, x=32 has colour 0x3080C0+32 = 0x3080E0. Only
        // blue varies with x, so red and green alone identify the picture at any scale.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) == 0x30 && Color.green(pixel) == 0x80;
    }

    private static String signIn(String phone) {
        // The token comes from the server's login and the user id from getUserInfo. Both are
        // stored together with the login and agreement flags, as for a signed-in user.
        String token = sServer.login(phone);
        JsonObject info = json(sServer.call(token, "user/getUserInfo")).getAsJsonObject("data").getAsJsonObject("userInfo");
        SpUtils.setToken(token);
        SpUtils.setUserId(info.get("userId").getAsString());
        SpUtils.setLogin(true);
        SpUtils.setAgreement(true);
        return token;
    }

    /** A real PNG of the given size in the app's cache, handed back by its file Uri as a file manager would. */
    private static Uri image(Activity activity, String name, int width, int height) throws Exception {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Blue rises from 0xC0 by one per column. Widths here are at most 64, so blue
                // peaks at 0xFF and never carries into green.
                picture.setRGB(x, y, 0x3080C0 + x);
            }
        }
        File dir = new File(activity.getCacheDir(), "gallery");
        dir.mkdirs();
        File file = new File(dir, name);
        ImageIO.write(picture, "png", file);
        return Uri.fromFile(file);
    }

    private static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull(text, view);
        view.performClick();
    }

    private static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        // Breadth-first search: each fragment's child fragments are appended to the list being
        // walked, so nested fragments are reached too. Returns the first match's view, which may
        // be null if that view was never created.
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (type.isInstance(f)) {
                return f.getView();
            }
            fragments.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View findText(View view, String text) {
        // Hidden subtrees are skipped, so text on a tab that is not showing never matches.
        // Otherwise the search is depth-first and returns the first match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static View rowWithText(RecyclerView list, String text) {
        // Only attached children are searched, so a row scrolled out of the list is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static String lastToast() {
        // The app's toasts carry a custom view with tv_toast. With no toast, or a toast without a
        // view, this returns null, so waits on lastToast keep polling.
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }
}
