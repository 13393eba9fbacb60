/*
 * Derives strings from the public key of the app's first signing certificate. The key is
 * Base64-encoded, URL-safe and without line wrapping, and is then cut to a 36-character prefix and
 * a 32-character AES key, both cached in static fields after the first successful read.
 * fetchPublicKey fills both caches, getAesPublicKey fills only the AES one, and
 * getTrimmedPublicKey and getSignTag build on the prefix. A failed read leaves the caches empty,
 * so the next call tries again.
 */
package com.galmetra.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.galmetra.App;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 公钥
 */
public class PubKeySignature {

  /**
   * 需要裁剪公钥
   *
   * @param randomChar 按其值对10取模决定从末尾裁掉的长度
   */
  public static String getTrimmedPublicKey(final Context context, char randomChar) {
    // Worked example: randomChar '7' has code 55, and 55 % 10 is 5, so a 36-character prefix loses
    // five characters and leaves 31; the cut is always 0 to 9 characters, and an empty key is
    // returned unchanged.
    String publicKey = fetchPublicKey(context);
    if (!TextUtils.isEmpty(publicKey)) {
      //从右边开始计算一个数字，取模一下，看看一个从哪里截取长度
      publicKey = publicKey.substring(0, publicKey.length() - randomChar % 10);
    }
    return publicKey;
  }

  private static final int PUBLIC_KEY_PREFIX_LENGTH = 36;
  private static final int AES_KEY_LENGTH = 32;// 公钥表示法的AES key,主要是长度为32
  private static String publicKeyPrefix = "";
  private static String aesPublicKey = "";

  public static String fetchPublicKey(final Context context) {

    // An empty prefix means no successful read has happened yet; only index 0 of the signatures
    // array is used.
    if (TextUtils.isEmpty(publicKeyPrefix)) {
      try {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
            context.getPackageName(), PackageManager.GET_SIGNATURES);
        Signature signature = packageInfo.signatures[0];
        CertificateFactory certFactory = CertificateFactory
            .getInstance("X.509");
        X509Certificate cert = (X509Certificate) certFactory
            .generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
        String publicKey = new String(Base64.encode(cert.getPublicKey().getEncoded(), Base64.NO_WRAP | Base64.URL_SAFE));
        // Keys of 36 characters or fewer are kept whole as the prefix.
        if (publicKey.length() > PUBLIC_KEY_PREFIX_LENGTH) {
          publicKeyPrefix = publicKey.substring(0, PUBLIC_KEY_PREFIX_LENGTH);
        } else {
          publicKeyPrefix = publicKey;
        }
        // Sets the AES key cache from the first 32 characters, as getAesPublicKey does.
        aesPublicKey = publicKey.substring(0, AES_KEY_LENGTH);
        Logger.t("public_key").d("public_key %s size %s AES_PUBLIC_KEY %s ",publicKeyPrefix,publicKeyPrefix.length(),aesPublicKey);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Returns an empty string if reading the certificate failed.
    return publicKeyPrefix;
  }

  public static String getAesPublicKey(Context context){
    if (TextUtils.isEmpty(aesPublicKey)) {
      try {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
            context.getPackageName(), PackageManager.GET_SIGNATURES);
        Signature signature = packageInfo.signatures[0];
        CertificateFactory certFactory = CertificateFactory
            .getInstance("X.509");
        X509Certificate cert = (X509Certificate) certFactory
            .generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
        String publicKey = new String(Base64.encode(cert.getPublicKey().getEncoded(), Base64.NO_WRAP | Base64.URL_SAFE));
        Logger.t("public_key").d("public_key %s length %s ", publicKey, publicKey.length());
        aesPublicKey = publicKey.substring(0 , AES_KEY_LENGTH);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return aesPublicKey;
  }

  public static String getSignTag(Context context) {
    String publicKey = fetchPublicKey(context);
    // The encrypted prefix is cut to its characters 8 through 23, a 16-character tag, so
    // EncryptUtils.encrypt must return at least 24 characters; the key and tag are logged only in
    // debug builds.
    String signTag = EncryptUtils.encrypt(fetchPublicKey(context)).substring(8, 24);

    if (App.isDebug()) {
      Log.d("PubKeySignature"," publicKey  " + publicKey);
      Log.d("PubKeySignature"," signTag    " + signTag);
    }
    return signTag;
  }

}
