/*
 * Computes a SHA-256 fingerprint of an installed package's signing certificates as uppercase hex
 * text. getSignatureFingerprint picks the signing API that fits the Android version, and
 * calculateFingerprint hashes each certificate and joins the hashes. It returns null if the
 * package is not found, SHA-256 is unavailable, or there are no signatures.
 */
package org.cocos2dx.javascript;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {

    /**
     * Each certificate is hashed on its own, and the 64-character hex hashes are joined with no
     * separator, so two signers give 128 characters. digest() resets the MessageDigest, so reusing
     * it in the loop is correct. An empty array gives null.
     */
    private static String calculateFingerprint(Signature[] signatures) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        StringBuilder builder = new StringBuilder();
        for (Signature signature : signatures) {
            byte[] cert = signature.toByteArray();
            byte[] certHash = digest.digest(cert);
            for (byte b : certHash) {
                builder.append(String.format("%02X", b));
            }
        }
        return builder.length() > 0 ? builder.toString() : null;
    }

    public static String getSignatureFingerprint(PackageManager packageManager, String packageName) {
        try {
            Signature[] signatures;
            // From Android P on, getApkContentsSigners gives the APK's current signers; older
            // versions use the signatures field instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = packageInfo.signingInfo.getApkContentsSigners();
            } else {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatures = packageInfo.signatures;
            }
            return calculateFingerprint(signatures);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException  e) {
            e.printStackTrace();
            return null;
        }
    }
}
