package com.quarodor.lookatme.parentmode;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.quarodor.lookatme.common.BaseActivity;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Full-size photo viewer started from GalleryFragment. It pages through the gallery's list from
 * the tapped position, or shows only the passed file when that list is gone.
 */
public class GalleryDetailActivity extends BaseActivity {
    private List<File> mFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_detail_fragment);
        setSkipAction(false);

        int position = getIntent().getIntExtra("position", 0);
        mFiles = GalleryFragment.mList;
        // GalleryFragment.mList is static and is lost when the process is recreated.
        if (mFiles == null) {
            mFiles = Collections.singletonList((File) getIntent().getSerializableExtra("file"));
            position = 0;
        }

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PhotoPagerAdapter());
        pager.setCurrentItem(position);
    }

    /**
     * Back closes the viewer instead of asking for the exit password.
     */
    @Override
    protected void exitApp() {
        finish();
    }

    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(View pager, int position) {
            ImageView view = new ImageView(GalleryDetailActivity.this);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            new AQuery(view).image(mFiles.get(position), getResources().getDisplayMetrics().widthPixels);
            ((ViewPager) pager).addView(view, 0);
            return view;
        }

        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager) pager).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }
}
