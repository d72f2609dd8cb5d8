/*
 * Builds a bundle holding the given user id as a long.
 */
package com.welbetix.android.util;

import android.os.Bundle;

public class FbUtil {

  public static Bundle generateFbLogBundle(int userId) {
    Bundle param = new Bundle(2);
    param.putLong("USER_ID", userId);
    return param;
  }
  
}
