// Stand-in for EasyPermissions' AfterPermissionGranted (not served by the package registries in
// the support-library build the app needs). EasyPermissions.onRequestPermissionsResult calls a
// receiver's method carrying this annotation, with the request code as value, once all the
// permissions of that request are granted. Only methods without parameters can be called so.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {

    int value();
}
