package com.ixvavel.sixninexiu.view.photowings;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.nineshow.nineshowsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：列出本机的图片，点一张进入大图预览（ShowMorePicActivity）挑选，最多 9 张。
 * 选中的图片放在 mSelectedImage，预览页通过 instansce 共用它。
 */
public class PhtotoWingsActivity extends BaseActivity {

	/** 正在显示的相册，预览页从这里读图片列表和已选图片 */
	public static PhtotoWingsActivity instansce;

	public ArrayList<String> mSelectedImage = new ArrayList<>();
	public PhotoAdapter mAdapter;

	@Override
	protected void setContentView() {
		// The instance is published first, so screens opened from here can reach this activity.
		instansce = this;
		setContentView(R.layout.activity_photowings);
		mAdapter = new PhotoAdapter(loadPhotos());
		GridView grid = (GridView) findViewById(R.id.gv_photos);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PhtotoWingsActivity.this, ShowMorePicActivity.class);
				intent.putExtra("picIndex", position);
				intent.putExtra("selectType", 2);
				intent.putStringArrayListExtra("selectPhoto", mSelectedImage);
				startActivity(intent);
			}
		});
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 本机图片的路径，最新的在前。 */
	private List<String> loadPhotos() {
		List<String> paths = new ArrayList<>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					paths.add(cursor.getString(0));
				}
			} finally {
				// The cursor is closed in finally, so a failing read still releases it.
				cursor.close();
			}
		}
		return paths;
	}

	@Override
	protected void onDestroy() {
		// The instance is cleared only if it is still this activity, so an older instance
		// finishing does not wipe a newer one.
		if (instansce == this) {
			instansce = null;
		}
		super.onDestroy();
	}

	public class PhotoAdapter extends BaseAdapter {

		private final List<String> mPaths;

		PhotoAdapter(List<String> paths) {
			mPaths = paths;
		}

		public List<String> getListDate() {
			// Returns the adapter's own path list, in grid order.
			return mPaths;
		}

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The grid's old cell is reused when it is an ImageView, and each cell is resized to
			// 100 dp, which is 300 px at density 3.
			ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PhtotoWingsActivity.this);
			view.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, (int) (100 * getResources().getDisplayMetrics().density)));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			NsApp.displayImage(view, "file://" + mPaths.get(position));
			return view;
		}
	}
}
