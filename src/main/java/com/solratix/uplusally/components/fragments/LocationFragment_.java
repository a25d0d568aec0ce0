/*
 * Concrete location fragment that injects utility services in onCreate, keeps the root view for
 * lookups and calls initialize once the view exists. newBuilder returns a builder that creates
 * this class with the collected arguments, so callers receive it as a LocationFragment.
 */
package com.solratix.uplusally.components.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jeremy.tools.utils.AppUtilsImpl;
import jeremy.tools.utils.ViewHelperImpl;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationFragment_ extends LocationFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier ();


    @Override public void onCreate (Bundle instanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier (viewInjector);
        // Services come from getActivity, so this relies on the fragment already being attached
        // when onCreate runs.
        initServices (instanceState);
        super.onCreate (instanceState);
        OnViewChangedNotifier.replaceNotifier (previousNotifier);
    }


    @Override public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so internalFindViewById can search this fragment's own view tree.
        rootView = super.onCreateView (inflater, container, savedInstanceState);
        return rootView;
    }


    /**
     * Views are injected only after the view exists, so initialize can find children of rootView.
     */
    @Override public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated (view, savedInstanceState);
        viewInjector.notifyViewChanged (this);
    }


    private void initServices (Bundle instanceState) {
        appUtils = AppUtilsImpl.create (getActivity ());
        viewHelper = ViewHelperImpl.getInstance (getActivity ());
        OnViewChangedNotifier.registerOnViewChangedListener (this);
    }


    @Override public void onDestroyView () {
        super.onDestroyView ();
        // Cleared so lookups after the view is gone return null instead of reaching a detached
        // tree.
        rootView = null;
    }


    @Override public <T extends View> T internalFindViewById (int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById (id);
    }


    @Override public void onViewChanged (HasViews hasViews) {
        // Fires from onViewCreated once per created view, so initialize runs again if the view is
        // recreated.
        initialize ();
    }


    public static LocationFragmentBuilder newBuilder () {
        return new LocationFragmentBuilder ();
    }


    public static class LocationFragmentBuilder extends FragmentBuilder<LocationFragmentBuilder, LocationFragment> {
        @Override public LocationFragment build () {
            LocationFragment_ fragment_ = new LocationFragment_ ();
            // args holds whatever the builder collected, and the fragment reads it back through
            // getArguments.
            fragment_.setArguments (args);
            return fragment_;
        }
    }
}
