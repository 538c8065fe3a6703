/*
 * Notifies a listener by package name when a package is added or removed.
 */
package unnamed;

public interface PackageListener {

    void onPackageAdded(String pkgName);

    void onPackageRemoved(String pkgName);
}
