package jeremy.tools.components.fragments;

import android.os.Bundle;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Subclass that reads the fragment arguments; the class to build is this one.
 */
public final class WebviewFragment_ extends WebviewFragment {

    public static final String URL_ARG = "url";

    public static WebviewFragmentBuilder builder() {
        return new WebviewFragmentBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so url is set by the time the view is created.
        injectFragmentArguments();
        super.onCreate(savedInstanceState);
    }

    /** A missing argument leaves url as it is, e.g. set by loadUrl before the fragment was added. */
    private void injectFragmentArguments() {
        Bundle args = getArguments();
        if (args != null && args.containsKey(URL_ARG)) {
            url = args.getString(URL_ARG);
        }
    }

    public static class WebviewFragmentBuilder extends FragmentBuilder<WebviewFragmentBuilder, WebviewFragment> {

        @Override
        public WebviewFragment build() {
            WebviewFragment_ fragment = new WebviewFragment_();
            // The arguments are what onCreate reads back, also when the fragment is recreated.
            fragment.setArguments(args);
            return fragment;
        }

        public WebviewFragmentBuilder url(String url) {
            // Stored under URL_ARG, the key that injectFragmentArguments reads.
            return arg(URL_ARG, url);
        }
    }
}
