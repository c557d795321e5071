/*
 * Immutable value object holding a user id, device id, device name, application number and
 * application version, created through the nested Builder. Builder fields left unset reach the
 * object as 0 or null. Each build call copies the builder's current values, so one builder can
 * produce several objects, and later setter calls never change objects already built.
 */
package jp.elvevio.segcmnotification;

import java.io.Serializable;

/**
 * Immutable
 */
public class UserInfo implements Serializable{
	/**
	 * A fixed version id keeps serialized instances readable after compatible field changes;
	 * changing it rejects previously stored streams.
	 */
	private static final long serialVersionUID = 1L;

	// ユーザ情報
	private final int mUserId;
	private final String mDeviceId;
	private final String mDeviceName;
	// アプリ情報
	private final int mApplicationNo;
	private final String mApplicationVersion;

	// Constructor
	private UserInfo(Builder builder) {
		this.mUserId = builder.mUserId;
		this.mDeviceId = builder.mDeviceId;
		this.mDeviceName = builder.mDeviceName;
		this.mApplicationNo = builder.mApplicationNo;
		this.mApplicationVersion = builder.mApplicationVersion;
	}

	// Getter
	public int getUserId() { return this.mUserId; }
	public String getDeviceId() { return this.mDeviceId; }
	public String getDeviceName() { return this.mDeviceName; }
	public int getApplicationNo() { return this.mApplicationNo; }
	public String getApplicationVersion() { return this.mApplicationVersion; }

	// Builder
	public static class Builder {
		// ユーザ情報
		private int mUserId;
		private String mDeviceId;
		private String mDeviceName;
		// アプリ情報
		private int mApplicationNo;
		private String mApplicationVersion;

		// Constructor
		public Builder() {}

		// Setter
		public Builder setUserId(int userId) {
			this.mUserId = userId;
			return this;
		}
		public Builder setDeviceId(String deviceId) {
			this.mDeviceId = deviceId;
			return this;
		}
		public Builder setDeviceName(String deviceName) {
			this.mDeviceName = deviceName;
			return this;
		}
		public Builder setApplicationNo(int applicationNo) {
			this.mApplicationNo = applicationNo;
			return this;
		}
		public Builder setApplicationVersion(String applicationVersion) {
			this.mApplicationVersion = applicationVersion;
			return this;
		}

		// Method
		public UserInfo build() {
			// The new object copies the fields here, so this builder can be changed and reused
			// safely afterwards.
			return new UserInfo(this);
		}

	}

}
