package com.lantavo.en.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantavo.en.activity.R;

/**
 * One page of the first-start guide: a full-screen picture, drawable "icon_guide_<page>".
 */
public class GuideFragment extends Fragment {

    private static final String ARG_PAGE = "page";

    /**
     * @param page "1", "2", ... in the order the guide shows them
     */
    public static GuideFragment newInstance(String page) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        ImageView image = view.findViewById(R.id.iv_guide);
        String page = getArguments() == null ? null : getArguments().getString(ARG_PAGE);
        // A page without a picture stays blank.
        int imageRes = getResources().getIdentifier("icon_guide_" + page, "drawable", requireContext().getPackageName());
        if (imageRes != 0) {
            image.setImageResource(imageRes);
        }
        return view;
    }
}
