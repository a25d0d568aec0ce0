/*
 * Abstract base that supplies a Context. It asks that context's PackageManager, by reflection,
 * whether a permission rationale should be shown.
 */
package com.yanzhenjie.permission.b;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public abstract class b {

    /**
     * 上下文。
     *
     * @return Context
     */
    public abstract Context a();

    /**
     * 有些权限可能永久拒绝，所以框架提供了检查，建议在首次申请权限失败之后，再次检查权限给出解释。
     *
     * @param permission 权限。
     * @return 返回true，代表该权限可以再次申请，返回false，代表第一次申请永久拒绝到现在。
     */
    public final boolean a(String permission) {
        // Below API 23 there are no runtime permissions, so the answer is always false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        PackageManager pkManager = this.a().getPackageManager();
        Class<? extends PackageManager> pkClass = pkManager.getClass();
        try {
            // The method is looked up on the package manager's runtime class. If it is missing or
            // the invoke fails, the catch returns false.
            Method shouldShowRationaleMethod = pkClass.getMethod("shouldShowRequestPermissionRationale", String.class);
            if (!shouldShowRationaleMethod.isAccessible()) shouldShowRationaleMethod.setAccessible(true);
            return (Boolean) shouldShowRationaleMethod.invoke(pkManager, permission);
        } catch (Exception e) {
            return false;
        }
    }

}
