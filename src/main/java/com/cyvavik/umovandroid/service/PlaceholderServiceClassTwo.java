/*
 * Empty final class: it declares no fields, methods or constructors.
 */
package com.cyvavik.umovandroid.service;

public final class PlaceholderServiceClassTwo {}
