/*
 * Indexes the certificates it is given by subject name. For a certificate, it returns the first
 * indexed certificate whose subject equals that certificate's issuer name and whose public key
 * verifies its signature.
 */
package unnamed;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

public final class IssuerIndex implements IssuerSource {
  /**
   * Several certificates can share one subject, such as a re-keyed CA. The list keeps them in the
   * order they were passed in.
   */
  private final Map<X500Principal, List<X509Certificate>> certsBySubject =
      new LinkedHashMap<>();

  public IssuerIndex(X509Certificate... certificates) {
    for (X509Certificate cert : certificates) {
      X500Principal subjectX500Principal = cert.getSubjectX500Principal();
      List<X509Certificate> certs = certsBySubject.get(subjectX500Principal);
      if (certs == null) {
        certs = new ArrayList<X509Certificate>(1);
        certsBySubject.put(subjectX500Principal, certs);
      }
      certs.add(cert);
    }
  }

  @Override
  public final X509Certificate findIssuer(X509Certificate cert) {
    X500Principal subject = cert.getIssuerX500Principal();
    List<X509Certificate> issuers = certsBySubject.get(subject);
    // An issuer name that is not indexed gives null.
    if (issuers == null) return null;
    for (X509Certificate issuer : issuers) {
      PublicKey publicKey = issuer.getPublicKey();
      try {
        // A failed verification of any kind just moves on to the next candidate. If none verify,
        // the method returns null.
        cert.verify(publicKey);
        return issuer;
      } catch (Exception ignored) {
      }
    }
    return null;
  }
}
