/*
 * Upload credentials, namely key id, key secret and security token, together with the bucket they
 * are for.
 */
package com.galmetra.bean;

/**
 * Temporary credentials for uploading to the OSS bucket.
 */
public class OSSToken {

    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public String bucketName;
}
