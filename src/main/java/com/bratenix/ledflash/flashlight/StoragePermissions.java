/*
 * Requests write and read external storage together with request code 1, and calls
 * MainActivity.onPermissionGranted when both are already held or when the matching request grants
 * them all.
 */
package com.bratenix.ledflash.flashlight;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StoragePermissions {
  private static final String[] STORAGE_PERMISSIONS = new String[]{
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_EXTERNAL_STORAGE
  };

  static void requestStoragePermission(MainActivity aActivity) {
    if (PermissionUtils.hasSelfPermissions(aActivity, STORAGE_PERMISSIONS)) {
      // Already granted
      aActivity.onPermissionGranted();
    } else {
      // Storage permission has not been granted, request it directly.
      ActivityCompat.requestPermissions(aActivity, STORAGE_PERMISSIONS, 1);
    }
  }

  static void handleStoragePermissionResult(MainActivity aActivity,
                                                    int aRequestCode, int[] aGrantResults) {
    // Other request codes, and any denied result, are ignored.
    if (aRequestCode == 1 && PermissionUtils.verifyPermissions(aGrantResults)) {
        aActivity.onPermissionGranted();
    }
  }
}
