/*
 * Treasure menu with three buttons. The back image reports 0 through performCallback, and the ruby
 * and character images replace this screen with RubyChangeFragment or TreasureCardFragment. The
 * back key reports -1 instead.
 */
package com.quarodor.lookatme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.util.Theme;
import com.samsung.lookatme.R;

public class TreasureFragment extends BaseFragment implements View.OnClickListener {
    public TreasureFragment() {
 
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.treasure_fragment, container, false);
        
        v.findViewById(R.id.image_back).setOnClickListener(this);
        v.findViewById(R.id.image_ruby).setOnClickListener(this);
        v.findViewById(R.id.image_char).setOnClickListener(this);
        
        // The character button's image follows the current Theme.
        Theme.ResImage.TREASURE_CHAR_BUTTON.setImage(v.findViewById(R.id.image_char));

        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            performCallback(0, null);
            
        } else if (v.getId() == R.id.image_ruby) {
            replaceFragment(new RubyChangeFragment());
            
        } else if (v.getId() == R.id.image_char) {
            // A new card screen is built on each tap; its own back handling reports -1.
            replaceFragment(new TreasureCardFragment());

        }
    }
    
    @Override
    public boolean onBackPressed() {
        // The back key reports -1, unlike the back image, which reports 0.
        performCallback(-1, null);
        return true;
    }
}
