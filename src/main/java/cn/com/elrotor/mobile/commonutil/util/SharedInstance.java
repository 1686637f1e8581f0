package cn.com.elrotor.mobile.commonutil.util;

/**
 * Single shared instance for the whole application.
 */
public class SharedInstance extends com.squareup.otto.Bus {
    /**
     * Created eagerly when the class loads; the one instance shared across the app.
     */
    public static final SharedInstance INSTANCE = new SharedInstance();
}
