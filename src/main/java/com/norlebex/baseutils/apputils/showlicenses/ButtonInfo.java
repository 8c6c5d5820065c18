/*
 * Holds a label string resource id and a link string as an immutable Parcelable, so one instance
 * can be stored in a Bundle under a fixed key and read back with fromBundle. writeToParcel and the
 * Parcel constructor must use the same field order.
 */
package com.norlebex.baseutils.apputils.showlicenses;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public class ButtonInfo implements Parcelable {

  public static final Creator<ButtonInfo> CREATOR = new Creator<ButtonInfo>() {
    @Override
    public ButtonInfo createFromParcel(final Parcel source) {
      return new ButtonInfo(source);
    }

    @Override
    public ButtonInfo[] newArray(final int size) {
      return new ButtonInfo[size];
    }
  };

  /**
   * A single fixed key means a bundle holds at most one ButtonInfo, and a second putInBundle
   * overwrites the first.
   */
  private static final String KEY_ARGS_BUTTON_INFO = "KEY_ARGS_BUTTON_INFO";

  @StringRes
  public final int labelRes;
  @NonNull
  public final String link;

  public ButtonInfo(@StringRes final int labelRes, @NonNull final String link) {
    this.labelRes = labelRes;
    this.link = link;
  }

  @Nullable
  public static ButtonInfo fromBundle(@Nullable final Bundle bundle) {
    // A null bundle and a missing key both return null, so callers cannot tell them apart.
    if (bundle == null) {
      return null;
    }

    if (!bundle.containsKey(KEY_ARGS_BUTTON_INFO)) {
      return null;
    }

    return (ButtonInfo) bundle.getParcelable(KEY_ARGS_BUTTON_INFO);
  }

  public static void putInBundle(@NonNull Bundle bundle, @NonNull final ButtonInfo buttonInfo) {
    bundle.putParcelable(KEY_ARGS_BUTTON_INFO, buttonInfo);
  }

  @NonNull
  public String getLink() {
    return link;
  }

  @StringRes
  public int getLabelRes() {
    return labelRes;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(@NonNull final Parcel dest, final int flags) {
    // The fields are written as int then string, and the Parcel constructor reads them in that
    // order. Reordering one side without the other corrupts both fields.
    dest.writeInt(labelRes);
    dest.writeString(link);
  }

  public ButtonInfo(@NonNull final Parcel in) {
    labelRes = in.readInt();
    link = in.readString();
  }
}
