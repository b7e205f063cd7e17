package com.calvitia.sdk.application;

/**
 * Resolver of a custom shell command head; registered by class name with the host's shell provider.
 */
public interface IShellCmdResolver {
}
