/* Stand-in for Play services' Scope, which ScopeCreator builds: a version and a scope name. */
package com.google.android.gms.common.api;

public final class Scope {
    public final int version;
    public final String name;

    public Scope(int version, String name) {
        this.version = version;
        this.name = name;
    }
}
