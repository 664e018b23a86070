/*
 * Holds one consumer record that ShopAdapter shows as a list row, and lets it be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must write and read
 * the same seven fields in the same order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.calnoren.saas.mvp.auth.modle;

import android.os.Parcel;
import android.os.Parcelable;

public class ConsumerDetail implements Parcelable {

  private Long id;

  private String consumerId;

  /**
   * Starts at -1 until it is set; isCustomAuthed compares it with 3.
   */
  private int authState = -1;

  private String name;

  private String contactName; // 联系人

  private String address;

  /**
   * New records start out chosen. ShopAdapter flips this flag on each row click and binds it to
   * the row check box.
   */
  private boolean isChoosed = true;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getConsumerId() {
    return consumerId;
  }

  public void setConsumerId(String consumerId) {
    this.consumerId = consumerId;
  }

  public boolean isChoosed() {
    return isChoosed;
  }

  public int getAuthState() {
    return authState;
  }

  public void setAuthState(int authState) {
    this.authState = authState;
  }

  public void setChoosed(boolean choosed) {
    isChoosed = choosed;
  }

  public String getContactName() {
    return contactName;
  }

  public void setContactName(String contactName) {
    this.contactName = contactName;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * True only when authState is exactly 3, so the default of -1 gives false.
   */
  public boolean isCustomAuthed() {
    return authState == 3;
  }

  public ConsumerDetail() {
  }

  /**
   * Reads the fields in the exact order writeToParcel writes them: id, consumerId, name,
   * contactName, address, authState, then isChoosed as a byte where any non-zero value means true.
   */
  protected ConsumerDetail(Parcel in) {
    id = in.readLong();
    consumerId = in.readString();
    name = in.readString();
    contactName = in.readString();
    address = in.readString();
    authState = in.readInt();
    isChoosed = in.readByte() != 0;
  }

  public static final Creator<ConsumerDetail> CREATOR = new Creator<ConsumerDetail>() {
    @Override
    public ConsumerDetail createFromParcel(Parcel in) {
      return new ConsumerDetail(in);
    }

    @Override
    public ConsumerDetail[] newArray(int size) {
      return new ConsumerDetail[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(id);
    dest.writeString(consumerId);
    dest.writeString(name);
    dest.writeString(contactName);
    dest.writeString(address);
    dest.writeInt(authState);
    // The boolean is stored as a byte, 1 for true and 0 for false, which the readByte check in the
    // Parcel constructor turns back into a boolean.
    dest.writeByte((byte) (isChoosed ? 1 : 0));
  }
}
