/*
 * Declares a single check that reports whether an X509 certificate chain is trusted.
 */
package c6;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public interface CertificateTrustChecker {
    boolean checkTrusted(X509Certificate[] chain, String str) throws CertificateException;
}
