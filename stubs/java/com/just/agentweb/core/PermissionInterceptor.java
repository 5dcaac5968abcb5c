// Stand-in for the AgentWeb library's PermissionInterceptor (AgentWeb is not served by the
// package registries). Asked before a page gets a permission; true blocks the request.
package com.just.agentweb.core;

public interface PermissionInterceptor {

    boolean intercept(String url, String[] permissions, String action);
}
