/*
 * Relay Activity. requestAppDetails launches it through a Source with a type extra. onCreate
 * accepts only the login type and finishes on anything else. onActivityResult closes it as soon as
 * any result comes back. Because Back is swallowed, an accepted instance stays open until a result
 * arrives or something else finishes it.
 */
package galvalin.com.ttslibrary.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import galvalin.com.ttslibrary.source.Source;

/**
 * 中转页面，收到结果后即关闭
 */
public final class BridgeActivity extends Activity {
    /**
     * Extra key read in onCreate. A missing extra defaults to -1, which the switch rejects.
     */
    private static final String KEY_TYPE = "KEY_TYPE";
    /**
     * qq登录标识
     */
    public static final int QQ_LOGIN_ACTION = 1;


    /**
     * The activity from source.getActivity serves as the Intent's Context, while the launch itself
     * goes through source.
     */
    static void requestAppDetails(Source source) {
        Intent intent = new Intent(source.getActivity(), BridgeActivity.class);
        intent.putExtra(KEY_TYPE, QQ_LOGIN_ACTION);
        source.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null state means the activity is being re-created, and returning early keeps the
        // type check from running a second time.
        if (savedInstanceState != null) {
            return;
        }

        try {
            int type = getIntent().getIntExtra(KEY_TYPE, -1);
            switch (type) {
                case QQ_LOGIN_ACTION: {
                    break;
                }
                default: {
                    // Any other type, including the -1 default, lands here, and the catch below
                    // turns the throw into finish().
                    throw new IllegalStateException("Unexpected value: " + type);
                }
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes whatever the requestCode, resultCode or data, so every returning result closes
        // the relay.
        finish();
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Back keeps the user from leaving before a result arrives. Other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
