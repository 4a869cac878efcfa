/*
 * Stand-in for the permissions library's entry class (its obfuscated name is kept): the
 * served release of that library is AndroidX-based and can't sit beside the support
 * library. Only the two members that RequestPermissionUtils calls.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class c_2 {

    /** Whether all of the permissions are granted. */
    public static boolean a(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Requests the permissions from the system; the answer reaches the activity's onRequestPermissionsResult. */
    public static void a(Activity activity, String rationale, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }
}
