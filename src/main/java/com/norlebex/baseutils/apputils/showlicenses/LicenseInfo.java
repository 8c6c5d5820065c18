/*
 * Holds a pair of string resource ids, a license name and its text, as a Parcelable. A whole array
 * is stored in a Bundle under one key, and fromBundle rebuilds a typed LicenseInfo array from it.
 * The field order in writeToParcel must match the Parcel constructor.
 */
package com.norlebex.baseutils.apputils.showlicenses;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

import unnamed.ParcelableUtils;

public class LicenseInfo implements Parcelable {

  public static final Creator<LicenseInfo> CREATOR = new Creator<LicenseInfo>() {
    @Override
    public LicenseInfo createFromParcel(final Parcel source) {
      return new LicenseInfo(source);
    }

    @Override
    public LicenseInfo[] newArray(final int size) {
      return new LicenseInfo[size];
    }
  };

  private static final String KEY_ARGS_LICENSE_INFO = "KEY_ARGS_LICENSE_INFO";

  @StringRes
  public final int nameRes;
  @StringRes
  public final int textRes;

  public LicenseInfo(@StringRes final int nameRes, @StringRes final int textRes) {
    this.nameRes = nameRes;
    this.textRes = textRes;
  }

  @Nullable
  public static LicenseInfo[] fromBundle(@Nullable final Bundle bundle) {
    if (bundle == null) {
      return null;
    }

    if (!bundle.containsKey(KEY_ARGS_LICENSE_INFO)) {
      return null;
    }

    // getParcelableArray returns Parcelable[]. The stored LicenseInfo[] type does not survive
    // unparceling, so each element is cast on its own below.
    final Parcelable[] objects = bundle.getParcelableArray(KEY_ARGS_LICENSE_INFO);
    // A key that is present but holds null yields an empty array, while a missing key yields null.
    if (objects == null) {
      return new LicenseInfo[]{};
    } else {
      final List<LicenseInfo> infoList = new ArrayList<>();
      for (final Parcelable object : objects) {
        // Entries for which cast returns null are dropped. For example, three stored objects with
        // one rejected give a two-element result.
        final LicenseInfo info = ParcelableUtils.cast(object, LicenseInfo.class);
        if (info != null) {
          infoList.add(info);
        }
      }

      return infoList.toArray(new LicenseInfo[infoList.size()]);
    }
  }

  public static void putInBundle(@NonNull Bundle bundle, @NonNull final LicenseInfo... licenseInfo) {
    // The varargs array is stored as given. Calling with no arguments stores an empty array, which
    // fromBundle returns as empty.
    bundle.putParcelableArray(KEY_ARGS_LICENSE_INFO, licenseInfo);
  }

  public int getTextRes() {
    return textRes;
  }

  public int getNameRes() {
    return nameRes;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(@NonNull final Parcel dest, final int flags) {
    // Written as nameRes then textRes, the same order the Parcel constructor reads.
    dest.writeInt(nameRes);
    dest.writeInt(textRes);
  }

  public LicenseInfo(@NonNull final Parcel in) {
    nameRes = in.readInt();
    textRes = in.readInt();
  }
}
