/*
 * Computes the fingerprint in init and caches it in a static field for getFingerprint; a null path
 * or any failure leaves it null.
 */
package android.utils;

import android.log.L;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reads the SHA1 fingerprint of the certificate that signed the app's APK.
 */
public class Signature {
    private static String fingerprint;

    public static void init(String apkPath) {
        fingerprint = null;
        if (apkPath == null) {
            return;
        }
        try (JarFile apk = new JarFile(apkPath, true)) {
            JarEntry entry = apk.getJarEntry("AndroidManifest.xml");
            try (InputStream in = apk.getInputStream(entry)) {
                // JarFile fills an entry's certificates only after its data has been read to the
                // end, so the manifest is read fully and discarded.
                in.readAllBytes();
            }
            byte[] digest = MessageDigest.getInstance("SHA1").digest(entry.getCertificates()[0].getEncoded());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Upper-case hex pairs joined by colons, e.g. bytes 0x0A, 0xFF give "0A:FF"; a
                // 20-byte SHA1 digest gives 59 characters.
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            fingerprint = sb.toString();
        } catch (Exception e) {
            L.e("Signature", "can't read the signature of " + apkPath + ": " + e);
        }
    }

    public static String getFingerprint() {
        return fingerprint;
    }
}
