// Stand-in for the rule-type resolver of the outside 360 mobile-security SDK: knows no rule type.
package com.qihoo360.mobilesafe.sdk.security.engine;

import android.content.Context;

public class PackageResolver {
    public PackageResolver(Context context) {
    }

    public RuleMatcher resolve(String type) {
        return null;
    }
}
