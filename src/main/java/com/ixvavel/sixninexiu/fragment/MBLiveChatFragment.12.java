package com.ixvavel.sixninexiu.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.GameClientManager;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveGiftManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Every getter here returns a fixed value (null, false or 0) and every setter ignores its
 * argument, so this fragment holds no chat, keyboard or PK state of its own.
 */
public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener, ActivityManagerUtils.ActivityManagerListener, LiveBaseInterface , MBLivePKPopupUtils.OnPkEndCallBack, PKLiveFragemt, EasyPermissions.PermissionCallbacks {

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setTabSelect(int index) {

    }
    @Override
    public void setViewpagerSelect1Chat() {

    }

    @Override
    public void setViewpagerSelect2Chat() {
    }

    @Override
    public boolean isprivateChat() {
        // Always false, so callers treat the chat as public.
        return false;
    }

    @Override
    public void setPrivateChatObject(UserBase userInfo) {

    }
    @Override
    public void setPrivateTalk(){

    }

    @Override
    public UserBase getPublicChatObject() {
        return null;
    }
    @Override
    public void setPublicTalk(){

    }

    /**
     * Returns null, as do getPublicChatObject, getViewPager, getLiveGiftManager and getGameClient;
     * callers reaching them through LiveBaseInterface must null-check.
     */
    @Override
    public ChatFragment getChatFragment() {
        return null;
    }

    @Override
    public void showZodiacBets() {

    }

    @Override
    public void isOnkeyBoradListener(boolean isClose) {
    }

    /**
     * 获取输入框高度
     */
    @Override
    public int getKeyHeight() {
        // Matches isKeyShow returning false: the keyboard is always reported closed, so a height
        // of 0 stays consistent.
        return 0;
    }

    @Override
    public boolean isKeyShow() {
        return false;
    }

    @Override
    public void showBroadcast(boolean isShow) {

    }

    @Override
    public void shareRoom() {

    }

    @Override
    public ViewPager getViewPager() {
        return null;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }
    public void showGuardBuy() {

    }
    @Override
    public LiveGiftManager getLiveGiftManager() {
        return null;
    }

    @Override
    public GameClientManager getGameClient() {
        return null;
    }

    @Override
    public void getPkData() {

    }
}
