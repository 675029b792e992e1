/*
 * Shows one entry from the asmaulhusna string array together with its meaning from a parallel
 * array, with next and previous buttons stepping through them. The index always comes from
 * SPreference.getNextAuh, which is given a step of 1, -1, or 0; the 0 step on each resume re-reads
 * the stored index and refills both texts. Tapping the view outside the buttons opens AuhActivity
 * with a scene transition.
 */
package zalronia.n.aun.zalronia;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import zalronia.n.aun.backend.AutoText.AutofitTextView;
import zalronia.n.aun.backend.SPreference;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentAuh#newInstance} factory method to
 * create an instance of this fragment.
 */

public class FragmentAuh extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    AutofitTextView textMeaning;
    AutofitTextView textViewAuh;

    /**
     * This wide space is added on both sides of the name and of the meaning in nextAuh.
     */
    final String DOUBLE_BYTE_SPACE = "\u3000";
    
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentAuh.
     */
    public static FragmentAuh newInstance(String param1, String param2) {
        // Arguments go into a Bundle rather than fields, so the framework can restore them when it
        // recreates the fragment through the empty constructor.
        FragmentAuh fragment = new FragmentAuh();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        
        return fragment;
    }

    public FragmentAuh() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the constructor instead of
        // newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate( R.layout.fragment_auh, container, false);
        final ImageButton imgBtnNext = (ImageButton) view.findViewById( R.id.imgBtnNext);
        final ImageButton imgBtnPrev = (ImageButton) view.findViewById( R.id.imgBtnPrev);

        // Next and previous both go through nextAuh, so the stored index moves and is saved by
        // SPreference before the texts are redrawn.
        imgBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextAuh( 1);
            }
        });

        imgBtnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextAuh( -1);
            }
        });

        this.textMeaning = (AutofitTextView) view.findViewById( R.id.textViewAuhMeaning);
        this.textViewAuh = (AutofitTextView) view.findViewById( R.id.textViewAuh);
        AssetManager am = getActivity().getAssets();
        // Only the name view gets this asset font; the meaning view keeps the typeface from the
        // layout. The font is loaded again on each onCreateView.
        Typeface assetTypeface = Typeface.createFromAsset(am, "fonts_2/UthmanTN1 Ver09.otf" );
        Typeface normalTypeface = Typeface.create( assetTypeface, Typeface.NORMAL);
        this.textViewAuh.setTypeface( normalTypeface);

        // The buttons handle their own clicks, so this listener fires only for taps on the rest of
        // the view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getActivity();
                Intent intent = new Intent(context,AuhActivity.class);
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity());

                context.startActivity(intent,options.toBundle());
            }
        });

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Step 0 leaves the index where it is, so the texts are filled on first show and refreshed
        // each time the fragment comes back to the foreground.
        nextAuh( 0);
    }

    private void nextAuh(int step) {
        // next is used directly as an index into both arrays, so it must be valid for each of
        // them. The two arrays must also list their entries in the same order, so the meaning
        // matches its name.
        int next = SPreference.getNextAuh( getActivity(), step);
        String[] auhNames = getResources().getStringArray( R.array.asmaulhusna);
        String[] meanings = getResources().getStringArray( R.array.asmaulhusnaMeaning);
        this.textViewAuh.setText( DOUBLE_BYTE_SPACE + auhNames[next] + DOUBLE_BYTE_SPACE);
        this.textMeaning.setText( DOUBLE_BYTE_SPACE + meanings[next] + DOUBLE_BYTE_SPACE);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no listener reference once it has left its host.
        mListener = null;
    }

    /**
     * Callback for interaction events coming from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
