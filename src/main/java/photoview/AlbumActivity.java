/*
 * Builds a black vertical layout in code: a white title line above a ViewPager whose pages each
 * load one AlbumPic URL into a new XImageView. The pager starts at the album's index, and every
 * page change rewrites the title through showTitle.
 */
package photoview;

import java.util.List;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import tsou.widget.XImageView;

/** Swipeable pictures of an AlbumData ("EXTRA_ALBUM_DATA"), starting at its index. */
public class AlbumActivity extends Activity {
	private AlbumData mData;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mData = (AlbumData) getIntent().getSerializableExtra("EXTRA_ALBUM_DATA");
		final List<AlbumPic> pics = mData.getAlbumPics();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		mTitle = new TextView(this);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setPadding(20, 20, 20, 20);
		root.addView(mTitle);
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pics.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the image view itself, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				XImageView image = new XImageView(AlbumActivity.this, null);
				image.setImageURL(pics.get(position).getUrl());
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		pager.setCurrentItem(mData.getIndex());
		// Called directly because, for index 0, the pager is already on that page and no selection
		// event fires.
		showTitle(mData.getIndex());
		// Width match parent, height 0 with weight 1, so the pager fills the space below the
		// title.
		root.addView(pager, new LinearLayout.LayoutParams(-1, 0, 1));
		setContentView(root);
	}

	private void showTitle(int position) {
		// Shows the title, a 1-based position and the total; for example, position 2 of 10
		// pictures under the title Trip gives "Trip  3/10".
		mTitle.setText(mData.getTitle() + "  " + (position + 1) + "/" + mData.getAlbumPics().size());
	}
}
