/*
 * Shows the files found by FileListTaskLoader in a grid and lets the user open one or delete
 * several. Loader results land in the static mList, which the adapter also holds, so removing a
 * file from mList changes what the grid shows once a new adapter is set. A tap in normal mode
 * starts GalleryDetailActivity. The trash button switches the flipper and grid to multiple-choice
 * mode, where the delete button removes the checked files from disk and from the list. setMultiple
 * needs mList to have been filled by onLoadFinished first.
 */
package com.quarodor.lookatme.parentmode;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.util.DataFileUtil;
import com.quarodor.lookatme.common.util.Util;

import java.io.File;
import java.util.List;

public class GalleryFragment extends BaseFragment 
        implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<File>>, AdapterView.OnItemClickListener {
    private GridView mGrid;
    private MyAdapter mAdapter;
    private boolean mbMultiple = false;
    private ViewFlipper mFlipper;
    
    /**
     * Starts disabled; in multiple mode, onItemClick sets it from the checked count on each tap.
     */
    private ImageView mDelete;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gallery_fragment, container, false);
        v.findViewById(R.id.image_back).setOnClickListener(this);
        v.findViewById(R.id.image_trash).setOnClickListener(this);
        mFlipper = (ViewFlipper) v.findViewById(R.id.viewFlipper1);
        v.findViewById(R.id.image_cancel).setOnClickListener(this);
        
        mDelete = (ImageView) v.findViewById(R.id.image_delete);
        mDelete.setOnClickListener(this);
        mDelete.setEnabled(false);
        
        mGrid = (GridView) v.findViewById(R.id.gridView1);
        mGrid.setOnItemClickListener(this);
        mGrid.setFastScrollEnabled(true);
        // Loader id 0 with this fragment as its callbacks; the file list arrives later in
        // onLoadFinished, which fills mList and the adapter.
        getLoaderManager().initLoader(0, null, this);
        return v;
    }
    
    @Override
    public void onDestroyView() {
        // mList is static and outlives the view, so it is cleared here; the next onLoadFinished
        // sets it again.
        mList = null;
        super.onDestroyView();
    }
    
    @Override
    public void onClick(View v) {
    	if(v.getId() == R.id.image_back) {
    		getFragmentManager().popBackStack();
    	} else if(v.getId() == R.id.image_trash) {
    	    setMultiple(true);
    	} else if(v.getId() == R.id.image_cancel) {
            setMultiple(false);
    	} else if(v.getId() == R.id.image_delete) {
            SparseBooleanArray checkArr = mGrid.getCheckedItemPositions();
            if(checkArr.size() != 0) {
                int count = mGrid.getCount();
                // iterate backwards so removals don't shift the remaining indices
                for(int i = count - 1; i > -1; i--) {
                    if(checkArr.get(i)) {
                        File file = mList.get(i);
                        // An entry leaves the list only when the file was actually deleted, so a
                        // file that fails to delete stays in the grid. For example, with 5 items
                        // and positions 1 and 3 checked, the loop removes 3, then 1, leaving the
                        // old 0, 2 and 4.
                        if(file.delete()) {
                            mList.remove(i);
                            // Asks the media scanner to rescan the deleted file so it leaves
                            // the media index.
                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        }
                    }
                }
            }
            // Runs even when nothing was checked, returning the grid to single mode with a fresh
            // adapter.
            setMultiple(false);
        }
    }
    
    /**
     * Shared by every GalleryFragment instance; after onLoadFinished it is the same list object
     * the adapter reads.
     */
    static List<File> mList;
    /**
     * Both branches build a new adapter because getView chooses the item layout only when it
     * inflates a new cell. Setting a new adapter makes the grid drop its old cells, so each cell
     * is inflated with the layout for the new mode. Flipper child 1 goes with multiple mode and
     * child 0 with single mode.
     */
    private void setMultiple(boolean bMultiple) {
        mbMultiple = bMultiple;
        if(bMultiple) {
            mFlipper.setDisplayedChild(1);
            mGrid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            mAdapter = new MyAdapter(getActivity(), mList);
            mAdapter.setMultiple(true);
        } else {
            mFlipper.setDisplayedChild(0);
            mGrid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            mAdapter = new MyAdapter(getActivity(), mList);
            mAdapter.setMultiple(false);
        }
        mGrid.setAdapter(mAdapter);
    }

    @Override
    public Loader<List<File>> onCreateLoader(int id, Bundle args) {
        return new FileListTaskLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<File>> loader, List<File> data) {
        mList = data;
        mAdapter = new MyAdapter(getActivity(), data);
        mGrid.setAdapter(mAdapter);
        Bundle b=  getArguments();
        if(b != null) {
	        // getInt returns 0 when "pos" is missing, and only a positive value scrolls, since
	        // position 0 is already where the grid starts.
	        int pos = getArguments().getInt("pos");
	        if(pos > 0) {
	            mGrid.setSelection(pos);
	        }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<File>> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mbMultiple) {
			// In multiple mode the tap has already toggled the item's check, so the count includes
			// it.
			int selectCount = mGrid.getCheckedItemCount();
			mDelete.setEnabled(selectCount > 0);
		} else {
	        // File is Serializable, so it can travel as an extra, together with its position in
	        // the grid.
	        File file = (File) mGrid.getAdapter().getItem(position);
	        Intent intent = new Intent(getActivity(), GalleryDetailActivity.class);
	        intent.putExtra("file", file);
	        intent.putExtra("position", position);
	        startActivity(intent);
		}
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<File> mList;
        private boolean mbMulti = false;

        public MyAdapter(Context context, List<File> list) {
            mInflater = LayoutInflater.from(context);
            mList = list;
        }
        
        public List<File> getList() {
            return mList;
        }
        
        public void setMultiple(boolean bMulti) {
            mbMulti = bMulti;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The layout is picked only when inflating; a recycled view keeps whichever layout it
            // was made with.
            if(convertView == null) {
            	if(mbMulti) {
            		convertView = mInflater.inflate(R.layout.gallery_item_multiple, parent, false);
            	} else {
            		convertView = mInflater.inflate(R.layout.gallery_item, parent, false);
            	}
            }
			// AQuery loads the image from the file. The second argument enables its memory cache
			// and the third asks for a width of 188 dp converted to pixels. The callback only
			// places the finished bitmap in the view.
			AQuery aq = new AQuery(convertView);
			aq.id(R.id.image_photo).image(mList.get(position), true, (int) Util.dipToPixel(getActivity(), 188), new BitmapAjaxCallback() {
				@Override
				public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
					iv.setImageBitmap(bm);
				}
			});
            return convertView;
        }
    }
}
