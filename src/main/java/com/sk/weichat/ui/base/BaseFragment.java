/*
 * Keeps one root view for the fragment's whole life. The first onCreateView inflates it, creates
 * the CoreManager and runs initData; later calls hand back the same view.
 */
package com.sk.weichat.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the tab fragments: inflates {@link #getLayoutId()} once and calls
 * {@link #initData(Bundle, boolean)} once, with true, after the layout is in place.
 */
public abstract class BaseFragment extends Fragment {
    protected CoreManager coreManager;
    private View rootView;

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState, boolean isFirst);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            // A view can have only one parent, so the kept view is taken out of its old container
            // before the fragment manager adds it again.
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        coreManager = new CoreManager(requireContext());
        rootView = inflater.inflate(getLayoutId(), container, false);
        initData(savedInstanceState, true);
        return rootView;
    }

    /**
     * Both lookups search the kept root view, so they work only after the first onCreateView.
     */
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }
}
