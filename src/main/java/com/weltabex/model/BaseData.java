/*
 * Gives parcelable data classes a shared base that can rebuild the right subclass from a parcel.
 * writeToParcel puts the runtime class name first and the payload second. CREATOR reads that name,
 * builds the class through a no-argument constructor, and lets the instance read the rest.
 * Subclasses append their fields after calling super, so write and read orders stay aligned.
 */
package com.weltabex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;

/**
 * Extended by MakePictureChoiceData
 * 데이터 보관 컨테이너의 베이스가 되는 클래스이다.
 */

public abstract class BaseData implements Parcelable {
    /**
     * Carried through parcels as the second item, right after the class name.
     */
    private String payload;

    public BaseData() {
    }

    // creator
    public static final Parcelable.Creator<BaseData> CREATOR = new Parcelable.Creator<BaseData>() {
        // recreates the concrete subclass named in the parcel through its no-arg constructor
        public BaseData newFromParcel(Parcel in) {
            try {
                String classname = in.readString();
                // asSubclass throws ClassCastException when the named class does not extend
                // BaseData; an unknown name gives ClassNotFoundException, wrapped below.
                Class<? extends BaseData> messageClass = Class.forName(classname).asSubclass(BaseData.class);
                Constructor<?>[] constructors = messageClass.getDeclaredConstructors();
                Constructor<?> defaultConstructor = null;
                for (int i = 0; i < constructors.length; i++) {
                    Constructor<?> constructor = constructors[i];
                    // Takes the first declared constructor with no parameters; setAccessible below
                    // lets a private one be used too.
                    if (constructor.getGenericParameterTypes().length == 0) {
                        defaultConstructor = constructor;
                        break;
                    }
                }
                if (defaultConstructor == null) {
                    throw new RuntimeException("Cannot find default constructor. " + classname);
                }
                defaultConstructor.setAccessible(true);
                BaseData message = (BaseData) defaultConstructor.newInstance();
                message.readFromParcel(in);
                return message;
            } catch (RuntimeException exception) {
                throw exception;
            } catch (Exception exception) {
                throw new RuntimeException(exception);
            }
        }

        public BaseData[] newArrayOf(int size) {
            return new BaseData[size];
        }

        public BaseData createFromParcel(Parcel in) {
            return newFromParcel(in);
        }

        public BaseData[] newArray(int size) {
            return newArrayOf(size);
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The class name must come first, because CREATOR reads it before any instance exists.
        out.writeString(getClass().getName());
        out.writeString(payload);
    }

    public void readFromParcel(Parcel in) {
        payload = in.readString();
    }

    public int describeContents() {
        return 0;
    }
}
