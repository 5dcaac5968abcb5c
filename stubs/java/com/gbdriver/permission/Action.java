// Stand-in for the runtime-permission library's Action (not served by the package registries).
// Called with the permissions concerned: all of them when granted, the refused ones when denied.
package com.gbdriver.permission;

public interface Action<T> {

    void onAction(T data);
}
