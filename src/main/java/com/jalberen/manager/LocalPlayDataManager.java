/*
 * Stores playback state in a local GreenDao database. Track lists from the listening SDK are
 * copied field by field into the app's own Track rows and read back as SDK Track objects. A
 * separate table keeps one PlayNeedLocalStoreBean with the album, category, cover, title and
 * position. The class is a singleton, and every method goes through GreenDaoManager's session on
 * the calling thread.
 */
package com.jalberen.manager;

import android.text.TextUtils;

import com.jalberen.bean.currentAlbum.PlayNeedLocalStoreBean;
import com.jalberen.db.GreenDaoManager;
import com.jalberen.utils.DriverLogUtils;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * package: com.jalberen.manager
 */
public class LocalPlayDataManager {
    /**
     * The stored tracks as the last getAlbumLocalData call read them; each call makes a new list.
     */
    private List<Track> mLocalPlayData = new ArrayList<>();

    private static final String TAG = "LocalPlayDataManager";
    private static class SingletonHolder {
        private static final LocalPlayDataManager sInstance = new LocalPlayDataManager();
    }

    private LocalPlayDataManager() {
    }

    public static LocalPlayDataManager getInstance() {
        return LocalPlayDataManager.SingletonHolder.sInstance;
    }

    /**
     * With isDelete true the table is replaced by trackList; with false the rows are appended to
     * what is already stored. A null trackList throws NullPointerException in the loop, after the
     * optional delete.
     */
    public void updataLocalAlbumData(List<Track> trackList,boolean isDelete){

        // Loads every stored row only to log the count before any change.
        DriverLogUtils.e(TAG,"本地存储的数据=="+ GreenDaoManager.getInstance().getSession().getTrackDao().loadAll().size());

        if (isDelete) {
            GreenDaoManager.getInstance().getSession().getTrackDao().deleteAll();
        }

        for (Track track : trackList) {
            // The fully qualified name tells the app's database Track apart from the SDK Track
            // imported above.
            com.jalberen.bean.Track track1 = new com.jalberen.bean.Track();
            track1.coverUrlLarge=track.getCoverUrlLarge();
            track1.coverUrlMiddle=track.getCoverUrlLarge();
            track1.coverUrlSmall=track.getCoverUrlLarge();
            track1.createdAt=track.getCreatedAt();
            track1.duration=track.getDuration();
            track1.favoriteCount=track.getFavoriteCount();
            track1.kind=track.getKind();
            track1.playCount=track.getPlayCount();
            track1.playSizeAmr=track.getPlaySizeAmr();
            track1.play_size_24_m4a=track.getPlaySize24M4a();
            track1.play_size_64_m4a=track.getPlaySize64m4a();
            track1.source=track.getSource();
            track1.trackIntro=track.getTrackIntro();
            track1.trackTags=track.getTrackTags();
            track1.trackTitle=track.getTrackTitle();
            track1.updatedAt=track.getUpdatedAt();
            track1.dataId=track.getDataId();

            // Rows are inserted one at a time; the returned value is the new row id, logged under
            // the name userId.
            long userId = GreenDaoManager.getInstance().getSession().getTrackDao().insert(track1);
            DriverLogUtils.e(TAG,"更新的数据insert == userId=="+userId);
        }
    }

    /**
     * Converts each stored row back into an SDK Track. An empty table gives an empty list.
     */
    public List<Track> getAlbumLocalData(){
        mLocalPlayData = new ArrayList<>();
        List<com.jalberen.bean.Track> allTrackList = GreenDaoManager.getInstance().getSession().getTrackDao().loadAll();
        if (allTrackList!=null&&allTrackList.size()>0) {
            DriverLogUtils.e(TAG,"本地存储的数据=="+allTrackList.size());
            for (com.jalberen.bean.Track track : allTrackList) {
                Track track1=new Track();
                track1.setCoverUrlLarge(track.coverUrlLarge);
                track1.setCoverUrlMiddle(track.coverUrlMiddle);
                track1.setCoverUrlSmall(track.coverUrlSmall);
                track1.setCreatedAt(track.createdAt);
                track1.setDuration(track.duration);
                track1.setFavoriteCount(track.favoriteCount);
                track1.setKind(track.kind);
                track1.setPlayCount(track.playCount);
                track1.setPlaySizeAmr(track.playSizeAmr);
                track1.setPlaySize24M4a(track.play_size_24_m4a);
                track1.setPlaySize64m4a(track.play_size_64_m4a);
                track1.setSource(track.source);
                track1.setTrackIntro(track.trackIntro);
                track1.setTrackTags(track.trackTags);
                track1.setTrackTitle(track.trackTitle);
                track1.setUpdatedAt(track.updatedAt);
                track1.setDataId(track.dataId);

                mLocalPlayData.add(track1);
            }
        }
        return mLocalPlayData;
    }

    /**
     * 存储播放器所需要的一些数据。
     * @param albumId
     * @param categoryId
     * @param coverUrlLarge
     * @param title
     * @param position
     */
    public void updataLocalPlayData(String albumId,String categoryId,String coverUrlLarge,String title, int position){
        // The Javadoc params carry no text: the strings are optional fields and position is stored
        // as given.
        DriverLogUtils.e(TAG,"PlayNeedLocalStoreBean=存储的位置=position=="+ position);
        // The table is emptied first, so it holds only this one record, which getLocalPlayData
        // reads back as the first row.
        GreenDaoManager.getInstance().getSession().getPlayNeedLocalStoreBeanDao().deleteAll();

        PlayNeedLocalStoreBean playNeedLocalStoreBean = new PlayNeedLocalStoreBean();

        // A null or empty string leaves that field as a new bean has it, instead of storing an
        // empty value.
        if (!TextUtils.isEmpty(albumId)) {
            playNeedLocalStoreBean.albumId=albumId;
        }
        if (!TextUtils.isEmpty(categoryId)) {
            playNeedLocalStoreBean.categoryId=categoryId;
        }
        if (!TextUtils.isEmpty(coverUrlLarge)) {
            playNeedLocalStoreBean.coverUrlLarge=coverUrlLarge;
        }
        if (!TextUtils.isEmpty(title)) {
            playNeedLocalStoreBean.title=title;
        }

        // position is stored with no check, including zero or a negative value.
        playNeedLocalStoreBean.position=position;

        // insertOrReplace returns the row id, which is only logged.
        long data = GreenDaoManager.getInstance().getSession().getPlayNeedLocalStoreBeanDao().insertOrReplace(playNeedLocalStoreBean);
        DriverLogUtils.e(TAG,"PlayNeedLocalStoreBean======"+data);
    }

    /**
     * Returns the first stored row, or null when the table is empty, so callers must handle null.
     */
    public PlayNeedLocalStoreBean getLocalPlayData(){
        List<PlayNeedLocalStoreBean> allTrackList = GreenDaoManager.getInstance().getSession().getPlayNeedLocalStoreBeanDao().loadAll();
        if (allTrackList!=null&&allTrackList.size()>0) {
            DriverLogUtils.e(TAG,"PlayNeedLocalStoreBean==size=="+allTrackList.size());
            DriverLogUtils.e(TAG,"PlayNeedLocalStoreBean==position=="+allTrackList.get(0).position);
            return allTrackList.get(0);
        }
        return null;
    }

}
