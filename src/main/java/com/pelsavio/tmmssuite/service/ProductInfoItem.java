/*
 * Carries one product entry between Android components as a Parcelable, with every field public.
 * The Parcel constructor and writeToParcel must handle the fields in the same order, because a
 * parcel holds values by position and carries no names. PremiumService travels as an int.
 */
package com.pelsavio.tmmssuite.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product of the licence server's product list (GetProductInfoListRequest): its SKU, name,
 * price text and plan. IAPProductType "0" is a one-time product, anything else a subscription.
 */
public class ProductInfoItem implements Parcelable {
    public String ProductID;
    public String ProductName;
    public String IAPProductType;
    public String Price;
    public String PriceDetail;
    public String SubscriptionPlanID;
    /** Days a one-time product's licence lasts (e.g. "365"). */
    public String LicensePeriod;
    public boolean PremiumService;

    public ProductInfoItem() {
    }

    protected ProductInfoItem(Parcel in) {
        ProductID = in.readString();
        ProductName = in.readString();
        IAPProductType = in.readString();
        Price = in.readString();
        PriceDetail = in.readString();
        SubscriptionPlanID = in.readString();
        LicensePeriod = in.readString();
        // Any non-zero int reads as true, matching the 1 or 0 that writeToParcel writes.
        PremiumService = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ProductID);
        dest.writeString(ProductName);
        dest.writeString(IAPProductType);
        dest.writeString(Price);
        dest.writeString(PriceDetail);
        dest.writeString(SubscriptionPlanID);
        dest.writeString(LicensePeriod);
        dest.writeInt(PremiumService ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields holds a file descriptor.
        return 0;
    }

    /**
     * Parcel looks up this public static CREATOR field to rebuild the object, so its name and
     * modifiers must stay as they are.
     */
    public static final Creator<ProductInfoItem> CREATOR = new Creator<ProductInfoItem>() {
        @Override
        public ProductInfoItem createFromParcel(Parcel in) {
            return new ProductInfoItem(in);
        }

        @Override
        public ProductInfoItem[] newArray(int size) {
            return new ProductInfoItem[size];
        }
    };

    @Override
    public String toString() {
        return "ProductInfoItem(" + ProductID + ", " + ProductName + ", type " + IAPProductType + ", " + Price + ")";
    }
}
