/*
 * Finds the certificate that signed the given certificate, or null.
 */
package unnamed;

import java.security.cert.X509Certificate;

public interface IssuerSource {
  X509Certificate findIssuer(X509Certificate certificate);
}
