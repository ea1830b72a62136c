/*
 * Empty class with no fields or methods, so it carries no behaviour.
 */
package com.qw7277.sdk;

public class Placeholder {
}
