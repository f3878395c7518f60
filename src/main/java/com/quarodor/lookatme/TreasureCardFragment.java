/*
 * Shows 15 character cards in a grid, each drawn as pressed (current card), normal (selectable) or
 * locked, and labelled from a name array for its theme. Tapping a selectable card other than the
 * current one makes it current in DataProvider and installs a new adapter. That adapter rereads
 * the cards and resets mSelect, so the new card appears pressed. Tapping a locked card opens a
 * not-enough-points dialog. The back image and the back key both call performCallback(-1, null).
 */
package com.quarodor.lookatme;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.dialog.MyDialog;
import com.quarodor.lookatme.common.util.Theme;
import com.samsung.lookatme.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.CharacterCard;

public class TreasureCardFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    /**
     * Indexed by a card's theme 0..2; the drawable name is prefix + (position + 1) + a state
     * suffix, e.g. theme 1 at position 4 normal gives "space_5_normal".
     */
    private static final String[] sTypes = {"dino_", "space_", "robot_"};
    
    /**
     * Uses the same theme index as sTypes; each array is read by grid position, so it needs at
     * least 15 names.
     */
    private static final int[] sTypeNameIds = { R.array.dino_char, R.array.space_char, R.array.robot_char };
    
    /* package */ LruCache<String, Bitmap> mMemoryCache;
    
    private GridView mGrid;
    
    /**
     * Grid position of the current card, set from its sticker number in the adapter constructor;
     * -1 before any adapter exists.
     */
    private int mSelect = -1;

    public TreasureCardFragment() {
 
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.treasure_card_fragment, container, false);
        
        final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        
        // Budget in kilobytes, one eighth of the heap limit, e.g. a 64 MB limit gives 65536 / 8 =
        // 8192 KB; sizeOf also counts in kilobytes, so the units match.
        final int cacheSize = maxMemoryKb / 8;
        
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };

        v.findViewById(R.id.image_back).setOnClickListener(this);
        mGrid = (GridView)v.findViewById(R.id.gridView1);
        mGrid.setOnItemClickListener(this);
        mGrid.setAdapter(new MyAdapter(getActivity()));
        return v;
    }

    @Override
    public void onClick(View v) {
        performCallback(-1, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CharacterCard card = (CharacterCard) mGrid.getAdapter().getItem(position);

        // A tap on the card that is already current does nothing.
        if (mSelect != position) {
            if (card.isSelectionEnabled()) {
                DataProvider dp = DataProvider.getSharedInstance(getActivity());
                DataProvider.CharacterCardAdapter charAdapter = dp.getCharacterCardAdapter();
                charAdapter.setCurrentCharacterCard(card);
                // A fresh adapter, rather than a change notice, is what recomputes mSelect from
                // the newly current card.
                mGrid.setAdapter(new MyAdapter(getActivity()));
            } else {
                new MyDialog()
                .setImageTitleRes(R.drawable.charactercards_white_text)
                .setMessage(getActivity().getString(R.string.not_enough_points))
                .setType(1).show(getFragmentManager(), "WrongCharCard");
            }
        }
    }
    
    @Override
    public boolean onBackPressed() {
        // Empties the bitmap cache before leaving the screen.
        mMemoryCache.evictAll();
        performCallback(-1, null);
        return true;
    }
    
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        
        private List<CharacterCard> mList;
        
        private ArrayList<String[]> mTitles;
        
        public MyAdapter(Context context) {
            mTitles = new ArrayList<String[]>();
            mInflater = LayoutInflater.from(context);
            DataProvider dp = DataProvider.getSharedInstance(getActivity());
            DataProvider.CharacterCardAdapter charAdapter = dp.getCharacterCardAdapter();
            mList = charAdapter.getUserCharacterCards();
            mTitles.add(getResources().getStringArray(sTypeNameIds[0]));
            mTitles.add(getResources().getStringArray(sTypeNameIds[1]));
            mTitles.add(getResources().getStringArray(sTypeNameIds[2]));
            
            CharacterCard card = charAdapter.getCurrentCharacterCard();
            // Sticker numbers start at 1, so sticker 3 marks grid position 2 as selected.
            mSelect = card.getStickerNum().intValue() - 1;
        }
        
        @Override
        public int getCount() {
            // Fixed at 15; getItem and getView index mList directly, so the user's card list must
            // hold at least 15 entries.
            return 15;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            ViewHolder holder;
            
            // A recycled row reuses the holder stored in its tag, so it skips both findViewById
            // lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.treasure_card_item, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView)convertView.findViewById(R.id.imageView1);
                holder.text = (TextView)convertView.findViewById(R.id.textView1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            int theme = mList.get(position).getTheme();
            int id;
            // The current card is checked first, so it is drawn pressed whether or not it reports
            // itself selectable.
            if (mSelect == position) {
                id = getResources().getIdentifier(sTypes[theme] + (position + 1) + "_press", "drawable",
                        getActivity().getPackageName());
                holder.text.setTextColor(Theme.Card.getTextColor(Theme.Card.PRESS));
            } else if (mList.get(position).isSelectionEnabled()) {
                id = getResources().getIdentifier(sTypes[theme] + (position + 1) + "_normal", "drawable",
                        getActivity().getPackageName());
                holder.text.setTextColor(Theme.Card.getTextColor(Theme.Card.NORMAL));
            } else {
                id = getResources().getIdentifier(sTypes[theme] + (position + 1) + "_lock", "drawable",
                        getActivity().getPackageName());
                holder.text.setTextColor(Theme.Card.getTextColor(Theme.Card.LOCK));
            }

            holder.image.setImageResource(id);
            // The name comes from the card's own theme array at its grid position, e.g. a theme 2
            // card at position 0 uses the first robot name.
            holder.text.setText(mTitles.get(theme)[position]);
            
            return convertView;
        }
    }
    

    class ViewHolder {
        ImageView image;
        TextView text;
    }
    
}
