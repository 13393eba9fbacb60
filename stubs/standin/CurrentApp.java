// Stand-in helper shared by the SDK stand-ins that take no Context (ishumei, reyun, uc crashsdk): the running application.
package standin;

import android.content.Context;

public final class CurrentApp {
    private CurrentApp() {
    }

    /** The running application, or null outside an app process. */
    public static Context get() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
