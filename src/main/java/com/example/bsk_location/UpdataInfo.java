/*
 * Carries an update description as a version string and a url string, each stored and returned
 * unchanged by its accessors.
 */
package com.example.bsk_location;

/**
 * 服务器更新信息：版本号和新版本的下载地址
 */
public class UpdataInfo {
	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
