/*
 * Mutable holder for one CertType, set through the constructor or the setter; the no-argument
 * constructor leaves it null.
 */
package app.model;

public class CertHolder {
    private CertType cert;

    public CertHolder() {
    }

    public CertType getCert() {
        return cert;
    }

    public CertHolder(CertType cert) {
        this.cert = cert;
    }

    public void setCert(CertType cert) {
        this.cert = cert;
    }
}
