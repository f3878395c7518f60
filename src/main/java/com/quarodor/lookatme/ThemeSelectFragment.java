/*
 * Lets the user pick one of three themes by swiping a ViewPager of six pages, two copies of each
 * theme. It wraps around by jumping silently between the copies once a scroll settles on either
 * end page. Each page selection turns the page number into a theme with position % 3, plays that
 * theme's music and voice clip and highlights the matching indicator image. The left and right
 * arrows move the pager one page. A tap on the image inside a theme page saves the shown theme in
 * the shared DataProvider and in Theme, then calls performCallback(0, null).
 */
package com.quarodor.lookatme;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.util.Theme;
import com.samsung.lookatme.R;

import kr.co.quarodor.lookatme.data.core.DataProvider;

public class ThemeSelectFragment extends BaseFragment implements View.OnClickListener{
    
    /**
     * Indicator images indexed by theme number 0..2: the current theme gets the full shape and the
     * other two get the 50% opacity shape.
     */
    private ImageView mPage[] = new ImageView[3];
    private ImageView mLeft;
    private ImageView mRight;
    
    private ViewPager mPager;
    
    public ThemeSelectFragment() {
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.theme_select_fragment, container, false);
        
        mPage[0] = (ImageView) v.findViewById(R.id.image_page1);
        mPage[1] = (ImageView) v.findViewById(R.id.image_page2);
        mPage[2] = (ImageView) v.findViewById(R.id.image_page3);
        
        mPager = (ViewPager) v.findViewById(R.id.viewPager1);
        mPager.setAdapter(new MyPagerAdapter(getActivity()));
        // Page 3 is the second copy of theme 0, so the user can swipe left at once to page 2
        // (theme 2) without stopping at the pager's first page.
        mPager.setCurrentItem(3);
        
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            /** 0~5 */
            private int mLastPosition = -1; 
            
            @Override
            public void onPageSelected(int position) {
                // These two pairs are exactly the silent jumps made in onPageScrollStateChanged,
                // from page 0 to 3 and from 5 to 2. Each pair shows the same theme, so returning
                // early avoids replaying the sounds and redrawing the indicators; mLastPosition
                // keeps its old value in that case.
                if (mLastPosition == 0 && position == 3) {
                    return;
                } else if (mLastPosition == 5 && position == 2) {
                    return;
                } else {
                    mLastPosition = position;
                }
                
                // Pages 0 and 3 give theme 0, pages 1 and 4 give theme 1, and pages 2 and 5 give
                // theme 2.
                switch (position % 3) {
                case 0:
                    SoundService.playSound(SoundService.TYPE_MUSIC, SoundFile.bgm_2);
                    SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.profile_1);
                    mPage[0].setImageResource(R.drawable.main_loading_shape);
                    mPage[1].setImageResource(R.drawable.main_loading_shape_50_opacity);
                    mPage[2].setImageResource(R.drawable.main_loading_shape_50_opacity);
                    break;
                    
                case 1:
                    SoundService.playSound(SoundService.TYPE_MUSIC, SoundFile.bgm_3);
                    SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.profile_2);
                    mPage[0].setImageResource(R.drawable.main_loading_shape_50_opacity);
                    mPage[1].setImageResource(R.drawable.main_loading_shape);
                    mPage[2].setImageResource(R.drawable.main_loading_shape_50_opacity);
                    break;
                    
                case 2:
                    SoundService.playSound(SoundService.TYPE_MUSIC, SoundFile.bgm_4);
                    SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.profile_3);
                    mPage[0].setImageResource(R.drawable.main_loading_shape_50_opacity);
                    mPage[1].setImageResource(R.drawable.main_loading_shape_50_opacity);
                    mPage[2].setImageResource(R.drawable.main_loading_shape);
                    break;
                    
                default:
                    break;
                }
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                // Wrapping only once the pager is idle keeps the jump from cutting into a drag or
                // a running page animation.
                if (state != ViewPager.SCROLL_STATE_IDLE) {
                    return;
                }
                
                // Example: from page 1 a left swipe settles on page 0 (theme 0), which jumps
                // without animation to page 3, so the next left swipe reaches page 2 (theme 2).
                // From page 4 a right swipe settles on page 5, which jumps to page 2, so the next
                // right swipe reaches page 3 (theme 0).
                switch (mPager.getCurrentItem()) {
                case 5:
                    mPager.setCurrentItem(2, false);
                    break;
                    
                case 0:
                    mPager.setCurrentItem(3, false);
                    break;

                default:
                    break;
                }
            }
        });
        
        mLeft = (ImageView) v.findViewById(R.id.image_left);
        mRight = (ImageView) v.findViewById(R.id.image_right);
        
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        
        // The listener is attached after setCurrentItem(3), so it is not told about the start
        // page; this plays theme 0's sounds for it instead.
        SoundService.playSound(SoundService.TYPE_MUSIC, SoundFile.bgm_2);
        SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.profile_1);
        return v;
    }
    
    @Override
    public void onClick(View v) {
        // imageView1 lives inside each theme page and is wired to this listener in
        // instantiateItem, not in the fragment layout.
        if (v.getId() == R.id.imageView1) {
            // settings value
            DataProvider dp = DataProvider.getSharedInstance(getActivity());
            // The current item modulo 3 is the theme on screen, e.g. page 4 saves theme 1.
            dp.setTheme(mPager.getCurrentItem() % 3);
            Theme.setTheme(mPager.getCurrentItem() % 3);
            // finish
            performCallback(0, null);
        } else if (v.getId() == R.id.image_left) {
            // ViewPager clamps the index to 0..5; reaching either end page triggers the wrap jump
            // once scrolling stops.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
        } else if (v.getId() == R.id.image_right) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
        }
    }
    
    /**
     * Builds the six pages from three theme layouts, choosing the layout by position % 3 and
     * tagging each view with that theme number.
     */
    private class MyPagerAdapter extends PagerAdapter {
        
        private LayoutInflater mInflater;
        
        public MyPagerAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }
        
        @Override
        public Object instantiateItem(View container, int position) {
            View view = null;
            switch (position % 3) {
            case 0:
                view = mInflater.inflate(R.layout.theme_1_view, (ViewGroup) container, false);
                break;
                        
            case 1:
                view = mInflater.inflate(R.layout.theme_2_view, (ViewGroup) container, false);
                break;
                
            case 2:
                view = mInflater.inflate(R.layout.theme_3_view, (ViewGroup) container, false);
                break;
                
            default:
                return null;
            }
            view.setTag(position % 3);
            // Routes taps on the page's image to the fragment's onClick, where they save the
            // theme.
            view.findViewById(R.id.imageView1).setOnClickListener(ThemeSelectFragment.this);
            ((ViewPager)container).addView(view, 0);
            return view;
        }
        
        @Override
        public int getCount() {
            // Two copies of the three themes; the wrap jumps in the page listener depend on pages
            // 0/3 and 2/5 showing the same theme.
            return 6;
        }
        
        @Override
        public void destroyItem(View container, int position, Object view) {
            ((ViewPager) container).removeView((View) view);
        }
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // check is enough.
            return view == obj;
        }
        
    }
    
}
