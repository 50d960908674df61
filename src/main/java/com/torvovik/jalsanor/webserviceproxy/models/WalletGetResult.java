package com.torvovik.jalsanor.webserviceproxy.models;

/**
 * 返回内容未被读取, 字段不作映射.
 */
public class WalletGetResult {
}
