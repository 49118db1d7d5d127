/*
 * Holds a client's identity for network calls: package name, version, user id, token, registration
 * type (default 0) and channel, each set and read through an accessor. equals and hashCode use the
 * same five string fields and leave out type, so equal instances always hash alike.
 */
package com.belrerio.android.browser.module;

/**
 * 用户信息
 */
public final class ClientInfo {
    /** 包名 */
    private String packageName;
    /** 版本号 */
    private String version;
    /** 用户id */
    private String userId;
    /** 联网的凭证 */
    private String token;
    /** 注册来源的标识 */
    private int type = 0;
    /** 渠道号 */
    private String channel;
    /**
     * 
     * 得到用户id
     * 
     * @return 用户id
     */
    public final String getUserId() {
        return userId;
    }

    /**
     * 修改type
     * 
     * @param type 修改后的type
     */
    public final void setType(int type) {
        this.type = type;
    }

    /**
     * 修改用户id
     * 
     * @param userId 修改后的用户id
     */
    public final void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 得到包名
     * 
     * @return 包名
     */
    public final String getPackageName() {
        return packageName;
    }

    /**
     * 修改包名
     * 
     * @param packageName 修改后的包名
     */
    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 得到版本号
     * 
     * @return 版本号
     */
    public final String getVersion() {
        return version;
    }

    /**
     * 修改版本号
     * 
     * @param version 修改后的版本号
     */
    public final void setVersion(String version) {
        this.version = version;
    }

    /**
     * 得到渠道号
     * 
     * @return 渠道号
     */
    public final String getChannel() {
        return channel;
    }

    /**
     * 修改渠道号
     * 
     * @param channel 修改后的渠道号
     */
    public final void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * 获取注册类型
     * 
     * @return 注册类型
     */
    public final int getType() {
        return type;
    }
    /**
     * 修改token
     * 
     * @param token 修改后的token
     */
    public final void setToken(String token) {
        this.token = token;
    }
     
    /**
     * Fields are compared in the order userId, token, packageName, version, channel, returning
     * false at the first mismatch; a null field matches only another null.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
			return true;
        }
        // A null argument is never equal, and no field is read for it.
        if (obj == null) {
			return false;
        }
        if (getClass() != obj.getClass()) {
			return false;
        }
        // The cast cannot fail here because the two classes were just checked to be identical.
        ClientInfo other = (ClientInfo) obj;
        if (userId == null) {
            if (other.userId != null) {
				return false;
            }
        } else if (!userId.equals(other.userId)) {
			return false;
        }
        
        // token takes part in equality, so the same user with a different token compares unequal.
        if (token == null) {
            if (other.token != null) {
				return false;
            }
        } else if (!token.equals(other.token)) {
			return false;
        }
        if (packageName == null) {
            if (other.packageName != null) {
				return false;
            }
        } else if (!packageName.equals(other.packageName)) {
			return false;
        }
        if (version == null) {
            if (other.version != null) {
				return false;
            }
        } else if (!version.equals(other.version)) {
			return false;
        }
        if (channel == null) {
            if (other.channel != null) {
				return false;
            }
        } else if (!channel.equals(other.channel)) {
			return false;
        }
        return true;
    }
    /**
     * 得到token
     * 
     * @return token
     */
    public final String getToken() {
        return token;
    }

	/**
	 * Uses a 31-multiplier hash over the same fields in the same order, with a null field adding
	 * 0; with every field null the result is 31^5 = 28629151.
	 */
	@Override
    public final int hashCode() {
        final int prime = 31;
		int result = 1;
		// Each step multiplies the running result by 31 before adding, so field order matters; a
		// null userId alone gives 31*1+0 = 31 at this point.
		result = prime * result + ((userId == null) ? 0 : userId.hashCode());
		result = prime * result + ((token == null) ? 0 : token.hashCode());
		result = prime * result
				+ ((packageName == null) ? 0 : packageName.hashCode());
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		result = prime * result + ((channel == null) ? 0 : channel.hashCode());
        return result;
    }
}
