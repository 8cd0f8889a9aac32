package com.core.plugin;

/**
 * Mutable holder for a single PluginHook reference, which may be null until assigned.
 */
public final class PluginHolder {
    public PluginHook hook;
}
