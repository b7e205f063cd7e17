package com.calvitia.sdk.client;

/**
 * An empty class that declares no fields or methods.
 */
public class Placeholder {}
