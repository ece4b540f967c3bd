// Stand-in for RxPermissions (not served): no system dialog; each permission's current grant state is reported.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import io.reactivex.Observable;

public class RxPermissions {
    private final Fragment fragment;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    /** On subscription, emits one Permission per name, in order, as the system holds it now. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> Observable.fromArray(permissions).map(this::currentState));
    }

    private Permission currentState(String name) {
        boolean granted = ContextCompat.checkSelfPermission(fragment.requireContext(), name)
                == PackageManager.PERMISSION_GRANTED;
        boolean rationale = !granted && fragment.shouldShowRequestPermissionRationale(name);
        return new Permission(name, granted, rationale);
    }
}
