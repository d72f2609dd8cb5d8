/*
 * Checked exception with no members of its own beyond those inherited from Exception.
 */
package com.welbetix.android.data.api;

public class LovelyException extends Exception {
}
