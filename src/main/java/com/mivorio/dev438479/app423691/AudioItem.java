/*
 * Parcelable with no state: writeToParcel writes nothing and the creator reads nothing, returning
 * a fresh instance, so each unparcelled item is an empty new object.
 */
package com.mivorio.dev438479.app423691;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			return new AudioItem();
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	private AudioItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
	}
}
