/*
 * Stand-in for DSBridge's web view. A page calls the app through the JavaScript interface
 * "_dsbridge": _dsbridge.call("namespace.method", '{"data": arg, "_dscbstub": "cb"}'). The call
 * reaches the named @JavascriptInterface method of the object registered under that namespace, with
 * the argument, and with a CompletionHandler when the method takes two. The call answers
 * '{"code":0,"data":value}' with a returned value ("code" -1 when there is no such method); a
 * completed value is handed to the page's window[cb] in the same form, on the view's thread.
 */
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Lacks DSBridge's callHandler, so the app cannot call page JavaScript through this view.
 */
public class DWebView extends WebView {

    private final Map<String, Object> objects = new HashMap<>();
    private final Handler viewThread = new Handler();

    /**
     * Only this constructor; DSBridge's view also takes an AttributeSet, for layouts.
     */
    public DWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    private static String answer(int code, Object value) {
        try {
            return new JSONObject().put("code", code).put("data", value == null ? JSONObject.NULL : value).toString();
        } catch (JSONException e) {
            return "{\"code\":-1}";
        }
    }

    private class Bridge {

        @JavascriptInterface
        public String call(String name, String argJson) {
            int dot = name.lastIndexOf('.');
            Object target = objects.get(dot < 0 ? "" : name.substring(0, dot));
            String methodName = name.substring(dot + 1);
            Object arg = null;
            String callbackName = null;
            try {
                JSONObject args = new JSONObject(argJson == null ? "{}" : argJson);
                arg = args.isNull("data") ? null : args.get("data");
                callbackName = args.optString("_dscbstub", null);
            } catch (JSONException e) {
                return answer(-1, "bad arguments: " + e.getMessage());
            }
            Method method = target == null ? null : find(target.getClass(), methodName);
            if (method == null) {
                return answer(-1, "no method " + name);
            }
            try {
                if (method.getParameterTypes().length == 2) {
                    method.invoke(target, arg, completionFor(callbackName));
                    return answer(0, null);
                }
                return answer(0, method.invoke(target, arg));
            } catch (ReflectiveOperationException e) {
                return answer(-1, String.valueOf(e.getCause() != null ? e.getCause() : e));
            }
        }

        private Method find(Class<?> type, String methodName) {
            for (Method method : type.getMethods()) {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(JavascriptInterface.class)) {
                    Class<?>[] params = method.getParameterTypes();
                    if (params.length == 1 || (params.length == 2 && params[1] == CompletionHandler.class)) {
                        return method;
                    }
                }
            }
            return null;
        }

        private CompletionHandler<Object> completionFor(final String callbackName) {
            return new CompletionHandler<Object>() {
                @Override
                public void complete(final Object value) {
                    if (callbackName == null) {
                        return;
                    }
                    viewThread.post(new Runnable() {
                        @Override
                        public void run() {
                            evaluateJavascript("window['" + callbackName + "'](" + answer(0, value)
                                    + ");delete window['" + callbackName + "'];", null);
                        }
                    });
                }
            };
        }
    }
}
