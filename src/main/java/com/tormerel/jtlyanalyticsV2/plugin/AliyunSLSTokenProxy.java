/*
 * Host-supplied token source, called on the log sender's thread.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

/**
 * 阿里云日志服务的令牌提供者，由宿主实现（可能阻塞）
 */
public interface AliyunSLSTokenProxy {
    String getToken();
}
