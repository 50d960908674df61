package com.torvovik.jalsanor.webserviceproxy;

/**
 * 请求方式: GET 参数在地址中, POST 参数为JSON正文, FILE 正文为文件流.
 */
public enum HttpMethod {
    GET, POST, FILE
}
