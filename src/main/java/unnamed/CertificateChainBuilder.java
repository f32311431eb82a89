/*
 * Builds an ordered chain of certificates, starting from the server's leaf. At each step it first
 * asks the IssuerSource for the signer of the last certificate, and if that gives nothing it
 * searches the server's remaining certificates. It stops at a self-issued certificate from the
 * source.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Builds a chain of certificates by attempting to lookup unknown issuers by subject.
 */
public final class CertificateChainBuilder {
  private final IssuerSource issuerSource;

  public CertificateChainBuilder(IssuerSource issuerSource) {
    this.issuerSource = issuerSource;
  }

  public final List<Certificate> buildChain(List<Certificate> serverCerts)
      throws SSLPeerUnverifiedException {
    // The leaf is the first element. An empty list makes removeFirst throw NoSuchElementException.
    Deque<X509Certificate> queue =
        new ArrayDeque<X509Certificate>((Collection) serverCerts);
    List<X509Certificate> chain = new ArrayList<X509Certificate>();
    chain.add(queue.removeFirst());
    boolean trusted = false;
    // At most nine issuer steps are taken. Reaching the limit without finding a root ends in the
    // "too long" exception.
    for (int i = 0; i < 9; ++i) {
      X509Certificate last = chain.get(chain.size() - 1);
      X509Certificate issuer = this.issuerSource.findIssuer(last);
      if (issuer == null) {
        Iterator<X509Certificate> r = queue.iterator();
        while (true) {
          if (r.hasNext()) {
            X509Certificate s = r.next();
            if (!isIssuedBy(last, s)) continue;
            r.remove();
            chain.add(s);
            break;
          }
          if (trusted) return (List) chain;
          throw new SSLPeerUnverifiedException((new StringBuilder())
              .append("Failed to find a trusted cert that signed ")
              .append(last).toString());
        }
        continue;
      }
      // When the source returns the leaf itself, it is not added a second time. If it is
      // self-issued, the result is just [leaf].
      if (chain.size() > 1 || !last.equals(issuer)) {
        chain.add(issuer);
      }
      if (CertificateChainBuilder.isIssuedBy(issuer, issuer)) {
        return (List) chain;
      }
      trusted = true;
    }
    throw new SSLPeerUnverifiedException(
        new StringBuilder().append("Certificate chain too long: ").append(chain).toString());
  }

  /**
   * A match needs the issuer DN to equal the candidate's subject DN and the signature to verify
   * with the candidate's key.
   */
  private static boolean isIssuedBy(X509Certificate last, X509Certificate potentialIssuer) {
    try {
      if (last.getIssuerDN().equals(potentialIssuer.getSubjectDN())) {
        last.verify(potentialIssuer.getPublicKey());
        return true;
      }
    } catch (GeneralSecurityException e) {
      // Assume no match.
    }
    return false;
  }
}
