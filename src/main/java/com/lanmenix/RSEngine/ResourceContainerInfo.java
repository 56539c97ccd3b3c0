/*
 * Describes one resource container as a file name with a start offset and a size, which
 * RSEngineRenderer passes to native code. It implements Parcelable so it can be written to and
 * rebuilt from a Parcel.
 */
package com.lanmenix.RSEngine;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceContainerInfo implements Parcelable {
	private String mContainerFileName;
	private int mStartOffset;
	private int mSize;
	
	public ResourceContainerInfo(String containerFileName, int startOffset, int size) {
		mContainerFileName = containerFileName;
		mStartOffset = startOffset;
		mSize = size;
	}
	
	public String getContainerFileName() {
		return mContainerFileName;
	}
	
	public int getContainerStartOffset() {
		return mStartOffset;
	}
	
	public int getContainerSize() {
		return mSize;
	}

	@Override
	public int describeContents() {
		// Reports no special parcel contents such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written as name, offset, then size, and the Parcel constructor below must
		// read them in this same order or the values shift.
		dest.writeString(mContainerFileName);
		dest.writeInt(mStartOffset);
		dest.writeInt(mSize);		
	}
	
    public static final Parcelable.Creator<ResourceContainerInfo> CREATOR = new Parcelable.Creator<ResourceContainerInfo>() {
        public ResourceContainerInfo createFromParcel(Parcel in) {
            return new ResourceContainerInfo(in);
        }

        public ResourceContainerInfo[] newArray(int size) {
            return new ResourceContainerInfo[size];
        }
    };

    private ResourceContainerInfo(Parcel in) {
    	mContainerFileName = in.readString();
    	mStartOffset = in.readInt();
    	mSize = in.readInt();
    }
}
