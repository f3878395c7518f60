/*
 * Shows one emotion, chosen by the "face" argument, as a caption, a picture and a spoken prompt.
 * Tapping the picture opens the camera screen. Create it with getInstance, because onCreateView
 * reads "face" from the arguments and fails without them. The same index is used for the caption
 * array, faces and voice, and faces and voice each hold six items, so face must be 0 to 5.
 */
package com.quarodor.lookatme.program1;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.lookatme.R;
import com.quarodor.lookatme.common.BaseProgramFragment;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.SoundFile;

public class FaceFragment extends BaseProgramFragment implements View.OnClickListener {
	/**
	 * The drawables are listed so that each one pairs with the caption and voice at the same
	 * index, which is why btn5 comes before btn4.
	 */
	private static final int[] faces = { R.drawable.game_1_emotion_btn1, R.drawable.game_1_emotion_btn2,
			R.drawable.game_1_emotion_btn3, R.drawable.game_1_emotion_btn5, R.drawable.game_1_emotion_btn4,
			R.drawable.game_1_emotion_btn6 };

	private final static SoundFile[] voice = { SoundFile.mission1st_18, SoundFile.mission1st_19,
			SoundFile.mission1st_20, SoundFile.mission1st_23, SoundFile.mission1st_21, SoundFile.mission1st_22 };

	public static FaceFragment getInstance(int face) {
		FaceFragment fragment = new FaceFragment();

		Bundle b = new Bundle();
		b.putInt("face", face);

		fragment.setArguments(b);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.face_fragment, container, false);

		CharSequence msg = getResources().getTextArray(R.array.game1_pic_info)[getArguments().getInt("face")];

		((TextView) v.findViewById(R.id.textView1)).setText(msg);

		v.findViewById(R.id.imageView1).setOnClickListener(this);
		((ImageView) v.findViewById(R.id.imageView1)).setImageResource(faces[getArguments().getInt("face")]);

		// The prompt plays every time the view is created, so recreating the view repeats it.
		SoundService.playSound(SoundService.TYPE_VOICE, voice[getArguments().getInt("face")]);

		return v;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), TakePictureActivity.class);
		// The request is started from the activity with code 1, so the activity's onActivityResult
		// receives the photo result, not this fragment.
		getActivity().startActivityForResult(intent, 1);
	}
}
