package jeremy.tools.components.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import jeremy.tools.components.BaseFragment;
import wendu.dsbridge.DWebView;

/**
 * A web view whose pages can call the registered objects. What is given before the view exists (the
 * URL, the objects, the URL listener) is applied when it is created.
 */
public class WebviewFragment extends BaseFragment {

    protected String url;

    protected DWebView webView;

    private WebViewClient urlListener;

    /**
     * Kept so that objects added before the view exists, or before it is rebuilt, are registered
     * on each new view.
     */
    private final List<Object> javascriptObjects = new ArrayList<>();

    @Override
    protected void onInit() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view each time. onCreateView runs again after onDestroyView, and the steps below
        // replay the stored settings on it.
        webView = new DWebView(getActivity());
        if (urlListener != null) {
            webView.setWebViewClient(urlListener);
        }
        for (Object object : javascriptObjects) {
            // Registered without a namespace.
            webView.addJavascriptObject(object, null);
        }
        // The client and the objects come first, so the first page already sees them.
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that the setters below only store values until the next view is made.
        webView = null;
    }

    /**
     * Keeps the links of the pages inside this view instead of handing them to a browser.
     */
    public void createUrlListener() {
        urlListener = new WebViewClient();
        if (webView != null) {
            webView.setWebViewClient(urlListener);
        }
    }

    public void addJavascriptObject(Object object) {
        javascriptObjects.add(object);
        if (webView != null) {
            webView.addJavascriptObject(object, null);
        }
    }

    public void loadUrl(String url) {
        // Stored as well, so a view created later loads it.
        this.url = url;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
